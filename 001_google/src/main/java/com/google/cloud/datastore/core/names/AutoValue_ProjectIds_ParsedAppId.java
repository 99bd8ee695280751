/*
 * Immutable holder for the partition, optional metadata replica number and project id that
 * ProjectIds.parseAppId extracts from an app id. It rejects a null partition or project id when
 * constructed, and gives value-based equality, hashing and string form.
 */
package com.google.cloud.datastore.core.names;

import javax.annotation.Nullable;

final class AutoValue_ProjectIds_ParsedAppId extends ProjectIds.ParsedAppId {

  private final String partitionId;
  private final Integer metadata;
  private final String projectId;

  AutoValue_ProjectIds_ParsedAppId(
      String partitionId,
      @Nullable Integer metadata,
      String projectId) {
    // parseAppId passes an empty partition rather than null when the app id has no '~'.
    if (partitionId == null) {
      throw new NullPointerException("Null partitionId");
    }
    this.partitionId = partitionId;
    // Null unless the project id had the metadata prefix and suffix.
    this.metadata = metadata;
    if (projectId == null) {
      throw new NullPointerException("Null projectId");
    }
    this.projectId = projectId;
  }

  @Override
  public String partitionId() {
    return partitionId;
  }

  @Nullable
  @Override
  public Integer metadata() {
    return metadata;
  }

  @Override
  public String projectId() {
    return projectId;
  }

  @Override
  public String toString() {
    return "ParsedAppId{"
        + "partitionId=" + partitionId + ", "
        + "metadata=" + metadata + ", "
        + "projectId=" + projectId
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the other object's accessors, so any ParsedAppId subclass with equal values
    // counts as equal.
    if (o instanceof ProjectIds.ParsedAppId) {
      ProjectIds.ParsedAppId that = (ProjectIds.ParsedAppId) o;
      return this.partitionId.equals(that.partitionId())
          && (this.metadata == null ? that.metadata() == null : this.metadata.equals(that.metadata()))
          && this.projectId.equals(that.projectId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field's hash is mixed in by multiplying by 1000003 and then XOR-ing; null metadata
    // contributes 0, matching equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= partitionId.hashCode();
    h$ *= 1000003;
    h$ ^= (metadata == null) ? 0 : metadata.hashCode();
    h$ *= 1000003;
    h$ ^= projectId.hashCode();
    return h$;
  }

}
