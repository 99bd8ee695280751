package com.google.firebase.rules.lang.common;

import com.google.common.net.PercentEscaper;
import com.google.firebase.rules.validations.FirebaseRulesMessages;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** Percent-encodes and decodes path segments (UTF-8). */
public final class UrlEncoder {
  /** Keeps the unreserved characters of RFC 3986 and escapes everything else. */
  private static final PercentEscaper ESCAPER = new PercentEscaper("-._~", false);

  private UrlEncoder() {}

  public static String encode(String segment) {
    return ESCAPER.escape(segment);
  }

  /**
   * Decodes every {@code %XX} escape; a {@code %} without two hex digits after it, or bytes that
   * are not UTF-8, throw.
   */
  public static String decode(String segment) throws UrlDecodingException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    for (int i = 0; i < segment.length(); ) {
      char c = segment.charAt(i);
      if (c != '%') {
        int end = i + Character.charCount(segment.codePointAt(i));
        bytes.writeBytes(segment.substring(i, end).getBytes(StandardCharsets.UTF_8));
        i = end;
        continue;
      }
      int hi = i + 2 < segment.length() ? Character.digit(segment.charAt(i + 1), 16) : -1;
      int lo = hi >= 0 ? Character.digit(segment.charAt(i + 2), 16) : -1;
      if (lo < 0) {
        throw new UrlDecodingException(segment, "bad escape at index " + i);
      }
      bytes.write(hi * 16 + lo);
      i += 3;
    }
    try {
      return StandardCharsets.UTF_8
          .newDecoder()
          .onMalformedInput(CodingErrorAction.REPORT)
          .onUnmappableCharacter(CodingErrorAction.REPORT)
          .decode(ByteBuffer.wrap(bytes.toByteArray()))
          .toString();
    } catch (CharacterCodingException e) {
      throw new UrlDecodingException(segment, "not UTF-8");
    }
  }

  /** A segment could not be decoded. */
  public static final class UrlDecodingException extends Exception {
    UrlDecodingException(String segment, String error) {
      super(FirebaseRulesMessages.URL_DECODE_ERROR.get(Locale.ENGLISH).toString(segment, error));
    }
  }
}
