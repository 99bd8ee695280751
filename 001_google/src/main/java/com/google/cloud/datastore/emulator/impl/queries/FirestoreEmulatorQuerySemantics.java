/*
 * Runs a Firestore-semantics query over an in-memory list of entities. The planner validates and
 * normalizes the query and turns it into a set of index plans. Each plan's index table is built
 * from the entities under the query's parent, and the executor merges the scans into one result.
 * Each use of a kinded index is counted, and indexUsage returns a snapshot of those counts.
 */
package com.google.cloud.datastore.emulator.impl.queries;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.IndexDef;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.core.rep.Query;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.util.concurrent.AtomicLongMap;

import java.util.Optional;

/**
 * A component performing queries over Firestore data.
 */
public final class FirestoreEmulatorQuerySemantics {

  /**
   * Per index definition, the number of plans that used it; AtomicLongMap lets concurrent queries
   * increment counts without extra locking.
   */
  private final AtomicLongMap<IndexDef> indexTracker = AtomicLongMap.create();
  private final FirestoreEmulatorQueryPlanner planner;

  public FirestoreEmulatorQuerySemantics(Config.DatastoreConfig datastoreConfig) {
    this.planner = new FirestoreEmulatorQueryPlanner(datastoreConfig);
  }

  /**
   * Normalize, plan, and then return the specified perfect query plan scans.
   *
   * @precondition semantics = `Query.Semantics.FIRESTORE`
   */
  public ImmutableList<EntityRef> runQuery(
      DatabaseRef databaseRef, ImmutableList<Entity> entities, Query query)
      throws ValidationException {
    planner.validate(query);
    Query normalized = planner.normalize(query);

    EntityRef parent;

    // With no ancestor, an empty entity ref in the query's namespace partition serves as the
    // parent passed to index materialization.
    if (normalized.ancestor() == null) {
      PartitionRef partitionRef =
          PartitionRef.create(databaseRef, query.scope().namespace());
      parent = EntityRef.createEmpty(partitionRef);
    } else {
      parent = normalized.ancestor();
    }

    ImmutableSet<PerfectQueryPlan> perfectQueryPlans = planner.planQuery(normalized);

    // Planning yields no plans when a field's intersected ranges are empty or every cursor-clipped
    // range is inverted, so nothing can match.
    if (perfectQueryPlans.isEmpty()) {
      return ImmutableList.of();
    }

    for (PerfectQueryPlan plan : perfectQueryPlans) {
      // Only kinded indexes are tracked.
      if (plan.index().kind() != null) {
        indexTracker.incrementAndGet(plan.index());
      }
    }

    ImmutableList<FirestoreEmulatorQueryExecutor.IndexTableScan> indexTableScans =
        perfectQueryPlans.stream()
            .map(
                scan ->
                    FirestoreEmulatorQueryExecutor.IndexTableScan.of(
                        FirestoreEmulatorQueryExecutor.materializeIndexTable(
                            entities, scan.index(), parent),
                        scan.range()))
            .collect(ImmutableList.toImmutableList());

    // Every plan's postfix comes from the same normalized order by, so any plan's comparator can
    // merge all scans; the set is non-empty after the early return.
    PerfectQueryPlan anyPerfectQueryPlan =
        Preconditions.checkNotNull(Iterables.getFirst(perfectQueryPlans, null));
    return FirestoreEmulatorQueryExecutor.performScans(
        indexTableScans,
        anyPerfectQueryPlan.postfixComparator(),
        normalized.offset(),
        Optional.ofNullable(normalized.limit()));
  }

  public ImmutableMap<IndexDef, Long> indexUsage() {
    return ImmutableMap.copyOf(indexTracker.asMap());
  }
}
