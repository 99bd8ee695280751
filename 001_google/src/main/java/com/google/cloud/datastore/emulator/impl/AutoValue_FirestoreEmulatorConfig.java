/*
 * Carries the settings an emulator instance is built from: a default rules source, a time source,
 * a datastore config, an event publisher, seed entities, a Random and an optional requests
 * listener. Instances come only from the nested Builder. Its setters reject null for the required
 * properties, except seedData, which is copied into an ImmutableList rather than checked.
 * requestsListener may stay null. autoBuild checks that all six required properties are set before
 * calling the private constructor, so the constructor does no null checks of its own. Equality and
 * hashing cover all seven values, and a null listener matches only another null listener.
 */
package com.google.cloud.datastore.emulator.impl;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.emulator.impl.events.EventPublisher;
import com.google.cloud.datastore.emulator.impl.util.EmulatorRequestsListener;
import com.google.common.collect.ImmutableList;
import com.google.common.time.TimeSource;
import com.google.firebase.rules.v1.Source;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity;

import java.util.Random;

import javax.annotation.Nullable;

final class AutoValue_FirestoreEmulatorConfig extends FirestoreEmulatorConfig {

  private final Source defaultRules;

  private final TimeSource timeSource;

  private final Config.DatastoreConfig datastoreConfig;

  private final EventPublisher eventPublisher;

  private final ImmutableList<OnestoreEntity.EntityProto> seedData;

  /**
   * This field is part of equality. java.util.Random does not override equals, so two configs
   * match only when they share the same Random object.
   */
  private final Random random;

  /**
   * The only optional property. It may be null in a built config and is left out of the
   * missing-property check.
   */
  @Nullable
  private final EmulatorRequestsListener requestsListener;

  /**
   * Private, so the Builder's autoBuild is the single way in. It relies on autoBuild having
   * already rejected nulls in the six required fields.
   */
  private AutoValue_FirestoreEmulatorConfig(
      Source defaultRules,
      TimeSource timeSource,
      Config.DatastoreConfig datastoreConfig,
      EventPublisher eventPublisher,
      ImmutableList<OnestoreEntity.EntityProto> seedData,
      Random random,
      @Nullable EmulatorRequestsListener requestsListener) {
    this.defaultRules = defaultRules;
    this.timeSource = timeSource;
    this.datastoreConfig = datastoreConfig;
    this.eventPublisher = eventPublisher;
    this.seedData = seedData;
    this.random = random;
    this.requestsListener = requestsListener;
  }

  @Override
  public Source defaultRules() {
    return defaultRules;
  }

  @Override
  public TimeSource timeSource() {
    return timeSource;
  }

  @Override
  public Config.DatastoreConfig datastoreConfig() {
    return datastoreConfig;
  }

  @Override
  public EventPublisher eventPublisher() {
    return eventPublisher;
  }

  @Override
  public ImmutableList<OnestoreEntity.EntityProto> seedData() {
    return seedData;
  }

  @Override
  public Random random() {
    return random;
  }

  @Nullable
  @Override
  public EmulatorRequestsListener requestsListener() {
    return requestsListener;
  }

  @Override
  public String toString() {
    String defaultRulesText = String.valueOf(defaultRules);
    String timeSourceText = String.valueOf(timeSource);
    String datastoreConfigText = String.valueOf(datastoreConfig);
    String eventPublisherText = String.valueOf(eventPublisher);
    String seedDataText = String.valueOf(seedData);
    String randomText = String.valueOf(random);
    String requestsListenerText = String.valueOf(requestsListener);
    // 125 counts the fixed characters: 24 for the class-name prefix and brace, 88 for the seven
    // "name=" labels, 12 for the six ", " separators and 1 for "}".
    int length = 125 + String.valueOf(defaultRulesText).length() + String.valueOf(timeSourceText).length() + String.valueOf(datastoreConfigText).length() + String.valueOf(eventPublisherText).length() + String.valueOf(seedDataText).length() + String.valueOf(randomText).length() + String.valueOf(requestsListenerText).length();
    return new StringBuilder(length).append("FirestoreEmulatorConfig{").append("defaultRules=").append(defaultRulesText).append(", ").append("timeSource=").append(timeSourceText).append(", ").append("datastoreConfig=").append(datastoreConfigText).append(", ").append("eventPublisher=").append(eventPublisherText).append(", ").append("seedData=").append(seedDataText).append(", ").append("random=").append(randomText).append(", ").append("requestsListener=").append(requestsListenerText).append("}").toString();
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares with any FirestoreEmulatorConfig through its accessors. Only the listener
    // comparison is null-aware, because only the listener can be null.
    if (o instanceof FirestoreEmulatorConfig) {
      FirestoreEmulatorConfig that = (FirestoreEmulatorConfig) o;
      return this.defaultRules.equals(that.defaultRules())
          && this.timeSource.equals(that.timeSource())
          && this.datastoreConfig.equals(that.datastoreConfig())
          && this.eventPublisher.equals(that.eventPublisher())
          && this.seedData.equals(that.seedData())
          && this.random.equals(that.random())
          && (this.requestsListener == null ? that.requestsListener() == null : this.requestsListener.equals(that.requestsListener()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= defaultRules.hashCode();
    h$ *= 1000003;
    h$ ^= timeSource.hashCode();
    h$ *= 1000003;
    h$ ^= datastoreConfig.hashCode();
    h$ *= 1000003;
    h$ ^= eventPublisher.hashCode();
    h$ *= 1000003;
    h$ ^= seedData.hashCode();
    h$ *= 1000003;
    h$ ^= random.hashCode();
    h$ *= 1000003;
    // A null listener contributes 0, so a null listener and one whose hashCode is 0 hash alike
    // while still comparing unequal.
    h$ ^= (requestsListener == null) ? 0 : requestsListener.hashCode();
    return h$;
  }

  /**
   * Collects properties one at a time. Each setter returns the same builder for chaining, and
   * calling a setter again overwrites the earlier value.
   */
  static final class Builder extends FirestoreEmulatorConfig.Builder {
    private Source defaultRules;
    private TimeSource timeSource;
    private Config.DatastoreConfig datastoreConfig;
    private EventPublisher eventPublisher;
    private ImmutableList<OnestoreEntity.EntityProto> seedData;
    private Random random;
    /**
     * Stays null unless requestsListener is called; passing null explicitly is also accepted.
     */
    private EmulatorRequestsListener requestsListener;
    @Override
    public FirestoreEmulatorConfig.Builder defaultRules(Source defaultRules) {
      if (defaultRules == null) {
        throw new NullPointerException("Null defaultRules");
      }
      this.defaultRules = defaultRules;
      return this;
    }
    @Override
    public FirestoreEmulatorConfig.Builder timeSource(TimeSource timeSource) {
      if (timeSource == null) {
        throw new NullPointerException("Null timeSource");
      }
      this.timeSource = timeSource;
      return this;
    }
    /**
     * Gives read access to the time source while building. It throws IllegalStateException rather
     * than returning null when no time source has been set.
     */
    @Override
    TimeSource timeSource() {
      if (this.timeSource == null) {
        throw new IllegalStateException("Property \"timeSource\" has not been set");
      }
      return this.timeSource;
    }
    @Override
    public FirestoreEmulatorConfig.Builder datastoreConfig(Config.DatastoreConfig datastoreConfig) {
      if (datastoreConfig == null) {
        throw new NullPointerException("Null datastoreConfig");
      }
      this.datastoreConfig = datastoreConfig;
      return this;
    }
    @Override
    public FirestoreEmulatorConfig.Builder eventPublisher(EventPublisher eventPublisher) {
      if (eventPublisher == null) {
        throw new NullPointerException("Null eventPublisher");
      }
      this.eventPublisher = eventPublisher;
      return this;
    }
    /**
     * There is no explicit null check here: ImmutableList.copyOf throws NullPointerException for a
     * null iterable or a null element. The copy also keeps later changes to the caller's
     * collection out of the config.
     */
    @Override
    public FirestoreEmulatorConfig.Builder seedData(Iterable<OnestoreEntity.EntityProto> seedData) {
      this.seedData = ImmutableList.copyOf(seedData);
      return this;
    }
    @Override
    public FirestoreEmulatorConfig.Builder random(Random random) {
      if (random == null) {
        throw new NullPointerException("Null random");
      }
      this.random = random;
      return this;
    }
    /**
     * Accepts null, which clears any listener set earlier.
     */
    @Override
    public FirestoreEmulatorConfig.Builder requestsListener(EmulatorRequestsListener requestsListener) {
      this.requestsListener = requestsListener;
      return this;
    }
    /**
     * Fails before construction when any required property is missing, listing every missing one
     * in declaration order. For example, with timeSource and random unset the message is "Missing
     * required properties: timeSource random".
     */
    @Override
    FirestoreEmulatorConfig autoBuild() {
      if (this.defaultRules == null
          || this.timeSource == null
          || this.datastoreConfig == null
          || this.eventPublisher == null
          || this.seedData == null
          || this.random == null) {
        // Each missing name is appended with a leading space, which supplies the gap after the
        // colon.
        StringBuilder missing = new StringBuilder();
        if (this.defaultRules == null) {
          missing.append(" defaultRules");
        }
        if (this.timeSource == null) {
          missing.append(" timeSource");
        }
        if (this.datastoreConfig == null) {
          missing.append(" datastoreConfig");
        }
        if (this.eventPublisher == null) {
          missing.append(" eventPublisher");
        }
        if (this.seedData == null) {
          missing.append(" seedData");
        }
        if (this.random == null) {
          missing.append(" random");
        }
        String missingText = String.valueOf(missing);
        // 28 is the length of "Missing required properties:".
        int length = 28 + String.valueOf(missingText).length();
        throw new IllegalStateException(new StringBuilder(length)
            .append("Missing required properties:").append(missingText)
            .toString());
      }
      return new AutoValue_FirestoreEmulatorConfig(
          this.defaultRules,
          this.timeSource,
          this.datastoreConfig,
          this.eventPublisher,
          this.seedData,
          this.random,
          this.requestsListener);
    }
  }

}
