/*
 * Converts a backup schedule between its domain form and its protobuf message form, in both
 * directions, as an abstract Guava Converter. doForward makes an empty proto builder, fills it
 * through one small method per field and builds it; doBackward does the same into the domain
 * builder. Nested parts (the frequency variants and the reference) go through static converters
 * held on BackupScheduleConverter, and timestamps and durations go through ProtoTimeConverters,
 * with reverse() used for the backward direction. Each per-field method and builder factory is a
 * package-private, non-final hook, so a subclass can change how a single field is mapped.
 */
package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.rep.backups.BackupSchedule;
import com.google.common.base.Converter;
import com.google.common.converter.auto.extraconverters.ProtoTimeConverters;

abstract class AutoConverter_BackupScheduleConverter
    extends Converter<BackupSchedule, com.google.cloud.datastore.core.rep.proto.BackupSchedule> {

  /**
   * Supplies the empty builder that doForward fills. The source is passed in but not read here, so
   * an override can pre-populate the builder from it.
   */
  com.google.cloud.datastore.core.rep.proto.BackupSchedule.Builder newDoForwardBuilder(
      BackupSchedule from) {
    return com.google.cloud.datastore.core.rep.proto.BackupSchedule.newBuilder();
  }

  /**
   * Called only when the frequency type is DAILY. It reads the daily variant and converts it with
   * the shared DAILY_CONVERTER.
   */
  void doForward_daily(
      BackupSchedule from, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Builder to) {
    to.setDaily(
        BackupScheduleConverter.DAILY_CONVERTER.convert(from.frequency().daily()));
  }

  void doForward_weekly(
      BackupSchedule from, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Builder to) {
    to.setWeekly(
        BackupScheduleConverter.WEEKLY_CONVERTER.convert(from.frequency().weekly()));
  }

  void doForward_monthly(
      BackupSchedule from, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Builder to) {
    to.setMonthly(
        BackupScheduleConverter.MONTHLY_CONVERTER.convert(from.frequency().monthly()));
  }

  void doForward_ref(
      BackupSchedule from, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Builder to) {
    to.setRef(BackupScheduleConverter.REF_CONVERTER.convert(from.ref()));
  }

  void doForward_description(
      BackupSchedule from, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Builder to) {
    to.setDescription(from.description());
  }

  void doForward_createTime(
      BackupSchedule from, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Builder to) {
    to.setCreateTime(ProtoTimeConverters.TIMESTAMP_CONVERTER.convert(from.createTime()));
  }

  void doForward_duration(
      BackupSchedule from, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Builder to) {
    to.setDuration(ProtoTimeConverters.DURATION_CONVERTER.convert(from.duration()));
  }

  @Override
  protected com.google.cloud.datastore.core.rep.proto.BackupSchedule doForward(BackupSchedule from) {
    com.google.cloud.datastore.core.rep.proto.BackupSchedule.Builder to =
        newDoForwardBuilder(from);
    // At most one of the three branches runs, because all three compare the same typeOf() result
    // against different constants. A type other than DAILY, WEEKLY or MONTHLY writes no frequency
    // at all.
    if (from.frequency().typeOf() == BackupSchedule.Frequency.Type.DAILY) {
      doForward_daily(from, to);
    }
    if (from.frequency().typeOf() == BackupSchedule.Frequency.Type.WEEKLY) {
      doForward_weekly(from, to);
    }
    if (from.frequency().typeOf() == BackupSchedule.Frequency.Type.MONTHLY) {
      doForward_monthly(from, to);
    }
    // The remaining fields are written on every call with no presence check, so their values go
    // straight to the nested converters and setters.
    doForward_ref(from, to);
    doForward_description(from, to);
    doForward_createTime(from, to);
    doForward_duration(from, to);
    return to.build();
  }

  BackupSchedule.Builder newDoBackwardBuilder(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule from) {
    return BackupSchedule.builder();
  }

  /**
   * Undoes doForward_ref by running REF_CONVERTER in reverse. doBackward calls it only when the
   * message has a ref.
   */
  void doBackward_ref(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule from, BackupSchedule.Builder to) {
    to.ref(
        BackupScheduleConverter.REF_CONVERTER.reverse().convert(from.getRef()));
  }

  void doBackward_description(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule from, BackupSchedule.Builder to) {
    to.description(from.getDescription());
  }

  void doBackward_createTime(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule from, BackupSchedule.Builder to) {
    to.createTime(ProtoTimeConverters.TIMESTAMP_CONVERTER.reverse().convert(from.getCreateTime()));
  }

  void doBackward_duration(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule from, BackupSchedule.Builder to) {
    to.duration(ProtoTimeConverters.DURATION_CONVERTER.reverse().convert(from.getDuration()));
  }

  void doBackward_daily(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule from, BackupSchedule.Builder to) {
    to.frequency(BackupSchedule.Frequency.ofDaily(
        BackupScheduleConverter.DAILY_CONVERTER.reverse().convert(from.getDaily())));
  }

  void doBackward_weekly(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule from, BackupSchedule.Builder to) {
    to.frequency(BackupSchedule.Frequency.ofWeekly(
        BackupScheduleConverter.WEEKLY_CONVERTER.reverse().convert(from.getWeekly())));
  }

  void doBackward_monthly(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule from, BackupSchedule.Builder to) {
    to.frequency(BackupSchedule.Frequency.ofMonthly(
        BackupScheduleConverter.MONTHLY_CONVERTER.reverse().convert(from.getMonthly())));
  }

  @Override
  protected BackupSchedule doBackward(com.google.cloud.datastore.core.rep.proto.BackupSchedule from) {
    BackupSchedule.Builder to = newDoBackwardBuilder(from);
    // Message-typed fields are read only when present. Skipping an unset field leaves the domain
    // builder's own state instead of converting the proto's default instance.
    if (from.hasRef()) {
      doBackward_ref(from, to);
    }
    // The description is copied on every call, because this string field is not guarded by a
    // presence check.
    doBackward_description(from, to);
    if (from.hasCreateTime()) {
      doBackward_createTime(from, to);
    }
    if (from.hasDuration()) {
      doBackward_duration(from, to);
    }
    // Both checks must hold: the variant is present and it is the oneof's current case. If no
    // frequency case is set, none of the three branches runs and frequency is never set on the
    // builder.
    if (from.hasDaily()
        && from.getFrequencyCase() == com.google.cloud.datastore.core.rep.proto.BackupSchedule.FrequencyCase.DAILY) {
      doBackward_daily(from, to);
    }
    if (from.hasWeekly()
        && from.getFrequencyCase() == com.google.cloud.datastore.core.rep.proto.BackupSchedule.FrequencyCase.WEEKLY) {
      doBackward_weekly(from, to);
    }
    if (from.hasMonthly()
        && from.getFrequencyCase() == com.google.cloud.datastore.core.rep.proto.BackupSchedule.FrequencyCase.MONTHLY) {
      doBackward_monthly(from, to);
    }
    return to.build();
  }
}
