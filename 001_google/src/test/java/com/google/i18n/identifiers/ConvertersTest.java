/*
 * Checks Converters and the region converters across ISO 3166 alpha-2 codes, ccTLDs, Java locales
 * and ISO 639 language codes. It covers both ways unknown codes are handled: a refusal with
 * IllegalArgumentException, or a mapping to ZZ or UND with a status.
 */
package com.google.i18n.identifiers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.base.Converter;
import com.google.i18n.identifiers.CodeConverter.Status;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class ConvertersTest {
  private static final Iso3166Alpha2RegionConverter ISO = Iso3166Alpha2RegionConverter.CONVERTER;

  @Test
  void regionCodesConvertBothWays() {
    // Lower-case input is accepted, and the reverse gives the upper-case code.
    Converter<String, RegionCode> iso = Converters.asConverter(ISO);
    assertEquals(RegionCode.forString("DE"), iso.convert("de"));
    assertEquals("DE", iso.reverse().convert(RegionCode.forString("DE")));
    // "419" converts to a RegionCode but has no alpha-2 form, so the reverse gives "ZZ".
    assertEquals("ZZ", iso.reverse().convert(Converters.REGION_CODE.convert("419")));
    Converter<String, RegionCode> cctld = Converters.asConverter(CctldRegionConverter.CONVERTER);
    // The ccTLD converter maps "uk" to GB, and its reverse gives "UK" rather than "GB".
    assertEquals(RegionCode.GB, cctld.convert("uk"));
    assertEquals("UK", cctld.reverse().convert(RegionCode.GB));
  }

  @Test
  void invalidRegionCodesAreRefused() {
    // The strict converter throws, while ISO.fromOther gives ZZ and reports INVALID for the same
    // kind of input.
    assertThrows(IllegalArgumentException.class, () -> Converters.REGION_CODE.convert("JJ"));
    assertEquals(RegionCode.ZZ, ISO.fromOther("jj"));
    assertEquals(Status.INVALID, ISO.getStatusFromOther("jj"));
  }

  @Test
  void regionStatusesFollowTheRegionData() {
    // The three statuses come from the region data, one for each code.
    assertEquals(Status.NON_CANONICAL, ISO.getStatusFromOther("bu"));
    assertEquals(Status.PRIVATE_USE, ISO.getStatusFromOther("xa"));
    assertEquals(Status.CANONICAL, ISO.getStatusFromOther("xk"));
  }

  @Test
  void languageCodesConvertThroughTheirTags() {
    assertEquals(new Locale("he", "IL"), Converters.STRING_JAVA_LOCALE.convert("iw_IL"));
    // "ger" (2B) and "deu" (2T) both name the code "de"; each converter's reverse gives its own
    // form.
    LanguageCode german = Converters.ISO_639_2B_LANGUAGE_CODE.convert("ger");
    assertEquals("de", german.toString());
    assertEquals("ger", Converters.ISO_639_2B_LANGUAGE_CODE.reverse().convert(german));
    assertEquals("deu", Converters.ISO_639_2T_LANGUAGE_CODE.reverse().convert(german));
    // An unknown 2T code gives UND, while LANGUAGE_CODE throws for a tag with an invalid region.
    assertEquals(LanguageCode.UND, Converters.ISO_639_2T_LANGUAGE_CODE.convert("xyz"));
    assertThrows(IllegalArgumentException.class, () -> Converters.LANGUAGE_CODE.convert("en-JJ"));
  }
}
