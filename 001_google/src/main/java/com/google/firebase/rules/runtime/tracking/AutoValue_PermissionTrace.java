/*
 * Immutable record of one permission's evaluation: the method it was checked for, its condition
 * expression, an optional error, and the expressions visited with their results. The constructor
 * rejects nulls, so every accessor returns non-null, and equals and hashCode use all four fields.
 */
package com.google.firebase.rules.runtime.tracking;

import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.runtime.common.VisitedExpressionResult;
import com.google.firebase.rules.runtime.v1.Expression;

import java.util.Optional;

import org.jspecify.nullness.Nullable;

final class AutoValue_PermissionTrace extends PermissionTrace {

  private final String method;

  private final Expression permissionBody;

  private final Optional<String> error;

  private final ImmutableList<VisitedExpressionResult> visitedExpressions;

  AutoValue_PermissionTrace(
      String method,
      Expression permissionBody,
      Optional<String> error,
      ImmutableList<VisitedExpressionResult> visitedExpressions) {
    // Each field is checked before it is stored; an absent error must be Optional.empty, never
    // null.
    if (method == null) {
      throw new NullPointerException("Null method");
    }
    this.method = method;
    if (permissionBody == null) {
      throw new NullPointerException("Null permissionBody");
    }
    this.permissionBody = permissionBody;
    if (error == null) {
      throw new NullPointerException("Null error");
    }
    this.error = error;
    if (visitedExpressions == null) {
      throw new NullPointerException("Null visitedExpressions");
    }
    this.visitedExpressions = visitedExpressions;
  }

  @Override
  public String method() {
    return method;
  }

  @Override
  public Expression permissionBody() {
    return permissionBody;
  }

  @Override
  public Optional<String> error() {
    return error;
  }

  @Override
  public ImmutableList<VisitedExpressionResult> visitedExpressions() {
    return visitedExpressions;
  }

  @Override
  public String toString() {
    return "PermissionTrace{"
        + "method=" + method + ", "
        + "permissionBody=" + permissionBody + ", "
        + "error=" + error + ", "
        + "visitedExpressions=" + visitedExpressions
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any PermissionTrace compares equal when its accessors return equal values, not only
    // instances of this class.
    if (o instanceof PermissionTrace) {
      PermissionTrace that = (PermissionTrace) o;
      return this.method.equals(that.method())
          && this.permissionBody.equals(that.permissionBody())
          && this.error.equals(that.error())
          && this.visitedExpressions.equals(that.visitedExpressions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and xors in the next field's hash, in
    // declaration order, so the first step turns 1 into 1000003 before method's hash goes in;
    // swapping field order changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= method.hashCode();
    h$ *= 1000003;
    h$ ^= permissionBody.hashCode();
    h$ *= 1000003;
    h$ ^= error.hashCode();
    h$ *= 1000003;
    h$ ^= visitedExpressions.hashCode();
    return h$;
  }

}
