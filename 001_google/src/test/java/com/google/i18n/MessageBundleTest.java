/*
 * Checks that MessageReference3 loads message 7 of the TestMessages bundle, fills its three
 * placeholders in each locale, and refuses a message that is missing.
 */
package com.google.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;
import java.util.MissingResourceException;
import org.junit.jupiter.api.Test;

class MessageBundleTest {
  private static final MessageBundleReference BUNDLE =
      new MessageBundleReference("com.google.i18n.TestMessages");

  @Test
  void bundledMessageFormatsInEachLocale() {
    MessageReference3 cannotRead = new MessageReference3(BUNDLE, 7);
    // The third argument is localized along with the message: "Montag" for German, and "Monday"
    // for any other locale, including ROOT.
    Localizable monday = locale -> locale.equals(Locale.GERMAN) ? "Montag" : "Monday";
    Localizable text = cannotRead.toLocalizable("Ann", "a.txt", monday);
    assertEquals("Ann can't read a.txt on Monday.", text.toString(Locale.ROOT));
    assertEquals("Ann kann a.txt am Montag nicht lesen.", text.toString(Locale.GERMAN));
  }

  @Test
  void missingMessageIsRefused() {
    // The bundle has no message 8, so get throws MissingResourceException.
    assertThrows(
        MissingResourceException.class, () -> new MessageReference3(BUNDLE, 8).get(Locale.GERMAN));
  }
}
