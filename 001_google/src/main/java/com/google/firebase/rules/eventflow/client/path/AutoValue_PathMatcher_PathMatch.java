/*
 * Immutable value class for a path match result, holding the list of matched variables and giving
 * value-based equality, hashing and a string form. The nested Builder gathers variables in a
 * lazily created list builder and freezes them when build is called.
 */
package com.google.firebase.rules.eventflow.client.path;

import com.google.common.collect.ImmutableList;

import org.jspecify.nullness.Nullable;

final class AutoValue_PathMatcher_PathMatch extends PathMatcher.PathMatch {

  private final ImmutableList<PathMatcher.Variable> variables;

  private AutoValue_PathMatcher_PathMatch(
      ImmutableList<PathMatcher.Variable> variables) {
    this.variables = variables;
  }

  @Override
  public ImmutableList<PathMatcher.Variable> variables() {
    return variables;
  }

  @Override
  public String toString() {
    String variablesString = String.valueOf(variables);
    // The 21 extra characters are the fixed text "PathMatch{variables=}".
    return new StringBuilder(21 + String.valueOf(variablesString).length())
        .append("PathMatch")
        .append("{")
        .append("variables=")
        .append(variablesString)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Equality accepts any PathMatch implementation and compares the variable lists in order, so
    // the same variables in a different order are not equal.
    if (o instanceof PathMatcher.PathMatch) {
      PathMatcher.PathMatch that = (PathMatcher.PathMatch) o;
      return this.variables.equals(that.variables());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Seeded with 1, multiplied by 1000003, then XORed with the list hash, wrapping on int
    // overflow.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= variables.hashCode();
    return h$;
  }

  static final class Builder extends PathMatcher.PathMatch.Builder {
    private ImmutableList<PathMatcher.Variable> variables;
    private ImmutableList.Builder<PathMatcher.Variable> variablesBuilder$;
    Builder() {
    }
    @Override
    public ImmutableList.Builder<PathMatcher.Variable> variablesBuilder() {
      // Lazily created, so repeated calls keep adding to the same list builder.
      if (variablesBuilder$ == null) {
        variablesBuilder$ = ImmutableList.builder();
      }
      return variablesBuilder$;
    }
    @Override
    public PathMatcher.PathMatch build() {
      // Variables added through the builder are used. If none were added, the match has an empty
      // list, never null.
      if (variablesBuilder$ != null) {
        this.variables = variablesBuilder$.build();
      } else if (this.variables == null) {
        this.variables = ImmutableList.of();
      }
      return new AutoValue_PathMatcher_PathMatch(
          this.variables);
    }
  }

}
