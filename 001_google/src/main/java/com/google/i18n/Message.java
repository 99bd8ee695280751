package com.google.i18n;

import com.ibm.icu.text.MessageFormat;
import java.util.Locale;

/**
 * A message of a bundle in one locale: an ICU message pattern whose arguments are numbered from
 * {@code {0}}; a single apostrophe quotes only before a syntax character, so "can't" stays as it
 * is.
 */
public class Message {
  private final MessageFormat format;

  Message(MessageFormat format) {
    this.format = format;
  }

  /**
   * Returns the message of {@code text} in {@code locale}: a {@link Message0}, {@link Message1},
   * {@link Message2}, {@link Message3} or {@link Message6} when it has no arguments or its highest
   * argument number is 0, 1, 2 or 5.
   *
   * @throws IllegalArgumentException if the text is not a valid message pattern
   */
  public static Message getInstance(String text, Locale locale, long id) {
    MessageFormat format = new MessageFormat(text, locale);
    switch (format.getFormatsByArgumentIndex().length) {
      case 0:
        return new Message0(format);
      case 1:
        return new Message1(format);
      case 2:
        return new Message2(format);
      case 3:
        return new Message3(format);
      case 6:
        return new Message6(format);
      default:
        return new Message(format);
    }
  }

  /** Returns the message with its arguments filled in, the first for {@code {0}}. */
  public String toString(String... args) {
    // MessageFormat is not thread-safe, and a bundle's messages are shared.
    synchronized (format) {
      return format.format(args);
    }
  }
}
