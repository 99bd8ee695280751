package com.google.cloud.datastore.core.auth.rules;

import com.google.auto.value.AutoValue;

/** Limits on the documents that rules may read while one request is authorized. */
@AutoValue
public abstract class FirebaseRulesAuthorizerOptions {
  /** The most reads by get() and exists() over all the documents of a request. */
  public abstract int maxAllowedAccess();

  /** The most such reads for the rules of one document. */
  public abstract int maxPerEntityAllowedAccess();

  /** A builder set to the limits of the service: 20 reads a request, 10 a document. */
  public static Builder builder() {
    return new AutoValue_FirebaseRulesAuthorizerOptions.Builder()
        .maxAllowedAccess(20)
        .maxPerEntityAllowedAccess(10);
  }

  /** Builder of {@link FirebaseRulesAuthorizerOptions}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder maxAllowedAccess(int maxAllowedAccess);

    public abstract Builder maxPerEntityAllowedAccess(int maxPerEntityAllowedAccess);

    public abstract FirebaseRulesAuthorizerOptions build();
  }
}
