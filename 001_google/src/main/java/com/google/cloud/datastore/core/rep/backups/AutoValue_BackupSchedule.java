/*
 * Immutable value form of BackupSchedule with five properties, each of which must be non-null. The
 * constructor and each builder setter reject a null at once with a NullPointerException that names
 * the property. build() instead gathers every unset property into one IllegalStateException, then
 * hands the values to the constructor. equals accepts any BackupSchedule and compares it through
 * its accessors, and hashCode mixes the five fields in a fixed order, so equal schedules hash
 * alike.
 */
package com.google.cloud.datastore.core.rep.backups;

import java.time.Duration;
import java.time.Instant;

import org.jspecify.nullness.Nullable;

final class AutoValue_BackupSchedule extends BackupSchedule {

  private final BackupScheduleRef ref;

  private final String description;

  private final Instant createTime;

  private final Duration duration;

  private final BackupSchedule.Frequency frequency;

  AutoValue_BackupSchedule(
      BackupScheduleRef ref,
      String description,
      Instant createTime,
      Duration duration,
      BackupSchedule.Frequency frequency) {
    // The checks run one at a time in declaration order, so with several nulls the message names
    // only the first: a null ref and a null duration give "Null ref".
    if (ref == null) {
      throw new NullPointerException("Null ref");
    }
    this.ref = ref;
    if (description == null) {
      throw new NullPointerException("Null description");
    }
    this.description = description;
    if (createTime == null) {
      throw new NullPointerException("Null createTime");
    }
    this.createTime = createTime;
    if (duration == null) {
      throw new NullPointerException("Null duration");
    }
    this.duration = duration;
    if (frequency == null) {
      throw new NullPointerException("Null frequency");
    }
    this.frequency = frequency;
  }

  @Override
  public BackupScheduleRef ref() {
    return ref;
  }

  @Override
  public String description() {
    return description;
  }

  @Override
  public Instant createTime() {
    return createTime;
  }

  @Override
  public Duration duration() {
    return duration;
  }

  @Override
  public BackupSchedule.Frequency frequency() {
    return frequency;
  }

  @Override
  public String toString() {
    return "BackupSchedule{"
        + "ref=" + ref + ", "
        + "description=" + description + ", "
        + "createTime=" + createTime + ", "
        + "duration=" + duration + ", "
        + "frequency=" + frequency
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The test is against the abstract type, not this class, so any BackupSchedule with the same
    // five values is equal. Its values are read through its accessors, not its fields.
    if (o instanceof BackupSchedule) {
      BackupSchedule that = (BackupSchedule) o;
      return this.ref.equals(that.ref())
          && this.description.equals(that.description())
          && this.createTime.equals(that.createTime())
          && this.duration.equals(that.duration())
          && this.frequency.equals(that.frequency());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash. Int
    // overflow simply wraps in Java, and moving a field changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= ref.hashCode();
    h$ *= 1000003;
    h$ ^= description.hashCode();
    h$ *= 1000003;
    h$ ^= createTime.hashCode();
    h$ *= 1000003;
    h$ ^= duration.hashCode();
    h$ *= 1000003;
    h$ ^= frequency.hashCode();
    return h$;
  }

  static final class Builder extends BackupSchedule.Builder {
    /**
     * Each field stays null until its setter runs. Because the setters refuse null, build can take
     * null to mean the property was never set.
     */
    private BackupScheduleRef ref;
    private String description;
    private Instant createTime;
    private Duration duration;
    private BackupSchedule.Frequency frequency;
    Builder() {
    }
    @Override
    public BackupSchedule.Builder ref(BackupScheduleRef ref) {
      if (ref == null) {
        throw new NullPointerException("Null ref");
      }
      this.ref = ref;
      return this;
    }
    @Override
    public BackupSchedule.Builder description(String description) {
      if (description == null) {
        throw new NullPointerException("Null description");
      }
      this.description = description;
      return this;
    }
    @Override
    public BackupSchedule.Builder createTime(Instant createTime) {
      if (createTime == null) {
        throw new NullPointerException("Null createTime");
      }
      this.createTime = createTime;
      return this;
    }
    @Override
    public BackupSchedule.Builder duration(Duration duration) {
      if (duration == null) {
        throw new NullPointerException("Null duration");
      }
      this.duration = duration;
      return this;
    }
    @Override
    public BackupSchedule.Builder frequency(BackupSchedule.Frequency frequency) {
      if (frequency == null) {
        throw new NullPointerException("Null frequency");
      }
      this.frequency = frequency;
      return this;
    }
    @Override
    public BackupSchedule build() {
      // Unlike the setters, this lists every missing property at once: with only ref and frequency
      // set, the message is "Missing required properties: description createTime duration".
      if (this.ref == null
          || this.description == null
          || this.createTime == null
          || this.duration == null
          || this.frequency == null) {
        // Each name is appended with a leading space, which also separates the first name from the
        // colon.
        StringBuilder missing = new StringBuilder();
        if (this.ref == null) {
          missing.append(" ref");
        }
        if (this.description == null) {
          missing.append(" description");
        }
        if (this.createTime == null) {
          missing.append(" createTime");
        }
        if (this.duration == null) {
          missing.append(" duration");
        }
        if (this.frequency == null) {
          missing.append(" frequency");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The constructor checks the values again, but all of them are non-null by this point, so it
      // cannot throw here.
      return new AutoValue_BackupSchedule(
          this.ref,
          this.description,
          this.createTime,
          this.duration,
          this.frequency);
    }
  }

}
