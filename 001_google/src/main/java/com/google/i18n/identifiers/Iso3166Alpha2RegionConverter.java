/*
 * Converts between RegionCode and two-letter ISO 3166 codes, with ZZ as the unknown value. The
 * status methods first uppercase and shape-check the code, then report private use ahead of
 * canonical status, while fromOther parses directly and turns any failure into ZZ.
 */
package com.google.i18n.identifiers;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Ascii;

/**
 * A converter between google's RegionCode and ISO 3166 alpha-2 region codes.
 */
@GwtCompatible
public final class Iso3166Alpha2RegionConverter extends CaseNormalizingStringConverter<RegionCode> {
  /** Singleton instance of this converter. */
  public static final Iso3166Alpha2RegionConverter CONVERTER = new Iso3166Alpha2RegionConverter();

  private Iso3166Alpha2RegionConverter() {}

  @Override
  public RegionCode getUnknown() {
    return RegionCode.ZZ;
  }

  /**
   * @inheritDoc
   */
  @Override
  public Status getStatusFromOther(String otherCode) {
    otherCode = toUpperCaseIfWellFormed(otherCode);
    if (otherCode == null) {
      return Status.ILL_FORMED;
    }
    try {
      final RegionCode result = RegionCode.forString(otherCode);
      // The private-use check runs only after forString accepts the code, so a private-use code
      // that RegionCode rejects is reported as INVALID.
      if (isPrivateUse(otherCode)) {
        return Status.PRIVATE_USE;
      }
      return result.isCanonical() ? Status.CANONICAL : Status.NON_CANONICAL;
    } catch (IllegalArgumentException e) {
      return Status.INVALID;
    }
  }

  /**
   * @inheritDoc
   */
  @Override
  public Status getStatus(RegionCode googleCode) {
    String otherCode = toUpperCaseIfWellFormed(googleCode.toString());
    if (otherCode == null) {
      return Status.ILL_FORMED;
    }
    if (isPrivateUse(otherCode)) {
      return Status.PRIVATE_USE;
    }
    return googleCode.isCanonical() ? Status.CANONICAL : Status.NON_CANONICAL;
  }

  /**
   * @inheritDoc
   */
  @Override
  public String toOther(RegionCode googleCode) {
    final String result = googleCode.toString();
    if (result.length() > 2) {
      // Codes longer than two letters have no alpha-2 form and are set to "ZZ".
      return "ZZ";
    }
    return result;
  }

  /**
   * @inheritDoc
   */
  @Override
  public RegionCode fromOther(String otherCode) {
    try {
      // A null input makes Ascii.toUpperCase throw NullPointerException, which is caught below, so
      // null yields ZZ just like an unparseable code.
      return RegionCode.forString(Ascii.toUpperCase(otherCode));
    } catch (IllegalArgumentException e) {
      return getUnknown();
    } catch (NullPointerException e) {
      return getUnknown();
    }
  }

  // Returns the uppercased code if it is two ASCII letters, otherwise null.
  private static String toUpperCaseIfWellFormed(String s) {
    // The length check comes first so that charAt(0) and charAt(1) stay in range; for example,
    // "us" becomes "US", while "u1" and "USA" both give null.
    if (s.length() == 2) {
      final String upperS = Ascii.toUpperCase(s);
      if (('A' <= upperS.charAt(0) && upperS.charAt(0) <= 'Z')
          && ('A' <= upperS.charAt(1) && upperS.charAt(1) <= 'Z')) {
        return upperS;
      }
    }
    return null;
  }

  private static boolean isPrivateUse(String s) {
    // Both callers pass the output of toUpperCaseIfWellFormed, so s is always exactly two
    // uppercase letters here.
    final char c0 = s.charAt(0);
    final char c1 = s.charAt(1);
    // For example, "QP" lies in the Q P–T range and counts as private use, while "QU" and "QO"
    // fall in the gaps between the Q ranges and do not.
    return (c0 == 'A' && c1 == 'A')
           || (c0 == 'Q' && ('M' <= c1 && c1 <= 'N'))
           || (c0 == 'Q' && ('P' <= c1 && c1 <= 'T'))
           || (c0 == 'Q' && ('V' <= c1 && c1 <= 'Z'))
           || (c0 == 'X' && ('A' <= c1 && c1 <= 'J'))
           || (c0 == 'X' && ('L' <= c1 && c1 <= 'Z'))
           || (c0 == 'Z' && c1 == 'Z');
  }
}
