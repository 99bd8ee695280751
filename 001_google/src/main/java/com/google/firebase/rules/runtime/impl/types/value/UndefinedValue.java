package com.google.firebase.rules.runtime.impl.types.value;

import com.google.auto.value.AutoValue;
import com.google.firebase.rules.v1.SourcePosition;

/** The value of an expression that failed: where, and why. */
@AutoValue
public abstract class UndefinedValue {
  public abstract SourcePosition sourcePosition();

  public abstract String causeMessage();

  /** Builder of {@link UndefinedValue}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder setSourcePosition(SourcePosition sourcePosition);

    public abstract Builder setCauseMessage(String causeMessage);

    public abstract UndefinedValue build();
  }
}
