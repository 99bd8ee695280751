/*
 * Holds the settings of a local datastore as one immutable value made through its builder: each
 * setter stores one setting, and the package-private autoBuild checks that every setting not
 * marked @Nullable was given before it creates the value. The five @Nullable settings (job policy
 * class, backing store and three files) may stay unset; all others, boxed numbers and primitive
 * booleans alike, must be set. toBuilder copies a finished config back into a builder so that a
 * changed copy can be built.
 */
package com.google.cloud.datastore.emulator.impl;

import com.google.apphosting.datastore.shared.Config;
import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.common.time.TimeSource;

import java.io.File;

import javax.annotation.Nullable;

/** The settings of a local datastore. */
@AutoValue
public abstract class LocalDatastoreConfig {
  public abstract Integer maxQueryLifetimeMs();

  public abstract Integer maxTxnLifetimeMs();

  public abstract Integer storeDelayMs();

  public abstract AutoIdAllocationPolicy autoIdAllocationPolicy();

  public abstract Long defaultHighRepJobPolicyRandomSeed();

  public abstract Float defaultHighRepJobPolicyUnappliedJobPercentage();

  public abstract @Nullable Class<? extends JobPolicy> alternateJobPolicyClass();

  public abstract @Nullable String backingStore();

  public abstract boolean noStorage();

  public abstract boolean yamlIndexConfigurationFormat();

  public abstract boolean noIndexAutoGen();

  public abstract boolean jobPolicyForceStrongConsistency();

  public abstract @Nullable File appDirectory();

  public abstract @Nullable File indexFile();

  public abstract @Nullable File firestoreRulesFile();

  public abstract TimeSource timeSource();

  public abstract Config.DatastoreConfig datastoreConfig();

  public abstract ProjectIdAppIdResolver datastoreV3ProjectIdAppIdResolver();

  /**
   * Package-private, so only code in this package can read whether reserved kinds are allowed.
   */
  abstract boolean allowReservedKinds();

  public abstract boolean requireIndexes();

  public abstract boolean regenerateIndexes();

  public abstract Builder toBuilder();

  /** A builder of {@link LocalDatastoreConfig}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder maxQueryLifetimeMs(Integer maxQueryLifetimeMs);

    public abstract Builder maxTxnLifetimeMs(Integer maxTxnLifetimeMs);

    public abstract Builder storeDelayMs(Integer storeDelayMs);

    public abstract Builder autoIdAllocationPolicy(AutoIdAllocationPolicy autoIdAllocationPolicy);

    public abstract Builder defaultHighRepJobPolicyRandomSeed(Long seed);

    public abstract Builder defaultHighRepJobPolicyUnappliedJobPercentage(Float percentage);

    public abstract Builder alternateJobPolicyClass(Class<? extends JobPolicy> jobPolicyClass);

    public abstract Builder backingStore(@Nullable String backingStore);

    public abstract Builder noStorage(boolean noStorage);

    public abstract Builder yamlIndexConfigurationFormat(boolean yamlIndexConfigurationFormat);

    public abstract Builder noIndexAutoGen(boolean noIndexAutoGen);

    public abstract Builder jobPolicyForceStrongConsistency(boolean forceStrongConsistency);

    public abstract Builder appDirectory(@Nullable File appDirectory);

    public abstract Builder indexFile(@Nullable File indexFile);

    public abstract Builder firestoreRulesFile(@Nullable File firestoreRulesFile);

    public abstract Builder timeSource(TimeSource timeSource);

    public abstract Builder datastoreConfig(Config.DatastoreConfig datastoreConfig);

    /**
     * Package-private, yet required by autoBuild, so only code in this package can complete a
     * builder.
     */
    abstract Builder datastoreV3ProjectIdAppIdResolver(ProjectIdAppIdResolver resolver);

    public abstract Builder allowReservedKinds(boolean allowReservedKinds);

    /**
     * Reads back the value set on this builder so far, letting code in this package inspect it
     * before calling autoBuild.
     */
    abstract boolean allowReservedKinds();

    public abstract Builder requireIndexes(boolean requireIndexes);

    public abstract Builder regenerateIndexes(boolean regenerateIndexes);

    abstract LocalDatastoreConfig autoBuild();
  }
}
