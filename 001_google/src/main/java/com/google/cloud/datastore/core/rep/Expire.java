package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

import java.time.Instant;

/**
 * Represents a request to expire an {@link EntityRef}.
 */
@AutoValue
public abstract class Expire {
  public abstract EntityRef ref();

  /**
   * The time that the user set as the {@code expire_time} in the expire request.
   */
  public abstract Instant userSetExpireTime();

  /**
   * The time calculated by the system to target for expiring this {@link Expire}; it must be less
   * than or equal to {@link #userSetExpireTime()}.
   */
  public abstract Instant systemTargetExpireTime();

  public static Builder builder() {
    return new AutoValue_Expire.Builder();
  }

  /** Builder for {@link Expire} */
  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder ref(EntityRef ref);

    public abstract Builder userSetExpireTime(Instant time);

    public abstract Builder systemTargetExpireTime(Instant time);

    abstract Expire autoBuild();

    public Expire build() {
      Expire expire = autoBuild();
      // Equal times pass. A later target fails with IllegalStateException rather than
      // IllegalArgumentException, and the message includes the whole built value.
      Preconditions.checkState(
          !expire.systemTargetExpireTime().isAfter(expire.userSetExpireTime()),
          "The target expire time must be less-then-or-equal-to the user set time: %s",
          expire);
      return expire;
    }
  }
}
