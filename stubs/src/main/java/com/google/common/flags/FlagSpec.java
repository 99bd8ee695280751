// Replaces the declaration annotation of Google's internal command-line flags
// (com.google.common.flags.FlagSpec).
package com.google.common.flags;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names and describes the {@link Flag} held by the annotated field. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FlagSpec {
  String name();

  String help();
}
