package com.google.firebase.rules.runtime.common;

import com.google.common.base.Ascii;
import com.google.firebase.rules.runtime.v1.ExpressionValue.KindCase;

/** Names of the kinds of value as the language writes them. */
public final class KindCaseHelper {
  private KindCaseHelper() {}

  /** The kind's type name, e.g. {@code int} or {@code map_diff}; {@code null} for null. */
  public static String kindToString(KindCase kind) {
    return Ascii.toLowerCase(kind.name().replaceFirst("_VALUE$", ""));
  }
}
