package com.google.firebase.rules.units;

/** Turns a number literal with a unit suffix, such as {@code 5m}, into a value. */
public interface UnitConverter<T> {
  /** Whether the suffix names a unit of this converter. */
  boolean matches(String suffix);

  /** The value of {@code value} units of {@code suffix}. */
  T convert(long value, String suffix);
}
