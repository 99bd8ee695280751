package com.google.firebase.rules.runtime.evaluators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.collect.ImmutableList;
import com.google.eventflow.delivery.v1beta2.DeliveryProto;
import com.google.eventflow.eventsource.v1beta2.EventsourceFlowProto;
import com.google.events.v1.EventTrigger;
import com.google.firebase.eventflow.Trigger;
import com.google.firebase.rules.eventflow.client.path.Path;
import com.google.firebase.rules.eventflow.client.path.PathMatcher.Variable;
import com.google.firebase.rules.eventflow.client.path.PathPattern;
import com.google.firebase.rules.runtime.evaluators.EventRuleEvaluator.EventRuleContext;
import com.google.firebase.rules.runtime.evaluators.EventRuleEvaluator.Flow;
import com.google.firebase.rules.v1.ReleaseExecutableVersion;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Function;
import org.junit.jupiter.api.Test;

class EventRuleEvaluatorTest {
  private static final Function<String, String> DECODER =
      s -> URLDecoder.decode(s, StandardCharsets.UTF_8);

  private static Flow flow(String resource, String eventType) {
    return Flow.builder()
        .setName(resource)
        .setEventType(eventType)
        .setService("firestore.googleapis.com")
        .setResource(resource)
        .setSignedToken(EventsourceFlowProto.SignedToken.getDefaultInstance())
        .setTrigger(Trigger.getDefaultInstance())
        .setPubsubTopic("")
        .setEventTrigger(EventTrigger.getDefaultInstance())
        .setDeliveryToken(DeliveryProto.DeliveryToken.getDefaultInstance())
        .build();
  }

  private static List<Variable> variables(List<EventRuleEvaluator.EventRuleMatch> matches) {
    assertEquals(1, matches.size());
    return matches.get(0).pathMatch().variables();
  }

  @Test
  void triggerPatternsMatchDocumentPathsAndBindTheirVariables() {
    Flow posts = flow("users/{uid}/posts/{post}", "create");
    Flow all = flow("users/{rest=**}", "delete");
    EventRuleEvaluator evaluator =
        new EventRuleEvaluator(
            EventRuleEvaluator.EventRuleEvaluatorRequest.create(
                "projects/p/releases/r",
                ReleaseExecutableVersion.EVENT_FLOW_TRIGGERS_EXECUTABLE_V2,
                DECODER,
                false),
            ImmutableList.of(posts, all));
    EventRuleContext create =
        EventRuleContext.builder()
            .setResource(Path.parse("users/alice/posts/p%201", DECODER))
            .setEventTypes(ImmutableList.of("create"))
            .setEventId("e")
            .build();

    assertEquals(posts, evaluator.evaluate(create).get(0).flow());
    assertEquals(
        ImmutableList.of(
            Variable.create("uid", 1, Path.segment("alice")),
            Variable.create("post", 3, Path.segment("p 1"))),
        variables(evaluator.evaluate(create)));
    EventRuleContext delete = create.toBuilder().setEventTypes(ImmutableList.of("delete")).build();
    assertEquals(
        ImmutableList.of(
            Variable.create("rest", 1, Path.segments(ImmutableList.of("alice", "posts", "p 1")))),
        variables(evaluator.evaluate(delete)));
    EventRuleContext group = create.toBuilder().setResource(Path.segment("groups")).build();
    assertEquals(ImmutableList.of(), evaluator.evaluate(group));
  }

  @Test
  void malformedPatternsAndPathsAreRefused() {
    assertThrows(IllegalArgumentException.class, () -> PathPattern.compile("users/{uid", DECODER));
    assertThrows(IllegalArgumentException.class, () -> PathPattern.compile("users//x", DECODER));
    assertThrows(IllegalArgumentException.class, () -> Path.parse("users/{uid}", DECODER));
    assertThrows(IllegalArgumentException.class, () -> Path.parse("my users", DECODER));
    assertEquals(
        ImmutableList.of("my users"), Path.parseWithWhitespaces("/my users", DECODER).segments());
  }
}
