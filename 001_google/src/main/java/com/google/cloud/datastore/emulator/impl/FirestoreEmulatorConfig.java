package com.google.cloud.datastore.emulator.impl;

import com.google.apphosting.datastore.shared.Config;
import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.emulator.impl.events.EventPublisher;
import com.google.cloud.datastore.emulator.impl.util.EmulatorRequestsListener;
import com.google.common.collect.ImmutableList;
import com.google.common.time.TimeSource;
import com.google.firebase.rules.v1.File;
import com.google.firebase.rules.v1.Source;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Random;

import javax.annotation.Nullable;

/** The settings of an emulator, which every database it serves starts from. */
@AutoValue
public abstract class FirestoreEmulatorConfig {

  /** The rules of a database when none are given: every read and write is allowed. */
  private static final Source OPEN_RULES =
      Source.newBuilder()
          .addFiles(
              File.newBuilder()
                  .setName("default.rules")
                  .setContent(
                      "rules_version = '2';\n"
                          + "service cloud.firestore {\n"
                          + "  match /databases/{database}/documents {\n"
                          + "    match /{document=**} {\n"
                          + "      allow read, write: if true;\n"
                          + "    }\n"
                          + "  }\n"
                          + "}\n"))
          .build();

  /** The system clock to the microsecond, the precision of the API's timestamps. */
  private static final TimeSource SYSTEM_MICROS =
      new TimeSource() {
        @Override
        public Instant now() {
          return Instant.now().truncatedTo(ChronoUnit.MICROS);
        }
      };

  public abstract Source defaultRules();

  public abstract TimeSource timeSource();

  public abstract Config.DatastoreConfig datastoreConfig();

  public abstract EventPublisher eventPublisher();

  /** The documents every database starts with. */
  public abstract ImmutableList<OnestoreEntity.EntityProto> seedData();

  /** The source of automatic document ids. */
  public abstract Random random();

  @Nullable
  public abstract EmulatorRequestsListener requestsListener();

  /**
   * A builder with every property but the listener set: open rules, the system clock to the
   * microsecond, the default datastore config, no events, no documents, a new {@link Random}.
   */
  public static Builder builder() {
    return new AutoValue_FirestoreEmulatorConfig.Builder()
        .defaultRules(OPEN_RULES)
        .timeSource(SYSTEM_MICROS)
        .datastoreConfig(Config.DatastoreConfig.getDefaultInstance())
        .eventPublisher(EventPublisher.NO_OP)
        .seedData(ImmutableList.of())
        .random(new Random());
  }

  /** A builder of {@link FirestoreEmulatorConfig}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder defaultRules(Source defaultRules);

    public abstract Builder timeSource(TimeSource timeSource);

    abstract TimeSource timeSource();

    public abstract Builder datastoreConfig(Config.DatastoreConfig datastoreConfig);

    public abstract Builder eventPublisher(EventPublisher eventPublisher);

    public abstract Builder seedData(Iterable<OnestoreEntity.EntityProto> seedData);

    public abstract Builder random(Random random);

    public abstract Builder requestsListener(EmulatorRequestsListener requestsListener);

    abstract FirestoreEmulatorConfig autoBuild();

    public FirestoreEmulatorConfig build() {
      return autoBuild();
    }
  }
}
