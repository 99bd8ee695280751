package com.google.i18n.identifiers;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.i18n.identifiers.CodeConverter.Status;
import com.ibm.icu.util.Region;
import java.util.regex.Pattern;

/**
 * A region: an ISO 3166 alpha-2 code, a UN M.49 area code, or a code of an ISO 3166 private-use
 * range. Which codes exist, and which of them are aliases or deprecated, comes from ICU's region
 * data; codes compare by their string.
 */
public final class RegionCode {
  private static final Pattern WELL_FORMED = Pattern.compile("[A-Z]{2}|[0-9]{3}");
  /** AA, QM to QZ except QO and QU, XA to XZ except XK, and ZZ. */
  private static final Pattern PRIVATE_USE = Pattern.compile("AA|Q[M-Z&&[^OU]]|X[A-Z&&[^K]]|ZZ");

  public static final RegionCode BU = forString("BU");
  public static final RegionCode CS = forString("CS");
  public static final RegionCode DD = forString("DD");
  public static final RegionCode EH = forString("EH");
  public static final RegionCode EU = forString("EU");
  public static final RegionCode EZ = forString("EZ");
  public static final RegionCode FX = forString("FX");
  public static final RegionCode GB = forString("GB");
  public static final RegionCode NT = forString("NT");
  public static final RegionCode UN = forString("UN");
  public static final RegionCode XA = forString("XA");
  public static final RegionCode XB = forString("XB");
  public static final RegionCode XC = forString("XC");
  public static final RegionCode YD = forString("YD");
  public static final RegionCode ZR = forString("ZR");
  /** The unknown region. */
  public static final RegionCode ZZ = forString("ZZ");

  private final String code;
  private final Status status;

  private RegionCode(String code, Status status) {
    this.code = code;
    this.status = status;
  }

  /**
   * Returns the region of an upper-case code.
   *
   * @throws IllegalArgumentException if the code is not one of a known or private-use region
   */
  public static RegionCode forString(String code) {
    checkArgument(WELL_FORMED.matcher(code).matches(), "Ill-formed region code: %s", code);
    if (PRIVATE_USE.matcher(code).matches()) {
      return new RegionCode(code, Status.PRIVATE_USE);
    }
    // ICU answers an alias such as "BU" with its replacement and a split region such as "CS" as
    // deprecated; it throws IllegalArgumentException for an unknown code.
    Region region = Region.getInstance(code);
    return new RegionCode(
        code,
        region.toString().equals(code) && region.getType() != Region.RegionType.DEPRECATED
            ? Status.CANONICAL
            : Status.NON_CANONICAL);
  }

  /** Returns CANONICAL, NON_CANONICAL (an alias or deprecated code) or PRIVATE_USE. */
  public Status getStatus() {
    return status;
  }

  /** Returns whether this code is its own preferred form. */
  public boolean isCanonical() {
    return status != Status.NON_CANONICAL;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof RegionCode && ((RegionCode) obj).code.equals(code);
  }

  @Override
  public int hashCode() {
    return code.hashCode();
  }

  @Override
  public String toString() {
    return code;
  }
}
