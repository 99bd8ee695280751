/*
 * Checks that App Engine v3 datastore protos survive conversion to the internal representation and
 * back: a full entity covering each kind of property value, a query cursor, and a transaction
 * handle. The converters are built once from the default datastore config; the entity converter
 * reuses the reference converter, and the to-rep converter reuses both plus an index value
 * converter. Each test converts a value one way, converts the result back, and compares it with
 * what it started from, so a field dropped or changed on either side fails the equality check.
 */
package com.google.cloud.datastore.core.appengv3.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.appengv3.LocalTransactionConverter;
import com.google.cloud.datastore.core.internal.Transactions;
import com.google.cloud.datastore.core.rep.Cursor;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Direction;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.IndexValue;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.converter.EquivalentMessageConverter;
import com.google.cloud.datastore.core.rep.converter.UserIdObfuscator;
import com.google.common.collect.ImmutableList;
import com.google.protobuf.ByteString;
import com.google.storage.onestore.v3.OnestoreEntity;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.EntityProto;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.Path;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.Property;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.Property.Meaning;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.PropertyValue;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.Reference;
import org.junit.jupiter.api.Test;

class AppEngV3ConvertersTest {

  private static final Config.DatastoreConfig CONFIG = Config.DatastoreConfig.getDefaultInstance();
  private static final AppEngV3ResourceRefToRepConverter REFS =
      new AppEngV3ResourceRefToRepConverter(CONFIG);
  private static final AppEngV3EntityToRepConverter ENTITIES =
      new AppEngV3EntityToRepConverter(CONFIG, UserIdObfuscator.IDENTITY, REFS);
  private static final AppEngV3ToRepConverter TO_REP =
      new AppEngV3ToRepConverter(
          REFS, ENTITIES, new AppEngV3IndexValueToRepConverter(CONFIG, UserIdObfuscator.IDENTITY),
          false, false);

  /**
   * Sets the meaning only when it is not NO_MEANING, so plain properties are built with no meaning
   * field at all; the final equality in the round trip test compares against protos built this
   * way.
   */
  private static Property.Builder property(String name, Meaning meaning, PropertyValue.Builder v) {
    Property.Builder property = Property.newBuilder().setName(name).setValue(v);
    return meaning == Meaning.NO_MEANING ? property : property.setMeaning(meaning);
  }

  /**
   * Stores raw bytes as the string value, which lets a test put bytes that are not valid UTF-8 in
   * a string property.
   */
  private static PropertyValue.Builder string(ByteString bytes) {
    return PropertyValue.newBuilder().setStringValue(bytes);
  }

  private static PropertyValue.Builder utf8(String s) {
    return string(ByteString.copyFromUtf8(s));
  }

  private static Path.Element.Builder element(String kind, long id) {
    return Path.Element.newBuilder().setType(kind).setId(id);
  }

  @Test
  void entityRoundTripsThroughRep() throws Exception {
    // A two-element key, Parent with id 5 then Child named c, which the rep must keep as two path
    // elements.
    Reference key =
        Reference.newBuilder()
            .setApp("s~p")
            .setNameSpace("ns")
            .setDatabaseId("db")
            .setPath(
                Path.newBuilder()
                    .addElement(element("Parent", 5))
                    .addElement(Path.Element.newBuilder().setType("Child").setName("c")))
            .build();
    // An embedded entity that has a key; stored under ENTITY_PROTO it is expected to come back as
    // an ENTITY value.
    EntityProto nested =
        EntityProto.newBuilder()
            .setKey(key.toBuilder().setPath(Path.newBuilder().addElement(element("N", 1))))
            .setEntityGroup(Path.newBuilder().addElement(element("N", 1)))
            .addProperty(property("x", Meaning.NO_MEANING, PropertyValue.newBuilder()))
            .build();
    // An embedded entity with no key; under the same meaning it is expected to become a MAP value
    // rather than an ENTITY.
    EntityProto map =
        EntityProto.newBuilder()
            .addProperty(
                property("y", Meaning.NO_MEANING, PropertyValue.newBuilder().setInt64Value(2)))
            .build();
    PropertyValue.Builder keyValue =
        PropertyValue.newBuilder()
            .setReferenceValue(
                PropertyValue.ReferenceValue.newBuilder()
                    .setApp("s~p")
                    .addPathElement(
                        PropertyValue.ReferenceValue.PathElement.newBuilder()
                            .setType("K")
                            .setName("n")));
    // The same point is written twice below, once with GEORSS_POINT and once with no meaning, and
    // both forms must survive the round trip.
    PropertyValue.Builder point =
        PropertyValue.newBuilder()
            .setPointValue(PropertyValue.PointValue.newBuilder().setX(1).setY(2));
    // Covers one property per value shape, plus raw properties: property a is listed once indexed
    // and once raw, both marked multiple, so the rep must merge them into one array of two values.
    EntityProto written =
        EntityProto.newBuilder()
            .setKey(key)
            .setEntityGroup(Path.newBuilder().addElement(element("Parent", 5)))
            .addProperty(property("null", Meaning.NO_MEANING, PropertyValue.newBuilder()))
            .addProperty(
                property("b", Meaning.NO_MEANING, PropertyValue.newBuilder().setBooleanValue(true)))
            .addProperty(
                property("i", Meaning.NO_MEANING, PropertyValue.newBuilder().setInt64Value(-5)))
            .addProperty(
                property("d", Meaning.NO_MEANING, PropertyValue.newBuilder().setDoubleValue(1.5)))
            .addProperty(
                property("t", Meaning.GD_WHEN, PropertyValue.newBuilder().setInt64Value(7)))
            .addProperty(property("s", Meaning.NO_MEANING, utf8("s")))
            .addProperty(property("bytes", Meaning.BYTESTRING, utf8("b")))
            .addProperty(
                property(
                    "notUtf8", Meaning.NO_MEANING, string(ByteString.copyFrom(new byte[] {-1}))))
            .addProperty(property("p", Meaning.GEORSS_POINT, point))
            .addProperty(property("xy", Meaning.NO_MEANING, point))
            .addProperty(
                property(
                    "u",
                    Meaning.NO_MEANING,
                    PropertyValue.newBuilder()
                        .setUserValue(
                            PropertyValue.UserValue.newBuilder()
                                .setEmail("a@b")
                                .setAuthDomain("b")
                                .setGaiaid(0)
                                .setObfuscatedGaiaid("3"))))
            .addProperty(property("k", Meaning.NO_MEANING, keyValue))
            .addProperty(property("entity", Meaning.ENTITY_PROTO, string(nested.toByteString())))
            .addProperty(property("map", Meaning.ENTITY_PROTO, string(map.toByteString())))
            .addProperty(
                property("a", Meaning.NO_MEANING, PropertyValue.newBuilder().setInt64Value(1))
                    .setMultiple(true))
            .addProperty(property("empty", Meaning.EMPTY_LIST, PropertyValue.newBuilder()))
            .addRawProperty(property("a", Meaning.NO_MEANING, utf8("y")).setMultiple(true))
            .addRawProperty(property("blob", Meaning.BLOB, utf8("x")))
            .addRawProperty(property("text", Meaning.NO_MEANING, utf8("t")))
            .build();

    // Turns the proto2 message into the equivalent OnestoreEntity.EntityProto, built with that
    // class's parser, before converting it to an Entity.
    Entity entity =
        ENTITIES.convertEntityUnchecked(
            EquivalentMessageConverter.create(OnestoreEntity.EntityProto.parser()).apply(written),
            null,
            null);

    assertEquals(2, entity.ref().pathElements().size());
    // An int64 under GD_WHEN, here 7, is read as a timestamp rather than an integer.
    assertEquals(Value.Type.TIMESTAMP, entity.propertyMap().get("t").type());
    // The single byte -1 is not valid UTF-8, so that string value is read as bytes.
    assertEquals(Value.Type.BYTES, entity.propertyMap().get("notUtf8").type());
    assertEquals(Value.Type.ENTITY, entity.propertyMap().get("entity").type());
    assertEquals(Value.Type.MAP, entity.propertyMap().get("map").type());
    // One value comes from the indexed a holding int 1, the other from the raw a holding string y.
    assertEquals(2, entity.propertyMap().get("a").asArray().size());
    assertTrue(entity.propertyMap().get("empty").asArray().isEmpty());
    // Converts the entity back to the v3 form and then to the proto2 message; the whole message
    // must equal the one written, including property order and the split between indexed and raw
    // properties.
    assertEquals(
        written,
        EquivalentMessageConverter.create(EntityProto.parser())
            .apply(AppEngV3EntityFromRepConverter.INSTANCE.convertEntity(entity)));
  }

  @Test
  void cursorsRoundTripThroughV3() throws Exception {
    // A cursor at entity K with id 3 in namespace ns of database db, with one property path a.b
    // and one index value 5.
    Cursor cursor =
        Cursor.create(
            EntityRef.create(
                PartitionRef.create(DatabaseRef.createForApp("s~p", "db"), "ns"),
                EntityRef.PathElement.createWithId("K", 3)),
            ImmutableList.of(PropertyPath.createFromAmbiguousPathString("a.b")),
            ImmutableList.of(IndexValue.createNumber(5)),
            true);
    // Converting to v3 for an ascending query and reading it back as a postfix cursor must give an
    // equal cursor.
    assertEquals(
        cursor,
        TO_REP.convertPostfixCursor(
            AppEngV3QueryFromRepConverter.INSTANCE.convertCursor(cursor, Direction.ASCENDING),
            null));
  }

  @Test
  void transactionHandlesRoundTrip() throws Exception {
    // A negative handle, -42, checks that the sign survives the trip through the transaction
    // bytes.
    assertEquals(
        -42L,
        Transactions.getTransactionHandle(new LocalTransactionConverter().toTransactionBytes(-42)));
  }
}
