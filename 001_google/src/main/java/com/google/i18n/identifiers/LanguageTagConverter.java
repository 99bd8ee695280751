package com.google.i18n.identifiers;

/**
 * A converter between {@link LanguageCode} and another form of a language, by way of the BCP 47
 * language tag of both. Codes that do not read as a known language convert to "und".
 */
abstract class LanguageTagConverter<O> implements CodeConverter<LanguageCode, O> {
  /**
   * Returns the language tag of {@code otherCode}.
   *
   * @throws IllegalArgumentException if the code is not of the other form's syntax
   */
  abstract String toTag(O otherCode);

  /** Returns the other form of a canonical language tag. */
  abstract O fromTag(String tag);

  @Override
  public LanguageCode getUnknown() {
    return LanguageCode.UND;
  }

  @Override
  public O toOther(LanguageCode googleCode) {
    return fromTag(googleCode.toString());
  }

  @Override
  public LanguageCode fromOther(O otherCode) {
    try {
      return LanguageCode.forString(toTag(otherCode));
    } catch (IllegalArgumentException e) {
      return getUnknown();
    }
  }

  /** An alias such as "iw" is NON_CANONICAL: its language converts back to another code. */
  @Override
  public Status getStatusFromOther(O otherCode) {
    try {
      toTag(otherCode);
    } catch (IllegalArgumentException e) {
      return Status.ILL_FORMED;
    }
    LanguageCode googleCode = fromOther(otherCode);
    if (googleCode.equals(getUnknown())) {
      return Status.INVALID;
    }
    return toOther(googleCode).equals(otherCode) ? Status.CANONICAL : Status.NON_CANONICAL;
  }

  /** A code that the other form cannot hold in full, such as "en-US" in ISO 639-2, is INVALID. */
  @Override
  public Status getStatus(LanguageCode googleCode) {
    return fromOther(toOther(googleCode)).equals(googleCode) ? Status.CANONICAL : Status.INVALID;
  }
}
