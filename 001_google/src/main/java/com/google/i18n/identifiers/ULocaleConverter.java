package com.google.i18n.identifiers;

import com.ibm.icu.util.ULocale;

/** A converter between {@link LanguageCode} and ICU's {@link ULocale}. */
public final class ULocaleConverter extends LanguageTagConverter<ULocale> {
  /** Singleton instance of this converter. */
  public static final ULocaleConverter CONVERTER = new ULocaleConverter();

  private ULocaleConverter() {}

  @Override
  String toTag(ULocale locale) {
    return locale.toLanguageTag();
  }

  @Override
  ULocale fromTag(String tag) {
    return ULocale.forLanguageTag(tag);
  }
}
