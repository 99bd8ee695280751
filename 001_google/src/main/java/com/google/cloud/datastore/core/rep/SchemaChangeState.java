package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;

/** The workflow state of a schema element, and whether its last change failed. */
@AutoValue
public abstract class SchemaChangeState {

  public abstract WorkflowState workflowState();

  public abstract boolean error();

  public abstract Builder toBuilder();

  /** The state without error. */
  public static SchemaChangeState of(WorkflowState workflowState) {
    return builder().workflowState(workflowState).build();
  }

  public static Builder builder() {
    return new AutoValue_SchemaChangeState.Builder().error(false);
  }

  /** A builder of {@link SchemaChangeState}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder workflowState(WorkflowState workflowState);

    public abstract Builder error(boolean error);

    abstract SchemaChangeState autoBuild();

    public SchemaChangeState build() {
      return autoBuild();
    }
  }
}
