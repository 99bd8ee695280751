/*
 * Keeps a project id and a flow id as an immutable value behind the FlowReference accessors, and
 * refuses null for either when built.
 */
package com.google.firebase.rules.utils;

import org.jspecify.nullness.Nullable;

/**
 * Value class: both fields must be non-null and equality covers exactly these two fields.
 */
final class AutoValue_ResourceNameUtils_FlowReference extends ResourceNameUtils.FlowReference {

  private final String projectId;

  private final String flowId;

  AutoValue_ResourceNameUtils_FlowReference(
      String projectId,
      String flowId) {
    // This check runs first, so when both arguments are null the exception names projectId.
    if (projectId == null) {
      throw new NullPointerException("Null projectId");
    }
    this.projectId = projectId;
    if (flowId == null) {
      throw new NullPointerException("Null flowId");
    }
    this.flowId = flowId;
  }

  @Override
  public String projectId() {
    return projectId;
  }

  @Override
  public String flowId() {
    return flowId;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any FlowReference qualifies and is compared through its accessors, so another subclass with
    // equal ids counts as equal.
    if (o instanceof ResourceNameUtils.FlowReference) {
      ResourceNameUtils.FlowReference that = (ResourceNameUtils.FlowReference) o;
      return (this.projectId.equals(that.projectId()))
           && (this.flowId.equals(that.flowId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplying by 1000003 before each XOR makes the order of the fields matter, and the int
    // arithmetic wraps on overflow.
    int h = 1;
    h *= 1000003;
    h ^= projectId.hashCode();
    h *= 1000003;
    h ^= flowId.hashCode();
    return h;
  }

}
