package com.google.firebase.rules.runtime.impl.types.value;

import com.google.auto.value.AutoOneOf;
import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

/** A segment of a path: a name, or a capture of one segment or of many. */
@AutoOneOf(PathSegmentValue.Kind.class)
public abstract class PathSegmentValue {
  /** The kinds of segment. */
  public enum Kind {
    SIMPLE,
    CAPTURE,
    GLOB_CAPTURE
  }

  public abstract Kind getKind();

  public abstract String simple();

  public abstract CaptureValue capture();

  public abstract GlobCaptureValue globCapture();

  /** A capture of one segment, with the segment once bound. */
  @AutoValue
  public abstract static class CaptureValue {
    public abstract String variableName();

    @Nullable
    public abstract String boundValue();

    /** Builder of {@link CaptureValue}. */
    @AutoValue.Builder
    public abstract static class Builder {
      public abstract Builder setVariableName(String variableName);

      public abstract Builder setBoundValue(@Nullable String boundValue);

      public abstract CaptureValue build();
    }
  }

  /** A capture of any number of segments, with the segments once bound. */
  @AutoValue
  public abstract static class GlobCaptureValue {
    public abstract String variableName();

    @Nullable
    public abstract PathValue boundValue();

    /** Builder of {@link GlobCaptureValue}. */
    @AutoValue.Builder
    public abstract static class Builder {
      public abstract Builder setVariableName(String variableName);

      public abstract Builder setBoundValue(@Nullable PathValue boundValue);

      public abstract GlobCaptureValue build();
    }
  }
}
