/*
 * Immutable user value with three required strings and two optional federated strings. The
 * constructor checks the required ones in parameter order and throws a NullPointerException naming
 * the first null one, while the optional ones may stay null. equals and hashCode cover all five
 * fields, handling the optional pair null-safely, and toString prints null for an absent optional
 * field.
 */
package com.google.cloud.datastore.core.rep;

import javax.annotation.Nullable;

final class AutoValue_Value_LegacyUser extends Value.LegacyUser {

  private final String email;
  private final String authDomain;
  private final String obfuscatedGaiaId;
  private final String federatedIdentity;
  private final String federatedProvider;

  AutoValue_Value_LegacyUser(
      String email,
      String authDomain,
      String obfuscatedGaiaId,
      @Nullable String federatedIdentity,
      @Nullable String federatedProvider) {
    // Check order decides only the message: with email and authDomain both null, the exception
    // reads "Null email".
    if (email == null) {
      throw new NullPointerException("Null email");
    }
    this.email = email;
    if (authDomain == null) {
      throw new NullPointerException("Null authDomain");
    }
    this.authDomain = authDomain;
    if (obfuscatedGaiaId == null) {
      throw new NullPointerException("Null obfuscatedGaiaId");
    }
    this.obfuscatedGaiaId = obfuscatedGaiaId;
    this.federatedIdentity = federatedIdentity;
    this.federatedProvider = federatedProvider;
  }

  @Override
  public String email() {
    return email;
  }

  @Override
  public String authDomain() {
    return authDomain;
  }

  @Override
  public String obfuscatedGaiaId() {
    return obfuscatedGaiaId;
  }

  @Nullable
  @Override
  public String federatedIdentity() {
    return federatedIdentity;
  }

  @Nullable
  @Override
  public String federatedProvider() {
    return federatedProvider;
  }

  @Override
  public String toString() {
    return "LegacyUser{"
        + "email=" + email + ", "
        + "authDomain=" + authDomain + ", "
        + "obfuscatedGaiaId=" + obfuscatedGaiaId + ", "
        + "federatedIdentity=" + federatedIdentity + ", "
        + "federatedProvider=" + federatedProvider
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any Value.LegacyUser implementation can compare equal, because its fields are read through
    // accessors.
    if (o instanceof Value.LegacyUser) {
      Value.LegacyUser that = (Value.LegacyUser) o;
      return this.email.equals(that.email())
          && this.authDomain.equals(that.authDomain())
          && this.obfuscatedGaiaId.equals(that.obfuscatedGaiaId())
          && (this.federatedIdentity == null ? that.federatedIdentity() == null : this.federatedIdentity.equals(that.federatedIdentity()))
          && (this.federatedProvider == null ? that.federatedProvider() == null : this.federatedProvider.equals(that.federatedProvider()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.email.hashCode();
    h$ *= 1000003;
    h$ ^= this.authDomain.hashCode();
    h$ *= 1000003;
    h$ ^= this.obfuscatedGaiaId.hashCode();
    h$ *= 1000003;
    // Absent optional fields hash as 0, so a user without federated data still gets a hash from
    // the three required strings.
    h$ ^= (federatedIdentity == null) ? 0 : this.federatedIdentity.hashCode();
    h$ *= 1000003;
    h$ ^= (federatedProvider == null) ? 0 : this.federatedProvider.hashCode();
    return h$;
  }

}
