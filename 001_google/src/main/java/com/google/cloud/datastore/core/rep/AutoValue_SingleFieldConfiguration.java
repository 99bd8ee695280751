/*
 * Immutable configuration pairing a field reference with an optional indexing rule and an optional
 * expiration rule, created only through the nested Builder because the constructor is private. The
 * builder takes values in any order; ref is required and is checked both in its setter and in
 * autoBuild, while the two rules may stay null. The resulting value compares, hashes and prints
 * all three fields, treating the two rules as nullable.
 */
package com.google.cloud.datastore.core.rep;

import javax.annotation.Nullable;

final class AutoValue_SingleFieldConfiguration extends SingleFieldConfiguration {

  private final SingleFieldRef ref;

  private final SingleFieldIndexingRule indexingRule;

  private final ExpirationRule expirationRule;

  /**
   * No null checks here: the builder is the only caller, and it never passes a null ref.
   */
  private AutoValue_SingleFieldConfiguration(
      SingleFieldRef ref,
      @Nullable SingleFieldIndexingRule indexingRule,
      @Nullable ExpirationRule expirationRule) {
    this.ref = ref;
    this.indexingRule = indexingRule;
    this.expirationRule = expirationRule;
  }

  @Override
  public SingleFieldRef ref() {
    return ref;
  }

  @Nullable
  @Override
  public SingleFieldIndexingRule indexingRule() {
    return indexingRule;
  }

  @Nullable
  @Override
  public ExpirationRule expirationRule() {
    return expirationRule;
  }

  @Override
  public String toString() {
    String refString = String.valueOf(ref);
    String indexingRuleString = String.valueOf(indexingRule);
    String expirationRuleString = String.valueOf(expirationRule);
    // 62 counts the fixed text "SingleFieldConfiguration{", the three labels with "=", the two ",
    // " separators and the closing brace.
    int capacity = 62 + String.valueOf(refString).length() + String.valueOf(indexingRuleString).length() + String.valueOf(expirationRuleString).length();
    StringBuilder builder = new StringBuilder(capacity);
    builder.append("SingleFieldConfiguration").append("{");
    builder.append("ref").append("=").append(refString).append(", ");
    builder.append("indexingRule").append("=").append(indexingRuleString).append(", ");
    builder.append("expirationRule").append("=").append(expirationRuleString);
    return builder.append("}").toString();
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SingleFieldConfiguration) {
      SingleFieldConfiguration that = (SingleFieldConfiguration) o;
      // ref is dereferenced directly because autoBuild never lets it be null, while the two rules
      // need the null-aware comparison.
      return this.ref.equals(that.ref())
          && (this.indexingRule == null ? that.indexingRule() == null : this.indexingRule.equals(that.indexingRule()))
          && (this.expirationRule == null ? that.expirationRule() == null : this.expirationRule.equals(that.expirationRule()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= ref.hashCode();
    h$ *= 1000003;
    // A null rule contributes 0, so a configuration with both rules null hashes from ref alone.
    h$ ^= (indexingRule == null) ? 0 : indexingRule.hashCode();
    h$ *= 1000003;
    h$ ^= (expirationRule == null) ? 0 : expirationRule.hashCode();
    return h$;
  }

  static final class Builder extends SingleFieldConfiguration.Builder {
    private SingleFieldRef ref;
    private SingleFieldIndexingRule indexingRule;
    private ExpirationRule expirationRule;
    @Override
    public SingleFieldConfiguration.Builder ref(SingleFieldRef ref) {
      // Failing here reports a null ref at the call that passed it, rather than later at build
      // time.
      if (ref == null) {
        throw new NullPointerException("Null ref");
      }
      this.ref = ref;
      return this;
    }
    @Override
    public SingleFieldConfiguration.Builder indexingRule(SingleFieldIndexingRule indexingRule) {
      this.indexingRule = indexingRule;
      return this;
    }
    @Override
    public SingleFieldConfiguration.Builder expirationRule(ExpirationRule expirationRule) {
      this.expirationRule = expirationRule;
      return this;
    }
    @Override
    protected SingleFieldConfiguration autoBuild() {
      // Catches a builder on which ref was never set; missing always holds " ref" here, so the
      // message reads "Missing required properties: ref".
      if (this.ref == null) {
        String missing = " ref";
        String missingString = String.valueOf(missing);
        throw new IllegalStateException(missingString.length() != 0 ? "Missing required properties:".concat(missingString) : new String("Missing required properties:"));
      }
      return new AutoValue_SingleFieldConfiguration(
          this.ref,
          this.indexingRule,
          this.expirationRule);
    }
  }

}
