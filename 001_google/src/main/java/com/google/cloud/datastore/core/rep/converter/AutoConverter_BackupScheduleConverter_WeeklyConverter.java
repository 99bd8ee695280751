/*
 * Maps a weekly backup frequency to and from its protobuf Weekly message. Unlike the monthly form,
 * the day here is not copied as is. Both the day and the time go through converters held on
 * BackupScheduleConverter.WeeklyConverter, which are used directly for the forward direction and
 * through reverse() for the backward direction.
 */
package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.rep.backups.BackupSchedule;
import com.google.common.base.Converter;

abstract class AutoConverter_BackupScheduleConverter_WeeklyConverter
    extends Converter<BackupSchedule.Frequency.Weekly, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Weekly> {

  com.google.cloud.datastore.core.rep.proto.BackupSchedule.Weekly.Builder newDoForwardBuilder(
      BackupSchedule.Frequency.Weekly from) {
    return com.google.cloud.datastore.core.rep.proto.BackupSchedule.Weekly.newBuilder();
  }

  void doForward_day(
      BackupSchedule.Frequency.Weekly from, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Weekly.Builder to) {
    // DAY_CONVERTER translates the domain day into the proto day type. doBackward_day relies on
    // the reverse of the same converter to undo this step.
    to.setDay(
        BackupScheduleConverter.WeeklyConverter.DAY_CONVERTER.convert(from.day()));
  }

  void doForward_time(
      BackupSchedule.Frequency.Weekly from, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Weekly.Builder to) {
    to.setTime(
        BackupScheduleConverter.WeeklyConverter.TIME_CONVERTER.convert(from.time()));
  }

  @Override
  protected com.google.cloud.datastore.core.rep.proto.BackupSchedule.Weekly doForward(
      BackupSchedule.Frequency.Weekly from) {
    com.google.cloud.datastore.core.rep.proto.BackupSchedule.Weekly.Builder to =
        newDoForwardBuilder(from);
    // Day and time are both converted on every forward call, with no presence check on either.
    doForward_day(from, to);
    doForward_time(from, to);
    return to.build();
  }

  BackupSchedule.Frequency.Weekly.Builder newDoBackwardBuilder(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule.Weekly from) {
    return BackupSchedule.Frequency.Weekly.builder();
  }

  void doBackward_time(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule.Weekly from, BackupSchedule.Frequency.Weekly.Builder to) {
    to.time(
        BackupScheduleConverter.WeeklyConverter.TIME_CONVERTER.reverse().convert(from.getTime()));
  }

  void doBackward_day(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule.Weekly from, BackupSchedule.Frequency.Weekly.Builder to) {
    to.day(
        BackupScheduleConverter.WeeklyConverter.DAY_CONVERTER.reverse().convert(from.getDay()));
  }

  @Override
  protected BackupSchedule.Frequency.Weekly doBackward(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule.Weekly from) {
    BackupSchedule.Frequency.Weekly.Builder to =
        newDoBackwardBuilder(from);
    // Time is converted back only when present. The day is always passed to the reverse
    // DAY_CONVERTER, even when the message leaves it at its default, so that converter decides
    // what the default maps to.
    if (from.hasTime()) {
      doBackward_time(from, to);
    }
    doBackward_day(from, to);
    return to.build();
  }
}
