/*
 * Holds an immutable set of rule-language options and a builder that refuses to build until all
 * nine settings have a value. The builder keeps each setting in a boxed field, so null means "not
 * yet set". build() checks every field, names any unset ones in an IllegalStateException, and
 * otherwise passes them to the private constructor. The value class returns its fields from the
 * accessors and defines equals, hashCode and toString over all nine, reading values through the
 * accessors of the abstract type.
 */
package com.google.firebase.rules.lang.common;

import org.jspecify.nullness.Nullable;

/**
 * Instances come only from the nested Builder because the constructor is private, and all fields
 * are final, so an instance never changes after build.
 */
final class AutoValue_FirebaseRulesLangOptions extends FirebaseRulesLangOptions {

  private final boolean trySllFirst;
  private final boolean allowLetBindings;
  private final boolean allowImportStatements;
  private final boolean allowMultiFileRulesets;
  private final boolean allowTernaryOperator;
  /**
   * Never null, because the builder's setter rejects null and build checks it again.
   */
  private final TypeCheckAlgorithm typeCheck;
  private final boolean shadowedFieldWarnings;
  private final boolean shadowedFunctionWarnings;
  private final int maximumExpressionSize;

  /**
   * Parameters follow field declaration order; build passes values it has already checked, so no
   * validation is repeated here.
   */
  private AutoValue_FirebaseRulesLangOptions(
      final boolean trySllFirst,
      final boolean allowLetBindings,
      final boolean allowImportStatements,
      final boolean allowMultiFileRulesets,
      final boolean allowTernaryOperator,
      final TypeCheckAlgorithm typeCheck,
      final boolean shadowedFieldWarnings,
      final boolean shadowedFunctionWarnings,
      final int maximumExpressionSize) {
    this.trySllFirst = trySllFirst;
    this.allowLetBindings = allowLetBindings;
    this.allowImportStatements = allowImportStatements;
    this.allowMultiFileRulesets = allowMultiFileRulesets;
    this.allowTernaryOperator = allowTernaryOperator;
    this.typeCheck = typeCheck;
    this.shadowedFieldWarnings = shadowedFieldWarnings;
    this.shadowedFunctionWarnings = shadowedFunctionWarnings;
    this.maximumExpressionSize = maximumExpressionSize;
  }

  @Override
  public boolean trySllFirst() {
    return trySllFirst;
  }

  @Override
  public boolean allowLetBindings() {
    return allowLetBindings;
  }

  @Override
  public boolean allowImportStatements() {
    return allowImportStatements;
  }

  @Override
  public boolean allowMultiFileRulesets() {
    return allowMultiFileRulesets;
  }

  @Override
  public boolean allowTernaryOperator() {
    return allowTernaryOperator;
  }

  @Override
  public TypeCheckAlgorithm typeCheck() {
    return typeCheck;
  }

  @Override
  public boolean shadowedFieldWarnings() {
    return shadowedFieldWarnings;
  }

  @Override
  public boolean shadowedFunctionWarnings() {
    return shadowedFunctionWarnings;
  }

  @Override
  public int maximumExpressionSize() {
    return maximumExpressionSize;
  }

  @Override
  public String toString() {
    // Keys appear in declaration order; with the defaults from FirebaseRulesLangOptions.builder()
    // this prints trySllFirst=true, allowLetBindings=true, ..., typeCheck=BASIC, ...,
    // maximumExpressionSize=1000.
    return "FirebaseRulesLangOptions{"
        + "trySllFirst="
        + trySllFirst()
        + ", "
        + "allowLetBindings="
        + allowLetBindings()
        + ", "
        + "allowImportStatements="
        + allowImportStatements()
        + ", "
        + "allowMultiFileRulesets="
        + allowMultiFileRulesets()
        + ", "
        + "allowTernaryOperator="
        + allowTernaryOperator()
        + ", "
        + "typeCheck="
        + typeCheck()
        + ", "
        + "shadowedFieldWarnings="
        + shadowedFieldWarnings()
        + ", "
        + "shadowedFunctionWarnings="
        + shadowedFunctionWarnings()
        + ", "
        + "maximumExpressionSize="
        + maximumExpressionSize()
        + "}";
  }

  @Override
  public boolean equals(final @Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares against the abstract type through its accessors, so any FirebaseRulesLangOptions
    // with the same nine values counts as equal, not just this class.
    if (o instanceof FirebaseRulesLangOptions) {
      final FirebaseRulesLangOptions that = (FirebaseRulesLangOptions) o;
      // typeCheck is compared with equals and cannot be null here; the other eight are primitives
      // compared with ==.
      return (this.trySllFirst() == that.trySllFirst())
          && (this.allowLetBindings() == that.allowLetBindings())
          && (this.allowImportStatements() == that.allowImportStatements())
          && (this.allowMultiFileRulesets() == that.allowMultiFileRulesets())
          && (this.allowTernaryOperator() == that.allowTernaryOperator())
          && (this.typeCheck().equals(that.typeCheck()))
          && (this.shadowedFieldWarnings() == that.shadowedFieldWarnings())
          && (this.shadowedFunctionWarnings() == that.shadowedFunctionWarnings())
          && (this.maximumExpressionSize() == that.maximumExpressionSize());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each property multiplies by 1000003 and XORs in that property's hash,
    // in the same order as equals. Booleans add 1231 for true and 1237 for false, as
    // Boolean.hashCode does, and the int adds its own value, so objects equal under equals always
    // hash alike. A property added to equals must be added here too.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= trySllFirst() ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= allowLetBindings() ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= allowImportStatements() ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= allowMultiFileRulesets() ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= allowTernaryOperator() ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= typeCheck().hashCode();
    h$ *= 1000003;
    h$ ^= shadowedFieldWarnings() ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= shadowedFunctionWarnings() ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= maximumExpressionSize();
    return h$;
  }

  /**
   * Fields stay null until their setter runs, setters return this for chaining, and calling a
   * setter again overwrites the earlier value.
   */
  static final class Builder extends FirebaseRulesLangOptions.Builder {
    private Boolean trySllFirst;
    private Boolean allowLetBindings;
    private Boolean allowImportStatements;
    private Boolean allowMultiFileRulesets;
    private Boolean allowTernaryOperator;
    private TypeCheckAlgorithm typeCheck;
    private Boolean shadowedFieldWarnings;
    private Boolean shadowedFunctionWarnings;
    /**
     * Boxed so that an unset size (null) is distinct from an explicit 0.
     */
    private Integer maximumExpressionSize;

    /**
     * FirebaseRulesLangOptions.builder() calls this and then sets all nine properties to defaults,
     * so building straight after that succeeds.
     */
    Builder() {}

    @Override
    public FirebaseRulesLangOptions.Builder trySllFirst(final boolean trySllFirst) {
      this.trySllFirst = trySllFirst;
      return this;
    }

    @Override
    public FirebaseRulesLangOptions.Builder allowLetBindings(final boolean allowLetBindings) {
      this.allowLetBindings = allowLetBindings;
      return this;
    }

    @Override
    public FirebaseRulesLangOptions.Builder allowImportStatements(
        final boolean allowImportStatements) {
      this.allowImportStatements = allowImportStatements;
      return this;
    }

    @Override
    public FirebaseRulesLangOptions.Builder allowMultiFileRulesets(
        final boolean allowMultiFileRulesets) {
      this.allowMultiFileRulesets = allowMultiFileRulesets;
      return this;
    }

    @Override
    public FirebaseRulesLangOptions.Builder allowTernaryOperator(
        final boolean allowTernaryOperator) {
      this.allowTernaryOperator = allowTernaryOperator;
      return this;
    }

    @Override
    public FirebaseRulesLangOptions.Builder typeCheck(final TypeCheckAlgorithm typeCheck) {
      // Rejects null at the setter, so the failure points at the caller rather than surfacing
      // later in build.
      if (typeCheck == null) {
        throw new NullPointerException("Null typeCheck");
      }
      this.typeCheck = typeCheck;
      return this;
    }

    @Override
    public FirebaseRulesLangOptions.Builder shadowedFieldWarnings(
        final boolean shadowedFieldWarnings) {
      this.shadowedFieldWarnings = shadowedFieldWarnings;
      return this;
    }

    @Override
    public FirebaseRulesLangOptions.Builder shadowedFunctionWarnings(
        final boolean shadowedFunctionWarnings) {
      this.shadowedFunctionWarnings = shadowedFunctionWarnings;
      return this;
    }

    @Override
    public FirebaseRulesLangOptions.Builder maximumExpressionSize(final int maximumExpressionSize) {
      this.maximumExpressionSize = maximumExpressionSize;
      return this;
    }

    @Override
    public FirebaseRulesLangOptions build() {
      // Most builds pass this single combined check; the per-field message is assembled only when
      // something is missing.
      if (this.trySllFirst == null
          || this.allowLetBindings == null
          || this.allowImportStatements == null
          || this.allowMultiFileRulesets == null
          || this.allowTernaryOperator == null
          || this.typeCheck == null
          || this.shadowedFieldWarnings == null
          || this.shadowedFunctionWarnings == null
          || this.maximumExpressionSize == null) {
        // Each missing name is prefixed with a space; if only typeCheck and maximumExpressionSize
        // were never set, the message is "Missing required properties: typeCheck
        // maximumExpressionSize".
        final StringBuilder missing = new StringBuilder();
        if (this.trySllFirst == null) {
          missing.append(" trySllFirst");
        }
        if (this.allowLetBindings == null) {
          missing.append(" allowLetBindings");
        }
        if (this.allowImportStatements == null) {
          missing.append(" allowImportStatements");
        }
        if (this.allowMultiFileRulesets == null) {
          missing.append(" allowMultiFileRulesets");
        }
        if (this.allowTernaryOperator == null) {
          missing.append(" allowTernaryOperator");
        }
        if (this.typeCheck == null) {
          missing.append(" typeCheck");
        }
        if (this.shadowedFieldWarnings == null) {
          missing.append(" shadowedFieldWarnings");
        }
        if (this.shadowedFunctionWarnings == null) {
          missing.append(" shadowedFunctionWarnings");
        }
        if (this.maximumExpressionSize == null) {
          missing.append(" maximumExpressionSize");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing the Boolean and Integer fields cannot throw here, because the check above ensured
      // none is null.
      return new AutoValue_FirebaseRulesLangOptions(
          this.trySllFirst,
          this.allowLetBindings,
          this.allowImportStatements,
          this.allowMultiFileRulesets,
          this.allowTernaryOperator,
          this.typeCheck,
          this.shadowedFieldWarnings,
          this.shadowedFunctionWarnings,
          this.maximumExpressionSize);
    }
  }
}
