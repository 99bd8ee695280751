package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.common.base.Function;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

/**
 * The rules function {@code getAfter(path)}: the document as the request's writes leave it, or
 * null.
 */
public final class GetAfterResourceFunction extends ResourceFunction {
  public GetAfterResourceFunction(
      DatabaseRef databaseRef, Function<EntityRef, ExpressionValue> loader) {
    super("getAfter", databaseRef, loader);
  }
}
