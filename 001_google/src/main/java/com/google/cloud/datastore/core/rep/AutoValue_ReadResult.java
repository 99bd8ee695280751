/*
 * Immutable value holding one read outcome: an entity reference, an optional side-channel entity
 * proto and rep entity, a reason when the entity is missing, two version numbers, a read time and
 * a cursor. The constructor is private, so instances here come from the nested Builder. Its
 * build() checks that both versions were set and then passes every field to that constructor.
 * toBuilder() copies an existing value back into a Builder so it can be changed and rebuilt.
 * equals and hashCode cover all eight properties and treat two nulls as equal.
 */
package com.google.cloud.datastore.core.rep;

import com.google.storage.onestore.v3.OnestoreEntity;

import java.time.Instant;

import javax.annotation.Nullable;

final class AutoValue_ReadResult extends ReadResult {

  private final @Nullable EntityRef entityRef;

  private final @Nullable OnestoreEntity.EntityProto sideChannelEntityProto;

  private final @Nullable Entity repEntity;

  private final @Nullable ReadResult.MissingEntityReason missingEntityReason;

  /**
   * createVersion and updateVersion are primitives, so a built value can't hold null for them; the
   * builder uses boxed Longs to detect when they were never set.
   */
  private final long createVersion;

  private final long updateVersion;

  private final @Nullable Instant readTime;

  private final @Nullable Cursor cursor;

  /**
   * Stores each argument directly with no null checks, so every object-typed property may be null
   * in a built value.
   */
  private AutoValue_ReadResult(
      @Nullable EntityRef entityRef,
      @Nullable OnestoreEntity.EntityProto sideChannelEntityProto,
      @Nullable Entity repEntity,
      @Nullable ReadResult.MissingEntityReason missingEntityReason,
      long createVersion,
      long updateVersion,
      @Nullable Instant readTime,
      @Nullable Cursor cursor) {
    this.entityRef = entityRef;
    this.sideChannelEntityProto = sideChannelEntityProto;
    this.repEntity = repEntity;
    this.missingEntityReason = missingEntityReason;
    this.createVersion = createVersion;
    this.updateVersion = updateVersion;
    this.readTime = readTime;
    this.cursor = cursor;
  }

  @Override
  public @Nullable EntityRef entityRef() {
    return entityRef;
  }

  @Override
  public @Nullable OnestoreEntity.EntityProto sideChannelEntityProto() {
    return sideChannelEntityProto;
  }

  @Override
  public @Nullable Entity repEntity() {
    return repEntity;
  }

  @Override
  public @Nullable ReadResult.MissingEntityReason missingEntityReason() {
    return missingEntityReason;
  }

  @Override
  public long createVersion() {
    return createVersion;
  }

  @Override
  public long updateVersion() {
    return updateVersion;
  }

  @Override
  public @Nullable Instant readTime() {
    return readTime;
  }

  @Override
  public @Nullable Cursor cursor() {
    return cursor;
  }

  @Override
  public String toString() {
    // String.valueOf turns a null property into "null", so the length sum below never throws.
    String entityRefString = String.valueOf(entityRef);
    String sideChannelEntityProtoString = String.valueOf(sideChannelEntityProto);
    String repEntityString = String.valueOf(repEntity);
    String missingEntityReasonString = String.valueOf(missingEntityReason);
    long createVersion = this.createVersion;
    long updateVersion = this.updateVersion;
    String readTimeString = String.valueOf(readTime);
    String cursorString = String.valueOf(cursor);
    // The constant plus the string lengths only presizes the buffer. If the estimate is short the
    // StringBuilder grows, so the text produced is the same either way.
    int capacity = 173
        + entityRefString.length()
        + sideChannelEntityProtoString.length()
        + repEntityString.length()
        + missingEntityReasonString.length()
        + readTimeString.length()
        + cursorString.length();
    return new StringBuilder(capacity)
        .append("ReadResult{")
        .append("entityRef=")
        .append(entityRefString)
        .append(", ")
        .append("sideChannelEntityProto=")
        .append(sideChannelEntityProtoString)
        .append(", ")
        .append("repEntity=")
        .append(repEntityString)
        .append(", ")
        .append("missingEntityReason=")
        .append(missingEntityReasonString)
        .append(", ")
        .append("createVersion=")
        .append(createVersion)
        .append(", ")
        .append("updateVersion=")
        .append(updateVersion)
        .append(", ")
        .append("readTime=")
        .append(readTimeString)
        .append(", ")
        .append("cursor=")
        .append(cursorString)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any ReadResult, not only this class, and reads the other side through its accessors.
    // Equality therefore holds across implementations with the same property values. Example: two
    // results with null entityRef and versions 5 and 7 are unequal if only one has a readTime.
    if (o instanceof ReadResult) {
      ReadResult that = (ReadResult) o;
      return (this.entityRef == null ? that.entityRef() == null : this.entityRef.equals(that.entityRef()))
          && (this.sideChannelEntityProto == null ? that.sideChannelEntityProto() == null : this.sideChannelEntityProto.equals(that.sideChannelEntityProto()))
          && (this.repEntity == null ? that.repEntity() == null : this.repEntity.equals(that.repEntity()))
          && (this.missingEntityReason == null ? that.missingEntityReason() == null : this.missingEntityReason.equals(that.missingEntityReason()))
          && this.createVersion == that.createVersion()
          && this.updateVersion == that.updateVersion()
          && (this.readTime == null ? that.readTime() == null : this.readTime.equals(that.readTime()))
          && (this.cursor == null ? that.cursor() == null : this.cursor.equals(that.cursor()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running hash by 1000003 and XORs in one property's hash, in the
    // same order as equals, so equal values give equal hashes. A null property contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (entityRef == null) ? 0 : entityRef.hashCode();
    h$ *= 1000003;
    h$ ^= (sideChannelEntityProto == null) ? 0 : sideChannelEntityProto.hashCode();
    h$ *= 1000003;
    h$ ^= (repEntity == null) ? 0 : repEntity.hashCode();
    h$ *= 1000003;
    h$ ^= (missingEntityReason == null) ? 0 : missingEntityReason.hashCode();
    h$ *= 1000003;
    // A long is folded to an int by XORing its high and low 32 bits, as Long.hashCode does.
    // Example: a value with high word 1 and low word 1 folds to 1 ^ 1 = 0.
    h$ ^= (int) ((createVersion >>> 32) ^ createVersion);
    h$ *= 1000003;
    h$ ^= (int) ((updateVersion >>> 32) ^ updateVersion);
    h$ *= 1000003;
    h$ ^= (readTime == null) ? 0 : readTime.hashCode();
    h$ *= 1000003;
    h$ ^= (cursor == null) ? 0 : cursor.hashCode();
    return h$;
  }

  @Override
  ReadResult.Builder toBuilder() {
    // The returned builder starts with every property copied from this value, so a caller can
    // change one field and rebuild.
    return new AutoValue_ReadResult.Builder(this);
  }

  /**
   * Each setter overwrites its field and returns the same builder for chaining; if a property is
   * set twice, the last call wins.
   */
  static final class Builder extends ReadResult.Builder {
    private @Nullable EntityRef entityRef;
    private @Nullable OnestoreEntity.EntityProto sideChannelEntityProto;
    private @Nullable Entity repEntity;
    private @Nullable ReadResult.MissingEntityReason missingEntityReason;
    /**
     * Boxed so that null means "never set"; build() rejects a builder where either version is
     * still null.
     */
    private Long createVersion;
    private Long updateVersion;
    private @Nullable Instant readTime;
    private @Nullable Cursor cursor;
    /**
     * A fresh builder starts with every property null, so build() fails until both createVersion
     * and updateVersion are set.
     */
    Builder() {
    }
    private Builder(ReadResult source) {
      this.entityRef = source.entityRef();
      this.sideChannelEntityProto = source.sideChannelEntityProto();
      this.repEntity = source.repEntity();
      this.missingEntityReason = source.missingEntityReason();
      // The source's primitive versions are boxed here, so a builder from toBuilder() already
      // passes build()'s checks.
      this.createVersion = source.createVersion();
      this.updateVersion = source.updateVersion();
      this.readTime = source.readTime();
      this.cursor = source.cursor();
    }
    @Override
    public ReadResult.Builder entityRef(@Nullable EntityRef entityRef) {
      this.entityRef = entityRef;
      return this;
    }
    @Override
    public ReadResult.Builder sideChannelEntityProto(@Nullable OnestoreEntity.EntityProto sideChannelEntityProto) {
      this.sideChannelEntityProto = sideChannelEntityProto;
      return this;
    }
    @Override
    public ReadResult.Builder repEntity(@Nullable Entity repEntity) {
      this.repEntity = repEntity;
      return this;
    }
    @Override
    public ReadResult.Builder missingEntityReason(@Nullable ReadResult.MissingEntityReason missingEntityReason) {
      this.missingEntityReason = missingEntityReason;
      return this;
    }
    @Override
    public ReadResult.Builder createVersion(long createVersion) {
      this.createVersion = createVersion;
      return this;
    }
    @Override
    public ReadResult.Builder updateVersion(long updateVersion) {
      this.updateVersion = updateVersion;
      return this;
    }
    @Override
    public ReadResult.Builder readTime(@Nullable Instant readTime) {
      this.readTime = readTime;
      return this;
    }
    @Override
    public ReadResult.Builder cursor(@Nullable Cursor cursor) {
      this.cursor = cursor;
      return this;
    }
    @Override
    public ReadResult build() {
      // Only the two versions are required; all other properties may stay null. Every missing name
      // is collected before the throw. With neither set, the message is "Missing required
      // properties: createVersion updateVersion".
      if (this.createVersion == null
          || this.updateVersion == null) {
        StringBuilder missing = new StringBuilder();
        if (this.createVersion == null) {
          missing.append(" createVersion");
        }
        if (this.updateVersion == null) {
          missing.append(" updateVersion");
        }
        String missingString = String.valueOf(missing);
        // 28 is the length of the fixed prefix "Missing required properties:".
        int capacity = 28 + missingString.length();
        throw new IllegalStateException(
            new StringBuilder(capacity)
                .append("Missing required properties:")
                .append(missingString)
                .toString());
      }
      // The boxed versions unbox here, which the check above guarantees can't hit a null.
      return new AutoValue_ReadResult(
          this.entityRef,
          this.sideChannelEntityProto,
          this.repEntity,
          this.missingEntityReason,
          this.createVersion,
          this.updateVersion,
          this.readTime,
          this.cursor);
    }
  }

}
