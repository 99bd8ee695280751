/*
 * Maps a backup schedule reference to and from its protobuf message, which is made of a database
 * reference and a schedule id. The database reference goes through
 * BackupScheduleRefConverter.DATABASE_REF_CONVERTER, in reverse on the way back. The schedule id
 * is copied unchanged in both directions.
 */
package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.rep.backups.BackupScheduleRef;
import com.google.common.base.Converter;

abstract class AutoConverter_BackupScheduleRefConverter
    extends Converter<BackupScheduleRef, com.google.cloud.datastore.core.rep.proto.BackupScheduleRef> {

  /**
   * Returns a fresh, empty builder. The source argument is not read here, so an override can use
   * it.
   */
  com.google.cloud.datastore.core.rep.proto.BackupScheduleRef.Builder newDoForwardBuilder(
      BackupScheduleRef from) {
    return com.google.cloud.datastore.core.rep.proto.BackupScheduleRef.newBuilder();
  }

  void doForward_databaseRef(
      BackupScheduleRef from, com.google.cloud.datastore.core.rep.proto.BackupScheduleRef.Builder to) {
    to.setDatabaseRef(
        BackupScheduleRefConverter.DATABASE_REF_CONVERTER.convert(from.databaseRef()));
  }

  void doForward_scheduleId(
      BackupScheduleRef from, com.google.cloud.datastore.core.rep.proto.BackupScheduleRef.Builder to) {
    to.setScheduleId(from.scheduleId());
  }

  @Override
  protected com.google.cloud.datastore.core.rep.proto.BackupScheduleRef doForward(BackupScheduleRef from) {
    com.google.cloud.datastore.core.rep.proto.BackupScheduleRef.Builder to =
        newDoForwardBuilder(from);
    // The forward conversion writes both fields on every call, with no null or presence check
    // before the database reference is converted.
    doForward_databaseRef(from, to);
    doForward_scheduleId(from, to);
    return to.build();
  }

  BackupScheduleRef.Builder newDoBackwardBuilder(
      com.google.cloud.datastore.core.rep.proto.BackupScheduleRef from) {
    return BackupScheduleRef.builder();
  }

  void doBackward_databaseRef(
      com.google.cloud.datastore.core.rep.proto.BackupScheduleRef from, BackupScheduleRef.Builder to) {
    to.databaseRef(
        BackupScheduleRefConverter.DATABASE_REF_CONVERTER.reverse().convert(from.getDatabaseRef()));
  }

  void doBackward_scheduleId(
      com.google.cloud.datastore.core.rep.proto.BackupScheduleRef from, BackupScheduleRef.Builder to) {
    to.scheduleId(from.getScheduleId());
  }

  @Override
  protected BackupScheduleRef doBackward(com.google.cloud.datastore.core.rep.proto.BackupScheduleRef from) {
    BackupScheduleRef.Builder to = newDoBackwardBuilder(from);
    // The database reference is a message field and is converted back only when set. The schedule
    // id has no presence check and is copied every time.
    if (from.hasDatabaseRef()) {
      doBackward_databaseRef(from, to);
    }
    doBackward_scheduleId(from, to);
    return to.build();
  }
}
