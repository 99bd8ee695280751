package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.Lookup;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.cloud.datastore.core.rep.Write;

import javax.annotation.CheckReturnValue;

/**
 * Decides whether some action is allowed given a {@link RulesRequestContext} and the actual
 * operation data.
 *
 * <p>Methods of this interface throw {@link DatastoreException} with status PERMISSION_DENIED if the action is not
 * allowed.
 */
public interface RulesAuthorizer {

  // TODO: Surface the reason why the request was rejected (eg. rules rejected).
  /**
   * Checks whether access by a reference to a resource is allowed.
   *
   * @param requestContext validation context of the request
   * @param lookup target of the request
   * @return an {@link PerEntityRulesAuthorizers.PerEntityReadAuthorizer} that can be used to keep
   *     checking additional targets of the same request
   * @throws DatastoreException if the action is not allowed
   */
  @CheckReturnValue
  PerEntityRulesAuthorizers.PerEntityReadAuthorizer checkAccess(RulesRequestContext requestContext, Lookup lookup)
      throws DatastoreException;

  /**
   * Checks whether a query on a resourcecollection is allowed.
   *
   * <p>Throws {@link DatastoreException} with status PERMISSION_DENIED in case of access denial.
   *
   * @param requestContext validation context of the request
   * @param query the description of the query
   * @param lookupHandler used to fulfil {@link Lookup} requests
   * @throws DatastoreException if the action is not allowed
   */
  void checkAccess(
      RulesRequestContext requestContext, Query query, LookupHandler lookupHandler
  ) throws DatastoreException;

  /**
   * Checks whether a commit (a set of entity changes) is allowed.
   *
   * <p>Throws {@link DatastoreException} with status PERMISSION_DENIED in case of access denial.
   *
   * @param requestContext validation context of the request
   * @param commit the commit (i.e. a set of entity changes)
   * @throws DatastoreException if the action is not allowed
   */
  @CheckReturnValue
  PerEntityRulesAuthorizers.PerEntityWriteAuthorizer checkCommit(
      RulesRequestContext requestContext, Write commit)
      throws DatastoreException;

  /**
   * Checks whether writing to a single row is allowed/
   *
   * <p>TODO: This call should be removed in favor of a commit call.
   *
   * @param requestContext validation context of the request
   * @param write the commit (i.e. a set of entity changes)
   * @throws DatastoreException if the action is not allowed
   */
  void checkWrite(RulesRequestContext requestContext, Write write) throws DatastoreException;

  /**
   * Entity lookup handler.
   */
  interface LookupHandler {

    /** Fetch an entity through datastore. */
    ReadResult lookup(EntityRef reference);

    /** Checks if the entity exists through datastore. */
    ReadResult exists(EntityRef reference);
  }

  /** RulesAuthorizer which always authorizes. */
  RulesAuthorizer NOOP =
      new RulesAuthorizer() {
        // Every check in this instance allows the action. The two checks that return a per-entity
        // authorizer hand back PREAUTHORIZED, and the void checks return without throwing, so no
        // DatastoreException is ever raised.
        @Override
        public PerEntityRulesAuthorizers.PerEntityReadAuthorizer checkAccess(RulesRequestContext rulesRequestContext,
            Lookup lookup) {
          // The shared PREAUTHORIZED instance is returned, so callers still get a non-null
          // per-entity read authorizer to keep checking further targets with.
          return PerEntityRulesAuthorizers.PREAUTHORIZED;
        }

        // The query is allowed as is, and the lookup handler is never used.
        @Override
        public void checkAccess(RulesRequestContext rulesRequestContext, Query query,
            LookupHandler lookupHandler) {
        }

        // The commit is allowed as is, and the write is not inspected.
        @Override
        public PerEntityRulesAuthorizers.PerEntityWriteAuthorizer checkCommit(RulesRequestContext rulesRequestContext,
            Write write) {
          // The same PREAUTHORIZED instance serves as the per-entity write authorizer.
          return PerEntityRulesAuthorizers.PREAUTHORIZED;
        }

        // Single-row writes are allowed without looking at the write.
        @Override
        public void checkWrite(RulesRequestContext rulesRequestContext, Write commit) {
        }
      };
}
