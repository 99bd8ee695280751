// Replaces the emulator framework's JSON format (io.gapi.emulators.grpc.JsonFormat): a facade over
// protobuf-java-util's JsonFormat.
package io.gapi.emulators.grpc;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;

/** Converts messages to and from proto3 JSON. */
public final class JsonFormat {

  private JsonFormat() {}

  public static Printer printer() {
    return new Printer(com.google.protobuf.util.JsonFormat.printer());
  }

  public static Parser parser() {
    return new Parser(com.google.protobuf.util.JsonFormat.parser());
  }

  /** Prints messages as JSON. */
  public static final class Printer {
    private final com.google.protobuf.util.JsonFormat.Printer printer;

    private Printer(com.google.protobuf.util.JsonFormat.Printer printer) {
      this.printer = printer;
    }

    /**
     * Returns a printer whose strings escape {@code <}, {@code >}, {@code &}, {@code '} and
     * {@code =}; protobuf-java-util's printer does so already, so this one is returned.
     */
    public Printer escapingHtml() {
      return this;
    }

    public String print(MessageOrBuilder message) throws InvalidProtocolBufferException {
      return printer.print(message);
    }
  }

  /** Parses JSON into message builders. */
  public static final class Parser {
    private final com.google.protobuf.util.JsonFormat.Parser parser;

    private Parser(com.google.protobuf.util.JsonFormat.Parser parser) {
      this.parser = parser;
    }

    public Parser usingTypeRegistry(TypeRegistry registry) {
      return new Parser(parser.usingTypeRegistry(registry.registry));
    }

    public void merge(String json, Message.Builder builder) throws InvalidProtocolBufferException {
      parser.merge(json, builder);
    }
  }

  /** The message types that {@code Any} fields may hold. */
  public static final class TypeRegistry {
    private static final TypeRegistry EMPTY =
        new TypeRegistry(com.google.protobuf.util.JsonFormat.TypeRegistry.getEmptyTypeRegistry());

    private final com.google.protobuf.util.JsonFormat.TypeRegistry registry;

    private TypeRegistry(com.google.protobuf.util.JsonFormat.TypeRegistry registry) {
      this.registry = registry;
    }

    public static TypeRegistry getEmptyTypeRegistry() {
      return EMPTY;
    }
  }
}
