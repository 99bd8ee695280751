/*
 * Immutable value for one lookup to authorize: the entity key, the access type and an update
 * version. The nested Builder rejects a null key or access type as soon as it is set, and build
 * fails with IllegalStateException listing whatever was never set. equals compares against any
 * Lookup through its accessors.
 */
package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.rep.EntityRef;

import org.jspecify.nullness.Nullable;

final class AutoValue_LookupsToAuthorize_Lookup extends LookupsToAuthorize.Lookup {

  private final EntityRef key;

  private final LookupsToAuthorize.AccessType accessType;

  private final long updateVersion;

  private AutoValue_LookupsToAuthorize_Lookup(
      EntityRef key,
      LookupsToAuthorize.AccessType accessType,
      long updateVersion) {
    this.key = key;
    this.accessType = accessType;
    this.updateVersion = updateVersion;
  }

  @Override
  public EntityRef key() {
    return key;
  }

  @Override
  public LookupsToAuthorize.AccessType accessType() {
    return accessType;
  }

  @Override
  public long updateVersion() {
    return updateVersion;
  }

  @Override
  public String toString() {
    return "Lookup{"
        + "key=" + key + ", "
        + "accessType=" + accessType + ", "
        + "updateVersion=" + updateVersion
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LookupsToAuthorize.Lookup) {
      LookupsToAuthorize.Lookup that = (LookupsToAuthorize.Lookup) o;
      // The builder guarantees key and accessType are non-null, so equals is called on them
      // directly.
      return this.key.equals(that.key())
          && this.accessType.equals(that.accessType())
          && this.updateVersion == that.updateVersion();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= key.hashCode();
    h$ *= 1000003;
    h$ ^= accessType.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit version into the hash by XORing its high and low halves, and the compound
    // assignment keeps the low 32 bits. For example, 1L<<32 gives 2^32+1, which contributes 1.
    h$ ^= (updateVersion >>> 32) ^ updateVersion;
    return h$;
  }

  static final class Builder extends LookupsToAuthorize.Lookup.Builder {
    private EntityRef key;
    private LookupsToAuthorize.AccessType accessType;
    /**
     * Boxed so that null marks "never set"; zero is a valid version.
     */
    private Long updateVersion;
    @Override
    public LookupsToAuthorize.Lookup.Builder key(EntityRef key) {
      // Rejected here, so build's null check for key only catches a setter that was never called.
      if (key == null) {
        throw new NullPointerException("Null key");
      }
      this.key = key;
      return this;
    }
    @Override
    public LookupsToAuthorize.Lookup.Builder accessType(LookupsToAuthorize.AccessType accessType) {
      if (accessType == null) {
        throw new NullPointerException("Null accessType");
      }
      this.accessType = accessType;
      return this;
    }
    @Override
    public LookupsToAuthorize.Lookup.Builder updateVersion(long updateVersion) {
      this.updateVersion = updateVersion;
      return this;
    }
    @Override
    public LookupsToAuthorize.Lookup build() {
      // Missing names are listed in the order key, accessType, updateVersion, each preceded by a
      // space.
      if (this.key == null
          || this.accessType == null
          || this.updateVersion == null) {
        StringBuilder missing = new StringBuilder();
        if (this.key == null) {
          missing.append(" key");
        }
        if (this.accessType == null) {
          missing.append(" accessType");
        }
        if (this.updateVersion == null) {
          missing.append(" updateVersion");
        }
        String missingString = String.valueOf(missing);
        throw new IllegalStateException(
            new StringBuilder(
                    28 + String.valueOf(missingString).length())
                .append("Missing required properties:")
                .append(missingString)
                .toString());
      }
      return new AutoValue_LookupsToAuthorize_Lookup(
          this.key,
          this.accessType,
          this.updateVersion);
    }
  }

}
