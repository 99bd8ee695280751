package com.google.firebase.rules.lang.semantic.type;

import java.util.Optional;

/** Works out, without evaluating it, what an expression of a scope may give. */
public interface ExpressionResolver {
  /** The kinds the expression may give, or the first type error found in it. */
  ExpressionResolverTypesResult types();

  /**
   * The number of expressions evaluated for it, the bodies of the user functions it calls counted
   * in; empty when that cannot be known.
   */
  Optional<Long> size();
}
