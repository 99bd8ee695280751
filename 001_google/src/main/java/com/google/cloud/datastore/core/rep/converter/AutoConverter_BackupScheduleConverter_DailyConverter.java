/*
 * Maps a daily backup frequency to and from its protobuf Daily message. Its one field, the time,
 * is carried through the shared TIME_CONVERTER on BackupScheduleConverter.DailyConverter.
 * doForward always converts the time; doBackward converts it back only when the message has one.
 */
package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.rep.backups.BackupSchedule;
import com.google.common.base.Converter;

abstract class AutoConverter_BackupScheduleConverter_DailyConverter
    extends Converter<BackupSchedule.Frequency.Daily, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Daily> {

  /**
   * Returns a fresh builder. The source argument is not read here, so an override can use it.
   */
  com.google.cloud.datastore.core.rep.proto.BackupSchedule.Daily.Builder newDoForwardBuilder(
      BackupSchedule.Frequency.Daily from) {
    return com.google.cloud.datastore.core.rep.proto.BackupSchedule.Daily.newBuilder();
  }

  void doForward_time(
      BackupSchedule.Frequency.Daily from, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Daily.Builder to) {
    to.setTime(
        BackupScheduleConverter.DailyConverter.TIME_CONVERTER.convert(from.time()));
  }

  @Override
  protected com.google.cloud.datastore.core.rep.proto.BackupSchedule.Daily doForward(
      BackupSchedule.Frequency.Daily from) {
    com.google.cloud.datastore.core.rep.proto.BackupSchedule.Daily.Builder to =
        newDoForwardBuilder(from);
    doForward_time(from, to);
    return to.build();
  }

  BackupSchedule.Frequency.Daily.Builder newDoBackwardBuilder(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule.Daily from) {
    return BackupSchedule.Frequency.Daily.builder();
  }

  void doBackward_time(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule.Daily from, BackupSchedule.Frequency.Daily.Builder to) {
    to.time(
        BackupScheduleConverter.DailyConverter.TIME_CONVERTER.reverse().convert(from.getTime()));
  }

  @Override
  protected BackupSchedule.Frequency.Daily doBackward(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule.Daily from) {
    BackupSchedule.Frequency.Daily.Builder to =
        newDoBackwardBuilder(from);
    // When the message carries no time, the builder's time is never set, so build() decides what
    // an absent time means.
    if (from.hasTime()) {
      doBackward_time(from, to);
    }
    return to.build();
  }
}
