/*
 * Immutable value pairing two int access limits for rules authorization, built through a nested
 * Builder that requires both limits before build succeeds. equals accepts any
 * FirebaseRulesAuthorizerOptions and compares through its accessors, and hashCode mixes both
 * fields.
 */
package com.google.cloud.datastore.core.auth.rules;

import org.jspecify.nullness.Nullable;

final class AutoValue_FirebaseRulesAuthorizerOptions extends FirebaseRulesAuthorizerOptions {

  private final int maxAllowedAccess;

  private final int maxPerEntityAllowedAccess;

  private AutoValue_FirebaseRulesAuthorizerOptions(
      int maxAllowedAccess,
      int maxPerEntityAllowedAccess) {
    this.maxAllowedAccess = maxAllowedAccess;
    this.maxPerEntityAllowedAccess = maxPerEntityAllowedAccess;
  }

  @Override
  public int maxAllowedAccess() {
    return maxAllowedAccess;
  }

  @Override
  public int maxPerEntityAllowedAccess() {
    return maxPerEntityAllowedAccess;
  }

  @Override
  public String toString() {
    return "FirebaseRulesAuthorizerOptions{"
        + "maxAllowedAccess=" + maxAllowedAccess + ", "
        + "maxPerEntityAllowedAccess=" + maxPerEntityAllowedAccess
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FirebaseRulesAuthorizerOptions) {
      FirebaseRulesAuthorizerOptions that = (FirebaseRulesAuthorizerOptions) o;
      return this.maxAllowedAccess == that.maxAllowedAccess()
          && this.maxPerEntityAllowedAccess == that.maxPerEntityAllowedAccess();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then multiplies by 1000003 and XORs each field in declaration order; int
    // overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= maxAllowedAccess;
    h$ *= 1000003;
    h$ ^= maxPerEntityAllowedAccess;
    return h$;
  }

  static final class Builder extends FirebaseRulesAuthorizerOptions.Builder {
    /**
     * Boxed so that null marks a limit never set, while zero stays a valid value.
     */
    private Integer maxAllowedAccess;
    private Integer maxPerEntityAllowedAccess;
    @Override
    public FirebaseRulesAuthorizerOptions.Builder maxAllowedAccess(int maxAllowedAccess) {
      this.maxAllowedAccess = maxAllowedAccess;
      return this;
    }
    @Override
    public FirebaseRulesAuthorizerOptions.Builder maxPerEntityAllowedAccess(int maxPerEntityAllowedAccess) {
      this.maxPerEntityAllowedAccess = maxPerEntityAllowedAccess;
      return this;
    }
    @Override
    public FirebaseRulesAuthorizerOptions build() {
      // Lists every missing name, for example "Missing required properties: maxAllowedAccess
      // maxPerEntityAllowedAccess" when neither setter was called.
      if (this.maxAllowedAccess == null
          || this.maxPerEntityAllowedAccess == null) {
        StringBuilder missing = new StringBuilder();
        if (this.maxAllowedAccess == null) {
          missing.append(" maxAllowedAccess");
        }
        if (this.maxPerEntityAllowedAccess == null) {
          missing.append(" maxPerEntityAllowedAccess");
        }
        String missingString = String.valueOf(missing);
        // 28 is the length of "Missing required properties:", so the builder is sized to fit the
        // whole message.
        throw new IllegalStateException(
            new StringBuilder(
                    28 + String.valueOf(missingString).length())
                .append("Missing required properties:")
                .append(missingString)
                .toString());
      }
      return new AutoValue_FirebaseRulesAuthorizerOptions(
          this.maxAllowedAccess,
          this.maxPerEntityAllowedAccess);
    }
  }

}
