package com.google.cloud.datastore.emulator.firestore.websocket;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.runtime.common.Evaluator;
import com.google.firebase.rules.runtime.evaluators.AuthRuleEvaluator;
import com.google.firebase.rules.runtime.tracking.PermissionTrace;
import com.google.firebase.rules.runtime.v1.ExpressionPathSegmentValue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;

/** One evaluation of the rules for a request of the emulator, as WebSocket clients see it. */
@AutoValue
abstract class EmulatorRequest {

  /** What the rules decided. */
  enum Outcome {
    ALLOW,
    DENY,
    /** The evaluation failed. */
    ERROR
  }

  /** Shared by the evaluations of one request. */
  abstract String requestId();

  abstract String rulesReleaseName();

  abstract Outcome outcome();

  /** The allow statements evaluated for the request so far. */
  abstract ConcurrentLinkedQueue<PermissionTrace> traces();

  abstract ImmutableList<? extends Evaluator.Context> contexts();

  abstract Instant time();

  static EmulatorRequest create(
      String requestId,
      String rulesReleaseName,
      Outcome outcome,
      ConcurrentLinkedQueue<PermissionTrace> traces,
      ImmutableList<? extends Evaluator.Context> contexts,
      Instant time) {
    return new AutoValue_EmulatorRequest(
        requestId, rulesReleaseName, outcome, traces, contexts, time);
  }

  /**
   * The request as a JSON object: its fields, each trace with its method, the line of its statement
   * and its error if any, and the service, method and path of each rule context.
   */
  JsonObject toJson() {
    JsonObject json = new JsonObject();
    json.addProperty("requestId", requestId());
    json.addProperty("rulesReleaseName", rulesReleaseName());
    json.addProperty("outcome", outcome().name());
    json.addProperty("time", time().toString());
    JsonArray traces = new JsonArray();
    for (PermissionTrace trace : traces()) {
      JsonObject traceJson = new JsonObject();
      traceJson.addProperty("method", trace.method());
      traceJson.addProperty("line", trace.permissionBody().getSourcePosition().getLine());
      trace.error().ifPresent(error -> traceJson.addProperty("error", error));
      traces.add(traceJson);
    }
    json.add("traces", traces);
    JsonArray contexts = new JsonArray();
    for (Evaluator.Context context : contexts()) {
      JsonObject contextJson = new JsonObject();
      if (context instanceof AuthRuleEvaluator.RuleContext rule) {
        contextJson.addProperty("service", rule.service());
        contextJson.addProperty("method", rule.method());
        contextJson.addProperty(
            "path",
            rule.path().getSegmentsList().stream()
                .map(ExpressionPathSegmentValue::getSimple)
                .collect(Collectors.joining("/", "/", "")));
      }
      contexts.add(contextJson);
    }
    json.add("contexts", contexts);
    return json;
  }
}
