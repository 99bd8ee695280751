package com.google.i18n.identifiers;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Ascii;

/**
 * An alternative base class to {@code BasicCodeConverter}, this also normalizes the case of the
 * input 'other' string before it is either added to the conversion map, or used to look up the
 * conversion map.
 *
 * The case can be either mixed (the default, kept as is), upper, title, or lower. Subclasses should
 * choose which normalization to use by setting the protected member style appropriately before
 * filling in this converter.
 */
@GwtCompatible
public abstract class CaseNormalizingStringConverter<G> extends BasicCodeConverter<G, String> {
  /**
   * MIXED returns input unchanged, so lookups are then case-sensitive.
   */
  protected enum CaseNormalizingStyle { UPPER, TITLE, LOWER, MIXED };

  protected CaseNormalizingStyle style;

  protected CaseNormalizingStringConverter() {
    super();
    // By default, just keep strings as they were. Direct subclasses should set the style
    // appropriately (e.g., regions should be uppercase, for instance).
    style = CaseNormalizingStyle.MIXED;
  }

  /**
   * Override BasicCodeConverter's method to normalize the case of the input string.
   */
  @Override
  protected void add(String otherCode, G googleCode) {
    // Keys must be stored normalized because fromOther normalizes before lookup; changing style
    // after adding leaves old keys unreachable.
    otherCode = normalize(otherCode);
    super.add(otherCode, googleCode);
  }

  /**
   * Override BasicCodeConverter's method to normalize the case of the input string.
   */
  @Override
  public G fromOther(String otherCode) {
    if (otherCode == null) {
      return getUnknown();
    }
    // Normalized with the current style, matching how add stored the key.
    G result = mapFromString.get(normalize(otherCode));
    if (result == null) {
      return getUnknown();
    }
    return result;
  }

  /**
   * Normalize the input string according to our style.
   */
  protected String normalize(String otherCode) {
    switch (style) {
      case UPPER:
        return Ascii.toUpperCase(otherCode);
      case LOWER:
        return Ascii.toLowerCase(otherCode);
      case TITLE:
        // Uppercases only the first char and lowercases the rest, e.g. "uNITED" becomes "United";
        // an empty string throws from substring.
        return Ascii.toUpperCase(otherCode.substring(0, 1)) + Ascii.toLowerCase(otherCode.substring(1));
      case MIXED:
        return otherCode;
    }
    // Reached only if a new enum constant is added without a case here.
    throw new UnsupportedOperationException();
  }

}
