/*
 * Immutable pair of a record type and an int byte count. The type is required, and equality,
 * hashing and the text form are built from both values.
 */
package com.google.cloud.datastore.emulator.impl;

import org.jspecify.nullness.Nullable;

final class AutoValue_LevelDBLogWriterChannel_Record extends LevelDBLogWriterChannel.Record {

  private final LevelDBLogRecordUtil.RecordType type;

  private final int bytes;

  /**
   * The byte count is stored without any range check, so zero or negative values are kept.
   */
  AutoValue_LevelDBLogWriterChannel_Record(
      LevelDBLogRecordUtil.RecordType type,
      int bytes) {
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    this.bytes = bytes;
  }

  @Override
  LevelDBLogRecordUtil.RecordType type() {
    return type;
  }

  @Override
  int bytes() {
    return bytes;
  }

  @Override
  public String toString() {
    String typeText = String.valueOf(type);
    int bytes = this.bytes;
    // 32 is 21 fixed characters ("Record{type=", ", bytes=", "}") plus 11, the most characters an
    // int can print.
    int length = 32 + String.valueOf(typeText).length();
    return new StringBuilder(length)
        .append("Record{type=").append(typeText).append(", bytes=").append(bytes).append("}")
        .toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LevelDBLogWriterChannel.Record) {
      LevelDBLogWriterChannel.Record that = (LevelDBLogWriterChannel.Record) o;
      return this.type.equals(that.type())
          && this.bytes == that.bytes();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    // The int is XORed in directly, so its own value serves as its hash.
    h$ ^= bytes;
    return h$;
  }

}
