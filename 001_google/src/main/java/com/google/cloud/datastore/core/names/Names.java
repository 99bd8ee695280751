package com.google.cloud.datastore.core.names;

import javax.annotation.Nullable;

/** Rules of the names of kinds and properties. */
public final class Names {

  private static final String RESERVED_AFFIX = "__";

  private Names() {}

  /** Whether the datastore reserves the name for itself: it starts and ends with "__". */
  public static boolean isNameReserved(@Nullable String name) {
    return name != null
        && name.length() >= 2 * RESERVED_AFFIX.length()
        && name.startsWith(RESERVED_AFFIX)
        && name.endsWith(RESERVED_AFFIX);
  }
}
