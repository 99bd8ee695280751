package com.google.cloud.datastore.emulator.impl;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32C;

/**
 * The LevelDB log format. A log is a sequence of 32 KiB blocks. A record is written as one or more
 * fragments, none crossing a block boundary, each behind a 7-byte header: the masked CRC32C of its
 * type and data (4 bytes), its data length (2 bytes) and its type (1 byte), little-endian. A block
 * whose tail is too short for a header is padded with zeros.
 */
final class LevelDBLogRecordUtil {

  static final int BLOCK_SIZE = 32 * 1024;
  static final int HEADER_SIZE = 7;

  private static final int MASK_DELTA = 0xa282ead8;

  private LevelDBLogRecordUtil() {}

  /** The type of a fragment, numbered as written in its header. */
  enum RecordType {
    /** Zeros: the padding of a preallocated block; when read, also the end of the log. */
    ZERO,
    /** A whole record. */
    FULL,
    FIRST,
    MIDDLE,
    LAST;

    static RecordType forValue(byte value) throws IOException {
      if (value < 0 || value >= values().length) {
        throw new IOException("unknown log record type " + value);
      }
      return values()[value];
    }
  }

  /** The checksum of a fragment, masked as the format stores it. */
  static int maskedCrc(RecordType type, ByteBuffer data) {
    CRC32C crc = new CRC32C();
    crc.update(type.ordinal());
    crc.update(data.duplicate());
    int value = (int) crc.getValue();
    return ((value >>> 15) | (value << 17)) + MASK_DELTA;
  }
}
