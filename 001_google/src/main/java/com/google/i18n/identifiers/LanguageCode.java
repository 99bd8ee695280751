package com.google.i18n.identifiers;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.common.collect.ImmutableSet;
import com.ibm.icu.util.IllformedLocaleException;
import com.ibm.icu.util.ULocale;

/**
 * A language, written as a canonical BCP 47 language tag ("en-US", "sr-Latn"): the language is
 * one ICU knows (aliases such as "iw" or "ger" become their preferred "he" and "de"), and a region,
 * if given, is a {@link RegionCode}. Codes compare by their tag.
 */
public final class LanguageCode {
  private static final ImmutableSet<String> LANGUAGES =
      ImmutableSet.copyOf(ULocale.getISOLanguages());

  /** The undetermined language, which no code string reads as. */
  static final LanguageCode UND = new LanguageCode("und");

  private final String tag;

  private LanguageCode(String tag) {
    this.tag = tag;
  }

  /**
   * Returns the language of a BCP 47 tag, in which "_" may stand for "-".
   *
   * @throws IllegalArgumentException if the tag is ill-formed or names no known language or region
   */
  public static LanguageCode forString(String code) {
    ULocale locale;
    try {
      locale = new ULocale.Builder().setLanguageTag(code.replace('_', '-')).build();
    } catch (IllformedLocaleException e) {
      throw new IllegalArgumentException("Ill-formed language code: " + code, e);
    }
    locale = ULocale.createCanonical(locale);
    checkArgument(LANGUAGES.contains(locale.getLanguage()), "Unknown language code: %s", code);
    if (!locale.getCountry().isEmpty()) {
      RegionCode.forString(locale.getCountry());
    }
    return new LanguageCode(locale.toLanguageTag());
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof LanguageCode && ((LanguageCode) obj).tag.equals(tag);
  }

  @Override
  public int hashCode() {
    return tag.hashCode();
  }

  @Override
  public String toString() {
    return tag;
  }
}
