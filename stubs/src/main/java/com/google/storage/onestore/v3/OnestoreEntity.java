// Stand-in for App Engine's mutable entity messages
// (com.google.storage.onestore.v3.OnestoreEntity), which no registry serves: the messages of
// storage/onestore/v3/entity.proto with the members the project calls, on the wire form of the
// builder-API classes generated from that file.
package com.google.storage.onestore.v3;

import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.Parser;
import java.util.List;

/** The mutable messages of the entity schema. */
public final class OnestoreEntity {
  private static final FileDescriptor SCHEMA =
      com.google.storage.onestore.v3.proto2api.OnestoreEntity.getDescriptor();

  private OnestoreEntity() {}

  /** An entity: its key, entity group, owner and properties. */
  public static final class EntityProto extends MutableProto<EntityProto> {
    public EntityProto() {
      super(SCHEMA, "EntityProto");
    }

    public static Parser<EntityProto> parser() {
      return newParser(EntityProto::new);
    }

    public boolean hasKey() {
      return has(1);
    }

    /**
     * Unlike App Engine's getKey, which reads an absent key without marking it set, this stub
     * creates the missing Reference and stores it, so hasKey gives true afterwards; every getter
     * here that reads a message field does the same.
     */
    public Reference getKey() {
      return getMessage(1, Reference::new);
    }

    public EntityProto setKey(Reference key) {
      return set(1, key);
    }

    public EntityProto setEntityGroup(Path entityGroup) {
      return set(2, entityGroup);
    }

    public boolean hasOwner() {
      return has(3);
    }

    public User getOwner() {
      return getMessage(3, User::new);
    }

    public List<Property> propertys() {
      return getMessages(4, Property::new);
    }

    public List<Property> rawPropertys() {
      return getMessages(5, Property::new);
    }

    public Property addProperty() {
      return addMessage(4, Property::new);
    }

    public Property addRawProperty() {
      return addMessage(5, Property::new);
    }
  }

  /** The key of an entity: app, namespace, database and path. */
  public static final class Reference extends MutableProto<Reference> {
    public Reference() {
      super(SCHEMA, "Reference");
    }

    public String getApp() {
      return getString(1);
    }

    public Reference setApp(String app) {
      return set(1, app);
    }

    public boolean hasNameSpace() {
      return has(2);
    }

    public String getNameSpace() {
      return getString(2);
    }

    public Reference setNameSpace(String nameSpace) {
      return set(2, nameSpace);
    }

    public boolean hasPath() {
      return has(3);
    }

    public Path getPath() {
      return getMessage(3, Path::new);
    }

    public boolean hasDatabaseId() {
      return has(4);
    }

    public String getDatabaseId() {
      return getString(4);
    }

    public Reference setDatabaseId(String databaseId) {
      return set(4, databaseId);
    }
  }

  /** The path of a key, from the root entity down. */
  public static final class Path extends MutableProto<Path> {
    public Path() {
      super(SCHEMA, "Path");
    }

    public List<Element> elements() {
      return getMessages(1, Element::new);
    }

    public int elementSize() {
      return elements().size();
    }

    public Element addElement() {
      return addMessage(1, Element::new);
    }

    /** One step of a path: a kind with an id or a name, or neither while incomplete. */
    public static final class Element extends MutableProto<Element> {
      public Element() {
        super(SCHEMA, "Path.Element");
      }

      public String getType() {
        return getString(1);
      }

      public Element setType(String type) {
        return set(1, type);
      }

      public boolean hasId() {
        return has(2);
      }

      public long getId() {
        return getLong(2);
      }

      public Element setId(long id) {
        return set(2, id);
      }

      public boolean hasName() {
        return has(3);
      }

      public String getName() {
        return getString(3);
      }

      public Element setName(String name) {
        return set(3, name);
      }
    }
  }

  /** A named property value of an entity or a query filter. */
  public static final class Property extends MutableProto<Property> {
    /** How a value is to be read. */
    public enum Meaning {
      NO_MEANING,
      GD_WHEN,
      GEORSS_POINT,
      BLOB,
      BYTESTRING,
      ENTITY_PROTO,
      EMPTY_LIST
    }

    public Property() {
      super(SCHEMA, "Property");
    }

    public String getName() {
      return getString(1);
    }

    public byte[] getNameAsBytes() {
      return getBytes(1);
    }

    public Property setNameAsBytes(byte[] name) {
      return set(1, name);
    }

    public boolean hasValue() {
      return has(2);
    }

    public PropertyValue getValue() {
      return getMessage(2, PropertyValue::new);
    }

    public Meaning getMeaningEnum() {
      return Meaning.values()[getInt(3)];
    }

    public Property setMeaning(Meaning meaning) {
      return set(3, meaning);
    }

    public boolean isMultiple() {
      return getBool(4);
    }

    public Property setMultiple(boolean multiple) {
      return set(4, multiple);
    }

    public boolean hasStashed() {
      return has(5);
    }

    public boolean hasComputed() {
      return has(6);
    }
  }

  /** A value of one kind: int64, boolean, string, double, point, user or reference. */
  public static final class PropertyValue extends MutableProto<PropertyValue> {
    /** The value with no kind set; not to be changed. */
    public static final PropertyValue IMMUTABLE_DEFAULT_INSTANCE = new PropertyValue();

    public PropertyValue() {
      super(SCHEMA, "PropertyValue");
    }

    /**
     * This stub returns one shared PropertyValue whose setters change it, unlike App Engine, whose
     * default instance throws UnsupportedOperationException when changed.
     */
    public static PropertyValue getDefaultInstance() {
      return IMMUTABLE_DEFAULT_INSTANCE;
    }

    public boolean hasInt64Value() {
      return has(1);
    }

    public long getInt64Value() {
      return getLong(1);
    }

    public PropertyValue setInt64Value(long value) {
      return set(1, value);
    }

    public boolean hasBooleanValue() {
      return has(2);
    }

    public boolean isBooleanValue() {
      return getBool(2);
    }

    public PropertyValue setBooleanValue(boolean value) {
      return set(2, value);
    }

    public boolean hasStringValue() {
      return has(3);
    }

    public String getStringValue() {
      return getString(3);
    }

    public byte[] getStringValueAsBytes() {
      return getBytes(3);
    }

    public PropertyValue setStringValueAsBytes(byte[] value) {
      return set(3, value);
    }

    public boolean hasDoubleValue() {
      return has(4);
    }

    public double getDoubleValue() {
      return getDouble(4);
    }

    public PropertyValue setDoubleValue(double value) {
      return set(4, value);
    }

    public boolean hasPointValue() {
      return has(5);
    }

    public PointValue getPointValue() {
      return getMessage(5, PointValue::new);
    }

    /**
     * This is the same as getPointValue in this stub, because that getter already creates and sets
     * an absent point.
     */
    public PointValue getMutablePointValue() {
      return getPointValue();
    }

    public boolean hasUserValue() {
      return has(6);
    }

    public UserValue getUserValue() {
      return getMessage(6, UserValue::new);
    }

    public PropertyValue setUserValue(UserValue value) {
      return set(6, value);
    }

    public boolean hasReferenceValue() {
      return has(7);
    }

    public ReferenceValue getReferenceValue() {
      return getMessage(7, ReferenceValue::new);
    }

    public PropertyValue setReferenceValue(ReferenceValue value) {
      return set(7, value);
    }

    /** A point: x and y. */
    public static final class PointValue extends MutableProto<PointValue> {
      public PointValue() {
        super(SCHEMA, "PropertyValue.PointValue");
      }

      public double getX() {
        return getDouble(1);
      }

      public PointValue setX(double x) {
        return set(1, x);
      }

      public double getY() {
        return getDouble(2);
      }

      public PointValue setY(double y) {
        return set(2, y);
      }
    }

    /** A user: email, auth domain, ids and federated identity. */
    public static final class UserValue extends MutableProto<UserValue> {
      public UserValue() {
        super(SCHEMA, "PropertyValue.UserValue");
      }

      public String getEmail() {
        return getString(1);
      }

      public byte[] getEmailAsBytes() {
        return getBytes(1);
      }

      public UserValue setEmail(String email) {
        return set(1, email);
      }

      public String getAuthDomain() {
        return getString(2);
      }

      public byte[] getAuthDomainAsBytes() {
        return getBytes(2);
      }

      public UserValue setAuthDomain(String authDomain) {
        return set(2, authDomain);
      }

      public boolean hasNickname() {
        return has(3);
      }

      public long getGaiaid() {
        return getLong(4);
      }

      public UserValue setGaiaid(long gaiaid) {
        return set(4, gaiaid);
      }

      public boolean hasObfuscatedGaiaid() {
        return has(5);
      }

      public String getObfuscatedGaiaid() {
        return getString(5);
      }

      public UserValue setObfuscatedGaiaid(String obfuscatedGaiaid) {
        return set(5, obfuscatedGaiaid);
      }

      public UserValue clearObfuscatedGaiaid() {
        return clear(5);
      }

      public boolean hasFederatedIdentity() {
        return has(6);
      }

      public String getFederatedIdentity() {
        return getString(6);
      }

      public byte[] getFederatedIdentityAsBytes() {
        return getBytes(6);
      }

      public UserValue setFederatedIdentity(String federatedIdentity) {
        return set(6, federatedIdentity);
      }

      public boolean hasFederatedProvider() {
        return has(7);
      }

      public String getFederatedProvider() {
        return getString(7);
      }

      public byte[] getFederatedProviderAsBytes() {
        return getBytes(7);
      }

      public UserValue setFederatedProvider(String federatedProvider) {
        return set(7, federatedProvider);
      }
    }

    /** A key held as a value: app, namespace, database and path elements. */
    public static final class ReferenceValue extends MutableProto<ReferenceValue> {
      public ReferenceValue() {
        super(SCHEMA, "PropertyValue.ReferenceValue");
      }

      public String getApp() {
        return getString(1);
      }

      public ReferenceValue setApp(String app) {
        return set(1, app);
      }

      public boolean hasNameSpace() {
        return has(2);
      }

      public String getNameSpace() {
        return getString(2);
      }

      public ReferenceValue setNameSpace(String nameSpace) {
        return set(2, nameSpace);
      }

      public List<ReferenceValuePathElement> pathElements() {
        return getMessages(3, ReferenceValuePathElement::new);
      }

      public ReferenceValuePathElement addPathElement() {
        return addMessage(3, ReferenceValuePathElement::new);
      }

      public boolean hasDatabaseId() {
        return has(4);
      }

      public String getDatabaseId() {
        return getString(4);
      }

      public ReferenceValue setDatabaseId(String databaseId) {
        return set(4, databaseId);
      }
    }

    /** One step of the path of a key value. */
    public static final class ReferenceValuePathElement
        extends MutableProto<ReferenceValuePathElement> {
      public ReferenceValuePathElement() {
        super(SCHEMA, "PropertyValue.ReferenceValue.PathElement");
      }

      public String getType() {
        return getString(1);
      }

      public byte[] getTypeAsBytes() {
        return getBytes(1);
      }

      public ReferenceValuePathElement setType(String type) {
        return set(1, type);
      }

      public ReferenceValuePathElement setTypeAsBytes(byte[] type) {
        return set(1, type);
      }

      public boolean hasId() {
        return has(2);
      }

      public long getId() {
        return getLong(2);
      }

      public ReferenceValuePathElement setId(long id) {
        return set(2, id);
      }

      public boolean hasName() {
        return has(3);
      }

      public String getName() {
        return getString(3);
      }

      public byte[] getNameAsBytes() {
        return getBytes(3);
      }

      public ReferenceValuePathElement setName(String name) {
        return set(3, name);
      }

      public ReferenceValuePathElement setNameAsBytes(byte[] name) {
        return set(3, name);
      }
    }
  }

  /** The owner of an entity. */
  public static final class User extends MutableProto<User> {
    public User() {
      super(SCHEMA, "User");
    }

    public long getGaiaid() {
      return getLong(1);
    }

    public User setGaiaid(long gaiaid) {
      return set(1, gaiaid);
    }

    public boolean hasObfuscatedGaiaid() {
      return has(2);
    }

    public String getObfuscatedGaiaid() {
      return getString(2);
    }

    public User setObfuscatedGaiaid(String obfuscatedGaiaid) {
      return set(2, obfuscatedGaiaid);
    }

    public User clearObfuscatedGaiaid() {
      return clear(2);
    }
  }

  /** An index definition: entity kind, ancestor and parent flags, version and properties. */
  public static final class Index extends MutableProto<Index> {
    /** The semantics an index definition follows. */
    public enum Version {
      V1,
      V2
    }

    public Index() {
      super(SCHEMA, "Index");
    }

    public Index setEntityType(String entityType) {
      return set(1, entityType);
    }

    public Index setAncestor(boolean ancestor) {
      return set(2, ancestor);
    }

    public Index setParent(boolean parent) {
      return set(3, parent);
    }

    public Index setVersion(Version version) {
      return set(4, version);
    }

    public Index addProperty(Property property) {
      return add(5, property);
    }

    /** An indexed property: name, direction and mode. */
    public static final class Property extends MutableProto<Property> {
      /** The order of the property in the index. */
      public enum Direction {
        ASCENDING,
        DESCENDING
      }

      /** How the property is indexed, when not by value. */
      public enum Mode {
        MODE_UNSPECIFIED,
        GEOSPATIAL,
        ARRAY_CONTAINS
      }

      public Property() {
        super(SCHEMA, "Index.Property");
      }

      public Property setName(String name) {
        return set(1, name);
      }

      public Property setDirection(Direction direction) {
        return set(2, direction);
      }

      public Property setMode(Mode mode) {
        return set(3, mode);
      }
    }
  }

  /** An index of an app: its id, definition and state. */
  public static final class CompositeIndex extends MutableProto<CompositeIndex> {
    /** Whether an index takes writes and serves reads. */
    public enum State {
      WRITE_ONLY,
      READ_WRITE,
      DELETED,
      ERROR
    }

    public CompositeIndex() {
      super(SCHEMA, "CompositeIndex");
    }

    public boolean hasAppId() {
      return has(1);
    }

    public String getAppId() {
      return getString(1);
    }

    public CompositeIndex setAppId(String appId) {
      return set(1, appId);
    }

    public CompositeIndex setId(long id) {
      return set(2, id);
    }

    public Index getMutableDefinition() {
      return getMessage(3, Index::new);
    }

    public CompositeIndex setState(State state) {
      return set(4, state);
    }
  }

  /** A position among index entries: the index values and key it falls before or after. */
  public static final class IndexPostfix extends MutableProto<IndexPostfix> {
    public IndexPostfix() {
      super(SCHEMA, "IndexPostfix");
    }

    public static Parser<IndexPostfix> parser() {
      return newParser(IndexPostfix::new);
    }

    public List<IndexPostfix_IndexValue> indexValues() {
      return getMessages(1, IndexPostfix_IndexValue::new);
    }

    public IndexPostfix_IndexValue addIndexValue() {
      return addMessage(1, IndexPostfix_IndexValue::new);
    }

    public boolean hasKey() {
      return has(2);
    }

    public Reference getKey() {
      return getMessage(2, Reference::new);
    }

    public IndexPostfix setKey(Reference key) {
      return set(2, key);
    }

    public boolean isBefore() {
      return getBool(3);
    }

    public IndexPostfix setBefore(boolean before) {
      return set(3, before);
    }
  }

  /** A property value of an index postfix. */
  public static final class IndexPostfix_IndexValue extends MutableProto<IndexPostfix_IndexValue> {
    public IndexPostfix_IndexValue() {
      super(SCHEMA, "IndexPostfix.IndexValue");
    }

    public String getPropertyName() {
      return getString(1);
    }

    public IndexPostfix_IndexValue setPropertyName(String propertyName) {
      return set(1, propertyName);
    }

    public PropertyValue getValue() {
      return getMessage(2, PropertyValue::new);
    }

    public IndexPostfix_IndexValue setValue(PropertyValue value) {
      return set(2, value);
    }
  }

  /** A position among index entries by the encoded entry key. */
  public static final class IndexPosition extends MutableProto<IndexPosition> {
    public IndexPosition() {
      super(SCHEMA, "IndexPosition");
    }

    public boolean hasKey() {
      return has(1);
    }

    public byte[] getKeyAsBytes() {
      return getBytes(1);
    }

    public IndexPosition setKey(byte[] key) {
      return set(1, key);
    }

    public boolean isBefore() {
      return getBool(2);
    }

    public IndexPosition setBefore(boolean before) {
      return set(2, before);
    }
  }
}
