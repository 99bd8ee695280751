package com.google.firebase.rules.eventflow.client.path;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

/** A compiled path pattern (see {@link PathPattern}) that paths are matched against. */
public interface PathMatcher {

  /** The variables that the pattern's captures bind in {@code path}, or null if it does not fit. */
  @Nullable
  PathMatch matches(Path path);

  /** The outcome of a match: the captured variables in the order of the pattern. */
  @AutoValue
  abstract class PathMatch {
    public abstract ImmutableList<Variable> variables();

    public static Builder builder() {
      return new AutoValue_PathMatcher_PathMatch.Builder();
    }

    /** Builder of {@link PathMatch}. */
    @AutoValue.Builder
    public abstract static class Builder {
      public abstract ImmutableList.Builder<Variable> variablesBuilder();

      public abstract PathMatch build();
    }
  }

  /**
   * A captured variable: its name, the index in the path of its first segment and the segments it
   * took (one, or any number for a multi-segment capture).
   */
  @AutoValue
  abstract class Variable {
    public abstract String name();

    public abstract Integer index();

    public abstract Path value();

    public static Variable create(String name, int index, Path value) {
      return new AutoValue_PathMatcher_Variable(name, index, value);
    }
  }
}
