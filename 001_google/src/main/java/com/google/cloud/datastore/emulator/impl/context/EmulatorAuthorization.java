package com.google.cloud.datastore.emulator.impl.context;

import com.google.auto.value.AutoOneOf;
import com.google.firebase.firebear.client.JwtToken;

/**
 * Who a request acts for: an end user named by a JWT, whose requests the security rules judge, or
 * an admin, whose requests skip the rules.
 */
@AutoOneOf(EmulatorAuthorization.Kind.class)
public abstract class EmulatorAuthorization {

  /** Which of the two authorizations this is. */
  public enum Kind {
    JWT,
    ADMIN
  }

  /** The admin roles. */
  public enum AdminRole {
    /** The owner of the project, as the bearer token {@code owner} claims. */
    OWNER
  }

  public abstract Kind kind();

  public abstract JwtToken jwt();

  public abstract AdminRole admin();

  public static EmulatorAuthorization ofJwt(JwtToken jwt) {
    return AutoOneOf_EmulatorAuthorization.jwt(jwt);
  }

  public static EmulatorAuthorization ofAdmin(AdminRole role) {
    return AutoOneOf_EmulatorAuthorization.admin(role);
  }
}
