/*
 * Immutable value pairing a project id and a release id, neither of which may be null; two
 * references are equal when both ids match, and the hash mixes both ids.
 */
package com.google.firebase.rules.utils;

import org.jspecify.nullness.Nullable;

final class AutoValue_ResourceNameUtils_IamReleaseReference extends ResourceNameUtils.IamReleaseReference {

  private final String projectId;

  private final String releaseId;

  AutoValue_ResourceNameUtils_IamReleaseReference(
      String projectId,
      String releaseId) {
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
    // Compares through the accessor methods, so it can equal any IamReleaseReference, not only
    // this class.
    if (o instanceof ResourceNameUtils.IamReleaseReference) {
      ResourceNameUtils.IamReleaseReference that = (ResourceNameUtils.IamReleaseReference) o;
      return (this.projectId.equals(that.projectId()))
           && (this.releaseId.equals(that.releaseId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each field's hash in turn, so swapping the two ids usually
    // changes the result.
    int h = 1;
    h *= 1000003;
    h ^= projectId.hashCode();
    h *= 1000003;
    h ^= releaseId.hashCode();
    return h;
  }

}
