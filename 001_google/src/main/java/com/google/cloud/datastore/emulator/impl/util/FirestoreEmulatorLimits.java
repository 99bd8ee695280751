package com.google.cloud.datastore.emulator.impl.util;

import static com.google.cloud.datastore.core.exception.DatastoreExceptionHelper.checkRequest;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.Value;
import com.google.common.base.Utf8;
import com.google.common.collect.Comparators;
import com.google.common.collect.ImmutableMap;

import java.time.Duration;
import java.util.Optional;

/**
 * The limits of the datastore config that the emulator holds documents and reads to. A document's
 * size is counted as Firestore bills storage: its name (each path segment as a string, ids as 8
 * bytes, plus 16), its fields (names as strings) and 32 bytes; a string counts its UTF-8 bytes
 * plus 1, bytes their length, null and booleans 1, a geo point 16, arrays and maps their contents,
 * a reference the size of the name it holds, and numbers and timestamps 8. A map or array counts
 * one level of depth over its deepest value.
 */
public final class FirestoreEmulatorLimits {

  /** How far past the present a read time may lie, for client clocks a little ahead. */
  public static final Duration MAX_FUTURE_SNAPSHOT_READ_SKEW = Duration.ofSeconds(5);

  /** The history the store keeps, which no snapshot read may reach past. */
  private static final Duration HISTORY = Duration.ofMinutes(5);

  private final Config.DatastoreConfig config;

  private FirestoreEmulatorLimits(Config.DatastoreConfig config) {
    this.config = config;
  }

  public static FirestoreEmulatorLimits create(Config.DatastoreConfig config) {
    return new FirestoreEmulatorLimits(config);
  }

  /** How old a read time may be. */
  public Duration maxReadStaleness() {
    return Comparators.min(Duration.ofMillis(config.getMaxReadStalenessMs()), HISTORY);
  }

  /** Refuses a document, if any, that is too large or too deep. */
  public void checkMutationLimits(Optional<Entity> entity) throws DatastoreException {
    if (entity.isEmpty()) {
      return;
    }
    long size = size(entity.get().ref()) + size(entity.get().propertyMap()) + 32;
    checkRequest(
        size <= config.getMaxEntitySizeBytes(),
        "document is %s bytes, more than the maximum of %s",
        size,
        config.getMaxEntitySizeBytes());
    checkRequest(
        depth(entity.get().propertyMap()) <= config.getMaxEntityValueDepth(),
        "document nests maps and arrays deeper than %s levels",
        config.getMaxEntityValueDepth());
  }

  private static long size(EntityRef ref) {
    long size = 16;
    for (EntityRef.PathElement element : ref.pathElements()) {
      size += size(element.collectionId());
      EntityRef.ResourceId id = element.resourceId();
      size += id == null || id.typeOfNumber() ? 8 : size(id.string());
    }
    return size;
  }

  private static long size(String string) {
    return Utf8.encodedLength(string) + 1;
  }

  private static long size(ImmutableMap<String, Value> fields) {
    return fields.entrySet().stream().mapToLong(e -> size(e.getKey()) + size(e.getValue())).sum();
  }

  private static long size(Value value) {
    switch (value.type()) {
      case NULL:
      case BOOLEAN:
        return 1;
      case STRING:
        return size(value.asString());
      case BYTES:
        return value.asBytes().size();
      case ENTITY_REF:
        return size(value.asEntityRef());
      case GEO_POINT:
        return 16;
      case ARRAY:
        return value.asArray().stream().mapToLong(FirestoreEmulatorLimits::size).sum();
      case MAP:
        return size(value.asMap());
      case ENTITY:
        return size(value.asEntity().propertyMap());
      default:
        return 8;
    }
  }

  private static int depth(ImmutableMap<String, Value> fields) {
    return fields.values().stream().mapToInt(FirestoreEmulatorLimits::depth).max().orElse(0);
  }

  private static int depth(Value value) {
    switch (value.type()) {
      case ARRAY:
        return 1
            + value.asArray().stream().mapToInt(FirestoreEmulatorLimits::depth).max().orElse(0);
      case MAP:
        return 1 + depth(value.asMap());
      case ENTITY:
        return 1 + depth(value.asEntity().propertyMap());
      default:
        return 0;
    }
  }
}
