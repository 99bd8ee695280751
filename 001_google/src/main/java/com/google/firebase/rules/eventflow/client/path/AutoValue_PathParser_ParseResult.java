/*
 * Immutable value class pairing the nodes produced by the path parser with the parse errors it
 * reported. Both lists are required non-null at construction, and equality, hashing and the string
 * form cover both lists.
 */
package com.google.firebase.rules.eventflow.client.path;

import com.google.common.collect.ImmutableList;

import org.jspecify.nullness.Nullable;

final class AutoValue_PathParser_ParseResult extends PathParser.ParseResult {

  private final ImmutableList<PathParser.PathNode> pathNodes;
  private final ImmutableList<PathParser.ParseError> errors;

  AutoValue_PathParser_ParseResult(
      ImmutableList<PathParser.PathNode> pathNodes,
      ImmutableList<PathParser.ParseError> errors) {
    // Each list is checked before it is stored, so a null argument throws NullPointerException
    // naming that field.
    if (pathNodes == null) {
      throw new NullPointerException("Null pathNodes");
    }
    this.pathNodes = pathNodes;
    if (errors == null) {
      throw new NullPointerException("Null errors");
    }
    this.errors = errors;
  }

  @Override
  public ImmutableList<PathParser.PathNode> pathNodes() {
    return pathNodes;
  }

  @Override
  public ImmutableList<PathParser.ParseError> errors() {
    return errors;
  }

  @Override
  public String toString() {
    // The 32 extra characters are the fixed text "ParseResult{pathNodes=, errors=}".
    return new StringBuilder(32 + String.valueOf(pathNodes).length()
            + String.valueOf(errors).length())
        .append("ParseResult")
        .append("{")
        .append("pathNodes=")
        .append(pathNodes)
        .append(", ")
        .append("errors=")
        .append(errors)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PathParser.ParseResult) {
      PathParser.ParseResult that = (PathParser.ParseResult) o;
      // Two results are equal only when both the node list and the error list match in order.
      return this.pathNodes.equals(that.pathNodes())
          && this.errors.equals(that.errors());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Node list hash first, then error list hash, each folded in by multiplying by 1000003 and
    // XORing.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= pathNodes.hashCode();
    h$ *= 1000003;
    h$ ^= errors.hashCode();
    return h$;
  }

}
