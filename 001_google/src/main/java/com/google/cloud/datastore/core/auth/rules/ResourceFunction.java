package com.google.cloud.datastore.core.auth.rules;

import static com.google.common.util.concurrent.Futures.immediateFailedFuture;
import static com.google.common.util.concurrent.Futures.immediateFuture;

import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.common.base.Function;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.rules.runtime.common.AsyncRuntimeFunction;
import com.google.firebase.rules.runtime.common.EvaluationException;
import com.google.firebase.rules.runtime.utils.ExpressionValueUtils;
import com.google.firebase.rules.runtime.v1.ExecutionRequest;
import com.google.firebase.rules.runtime.v1.ExecutionResponse;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

/**
 * A rules function of the path of one document of the request's database, answered from a loader of
 * documents: {@code get()}, {@code exists()} and the like.
 */
abstract class ResourceFunction implements AsyncRuntimeFunction {
  private final String name;
  private final DatabaseRef databaseRef;
  private final Function<EntityRef, ExpressionValue> loader;

  ResourceFunction(
      String name, DatabaseRef databaseRef, Function<EntityRef, ExpressionValue> loader) {
    this.name = name;
    this.databaseRef = databaseRef;
    this.loader = loader;
  }

  @Override
  public String name() {
    return name;
  }

  /** What the loader gives for the document; an argument that names none is an error. */
  @Override
  public ListenableFuture<ExecutionResponse> execute(ExecutionRequest request) {
    try {
      ExpressionValue path = ContextUtil.singleArgument(request);
      if (!path.hasPathValue()) {
        throw EvaluationException.makeTypeError(
            request.getSourcePosition(), path.getKindCase(), ExpressionValue.KindCase.PATH_VALUE);
      }
      EntityRef key =
          ContextUtil.pathToReference(
              path.getPathValue(), request.getSourcePosition(), databaseRef);
      return immediateFuture(ExpressionValueUtils.createResponse(result(loader.apply(key))));
    } catch (EvaluationException e) {
      return immediateFailedFuture(e);
    }
  }

  /** The function's value for the loader's. */
  ExpressionValue result(ExpressionValue loaded) {
    return loaded;
  }
}
