/*
 * Holds an immutable request context: a database reference, a request time and an optional
 * authorization. A Builder collects the values, and each setter rejects null. build() fails unless
 * databaseRef and requestTime were both set, while auth defaults to Optional.empty(). toBuilder()
 * copies all three fields into a fresh Builder, so a changed copy can be built without touching
 * the original.
 */
package com.google.cloud.datastore.emulator.impl.context;

import com.google.cloud.datastore.core.rep.DatabaseRef;

import java.time.Instant;
import java.util.Optional;

import org.jspecify.nullness.Nullable;

final class AutoValue_FirestoreEmulatorRequestContext extends FirestoreEmulatorRequestContext {

  private final DatabaseRef databaseRef;

  private final Instant requestTime;

  private final Optional<EmulatorAuthorization> auth;

  /**
   * Private, so instances come only from Builder.build(), which has already ensured none of the
   * three fields is null.
   */
  private AutoValue_FirestoreEmulatorRequestContext(
      DatabaseRef databaseRef,
      Instant requestTime,
      Optional<EmulatorAuthorization> auth) {
    this.databaseRef = databaseRef;
    this.requestTime = requestTime;
    this.auth = auth;
  }

  @Override
  public DatabaseRef databaseRef() {
    return databaseRef;
  }

  @Override
  public Instant requestTime() {
    return requestTime;
  }

  @Override
  public Optional<EmulatorAuthorization> auth() {
    return auth;
  }

  @Override
  public String toString() {
    return "FirestoreEmulatorRequestContext{"
        + "databaseRef=" + databaseRef + ", "
        + "requestTime=" + requestTime + ", "
        + "auth=" + auth
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any FirestoreEmulatorRequestContext and compares through its accessors, not just
    // this class.
    if (o instanceof FirestoreEmulatorRequestContext) {
      FirestoreEmulatorRequestContext that = (FirestoreEmulatorRequestContext) o;
      return this.databaseRef.equals(that.databaseRef())
          && this.requestTime.equals(that.requestTime())
          && this.auth.equals(that.auth());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in a fixed order: multiply by 1000003, then XOR in the next field's hash,
    // with int overflow wrapping. Swapping two fields' hashes usually changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= databaseRef.hashCode();
    h$ *= 1000003;
    h$ ^= requestTime.hashCode();
    h$ *= 1000003;
    h$ ^= auth.hashCode();
    return h$;
  }

  @Override
  public FirestoreEmulatorRequestContext.Builder toBuilder() {
    return new AutoValue_FirestoreEmulatorRequestContext.Builder(this);
  }

  static final class Builder extends FirestoreEmulatorRequestContext.Builder {
    private DatabaseRef databaseRef;
    private Instant requestTime;
    /**
     * Defaults to empty, so auth is optional for build() while the other two fields are required.
     */
    private Optional<EmulatorAuthorization> auth = Optional.empty();
    Builder() {
    }
    /**
     * Used by toBuilder(); copies the source's current values so that only the fields later set
     * differ.
     */
    private Builder(FirestoreEmulatorRequestContext source) {
      this.databaseRef = source.databaseRef();
      this.requestTime = source.requestTime();
      this.auth = source.auth();
    }
    @Override
    public FirestoreEmulatorRequestContext.Builder databaseRef(DatabaseRef databaseRef) {
      if (databaseRef == null) {
        throw new NullPointerException("Null databaseRef");
      }
      this.databaseRef = databaseRef;
      return this;
    }
    @Override
    public FirestoreEmulatorRequestContext.Builder requestTime(Instant requestTime) {
      if (requestTime == null) {
        throw new NullPointerException("Null requestTime");
      }
      this.requestTime = requestTime;
      return this;
    }
    @Override
    public FirestoreEmulatorRequestContext.Builder auth(Optional<EmulatorAuthorization> auth) {
      if (auth == null) {
        throw new NullPointerException("Null auth");
      }
      this.auth = auth;
      return this;
    }
    @Override
    public FirestoreEmulatorRequestContext build() {
      // Lists every missing field, not just the first. For example, a fresh Builder with nothing
      // set fails with "Missing required properties: databaseRef requestTime".
      if (this.databaseRef == null
          || this.requestTime == null) {
        StringBuilder missing = new StringBuilder();
        if (this.databaseRef == null) {
          missing.append(" databaseRef");
        }
        if (this.requestTime == null) {
          missing.append(" requestTime");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FirestoreEmulatorRequestContext(
          this.databaseRef,
          this.requestTime,
          this.auth);
    }
  }

}
