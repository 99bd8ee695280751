package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.common.base.Function;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

/** The rules function {@code get(path)}: the document, or null if it is missing. */
public final class GetResourceFunction extends ResourceFunction {
  public GetResourceFunction(DatabaseRef databaseRef, Function<EntityRef, ExpressionValue> loader) {
    super("get", databaseRef, loader);
  }
}
