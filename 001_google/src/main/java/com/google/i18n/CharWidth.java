package com.google.i18n;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.lang.UCharacter.EastAsianWidth;
import com.ibm.icu.lang.UProperty;

/** The display width of characters, in columns of a fixed-width terminal. */
public final class CharWidth {
  private CharWidth() {}

  /**
   * Returns 2 for East Asian wide and fullwidth characters, 0 for combining marks and format
   * characters, and 1 for all others. Each half of a surrogate pair counts 1.
   */
  public static int of(char c) {
    switch (Character.getType(c)) {
      case Character.NON_SPACING_MARK:
      case Character.ENCLOSING_MARK:
      case Character.FORMAT:
        return 0;
      default:
        int width = UCharacter.getIntPropertyValue(c, UProperty.EAST_ASIAN_WIDTH);
        return width == EastAsianWidth.WIDE || width == EastAsianWidth.FULLWIDTH ? 2 : 1;
    }
  }
}
