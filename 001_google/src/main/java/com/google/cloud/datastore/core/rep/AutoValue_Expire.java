/*
 * Describes an expiry for one entity reference, with a user-set expire time and a system target
 * expire time, and offers value equality and hashing over all three. All three fields are
 * required: the Builder's setters reject null and autoBuild refuses to construct until each has
 * been set. The private constructor is only reached from autoBuild, so every instance has non-null
 * fields.
 */
package com.google.cloud.datastore.core.rep;

import java.time.Instant;

import org.jspecify.nullness.Nullable;

final class AutoValue_Expire extends Expire {

  private final EntityRef ref;

  private final Instant userSetExpireTime;

  private final Instant systemTargetExpireTime;

  /**
   * Does no checks of its own and relies on the Builder having validated every argument.
   */
  private AutoValue_Expire(
      EntityRef ref,
      Instant userSetExpireTime,
      Instant systemTargetExpireTime) {
    this.ref = ref;
    this.userSetExpireTime = userSetExpireTime;
    this.systemTargetExpireTime = systemTargetExpireTime;
  }

  @Override
  public EntityRef ref() {
    return ref;
  }

  @Override
  public Instant userSetExpireTime() {
    return userSetExpireTime;
  }

  @Override
  public Instant systemTargetExpireTime() {
    return systemTargetExpireTime;
  }

  @Override
  public String toString() {
    return "Expire{"
        + "ref=" + ref + ", "
        + "userSetExpireTime=" + userSetExpireTime + ", "
        + "systemTargetExpireTime=" + systemTargetExpireTime
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Expire) {
      Expire that = (Expire) o;
      // All three fields are non-null by construction, so they are compared with equals directly;
      // the two times must match exactly as Instants.
      return this.ref.equals(that.ref())
          && this.userSetExpireTime.equals(that.userSetExpireTime())
          && this.systemTargetExpireTime.equals(that.systemTargetExpireTime());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each of the three hashes is folded in after a multiply by 1000003, so the order of fields
    // affects the result.
    h$ *= 1000003;
    h$ ^= ref.hashCode();
    h$ *= 1000003;
    h$ ^= userSetExpireTime.hashCode();
    h$ *= 1000003;
    h$ ^= systemTargetExpireTime.hashCode();
    return h$;
  }

  /**
   * Has no toBuilder counterpart, so each Builder starts empty with all fields null and must have
   * every setter called before building.
   */
  static final class Builder extends Expire.Builder {
    private EntityRef ref;
    private Instant userSetExpireTime;
    private Instant systemTargetExpireTime;

    @Override
    public Expire.Builder ref(EntityRef ref) {
      if (ref == null) {
        throw new NullPointerException("Null ref");
      }
      this.ref = ref;
      return this;
    }

    @Override
    public Expire.Builder userSetExpireTime(Instant userSetExpireTime) {
      // Rejecting null here means a field can only be missing at build time if its setter was
      // never called.
      if (userSetExpireTime == null) {
        throw new NullPointerException("Null userSetExpireTime");
      }
      this.userSetExpireTime = userSetExpireTime;
      return this;
    }

    @Override
    public Expire.Builder systemTargetExpireTime(Instant systemTargetExpireTime) {
      if (systemTargetExpireTime == null) {
        throw new NullPointerException("Null systemTargetExpireTime");
      }
      this.systemTargetExpireTime = systemTargetExpireTime;
      return this;
    }

    @Override
    Expire autoBuild() {
      // Lists every missing field in one message; with only ref set it reads "Missing required
      // properties: userSetExpireTime systemTargetExpireTime".
      if (this.ref == null || this.userSetExpireTime == null || this.systemTargetExpireTime == null) {
        StringBuilder missing = new StringBuilder();
        if (this.ref == null) {
          missing.append(" ref");
        }
        if (this.userSetExpireTime == null) {
          missing.append(" userSetExpireTime");
        }
        if (this.systemTargetExpireTime == null) {
          missing.append(" systemTargetExpireTime");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The Builder keeps its fields after building, so calling autoBuild again returns another
      // equal Expire.
      return new AutoValue_Expire(
          this.ref,
          this.userSetExpireTime,
          this.systemTargetExpireTime);
    }
  }

}
