/*
 * Holds one immutable mutation as seventeen fields fixed at construction, with value equality,
 * hashing and a readable dump that each cover all of them, plus a mutable Builder that gathers the
 * same fields. A Builder starts empty, or starts with a copy of an existing value through
 * toBuilder, and callers change it through chained setters that return the same builder. autoBuild
 * then checks that every required field is set and passes the values to the AutoValue_Mutation
 * constructor. The rules on null are split between two places: the constructor here rejects a null
 * op, subMutationsInternal or key, and autoBuild also demands allocateKey, transformationOnly,
 * recreateEntity and sequenceNumber, which are primitives in the built value.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;
import com.google.storage.onestore.v3.OnestoreEntity;

import java.util.List;

import javax.annotation.Nullable;

/** Implementation of the {@link Mutation} AutoValue object. */
abstract class $AutoValue_Mutation extends Mutation {

  private final boolean allocateKey;

  private final Mutation.Op op;

  /**
   * The constructor stores whatever ImmutableList it receives without copying it, while the
   * builder's setter copies any List passed to it, so a built value never shares a mutable list
   * with its caller.
   */
  private final ImmutableList<Mutation> subMutationsInternal;

  private final @Nullable OnestoreEntity.EntityProto entity;

  private final @Nullable Entity repEntity;

  private final @Nullable EntityMetadata entityMetadata;

  private final @Nullable PropertyMask writePropertyMask;

  private final @Nullable PropertyMask readPropertyMask;

  private final @Nullable EntityTransformation transformation;

  private final @Nullable EntityTransformation preTransforms;

  private final boolean transformationOnly;

  private final OnestoreEntity.Reference key;

  private final @Nullable EntityRef repKey;

  /**
   * This is a boxed Long, so null can stand for an absent base version, whereas sequenceNumber
   * below is a primitive long and always holds a number.
   */
  private final @Nullable Long baseVersion;

  private final @Nullable Mutation.ConflictResolutionStrategy conflictResolutionStrategy;

  private final boolean recreateEntity;

  private final long sequenceNumber;

  /**
   * Takes every field in declaration order. Only op, subMutationsInternal and key are checked
   * here, and each throws a NullPointerException that names the field; every other reference
   * argument may be null and is stored as given.
   */
  $AutoValue_Mutation(
      boolean allocateKey,
      Mutation.Op op,
      ImmutableList<Mutation> subMutationsInternal,
      @Nullable OnestoreEntity.EntityProto entity,
      @Nullable Entity repEntity,
      @Nullable EntityMetadata entityMetadata,
      @Nullable PropertyMask writePropertyMask,
      @Nullable PropertyMask readPropertyMask,
      @Nullable EntityTransformation transformation,
      @Nullable EntityTransformation preTransforms,
      boolean transformationOnly,
      OnestoreEntity.Reference key,
      @Nullable EntityRef repKey,
      @Nullable Long baseVersion,
      @Nullable Mutation.ConflictResolutionStrategy conflictResolutionStrategy,
      boolean recreateEntity,
      long sequenceNumber) {
    this.allocateKey = allocateKey;
    if (op == null) {
      throw new NullPointerException("Null op");
    }
    this.op = op;
    if (subMutationsInternal == null) {
      throw new NullPointerException("Null subMutationsInternal");
    }
    this.subMutationsInternal = subMutationsInternal;
    this.entity = entity;
    this.repEntity = repEntity;
    this.entityMetadata = entityMetadata;
    this.writePropertyMask = writePropertyMask;
    this.readPropertyMask = readPropertyMask;
    this.transformation = transformation;
    this.preTransforms = preTransforms;
    this.transformationOnly = transformationOnly;
    if (key == null) {
      throw new NullPointerException("Null key");
    }
    this.key = key;
    this.repKey = repKey;
    this.baseVersion = baseVersion;
    this.conflictResolutionStrategy = conflictResolutionStrategy;
    this.recreateEntity = recreateEntity;
    this.sequenceNumber = sequenceNumber;
  }

  @Override
  public boolean allocateKey() {
    return allocateKey;
  }

  @Override
  public Mutation.Op op() {
    return op;
  }

  /**
   * This accessor is protected rather than public, so code outside this package and outside
   * Mutation subclasses cannot read the raw list.
   */
  @Override
  protected ImmutableList<Mutation> subMutationsInternal() {
    return subMutationsInternal;
  }

  @Override
  public @Nullable OnestoreEntity.EntityProto entity() {
    return entity;
  }

  @Override
  public @Nullable Entity repEntity() {
    return repEntity;
  }

  @Override
  public @Nullable EntityMetadata entityMetadata() {
    return entityMetadata;
  }

  @Override
  public @Nullable PropertyMask writePropertyMask() {
    return writePropertyMask;
  }

  @Override
  public @Nullable PropertyMask readPropertyMask() {
    return readPropertyMask;
  }

  @Override
  public @Nullable EntityTransformation transformation() {
    return transformation;
  }

  @Override
  public @Nullable EntityTransformation preTransforms() {
    return preTransforms;
  }

  @Override
  public boolean transformationOnly() {
    return transformationOnly;
  }

  @Override
  public OnestoreEntity.Reference key() {
    return key;
  }

  @Override
  public @Nullable EntityRef repKey() {
    return repKey;
  }

  @Override
  public @Nullable Long baseVersion() {
    return baseVersion;
  }

  @Override
  public @Nullable Mutation.ConflictResolutionStrategy conflictResolutionStrategy() {
    return conflictResolutionStrategy;
  }

  @Override
  public boolean recreateEntity() {
    return recreateEntity;
  }

  @Override
  public long sequenceNumber() {
    return sequenceNumber;
  }

  /**
   * Prints every field in declaration order as name=value. String concatenation turns a null field
   * into the text null rather than throwing.
   */
  @Override
  public String toString() {
    return "Mutation{"
        + "allocateKey=" + allocateKey + ", "
        + "op=" + op + ", "
        + "subMutationsInternal=" + subMutationsInternal + ", "
        + "entity=" + entity + ", "
        + "repEntity=" + repEntity + ", "
        + "entityMetadata=" + entityMetadata + ", "
        + "writePropertyMask=" + writePropertyMask + ", "
        + "readPropertyMask=" + readPropertyMask + ", "
        + "transformation=" + transformation + ", "
        + "preTransforms=" + preTransforms + ", "
        + "transformationOnly=" + transformationOnly + ", "
        + "key=" + key + ", "
        + "repKey=" + repKey + ", "
        + "baseVersion=" + baseVersion + ", "
        + "conflictResolutionStrategy=" + conflictResolutionStrategy + ", "
        + "recreateEntity=" + recreateEntity + ", "
        + "sequenceNumber=" + sequenceNumber
        + "}";
  }

  /**
   * Accepts any Mutation as the other side and reads its fields through that object's accessors,
   * so instances of different Mutation subclasses with equal fields compare equal. Nullable fields
   * match only when both are null or both are equal, primitives use ==, and op,
   * subMutationsInternal and key call equals directly because the constructor keeps them non-null.
   */
  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // A null argument fails instanceof, so equals(null) returns false.
    if (o instanceof Mutation) {
      Mutation that = (Mutation) o;
      return this.allocateKey == that.allocateKey()
          && this.op.equals(that.op())
          && this.subMutationsInternal.equals(that.subMutationsInternal())
          && (this.entity == null ? that.entity() == null : this.entity.equals(that.entity()))
          && (this.repEntity == null ? that.repEntity() == null : this.repEntity.equals(that.repEntity()))
          && (this.entityMetadata == null ? that.entityMetadata() == null : this.entityMetadata.equals(that.entityMetadata()))
          && (this.writePropertyMask == null ? that.writePropertyMask() == null : this.writePropertyMask.equals(that.writePropertyMask()))
          && (this.readPropertyMask == null ? that.readPropertyMask() == null : this.readPropertyMask.equals(that.readPropertyMask()))
          && (this.transformation == null ? that.transformation() == null : this.transformation.equals(that.transformation()))
          && (this.preTransforms == null ? that.preTransforms() == null : this.preTransforms.equals(that.preTransforms()))
          && this.transformationOnly == that.transformationOnly()
          && this.key.equals(that.key())
          && (this.repKey == null ? that.repKey() == null : this.repKey.equals(that.repKey()))
          && (this.baseVersion == null ? that.baseVersion() == null : this.baseVersion.equals(that.baseVersion()))
          && (this.conflictResolutionStrategy == null ? that.conflictResolutionStrategy() == null : this.conflictResolutionStrategy.equals(that.conflictResolutionStrategy()))
          && this.recreateEntity == that.recreateEntity()
          && this.sequenceNumber == that.sequenceNumber();
    }
    return false;
  }

  /**
   * Folds the fields in the same order as equals: each step multiplies the running int by 1000003
   * and then XORs in one field's hash, with a null field counting as 0. The int products overflow
   * and wrap, which is expected here. Mutations that are equal therefore always get equal hashes,
   * as HashMap and HashSet require.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Booleans add 1231 for true and 1237 for false, the same values Boolean.hashCode uses. For
    // example, 1 times 1000003 is 1000003, and XOR with 1231 when allocateKey is true gives
    // 1001100.
    h$ ^= allocateKey ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= op.hashCode();
    h$ *= 1000003;
    h$ ^= subMutationsInternal.hashCode();
    h$ *= 1000003;
    h$ ^= (entity == null) ? 0 : entity.hashCode();
    h$ *= 1000003;
    h$ ^= (repEntity == null) ? 0 : repEntity.hashCode();
    h$ *= 1000003;
    h$ ^= (entityMetadata == null) ? 0 : entityMetadata.hashCode();
    h$ *= 1000003;
    h$ ^= (writePropertyMask == null) ? 0 : writePropertyMask.hashCode();
    h$ *= 1000003;
    h$ ^= (readPropertyMask == null) ? 0 : readPropertyMask.hashCode();
    h$ *= 1000003;
    h$ ^= (transformation == null) ? 0 : transformation.hashCode();
    h$ *= 1000003;
    h$ ^= (preTransforms == null) ? 0 : preTransforms.hashCode();
    h$ *= 1000003;
    h$ ^= transformationOnly ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= key.hashCode();
    h$ *= 1000003;
    h$ ^= (repKey == null) ? 0 : repKey.hashCode();
    h$ *= 1000003;
    h$ ^= (baseVersion == null) ? 0 : baseVersion.hashCode();
    h$ *= 1000003;
    h$ ^= (conflictResolutionStrategy == null) ? 0 : conflictResolutionStrategy.hashCode();
    h$ *= 1000003;
    h$ ^= recreateEntity ? 1231 : 1237;
    h$ *= 1000003;
    // Folds a long into an int by XORing its high 32 bits into its low 32, as Long.hashCode does.
    // For sequenceNumber 5 the high half is 0, so the term is 5; for 1L << 32 the term is 1.
    h$ ^= (int) ((sequenceNumber >>> 32) ^ sequenceNumber);
    return h$;
  }

  /**
   * Returns a builder preloaded with this value's fields, so a caller can change a few of them and
   * build a new Mutation while this one stays unchanged.
   */
  @Override
  Mutation.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Keeps every field boxed or nullable so that an unset field is simply null. This lets autoBuild
   * tell an unset allocateKey, transformationOnly, recreateEntity or sequenceNumber apart from
   * false or 0. Each setter changes this instance and returns it for chaining.
   */
  static class Builder extends Mutation.Builder {
    private Boolean allocateKey;
    private Mutation.Op op;
    private ImmutableList<Mutation> subMutationsInternal;
    private OnestoreEntity.EntityProto entity;
    private Entity repEntity;
    private EntityMetadata entityMetadata;
    private PropertyMask writePropertyMask;
    private PropertyMask readPropertyMask;
    private EntityTransformation transformation;
    private EntityTransformation preTransforms;
    private Boolean transformationOnly;
    private OnestoreEntity.Reference key;
    private EntityRef repKey;
    private Long baseVersion;
    private Mutation.ConflictResolutionStrategy conflictResolutionStrategy;
    private Boolean recreateEntity;
    private Long sequenceNumber;
    /**
     * Every field starts as null, so all seven required properties must be set before autoBuild
     * succeeds.
     */
    Builder() {
    }
    /**
     * Copies each accessor of source and autoboxes the primitives. When called from toBuilder, the
     * new builder therefore already passes every required check in autoBuild.
     */
    private Builder(Mutation source) {
      this.allocateKey = source.allocateKey();
      this.op = source.op();
      // The list is shared rather than copied here because ImmutableList cannot change.
      this.subMutationsInternal = source.subMutationsInternal();
      this.entity = source.entity();
      this.repEntity = source.repEntity();
      this.entityMetadata = source.entityMetadata();
      this.writePropertyMask = source.writePropertyMask();
      this.readPropertyMask = source.readPropertyMask();
      this.transformation = source.transformation();
      this.preTransforms = source.preTransforms();
      this.transformationOnly = source.transformationOnly();
      this.key = source.key();
      this.repKey = source.repKey();
      this.baseVersion = source.baseVersion();
      this.conflictResolutionStrategy = source.conflictResolutionStrategy();
      this.recreateEntity = source.recreateEntity();
      this.sequenceNumber = source.sequenceNumber();
    }
    @Override
    Mutation.Builder allocateKey(boolean allocateKey) {
      this.allocateKey = allocateKey;
      return this;
    }
    @Override
    public Mutation.Builder op(Mutation.Op op) {
      if (op == null) {
        throw new NullPointerException("Null op");
      }
      this.op = op;
      return this;
    }
    @Override
    public Mutation.Op op() {
      if (op == null) {
        throw new IllegalStateException("Property \"op\" has not been set");
      }
      return op;
    }
    @Override
    public Mutation.Builder subMutationsInternal(List<Mutation> subMutationsInternal) {
      this.subMutationsInternal = ImmutableList.copyOf(subMutationsInternal);
      return this;
    }
    @Override
    public Mutation.Builder entity(@Nullable OnestoreEntity.EntityProto entity) {
      this.entity = entity;
      return this;
    }
    @Override
    public @Nullable OnestoreEntity.EntityProto entity() {
      return entity;
    }
    @Override
    public Mutation.Builder repEntity(@Nullable Entity repEntity) {
      this.repEntity = repEntity;
      return this;
    }
    @Override
    public @Nullable Entity repEntity() {
      return repEntity;
    }
    @Override
    public Mutation.Builder entityMetadata(@Nullable EntityMetadata entityMetadata) {
      this.entityMetadata = entityMetadata;
      return this;
    }
    @Override
    public @Nullable EntityMetadata entityMetadata() {
      return entityMetadata;
    }
    @Override
    public Mutation.Builder writePropertyMask(@Nullable PropertyMask writePropertyMask) {
      this.writePropertyMask = writePropertyMask;
      return this;
    }
    @Override
    public @Nullable PropertyMask writePropertyMask() {
      return writePropertyMask;
    }
    @Override
    public Mutation.Builder readPropertyMask(@Nullable PropertyMask readPropertyMask) {
      this.readPropertyMask = readPropertyMask;
      return this;
    }
    @Override
    public @Nullable PropertyMask readPropertyMask() {
      return readPropertyMask;
    }
    @Override
    public Mutation.Builder transformation(@Nullable EntityTransformation transformation) {
      this.transformation = transformation;
      return this;
    }
    @Override
    public @Nullable EntityTransformation transformation() {
      return transformation;
    }
    @Override
    public Mutation.Builder preTransforms(@Nullable EntityTransformation preTransforms) {
      this.preTransforms = preTransforms;
      return this;
    }
    @Override
    public @Nullable EntityTransformation preTransforms() {
      return preTransforms;
    }
    @Override
    public Mutation.Builder transformationOnly(boolean transformationOnly) {
      this.transformationOnly = transformationOnly;
      return this;
    }
    @Override
    public Mutation.Builder key(OnestoreEntity.Reference key) {
      if (key == null) {
        throw new NullPointerException("Null key");
      }
      this.key = key;
      return this;
    }
    @Override
    public OnestoreEntity.Reference key() {
      if (key == null) {
        throw new IllegalStateException("Property \"key\" has not been set");
      }
      return key;
    }
    @Override
    public Mutation.Builder repKey(@Nullable EntityRef repKey) {
      this.repKey = repKey;
      return this;
    }
    @Override
    public Mutation.Builder baseVersion(@Nullable Long baseVersion) {
      this.baseVersion = baseVersion;
      return this;
    }
    @Override
    public @Nullable Long baseVersion() {
      return baseVersion;
    }
    @Override
    public Mutation.Builder conflictResolutionStrategy(@Nullable Mutation.ConflictResolutionStrategy conflictResolutionStrategy) {
      this.conflictResolutionStrategy = conflictResolutionStrategy;
      return this;
    }
    @Override
    public @Nullable Mutation.ConflictResolutionStrategy conflictResolutionStrategy() {
      return conflictResolutionStrategy;
    }
    @Override
    public Mutation.Builder recreateEntity(boolean recreateEntity) {
      this.recreateEntity = recreateEntity;
      return this;
    }
    @Override
    public boolean recreateEntity() {
      if (recreateEntity == null) {
        throw new IllegalStateException("Property \"recreateEntity\" has not been set");
      }
      return recreateEntity;
    }
    @Override
    public Mutation.Builder sequenceNumber(long sequenceNumber) {
      this.sequenceNumber = sequenceNumber;
      return this;
    }
    @Override
    Mutation autoBuild() {
      if (this.allocateKey == null
          || this.op == null
          || this.subMutationsInternal == null
          || this.transformationOnly == null
          || this.key == null
          || this.recreateEntity == null
          || this.sequenceNumber == null) {
        // Collects the names of every missing property in a fixed order, each preceded by a space.
        // For example, with only op and key unset the message reads "Missing required properties:
        // op key".
        StringBuilder missing = new StringBuilder();
        if (this.allocateKey == null) {
          missing.append(" allocateKey");
        }
        if (this.op == null) {
          missing.append(" op");
        }
        if (this.subMutationsInternal == null) {
          missing.append(" subMutationsInternal");
        }
        if (this.transformationOnly == null) {
          missing.append(" transformationOnly");
        }
        if (this.key == null) {
          missing.append(" key");
        }
        if (this.recreateEntity == null) {
          missing.append(" recreateEntity");
        }
        if (this.sequenceNumber == null) {
          missing.append(" sequenceNumber");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The arguments must stay in the constructor's parameter order. Several neighbouring
      // parameters share a type, such as writePropertyMask and readPropertyMask, or transformation
      // and preTransforms, so swapping two of them would still compile.
      return new AutoValue_Mutation(
          this.allocateKey,
          this.op,
          this.subMutationsInternal,
          this.entity,
          this.repEntity,
          this.entityMetadata,
          this.writePropertyMask,
          this.readPropertyMask,
          this.transformation,
          this.preTransforms,
          this.transformationOnly,
          this.key,
          this.repKey,
          this.baseVersion,
          this.conflictResolutionStrategy,
          this.recreateEntity,
          this.sequenceNumber);
    }
  }

}
