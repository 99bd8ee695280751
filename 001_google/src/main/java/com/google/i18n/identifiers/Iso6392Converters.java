package com.google.i18n.identifiers;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.ibm.icu.util.ULocale;

/**
 * Converters between {@link LanguageCode} and the three-letter ISO 639-2 language codes. Only the
 * language of a code converts: "en-US" gives "eng", which reads back as "en".
 */
public final class Iso6392Converters {
  private Iso6392Converters() {}

  /** The terminological codes ("deu"), which are ICU's three-letter codes; "und" if none. */
  public static class TerminologicalConverter extends LanguageTagConverter<String> {
    /** Singleton instance of this converter. */
    public static final TerminologicalConverter CONVERTER = new TerminologicalConverter();

    private TerminologicalConverter() {}

    @Override
    String toTag(String code) {
      checkArgument(code.length() == 3, "Not an ISO 639-2 code: %s", code);
      return code;
    }

    @Override
    String fromTag(String tag) {
      String code = ULocale.forLanguageTag(tag).getISO3Language();
      return code.isEmpty() ? "und" : code;
    }
  }

  /**
   * The bibliographic codes: the terminological code but for the twenty languages that have a
   * code of their own ("ger"). ICU reads these as aliases of their language.
   */
  public static final class BibliographicConverter extends TerminologicalConverter {
    /** Singleton instance of this converter. */
    public static final BibliographicConverter CONVERTER = new BibliographicConverter();

    private static final ImmutableMap<String, String> BY_TERMINOLOGICAL =
        Maps.uniqueIndex(
            Splitter.on(' ')
                .split(
                    "alb arm baq bur chi cze dut fre geo ger gre ice mac mao may per rum slo tib"
                        + " wel"),
            code -> ULocale.createCanonical(code).getISO3Language());

    private BibliographicConverter() {}

    @Override
    String fromTag(String tag) {
      String code = super.fromTag(tag);
      return BY_TERMINOLOGICAL.getOrDefault(code, code);
    }
  }
}
