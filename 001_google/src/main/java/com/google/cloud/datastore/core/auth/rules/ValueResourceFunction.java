package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.common.base.Function;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

/**
 * The rules function {@code value(path)}: the fields of the document, as {@code resource.data}
 * shows them, or null if it is missing.
 */
public final class ValueResourceFunction extends ResourceFunction {
  public ValueResourceFunction(
      DatabaseRef databaseRef, Function<EntityRef, ExpressionValue> loader) {
    super("value", databaseRef, loader);
  }

  @Override
  ExpressionValue result(ExpressionValue loaded) {
    return loaded.hasMapValue()
        ? loaded.getMapValue().getFieldsOrThrow(SinglePhaseRulesAuthorizer.USER_DEFINED_DATA_FIELD)
        : loaded;
  }
}
