/*
 * Represents a path segment that captures a variable, pairing a required variable name with an
 * optional bound string. Instances come only from the nested Builder, whose build step checks that
 * the name is set before it calls the private constructor. The bound value may stay null, and
 * equals and hashCode treat null as its own comparable state.
 */
package com.google.firebase.rules.runtime.impl.types.value;

import javax.annotation.Nullable;

final class AutoValue_PathSegmentValue_CaptureValue extends PathSegmentValue.CaptureValue {

  private final String variableName;
  private final String boundValue;

  private AutoValue_PathSegmentValue_CaptureValue(
      final String variableName,
      @Nullable final String boundValue) {
    this.variableName = variableName;
    this.boundValue = boundValue;
  }

  @Override
  public String variableName() {
    return variableName;
  }

  @Override
  @Nullable
  public String boundValue() {
    return boundValue;
  }

  @Override
  public String toString() {
    return "CaptureValue{"
        + "variableName=" + variableName() + ", "
        + "boundValue=" + boundValue()
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PathSegmentValue.CaptureValue) {
      PathSegmentValue.CaptureValue that = (PathSegmentValue.CaptureValue) o;
      // The name is compared directly because build guarantees it is non-null. The bound value
      // needs a null-aware comparison, so two unbound captures with the same name are equal.
      return this.variableName.equals(that.variableName())
          && (this.boundValue == null ? that.boundValue() == null : this.boundValue.equals(that.boundValue()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= variableName.hashCode();
    h$ *= 1000003;
    // A null bound value contributes 0, so an unbound capture hashes to (1000003 ^ nameHash) *
    // 1000003.
    h$ ^= (boundValue == null) ? 0 : boundValue.hashCode();
    return h$;
  }

  static final class Builder extends PathSegmentValue.CaptureValue.Builder {
    private String variableName;
    private String boundValue;
    Builder() {
    }
    @Override
    public PathSegmentValue.CaptureValue.Builder setVariableName(final String variableName) {
      if (variableName == null) {
        throw new NullPointerException("Null variableName");
      }
      this.variableName = variableName;
      return this;
    }
    @Override
    public PathSegmentValue.CaptureValue.Builder setBoundValue(@Nullable final String boundValue) {
      this.boundValue = boundValue;
      return this;
    }
    @Override
    public PathSegmentValue.CaptureValue build() {
      // setVariableName rejects null, so a null here only means the setter was never called.
      if (this.variableName == null) {
        String missing = " variableName";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PathSegmentValue_CaptureValue(this.variableName, this.boundValue);
    }
  }
}
