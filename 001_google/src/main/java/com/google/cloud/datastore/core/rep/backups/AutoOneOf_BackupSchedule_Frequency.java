/*
 * Holds a backup schedule frequency as a one-of value: a daily, weekly or monthly payload,
 * depending on which static factory built it. Each factory rejects null and wraps its argument in
 * a private subclass of Parent_. Parent_ makes every accessor throw UnsupportedOperationException,
 * and each subclass overrides only typeOf and the accessor for its own kind. Callers therefore
 * need to check typeOf before calling an accessor. Equality and hashing depend on the held
 * payload, and equality also depends on its kind.
 */
package com.google.cloud.datastore.core.rep.backups;

import org.jspecify.nullness.Nullable;

final class AutoOneOf_BackupSchedule_Frequency {
  /**
   * The private constructor means this class only serves as a holder for the static factories and
   * nested kinds.
   */
  private AutoOneOf_BackupSchedule_Frequency() {}

  /**
   * Rejecting null here guarantees a non-null payload, so equals and hashCode can dereference it
   * without checks.
   */
  static BackupSchedule.Frequency daily(BackupSchedule.Frequency.Daily daily) {
    if (daily == null) {
      throw new NullPointerException();
    }
    return new Impl_daily(daily);
  }

  static BackupSchedule.Frequency weekly(BackupSchedule.Frequency.Weekly weekly) {
    if (weekly == null) {
      throw new NullPointerException();
    }
    return new Impl_weekly(weekly);
  }

  static BackupSchedule.Frequency monthly(BackupSchedule.Frequency.Monthly monthly) {
    if (monthly == null) {
      throw new NullPointerException();
    }
    return new Impl_monthly(monthly);
  }

  /**
   * By default every accessor throws, and the message is the string form of the kind actually
   * held. For example, calling weekly() on a value from daily(...) throws with DAILY's string
   * form.
   */
  private abstract static class Parent_ extends BackupSchedule.Frequency {
    @Override
    public BackupSchedule.Frequency.Daily daily() {
      throw new UnsupportedOperationException(typeOf().toString());
    }

    @Override
    public BackupSchedule.Frequency.Weekly weekly() {
      throw new UnsupportedOperationException(typeOf().toString());
    }

    @Override
    public BackupSchedule.Frequency.Monthly monthly() {
      throw new UnsupportedOperationException(typeOf().toString());
    }
  }

  /**
   * This is the only kind whose daily() returns a value instead of throwing.
   */
  private static final class Impl_daily extends Parent_ {
    private final BackupSchedule.Frequency.Daily daily;

    Impl_daily(BackupSchedule.Frequency.Daily daily) {
      this.daily = daily;
    }

    @Override
    public BackupSchedule.Frequency.Daily daily() {
      return daily;
    }

    @Override
    public String toString() {
      return "Frequency{daily=" + daily + "}";
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof BackupSchedule.Frequency) {
        BackupSchedule.Frequency that = (BackupSchedule.Frequency) x;
        // Kinds are compared first so that && short-circuits before that.daily() runs; on a weekly
        // or monthly value built here, that accessor would throw.
        return this.typeOf() == that.typeOf() && this.daily.equals(that.daily());
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The hash uses the payload alone, not the kind. Equal values still hash alike, because
      // equality requires equal payloads.
      return daily.hashCode();
    }

    @Override
    public BackupSchedule.Frequency.Type typeOf() {
      return BackupSchedule.Frequency.Type.DAILY;
    }
  }

  private static final class Impl_weekly extends Parent_ {
    private final BackupSchedule.Frequency.Weekly weekly;

    Impl_weekly(BackupSchedule.Frequency.Weekly weekly) {
      this.weekly = weekly;
    }

    @Override
    public BackupSchedule.Frequency.Weekly weekly() {
      return weekly;
    }

    @Override
    public String toString() {
      return "Frequency{weekly=" + weekly + "}";
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof BackupSchedule.Frequency) {
        BackupSchedule.Frequency that = (BackupSchedule.Frequency) x;
        // As in Impl_daily, the kind check comes first so that that.weekly() is never called on a
        // value where it would throw.
        return this.typeOf() == that.typeOf() && this.weekly.equals(that.weekly());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return weekly.hashCode();
    }

    @Override
    public BackupSchedule.Frequency.Type typeOf() {
      return BackupSchedule.Frequency.Type.WEEKLY;
    }
  }

  private static final class Impl_monthly extends Parent_ {
    private final BackupSchedule.Frequency.Monthly monthly;

    Impl_monthly(BackupSchedule.Frequency.Monthly monthly) {
      this.monthly = monthly;
    }

    @Override
    public BackupSchedule.Frequency.Monthly monthly() {
      return monthly;
    }

    @Override
    public String toString() {
      return "Frequency{monthly=" + monthly + "}";
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof BackupSchedule.Frequency) {
        BackupSchedule.Frequency that = (BackupSchedule.Frequency) x;
        // The same kind-first guard keeps that.monthly() from throwing on a daily or weekly value.
        return this.typeOf() == that.typeOf() && this.monthly.equals(that.monthly());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return monthly.hashCode();
    }

    @Override
    public BackupSchedule.Frequency.Type typeOf() {
      return BackupSchedule.Frequency.Type.MONTHLY;
    }
  }
}
