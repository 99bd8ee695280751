/*
 * Immutable record of nine flow properties: name, event type, service, resource, a signed token,
 * two triggers, a pubsub topic and a delivery token. It can only be created through the nested
 * Builder, because the constructor is private. Callers set every property on the builder, each
 * setter rejecting null at once, then call build, which either returns a new Flow or throws an
 * exception listing the properties still unset. Because build admits only non-null values, equals,
 * hashCode and toString dereference every field without null checks.
 */
package com.google.firebase.rules.runtime.evaluators;

import com.google.eventflow.delivery.v1beta2.DeliveryProto;
import com.google.eventflow.eventsource.v1beta2.EventsourceFlowProto;
import com.google.events.v1.EventTrigger;
import com.google.firebase.eventflow.Trigger;

import org.jspecify.nullness.Nullable;

final class AutoValue_EventRuleEvaluator_Flow extends EventRuleEvaluator.Flow {

  private final String name;
  private final String eventType;
  private final String service;
  private final String resource;
  private final EventsourceFlowProto.SignedToken signedToken;
  private final Trigger trigger;
  private final String pubsubTopic;
  private final EventTrigger eventTrigger;
  private final DeliveryProto.DeliveryToken deliveryToken;

  /**
   * Only Builder.build calls this, and only after checking that no argument is null; the
   * constructor itself does no checks, so calling it from elsewhere with a null would break equals
   * and hashCode.
   */
  private AutoValue_EventRuleEvaluator_Flow(
      final String name,
      final String eventType,
      final String service,
      final String resource,
      final EventsourceFlowProto.SignedToken signedToken,
      final Trigger trigger,
      final String pubsubTopic,
      final EventTrigger eventTrigger,
      final DeliveryProto.DeliveryToken deliveryToken) {
    this.name = name;
    this.eventType = eventType;
    this.service = service;
    this.resource = resource;
    this.signedToken = signedToken;
    this.trigger = trigger;
    this.pubsubTopic = pubsubTopic;
    this.eventTrigger = eventTrigger;
    this.deliveryToken = deliveryToken;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getEventType() {
    return eventType;
  }

  @Override
  public String getService() {
    return service;
  }

  @Override
  public String getResource() {
    return resource;
  }

  @Override
  public EventsourceFlowProto.SignedToken getSignedToken() {
    return signedToken;
  }

  @Override
  public Trigger getTrigger() {
    return trigger;
  }

  @Override
  public String getPubsubTopic() {
    return pubsubTopic;
  }

  @Override
  public EventTrigger getEventTrigger() {
    return eventTrigger;
  }

  @Override
  public DeliveryProto.DeliveryToken getDeliveryToken() {
    return deliveryToken;
  }

  @Override
  public String toString() {
    return "Flow{"
         + "name=" + name + ", "
         + "eventType=" + eventType + ", "
         + "service=" + service + ", "
         + "resource=" + resource + ", "
         + "signedToken=" + signedToken + ", "
         + "trigger=" + trigger + ", "
         + "pubsubTopic=" + pubsubTopic + ", "
         + "eventTrigger=" + eventTrigger + ", "
         + "deliveryToken=" + deliveryToken
        + "}";
  }

  @Override
  public boolean equals(@Nullable final Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Flow implementation and compares all nine properties through getters; the chain
    // stops at the first mismatch. The proto and trigger fields are compared with their own
    // equals.
    if (o instanceof EventRuleEvaluator.Flow) {
      EventRuleEvaluator.Flow that = (EventRuleEvaluator.Flow) o;
      return this.name.equals(that.getName())
          && this.eventType.equals(that.getEventType())
          && this.service.equals(that.getService())
          && this.resource.equals(that.getResource())
          && this.signedToken.equals(that.getSignedToken())
          && this.trigger.equals(that.getTrigger())
          && this.pubsubTopic.equals(that.getPubsubTopic())
          && this.eventTrigger.equals(that.getEventTrigger())
          && this.deliveryToken.equals(that.getDeliveryToken());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the nine hashes in declaration order, multiplying by 1000003 before each XOR so that
    // the same value sitting in a different field changes the result differently; int overflow
    // simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= eventType.hashCode();
    h$ *= 1000003;
    h$ ^= service.hashCode();
    h$ *= 1000003;
    h$ ^= resource.hashCode();
    h$ *= 1000003;
    h$ ^= signedToken.hashCode();
    h$ *= 1000003;
    h$ ^= trigger.hashCode();
    h$ *= 1000003;
    h$ ^= pubsubTopic.hashCode();
    h$ *= 1000003;
    h$ ^= eventTrigger.hashCode();
    h$ *= 1000003;
    h$ ^= deliveryToken.hashCode();
    return h$;
  }

  /**
   * Mutable builder with no synchronization. Its fields start null and stay null until their
   * setter is called, which is how build detects missing properties. A setter may be called
   * repeatedly, with the last value winning, and build may be called more than once, each call
   * returning a new Flow from the current values.
   */
  static final class Builder extends EventRuleEvaluator.Flow.Builder {
    private String name;
    private String eventType;
    private String service;
    private String resource;
    private EventsourceFlowProto.SignedToken signedToken;
    private Trigger trigger;
    private String pubsubTopic;
    private EventTrigger eventTrigger;
    private DeliveryProto.DeliveryToken deliveryToken;
    @Override
    public EventRuleEvaluator.Flow.Builder setName(final String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public EventRuleEvaluator.Flow.Builder setEventType(final String eventType) {
      if (eventType == null) {
        throw new NullPointerException("Null eventType");
      }
      this.eventType = eventType;
      return this;
    }
    @Override
    public EventRuleEvaluator.Flow.Builder setService(final String service) {
      if (service == null) {
        throw new NullPointerException("Null service");
      }
      this.service = service;
      return this;
    }
    @Override
    public EventRuleEvaluator.Flow.Builder setResource(final String resource) {
      if (resource == null) {
        throw new NullPointerException("Null resource");
      }
      this.resource = resource;
      return this;
    }
    @Override
    public EventRuleEvaluator.Flow.Builder setSignedToken(final EventsourceFlowProto.SignedToken signedToken) {
      if (signedToken == null) {
        throw new NullPointerException("Null signedToken");
      }
      this.signedToken = signedToken;
      return this;
    }
    @Override
    public EventRuleEvaluator.Flow.Builder setTrigger(final Trigger trigger) {
      if (trigger == null) {
        throw new NullPointerException("Null trigger");
      }
      this.trigger = trigger;
      return this;
    }
    @Override
    public EventRuleEvaluator.Flow.Builder setPubsubTopic(final String pubsubTopic) {
      if (pubsubTopic == null) {
        throw new NullPointerException("Null pubsubTopic");
      }
      this.pubsubTopic = pubsubTopic;
      return this;
    }
    @Override
    public EventRuleEvaluator.Flow.Builder setEventTrigger(final EventTrigger eventTrigger) {
      if (eventTrigger == null) {
        throw new NullPointerException("Null eventTrigger");
      }
      this.eventTrigger = eventTrigger;
      return this;
    }
    @Override
    public EventRuleEvaluator.Flow.Builder setDeliveryToken(final DeliveryProto.DeliveryToken deliveryToken) {
      if (deliveryToken == null) {
        throw new NullPointerException("Null deliveryToken");
      }
      this.deliveryToken = deliveryToken;
      return this;
    }
    @Override
    public EventRuleEvaluator.Flow build() {
      // All nine properties are set, so the Flow is constructed directly without building an error
      // message.
      if (this.name != null
          && this.eventType != null
          && this.service != null
          && this.resource != null
          && this.signedToken != null
          && this.trigger != null
          && this.pubsubTopic != null
          && this.eventTrigger != null
          && this.deliveryToken != null) {
        return new AutoValue_EventRuleEvaluator_Flow(
            this.name,
            this.eventType,
            this.service,
            this.resource,
            this.signedToken,
            this.trigger,
            this.pubsubTopic,
            this.eventTrigger,
            this.deliveryToken);
      }
      // Collects every missing property name, each with a leading space, in declaration order;
      // e.g. if only service and deliveryToken are unset the message reads "Missing required
      // properties: service deliveryToken".
      StringBuilder missing = new StringBuilder();
      if (this.name == null) {
        missing.append(" name");
      }
      if (this.eventType == null) {
        missing.append(" eventType");
      }
      if (this.service == null) {
        missing.append(" service");
      }
      if (this.resource == null) {
        missing.append(" resource");
      }
      if (this.signedToken == null) {
        missing.append(" signedToken");
      }
      if (this.trigger == null) {
        missing.append(" trigger");
      }
      if (this.pubsubTopic == null) {
        missing.append(" pubsubTopic");
      }
      if (this.eventTrigger == null) {
        missing.append(" eventTrigger");
      }
      if (this.deliveryToken == null) {
        missing.append(" deliveryToken");
      }
      // The builder's state is left untouched on failure, so the caller can set the missing values
      // and call build again.
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
