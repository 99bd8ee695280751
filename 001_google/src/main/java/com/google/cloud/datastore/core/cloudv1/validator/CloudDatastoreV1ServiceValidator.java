/*
 * Checks Cloud Datastore v1 requests (commit, lookup, allocate and reserve ids, run query,
 * rollback, begin transaction) before normalization, throwing ValidationException at the first
 * broken rule. Each public method first builds a DatabaseRef from the request's project and
 * database ids, then passes keys, mutations, read options or the query to the wrapped
 * CloudDatastoreV1Validator and its entity validator. Commit validation adds rules across
 * mutations: no repeated complete key without a transaction, and, when base versions are allowed,
 * one base version and one conflict resolution strategy per key inside a transaction.
 */
package com.google.cloud.datastore.core.cloudv1.validator;

import com.google.cloud.datastore.core.cloudv1.V1Paths;
import com.google.cloud.datastore.core.config.proto1api.DatastoreCustomizableConfigPb;
import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.validator.ValidationConstraint;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.google.datastore.v1.AllocateIdsRequestOrBuilder;
import com.google.datastore.v1.BeginTransactionRequestOrBuilder;
import com.google.datastore.v1.CommitRequest;
import com.google.datastore.v1.CommitRequestOrBuilder;
import com.google.datastore.v1.Key;
import com.google.datastore.v1.LookupRequestOrBuilder;
import com.google.datastore.v1.Mutation;
import com.google.datastore.v1.MutationOrBuilder;
import com.google.datastore.v1.PartitionId;
import com.google.datastore.v1.ReadOptions;
import com.google.datastore.v1.ReadOptionsOrBuilder;
import com.google.datastore.v1.ReserveIdsRequestOrBuilder;
import com.google.datastore.v1.RollbackRequestOrBuilder;
import com.google.datastore.v1.RunQueryRequest;
import com.google.datastore.v1.RunQueryRequestOrBuilder;
import com.google.datastore.v1.TransactionOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;

/** Business level validations. */
public class CloudDatastoreV1ServiceValidator {

    /**
     * Delegate holding the per-field rules and the entity validator whose config gates single-use
     * transactions and base versions; it is the only state, shared by every method.
     */
    private final CloudDatastoreV1Validator validatorV1;

    public CloudDatastoreV1ServiceValidator(CloudDatastoreV1Validator validatorV1) {
        this.validatorV1 = validatorV1;
    }

    public CloudDatastoreV1Validator getDatastoreV1Validator() {
        return this.validatorV1;
    }

    public void validateCommitRequest(
            boolean isTrusted,
            CommitRequestOrBuilder req,
            @Nullable DatastoreCustomizableConfigPb.DatastoreCustomizableConfig configOverrides)
            throws ValidationException {
        DatabaseRef internalDatabase =
                CloudV1DatabaseRefValidator.INSTANCE.createAndValidateRequiredDatabaseRef(req.getProjectId(), req.getDatabaseId());
        // Opaque transaction bytes are checked only when an existing transaction is referenced,
        // not for a single-use transaction.
        if (req.getTransactionSelectorCase() == CommitRequest.TransactionSelectorCase.TRANSACTION) {
            validatorV1.validateTransactionBytes(req.getTransaction());
        }
        // A single-use transaction must be enabled in the entity validator config and must not be
        // READ_ONLY, since a commit writes.
        if (req.getTransactionSelectorCase() == CommitRequest.TransactionSelectorCase.SINGLE_USE_TRANSACTION) {
            ValidationException.validateAssertion(
                    validatorV1.getEntityValidator().config().getAllowSingleUseTransaction(),
                    "setting single_use_transaction is not allowed.");
            ValidationException.validateAssertion(
                    req.getSingleUseTransaction().getModeCase() != TransactionOptions.ModeCase.READ_ONLY,
                    "single_use_transaction in a commit request must be READ_WRITE.");
        }
        // True for both an existing and a single-use transaction, so validateCommitMode can reject
        // a mode that does not fit whether a transaction is present.
        boolean hasTransaction = req.getTransactionSelectorCase() != CommitRequest.TransactionSelectorCase.TRANSACTIONSELECTOR_NOT_SET;
        validatorV1.validateCommitMode(req.getMode(), hasTransaction);
        // Every mutation first passes its own rules, using a constraint chosen from its operation
        // type, before any rule that compares mutations with each other runs.
        for (Mutation mutation : req.getMutationsList()) {
            validatorV1.validateMutation(
                    CloudDatastoreV1Validator.constraintForMutation(mutation)
                            .withTrustedContext(isTrusted)
                            .withContext(ValidationConstraint.Context.PRENORMALIZATION)
                            .withConfigOverrides(configOverrides),
                    internalDatabase,
                    mutation);
        }

        // Without a transaction, complete keys must be unique; keys whose last path element is
        // incomplete are not compared. Example: two inserts of incomplete keys pass, but an upsert
        // and a delete of the same complete key fail at the second mutation.
        if (!hasTransaction) {
            // Validate non-transactional commit
            Set<Key> completeKeysSeen = Sets.newHashSetWithExpectedSize(req.getMutationsCount());
            for (Mutation mutation : req.getMutationsList()) {
                Key key = getKey(mutation);
                // Set.add returns false when the key is already present, which fails the
                // assertion.
                if (!V1Paths.hasIncompleteLastElement(key)) {
                    ValidationException.validateAssertion(
                            completeKeysSeen.add(key),
                            "A non-transactional commit may not contain multiple mutations affecting the same"
                                    + " entity.");
                }
            }
        } else if (validatorV1.getEntityValidator().config().getAllowMutationBaseVersion()) {
            // Validate transactional commit
            // Multiple mutations may have the same conflict resolution strategy and/or the same
            // base_version
            // we keep track of both with a Map.
            // Mutations without a base version store null as their version.
            Map<Key, Long> seenBaseVersions = new HashMap<>();
            Map<Key, Mutation.ConflictResolutionStrategy> seenStrategies = new HashMap<>();
            for (Mutation mutation : req.getMutationsList()) {
                Key key = getKey(mutation);
                // Null means the mutation chose no BASE_VERSION conflict detection strategy.
                Long baseVersion =
                        (mutation.getConflictDetectionStrategyCase()
                                        == Mutation.ConflictDetectionStrategyCase.BASE_VERSION)
                                ? mutation.getBaseVersion()
                                : null;
                // The first mutation seen for a key fixes its recorded version; later mutations
                // pass if they carry none or carry the same one. Trace: base 5 then none passes;
                // none then base 5 fails, because the recorded null does not equal 5.
                if (seenBaseVersions.containsKey(key)) {
                    ValidationException.validateAssertion(
                            baseVersion == null || Objects.equals(seenBaseVersions.get(key), baseVersion),
                            "Mutations for the same entity must have the same base version.");
                } else {
                    seenBaseVersions.put(key, baseVersion);
                }
                // The strategy value is compared as returned, so a mutation that leaves it unset
                // must match others that also leave it unset.
                if (seenStrategies.containsKey(key)) {
                    ValidationException.validateAssertion(
                            Objects.equals(seenStrategies.get(key), mutation.getConflictResolutionStrategy()),
                            "Mutations for the same entity must have the same conflict resolution strategy.");
                } else {
                    seenStrategies.put(key, mutation.getConflictResolutionStrategy());
                }
            }
        }
    }

    // extracts the key, failing if it is unset.
    private static Key getKey(MutationOrBuilder mutation) throws ValidationException {
        // Insert, update and upsert carry an entity whose key is returned; delete carries the key
        // directly. Any other case, including no operation set, fails validation.
        switch (mutation.getOperationCase()) {
            case INSERT:
                return mutation.getInsert().getKey();
            case UPDATE:
                return mutation.getUpdate().getKey();
            case UPSERT:
                return mutation.getUpsert().getKey();
            case DELETE:
                return mutation.getDelete();
            default:
                throw new ValidationException("Mutation is missing operation.");
        }
    }

    /**
     * Built once with the PRENORMALIZATION context; config overrides are added per call.
     */
    private static final ValidationConstraint LOOKUP_CONSTRAINT =
            ValidationConstraint.LOOKUP.withContext(ValidationConstraint.Context.PRENORMALIZATION);

    /**
     * Validates the database ref, then every requested key against the lookup constraint, then the
     * read options.
     */
    public void validateLookupRequest(
            LookupRequestOrBuilder req, @Nullable DatastoreCustomizableConfigPb.DatastoreCustomizableConfig configOverrides)
            throws ValidationException {
        DatabaseRef internalDatabase =
                CloudV1DatabaseRefValidator.INSTANCE.createAndValidateRequiredDatabaseRef(req.getProjectId(), req.getDatabaseId());
        validatorV1
                .getEntityValidator()
                .validateKeys(
                        LOOKUP_CONSTRAINT.withConfigOverrides(configOverrides),
                        internalDatabase,
                        req.getKeysList());
        validatorV1.validateReadOptions(req.getReadOptions());
    }

    private static final ValidationConstraint ALLOCATE_ID_CONSTRAINT =
            ValidationConstraint.ALLOCATE_ID.withContext(ValidationConstraint.Context.PRENORMALIZATION);

    /**
     * Same shape as lookup, applying the allocate-id constraint to the keys, with no read options
     * to check.
     */
    public void validateAllocateIdsRequest(AllocateIdsRequestOrBuilder req,
            @Nullable DatastoreCustomizableConfigPb.DatastoreCustomizableConfig configOverrides)
            throws ValidationException {
        DatabaseRef internalDatabase =
                CloudV1DatabaseRefValidator.INSTANCE.createAndValidateRequiredDatabaseRef(req.getProjectId(), req.getDatabaseId());
        validatorV1
                .getEntityValidator()
                .validateKeys(
                        ALLOCATE_ID_CONSTRAINT.withConfigOverrides(configOverrides),
                        internalDatabase,
                        req.getKeysList());
    }

    private static final ValidationConstraint RESERVE_ID_CONSTRAINT =
            ValidationConstraint.RESERVE_ID.withContext(ValidationConstraint.Context.PRENORMALIZATION);

    /**
     * Same shape as allocate ids, applying the reserve-id constraint to the keys.
     */
    public void validateReserveIdsRequest(
            ReserveIdsRequestOrBuilder req, @Nullable DatastoreCustomizableConfigPb.DatastoreCustomizableConfig configOverrides)
            throws ValidationException {
        DatabaseRef internalDatabase =
                CloudV1DatabaseRefValidator.INSTANCE.createAndValidateRequiredDatabaseRef(req.getProjectId(), req.getDatabaseId());
        validatorV1
                .getEntityValidator()
                .validateKeys(
                        RESERVE_ID_CONSTRAINT.withConfigOverrides(configOverrides),
                        internalDatabase,
                        req.getKeysList());
    }

    private static final ValidationConstraint QUERY_CONSTRAINT =
            ValidationConstraint.QUERY.withContext(ValidationConstraint.Context.PRENORMALIZATION);

    public void validateRunQueryRequest(RunQueryRequestOrBuilder req,
            @Nullable DatastoreCustomizableConfigPb.DatastoreCustomizableConfig configOverrides) throws ValidationException {
        DatabaseRef internalDatabase =
                CloudV1DatabaseRefValidator.INSTANCE.createAndValidateRequiredDatabaseRef(req.getProjectId(), req.getDatabaseId());
        PartitionId reqPartitionId = req.getPartitionId();

        // The partition's project and database must match the database named on the request
        // itself.
        CloudV1DatabaseRefValidator.INSTANCE.validateDatabaseRefMatches(
                internalDatabase, reqPartitionId.getProjectId(), reqPartitionId.getDatabaseId());

        // A GQL query must have been converted earlier; this fails with IllegalArgumentException,
        // not ValidationException.
        Preconditions.checkArgument(
                req.getQueryTypeCase() != RunQueryRequest.QueryTypeCase.GQL_QUERY, "RunQueryRequest not normalized");

        // The partition check uses the query constraint without config overrides, unlike the query
        // check below.
        validatorV1.getEntityValidator().validatePartitionId(QUERY_CONSTRAINT, req.getPartitionIdOrBuilder());

        validatorV1.validateReadOptions(req.getReadOptions());

        // With GQL excluded, this only fails when no query type is set at all.
        ValidationException.validateAssertion(
                req.getQueryTypeCase() == RunQueryRequest.QueryTypeCase.QUERY,
                "one of fields Query.query and Query.gql_query must be set");

        // Whether the read is strong is passed on, so the query checks can depend on the
        // consistency requested.
        validatorV1.validateQuery(
                QUERY_CONSTRAINT.withConfigOverrides(configOverrides),
                isStrongRead(req.getReadOptionsOrBuilder()),
                req.getQuery());
    }
    
    /**
     * Only the database ref and a non-empty transaction are required; the ref built here is
     * discarded.
     */
    public void validateRollbackRequest(RollbackRequestOrBuilder req) throws ValidationException {
    	// Validate database id
    	CloudV1DatabaseRefValidator.INSTANCE.createAndValidateRequiredDatabaseRef(req.getProjectId(), req.getDatabaseId());
    	// Validate transaction id
    	ValidationException.validateAssertion(!req.getTransaction().isEmpty(), "transaction required");
    }
    
    /**
     * Only the database ref is checked; transaction options are not inspected here.
     */
    public void validateBeginTransactionRequest(BeginTransactionRequestOrBuilder req)
  	  throws ValidationException {
    	CloudV1DatabaseRefValidator.INSTANCE.createAndValidateRequiredDatabaseRef(req.getProjectId(), req.getDatabaseId());
  }

    /**
     * Maps the read options to a strong or not strong read: read-time and unset options are not
     * strong, an existing or new transaction is strong.
     */
    private boolean isStrongRead(ReadOptionsOrBuilder opts) throws ValidationException {
        switch (opts.getConsistencyTypeCase()) {
            case READ_TIME:
            case CONSISTENCYTYPE_NOT_SET:
                return false;
            case NEW_TRANSACTION:
            case TRANSACTION:
                return true;
            case READ_CONSISTENCY:
                // Only an explicit STRONG counts; any other read consistency value gives false.
                return opts.getReadConsistency() == ReadOptions.ReadConsistency.STRONG;
            default:
                // Reached for any consistency case not listed above.
                throw new ValidationException(
                        "Unknown consistency type " + opts.getConsistencyTypeCase());
        }
    }
    
}
