/*
 * Checks that a BackupSchedule survives serialization to bytes and back, and how its frequency
 * oneof is read when the bytes set more than one schedule.
 */
package com.google.firestore.admin.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.protobuf.ByteString;
import com.google.protobuf.Duration;
import com.google.protobuf.Timestamp;
import org.junit.jupiter.api.Test;

class BackupScheduleTest {

  @Test
  void roundTripsThroughBytes() throws Exception {
    BackupSchedule schedule =
        BackupSchedule.newBuilder()
            .setName("projects/p/databases/d/backupSchedules/s")
            .setDescription("weekly")
            .setCreateTime(Timestamp.newBuilder().setSeconds(100))
            .setBackupRetention(Duration.newBuilder().setSeconds(86400))
            .setWeeklySchedule(WeeklySchedule.getDefaultInstance())
            .build();
    // Equality after parsing covers every set field, including the timestamp, the duration and the
    // chosen schedule.
    BackupSchedule parsed = BackupSchedule.parseFrom(schedule.toByteArray());
    assertEquals(schedule, parsed);
    assertEquals(BackupSchedule.FrequencyCase.WEEKLY_SCHEDULE, parsed.getFrequencyCase());
  }

  @Test
  void lastScheduleOnTheWireWins() throws Exception {
    // Two single-field messages are serialized separately, each setting a different member of the
    // frequency oneof.
    ByteString daily =
        BackupSchedule.newBuilder()
            .setDailySchedule(DailySchedule.getDefaultInstance())
            .build()
            .toByteString();
    ByteString monthly =
        BackupSchedule.newBuilder()
            .setMonthlySchedule(MonthlySchedule.getDefaultInstance())
            .build()
            .toByteString();
    // Parsing concatenated protobuf bytes merges them into one message; for a oneof, the member
    // read last replaces the earlier one, so daily followed by monthly gives MONTHLY.
    assertEquals(
        BackupSchedule.FrequencyCase.MONTHLY_SCHEDULE,
        BackupSchedule.parseFrom(daily.concat(monthly)).getFrequencyCase());
  }
}
