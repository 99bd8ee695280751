package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.common.base.Function;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

/**
 * The rules function {@code existsAfter(path)}: whether the document exists after the request's
 * writes.
 */
public final class ExistsAfterResourceFunction extends ResourceFunction {
  public ExistsAfterResourceFunction(
      DatabaseRef databaseRef, Function<EntityRef, ExpressionValue> loader) {
    super("existsAfter", databaseRef, loader);
  }
}
