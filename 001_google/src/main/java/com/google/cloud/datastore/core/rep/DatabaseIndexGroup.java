/*
 * Immutable per-database index bundle that holds the composite indexes both as a multiset and
 * keyed by id, the database's IndexConfiguration, and a kind-to-KindIndexGroup map. Every public
 * create overload funnels into the private create, which derives the per-kind map from the
 * composite indexes once. kindIndexGroup reads that map and builds a group with no composite
 * indexes for a kind that has none. Reserved kind names get a fixed trio of built-in indexes and
 * no field configuration.
 */
package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.names.Names;
import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.ListMultimap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/** All indexes and index configuration for one database. */
@AutoValue
public abstract class DatabaseIndexGroup {

  /** Commonly referenced index groups */
  public static final DatabaseIndexGroup NO_INDEXES =
      create(ImmutableMultiset.of(), ImmutableMultiset.of(), FieldConfiguration.EMPTY);

  /**
   * No composite indexes, the KIND, ASC and DESC built-ins all SERVING, and an empty field
   * configuration.
   */
  public static final DatabaseIndexGroup METADATA_INDEXES =
      create(
          ImmutableMultiset.of(),
          ImmutableMultiset.of(
              DatastoreBuiltinIndex.create(DatastoreBuiltinIndex.Mode.KIND, WorkflowState.SERVING),
              DatastoreBuiltinIndex.create(DatastoreBuiltinIndex.Mode.ASC, WorkflowState.SERVING),
              DatastoreBuiltinIndex.create(DatastoreBuiltinIndex.Mode.DESC, WorkflowState.SERVING)),
          FieldConfiguration.EMPTY);

  /**
   * Replaces the database's own built-ins for any reserved kind name, whatever the database
   * configures.
   */
  private static final ImmutableMultiset<DatastoreBuiltinIndex>
      DATASTORE_BUILTIN_INDEXES_FOR_RESERVED_KIND =
          ImmutableMultiset.of(
              DatastoreBuiltinIndex.create(DatastoreBuiltinIndex.Mode.KIND, WorkflowState.SERVING),
              DatastoreBuiltinIndex.create(DatastoreBuiltinIndex.Mode.ASC, WorkflowState.SERVING),
              DatastoreBuiltinIndex.create(DatastoreBuiltinIndex.Mode.DESC, WorkflowState.SERVING));

  // ---------------------------------------------------------------------------------------------
  // Abstract generated helpers
  // ---------------------------------------------------------------------------------------------

  /**
   * Fetches the {@link KindIndexGroup} for {@code kind}, building one without composite indexes if
   * none is stored for it.
   *
   * <p>No check is made that {@code kind} actually exists in the schema.
   */
  public KindIndexGroup kindIndexGroup(@Nullable String kind) {
    // A null kind skips the map lookup and goes straight to the fallback.
    KindIndexGroup kindIndexGroup = (kind == null) ? null : kindToIndexGroupMap().get(kind);
    if (kindIndexGroup == null) {
      // The fallback is rebuilt on each call rather than stored, so repeated lookups of a kind
      // with no composite indexes return distinct objects.
      return makeKindIndexGroup(kind, ImmutableMultiset.of(), indexConfiguration());
    } else {
      return kindIndexGroup;
    }
  }

  /**
   * Keys are only kinds that have at least one composite index; other kinds reach kindIndexGroup's
   * fallback.
   */
  abstract ImmutableMap<String, KindIndexGroup> kindToIndexGroupMap();

  /**
   * When built from a multiset, duplicate ids collapse to one entry, as makeCompositeIndexMap
   * keeps the last one it sees.
   */
  public abstract ImmutableMap<Long, CompositeIndex> allCompositeIndexesById();

  public abstract ImmutableMultiset<CompositeIndex> allCompositeIndexes();

  public abstract IndexConfiguration indexConfiguration();

  // ---------------------------------------------------------------------------------------------
  // Creators
  // ---------------------------------------------------------------------------------------------

  private static DatabaseIndexGroup create(
      ImmutableMultiset<CompositeIndex> compositeIndexes,
      ImmutableMap<Long, CompositeIndex> compositeIndexesMap,
      IndexConfiguration indexConfiguration) {
    // The per-kind map is derived here, once, from the same multiset that is stored, so both start
    // consistent.
    ImmutableMap<String, KindIndexGroup> kindIndexConfigs =
        makeKindToIndexGroups(compositeIndexes, indexConfiguration);

    return new AutoValue_DatabaseIndexGroup(
        kindIndexConfigs, compositeIndexesMap, compositeIndexes, indexConfiguration);
  }

  public static DatabaseIndexGroup create(
      ImmutableMultiset<CompositeIndex> compositeIndexes, IndexConfiguration indexConfiguration) {
    return create(compositeIndexes, makeCompositeIndexMap(compositeIndexes), indexConfiguration);
  }

  public static DatabaseIndexGroup create(
      ImmutableMap<Long, CompositeIndex> compositeIndexes, IndexConfiguration indexConfiguration) {
    // Each map key must equal the index's own id, for example key 7 holding an index whose id is 8
    // throws IllegalArgumentException before anything is built.
    compositeIndexes.forEach(
        (id, index) -> Preconditions.checkArgument(index.id() == id.longValue()));

    return create(
        ImmutableMultiset.copyOf(compositeIndexes.values()), compositeIndexes, indexConfiguration);
  }

  public static DatabaseIndexGroup create(
      ImmutableMultiset<CompositeIndex> compositeIndexes,
      ImmutableMultiset<DatastoreBuiltinIndex> datastoreBuiltins,
      FieldConfiguration sfiConfig) {
    // Bundles the built-ins and field configuration so the per-kind filtering in
    // makeKindIndexGroup can read both from one object.
    IndexConfiguration indexConfig = IndexConfiguration.create(datastoreBuiltins, sfiConfig);

    return create(compositeIndexes, indexConfig);
  }

  public DatabaseIndexGroup withKindToIndexGroupMap(ImmutableMap<String, KindIndexGroup> value) {
    // Only the derived per-kind map is replaced; nothing re-derives it or checks it against
    // allCompositeIndexes.
    return new AutoValue_DatabaseIndexGroup(
        value, allCompositeIndexesById(), allCompositeIndexes(), indexConfiguration());
  }

  // ---------------------------------------------------------------------------------------------
  // Helpers
  // ---------------------------------------------------------------------------------------------

  private static ImmutableMap<String, KindIndexGroup> makeKindToIndexGroups(
      ImmutableMultiset<CompositeIndex> compositeIndexes, IndexConfiguration indexConfiguration) {
    // ArrayListMultimap keeps insertion order and duplicate entries per kind.
    ListMultimap<String, CompositeIndex> kindToIndexMultimap = ArrayListMultimap.create();
    for (CompositeIndex index : compositeIndexes) {
      kindToIndexMultimap.put(index.definition().kind(), index);
    }
    ImmutableMap.Builder<String, KindIndexGroup> kindToIndexGroupMapBuilder = ImmutableMap.builder();
    for (Map.Entry<String, Collection<CompositeIndex>> entry :
        kindToIndexMultimap.asMap().entrySet()) {
      String kind = entry.getKey();
      Collection<CompositeIndex> kindIndexes = entry.getValue();
      KindIndexGroup kindIndexGroup =
          makeKindIndexGroup(
              kind, ImmutableMultiset.copyOf(kindIndexes), indexConfiguration);
      // ImmutableMap.Builder rejects a null key, so a composite index whose definition has a null
      // kind makes creation throw NullPointerException.
      kindToIndexGroupMapBuilder.put(kind, kindIndexGroup);
    }

    return kindToIndexGroupMapBuilder.build();
  }

  private static ImmutableMap<Long, CompositeIndex> makeCompositeIndexMap(
      ImmutableMultiset<CompositeIndex> compositeIndexes) {
    // HashMap collapses duplicate ids, keeping the index met last during iteration.
    Map<Long, CompositeIndex> results = new HashMap<>();
    for (CompositeIndex index : compositeIndexes) {
      results.put(index.id(), index);
    }
    return ImmutableMap.copyOf(results);
  }

  /**
   * Builds one kind's group from its composite indexes and the database configuration, adjusting
   * both the field configuration and the built-ins for the kind. For example, a named non-reserved
   * kind under built-ins {KIND, ASC} keeps both and the database field configuration.
   */
  private static KindIndexGroup makeKindIndexGroup(
      @Nullable String kind,
      ImmutableMultiset<CompositeIndex> compositeIndexes,
      IndexConfiguration indexConfiguration) {
    // Field configuration only applies to named, non-reserved kinds.
    FieldConfiguration filteredSfiConfiguration =
        (kind == null || Names.isNameReserved(kind))
            ? FieldConfiguration.EMPTY
            : indexConfiguration.fieldConfiguration();

    // Reserved kinds always get the fixed set of built-in indexes.
    if (Names.isNameReserved(kind)) {
      // The composite indexes passed in are kept, but the built-ins come from the fixed reserved
      // set.
      return KindIndexGroup.create(
          kind,
          compositeIndexes,
          IndexConfiguration.create(
              DATASTORE_BUILTIN_INDEXES_FOR_RESERVED_KIND, filteredSfiConfiguration));
    }

    // Keep only the database-level built-ins that apply to this kind.
    ImmutableMultiset<DatastoreBuiltinIndex> filteredBuiltIns =
        indexConfiguration.datastoreBuiltinIndexes().stream()
            .filter(builtIn -> appliesToKind(builtIn.mode(), kind))
            .collect(ImmutableMultiset.toImmutableMultiset());

    // For a non-null, non-reserved kind, filteredBuiltIns equals the database's full built-in
    // multiset.
    return KindIndexGroup.create(
        kind,
        compositeIndexes,
        IndexConfiguration.create(filteredBuiltIns, filteredSfiConfiguration));
  }

  /**
   * A named kind accepts every mode. A null kind accepts only the two scatter modes, so {KIND,
   * NAMESPACE_SCATTER} filters to {NAMESPACE_SCATTER}.
   */
  private static boolean appliesToKind(DatastoreBuiltinIndex.Mode mode, @Nullable String kind) {
    if (kind == null) {
      return (mode == DatastoreBuiltinIndex.Mode.NAMESPACE_SCATTER)
          || (mode == DatastoreBuiltinIndex.Mode.DATABASE_SCATTER);
    }

    return true;
  }
}
