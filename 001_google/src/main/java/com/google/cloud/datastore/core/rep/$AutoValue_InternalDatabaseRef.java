/*
 * Wraps a database identifier held as a ByteString into a value whose equality and hash depend
 * only on those bytes. The nested builder collects the identifier and creates the instance: it
 * refuses null when the identifier is set and refuses to build when it was never set.
 */
package com.google.cloud.datastore.core.rep;

import com.google.protobuf.ByteString;

import org.jspecify.nullness.Nullable;

abstract class $AutoValue_InternalDatabaseRef extends InternalDatabaseRef {

  private final ByteString uuid;

  $AutoValue_InternalDatabaseRef(
      ByteString uuid) {
    if (uuid == null) {
      throw new NullPointerException("Null uuid");
    }
    this.uuid = uuid;
  }

  @Override
  public ByteString uuid() {
    return uuid;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof InternalDatabaseRef) {
      InternalDatabaseRef that = (InternalDatabaseRef) o;
      return this.uuid.equals(that.uuid());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With one field the hash is 1000003 XOR uuid.hashCode(), so a uuid hash of 0 yields 1000003.
    int h = 1;
    h *= 1000003;
    h ^= uuid.hashCode();
    return h;
  }

  static class Builder extends InternalDatabaseRef.Builder {
    private ByteString uuid;
    Builder() {
    }
    @Override
    public InternalDatabaseRef.Builder uuid(ByteString uuid) {
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public InternalDatabaseRef build() {
      // Since missing is the constant " uuid", the length check always passes and the message is
      // always "Missing required properties: uuid".
      if (this.uuid == null) {
        String missing = " uuid";
        String missingString = String.valueOf(missing);
        throw new IllegalStateException(missingString.length() != 0 ? "Missing required properties:".concat(missingString) : new String("Missing required properties:"));
      }
      return new AutoValue_InternalDatabaseRef(
          this.uuid);
    }
  }

}
