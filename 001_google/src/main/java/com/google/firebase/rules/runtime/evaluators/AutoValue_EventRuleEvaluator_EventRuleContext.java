/*
 * Immutable value that describes an event for rule evaluation: resource path, event types, event
 * id and an optional timestamp. The constructor is private, so instances come from the nested
 * Builder, which starts empty or is seeded from an existing context through toBuilder. Event types
 * can be set as a whole list or grown through eventTypesBuilder. They cannot be set as a list once
 * the growing builder exists. build defaults event types to an empty list, leaves the timestamp
 * empty unless set, and fails if the resource or event id is missing. Equality and hashing cover
 * all four fields.
 */
package com.google.firebase.rules.runtime.evaluators;

import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.eventflow.client.path.Path;

import java.util.List;
import java.util.Optional;

import org.joda.time.ReadableInstant;
import org.jspecify.nullness.Nullable;

final class AutoValue_EventRuleEvaluator_EventRuleContext extends EventRuleEvaluator.EventRuleContext {

  private final Path resource;
  private final ImmutableList<String> eventTypes;
  private final String eventId;
  private final Optional<ReadableInstant> timestamp;

  /**
   * Has no null checks of its own; build guarantees a non-null resource, event id and event-types
   * list, and the timestamp is always an Optional.
   */
  private AutoValue_EventRuleEvaluator_EventRuleContext(
      Path resource,
      ImmutableList<String> eventTypes,
      String eventId,
      Optional<ReadableInstant> timestamp) {
    this.resource = resource;
    this.eventTypes = eventTypes;
    this.eventId = eventId;
    this.timestamp = timestamp;
  }

  @Override
  public Path resource() {
    return resource;
  }

  @Override
  public ImmutableList<String> eventTypes() {
    return eventTypes;
  }

  @Override
  public String eventId() {
    return eventId;
  }

  @Override
  public Optional<ReadableInstant> timestamp() {
    return timestamp;
  }

  @Override
  public String toString() {
    return "EventRuleContext{"
         + "resource=" + resource + ", "
         + "eventTypes=" + eventTypes + ", "
         + "eventId=" + eventId + ", "
         + "timestamp=" + timestamp
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any EventRuleContext implementation, and two contexts with no timestamp both hold
    // Optional.empty, so they compare equal on that field.
    if (o instanceof EventRuleEvaluator.EventRuleContext) {
      EventRuleEvaluator.EventRuleContext that = (EventRuleEvaluator.EventRuleContext) o;
      return this.resource.equals(that.resource())
          && this.eventTypes.equals(that.eventTypes())
          && this.eventId.equals(that.eventId())
          && this.timestamp.equals(that.timestamp());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= resource.hashCode();
    h$ *= 1000003;
    h$ ^= eventTypes.hashCode();
    h$ *= 1000003;
    h$ ^= eventId.hashCode();
    h$ *= 1000003;
    h$ ^= timestamp.hashCode();
    return h$;
  }

  /**
   * Returns a new builder seeded with this context's values, so changing the builder never alters
   * this instance.
   */
  @Override
  public EventRuleEvaluator.EventRuleContext.Builder toBuilder() {
    return new AutoValue_EventRuleEvaluator_EventRuleContext.Builder(this);
  }

  /**
   * At most one of eventTypesBuilder$ and eventTypes is non-null. setEventTypes refuses to run
   * once the growing builder exists, and eventTypesBuilder clears the list when it moves the list
   * in.
   */
  static final class Builder extends EventRuleEvaluator.EventRuleContext.Builder {
    private Path resource;
    private ImmutableList.Builder<String> eventTypesBuilder$;
    private ImmutableList<String> eventTypes;
    private String eventId;
    /**
     * Defaults to empty so build can accept a context with no timestamp without any check.
     */
    private Optional<ReadableInstant> timestamp = Optional.empty();
    Builder() {
    }
    /**
     * Copies values without checks, relying on a built source whose accessors are non-null.
     */
    private Builder(EventRuleEvaluator.EventRuleContext source) {
      this.resource = source.resource();
      this.eventTypes = source.eventTypes();
      this.eventId = source.eventId();
      this.timestamp = source.timestamp();
    }
    @Override
    public EventRuleEvaluator.EventRuleContext.Builder setResource(Path resource) {
      if (resource == null) {
        throw new NullPointerException("Null resource");
      }
      this.resource = resource;
      return this;
    }
    @Override
    public EventRuleEvaluator.EventRuleContext.Builder setEventTypes(List<String> eventTypes) {
      if (eventTypesBuilder$ != null) {
        throw new IllegalStateException("Cannot set eventTypes after calling eventTypesBuilder()");
      }
      this.eventTypes = ImmutableList.copyOf(eventTypes);
      return this;
    }
    @Override
    ImmutableList.Builder<String> eventTypesBuilder() {
      if (eventTypesBuilder$ == null) {
        if (eventTypes == null) {
          eventTypesBuilder$ = ImmutableList.builder();
        } else {
          eventTypesBuilder$ = ImmutableList.builder();
          eventTypesBuilder$.addAll(eventTypes);
          eventTypes = null;
        }
      }
      return eventTypesBuilder$;
    }
    @Override
    public EventRuleEvaluator.EventRuleContext.Builder setEventId(String eventId) {
      if (eventId == null) {
        throw new NullPointerException("Null eventId");
      }
      this.eventId = eventId;
      return this;
    }
    @Override
    public EventRuleEvaluator.EventRuleContext.Builder setTimestamp(ReadableInstant timestamp) {
      // Optional.of throws NullPointerException on null, and this builder offers no way to clear a
      // timestamp once it is set.
      this.timestamp = Optional.of(timestamp);
      return this;
    }
    @Override
    public EventRuleEvaluator.EventRuleContext build() {
      // The growing builder takes priority over a list. When neither was used, event types end up
      // as an empty list, which is why they are not listed as required.
      if (eventTypesBuilder$ != null) {
        this.eventTypes = eventTypesBuilder$.build();
      } else if (this.eventTypes == null) {
        this.eventTypes = ImmutableList.of();
      }
      // Reports every missing required field at once; with both missing, the message is "Missing
      // required properties: resource eventId".
      if (resource == null
          || eventId == null) {
        StringBuilder missing = new StringBuilder();
        if (resource == null) {
          missing.append(" resource");
        }
        if (eventId == null) {
          missing.append(" eventId");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_EventRuleEvaluator_EventRuleContext(
          resource,
          eventTypes,
          eventId,
          timestamp);
    }
  }

}
