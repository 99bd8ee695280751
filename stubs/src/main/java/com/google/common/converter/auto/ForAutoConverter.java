// Replaces the marker of Google's internal converter generator
// (com.google.common.converter.auto.ForAutoConverter).
package com.google.common.converter.auto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a static converter field that a generated {@code AutoConverter_*} class uses for the
 * properties of the field's types.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface ForAutoConverter {}
