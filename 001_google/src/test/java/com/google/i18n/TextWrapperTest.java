/*
 * Checks that TextWrapper.main wraps stdin, read in the charset its argument names, at the default
 * width. It also checks that wrap counts a wide character as two columns.
 */
package com.google.i18n;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class TextWrapperTest {

  @Test
  void mainWrapsStdinAtTheDefaultWidth() {
    String text =
        "A long paragraph  of words   that runs past the default width of seventy-two"
            + " columns, so it breaks after a word.\n";
    // The real streams are saved and restored in finally, so later tests keep them even if main
    // throws.
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream wrapped = new ByteArrayOutputStream();
    try {
      System.setIn(new ByteArrayInputStream(text.getBytes(UTF_8)));
      System.setOut(new PrintStream(wrapped));
      TextWrapper.main(new String[] {"UTF-8"});
    } finally {
      System.setIn(in);
      System.setOut(out);
    }
    // Runs of spaces collapse to one. The first line ends after "of" at 61 columns, because adding
    // " seventy-two" would make 73, past 72.
    assertEquals(
        "A long paragraph of words that runs past the default width of\n"
            + "seventy-two columns, so it breaks after a word.\n",
        wrapped.toString(UTF_8));
  }

  @Test
  void wideCharactersTakeTwoColumns() {
    // A width of 10 fits five wide characters at two columns each, so 日本語の文 fills the first line.
    assertEquals("日本語の文\n章です", TextWrapper.wrap("日本語の文章です", 10, null));
    // The full stop may not start a line, so the break moves one character back.
    assertEquals("日本語で\nす。", TextWrapper.wrap("日本語です。", 10, null));
  }
}
