/*
 * Keeps a project id and a release id as an immutable value behind the ReleaseReference accessors.
 * Equal pairs give equal hashes, so instances can serve as map keys.
 */
package com.google.firebase.rules.utils;

import org.jspecify.nullness.Nullable;

/**
 * Value class: both fields must be non-null and equality covers exactly these two fields.
 */
final class AutoValue_ResourceNameUtils_ReleaseReference extends ResourceNameUtils.ReleaseReference {

  private final String projectId;

  private final String releaseId;

  AutoValue_ResourceNameUtils_ReleaseReference(
      String projectId,
      String releaseId) {
    // This runs before the releaseId check, so when both are null the exception names projectId.
    if (projectId == null) {
      throw new NullPointerException("Null projectId");
    }
    this.projectId = projectId;
    if (releaseId == null) {
      throw new NullPointerException("Null releaseId");
    }
    this.releaseId = releaseId;
  }

  @Override
  public String projectId() {
    return projectId;
  }

  @Override
  public String releaseId() {
    return releaseId;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares with any ReleaseReference through its accessors rather than its fields.
    if (o instanceof ResourceNameUtils.ReleaseReference) {
      ResourceNameUtils.ReleaseReference that = (ResourceNameUtils.ReleaseReference) o;
      return (this.projectId.equals(that.projectId()))
           && (this.releaseId.equals(that.releaseId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Swapping the two ids usually changes the result, because the running hash is multiplied by
    // 1000003 before each XOR.
    int h = 1;
    h *= 1000003;
    h ^= projectId.hashCode();
    h *= 1000003;
    h ^= releaseId.hashCode();
    return h;
  }

}
