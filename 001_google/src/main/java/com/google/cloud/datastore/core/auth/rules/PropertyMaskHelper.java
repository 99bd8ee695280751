package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.rep.PropertyMask;
import com.google.firebase.rules.runtime.utils.ExpressionValueUtils;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

import javax.annotation.Nullable;

/** Property masks as rules see them. */
final class PropertyMaskHelper {
  private PropertyMaskHelper() {}

  /** Null for no mask or the full mask, else the list of the masked field paths (as strings). */
  static ExpressionValue convertPropertyMaskToExpressionValue(@Nullable PropertyMask mask) {
    return mask == null || mask.equals(PropertyMask.FULL)
        ? ExpressionValueUtils.NULL
        : ExpressionValueUtils.transformList(
            mask.paths(), PropertyPathToExpressionValue.INSTANCE::apply);
  }
}
