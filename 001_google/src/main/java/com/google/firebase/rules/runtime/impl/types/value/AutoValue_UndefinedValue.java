/*
 * Carries the SourcePosition and cause message attached to an UndefinedValue. The nested Builder
 * is the only path to an instance. Both setters reject null immediately, and build will not
 * proceed until both have been supplied, so every instance has a position and a message.
 */
package com.google.firebase.rules.runtime.impl.types.value;

import com.google.firebase.rules.v1.SourcePosition;

import org.jspecify.nullness.Nullable;

final class AutoValue_UndefinedValue extends UndefinedValue {

  private final SourcePosition sourcePosition;
  private final String causeMessage;

  private AutoValue_UndefinedValue(
      final SourcePosition sourcePosition,
      final String causeMessage) {
    this.sourcePosition = sourcePosition;
    this.causeMessage = causeMessage;
  }

  @Override
  public SourcePosition sourcePosition() {
    return sourcePosition;
  }

  @Override
  public String causeMessage() {
    return causeMessage;
  }

  @Override
  public String toString() {
    return "UndefinedValue{"
        + "sourcePosition=" + sourcePosition() + ", "
        + "causeMessage=" + causeMessage()
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UndefinedValue) {
      UndefinedValue that = (UndefinedValue) o;
      // Two values are equal only when both the position and the message match, so the same cause
      // at different source positions stays distinct.
      return this.sourcePosition.equals(that.sourcePosition())
          && this.causeMessage.equals(that.causeMessage());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= sourcePosition.hashCode();
    h$ *= 1000003;
    // For position hash p and message hash m the result is ((1000003 ^ p) * 1000003) ^ m, computed
    // with int wraparound.
    h$ ^= causeMessage.hashCode();
    return h$;
  }

  static final class Builder extends UndefinedValue.Builder {
    private SourcePosition sourcePosition;
    private String causeMessage;
    Builder() {
    }
    @Override
    public UndefinedValue.Builder setSourcePosition(final SourcePosition sourcePosition) {
      if (sourcePosition == null) {
        throw new NullPointerException("Null sourcePosition");
      }
      this.sourcePosition = sourcePosition;
      return this;
    }
    @Override
    public UndefinedValue.Builder setCauseMessage(final String causeMessage) {
      if (causeMessage == null) {
        throw new NullPointerException("Null causeMessage");
      }
      this.causeMessage = causeMessage;
      return this;
    }
    @Override
    public UndefinedValue build() {
      // This branch is reached only when a setter was skipped, because the setters already reject
      // explicit nulls.
      if (this.sourcePosition == null
          || this.causeMessage == null) {
        StringBuilder missing = new StringBuilder();
        if (this.sourcePosition == null) {
          missing.append(" sourcePosition");
        }
        // If only the position was set, the message reads "Missing required properties:
        // causeMessage".
        if (this.causeMessage == null) {
          missing.append(" causeMessage");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UndefinedValue(
          this.sourcePosition,
          this.causeMessage);
    }
  }
}
