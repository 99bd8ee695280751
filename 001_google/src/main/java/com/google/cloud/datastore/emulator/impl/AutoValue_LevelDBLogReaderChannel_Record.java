/*
 * Pairs a log record type with an optional ByteBuffer of its data as an immutable value. The type
 * is required and the data may be null, and equality and hashing treat a null buffer as matching
 * only another null buffer.
 */
package com.google.cloud.datastore.emulator.impl;

import java.nio.ByteBuffer;

import javax.annotation.Nullable;

final class AutoValue_LevelDBLogReaderChannel_Record extends LevelDBLogReaderChannel.Record {

  private final LevelDBLogRecordUtil.RecordType type;

  @Nullable
  private final ByteBuffer data;

  /**
   * Only type is checked; a null data buffer is stored as is.
   */
  AutoValue_LevelDBLogReaderChannel_Record(
      LevelDBLogRecordUtil.RecordType type,
      @Nullable ByteBuffer data) {
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    this.data = data;
  }

  @Override
  LevelDBLogRecordUtil.RecordType type() {
    return type;
  }

  @Nullable
  @Override
  ByteBuffer data() {
    return data;
  }

  @Override
  public String toString() {
    String typeText = String.valueOf(type);
    String dataText = String.valueOf(data);
    // 20 covers "Record{type=" (12), ", data=" (7) and "}".
    int length = 20 + String.valueOf(typeText).length() + String.valueOf(dataText).length();
    return new StringBuilder(length)
        .append("Record{type=").append(typeText).append(", data=").append(dataText).append("}")
        .toString();
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LevelDBLogReaderChannel.Record) {
      LevelDBLogReaderChannel.Record that = (LevelDBLogReaderChannel.Record) o;
      // ByteBuffer.equals and hashCode look at the remaining bytes between position and limit.
      // Moving a buffer's position after storing it therefore changes how the record compares and
      // hashes.
      return this.type.equals(that.type())
          && (this.data == null ? that.data() == null : this.data.equals(that.data()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= (data == null) ? 0 : data.hashCode();
    return h$;
  }

}
