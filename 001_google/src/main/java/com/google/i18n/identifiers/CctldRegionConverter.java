package com.google.i18n.identifiers;

import com.google.common.annotations.GwtCompatible;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Ascii;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

/**
 * A converter between a RegionCode and the country code top-level domains (ccTLDs).
 *
 * <P>While most ccTLDs are Alpha-2 region codes, there are a handful of exceptions. Such exceptions
 * are handled by separate maps, and this class otherwise functions almost exactly the same as
 * {@link Iso3166Alpha2RegionConverter}.
 */
@GwtCompatible
public class CctldRegionConverter extends CaseNormalizingStringConverter<RegionCode> {
  /** Singleton instance of this converter. */
  public static final CctldRegionConverter CONVERTER = new CctldRegionConverter();

  private CctldRegionConverter() {}

  @Override
  public RegionCode getUnknown() {
    return RegionCode.ZZ;
  }

  /**
   * Forward-only aliases: "UK" reads as GB and "QU" as EU, but only GB writes back as "UK", so EU
   * writes back as "EU".
   */
  private static final ImmutableMap<String, RegionCode> INCONSISTENT_MAP_FROM_OTHER =
      ImmutableMap.of(
        "UK", RegionCode.GB,
        "QU", RegionCode.EU
      );

  // This map uses RegionCode keys and String values.
  @VisibleForTesting
  static final ImmutableMap<RegionCode, String> INCONSISTENT_MAP_TO_OTHER =
      ImmutableMap.of(
        RegionCode.GB, "UK"
      );

  /**
   * Region codes with no ccTLD of their own; they read as unknown and write as "ZZ".
   */
  @VisibleForTesting
  static final ImmutableSet<RegionCode> REGION_CODES_NOT_CCTLD = new ImmutableSet.Builder<RegionCode>()
      .add(RegionCode.BU)
      .add(RegionCode.CS)
      .add(RegionCode.DD)
      .add(RegionCode.EH)
      .add(RegionCode.FX)
      .add(RegionCode.NT)
      .add(RegionCode.YD)
      .add(RegionCode.ZR)
      .add(RegionCode.XA)
      .add(RegionCode.XB)
      .add(RegionCode.XC)
      .add(RegionCode.EZ)
      .add(RegionCode.UN)
      .build();

  /**
   * @inheritDoc
   */
  @Override
  public Status getStatusFromOther(String otherCode) {
    otherCode = toUpperCaseIfWellFormed(otherCode);
    if (otherCode == null) {
      return Status.ILL_FORMED;
    }
    // Aliases count as canonical even though RegionCode.forString alone would not give that
    // result.
    if (INCONSISTENT_MAP_FROM_OTHER.containsKey(otherCode)) {
      return Status.CANONICAL;
    }
    try {
      final RegionCode googleCode = RegionCode.forString(otherCode);
      // GB is marked invalid here because its ccTLD is "UK", so the string "GB" itself is not a
      // ccTLD.
      if (REGION_CODES_NOT_CCTLD.contains(googleCode)
          || INCONSISTENT_MAP_TO_OTHER.containsKey(googleCode)) {
        return Status.INVALID;
      }
      return googleCode.getStatus();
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
    if (REGION_CODES_NOT_CCTLD.contains(googleCode)) {
      return Status.INVALID;
    }
    return googleCode.getStatus();
  }

  /**
   * @inheritDoc
   */
  @Override
  public String toOther(RegionCode googleCode) {
    // Checked before the exclusion set so GB writes as "UK" rather than its own code.
    String inconsistentMapToOtherResult = INCONSISTENT_MAP_TO_OTHER.get(googleCode);
    if (inconsistentMapToOtherResult != null) {
      return inconsistentMapToOtherResult;
    }
    if (REGION_CODES_NOT_CCTLD.contains(googleCode)) {
      return RegionCode.ZZ.toString();
    }
    String otherCode = googleCode.toString();
    // For example a three-letter code yields "ZZ".
    if (otherCode.length() > 2) {
      // Codes longer than two letters have no ccTLD and are set to "ZZ".
      return RegionCode.ZZ.toString();
    }
    return otherCode;
  }

  /**
   * @inheritDoc
   */
  @Override
  public RegionCode fromOther(String otherCode) {
    otherCode = toUpperCaseIfWellFormed(otherCode);
    if (otherCode == null) {
      return getUnknown();
    }
    final RegionCode inconsistentMapFromOtherResult = INCONSISTENT_MAP_FROM_OTHER.get(otherCode);
    if (inconsistentMapFromOtherResult != null) {
      return inconsistentMapFromOtherResult;
    }
    try {
      final RegionCode regionCode = RegionCode.forString(otherCode);
      // Same exclusions as getStatusFromOther, so "GB" reads as ZZ while "uk" reads as GB.
      return REGION_CODES_NOT_CCTLD.contains(regionCode)
             || INCONSISTENT_MAP_TO_OTHER.containsKey(regionCode)
           ? getUnknown()
           : regionCode;
    } catch (IllegalArgumentException e) {
      return getUnknown();
    }
  }

  // Returns the uppercased code if it is two ASCII letters, otherwise null.
  private static String toUpperCaseIfWellFormed(String s) {
    // Returns null on a null input, so fromOther and getStatusFromOther treat it as ill-formed.
    if (s != null && s.length() == 2) {
      final String upperS = Ascii.toUpperCase(s);
      if (('A' <= upperS.charAt(0) && upperS.charAt(0) <= 'Z')
          && ('A' <= upperS.charAt(1) && upperS.charAt(1) <= 'Z')) {
        return upperS;
      }
    }
    return null;
  }
}
