package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

/** The rules that apply to what a single-field ref names: indexing, expiration, or both. */
@AutoValue
public abstract class SingleFieldConfiguration {

  public abstract SingleFieldRef ref();

  @Nullable
  public abstract SingleFieldIndexingRule indexingRule();

  @Nullable
  public abstract ExpirationRule expirationRule();

  /** The configuration of the rule's ref that holds the rule alone. */
  public static SingleFieldConfiguration fromIndexingRule(SingleFieldIndexingRule rule) {
    return builder().ref(rule.ref()).indexingRule(rule).build();
  }

  public static Builder builder() {
    return new AutoValue_SingleFieldConfiguration.Builder();
  }

  /** A builder of {@link SingleFieldConfiguration}; the rules must have the given ref. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder ref(SingleFieldRef ref);

    public abstract Builder indexingRule(@Nullable SingleFieldIndexingRule indexingRule);

    public abstract Builder expirationRule(@Nullable ExpirationRule expirationRule);

    protected abstract SingleFieldConfiguration autoBuild();

    public SingleFieldConfiguration build() {
      SingleFieldConfiguration config = autoBuild();
      Preconditions.checkArgument(
          (config.indexingRule() == null || config.indexingRule().ref().equals(config.ref()))
              && (config.expirationRule() == null
                  || config.expirationRule().ref().equals(config.ref())),
          "rule of another ref in %s",
          config);
      return config;
    }
  }
}
