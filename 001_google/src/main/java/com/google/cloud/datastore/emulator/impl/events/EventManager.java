package com.google.cloud.datastore.emulator.impl.events;

import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.emulator.impl.util.EntityReadResult;
import com.google.cloud.datastore.emulator.impl.util.FirestoreEmulatorConverters;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.flogger.GoogleLogger;
import com.google.firebase.rules.eventflow.client.path.Path;
import com.google.firebase.rules.eventflow.client.path.PathPattern;
import com.google.firebase.rules.runtime.evaluators.EventRuleEvaluator;
import com.google.firestore.emulator.v1.EventTrigger;
import com.google.firestore.v1.Document;
import com.google.thirdparty.jodatime.JavaTimeConversions;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * Turns the changes of a commit into the events of the triggers that watch them. A trigger takes
 * the events of one type, a document created, updated, deleted or any of these (written), on the
 * documents whose names match its resource pattern, such as {@code
 * projects/p/databases/(default)/documents/users/{uid}}.
 */
public class EventManager {
  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();
  private static final String EVENT_TYPE_PREFIX = "providers/cloud.firestore/eventTypes/document.";
  private static final String CREATE = EVENT_TYPE_PREFIX + "create";
  private static final String UPDATE = EVENT_TYPE_PREFIX + "update";
  private static final String DELETE = EVENT_TYPE_PREFIX + "delete";
  private static final String WRITE = EVENT_TYPE_PREFIX + "write";

  public static final ImmutableSet<String> SUPPORTED_EVENT_TYPES =
      ImmutableSet.of(CREATE, UPDATE, DELETE, WRITE);

  private final String projectId;
  private final EventPublisher publisher;
  private final FirestoreEmulatorConverters converters;

  public EventManager(
      String projectId, EventPublisher publisher, FirestoreEmulatorConverters converters) {
    this.projectId = projectId;
    this.publisher = publisher;
    this.converters = converters;
  }

  /**
   * Publishes the events of the committed rows {@code after}, whose documents stood as {@code
   * before} holds them; deleting a missing document changes nothing.
   */
  public void reportEvents(
      ImmutableMap<String, EventTrigger> triggers,
      ImmutableMap<EntityRef, EntityReadResult> before,
      ImmutableMap<EntityRef, EntityReadResult> after) {
    for (EntityReadResult row : after.values()) {
      @Nullable
      Document old =
          Optional.ofNullable(before.get(row.ref())).map(converters::toDocument).orElse(null);
      @Nullable Document now = converters.toDocument(row);
      if (old == null && now == null) {
        continue;
      }
      String change = old == null ? CREATE : now == null ? DELETE : UPDATE;
      Path resource = Path.segments(Splitter.on('/').split((now == null ? old : now).getName()));
      for (Map.Entry<String, EventTrigger> trigger : triggers.entrySet()) {
        String type = trigger.getValue().getEventType();
        if ((type.equals(change) || type.equals(WRITE)) && matches(trigger.getValue(), resource)) {
          publisher.publishEvent(
              projectId,
              trigger.getKey(),
              EventRuleEvaluator.EventRuleContext.builder()
                  .setResource(resource)
                  .setEventTypes(ImmutableList.of(type))
                  .setEventId(UUID.randomUUID().toString())
                  .setTimestamp(JavaTimeConversions.toJodaInstant(row.readAt()))
                  .build(),
              old,
              now);
        }
      }
    }
  }

  /** Whether the trigger's pattern matches; a trigger whose pattern is no pattern matches none. */
  private static boolean matches(EventTrigger trigger, Path resource) {
    try {
      return PathPattern.compile(trigger.getResource(), Function.identity()).matches(resource)
          != null;
    } catch (IllegalArgumentException e) {
      logger.atWarning().log("Trigger resource %s: %s", trigger.getResource(), e.getMessage());
      return false;
    }
  }
}
