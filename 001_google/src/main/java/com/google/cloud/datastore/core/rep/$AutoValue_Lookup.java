/*
 * Describes a read of a list of entity references as an immutable value: the keys, a property
 * mask, an optional read time and four boolean options. Instances come from the nested builder,
 * which can start empty or, via toBuilder, from an existing lookup. Its setters may be called in
 * any order, and build reports every required property still unset in one IllegalStateException.
 * Only readTime may stay null; the four booleans must each be set explicitly, because the builder
 * holds them as nullable Boolean.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;

import java.time.Instant;

import javax.annotation.Nullable;

abstract class $AutoValue_Lookup extends Lookup {

  private final ImmutableList<EntityRef> keys;

  private final PropertyMask propertyMask;

  private final Instant readTime;

  private final boolean isStrong;

  private final boolean allowDefer;

  private final boolean allowFailover;

  private final boolean allowUnrestrictedStaleSnapshot;

  /**
   * keys and propertyMask are null-checked here. readTime is stored as given, and the four
   * primitive booleans cannot be null.
   */
  $AutoValue_Lookup(
      ImmutableList<EntityRef> keys,
      PropertyMask propertyMask,
      @Nullable Instant readTime,
      boolean isStrong,
      boolean allowDefer,
      boolean allowFailover,
      boolean allowUnrestrictedStaleSnapshot) {
    if (keys == null) {
      throw new NullPointerException("Null keys");
    }
    this.keys = keys;
    if (propertyMask == null) {
      throw new NullPointerException("Null propertyMask");
    }
    this.propertyMask = propertyMask;
    this.readTime = readTime;
    this.isStrong = isStrong;
    this.allowDefer = allowDefer;
    this.allowFailover = allowFailover;
    this.allowUnrestrictedStaleSnapshot = allowUnrestrictedStaleSnapshot;
  }

  @Override
  public ImmutableList<EntityRef> keys() {
    return keys;
  }

  @Override
  public PropertyMask propertyMask() {
    return propertyMask;
  }

  @Override
  public @Nullable Instant readTime() {
    return readTime;
  }

  @Override
  public boolean isStrong() {
    return isStrong;
  }

  @Override
  public boolean allowDefer() {
    return allowDefer;
  }

  @Override
  public boolean allowFailover() {
    return allowFailover;
  }

  @Override
  public boolean allowUnrestrictedStaleSnapshot() {
    return allowUnrestrictedStaleSnapshot;
  }

  @Override
  public String toString() {
    String keysString = String.valueOf(keys);
    String propertyMaskString = String.valueOf(propertyMask);
    String readTimeString = String.valueOf(readTime);
    boolean isStrong = this.isStrong;
    boolean allowDefer = this.allowDefer;
    boolean allowFailover = this.allowFailover;
    boolean allowUnrestrictedStaleSnapshot = this.allowUnrestrictedStaleSnapshot;
    // 132 is the fixed text (112 characters: "Lookup{", seven labels, six separators and "}") plus
    // 20 for the four booleans, at up to five characters each for "false".
    int capacity =
        132
            + String.valueOf(keysString).length()
            + String.valueOf(propertyMaskString).length()
            + String.valueOf(readTimeString).length();
    StringBuilder result = new StringBuilder(capacity);
    result.append("Lookup{");
    result.append("keys=");
    result.append(keysString);
    result.append(", ");
    result.append("propertyMask=");
    result.append(propertyMaskString);
    result.append(", ");
    result.append("readTime=");
    result.append(readTimeString);
    result.append(", ");
    result.append("isStrong=");
    result.append(isStrong);
    result.append(", ");
    result.append("allowDefer=");
    result.append(allowDefer);
    result.append(", ");
    result.append("allowFailover=");
    result.append(allowFailover);
    result.append(", ");
    result.append("allowUnrestrictedStaleSnapshot=");
    result.append(allowUnrestrictedStaleSnapshot);
    result.append("}");
    return result.toString();
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Lookup) {
      Lookup that = (Lookup) o;
      // readTime is compared null-safely and the booleans with ==. The comparison goes through
      // Lookup's accessors, so any Lookup with matching values is equal.
      return this.keys.equals(that.keys())
          && this.propertyMask.equals(that.propertyMask())
          && (this.readTime == null
              ? that.readTime() == null
              : this.readTime.equals(that.readTime()))
          && this.isStrong == that.isStrong()
          && this.allowDefer == that.allowDefer()
          && this.allowFailover == that.allowFailover()
          && this.allowUnrestrictedStaleSnapshot == that.allowUnrestrictedStaleSnapshot();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= keys.hashCode();
    h *= 1000003;
    h ^= propertyMask.hashCode();
    h *= 1000003;
    h ^= (readTime == null) ? 0 : readTime.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so each flag
    // contributes what its boxed value would.
    h ^= isStrong ? 1231 : 1237;
    h *= 1000003;
    h ^= allowDefer ? 1231 : 1237;
    h *= 1000003;
    h ^= allowFailover ? 1231 : 1237;
    h *= 1000003;
    h ^= allowUnrestrictedStaleSnapshot ? 1231 : 1237;
    return h;
  }

  @Override
  public Lookup.Builder toBuilder() {
    // The returned builder starts with every property copied from this lookup, so calling build()
    // on it without changes succeeds and yields an equal Lookup.
    return new $AutoValue_Lookup.Builder(this);
  }

  static class Builder extends Lookup.Builder {
    private ImmutableList<EntityRef> keys;
    private PropertyMask propertyMask;
    private Instant readTime;
    /**
     * Boxed rather than primitive so that null can mean "not set", which lets build() tell an
     * unset flag from false.
     */
    private Boolean isStrong;
    private Boolean allowDefer;
    private Boolean allowFailover;
    private Boolean allowUnrestrictedStaleSnapshot;
    Builder() {
    }
    /**
     * Copies all seven values from source and boxes the primitive booleans, so every required
     * field is non-null afterward.
     */
    private Builder(Lookup source) {
      this.keys = source.keys();
      this.propertyMask = source.propertyMask();
      this.readTime = source.readTime();
      this.isStrong = source.isStrong();
      this.allowDefer = source.allowDefer();
      this.allowFailover = source.allowFailover();
      this.allowUnrestrictedStaleSnapshot = source.allowUnrestrictedStaleSnapshot();
    }
    @Override
    public Lookup.Builder keys(Iterable<EntityRef> keys) {
      // The keys are copied into an ImmutableList, so later changes to the caller's Iterable do
      // not reach the built Lookup. Guava's copyOf throws NullPointerException for a null Iterable
      // or null elements.
      this.keys = ImmutableList.copyOf(keys);
      return this;
    }
    @Override
    public Lookup.Builder propertyMask(PropertyMask propertyMask) {
      if (propertyMask == null) {
        throw new NullPointerException("Null propertyMask");
      }
      this.propertyMask = propertyMask;
      return this;
    }
    @Override
    public Lookup.Builder readTime(@Nullable Instant readTime) {
      this.readTime = readTime;
      return this;
    }
    @Override
    public Lookup.Builder isStrong(boolean isStrong) {
      this.isStrong = isStrong;
      return this;
    }
    @Override
    public Lookup.Builder allowDefer(boolean allowDefer) {
      this.allowDefer = allowDefer;
      return this;
    }
    @Override
    public Lookup.Builder allowFailover(boolean allowFailover) {
      this.allowFailover = allowFailover;
      return this;
    }
    @Override
    public Lookup.Builder allowUnrestrictedStaleSnapshot(boolean allowUnrestrictedStaleSnapshot) {
      this.allowUnrestrictedStaleSnapshot = allowUnrestrictedStaleSnapshot;
      return this;
    }
    @Override
    public Lookup build() {
      // All missing properties are gathered before throwing, so one call reports them together.
      // For example, a builder with only keys set fails with "Missing required properties:
      // propertyMask isStrong allowDefer allowFailover allowUnrestrictedStaleSnapshot".
      if (this.keys == null
          || this.propertyMask == null
          || this.isStrong == null
          || this.allowDefer == null
          || this.allowFailover == null
          || this.allowUnrestrictedStaleSnapshot == null) {
        StringBuilder missing = new StringBuilder();
        if (this.keys == null) {
          missing.append(" keys");
        }
        if (this.propertyMask == null) {
          missing.append(" propertyMask");
        }
        if (this.isStrong == null) {
          missing.append(" isStrong");
        }
        if (this.allowDefer == null) {
          missing.append(" allowDefer");
        }
        if (this.allowFailover == null) {
          missing.append(" allowFailover");
        }
        if (this.allowUnrestrictedStaleSnapshot == null) {
          missing.append(" allowUnrestrictedStaleSnapshot");
        }
        String missingString = String.valueOf(missing);
        // 28 is the length of "Missing required properties:", so the builder is sized for the
        // prefix plus the collected names.
        int capacity = 28 + String.valueOf(missingString).length();
        StringBuilder constructorArgs = new StringBuilder(capacity);
        constructorArgs.append("Missing required properties:");
        constructorArgs.append(missingString);
        throw new IllegalStateException(constructorArgs.toString());
      }
      // Passing the Boolean fields to the constructor unboxes them. This line is reached only
      // after the check above has shown each of them to be non-null.
      return new AutoValue_Lookup(
          this.keys,
          this.propertyMask,
          this.readTime,
          this.isStrong,
          this.allowDefer,
          this.allowFailover,
          this.allowUnrestrictedStaleSnapshot);
    }
  }

}
