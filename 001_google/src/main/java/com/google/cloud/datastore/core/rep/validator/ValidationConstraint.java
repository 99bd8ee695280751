package com.google.cloud.datastore.core.rep.validator;

import com.google.apphosting.datastore.shared.Config.DatastoreConfig;
import com.google.cloud.datastore.core.config.DatastoreCustomizableConfigUtils;
import com.google.cloud.datastore.core.config.proto1api.DatastoreCustomizableConfigPb.DatastoreCustomizableConfig;

import javax.annotation.Nullable;

/**
 * What a validation allows, by the operation whose input it checks and the context the checked
 * part appears in.
 */
public final class ValidationConstraint {

  /** Where the checked part appears. */
  public enum Context {
    /** A request of the Firestore API. */
    FIRESTORE,
    /** Within an entity value of a property. */
    IN_ENTITY_VALUE,
    /** In the key of an entity value that a filter compares with. */
    IN_FILTER_ON_ENTITY_VALUE_KEY,
    /** In a key value of a property. */
    IN_KEY_VALUE,
    /** In a property mask. */
    IN_PROPERTY_MASK,
    /** Before the request is normalized, so that parts it fills in may be missing. */
    PRENORMALIZATION
  }

  private enum Operation {
    ALLOCATE_ID,
    RESERVE_ID,
    INSERT,
    UPDATE,
    UPSERT,
    DELETE,
    LOOKUP,
    QUERY
  }

  public static final ValidationConstraint ALLOCATE_ID = of(Operation.ALLOCATE_ID);
  public static final ValidationConstraint RESERVE_ID = of(Operation.RESERVE_ID);
  public static final ValidationConstraint INSERT = of(Operation.INSERT);
  public static final ValidationConstraint UPDATE = of(Operation.UPDATE);
  public static final ValidationConstraint UPSERT = of(Operation.UPSERT);
  public static final ValidationConstraint DELETE = of(Operation.DELETE);
  public static final ValidationConstraint LOOKUP = of(Operation.LOOKUP);
  public static final ValidationConstraint QUERY = of(Operation.QUERY);

  private final Operation operation;
  /** Null at the top of a request. */
  @Nullable private final Context context;
  @Nullable private final DatastoreCustomizableConfig configOverrides;
  private final boolean trusted;

  private ValidationConstraint(
      Operation operation,
      @Nullable Context context,
      @Nullable DatastoreCustomizableConfig configOverrides,
      boolean trusted) {
    this.operation = operation;
    this.context = context;
    this.configOverrides = configOverrides;
    this.trusted = trusted;
  }

  private static ValidationConstraint of(Operation operation) {
    return new ValidationConstraint(operation, null, null, false);
  }

  public ValidationConstraint withContext(Context context) {
    return new ValidationConstraint(operation, context, configOverrides, trusted);
  }

  public ValidationConstraint withConfigOverrides(
      @Nullable DatastoreCustomizableConfig configOverrides) {
    return new ValidationConstraint(operation, context, configOverrides, trusted);
  }

  /** A trusted request, e.g. of the service itself, may use reserved names. */
  public ValidationConstraint withTrustedContext(boolean trusted) {
    return new ValidationConstraint(operation, context, configOverrides, trusted);
  }

  /** The customizable config of {@code config} with this constraint's overrides. */
  public DatastoreCustomizableConfig getCustomizableConfig(DatastoreConfig config) {
    return DatastoreCustomizableConfigUtils.getCustomizableConfig(config, configOverrides);
  }

  /**
   * The partition the checked keys must be in, or null for any; the constraints of this class
   * name none.
   */
  @Nullable
  public String partitionId() {
    return null;
  }

  /** Whether a key may name its last element; allocating ids takes keys without. */
  public boolean allowCompleteKey() {
    return operation != Operation.ALLOCATE_ID;
  }

  /**
   * Whether a key may lack the id of its last element: keys written or allocated may, keys of
   * queries may where {@code allowIncompleteKeyPathsInQueryFilters} says so.
   */
  public boolean allowIncompleteKey(boolean allowIncompleteKeyPathsInQueryFilters) {
    if (context == Context.IN_KEY_VALUE) {
      return operation == Operation.QUERY && allowIncompleteKeyPathsInQueryFilters;
    }
    switch (operation) {
      case ALLOCATE_ID:
      case INSERT:
      case UPSERT:
        return true;
      case QUERY:
        return allowIncompleteKeyPathsInQueryFilters;
      default:
        return false;
    }
  }

  /** Whether values may be arrays or entities; a filter compares with simple values only. */
  public boolean allowCompoundValues() {
    return operation != Operation.QUERY || context == Context.IN_ENTITY_VALUE;
  }

  /** Whether a value may carry a meaning that only index values have. */
  public boolean allowIndexOnlyMeaning() {
    return context == Context.PRENORMALIZATION;
  }

  /** Whether an entity may lack a key, as an entity value may. */
  public boolean allowMissingKey() {
    return context == Context.IN_ENTITY_VALUE;
  }

  /** Whether a key may lack a partition, which normalization fills in. */
  public boolean allowMissingPartionId() {
    return context == Context.PRENORMALIZATION;
  }

  /** Whether a partition may lack a project id, which normalization fills in. */
  public boolean allowPartitionMissingProjectId() {
    return context == Context.PRENORMALIZATION;
  }

  /** Whether a key may have reserved kinds or names: reads and trusted requests may. */
  public boolean allowReservedKey() {
    return trusted || operation == Operation.LOOKUP || operation == Operation.QUERY;
  }
}
