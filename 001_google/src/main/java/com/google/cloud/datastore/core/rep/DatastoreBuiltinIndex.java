package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;

import java.time.Instant;

import javax.annotation.Nullable;

@AutoValue
public abstract class DatastoreBuiltinIndex
    implements SchemaElement<DatastoreBuiltinIndex, DatastoreBuiltinIndex.Builder> {

  /** Identifies one of the applied builtin indexes. */
  public enum Mode {
    /** Represents the "__key__" builtin index on Entities. */
    KIND(-1),
    /** Represents the auto-generated ascending indexes for top-level property. */
    ASC(-2),
    /** Represents the auto-generated descending indexes for top-level property. */
    DESC(-3),
    /** Represents the auto-generated kind-parent index for kind. */
    KIND_PARENT(-15),
    /** Represents a builtin scatter index for a namespace. */
    NAMESPACE_SCATTER(-16),
    /** Represents a builtin scatter index for a database. */
    DATABASE_SCATTER(-17),
    /** Represents a builtin kind-across-namespace index. */
    KIND_ACROSS_NAMESPACE_SCATTER(-18),
    /** Represents a builtin kind scatter index. */
    KIND_SCATTER(-19);

    /** The index id that is used for the applied index. */
    public final long appliedIndexId;

    /**
     * The enum's negative ids double as map keys; two modes sharing an id would make
     * ImmutableMap.builder().build() throw when the class initializes.
     */
    private static final ImmutableMap<Long, Mode> APPLIED_INDEX_ID_TO_MODE;

    static {
      ImmutableMap.Builder<Long, Mode> appliedIndexIdToMapBuilder = ImmutableMap.builder();
      for (Mode mode : Mode.values()) {
        appliedIndexIdToMapBuilder.put(mode.appliedIndexId, mode);
      }
      APPLIED_INDEX_ID_TO_MODE = appliedIndexIdToMapBuilder.build();
    }

    Mode(long appliedIndexId) {
      this.appliedIndexId = appliedIndexId;
    }

    /**
     * Returns the Mode that corresponds to the given applied index with 'appliedIndexId', or null.
     */
    @Nullable
    public static Mode fromAppliedIndexId(long appliedIndexId) {
      // Any id not listed in the enum, including positive ids, yields null rather than throwing.
      return APPLIED_INDEX_ID_TO_MODE.get(appliedIndexId);
    }
  }

  public abstract Mode mode();

  /**
   * Builtin indexes are not tied to one kind, so this is always null.
   */
  @Override
  @Nullable
  public String kind() {
    return null;
  }

  /** Returns the WorkflowState for this BuiltinIndex, convenience for 'state().workflowState()'. */
  public WorkflowState workflowState() {
    return state().workflowState();
  }

  /** Returns a new instance of BuiltinIndex with the given state. */
  public static DatastoreBuiltinIndex create(Mode mode, WorkflowState workflowState) {
    // The update time is left null when it is not known.
    return create(mode, workflowState, null);
  }

  /**
   * Returns a new instance of BuiltinIndex with the given state and updateTime.
   *
   * @param workflowState The current workflow state of the index.
   * @param updateTime Timestamp when the state was last changed.
   */
  public static DatastoreBuiltinIndex create(Mode mode, WorkflowState workflowState,
      @Nullable Instant updateTime) {
    return builder()
        .mode(mode)
        .workflowState(workflowState)
        .updateTime(updateTime)
        .build();
  }

  /** Returns a new instance of BuiltinIndex with workflow state set to SERVING. */
  public static DatastoreBuiltinIndex serving(Mode mode) {
    // No update time is set, so it stays at the builder's default.
    return builder().mode(mode).workflowState(WorkflowState.SERVING).build();
  }

  /**
   * Returns a new instance of BuiltinIndex with workflow state set to SERVING.
   *
   * @param updateTime Timestamp when the state was last changed.
   */
  public static DatastoreBuiltinIndex serving(Mode mode, Instant updateTime) {
    return builder()
        .mode(mode)
        .workflowState(WorkflowState.SERVING)
        .updateTime(updateTime)
        .build();
  }

  /** Returns a new instance of BuiltinIndex with workflow state set to ENABLING. */
  public static DatastoreBuiltinIndex enabling(Mode mode) {
    return builder().mode(mode).workflowState(WorkflowState.ENABLING).build();
  }

  /** Returns a new instance of Builder. */
  public static Builder builder() {
    return new AutoValue_DatastoreBuiltinIndex.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder
      implements SchemaElement.Builder<DatastoreBuiltinIndex, Builder> {
    public abstract Builder mode(Mode mode);

    /** Sets the 'state' of this BuiltinIndex. */
    public Builder workflowState(WorkflowState state) {
      // Wraps the bare workflow state in a SchemaChangeState; callers only choose the workflow
      // state here.
      return state(SchemaChangeState.of(state));
    }

    @Override
    public abstract DatastoreBuiltinIndex build();
  }

}
