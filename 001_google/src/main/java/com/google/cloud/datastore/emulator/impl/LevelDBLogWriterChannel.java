package com.google.cloud.datastore.emulator.impl;

import static com.google.cloud.datastore.emulator.impl.LevelDBLogRecordUtil.BLOCK_SIZE;
import static com.google.cloud.datastore.emulator.impl.LevelDBLogRecordUtil.HEADER_SIZE;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.emulator.impl.LevelDBLogRecordUtil.RecordType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.WritableByteChannel;

/** Writes records to a channel in the LevelDB log format ({@link LevelDBLogRecordUtil}). */
final class LevelDBLogWriterChannel {

  private final WritableByteChannel channel;
  /** The bytes written to the current block. */
  private int blockOffset;

  LevelDBLogWriterChannel(WritableByteChannel channel) {
    this.channel = channel;
  }

  /** Writes the remaining bytes of {@code data} as one record. */
  void write(ByteBuffer data) throws IOException {
    boolean first = true;
    do {
      int room = BLOCK_SIZE - blockOffset;
      if (room < HEADER_SIZE) {
        writeFully(ByteBuffer.allocate(room));
        blockOffset = 0;
        room = BLOCK_SIZE;
      }
      Record record = Record.next(first, data.remaining(), room - HEADER_SIZE);
      ByteBuffer fragment = data.slice(data.position(), record.bytes());
      ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
      header.putInt(LevelDBLogRecordUtil.maskedCrc(record.type(), fragment));
      header.putShort((short) record.bytes());
      header.put((byte) record.type().ordinal());
      writeFully(header.flip());
      writeFully(fragment);
      data.position(data.position() + record.bytes());
      blockOffset += HEADER_SIZE + record.bytes();
      first = false;
    } while (data.hasRemaining());
  }

  private void writeFully(ByteBuffer buffer) throws IOException {
    while (buffer.hasRemaining()) {
      channel.write(buffer);
    }
  }

  /** One fragment to write: its type and how many bytes of the record it holds. */
  @AutoValue
  abstract static class Record {
    abstract RecordType type();

    abstract int bytes();

    /** The next fragment of a record with {@code remaining} bytes left, in {@code room} bytes. */
    static Record next(boolean first, int remaining, int room) {
      boolean last = remaining <= room;
      RecordType type =
          first
              ? (last ? RecordType.FULL : RecordType.FIRST)
              : (last ? RecordType.LAST : RecordType.MIDDLE);
      return new AutoValue_LevelDBLogWriterChannel_Record(type, Math.min(remaining, room));
    }
  }
}
