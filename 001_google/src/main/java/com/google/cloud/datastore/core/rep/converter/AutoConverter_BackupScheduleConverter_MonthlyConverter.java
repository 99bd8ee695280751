/*
 * Maps a monthly backup frequency to and from its protobuf Monthly message. The day is copied as a
 * plain value in both directions. The time passes through
 * BackupScheduleConverter.MonthlyConverter.TIME_CONVERTER: forward with convert, and backward
 * through reverse(). Each field has its own overridable method, and doForward and doBackward only
 * decide which of them to call.
 */
package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.rep.backups.BackupSchedule;
import com.google.common.base.Converter;

abstract class AutoConverter_BackupScheduleConverter_MonthlyConverter
    extends Converter<BackupSchedule.Frequency.Monthly, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Monthly> {

  com.google.cloud.datastore.core.rep.proto.BackupSchedule.Monthly.Builder newDoForwardBuilder(
      BackupSchedule.Frequency.Monthly from) {
    return com.google.cloud.datastore.core.rep.proto.BackupSchedule.Monthly.newBuilder();
  }

  void doForward_day(
      BackupSchedule.Frequency.Monthly from, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Monthly.Builder to) {
    // The day needs no conversion. Whatever the domain object holds is written as is, with no
    // range check here.
    to.setDay(from.day());
  }

  void doForward_time(
      BackupSchedule.Frequency.Monthly from, com.google.cloud.datastore.core.rep.proto.BackupSchedule.Monthly.Builder to) {
    to.setTime(
        BackupScheduleConverter.MonthlyConverter.TIME_CONVERTER.convert(from.time()));
  }

  @Override
  protected com.google.cloud.datastore.core.rep.proto.BackupSchedule.Monthly doForward(
      BackupSchedule.Frequency.Monthly from) {
    com.google.cloud.datastore.core.rep.proto.BackupSchedule.Monthly.Builder to =
        newDoForwardBuilder(from);
    // Both fields are written on every forward call, day first and then time.
    doForward_day(from, to);
    doForward_time(from, to);
    return to.build();
  }

  BackupSchedule.Frequency.Monthly.Builder newDoBackwardBuilder(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule.Monthly from) {
    return BackupSchedule.Frequency.Monthly.builder();
  }

  void doBackward_time(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule.Monthly from, BackupSchedule.Frequency.Monthly.Builder to) {
    to.time(
        BackupScheduleConverter.MonthlyConverter.TIME_CONVERTER.reverse().convert(from.getTime()));
  }

  void doBackward_day(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule.Monthly from, BackupSchedule.Frequency.Monthly.Builder to) {
    to.day(from.getDay());
  }

  @Override
  protected BackupSchedule.Frequency.Monthly doBackward(
      com.google.cloud.datastore.core.rep.proto.BackupSchedule.Monthly from) {
    BackupSchedule.Frequency.Monthly.Builder to =
        newDoBackwardBuilder(from);
    // Time is a message field, so it is converted back only when set. Day has no presence check
    // and is always copied, including when the message leaves it at its default.
    if (from.hasTime()) {
      doBackward_time(from, to);
    }
    doBackward_day(from, to);
    return to.build();
  }
}
