/*
 * Groups the per-entity authorization contracts for reads and writes with two implementations. A
 * shared PREAUTHORIZED instance accepts every read and write without inspecting anything.
 * FirstPhaseAuthorized accepts writes and only records each one as authorized in the rules
 * statistics, keyed by the request's operation map.
 */
package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.auth.rules.RulesAuthorizer.LookupHandler;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.Mutation;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class PerEntityRulesAuthorizers {

  private PerEntityRulesAuthorizers() {}

  /**
   * The only instance, since the constructor is private; it serves as both the read and the write
   * authorizer.
   */
  public static final PreAuthorized PREAUTHORIZED = new PreAuthorized();

  public interface PerEntityReadAuthorizer {
    boolean isPreAuthorized();

    void checkAccess(LookupHandler lookupHandler, ReadResult entityUnderAuthorization)
        throws DatastoreException;
  }

  public interface PerEntityWriteAuthorizer {
    void checkAccess(
        LookupHandler lookupHandler,
        ReadResult oldEntity,
        Entity newEntity,
        Map<EntityRef, Entity> writeBatch)
        throws DatastoreException;
  }

  static class PreAuthorized implements PerEntityReadAuthorizer, PerEntityWriteAuthorizer {
    private PreAuthorized() {}

    @Override
    public boolean isPreAuthorized() {
      return true;
    }

    @Override
    public void checkAccess(LookupHandler lookupHandler, ReadResult entityUnderAuthorization) {}

    @Override
    public void checkAccess(
        LookupHandler lookupHandler,
        ReadResult oldEntity,
        Entity newEntity,
        Map<EntityRef, Entity> writeBatch) {}
  }

  static class FirstPhaseAuthorized implements PerEntityWriteAuthorizer {
    private final RulesStats stats;
    private final ImmutableMap<EntityRef, Mutation.Op> entityOperations;

    FirstPhaseAuthorized(RulesStats stats, ImmutableMap<EntityRef, Mutation.Op> entityOperations) {
      this.stats = stats;
      this.entityOperations = entityOperations;
    }

    @Override
    public void checkAccess(
        LookupHandler lookupHandler,
        ReadResult oldEntity,
        Entity newEntity,
        Map<EntityRef, Entity> writeBatch) {
      // Records the write as authorized under its own key, or under its collection's
      // incomplete key when the request named only the collection.
      EntityRef key = refOrFallback(oldEntity.entityRef());
      // A key with neither its own entry nor a collection fallback entry fails here with a
      // NullPointerException naming the original reference.
      Mutation.Op operation =
          Preconditions.checkNotNull(
              entityOperations.get(key),
              "%s was not part of the original request",
              oldEntity.entityRef());
      // The outcome records the operation and whether the old entity existed, under the matched
      // key. Several writes that fall back to one collection key are all added under that same
      // key.
      stats
          .stat(RulesStats.KeyedMulti.PER_MUTATION_EVALUTION_OUTCOME)
          .add(
              key,
              RulesStats.RulesEvaluationResult.builder()
                  .method(operation, oldEntity.exists())
                  .result(RequestAuthorizationResponse.AUTHORIZED)
                  .build());
    }

    /**
     * Only a key absent from the map is rewritten: its parent path gets an incomplete element for
     * its collection appended. The result is not checked here; the caller's checkNotNull does
     * that.
     */
    private EntityRef refOrFallback(EntityRef key) {
      if (!entityOperations.containsKey(key)) {
        return key.parent().append(EntityRef.PathElement.createIncomplete(key.collectionId()));
      }

      return key;
    }
  }
}
