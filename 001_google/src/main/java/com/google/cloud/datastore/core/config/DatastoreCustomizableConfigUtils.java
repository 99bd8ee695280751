package com.google.cloud.datastore.core.config;

import com.google.apphosting.datastore.shared.Config.DatastoreConfig;
import com.google.cloud.datastore.core.config.proto1api.DatastoreCustomizableConfigPb.DatastoreCustomizableConfig;
import com.google.cloud.datastore.core.config.proto1api.DatastoreCustomizableConfigPb.DatastoreCustomizableConfig.ConcurrencyMode;
import com.google.common.base.Suppliers;

import java.util.function.Supplier;

import javax.annotation.Nullable;

/** Utilities related to {@link DatastoreCustomizableConfig}. */
public final class DatastoreCustomizableConfigUtils {
  private static final int UNBOUNDED = 0;

  // Not instantiable.
  private DatastoreCustomizableConfigUtils() {}

  /**
   * Built once on first get() and shared afterwards, so callers must not expect a fresh object per
   * call.
   */
  public static final Supplier<DatastoreCustomizableConfig> PERMISSIVE_INSTANCE =
      Suppliers.memoize(() -> createPermissiveInstance());

  /**
   * Places that consume this semantics behind config flag should use this configuration instance to
   * ensure strict validation
   */
  public static final Supplier<DatastoreCustomizableConfig> STRICT_VALIDATION_INSTANCE =
      Suppliers.memoize(() -> createStrictValidationInstance());

  /**
   * Returns the combined config with overrides applied on top of the base config.
   *
   * <p>The overrides will only be applied on top if they are present.
   */
  public static DatastoreCustomizableConfig getCustomizableConfig(
      DatastoreConfig config, @Nullable DatastoreCustomizableConfig configOverrides) {
    // With no overrides the base config's own customizable config is returned unchanged, with no
    // copy or merge.
    if (configOverrides == null) {
      return config.getCustomizableConfig();
    }

    // Protobuf mergeFrom lets every field set in the overrides replace the base value, while unset
    // fields keep the base value. The base config itself is left untouched.
    return config.getCustomizableConfig().toBuilder().mergeFrom(configOverrides).build();
  }

  /**
   * Gets value of enable_app_eng_v3_validate_unindexed_value_entity_proto from configOverrides if
   * present, otherwise in datastore config.
   */
  public static boolean getEnableAppEngV3ValidateUnindexedValueEntityProto(
      DatastoreConfig config, @Nullable DatastoreCustomizableConfig configOverrides) {
    // An override wins only when it is explicitly set. An explicit false still beats a true in the
    // datastore config.
    if (configOverrides != null && configOverrides.hasOverrideAppEngV3ValidateUnindexedValueEntityProto()) {
      return configOverrides.getOverrideAppEngV3ValidateUnindexedValueEntityProto();
    }
    return config.getEnableAppEngV3ValidateUnindexedValueEntityProto();
  }

  /**
   * Customizable config that has all hard coded behaviour of Datastore - no validation, no linear
   * backoff.
   */
  private static DatastoreCustomizableConfig createPermissiveInstance() {
    // Limits are set to 0 and seek limit and threshold to Integer.MAX_VALUE. A 0.0 backoff
    // multiplier keeps the exhaustion delay constant rather than growing per retry.
    DatastoreCustomizableConfig.Builder configBuilder =
        DatastoreCustomizableConfig.newBuilder()
            .setAllowCollectionGroupUpdateField(true)
            .setEnableAppEngV3ValidateEntityRefIntraPartition(false)
            .setEnableAppEngV3ValidateGeoPoint(false)
            .setEnableAppEngV3ValidateKeyNameUtf8(false)
            .setEnableAppEngV3ValidateKindUtf8(false)
            .setEnableAppEngV3ValidateValueStringUtf8WithMeaning(false)
            .setEnableAppEngV3ValidatorValidateValueMeaningMatchesType(false)
            .setEnableMegastoreEntityV3SideChannelRead(true)
            .setEnableValidateGeoPointSameMeaning(false)
            .setDisableV1ProjectAppIdResolution(false)
            .setMaxEntityKeySizeBytes(0)
            .setMaxIndexEntriesCountPerEntity(0)
            .setMaxIndexEntriesBytesPerEntity(0)
            .setMaxNaturalEntitySizeBytes(0)
            .setQueryExhaustionSchedulingDelayMs(0)
            .setQueryExhaustionSchedulingDelayLinearBackoffMultiplier(0.0)
            .setQuerySeekLimit(Integer.MAX_VALUE)
            .setQuerySeekThreshold(Integer.MAX_VALUE)
            .setOverrideAppEngV3ValidateUnindexedValueEntityProto(false)
            .setConcurrencyMode(ConcurrencyMode.DEFAULT_TO_PESSIMISTIC_LOCKING)
            .setOnCommitWaitForApply(false)
            .setAllowSettingExpirationMode(true);

    return configBuilder.build();
  }

  /**
   * Customizable config with validation turned to strict mode.
   *
   * <p>Every field that consumes it should explicitly specify whether to use strict or permissive
   * instance of config.
   */
  private static DatastoreCustomizableConfig createStrictValidationInstance() {
    // Only validation-related fields are set here. Size limits, seek settings, concurrency mode
    // and on-commit wait keep their proto defaults, unlike the permissive instance.
    DatastoreCustomizableConfig.Builder configBuilder =
        DatastoreCustomizableConfig.newBuilder()
            .setAllowCollectionGroupUpdateField(false)
            .setAllowSettingExpirationMode(true)
            .setEnableAppEngV3ValidateEntityRefIntraPartition(true)
            .setEnableAppEngV3ValidateGeoPoint(true)
            .setEnableAppEngV3ValidateKeyNameUtf8(true)
            .setEnableAppEngV3ValidateKindUtf8(true)
            .setEnableAppEngV3ValidateValueStringUtf8WithMeaning(true)
            .setEnableAppEngV3ValidatorValidateValueMeaningMatchesType(true)
            .setEnableValidateGeoPointSameMeaning(true)
            .setEnableMegastoreEntityV3SideChannelRead(true)
            .setDisableV1ProjectAppIdResolution(false)
            .setOverrideAppEngV3ValidateUnindexedValueEntityProto(true);

    return configBuilder.build();
  }
}
