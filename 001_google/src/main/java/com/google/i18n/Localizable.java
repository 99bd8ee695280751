package com.google.i18n;

import java.util.Locale;

/** A text that can be rendered in any locale. */
public interface Localizable {
  /** Returns the text in {@code locale}. */
  String toString(Locale locale);
}
