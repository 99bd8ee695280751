package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.rep.Value;
import com.google.common.collect.ImmutableMap;

/**
 * Converts the legacy values, which APIs without those types show in other forms: a user becomes
 * a map of its fields, and a timestamp outside the range of timestamps its microseconds.
 */
public final class ValueToLegacyMapValueConverter {

  /** Converts the value itself, not the values within it; other values are returned as given. */
  public Value shallowConvertValue(Value value) {
    switch (value.type()) {
      case LEGACY_USER:
        Value.LegacyUser user = value.asLegacyUser();
        ImmutableMap.Builder<String, Value> fields =
            ImmutableMap.<String, Value>builder()
                .put("email", Value.createString(user.email()))
                .put("auth_domain", Value.createString(user.authDomain()));
        if (!user.obfuscatedGaiaId().isEmpty()) {
          fields.put("user_id", Value.createString(user.obfuscatedGaiaId()));
        }
        if (user.federatedIdentity() != null) {
          fields.put("federated_identity", Value.createString(user.federatedIdentity()));
        }
        if (user.federatedProvider() != null) {
          fields.put("federated_provider", Value.createString(user.federatedProvider()));
        }
        return Value.createMap(fields.buildOrThrow());
      case LEGACY_TIMESTAMP_MICROSECONDS:
        return Value.createLong(value.asLegacyTimestampMicroseconds());
      default:
        return value;
    }
  }
}
