/*
 * Checks that path patterns and concrete paths refuse malformed text, with segments decoded
 * through URLDecoder as UTF-8.
 */
package com.google.firebase.rules.runtime.evaluators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.eventflow.client.path.Path;
import com.google.firebase.rules.eventflow.client.path.PathPattern;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;
import org.junit.jupiter.api.Test;

class EventRuleEvaluatorTest {
  private static final Function<String, String> DECODER =
      s -> URLDecoder.decode(s, StandardCharsets.UTF_8);

  @Test
  void malformedPatternsAndPathsAreRefused() {
    // Patterns refuse an unclosed brace and an empty segment between two slashes; parse refuses
    // braces and spaces in a concrete path.
    assertThrows(IllegalArgumentException.class, () -> PathPattern.compile("users/{uid", DECODER));
    assertThrows(IllegalArgumentException.class, () -> PathPattern.compile("users//x", DECODER));
    assertThrows(IllegalArgumentException.class, () -> Path.parse("users/{uid}", DECODER));
    assertThrows(IllegalArgumentException.class, () -> Path.parse("my users", DECODER));
    // parseWithWhitespaces keeps the space and drops the leading slash, giving the single segment
    // my users.
    assertEquals(
        ImmutableList.of("my users"), Path.parseWithWhitespaces("/my users", DECODER).segments());
  }
}
