/*
 * Immutable request holding a field reference, an indexing mode, an expiration mode and a
 * validate-only flag, created only through the nested Builder. Builder setters reject nulls at
 * once, and build() refuses to make an instance until all four properties are set, so every
 * instance has non-null fields. toBuilder() copies an existing request into a fresh Builder, so
 * callers can change some properties and build a new request while the original stays unchanged.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoValue_UpdateFieldConfigurationRequest extends UpdateFieldConfigurationRequest {

  private final SingleFieldRef ref;
  private final UpdateFieldConfigurationRequest.IndexingMode indexingMode;
  private final UpdateFieldConfigurationRequest.ExpirationMode expirationMode;
  private final boolean validateOnly;

  /**
   * Private and without null checks because the only caller is build(), which has already verified
   * that every property is set.
   */
  private AutoValue_UpdateFieldConfigurationRequest(
      SingleFieldRef ref,
      UpdateFieldConfigurationRequest.IndexingMode indexingMode,
      UpdateFieldConfigurationRequest.ExpirationMode expirationMode,
      boolean validateOnly) {
    this.ref = ref;
    this.indexingMode = indexingMode;
    this.expirationMode = expirationMode;
    this.validateOnly = validateOnly;
  }

  @Override
  public SingleFieldRef ref() {
    return ref;
  }

  @Override
  public UpdateFieldConfigurationRequest.IndexingMode indexingMode() {
    return indexingMode;
  }

  @Override
  public UpdateFieldConfigurationRequest.ExpirationMode expirationMode() {
    return expirationMode;
  }

  @Override
  public boolean validateOnly() {
    return validateOnly;
  }

  @Override
  public String toString() {
    return "UpdateFieldConfigurationRequest{"
        + "ref=" + ref + ", "
        + "indexingMode=" + indexingMode + ", "
        + "expirationMode=" + expirationMode + ", "
        + "validateOnly=" + validateOnly
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any UpdateFieldConfigurationRequest implementation can be equal to this one; comparison goes
    // through its accessors.
    if (o instanceof UpdateFieldConfigurationRequest) {
      UpdateFieldConfigurationRequest that = (UpdateFieldConfigurationRequest) o;
      return this.ref.equals(that.ref())
          && this.indexingMode.equals(that.indexingMode())
          && this.expirationMode.equals(that.expirationMode())
          && this.validateOnly == that.validateOnly();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.ref.hashCode();
    h$ *= 1000003;
    h$ ^= this.indexingMode.hashCode();
    h$ *= 1000003;
    h$ ^= this.expirationMode.hashCode();
    h$ *= 1000003;
    // Uses the same 1231 and 1237 constants as Boolean.hashCode for true and false.
    h$ ^= this.validateOnly ? 1231 : 1237;
    return h$;
  }

  @Override
  public UpdateFieldConfigurationRequest.Builder toBuilder() {
    return new AutoValue_UpdateFieldConfigurationRequest.Builder(this);
  }

  static final class Builder extends UpdateFieldConfigurationRequest.Builder {
    private SingleFieldRef ref;
    private UpdateFieldConfigurationRequest.IndexingMode indexingMode;
    private UpdateFieldConfigurationRequest.ExpirationMode expirationMode;
    /**
     * Boxed rather than primitive so that null can mean never set, which build() reports as
     * missing.
     */
    private Boolean validateOnly;
    /**
     * Starts with every property unset; all four must be supplied before build() succeeds.
     */
    Builder() {
    }
    /**
     * Copies all four properties from an existing request, so a builder from toBuilder() can build
     * immediately.
     */
    private Builder(UpdateFieldConfigurationRequest source) {
      this.ref = source.ref();
      this.indexingMode = source.indexingMode();
      this.expirationMode = source.expirationMode();
      this.validateOnly = source.validateOnly();
    }
    @Override
    public UpdateFieldConfigurationRequest.Builder ref(SingleFieldRef ref) {
      if (ref == null) {
        throw new NullPointerException("Null ref");
      }
      this.ref = ref;
      return this;
    }
    @Override
    public UpdateFieldConfigurationRequest.Builder indexingMode(UpdateFieldConfigurationRequest.IndexingMode indexingMode) {
      if (indexingMode == null) {
        throw new NullPointerException("Null indexingMode");
      }
      this.indexingMode = indexingMode;
      return this;
    }
    @Override
    public UpdateFieldConfigurationRequest.Builder expirationMode(UpdateFieldConfigurationRequest.ExpirationMode expirationMode) {
      if (expirationMode == null) {
        throw new NullPointerException("Null expirationMode");
      }
      this.expirationMode = expirationMode;
      return this;
    }
    @Override
    public UpdateFieldConfigurationRequest.Builder validateOnly(boolean validateOnly) {
      // Autoboxing stores a non-null Boolean, so after this call the flag counts as set even when
      // it is false.
      this.validateOnly = validateOnly;
      return this;
    }
    @Override
    public UpdateFieldConfigurationRequest build() {
      // Checks all four properties together so one exception lists every missing one, not only the
      // first.
      if (this.ref == null
          || this.indexingMode == null
          || this.expirationMode == null
          || this.validateOnly == null) {
        StringBuilder missing = new StringBuilder();
        if (this.ref == null) {
          missing.append(" ref");
        }
        if (this.indexingMode == null) {
          missing.append(" indexingMode");
        }
        if (this.expirationMode == null) {
          missing.append(" expirationMode");
        }
        if (this.validateOnly == null) {
          missing.append(" validateOnly");
        }
        // For a builder with only indexingMode and expirationMode set, the message is "Missing
        // required properties: ref validateOnly", with a space before each name.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UpdateFieldConfigurationRequest(
          this.ref,
          this.indexingMode,
          this.expirationMode,
          this.validateOnly);
    }
  }

}
