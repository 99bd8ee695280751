package com.google.cloud.datastore.emulator.impl.util;

import com.google.cloud.datastore.core.rep.Condition;
import com.google.cloud.datastore.core.rep.ConditionVisitor;
import com.google.common.collect.ImmutableList;

import java.util.function.Consumer;

/**
 * Builds a {@link ConditionVisitor} that hands each visited condition to every matcher whose class
 * (and operators, if given) it matches. The visitor never stops a walk early.
 */
public final class ConditionVisitorBuilder {
  private final ImmutableList.Builder<Consumer<Condition>> matchers = ImmutableList.builder();

  public <T extends Condition> ConditionVisitorBuilder match(Class<T> type, Consumer<T> consumer) {
    matchers.add(
        condition -> {
          if (type.isInstance(condition)) {
            consumer.accept(type.cast(condition));
          }
        });
    return this;
  }

  public <T extends Condition> ConditionVisitorBuilder match(
      Class<T> type, ImmutableList<Condition.Op> ops, Consumer<T> consumer) {
    return match(
        type,
        condition -> {
          if (ops.contains(condition.op())) {
            consumer.accept(condition);
          }
        });
  }

  public ConditionVisitor build() {
    ImmutableList<Consumer<Condition>> matchers = this.matchers.build();
    return new ConditionVisitor() {
      @Override
      protected boolean visit(Condition condition) {
        matchers.forEach(matcher -> matcher.accept(condition));
        return false;
      }
    };
  }
}
