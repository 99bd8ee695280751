/*
 * Immutable value type for one composite index, holding an index definition, a numeric id and a
 * storage version, plus a state and an update time set through the builder inherited from
 * SchemaElement. Each with* method goes through toBuilder and returns a new instance, leaving the
 * receiver unchanged. writing() reads the workflow state nested in state() to decide whether
 * mutations maintain the index. STATE_FILTER_VISIBILITY tells which workflow states each state
 * filter admits.
 */
package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.admininternal.Filter;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;

import java.time.Instant;

import javax.annotation.Nullable;

@AutoValue
public abstract class CompositeIndex implements SchemaElement<CompositeIndex, CompositeIndex.Builder> {

  @Deprecated
  public enum State {
    ENABLING,
    ENABLED,
    DELETING,
    DISABLING,
    @Deprecated
    DISABLED,
    ERROR,
    CREATED,
    NON_SERVING;
  }

  /**
   * Each filter maps to the workflow states it admits: USER_VISIBLE admits three, SHOW_NON_SERVING
   * adds NON_SERVING for four, and both ALL and STATE_FILTER_UNSPECIFIED admit every WorkflowState
   * value, so an unspecified filter behaves like ALL.
   */
  public static final ImmutableMultimap<Filter.StateFilter, WorkflowState> STATE_FILTER_VISIBILITY =
      new ImmutableMultimap.Builder<Filter.StateFilter, WorkflowState>()
          .putAll(
              Filter.StateFilter.USER_VISIBLE,
              WorkflowState.CREATED,
              WorkflowState.ENABLING,
              WorkflowState.SERVING)
          .putAll(
              Filter.StateFilter.SHOW_NON_SERVING,
              WorkflowState.CREATED,
              WorkflowState.ENABLING,
              WorkflowState.SERVING,
              WorkflowState.NON_SERVING)
          .putAll(Filter.StateFilter.ALL, WorkflowState.values())
          .putAll(Filter.StateFilter.STATE_FILTER_UNSPECIFIED, WorkflowState.values())
          .build();

  /**
   * CREATED is not in this set, so an index in CREATED is listed under USER_VISIBLE yet reports
   * writing() false; ENABLING, SERVING and NON_SERVING report true.
   */
  private static final ImmutableSet<WorkflowState> WRITING_STATES =
      ImmutableSet.of(WorkflowState.ENABLING, WorkflowState.SERVING, WorkflowState.NON_SERVING);

  // ---------------------------------------------------------------------------------------------
  // Stored-properties
  // ---------------------------------------------------------------------------------------------

  public abstract IndexDef definition();

  /** Kind of the indexed entities, taken from the index definition. */
  @Override
  @Nullable
  public String kind() {
    // Passes through the definition's kind unchanged, so it is null whenever the definition's kind
    // is null.
    return definition().kind();
  }

  /** Identifier of the index. */
  public abstract long id();

  /** Returns true if this composite index should be written to while processing mutations. */
  public boolean writing() {
    // The lookup uses the workflow state nested inside state(), not the deprecated State enum
    // above.
    return WRITING_STATES.contains(state().workflowState());
  }

  /** Storage format of the index; new builders default to {@link StorageVersion#V1}. */
  public abstract StorageVersion storageVersion();

  public enum StorageVersion {
    V1,
    V2,
  }

  /**
   * Since it rebuilds from toBuilder, every other property, including state and update time,
   * carries over unchanged.
   */
  public CompositeIndex withId(long id) {
    return toBuilder().id(id).build();
  }

  @VisibleForTesting
  public CompositeIndex withDefinition(IndexDef indexDef) {
    return toBuilder().definition(indexDef).build();
  }

  @VisibleForTesting
  public CompositeIndex withStorageVersion(StorageVersion storageVersion) {
    return toBuilder().storageVersion(storageVersion).build();
  }

  @VisibleForTesting
  public CompositeIndex withState(SchemaChangeState state) {
    return toBuilder().state(state).build();
  }

  @VisibleForTesting
  public CompositeIndex withUpdateTime(Instant updateTime) {
    return toBuilder().updateTime(updateTime).build();
  }

  public CompositeIndex withoutUpdateTime() {
    // Returns a copy with no update time; the receiver keeps its own value.
    return toBuilder().updateTime((Instant) null).build();
  }

  // ---------------------------------------------------------------------------------------------
  // Builder
  // ---------------------------------------------------------------------------------------------

  public static Builder builder() {
    // Presets V1 because build() rejects an unset non-nullable property; a later storageVersion
    // call on the returned builder overrides it.
    return new AutoValue_CompositeIndex.Builder().storageVersion(StorageVersion.V1);
  }

  @AutoValue.Builder
  public abstract static class Builder
      implements SchemaElement.Builder<CompositeIndex, CompositeIndex.Builder> {

    public abstract Builder definition(IndexDef indexDef);

    public abstract Builder id(long id);

    public abstract Builder storageVersion(StorageVersion storageVersion);

    @Override
    public abstract CompositeIndex build();
  }
}
