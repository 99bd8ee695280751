package com.google.cloud.datastore.core.auth.rules;

import static com.google.common.util.concurrent.Futures.immediateFuture;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.rules.runtime.utils.ExpressionValueUtils;
import com.google.firebase.rules.runtime.v1.ExpressionMapValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

import java.util.function.Supplier;

/** A variable of a rules evaluation that notes whether the rules read it. */
final class TrackingVariableSupplier
    implements Supplier<ListenableFuture<ExpressionValue>>, Trackable {
  private final Supplier<ExpressionValue> value;
  private volatile boolean accessed;

  private TrackingVariableSupplier(Supplier<ExpressionValue> value) {
    this.value = value;
  }

  /** The map that {@code map} holds when the variable is read. */
  static TrackingVariableSupplier lazyMap(ExpressionMapValue.Builder map) {
    return new TrackingVariableSupplier(() -> ExpressionValueUtils.createValue(map.build()));
  }

  /** An undefined value, for a variable whose value is not known yet. */
  static TrackingVariableSupplier undefined() {
    return new TrackingVariableSupplier(() -> SinglePhaseRulesAuthorizer.EXPECTED_UNDEFINED);
  }

  @Override
  public ListenableFuture<ExpressionValue> get() {
    accessed = true;
    return immediateFuture(value.get());
  }

  @Override
  public boolean isAccessed() {
    return accessed;
  }
}
