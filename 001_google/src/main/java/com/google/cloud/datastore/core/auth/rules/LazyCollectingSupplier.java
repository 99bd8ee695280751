package com.google.cloud.datastore.core.auth.rules;

import static com.google.common.util.concurrent.Futures.immediateFuture;

import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.common.base.Suppliers;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.rules.runtime.utils.ExpressionValueUtils;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

import java.util.function.Supplier;

/**
 * The {@code resource} of a document that was read: null if it is missing, converted only once it
 * is needed. Each read of the variable counts as a resource access in the request's stats.
 */
final class LazyCollectingSupplier implements Supplier<ListenableFuture<ExpressionValue>> {
  private final RulesRequestContext requestContext;
  private final ReadResult readResult;
  private final Supplier<ExpressionValue> value;

  LazyCollectingSupplier(
      EntityToExpressionValueConverter converter,
      RulesRequestContext requestContext,
      ReadResult readResult) {
    this.requestContext = requestContext;
    this.readResult = readResult;
    this.value =
        Suppliers.memoize(
            () ->
                readResult.exists()
                    ? converter.convert(readResult.repEntity())
                    : ExpressionValueUtils.NULL);
  }

  EntityRef getKey() {
    return readResult.entityRef();
  }

  boolean exists() {
    return readResult.exists();
  }

  ExpressionValue getExpressionValue() {
    return value.get();
  }

  @Override
  public ListenableFuture<ExpressionValue> get() {
    requestContext.stats().stat(RulesStats.Summing.RULES_RESOURCE_ACCESS_COUNT).accumulate(1L);
    return immediateFuture(getExpressionValue());
  }
}
