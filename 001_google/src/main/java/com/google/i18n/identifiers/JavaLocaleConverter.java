package com.google.i18n.identifiers;

import java.util.Locale;

/** A converter between {@link LanguageCode} and Java's {@link Locale}. */
public final class JavaLocaleConverter extends LanguageTagConverter<Locale> {
  /** Singleton instance of this converter. */
  public static final JavaLocaleConverter CONVERTER = new JavaLocaleConverter();

  private JavaLocaleConverter() {}

  @Override
  String toTag(Locale locale) {
    return locale.toLanguageTag();
  }

  @Override
  Locale fromTag(String tag) {
    return Locale.forLanguageTag(tag);
  }
}
