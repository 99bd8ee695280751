/*
 * Holds seven request-scoped values as one immutable object, two of which (the token and the
 * transaction handle) may be null. Instances can only be made through the nested Builder. Its
 * setters for the five required values reject null at once, and build() throws
 * IllegalStateException naming every required value never set. equals and hashCode compare field
 * by field against any RulesRequestContext, counting the two nullable values as equal when both
 * are null. toString prints every value, nulls included.
 */
package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.common.collect.ImmutableMap;
import com.google.firebase.firebear.client.JwtToken;

import java.time.Instant;

import javax.annotation.Nullable;

final class AutoValue_RulesRequestContext extends RulesRequestContext {

  private final DatabaseRef databaseRef;

  private final ImmutableMap<String, String> httpRequestHeaders;

  private final RulesAccessCollector rulesAccessCollector;

  /**
   * May be null: the builder setter takes null and build() does not require it, so every reader of
   * this field handles the null case.
   */
  private final JwtToken jwtToken;

  private final Instant startTime;

  private final RulesStats stats;

  /**
   * Optional like jwtToken: it stays null when the builder's setter is never called or is called
   * with null.
   */
  private final Long transactionHandle;

  /**
   * Private, so Builder.build() is the only caller; it does no checks of its own because build()
   * has already ensured the five required arguments are non-null.
   */
  private AutoValue_RulesRequestContext(
      DatabaseRef databaseRef,
      ImmutableMap<String, String> httpRequestHeaders,
      RulesAccessCollector rulesAccessCollector,
      @Nullable JwtToken jwtToken,
      Instant startTime,
      RulesStats stats,
      @Nullable Long transactionHandle) {
    this.databaseRef = databaseRef;
    this.httpRequestHeaders = httpRequestHeaders;
    this.rulesAccessCollector = rulesAccessCollector;
    this.jwtToken = jwtToken;
    this.startTime = startTime;
    this.stats = stats;
    this.transactionHandle = transactionHandle;
  }

  @Override
  public DatabaseRef databaseRef() {
    return databaseRef;
  }

  @Override
  public ImmutableMap<String, String> httpRequestHeaders() {
    return httpRequestHeaders;
  }

  @Override
  public RulesAccessCollector rulesAccessCollector() {
    return rulesAccessCollector;
  }

  @Override
  @Nullable
  public JwtToken jwtToken() {
    return jwtToken;
  }

  @Override
  public Instant startTime() {
    return startTime;
  }

  @Override
  public RulesStats stats() {
    return stats;
  }

  @Override
  @Nullable
  public Long transactionHandle() {
    return transactionHandle;
  }

  @Override
  public String toString() {
    // Each value is turned into a string once, so null fields print as "null" and each string can
    // be measured before it is appended.
    String databaseRefString = String.valueOf(databaseRef);
    String httpRequestHeadersString = String.valueOf(httpRequestHeaders);
    String rulesAccessCollectorString = String.valueOf(rulesAccessCollector);
    String jwtTokenString = String.valueOf(jwtToken);
    String startTimeString = String.valueOf(startTime);
    String statsString = String.valueOf(stats);
    String transactionHandleString = String.valueOf(transactionHandle);
    // The fixed 128 equals the length of all literal text appended below: 20 for the opening
    // label, 12 for the six ", " separators and 96 for the field labels and closing brace.
    // Together with the measured value lengths, the builder starts at exactly the final size and
    // never has to grow.
    return new StringBuilder(128 + String.valueOf(databaseRefString).length() + String.valueOf(httpRequestHeadersString).length() + String.valueOf(rulesAccessCollectorString).length() + String.valueOf(jwtTokenString).length() + String.valueOf(startTimeString).length() + String.valueOf(statsString).length() + String.valueOf(transactionHandleString).length())
        .append("RulesRequestContext{")
        .append("databaseRef=").append(databaseRefString)
        .append(", ")
        .append("httpRequestHeaders=").append(httpRequestHeadersString)
        .append(", ")
        .append("rulesAccessCollector=").append(rulesAccessCollectorString)
        .append(", ")
        .append("jwtToken=").append(jwtTokenString)
        .append(", ")
        .append("startTime=").append(startTimeString)
        .append(", ")
        .append("stats=").append(statsString)
        .append(", ")
        .append("transactionHandle=").append(transactionHandleString)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Tests against the abstract type and reads the other object through its accessors, so another
    // RulesRequestContext subclass holding the same values counts as equal; null fails instanceof
    // and returns false.
    if (o instanceof RulesRequestContext) {
      RulesRequestContext that = (RulesRequestContext) o;
      // The five required fields are compared directly since they are never null. The two nullable
      // ones match only when both are null or both are equal.
      return this.databaseRef.equals(that.databaseRef())
          && this.httpRequestHeaders.equals(that.httpRequestHeaders())
          && this.rulesAccessCollector.equals(that.rulesAccessCollector())
          && (this.jwtToken == null ? that.jwtToken() == null : this.jwtToken.equals(that.jwtToken()))
          && this.startTime.equals(that.startTime())
          && this.stats.equals(that.stats())
          && (this.transactionHandle == null ? that.transactionHandle() == null : this.transactionHandle.equals(that.transactionHandle()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiply-then-xor mixing: start at 1 and multiply by 1000003 before folding in each field.
    // With two fields a and b this gives ((1 * 1000003) ^ a) * 1000003 ^ b, with int overflow
    // wrapping silently. Null optional fields add 0, in step with equals, so equal objects hash
    // alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.databaseRef.hashCode();
    h$ *= 1000003;
    h$ ^= this.httpRequestHeaders.hashCode();
    h$ *= 1000003;
    h$ ^= this.rulesAccessCollector.hashCode();
    h$ *= 1000003;
    h$ ^= (this.jwtToken == null) ? 0 : this.jwtToken.hashCode();
    h$ *= 1000003;
    h$ ^= this.startTime.hashCode();
    h$ *= 1000003;
    h$ ^= this.stats.hashCode();
    h$ *= 1000003;
    h$ ^= (this.transactionHandle == null) ? 0 : this.transactionHandle.hashCode();
    return h$;
  }

  /**
   * Mutable with no synchronization. Each setter returns this for chaining, and calling a setter
   * again overwrites the earlier value. build() copies the fields into a new object, so the
   * builder can be reused afterwards.
   */
  static final class Builder extends RulesRequestContext.Builder {
    private DatabaseRef databaseRef;
    private ImmutableMap<String, String> httpRequestHeaders;
    private RulesAccessCollector rulesAccessCollector;
    private JwtToken jwtToken;
    private Instant startTime;
    private RulesStats stats;
    private Long transactionHandle;
    Builder() {
    }
    @Override
    public RulesRequestContext.Builder databaseRef(DatabaseRef databaseRef) {
      // Null is rejected here rather than at build(), so the stack trace points at the caller that
      // passed it; the other required setters do the same.
      if (databaseRef == null) {
        throw new NullPointerException("Null databaseRef");
      }
      this.databaseRef = databaseRef;
      return this;
    }
    @Override
    public RulesRequestContext.Builder httpRequestHeaders(ImmutableMap<String, String> httpRequestHeaders) {
      if (httpRequestHeaders == null) {
        throw new NullPointerException("Null httpRequestHeaders");
      }
      this.httpRequestHeaders = httpRequestHeaders;
      return this;
    }
    @Override
    public RulesRequestContext.Builder rulesAccessCollector(RulesAccessCollector rulesAccessCollector) {
      if (rulesAccessCollector == null) {
        throw new NullPointerException("Null rulesAccessCollector");
      }
      this.rulesAccessCollector = rulesAccessCollector;
      return this;
    }
    @Override
    public RulesRequestContext.Builder jwtToken(@Nullable JwtToken jwtToken) {
      // No null check: passing null clears a token set earlier.
      this.jwtToken = jwtToken;
      return this;
    }
    @Override
    public RulesRequestContext.Builder startTime(Instant startTime) {
      if (startTime == null) {
        throw new NullPointerException("Null startTime");
      }
      this.startTime = startTime;
      return this;
    }
    @Override
    public RulesRequestContext.Builder stats(RulesStats stats) {
      if (stats == null) {
        throw new NullPointerException("Null stats");
      }
      this.stats = stats;
      return this;
    }
    @Override
    public RulesRequestContext.Builder transactionHandle(Long transactionHandle) {
      // No null check either, so null is stored as "no handle" and build() does not complain about
      // it.
      this.transactionHandle = transactionHandle;
      return this;
    }
    @Override
    public RulesRequestContext build() {
      // Only the five required values are checked; the token and handle may stay unset.
      if (this.databaseRef == null
          || this.httpRequestHeaders == null
          || this.rulesAccessCollector == null
          || this.startTime == null
          || this.stats == null) {
        // Gathers every missing name, each with a leading space, so one exception reports all of
        // them. For example, with databaseRef and stats unset the message is "Missing required
        // properties: databaseRef stats".
        StringBuilder missing = new StringBuilder();
        if (this.databaseRef == null) {
          missing.append(" databaseRef");
        }
        if (this.httpRequestHeaders == null) {
          missing.append(" httpRequestHeaders");
        }
        if (this.rulesAccessCollector == null) {
          missing.append(" rulesAccessCollector");
        }
        if (this.startTime == null) {
          missing.append(" startTime");
        }
        if (this.stats == null) {
          missing.append(" stats");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_RulesRequestContext(
          this.databaseRef,
          this.httpRequestHeaders,
          this.rulesAccessCollector,
          this.jwtToken,
          this.startTime,
          this.stats,
          this.transactionHandle);
    }
  }

}
