package com.google.cloud.datastore.emulator.impl;

import static com.google.cloud.datastore.emulator.impl.LevelDBLogRecordUtil.BLOCK_SIZE;
import static com.google.cloud.datastore.emulator.impl.LevelDBLogRecordUtil.HEADER_SIZE;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.emulator.impl.LevelDBLogRecordUtil.RecordType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ReadableByteChannel;

import javax.annotation.Nullable;

/** Reads records from a channel in the LevelDB log format ({@link LevelDBLogRecordUtil}). */
final class LevelDBLogReaderChannel {

  private static final Record END = new AutoValue_LevelDBLogReaderChannel_Record(
      RecordType.ZERO, null);

  private final ReadableByteChannel channel;
  private final ByteBuffer block =
      ByteBuffer.allocate(BLOCK_SIZE).order(ByteOrder.LITTLE_ENDIAN).limit(0);

  LevelDBLogReaderChannel(ReadableByteChannel channel) {
    this.channel = channel;
  }

  /**
   * Returns the next record, or null at the end of the log.
   *
   * @throws IOException if the log is corrupt or ends inside a record
   */
  @Nullable
  ByteBuffer read() throws IOException {
    ByteArrayOutputStream record = new ByteArrayOutputStream();
    boolean started = false;
    while (true) {
      Record fragment = readFragment();
      RecordType type = fragment.type();
      if (type == RecordType.ZERO) {
        check(!started, "the log ends inside a record");
        return null;
      }
      check(started == (type == RecordType.MIDDLE || type == RecordType.LAST),
          "a " + type + " fragment out of place");
      ByteBuffer data = fragment.data();
      record.write(data.array(), data.arrayOffset() + data.position(), data.remaining());
      if (type == RecordType.FULL || type == RecordType.LAST) {
        return ByteBuffer.wrap(record.toByteArray());
      }
      started = true;
    }
  }

  /** Reads the next fragment; its data is valid until the next read. */
  private Record readFragment() throws IOException {
    while (true) {
      if (block.remaining() < HEADER_SIZE && !readBlock()) {
        return END;
      }
      int crc = block.getInt();
      int length = Short.toUnsignedInt(block.getShort());
      byte type = block.get();
      if (type == 0) {
        // A zeroed header: the rest of the block is padding.
        block.position(block.limit());
        continue;
      }
      check(length <= block.remaining(), "a fragment crosses a block boundary");
      Record fragment = new AutoValue_LevelDBLogReaderChannel_Record(
          RecordType.forValue(type), block.slice(block.position(), length));
      block.position(block.position() + length);
      check(LevelDBLogRecordUtil.maskedCrc(fragment.type(), fragment.data()) == crc,
          "checksum mismatch");
      return fragment;
    }
  }

  /** Reads the next block; returns false if the log holds no more fragment. */
  private boolean readBlock() throws IOException {
    block.clear();
    while (block.hasRemaining() && channel.read(block) >= 0) {}
    block.flip();
    return block.remaining() >= HEADER_SIZE;
  }

  private static void check(boolean condition, String problem) throws IOException {
    if (!condition) {
      throw new IOException("corrupt log: " + problem);
    }
  }

  /** One fragment as read: its type and its data, which is null at the end of the log. */
  @AutoValue
  abstract static class Record {
    abstract RecordType type();

    @Nullable
    abstract ByteBuffer data();
  }
}
