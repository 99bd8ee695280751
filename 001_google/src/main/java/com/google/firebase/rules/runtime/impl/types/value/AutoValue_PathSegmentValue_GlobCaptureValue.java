/*
 * Represents a path segment that captures a variable, pairing a required variable name with an
 * optional PathValue binding, so the binding is a list of segments rather than one string. The
 * private constructor is reached only from Builder.build, which requires the name. The binding may
 * remain null, and equality and hashing handle that case explicitly.
 */
package com.google.firebase.rules.runtime.impl.types.value;

import javax.annotation.Nullable;

final class AutoValue_PathSegmentValue_GlobCaptureValue extends PathSegmentValue.GlobCaptureValue {

  private final String variableName;
  private final PathValue boundValue;

  private AutoValue_PathSegmentValue_GlobCaptureValue(
      final String variableName,
      @Nullable final PathValue boundValue) {
    this.variableName = variableName;
    this.boundValue = boundValue;
  }

  @Override
  public String variableName() {
    return variableName;
  }

  @Override
  @Nullable
  public PathValue boundValue() {
    return boundValue;
  }

  @Override
  public String toString() {
    return "GlobCaptureValue{"
        + "variableName=" + variableName() + ", "
        + "boundValue=" + boundValue()
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PathSegmentValue.GlobCaptureValue) {
      PathSegmentValue.GlobCaptureValue that = (PathSegmentValue.GlobCaptureValue) o;
      // Bound paths compare through PathValue equality, which checks the segment lists element by
      // element. A null binding equals only another null binding.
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
    // A null binding hashes as 0, which keeps the hash consistent with the null-aware equals
    // above.
    h$ ^= (boundValue == null) ? 0 : boundValue.hashCode();
    return h$;
  }

  static final class Builder extends PathSegmentValue.GlobCaptureValue.Builder {
    private String variableName;
    private PathValue boundValue;
    Builder() {
    }
    @Override
    public PathSegmentValue.GlobCaptureValue.Builder setVariableName(final String variableName) {
      if (variableName == null) {
        throw new NullPointerException("Null variableName");
      }
      this.variableName = variableName;
      return this;
    }
    @Override
    public PathSegmentValue.GlobCaptureValue.Builder setBoundValue(@Nullable final PathValue boundValue) {
      this.boundValue = boundValue;
      return this;
    }
    @Override
    public PathSegmentValue.GlobCaptureValue build() {
      // With no name set, the message reads "Missing required properties: variableName".
      if (this.variableName == null) {
        String missing = " variableName";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PathSegmentValue_GlobCaptureValue(this.variableName, this.boundValue);
    }
  }
}
