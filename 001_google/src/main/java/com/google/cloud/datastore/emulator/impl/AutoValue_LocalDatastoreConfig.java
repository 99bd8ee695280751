/*
 * Holds one immutable set of settings for the local Datastore emulator, built through a nested
 * mutable Builder. A caller fills the Builder by chained setters, or starts from an existing
 * instance through toBuilder, and autoBuild turns it into a value object. autoBuild rejects the
 * build if any of the sixteen required properties is unset, so every instance has all required
 * values non-null. Only the five File, String and Class properties may stay null. equals, hashCode
 * and toString all cover the same twenty-one properties, so instances with matching settings act
 * as equal keys.
 */
package com.google.cloud.datastore.emulator.impl;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.common.time.TimeSource;

import java.io.File;

import javax.annotation.Nullable;

/**
 * Immutable value class: every field is final and set once in the private constructor. The only
 * path to an instance in this file is Builder.autoBuild, which enforces the non-null rules before
 * calling the constructor.
 */
final class AutoValue_LocalDatastoreConfig extends LocalDatastoreConfig {

  /**
   * The boxed Integer, Long and Float fields are required, so autoBuild guarantees they are
   * non-null. equals and hashCode therefore call methods on them directly, without null guards.
   */
  private final Integer maxQueryLifetimeMs;

  private final Integer maxTxnLifetimeMs;

  private final Integer storeDelayMs;

  private final AutoIdAllocationPolicy autoIdAllocationPolicy;

  private final Long defaultHighRepJobPolicyRandomSeed;

  private final Float defaultHighRepJobPolicyUnappliedJobPercentage;

  /**
   * Null here means the property was never given. equals and hashCode handle null explicitly for
   * this field and the other four nullable ones.
   */
  private final @Nullable Class<? extends JobPolicy> alternateJobPolicyClass;

  private final @Nullable String backingStore;

  /**
   * The flags are stored as primitives. The Builder holds Boolean objects and autoBuild unboxes
   * them only after confirming none is null.
   */
  private final boolean noStorage;

  private final boolean yamlIndexConfigurationFormat;

  private final boolean noIndexAutoGen;

  private final boolean jobPolicyForceStrongConsistency;

  private final @Nullable File appDirectory;

  private final @Nullable File indexFile;

  private final @Nullable File firestoreRulesFile;

  private final TimeSource timeSource;

  private final Config.DatastoreConfig datastoreConfig;

  private final ProjectIdAppIdResolver datastoreV3ProjectIdAppIdResolver;

  private final boolean allowReservedKinds;

  private final boolean requireIndexes;

  private final boolean regenerateIndexes;

  /**
   * Performs no validation of its own: it relies on autoBuild having already checked every
   * required argument for null. Any new caller must keep that guarantee, or equals and hashCode
   * may throw NullPointerException later.
   */
  private AutoValue_LocalDatastoreConfig(
      Integer maxQueryLifetimeMs,
      Integer maxTxnLifetimeMs,
      Integer storeDelayMs,
      AutoIdAllocationPolicy autoIdAllocationPolicy,
      Long defaultHighRepJobPolicyRandomSeed,
      Float defaultHighRepJobPolicyUnappliedJobPercentage,
      @Nullable Class<? extends JobPolicy> alternateJobPolicyClass,
      @Nullable String backingStore,
      boolean noStorage,
      boolean yamlIndexConfigurationFormat,
      boolean noIndexAutoGen,
      boolean jobPolicyForceStrongConsistency,
      @Nullable File appDirectory,
      @Nullable File indexFile,
      @Nullable File firestoreRulesFile,
      TimeSource timeSource,
      Config.DatastoreConfig datastoreConfig,
      ProjectIdAppIdResolver datastoreV3ProjectIdAppIdResolver,
      boolean allowReservedKinds,
      boolean requireIndexes,
      boolean regenerateIndexes) {
    this.maxQueryLifetimeMs = maxQueryLifetimeMs;
    this.maxTxnLifetimeMs = maxTxnLifetimeMs;
    this.storeDelayMs = storeDelayMs;
    this.autoIdAllocationPolicy = autoIdAllocationPolicy;
    this.defaultHighRepJobPolicyRandomSeed = defaultHighRepJobPolicyRandomSeed;
    this.defaultHighRepJobPolicyUnappliedJobPercentage = defaultHighRepJobPolicyUnappliedJobPercentage;
    this.alternateJobPolicyClass = alternateJobPolicyClass;
    this.backingStore = backingStore;
    this.noStorage = noStorage;
    this.yamlIndexConfigurationFormat = yamlIndexConfigurationFormat;
    this.noIndexAutoGen = noIndexAutoGen;
    this.jobPolicyForceStrongConsistency = jobPolicyForceStrongConsistency;
    this.appDirectory = appDirectory;
    this.indexFile = indexFile;
    this.firestoreRulesFile = firestoreRulesFile;
    this.timeSource = timeSource;
    this.datastoreConfig = datastoreConfig;
    this.datastoreV3ProjectIdAppIdResolver = datastoreV3ProjectIdAppIdResolver;
    this.allowReservedKinds = allowReservedKinds;
    this.requireIndexes = requireIndexes;
    this.regenerateIndexes = regenerateIndexes;
  }

  @Override
  public Integer maxQueryLifetimeMs() {
    return maxQueryLifetimeMs;
  }

  @Override
  public Integer maxTxnLifetimeMs() {
    return maxTxnLifetimeMs;
  }

  @Override
  public Integer storeDelayMs() {
    return storeDelayMs;
  }

  @Override
  public AutoIdAllocationPolicy autoIdAllocationPolicy() {
    return autoIdAllocationPolicy;
  }

  @Override
  public Long defaultHighRepJobPolicyRandomSeed() {
    return defaultHighRepJobPolicyRandomSeed;
  }

  @Override
  public Float defaultHighRepJobPolicyUnappliedJobPercentage() {
    return defaultHighRepJobPolicyUnappliedJobPercentage;
  }

  @Override
  public @Nullable Class<? extends JobPolicy> alternateJobPolicyClass() {
    return alternateJobPolicyClass;
  }

  @Override
  public @Nullable String backingStore() {
    return backingStore;
  }

  @Override
  public boolean noStorage() {
    return noStorage;
  }

  @Override
  public boolean yamlIndexConfigurationFormat() {
    return yamlIndexConfigurationFormat;
  }

  @Override
  public boolean noIndexAutoGen() {
    return noIndexAutoGen;
  }

  @Override
  public boolean jobPolicyForceStrongConsistency() {
    return jobPolicyForceStrongConsistency;
  }

  @Override
  public @Nullable File appDirectory() {
    return appDirectory;
  }

  @Override
  public @Nullable File indexFile() {
    return indexFile;
  }

  @Override
  public @Nullable File firestoreRulesFile() {
    return firestoreRulesFile;
  }

  @Override
  public TimeSource timeSource() {
    return timeSource;
  }

  @Override
  public Config.DatastoreConfig datastoreConfig() {
    return datastoreConfig;
  }

  @Override
  public ProjectIdAppIdResolver datastoreV3ProjectIdAppIdResolver() {
    return datastoreV3ProjectIdAppIdResolver;
  }

  /**
   * Package-private, unlike most accessors, so code outside the package cannot read this flag. It
   * still takes part in equals, hashCode and toString like every other property.
   */
  @Override
  boolean allowReservedKinds() {
    return allowReservedKinds;
  }

  @Override
  public boolean requireIndexes() {
    return requireIndexes;
  }

  @Override
  public boolean regenerateIndexes() {
    return regenerateIndexes;
  }

  /**
   * Lists every property in declaration order as name=value pairs separated by ", ". Null fields
   * print as the text "null" through string concatenation. Example output begins
   * "LocalDatastoreConfig{maxQueryLifetimeMs=30000, ...".
   */
  @Override
  public String toString() {
    return "LocalDatastoreConfig{"
        + "maxQueryLifetimeMs=" + maxQueryLifetimeMs + ", "
        + "maxTxnLifetimeMs=" + maxTxnLifetimeMs + ", "
        + "storeDelayMs=" + storeDelayMs + ", "
        + "autoIdAllocationPolicy=" + autoIdAllocationPolicy + ", "
        + "defaultHighRepJobPolicyRandomSeed=" + defaultHighRepJobPolicyRandomSeed + ", "
        + "defaultHighRepJobPolicyUnappliedJobPercentage=" + defaultHighRepJobPolicyUnappliedJobPercentage + ", "
        + "alternateJobPolicyClass=" + alternateJobPolicyClass + ", "
        + "backingStore=" + backingStore + ", "
        + "noStorage=" + noStorage + ", "
        + "yamlIndexConfigurationFormat=" + yamlIndexConfigurationFormat + ", "
        + "noIndexAutoGen=" + noIndexAutoGen + ", "
        + "jobPolicyForceStrongConsistency=" + jobPolicyForceStrongConsistency + ", "
        + "appDirectory=" + appDirectory + ", "
        + "indexFile=" + indexFile + ", "
        + "firestoreRulesFile=" + firestoreRulesFile + ", "
        + "timeSource=" + timeSource + ", "
        + "datastoreConfig=" + datastoreConfig + ", "
        + "datastoreV3ProjectIdAppIdResolver=" + datastoreV3ProjectIdAppIdResolver + ", "
        + "allowReservedKinds=" + allowReservedKinds + ", "
        + "requireIndexes=" + requireIndexes + ", "
        + "regenerateIndexes=" + regenerateIndexes
        + "}";
  }

  /**
   * Returns true only when every one of the twenty-one properties matches. The identity check
   * first short-circuits the case of comparing an instance with itself.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Tests against the abstract type rather than this class, and reads the other object only
    // through its accessors. Any other LocalDatastoreConfig implementation with the same values
    // therefore compares equal.
    if (o instanceof LocalDatastoreConfig) {
      LocalDatastoreConfig that = (LocalDatastoreConfig) o;
      // Required properties call equals directly because they are known to be non-null here. The
      // five nullable ones use a null-safe conditional, so two nulls match and null never matches
      // a value. Booleans compare with ==.
      return (this.maxQueryLifetimeMs.equals(that.maxQueryLifetimeMs()))
          && (this.maxTxnLifetimeMs.equals(that.maxTxnLifetimeMs()))
          && (this.storeDelayMs.equals(that.storeDelayMs()))
          && (this.autoIdAllocationPolicy.equals(that.autoIdAllocationPolicy()))
          && (this.defaultHighRepJobPolicyRandomSeed.equals(that.defaultHighRepJobPolicyRandomSeed()))
          && (this.defaultHighRepJobPolicyUnappliedJobPercentage.equals(that.defaultHighRepJobPolicyUnappliedJobPercentage()))
          && (this.alternateJobPolicyClass == null ? that.alternateJobPolicyClass() == null : this.alternateJobPolicyClass.equals(that.alternateJobPolicyClass()))
          && (this.backingStore == null ? that.backingStore() == null : this.backingStore.equals(that.backingStore()))
          && (this.noStorage == that.noStorage())
          && (this.yamlIndexConfigurationFormat == that.yamlIndexConfigurationFormat())
          && (this.noIndexAutoGen == that.noIndexAutoGen())
          && (this.jobPolicyForceStrongConsistency == that.jobPolicyForceStrongConsistency())
          && (this.appDirectory == null ? that.appDirectory() == null : this.appDirectory.equals(that.appDirectory()))
          && (this.indexFile == null ? that.indexFile() == null : this.indexFile.equals(that.indexFile()))
          && (this.firestoreRulesFile == null ? that.firestoreRulesFile() == null : this.firestoreRulesFile.equals(that.firestoreRulesFile()))
          && (this.timeSource.equals(that.timeSource()))
          && (this.datastoreConfig.equals(that.datastoreConfig()))
          && (this.datastoreV3ProjectIdAppIdResolver.equals(that.datastoreV3ProjectIdAppIdResolver()))
          && (this.allowReservedKinds == that.allowReservedKinds())
          && (this.requireIndexes == that.requireIndexes())
          && (this.regenerateIndexes == that.regenerateIndexes());
    }
    return false;
  }

  /**
   * Starts at 1 and, for each property in declaration order, multiplies by 1000003 and then XORs
   * in that property's hash. Int overflow simply wraps. Booleans contribute 1231 or 1237, the same
   * values Boolean.hashCode uses, and null properties contribute 0. Example: after the first step
   * h$ is 1000003, and XOR with maxQueryLifetimeMs 30000 (Integer hash equals its value) gives
   * 0xF4243 ^ 0x7530 = 0xF3773, which is 997235. Equal instances hash alike, which keeps this
   * consistent with equals.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= maxQueryLifetimeMs.hashCode();
    h$ *= 1000003;
    h$ ^= maxTxnLifetimeMs.hashCode();
    h$ *= 1000003;
    h$ ^= storeDelayMs.hashCode();
    h$ *= 1000003;
    h$ ^= autoIdAllocationPolicy.hashCode();
    h$ *= 1000003;
    h$ ^= defaultHighRepJobPolicyRandomSeed.hashCode();
    h$ *= 1000003;
    h$ ^= defaultHighRepJobPolicyUnappliedJobPercentage.hashCode();
    h$ *= 1000003;
    h$ ^= (alternateJobPolicyClass == null) ? 0 : alternateJobPolicyClass.hashCode();
    h$ *= 1000003;
    h$ ^= (backingStore == null) ? 0 : backingStore.hashCode();
    h$ *= 1000003;
    h$ ^= noStorage ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= yamlIndexConfigurationFormat ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= noIndexAutoGen ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= jobPolicyForceStrongConsistency ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (appDirectory == null) ? 0 : appDirectory.hashCode();
    h$ *= 1000003;
    h$ ^= (indexFile == null) ? 0 : indexFile.hashCode();
    h$ *= 1000003;
    h$ ^= (firestoreRulesFile == null) ? 0 : firestoreRulesFile.hashCode();
    h$ *= 1000003;
    h$ ^= timeSource.hashCode();
    h$ *= 1000003;
    h$ ^= datastoreConfig.hashCode();
    h$ *= 1000003;
    h$ ^= datastoreV3ProjectIdAppIdResolver.hashCode();
    h$ *= 1000003;
    h$ ^= allowReservedKinds ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= requireIndexes ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= regenerateIndexes ? 1231 : 1237;
    return h$;
  }

  /**
   * Copies all properties into a fresh Builder, so edits to that Builder never alter this
   * instance. Calling autoBuild on it unchanged yields an object equal to this one.
   */
  @Override
  public LocalDatastoreConfig.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Mutable counterpart that collects property values before autoBuild. Every field starts as
   * null, and null means not set. Flags use Boolean objects rather than boolean so that an unset
   * flag can be told apart from false.
   */
  static final class Builder extends LocalDatastoreConfig.Builder {
    private Integer maxQueryLifetimeMs;
    private Integer maxTxnLifetimeMs;
    private Integer storeDelayMs;
    private AutoIdAllocationPolicy autoIdAllocationPolicy;
    private Long defaultHighRepJobPolicyRandomSeed;
    private Float defaultHighRepJobPolicyUnappliedJobPercentage;
    private Class<? extends JobPolicy> alternateJobPolicyClass;
    private String backingStore;
    private Boolean noStorage;
    private Boolean yamlIndexConfigurationFormat;
    private Boolean noIndexAutoGen;
    private Boolean jobPolicyForceStrongConsistency;
    private File appDirectory;
    private File indexFile;
    private File firestoreRulesFile;
    private TimeSource timeSource;
    private Config.DatastoreConfig datastoreConfig;
    private ProjectIdAppIdResolver datastoreV3ProjectIdAppIdResolver;
    private Boolean allowReservedKinds;
    private Boolean requireIndexes;
    private Boolean regenerateIndexes;
    /**
     * Starts with every property null. Each required one must be set before autoBuild, or the
     * build fails.
     */
    Builder() {
    }
    /**
     * Seeds the Builder from an existing config. Because the source already holds every required
     * value, a Builder made this way can build immediately. Primitive flags are autoboxed into the
     * Boolean fields.
     */
    private Builder(LocalDatastoreConfig source) {
      this.maxQueryLifetimeMs = source.maxQueryLifetimeMs();
      this.maxTxnLifetimeMs = source.maxTxnLifetimeMs();
      this.storeDelayMs = source.storeDelayMs();
      this.autoIdAllocationPolicy = source.autoIdAllocationPolicy();
      this.defaultHighRepJobPolicyRandomSeed = source.defaultHighRepJobPolicyRandomSeed();
      this.defaultHighRepJobPolicyUnappliedJobPercentage = source.defaultHighRepJobPolicyUnappliedJobPercentage();
      this.alternateJobPolicyClass = source.alternateJobPolicyClass();
      this.backingStore = source.backingStore();
      this.noStorage = source.noStorage();
      this.yamlIndexConfigurationFormat = source.yamlIndexConfigurationFormat();
      this.noIndexAutoGen = source.noIndexAutoGen();
      this.jobPolicyForceStrongConsistency = source.jobPolicyForceStrongConsistency();
      this.appDirectory = source.appDirectory();
      this.indexFile = source.indexFile();
      this.firestoreRulesFile = source.firestoreRulesFile();
      this.timeSource = source.timeSource();
      this.datastoreConfig = source.datastoreConfig();
      this.datastoreV3ProjectIdAppIdResolver = source.datastoreV3ProjectIdAppIdResolver();
      this.allowReservedKinds = source.allowReservedKinds();
      this.requireIndexes = source.requireIndexes();
      this.regenerateIndexes = source.regenerateIndexes();
    }
    /**
     * Required setter: rejects null at once with a NullPointerException naming the property,
     * rather than waiting for autoBuild. Returns this so calls can be chained. The other required
     * object setters below follow the same pattern.
     */
    @Override
    public LocalDatastoreConfig.Builder maxQueryLifetimeMs(Integer maxQueryLifetimeMs) {
      if (maxQueryLifetimeMs == null) {
        throw new NullPointerException("Null maxQueryLifetimeMs");
      }
      this.maxQueryLifetimeMs = maxQueryLifetimeMs;
      return this;
    }
    @Override
    public LocalDatastoreConfig.Builder maxTxnLifetimeMs(Integer maxTxnLifetimeMs) {
      if (maxTxnLifetimeMs == null) {
        throw new NullPointerException("Null maxTxnLifetimeMs");
      }
      this.maxTxnLifetimeMs = maxTxnLifetimeMs;
      return this;
    }
    @Override
    public LocalDatastoreConfig.Builder storeDelayMs(Integer storeDelayMs) {
      if (storeDelayMs == null) {
        throw new NullPointerException("Null storeDelayMs");
      }
      this.storeDelayMs = storeDelayMs;
      return this;
    }
    @Override
    public LocalDatastoreConfig.Builder autoIdAllocationPolicy(AutoIdAllocationPolicy autoIdAllocationPolicy) {
      if (autoIdAllocationPolicy == null) {
        throw new NullPointerException("Null autoIdAllocationPolicy");
      }
      this.autoIdAllocationPolicy = autoIdAllocationPolicy;
      return this;
    }
    @Override
    public LocalDatastoreConfig.Builder defaultHighRepJobPolicyRandomSeed(Long defaultHighRepJobPolicyRandomSeed) {
      if (defaultHighRepJobPolicyRandomSeed == null) {
        throw new NullPointerException("Null defaultHighRepJobPolicyRandomSeed");
      }
      this.defaultHighRepJobPolicyRandomSeed = defaultHighRepJobPolicyRandomSeed;
      return this;
    }
    @Override
    public LocalDatastoreConfig.Builder defaultHighRepJobPolicyUnappliedJobPercentage(Float defaultHighRepJobPolicyUnappliedJobPercentage) {
      if (defaultHighRepJobPolicyUnappliedJobPercentage == null) {
        throw new NullPointerException("Null defaultHighRepJobPolicyUnappliedJobPercentage");
      }
      this.defaultHighRepJobPolicyUnappliedJobPercentage = defaultHighRepJobPolicyUnappliedJobPercentage;
      return this;
    }
    /**
     * Optional property: accepts null with no check, and autoBuild does not require it. Passing
     * null clears a value copied in by toBuilder.
     */
    @Override
    public LocalDatastoreConfig.Builder alternateJobPolicyClass(Class<? extends JobPolicy> alternateJobPolicyClass) {
      this.alternateJobPolicyClass = alternateJobPolicyClass;
      return this;
    }
    /**
     * Null is allowed and stored as given. The same holds for appDirectory, indexFile and
     * firestoreRulesFile below.
     */
    @Override
    public LocalDatastoreConfig.Builder backingStore(@Nullable String backingStore) {
      this.backingStore = backingStore;
      return this;
    }
    /**
     * The primitive argument is autoboxed, so after any call this flag counts as set for
     * autoBuild. No setter can return it to the unset state.
     */
    @Override
    public LocalDatastoreConfig.Builder noStorage(boolean noStorage) {
      this.noStorage = noStorage;
      return this;
    }
    @Override
    public LocalDatastoreConfig.Builder yamlIndexConfigurationFormat(boolean yamlIndexConfigurationFormat) {
      this.yamlIndexConfigurationFormat = yamlIndexConfigurationFormat;
      return this;
    }
    @Override
    public LocalDatastoreConfig.Builder noIndexAutoGen(boolean noIndexAutoGen) {
      this.noIndexAutoGen = noIndexAutoGen;
      return this;
    }
    @Override
    public LocalDatastoreConfig.Builder jobPolicyForceStrongConsistency(boolean jobPolicyForceStrongConsistency) {
      this.jobPolicyForceStrongConsistency = jobPolicyForceStrongConsistency;
      return this;
    }
    @Override
    public LocalDatastoreConfig.Builder appDirectory(@Nullable File appDirectory) {
      this.appDirectory = appDirectory;
      return this;
    }
    @Override
    public LocalDatastoreConfig.Builder indexFile(@Nullable File indexFile) {
      this.indexFile = indexFile;
      return this;
    }

    @Override
    public LocalDatastoreConfig.Builder firestoreRulesFile(@Nullable File firestoreRulesFile) {
      this.firestoreRulesFile = firestoreRulesFile;
      return this;
    }

    @Override
    public LocalDatastoreConfig.Builder timeSource(TimeSource timeSource) {
      if (timeSource == null) {
        throw new NullPointerException("Null timeSource");
      }
      this.timeSource = timeSource;
      return this;
    }
    @Override
    public LocalDatastoreConfig.Builder datastoreConfig(Config.DatastoreConfig datastoreConfig) {
      if (datastoreConfig == null) {
        throw new NullPointerException("Null datastoreConfig");
      }
      this.datastoreConfig = datastoreConfig;
      return this;
    }
    /**
     * Package-private, so only code in this package can supply the resolver. The resolver is still
     * required: autoBuild fails if this setter was never called on a fresh Builder.
     */
    @Override
    LocalDatastoreConfig.Builder datastoreV3ProjectIdAppIdResolver(ProjectIdAppIdResolver datastoreV3ProjectIdAppIdResolver) {
      if (datastoreV3ProjectIdAppIdResolver == null) {
        throw new NullPointerException("Null datastoreV3ProjectIdAppIdResolver");
      }
      this.datastoreV3ProjectIdAppIdResolver = datastoreV3ProjectIdAppIdResolver;
      return this;
    }
    @Override
    public LocalDatastoreConfig.Builder allowReservedKinds(boolean allowReservedKinds) {
      this.allowReservedKinds = allowReservedKinds;
      return this;
    }
    /**
     * Reads the flag back from the Builder before building. Throws IllegalStateException rather
     * than returning a default when it was never set, because false and unset are different states
     * here.
     */
    @Override
    boolean allowReservedKinds() {
      if (allowReservedKinds == null) {
        throw new IllegalStateException("Property \"allowReservedKinds\" has not been set");
      }
      return allowReservedKinds;
    }
    @Override
    public LocalDatastoreConfig.Builder requireIndexes(boolean requireIndexes) {
      this.requireIndexes = requireIndexes;
      return this;
    }
    @Override
    public LocalDatastoreConfig.Builder regenerateIndexes(boolean regenerateIndexes) {
      this.regenerateIndexes = regenerateIndexes;
      return this;
    }
    /**
     * Package-private final step. It first checks the sixteen required properties in a single
     * combined condition, so the common success path does no further work. The five nullable
     * properties are passed through unchecked.
     */
    @Override
    LocalDatastoreConfig autoBuild() {
      if (this.maxQueryLifetimeMs == null
          || this.maxTxnLifetimeMs == null
          || this.storeDelayMs == null
          || this.autoIdAllocationPolicy == null
          || this.defaultHighRepJobPolicyRandomSeed == null
          || this.defaultHighRepJobPolicyUnappliedJobPercentage == null
          || this.noStorage == null
          || this.yamlIndexConfigurationFormat == null
          || this.noIndexAutoGen == null
          || this.jobPolicyForceStrongConsistency == null
          || this.timeSource == null
          || this.datastoreConfig == null
          || this.datastoreV3ProjectIdAppIdResolver == null
          || this.allowReservedKinds == null
          || this.requireIndexes == null
          || this.regenerateIndexes == null) {
        // Reached only on failure. Every required property that is still null is recorded, not
        // just the first, and each name gets a leading space. With storeDelayMs and timeSource
        // unset, the message reads "Missing required properties: storeDelayMs timeSource".
        StringBuilder missing = new StringBuilder();
        if (this.maxQueryLifetimeMs == null) {
          missing.append(" maxQueryLifetimeMs");
        }
        if (this.maxTxnLifetimeMs == null) {
          missing.append(" maxTxnLifetimeMs");
        }
        if (this.storeDelayMs == null) {
          missing.append(" storeDelayMs");
        }
        if (this.autoIdAllocationPolicy == null) {
          missing.append(" autoIdAllocationPolicy");
        }
        if (this.defaultHighRepJobPolicyRandomSeed == null) {
          missing.append(" defaultHighRepJobPolicyRandomSeed");
        }
        if (this.defaultHighRepJobPolicyUnappliedJobPercentage == null) {
          missing.append(" defaultHighRepJobPolicyUnappliedJobPercentage");
        }
        if (this.noStorage == null) {
          missing.append(" noStorage");
        }
        if (this.yamlIndexConfigurationFormat == null) {
          missing.append(" yamlIndexConfigurationFormat");
        }
        if (this.noIndexAutoGen == null) {
          missing.append(" noIndexAutoGen");
        }
        if (this.jobPolicyForceStrongConsistency == null) {
          missing.append(" jobPolicyForceStrongConsistency");
        }
        if (this.timeSource == null) {
          missing.append(" timeSource");
        }
        if (this.datastoreConfig == null) {
          missing.append(" datastoreConfig");
        }
        if (this.datastoreV3ProjectIdAppIdResolver == null) {
          missing.append(" datastoreV3ProjectIdAppIdResolver");
        }
        if (this.allowReservedKinds == null) {
          missing.append(" allowReservedKinds");
        }
        if (this.requireIndexes == null) {
          missing.append(" requireIndexes");
        }
        if (this.regenerateIndexes == null) {
          missing.append(" regenerateIndexes");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing the Boolean fields into the constructor's primitive parameters cannot throw here,
      // because the check above proved them non-null. The Builder stays usable afterwards, and
      // each later call makes a new instance that shares the same object references.
      return new AutoValue_LocalDatastoreConfig(
          this.maxQueryLifetimeMs,
          this.maxTxnLifetimeMs,
          this.storeDelayMs,
          this.autoIdAllocationPolicy,
          this.defaultHighRepJobPolicyRandomSeed,
          this.defaultHighRepJobPolicyUnappliedJobPercentage,
          this.alternateJobPolicyClass,
          this.backingStore,
          this.noStorage,
          this.yamlIndexConfigurationFormat,
          this.noIndexAutoGen,
          this.jobPolicyForceStrongConsistency,
          this.appDirectory,
          this.indexFile,
          this.firestoreRulesFile,
          this.timeSource,
          this.datastoreConfig,
          this.datastoreV3ProjectIdAppIdResolver,
          this.allowReservedKinds,
          this.requireIndexes,
          this.regenerateIndexes);
    }
  }
}
