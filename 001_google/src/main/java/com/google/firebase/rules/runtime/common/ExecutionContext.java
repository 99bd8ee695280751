package com.google.firebase.rules.runtime.common;

import static com.google.common.collect.ImmutableMap.toImmutableMap;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.Map;
import java.util.function.Supplier;

/**
 * One scope of an evaluation: the element of the ruleset it stands for (a ruleset, service, match
 * block or function) and the variables it binds, such as path captures, parameters and let
 * bindings.
 */
@AutoValue
public abstract class ExecutionContext {
  public abstract MessageLiteOrBuilder scopeAstElement();

  public abstract ImmutableMap<String, Supplier<ListenableFuture<ExpressionValue>>> variables();

  /** The serialized size of the variables bound as values, in bytes. */
  public abstract long localVariableSize();

  public static Builder builder() {
    return new AutoValue_ExecutionContext.Builder();
  }

  /** Builder of {@link ExecutionContext}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder scopeAstElement(MessageLiteOrBuilder scopeAstElement);

    protected abstract Builder variables(
        ImmutableMap<String, Supplier<ListenableFuture<ExpressionValue>>> variables);

    protected abstract Builder localVariableSize(long localVariableSize);

    /** Binds the values, which also give the local variable size. */
    public Builder localVariables(ImmutableMap<String, ExpressionValue> localVariables) {
      localVariableSize(
          localVariables.values().stream().mapToLong(ExpressionValue::getSerializedSize).sum());
      return variables(
          localVariables.entrySet().stream()
              .collect(
                  toImmutableMap(
                      Map.Entry::getKey,
                      e -> {
                        ListenableFuture<ExpressionValue> value =
                            Futures.immediateFuture(e.getValue());
                        return () -> value;
                      })));
    }

    public abstract ExecutionContext build();
  }
}
