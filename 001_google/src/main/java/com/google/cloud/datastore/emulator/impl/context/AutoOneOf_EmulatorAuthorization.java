/*
 * Builds the concrete values behind EmulatorAuthorization, each holding either a JwtToken or an
 * AdminRole. The two factories reject null and wrap their argument in a private subclass. A shared
 * parent makes both accessors throw, and each subclass overrides only the accessor for its own
 * kind, so callers must check kind() before reading a value.
 */
package com.google.cloud.datastore.emulator.impl.context;

import com.google.firebase.firebear.client.JwtToken;

import org.jspecify.nullness.Nullable;

final class AutoOneOf_EmulatorAuthorization {
  private AutoOneOf_EmulatorAuthorization() {}

  static EmulatorAuthorization jwt(JwtToken jwt) {
    if (jwt == null) {
      throw new NullPointerException();
    }
    return new Impl_jwt(jwt);
  }

  static EmulatorAuthorization admin(EmulatorAuthorization.AdminRole admin) {
    if (admin == null) {
      throw new NullPointerException();
    }
    return new Impl_admin(admin);
  }

  private abstract static class Parent_ extends EmulatorAuthorization {
    @Override
    public JwtToken jwt() {
      // Reached when an accessor is called on the other kind, e.g. jwt() on an admin value; the
      // exception message carries the receiver's kind.
      throw new UnsupportedOperationException(kind().toString());
    }

    @Override
    public EmulatorAuthorization.AdminRole admin() {
      throw new UnsupportedOperationException(kind().toString());
    }
  }

  private static final class Impl_jwt extends Parent_ {

    private final JwtToken jwt;

    Impl_jwt(JwtToken jwt) {
      this.jwt = jwt;
    }

    @Override
    public JwtToken jwt() {
      return jwt;
    }

    @Override
    public String toString() {
      return "EmulatorAuthorization{"
          + "jwt="
          + jwt
          + "}";
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof EmulatorAuthorization) {
        EmulatorAuthorization that = (EmulatorAuthorization) x;
        // The kind check runs first, so that.jwt() is only called when the other value is also JWT
        // and cannot throw.
        return this.kind() == that.kind()
            && (this.jwt.equals(that.jwt()));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Hashes only the wrapped token; equals still separates JWT from admin values through
      // kind().
      return jwt.hashCode();
    }

    @Override
    public Kind kind() {
      return Kind.JWT;
    }
  }

  private static final class Impl_admin extends Parent_ {

    private final EmulatorAuthorization.AdminRole admin;

    Impl_admin(EmulatorAuthorization.AdminRole admin) {
      this.admin = admin;
    }

    @Override
    public EmulatorAuthorization.AdminRole admin() {
      return admin;
    }

    @Override
    public String toString() {
      return "EmulatorAuthorization{"
          + "admin="
          + admin
          + "}";
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof EmulatorAuthorization) {
        EmulatorAuthorization that = (EmulatorAuthorization) x;
        // Same short-circuit as the JWT case, so that.admin() never throws here.
        return this.kind() == that.kind()
            && (this.admin.equals(that.admin()));
      }
      return false;
    }

    @Override
    public int hashCode() {
      return admin.hashCode();
    }

    @Override
    public Kind kind() {
      return Kind.ADMIN;
    }
  }
}
