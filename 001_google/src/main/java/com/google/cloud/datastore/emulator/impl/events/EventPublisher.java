package com.google.cloud.datastore.emulator.impl.events;

import com.google.firebase.rules.runtime.evaluators.EventRuleEvaluator;
import com.google.firestore.v1.Document;

import javax.annotation.Nullable;

/** Delivers the change events of documents to the functions their triggers name. */
public interface EventPublisher {

  /** Drops every event; the emulator's choice when no functions emulator is set. */
  EventPublisher NO_OP = (projectId, triggerName, context, before, after) -> {};

  /**
   * Delivers one event of trigger {@code triggerName}: the document as it was before the change
   * (null when it was created) and after it (null when it was deleted).
   */
  void publishEvent(
      String projectId,
      String triggerName,
      EventRuleEvaluator.EventRuleContext context,
      @Nullable Document before,
      @Nullable Document after);
}
