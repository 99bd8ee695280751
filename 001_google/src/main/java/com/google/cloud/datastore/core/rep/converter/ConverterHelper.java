package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.logs.ProblemCode;
import com.google.common.base.Utf8;
import com.google.common.io.BaseEncoding;
import com.google.protobuf.Timestamp;
import com.google.protobuf.util.Timestamps;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

/**
 * Utilities used by converters.
 */
public final class ConverterHelper {
  private ConverterHelper() {}

  /**
   * Timestamp stores nanoseconds, while this code works in microseconds. Values are scaled by this
   * factor, for example 5 micros become 5_000 nanos.
   */
  private static final int NANOSECONDS_PER_MICROSECOND = 1000;

  // The prefix used for byte-strings whose bytes are not well-formed UTF-8. Such byte-strings
  // are represented as this prefix, followed by the base64url encoding of the bytes, followed
  // by "__".
  private static final String NON_UTF8_BYTES_STRING_PREFIX = "__bytes";

  /**
   * Converts the given byte-array to a UTF-8 string.
   *
   * Fails if the byte-array is not well-formed UTF-8.
   */
  public static String convertUtf8(String description, String descriptionSuffix, byte[] bytes)
      throws InvalidConversionException {
    InvalidConversionException.checkConversion(Utf8.isWellFormed(bytes),
        ProblemCode.PROPERTY_NAME_NOT_UTF8, "%s%s is not valid UTF-8.",
        description, descriptionSuffix);

    return new String(bytes, StandardCharsets.UTF_8);
  }

  // Regular-expression for matching non-UTF8 bytes string.
  private static final Pattern NON_UTF8_BYTES_STRING_REGEX =
      Pattern.compile(NON_UTF8_BYTES_STRING_PREFIX + "(.*)__", Pattern.DOTALL);
  /**
   * Example: the single byte 0xFF is not UTF-8 and is encoded as "__bytes_w==__".
   */
  private static final String NON_UTF8_BYTES_STRING_FORMAT =
      NON_UTF8_BYTES_STRING_PREFIX + "%s__";

  /**
   * Converts the given byte array to a string. Bytes that are not well-formed UTF-8 are
   * returned in the encoded non-UTF8 byte-string form.
   */
  public static String convertBytesToString(String description, byte[] bytes)
      throws InvalidConversionException {
    if (Utf8.isWellFormed(bytes)) {
      // The startsWith test is only a cheap filter before the regex. Rejecting the ambiguous form
      // keeps convertStringToBytes the exact inverse of this method.
      String result = new String(bytes, StandardCharsets.UTF_8);
      // A UTF-8 string must not be mistakable for an encoded non-UTF8 byte-string.
      InvalidConversionException.checkConversion(!result.startsWith(NON_UTF8_BYTES_STRING_PREFIX)
              || !NON_UTF8_BYTES_STRING_REGEX.matcher(result).matches(),
          "Invalid %s \"%s\".", description, result);
      return result;
    }

    // The byte string is not well-formed UTF-8, so return its base64url encoding wrapped in
    // NON_UTF8_BYTES_STRING_FORMAT.
    return String.format(NON_UTF8_BYTES_STRING_FORMAT,
        BaseEncoding.base64Url().encode(bytes));
  }

  /**
   * Unchecked version of convertBytesToString. See that documentation for more details.
   */
  public static String convertBytesToStringUnchecked(byte[] bytes) {
    // Unlike convertBytesToString, a UTF-8 string shaped like the encoded form is returned as is
    // rather than rejected.
    if (Utf8.isWellFormed(bytes)) {
      return new String(bytes, StandardCharsets.UTF_8);
    }

    return String.format(NON_UTF8_BYTES_STRING_FORMAT,
        BaseEncoding.base64Url().encode(bytes));
  }

  /**
   * Converts the given string to a byte-string. If the string is an encoded non-UTF8
   * byte-string, the decoded bytes are returned; otherwise the UTF-8 bytes of the string.
   */
  public static byte[] convertStringToBytes(String description, String string)
    throws InvalidConversionException {
    // Strings in the encoded form are decoded from base64url. A malformed payload throws instead
    // of falling back to UTF-8.
    byte[] nonUtf8Bytes = convertStringToBytesIfNonUtf8(description, string);
    if (nonUtf8Bytes != null) {
      // If there was a non-UTF8 encoding, then that is returned.
      return nonUtf8Bytes;
    }
    // Strings that start with the prefix but do not match the full pattern, such as "__bytesX"
    // with no "__" suffix, are taken as plain UTF-8 text.
    return string.getBytes(StandardCharsets.UTF_8);
  }

  /**
   * Unchecked version of convertStringToBytes. See that documentation for more details.
   */
  public static byte[] convertStringToBytesUnchecked(String description, String string) {
    try {
      return convertStringToBytes(description, string);
    } catch (InvalidConversionException e) {
      // Wraps the checked exception so callers need no throws clause.
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * If the string represents a non-UTF8 byte-string then returns that. Otherwise, returns null.
   */
  @Nullable
  public static byte[] convertStringToBytesIfNonUtf8(String description, String string)
      throws InvalidConversionException {
    // Cheap prefix test first, so most strings skip the regex. DOTALL lets the payload span line
    // breaks.
    if (!string.startsWith(NON_UTF8_BYTES_STRING_PREFIX)) {
      return null;
    }
    Matcher patternMatch = NON_UTF8_BYTES_STRING_REGEX.matcher(string);
    if (!patternMatch.matches()) {
      return null;
    }
    String encodedText = patternMatch.group(1);
    byte[] byteArray;
    try {
      byteArray = BaseEncoding.base64Url().decode(encodedText);
    } catch (IllegalArgumentException ex) {
      throw new InvalidConversionException(
          String.format("Invalid %s \"%s\": not base64 encoded.",
          description, string), ex);
    }
    // Encoded bytes must not be valid UTF-8, so each byte array has exactly one string form.
    // "__bytes__" decodes to an empty array, which is well-formed UTF-8, so it is rejected here.
    InvalidConversionException.checkConversion(!Utf8.isWellFormed(byteArray),
        "Invalid %s \"%s\": valid UTF-8 bytes encoded as non-UTF-8.", description, string);

    return byteArray;
  }

  /**
   * Converts a text string in a lossy manner: an encoded non-UTF8 byte-string is decoded and
   * its bytes are read as UTF-8; any other string is returned unchanged.
   * See {@link #convertStringToBytes(String, String)} for more details.
   */
  public static String convertStringLossyUnchecked(String string) {
    try {
      // The decoded bytes are not valid UTF-8, so new String replaces malformed sequences with
      // U+FFFD. That is the lossy part.
      byte[] nonUtf8Bytes = convertStringToBytesIfNonUtf8("", string);
      if (nonUtf8Bytes == null) {
        return string;
      } else {
        return new String(nonUtf8Bytes, StandardCharsets.UTF_8);
      }
    } catch (InvalidConversionException e) {
      throw new RuntimeException(e);
    }
  }

  public static Timestamp microsecondsToTimestamp(long usec) throws InvalidConversionException {
    // Java division truncates toward zero. For usec = -1 this gives secs 0 and micros -1, which
    // the branch below turns into secs -1 and 999_999 micros.
    long secs = usec / 1_000_000L;
    int micros = (int) (usec % 1_000_000L);

    // satisfy the defined contract of Timestamp: the sub-second part must be non-negative
    if (micros < 0) {
      micros += 1_000_000;
      secs -= 1;
    }

    // After adjustment, micros stays in [0, 999_999], so nanos is at most 999_999_000 and fits in
    // an int.
    Timestamp timestamp =
        Timestamp.newBuilder()
            .setSeconds(secs)
            .setNanos(micros * NANOSECONDS_PER_MICROSECOND)
            .build();

    // verify that the Timestamp matches the required range
    try {
      // Rejects seconds outside the range Timestamp allows. This turns a large usec into a checked
      // conversion failure.
      Timestamps.checkValid(timestamp);
    } catch (IllegalArgumentException ex) {
      throw new InvalidConversionException(ex);
    }

    return timestamp;
  }

  public static long timestampToMicrosecondsLossy(Timestamp timestamp) {
    // Integer division drops sub-microsecond nanos, for example 1_500 nanos become 1 micro.
    // Negative seconds work because nanos is never negative: -1 s plus 999_999_000 nanos gives -1.
    long nanos = timestamp.getNanos();
    return timestamp.getSeconds() * 1_000_000L + nanos / NANOSECONDS_PER_MICROSECOND;
  }

  public static long timestampsToMicroseconds(Timestamp timestamp)
    throws InvalidConversionException {
    // Validity is checked first, so the precision and sign checks only see a well-formed
    // Timestamp. Negative seconds are rejected here even though the lossy method accepts them.
    InvalidConversionException.checkConversion(Timestamps.isValid(timestamp),
      "invalid timestamp");
    InvalidConversionException.checkConversion(
      timestamp.getNanos() % NANOSECONDS_PER_MICROSECOND == 0,
      "timestamp cannot have more than microseconds precision");
    InvalidConversionException.checkConversion(timestamp.getSeconds() >= 0,
      "Only timestamps past epoch are supported.");
    return timestampToMicrosecondsLossy(timestamp);
  }

  public static Value valueAddLongMeaning(Value value, long meaningValue)
      throws InvalidConversionException {
    // An ordinal with no Meaning is rejected before the type check.
    Value.Meaning meaning = Value.Meaning.createFromOrdinal(meaningValue);
    InvalidConversionException.checkConversion(meaning != null,
        "Meaning value \"%d\" is not valid.", meaningValue);
    // A null result means this meaning does not apply to the value's type.
    Value resultValue = value.withMeaningIfValid(meaning);
    InvalidConversionException.checkConversion(resultValue != null,
        "Meaning \"%d\" is not valid for type \"%s\".", meaningValue, value.type());
    return resultValue;
  }

  /**
   * Returns true if the given string represents an encoded non-UTF8 byte-string.
   * @see #convertStringToBytes(String, String)
   */
  public static boolean representsNonUtf8Bytes(String string) {
    // Unlike convertStringToBytesIfNonUtf8, this neither decodes nor checks the payload. Any
    // string of the form "__bytes...__" counts, even one whose payload is not base64.
    return NON_UTF8_BYTES_STRING_REGEX.matcher(string).matches();
  }
}
