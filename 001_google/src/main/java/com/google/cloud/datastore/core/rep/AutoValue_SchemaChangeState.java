/*
 * Immutable pair of a workflow state and an error flag. It is built through a nested Builder whose
 * autoBuild() requires both to have been set and throws IllegalStateException naming any that are
 * missing. toBuilder() copies a value back into a Builder. equals and hashCode use both
 * properties.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoValue_SchemaChangeState extends SchemaChangeState {

  private final WorkflowState workflowState;

  private final boolean error;

  private AutoValue_SchemaChangeState(
      WorkflowState workflowState,
      boolean error) {
    this.workflowState = workflowState;
    this.error = error;
  }

  @Override
  public WorkflowState workflowState() {
    return workflowState;
  }

  @Override
  public boolean error() {
    return error;
  }

  @Override
  public String toString() {
    String workflowStateString = String.valueOf(workflowState);
    boolean error = this.error;
    int capacity = 46
        + workflowStateString.length();
    return new StringBuilder(capacity)
        .append("SchemaChangeState{")
        .append("workflowState=")
        .append(workflowStateString)
        .append(", ")
        .append("error=")
        .append(error)
        .append("}")
        .toString();
  }

  /**
   * Matches any SchemaChangeState through its accessors. workflowState is compared without a null
   * check because the builder never lets it be null.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SchemaChangeState) {
      SchemaChangeState that = (SchemaChangeState) o;
      return this.workflowState.equals(that.workflowState())
          && this.error == that.error();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= workflowState.hashCode();
    h$ *= 1000003;
    // The error flag hashes as 1231 or 1237, as Boolean.hashCode does.
    h$ ^= error ? 1231 : 1237;
    return h$;
  }

  @Override
  public SchemaChangeState.Builder toBuilder() {
    return new AutoValue_SchemaChangeState.Builder(this);
  }

  static final class Builder extends SchemaChangeState.Builder {
    private WorkflowState workflowState;
    /**
     * Boxed so an unset flag is told apart from false; autoBuild() rejects null.
     */
    private Boolean error;
    Builder() {
    }
    private Builder(SchemaChangeState source) {
      this.workflowState = source.workflowState();
      this.error = source.error();
    }
    @Override
    public SchemaChangeState.Builder workflowState(WorkflowState workflowState) {
      if (workflowState == null) {
        throw new NullPointerException("Null workflowState");
      }
      this.workflowState = workflowState;
      return this;
    }
    @Override
    public SchemaChangeState.Builder error(boolean error) {
      this.error = error;
      return this;
    }
    @Override
    SchemaChangeState autoBuild() {
      // Both properties are required. Example: a builder given only workflowState fails with
      // "Missing required properties: error".
      if (this.workflowState == null
          || this.error == null) {
        StringBuilder missing = new StringBuilder();
        if (this.workflowState == null) {
          missing.append(" workflowState");
        }
        if (this.error == null) {
          missing.append(" error");
        }
        String missingString = String.valueOf(missing);
        int capacity = 28 + missingString.length();
        throw new IllegalStateException(
            new StringBuilder(capacity)
                .append("Missing required properties:")
                .append(missingString)
                .toString());
      }
      return new AutoValue_SchemaChangeState(
          this.workflowState,
          this.error);
    }
  }

}
