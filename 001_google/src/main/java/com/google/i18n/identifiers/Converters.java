package com.google.i18n.identifiers;

import com.google.common.base.Converter;
import com.google.common.base.Preconditions;
import com.ibm.icu.util.ULocale;

import java.util.Locale;

/**
 * A placeholder class that can be used to import the identifier converters with one name.
 */
public final class Converters {
  /** Convert between Java Locale and LanguageCode and back. */
  public static final Converter<Locale, LanguageCode> JAVA_LOCALE =
      asConverter(JavaLocaleConverter.CONVERTER);

  /** Convert between ULocale and LanguageCode and back. */
  public static final Converter<ULocale, LanguageCode> ULOCALE =
      asConverter(ULocaleConverter.CONVERTER);

  /** Convert between String and LanguageCode and back. */
  public static final Converter<String, LanguageCode> LANGUAGE_CODE = new LanguageCodeConverter();

  /** Convert between String and Java Locale and back. */
  public static final Converter<String, Locale> STRING_JAVA_LOCALE =
      LANGUAGE_CODE.andThen(JAVA_LOCALE.reverse());

  /** Convert between String and RegionCode and back. */
  public static final Converter<String, RegionCode> REGION_CODE = new RegionCodeConverter();

  /** Convert between ISO 639-2(B) (bibliographic) and ISO 639-1/3166 LanguageCode. */
  public static final Converter<String, LanguageCode> ISO_639_2B_LANGUAGE_CODE =
      asConverter(Iso6392Converters.BibliographicConverter.CONVERTER);

  /** Convert between ISO 639-2(T) (terminological)  and ISO 639-1/3166 LanguageCode. */
  public static final Converter<String, LanguageCode> ISO_639_2T_LANGUAGE_CODE =
      asConverter(Iso6392Converters.TerminologicalConverter.CONVERTER);

  /**
   * Convert a CodeConverter to a Guava Converter.
   */
  public static <G, O> Converter<O, G> asConverter(CodeConverter<G, O> codeConverter) {
    // The null check here keeps IdentifierConverter from holding a null delegate.
    return new IdentifierConverter<O, G>(Preconditions.checkNotNull(codeConverter));
  }

  /**
   * Guava's Converter passes null through without calling doForward or doBackward, so the
   * delegate's null handling is not reached.
   */
  private static class IdentifierConverter<O, G> extends Converter<O, G> {
    private final CodeConverter<G, O> codeConverter;

    public IdentifierConverter(CodeConverter<G, O> codeConverter) {
      this.codeConverter = codeConverter;
    }

    @Override
    protected G doForward(O other) {
      return codeConverter.fromOther(other);
    }

    @Override
    protected O doBackward(G googleCode) {
      return codeConverter.toOther(googleCode);
    }

    /**
     * Equality follows the wrapped CodeConverter, so two wrappers of one singleton compare equal.
     */
    @Override
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }
      if (obj instanceof IdentifierConverter) {
        IdentifierConverter<?, ?> that = (IdentifierConverter<?, ?>) obj;
        return this.codeConverter.equals(that.codeConverter);
      }
      return false;
    }

    @Override
    public int hashCode() {
      return codeConverter.hashCode();
    }

    @Override
    public String toString() {
      return "CodeConverter(" + codeConverter + ")";
    }
  }

  /**
   * Direction and inverse both go through string form, so round trips are as exact as forString
   * and toString.
   */
  private static class LanguageCodeConverter extends Converter<String, LanguageCode> {
    @Override
    protected LanguageCode doForward(String s) {
      return LanguageCode.forString(s);
    }

    @Override
    protected String doBackward(LanguageCode g) {
      return g.toString();
    }

    @Override
    public String toString() {
      return "LanguageCodeConverter";
    }
  }
  private static class RegionCodeConverter extends Converter<String, RegionCode> {
    @Override
    protected RegionCode doForward(String s) {
      return RegionCode.forString(s);
    }

    @Override
    protected String doBackward(RegionCode g) {
      return g.toString();
    }

    @Override
    public String toString() {
      return "RegionCodeConverter";
    }
  }
  private Converters() {
  }
}
