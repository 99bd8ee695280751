/*
 * Declares the options that control rule-language parsing and checking: nine read-only properties,
 * their builder and the type-check levels. builder() returns a builder already holding a default
 * for every property, so callers override only what they need before build(). The concrete value
 * class and builder are AutoValue_FirebaseRulesLangOptions.
 */
package com.google.firebase.rules.lang.common;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class FirebaseRulesLangOptions {

  /**
   * Default for maximumExpressionSize, applied by builder().
   */
  public static final int DEFAULT_MAX_NUM_EXPRESSIONS = 1000;
  public abstract boolean trySllFirst();

  public abstract boolean allowLetBindings();

  public abstract boolean allowImportStatements();

  public abstract boolean allowMultiFileRulesets();

  public abstract boolean allowTernaryOperator();

  public abstract TypeCheckAlgorithm typeCheck();

  public abstract boolean shadowedFieldWarnings();

  public abstract boolean shadowedFunctionWarnings();

  public abstract int maximumExpressionSize();


  /**
   * Defaults: SLL first and let bindings on, BASIC type checking, and imports, multi-file
   * rulesets, ternaries and both shadowing warnings off. Each setter must run here, or build would
   * fail on the missing property.
   */
  public static Builder builder() {
    return new AutoValue_FirebaseRulesLangOptions.Builder()
        .trySllFirst(true)
        .typeCheck(TypeCheckAlgorithm.BASIC)
        .allowLetBindings(true)
        .allowImportStatements(false)
        .allowMultiFileRulesets(false)
        .allowTernaryOperator(false)
        .shadowedFieldWarnings(false)
        .shadowedFunctionWarnings(false)
        .maximumExpressionSize(DEFAULT_MAX_NUM_EXPRESSIONS);
  }


  public enum TypeCheckAlgorithm {
    NONE,
    NAME,
    BASIC,
    ADVANCED
  }


  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder trySllFirst(boolean trySllFirst);

    public abstract Builder typeCheck(TypeCheckAlgorithm typeCheck);

    public abstract Builder allowLetBindings(boolean allowLetBindings);

    public abstract Builder allowImportStatements(boolean allowImportStatements);

    public abstract Builder allowMultiFileRulesets(boolean allowMultiFileRulesets);

    public abstract Builder allowTernaryOperator(boolean allowTernaryOperator);

    public abstract Builder shadowedFieldWarnings(boolean shadowedFieldWarnings);

    public abstract Builder shadowedFunctionWarnings(boolean shadowedFunctionWarnings);

    public abstract Builder maximumExpressionSize(int maximumExpressionSize);

    /**
     * Throws IllegalStateException naming any property that was never set.
     */
    public abstract FirebaseRulesLangOptions build();

  }
}
