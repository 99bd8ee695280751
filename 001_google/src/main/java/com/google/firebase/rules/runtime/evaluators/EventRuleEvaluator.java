package com.google.firebase.rules.runtime.evaluators;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.eventflow.delivery.v1beta2.DeliveryProto;
import com.google.eventflow.eventsource.v1beta2.EventsourceFlowProto;
import com.google.events.v1.EventTrigger;
import com.google.firebase.eventflow.Trigger;
import com.google.firebase.rules.eventflow.client.path.Path;
import com.google.firebase.rules.eventflow.client.path.PathMatcher;
import com.google.firebase.rules.v1.ReleaseExecutableVersion;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.joda.time.ReadableInstant;

/**
 * The values of the evaluation of event flows: an event, the release whose flows it is matched
 * against, a flow and a flow that an event goes to.
 */
public final class EventRuleEvaluator {
  private EventRuleEvaluator() {}

  /** An event: the path of the resource it happened to, its types, id and time. */
  @AutoValue
  public abstract static class EventRuleContext {
    public abstract Path resource();

    public abstract ImmutableList<String> eventTypes();

    public abstract String eventId();

    public abstract Optional<ReadableInstant> timestamp();

    public abstract Builder toBuilder();

    public static Builder builder() {
      return new AutoValue_EventRuleEvaluator_EventRuleContext.Builder();
    }

    /** Builder of {@link EventRuleContext}; resource and event id are required. */
    @AutoValue.Builder
    public abstract static class Builder {
      public abstract Builder setResource(Path resource);

      public abstract Builder setEventTypes(List<String> eventTypes);

      abstract ImmutableList.Builder<String> eventTypesBuilder();

      public abstract Builder setEventId(String eventId);

      public abstract Builder setTimestamp(ReadableInstant timestamp);

      public abstract EventRuleContext build();
    }
  }

  /**
   * Names the release whose flows to evaluate and says how its resource patterns are read: the
   * decoder of their literal segments, and whether segments may hold whitespace.
   */
  @AutoValue
  public abstract static class EventRuleEvaluatorRequest {
    public abstract String releaseName();

    public abstract ReleaseExecutableVersion version();

    public abstract Function<String, String> pathSegmentDecoder();

    public abstract boolean segmentWithWhitespacesAllowed();
  }

  /** A flow that an event goes to, with the variables that its resource pattern bound. */
  @AutoValue
  public abstract static class EventRuleMatch {
    public abstract Flow flow();

    public abstract PathMatcher.PathMatch pathMatch();
  }

  /**
   * Where the events of one type on the resources that match a pattern go: a flow, as the event
   * source registered it.
   */
  @AutoValue
  public abstract static class Flow {
    public abstract String getName();

    public abstract String getEventType();

    public abstract String getService();

    /** The pattern of the resources whose events the flow takes. */
    public abstract String getResource();

    public abstract EventsourceFlowProto.SignedToken getSignedToken();

    public abstract Trigger getTrigger();

    public abstract String getPubsubTopic();

    public abstract EventTrigger getEventTrigger();

    public abstract DeliveryProto.DeliveryToken getDeliveryToken();

    /** Builder of {@link Flow}; every property is required. */
    @AutoValue.Builder
    public abstract static class Builder {
      public abstract Builder setName(String name);

      public abstract Builder setEventType(String eventType);

      public abstract Builder setService(String service);

      public abstract Builder setResource(String resource);

      public abstract Builder setSignedToken(EventsourceFlowProto.SignedToken signedToken);

      public abstract Builder setTrigger(Trigger trigger);

      public abstract Builder setPubsubTopic(String pubsubTopic);

      public abstract Builder setEventTrigger(EventTrigger eventTrigger);

      public abstract Builder setDeliveryToken(DeliveryProto.DeliveryToken deliveryToken);

      public abstract Flow build();
    }
  }
}
