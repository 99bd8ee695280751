package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.common.base.Function;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

/**
 * A loader for an evaluation without documents: it notes that the rules asked for one and gives
 * them an undefined value.
 */
final class TrackingLoader implements Function<EntityRef, ExpressionValue>, Trackable {
  private volatile boolean accessed;

  @Override
  public ExpressionValue apply(EntityRef key) {
    accessed = true;
    return SinglePhaseRulesAuthorizer.EXPECTED_UNDEFINED;
  }

  @Override
  public boolean isAccessed() {
    return accessed;
  }
}
