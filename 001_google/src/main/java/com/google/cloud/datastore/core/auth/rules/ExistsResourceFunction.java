/*
 * Registers the rules function exists; ResourceFunction parses the path and calls the loader, and
 * since result is not overridden the loader's value is returned unchanged.
 */
package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.common.base.Function;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

/** The rules function {@code exists(path)}: whether the document exists. */
public final class ExistsResourceFunction extends ResourceFunction {
  public ExistsResourceFunction(
      DatabaseRef databaseRef, Function<EntityRef, ExpressionValue> loader) {
    super("exists", databaseRef, loader);
  }
}
