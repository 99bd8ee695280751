package com.google.cloud.datastore.core.cloudv1;

import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.Value;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.datastore.v1.Value.ValueTypeCase;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Helpers for the entity values by which datastore v1 gives values of predefined kinds, such as
 * users: entity values of meaning LEGACY_USER_ENTITY with unindexed string properties.
 */
public final class EntityHelper {

  private EntityHelper() {}

  /** The properties of a user entity. */
  public static final class PredefinedEntityUserConstants {
    public static final String EMAIL = "email";
    public static final String AUTH_DOMAIN = "auth_domain";
    public static final String USER_ID = "user_id";
    public static final String FEDERATED_IDENTITY = "federated_identity";
    public static final String FEDERATED_PROVIDER = "federated_provider";

    /** The properties a user entity may have, with the type of each. */
    public static final ImmutableMap<String, ValueTypeCase> PROPERTY_MAP =
        ImmutableMap.of(
            EMAIL, ValueTypeCase.STRING_VALUE,
            AUTH_DOMAIN, ValueTypeCase.STRING_VALUE,
            USER_ID, ValueTypeCase.STRING_VALUE,
            FEDERATED_IDENTITY, ValueTypeCase.STRING_VALUE,
            FEDERATED_PROVIDER, ValueTypeCase.STRING_VALUE);

    public static final ImmutableSet<String> REQUIRED_PROPERTY_NAME_SET =
        ImmutableSet.of(EMAIL, AUTH_DOMAIN);

    private PredefinedEntityUserConstants() {}
  }

  /** The entity, without key, of a user; its user id is the obfuscated one, if any. */
  public static Entity toUserEntity(Value.LegacyUser user) {
    ImmutableMap.Builder<String, Value> properties = ImmutableMap.builder();
    put(properties, PredefinedEntityUserConstants.EMAIL, user.email());
    put(properties, PredefinedEntityUserConstants.AUTH_DOMAIN, user.authDomain());
    put(
        properties,
        PredefinedEntityUserConstants.USER_ID,
        Strings.emptyToNull(user.obfuscatedGaiaId()));
    put(properties, PredefinedEntityUserConstants.FEDERATED_IDENTITY, user.federatedIdentity());
    put(properties, PredefinedEntityUserConstants.FEDERATED_PROVIDER, user.federatedProvider());
    return Entity.create(EntityRef.EMPTY, properties.build());
  }

  /** The user of a user entity; a missing email or auth domain is empty. */
  public static Value.LegacyUser toLegacyUser(Entity entity) {
    Map<String, Value> properties = entity.propertyMap();
    return Value.LegacyUser.create(
        Strings.nullToEmpty(get(properties, PredefinedEntityUserConstants.EMAIL)),
        Strings.nullToEmpty(get(properties, PredefinedEntityUserConstants.AUTH_DOMAIN)),
        Strings.nullToEmpty(get(properties, PredefinedEntityUserConstants.USER_ID)),
        get(properties, PredefinedEntityUserConstants.FEDERATED_IDENTITY),
        get(properties, PredefinedEntityUserConstants.FEDERATED_PROVIDER));
  }

  private static void put(
      ImmutableMap.Builder<String, Value> properties, String name, @Nullable String value) {
    if (value != null) {
      properties.put(
          name, Value.createString(value).withDatastoreIndexing(Value.DatastoreIndexing.EXCLUDE));
    }
  }

  @Nullable
  private static String get(Map<String, Value> properties, String name) {
    Value value = properties.get(name);
    return value == null ? null : value.asString();
  }
}
