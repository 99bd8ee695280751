package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

/**
 * Representation of a TTL (Time to Live) rule.
 *
 * <p>Requires a reference to a field to use as the value for TTL calculation.
 */
@AutoValue
public abstract class ExpirationRule
    implements SchemaElement<ExpirationRule, ExpirationRule.Builder> {
  public abstract SingleFieldRef ref();

  @Override
  @Nullable
  public String kind() {
    // Nullable because it mirrors ref().kind().
    return ref().kind();
  }

  public static Builder builder() {
    return new AutoValue_ExpirationRule.Builder();
  }

  /** Builder for {@link ExpirationRule}. */
  @AutoValue.Builder
  public abstract static class Builder
      implements SchemaElement.Builder<ExpirationRule, ExpirationRule.Builder> {

    public abstract Builder ref(SingleFieldRef ref);

    abstract ExpirationRule autoBuild();

    @Override
    public ExpirationRule build() {
      ExpirationRule rule = autoBuild();
      // Kind-level and database-level refs are rejected with IllegalArgumentException.
      // FieldConfiguration relies on this when it calls singleField() on every expiration rule.
      Preconditions.checkArgument(
          rule.ref().referenceType().isSingleField(),
          "ExpirationRule only supported on a field, ref given was %s",
          rule.ref());
      return rule;
    }
  }
}
