/*
 * Immutable value holder for one emulator request. It holds six required fields, each checked for
 * null at construction and returned as stored by its accessor. equals, hashCode and toString all
 * cover the same six fields in the same fixed order. The traces queue is kept by reference, so
 * appending to it changes this object's state, and with it equals and hashCode.
 */
package com.google.cloud.datastore.emulator.firestore.websocket;

import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.runtime.common.Evaluator;
import com.google.firebase.rules.runtime.tracking.PermissionTrace;

import java.time.Instant;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jspecify.nullness.Nullable;

final class AutoValue_EmulatorRequest extends EmulatorRequest {

  private final String requestId;

  private final String rulesReleaseName;

  private final EmulatorRequest.Outcome outcome;

  /**
   * ConcurrentLinkedQueue does not override equals or hashCode, so this field compares by identity
   * in equals and hashCode.
   */
  private final ConcurrentLinkedQueue<PermissionTrace> traces;

  private final ImmutableList<? extends Evaluator.Context> contexts;

  private final Instant time;

  /**
   * Fields are checked in declaration order, and the first null throws with its name. For example,
   * a null outcome gives "Null outcome" even if time is also null.
   */
  AutoValue_EmulatorRequest(
      String requestId,
      String rulesReleaseName,
      EmulatorRequest.Outcome outcome,
      ConcurrentLinkedQueue<PermissionTrace> traces,
      ImmutableList<? extends Evaluator.Context> contexts,
      Instant time) {
    if (requestId == null) {
      throw new NullPointerException("Null requestId");
    }
    this.requestId = requestId;
    if (rulesReleaseName == null) {
      throw new NullPointerException("Null rulesReleaseName");
    }
    this.rulesReleaseName = rulesReleaseName;
    if (outcome == null) {
      throw new NullPointerException("Null outcome");
    }
    this.outcome = outcome;
    if (traces == null) {
      throw new NullPointerException("Null traces");
    }
    this.traces = traces;
    if (contexts == null) {
      throw new NullPointerException("Null contexts");
    }
    this.contexts = contexts;
    if (time == null) {
      throw new NullPointerException("Null time");
    }
    this.time = time;
  }

  @Override
  String requestId() {
    return requestId;
  }

  @Override
  String rulesReleaseName() {
    return rulesReleaseName;
  }

  @Override
  EmulatorRequest.Outcome outcome() {
    return outcome;
  }

  @Override
  ConcurrentLinkedQueue<PermissionTrace> traces() {
    // Returns the live queue rather than a copy; callers adding traces mutate this request.
    return traces;
  }

  @Override
  ImmutableList<? extends Evaluator.Context> contexts() {
    return contexts;
  }

  @Override
  Instant time() {
    return time;
  }

  @Override
  public String toString() {
    return "EmulatorRequest{"
        + "requestId=" + requestId + ", "
        + "rulesReleaseName=" + rulesReleaseName + ", "
        + "outcome=" + outcome + ", "
        + "traces=" + traces + ", "
        + "contexts=" + contexts + ", "
        + "time=" + time
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any EmulatorRequest, not only this class, and compares through accessors. Two
    // requests are therefore equal only if they share the same traces queue instance.
    if (o instanceof EmulatorRequest) {
      EmulatorRequest that = (EmulatorRequest) o;
      return this.requestId.equals(that.requestId())
          && this.rulesReleaseName.equals(that.rulesReleaseName())
          && this.outcome.equals(that.outcome())
          && this.traces.equals(that.traces())
          && this.contexts.equals(that.contexts())
          && this.time.equals(that.time());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each field step multiplies by 1000003 and XORs in that field's hash,
    // letting int overflow wrap. The first step gives 1000003 ^ requestId.hashCode(). Field order
    // matters, and the result agrees with equals because both use the same fields.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= requestId.hashCode();
    h$ *= 1000003;
    h$ ^= rulesReleaseName.hashCode();
    h$ *= 1000003;
    h$ ^= outcome.hashCode();
    h$ *= 1000003;
    h$ ^= traces.hashCode();
    h$ *= 1000003;
    h$ ^= contexts.hashCode();
    h$ *= 1000003;
    h$ ^= time.hashCode();
    return h$;
  }

}
