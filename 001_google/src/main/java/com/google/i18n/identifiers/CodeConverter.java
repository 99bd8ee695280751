package com.google.i18n.identifiers;

import com.google.common.annotations.GwtCompatible;

/**
 * Converts between a google code type {@code G} and another representation {@code O} of the same
 * codes, and tells how well an input of either side is formed.
 */
@GwtCompatible
public interface CodeConverter<G, O> {
  /** How a code stands in its code system. */
  enum Status {
    /** A valid code in its preferred form. */
    CANONICAL,
    /** A valid code that has a preferred replacement (an alias or a deprecated code). */
    NON_CANONICAL,
    /** A code of a range reserved for private use. */
    PRIVATE_USE,
    /** A well-formed code that the code system does not know. */
    INVALID,
    /** A string that does not have the syntax of a code. */
    ILL_FORMED
  }

  /** Returns the other form of {@code googleCode}. */
  O toOther(G googleCode);

  /** Returns the google code of {@code otherCode}, or {@link #getUnknown()} if there is none. */
  G fromOther(O otherCode);

  /** Returns the google code that stands for an unknown code. */
  G getUnknown();

  /** Returns the status of {@code otherCode} in the other code system. */
  Status getStatusFromOther(O otherCode);

  /** Returns the status that {@code googleCode} has in the other code system. */
  Status getStatus(G googleCode);
}
