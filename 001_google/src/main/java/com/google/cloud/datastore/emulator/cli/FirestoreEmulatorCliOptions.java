package com.google.cloud.datastore.emulator.cli;

import static com.google.common.base.Preconditions.checkArgument;

import javax.annotation.Nullable;

/**
 * The command line of the emulator. Each flag takes a value, given as {@code --flag value} or
 * {@code --flag=value}:
 *
 * <ul>
 *   <li>{@code --host}: the host name to serve on, {@code localhost} by default;
 *   <li>{@code --port}: the port of gRPC, REST and HTTP, 8080 by default;
 *   <li>{@code --rules}: a file of security rules that every database starts with;
 *   <li>{@code --functions_emulator}: the {@code host:port} of a functions emulator, which is sent
 *       the events of the triggers created;
 *   <li>{@code --seed_from_export}: the folder of an export, whose documents every database starts
 *       with;
 *   <li>{@code --webchannel_port}: the port of the WebChannel server, a free one by default.
 * </ul>
 */
public final class FirestoreEmulatorCliOptions {

  public String host = "localhost";
  public int port = 8080;
  @Nullable public String rulesFile;
  @Nullable public String functionsEmulatorHostAndPort;
  @Nullable public String seedFromExport;
  @Nullable public Integer webchannelPort;

  /**
   * Reads the flags.
   *
   * @throws IllegalArgumentException for an unknown flag, a flag without a value or a port that is
   *     no number
   */
  public static FirestoreEmulatorCliOptions parse(String[] args) {
    FirestoreEmulatorCliOptions opts = new FirestoreEmulatorCliOptions();
    for (int i = 0; i < args.length; i++) {
      checkArgument(args[i].startsWith("--"), "Not a flag: %s", args[i]);
      int equals = args[i].indexOf('=');
      String name = args[i].substring(2, equals < 0 ? args[i].length() : equals);
      checkArgument(equals >= 0 || i + 1 < args.length, "No value for --%s", name);
      String value = equals < 0 ? args[++i] : args[i].substring(equals + 1);
      switch (name) {
        case "host" -> opts.host = value;
        case "port" -> opts.port = Integer.parseInt(value);
        case "rules" -> opts.rulesFile = value;
        case "functions_emulator" -> opts.functionsEmulatorHostAndPort = value;
        case "seed_from_export" -> opts.seedFromExport = value;
        case "webchannel_port" -> opts.webchannelPort = Integer.valueOf(value);
        default -> throw new IllegalArgumentException("Unknown flag: --" + name);
      }
    }
    return opts;
  }
}
