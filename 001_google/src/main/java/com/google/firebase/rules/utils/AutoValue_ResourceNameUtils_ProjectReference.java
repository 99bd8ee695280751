/*
 * Keeps one project id as an immutable value behind the ProjectReference accessor, and refuses
 * null when built.
 */
package com.google.firebase.rules.utils;

import org.jspecify.nullness.Nullable;

/**
 * Value class: the field must be non-null and equality covers exactly it.
 */
final class AutoValue_ResourceNameUtils_ProjectReference extends ResourceNameUtils.ProjectReference {

  private final String projectId;

  AutoValue_ResourceNameUtils_ProjectReference(
      String projectId) {
    if (projectId == null) {
      throw new NullPointerException("Null projectId");
    }
    this.projectId = projectId;
  }

  @Override
  public String projectId() {
    return projectId;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any ProjectReference qualifies, not just instances of this class, and is compared through
    // projectId().
    if (o instanceof ResourceNameUtils.ProjectReference) {
      ResourceNameUtils.ProjectReference that = (ResourceNameUtils.ProjectReference) o;
      return (this.projectId.equals(that.projectId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The result is 1000003 XOR the id's hash: for the id "a", whose hash is 97, that is 1000003 ^
    // 97.
    int h = 1;
    h *= 1000003;
    h ^= projectId.hashCode();
    return h;
  }

}
