/*
 * Immutable value holder for an event rule evaluation request. The constructor rejects a null
 * release name, version or decoder, stores the four values, and the accessors return them
 * unchanged. Equality and hash code are both derived from all four values, so two requests with
 * the same content compare equal and hash alike.
 */
package com.google.firebase.rules.runtime.evaluators;

import com.google.firebase.rules.v1.ReleaseExecutableVersion;

import java.util.function.Function;

import org.jspecify.nullness.Nullable;

final class AutoValue_EventRuleEvaluator_EventRuleEvaluatorRequest extends EventRuleEvaluator.EventRuleEvaluatorRequest {

  private final String releaseName;
  private final ReleaseExecutableVersion version;
  private final Function<String, String> pathSegmentDecoder;
  private final boolean segmentWithWhitespacesAllowed;

  /**
   * Null checks run in field order, so when several arguments are null the exception names the
   * first of releaseName, version, pathSegmentDecoder; the boolean needs no check.
   */
  AutoValue_EventRuleEvaluator_EventRuleEvaluatorRequest(
      String releaseName,
      ReleaseExecutableVersion version,
      Function<String, String> pathSegmentDecoder,
      boolean segmentWithWhitespacesAllowed) {
    if (releaseName == null) {
      throw new NullPointerException("Null releaseName");
    }
    this.releaseName = releaseName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
    if (pathSegmentDecoder == null) {
      throw new NullPointerException("Null pathSegmentDecoder");
    }
    this.pathSegmentDecoder = pathSegmentDecoder;
    this.segmentWithWhitespacesAllowed = segmentWithWhitespacesAllowed;
  }

  @Override
  public String releaseName() {
    return releaseName;
  }

  @Override
  public ReleaseExecutableVersion version() {
    return version;
  }

  @Override
  public Function<String, String> pathSegmentDecoder() {
    return pathSegmentDecoder;
  }

  @Override
  public boolean segmentWithWhitespacesAllowed() {
    return segmentWithWhitespacesAllowed;
  }

  @Override
  public String toString() {
    return "EventRuleEvaluatorRequest{"
         + "releaseName=" + releaseName + ", "
         + "version=" + version + ", "
         + "pathSegmentDecoder=" + pathSegmentDecoder + ", "
         + "segmentWithWhitespacesAllowed=" + segmentWithWhitespacesAllowed
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any implementation of the abstract request type and compares through its accessors,
    // not its fields. The decoder is compared with its own equals, so Functions that don't
    // override it, such as lambdas, match only when the very same object was passed to both
    // requests.
    if (o instanceof EventRuleEvaluator.EventRuleEvaluatorRequest) {
      EventRuleEvaluator.EventRuleEvaluatorRequest that = (EventRuleEvaluator.EventRuleEvaluatorRequest) o;
      return this.releaseName.equals(that.releaseName())
          && this.version.equals(that.version())
          && this.pathSegmentDecoder.equals(that.pathSegmentDecoder())
          && this.segmentWithWhitespacesAllowed == that.segmentWithWhitespacesAllowed();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs the next value's hash, with int overflow
    // wrapping; e.g. the first step turns 1 into 1000003 before the XOR with releaseName's hash.
    // The boolean contributes 1231 or 1237, the same values Boolean.hashCode uses, which keeps
    // this consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= releaseName.hashCode();
    h$ *= 1000003;
    h$ ^= version.hashCode();
    h$ *= 1000003;
    h$ ^= pathSegmentDecoder.hashCode();
    h$ *= 1000003;
    h$ ^= segmentWithWhitespacesAllowed ? 1231 : 1237;
    return h$;
  }

}
