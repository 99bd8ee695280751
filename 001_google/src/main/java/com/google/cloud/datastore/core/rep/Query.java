package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * A query of a partition: the entities of a kind (or of every kind), under an ancestor, that meet a
 * condition, in an order, from a start to an end cursor, after an offset and up to a limit.
 */
@AutoValue
public abstract class Query {

  /** Whose rules the query follows. */
  public enum Semantics {
    DATASTORE,
    FIRESTORE
  }

  public abstract QueryScope scope();

  public abstract Semantics semantics();

  /** The kind of the entities, or null for every kind. */
  @Nullable
  public abstract String kind();

  /** The entity whose descendants are queried, or null for the whole partition. */
  @Nullable
  public abstract EntityRef ancestor();

  /** Whether only the children of the ancestor (or the root entities) are queried. */
  public abstract boolean isShallow();

  @Nullable
  public abstract Condition condition();

  public abstract ImmutableList<PropertyPathWithDirection> orderBy();

  /** The properties whose distinct values the results have, empty for all results. */
  public abstract ImmutableList<PropertyPath> groupBy();

  /** The properties the results hold, empty for whole entities. */
  public abstract ImmutableList<PropertyPath> projection();

  public abstract boolean selectOnlyKeys();

  public abstract boolean allowDuplicateResults();

  @Nullable
  public abstract Cursor startCursor();

  @Nullable
  public abstract Cursor endCursor();

  public abstract int offset();

  @Nullable
  public abstract Integer limit();

  public abstract PropertyMask propertyMask();

  /** Where a query resumed from a token continues, or null. */
  @Nullable
  public abstract Cursor resumeCursor();

  public abstract Builder toBuilder();

  /**
   * A builder of Datastore semantics without conditions, orders, projection or grouping, from the
   * start, with full entities; the scope defaults to that of {@link QueryScope#builder()}. Whether
   * the query is shallow must be set.
   */
  public static Builder builder() {
    return new AutoValue_Query.Builder()
        .semantics(Semantics.DATASTORE)
        .orderBy(ImmutableList.of())
        .groupBy(ImmutableList.of())
        .projection(ImmutableList.of())
        .selectOnlyKeys(false)
        .allowDuplicateResults(false)
        .offset(0)
        .propertyMask(PropertyMask.FULL);
  }

  /** A builder of {@link Query}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder scope(QueryScope scope);

    public abstract QueryScope.Builder scopeBuilder();

    public abstract Builder semantics(Semantics semantics);

    public abstract Builder kind(@Nullable String kind);

    public abstract Builder ancestor(@Nullable EntityRef ancestor);

    @Nullable
    public abstract EntityRef ancestor();

    public abstract Builder isShallow(boolean isShallow);

    /** Empty until set. */
    public abstract Optional<Boolean> isShallow();

    public abstract Builder condition(@Nullable Condition condition);

    @Nullable
    protected abstract Condition condition();

    public abstract Builder orderBy(ImmutableList<PropertyPathWithDirection> orderBy);

    public abstract Builder groupBy(ImmutableList<PropertyPath> groupBy);

    public abstract Builder projection(ImmutableList<PropertyPath> projection);

    public abstract Builder selectOnlyKeys(boolean selectOnlyKeys);

    public abstract Builder allowDuplicateResults(boolean allowDuplicateResults);

    public abstract Builder startCursor(@Nullable Cursor startCursor);

    public abstract Builder endCursor(Cursor endCursor);

    public abstract Builder offset(int offset);

    public abstract Builder limit(Integer limit);

    public abstract Builder propertyMask(PropertyMask propertyMask);

    public abstract Builder resumeCursor(Cursor resumeCursor);

    public abstract Query build();
  }
}
