package com.google.storage.onestore.v3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.protobuf.ByteString;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.EntityProto;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.Path;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.Property;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.Property.Meaning;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.PropertyValue;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.PropertyValue.ReferenceValue;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.Reference;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The mutable and the builder-API entity messages read each other's wire form. */
class OnestoreEntityWireTest {

  private static Property property(String name, Meaning meaning, PropertyValue.Builder value) {
    return Property.newBuilder().setName(name).setMeaning(meaning).setValue(value).build();
  }

  @Test
  void entityRoundTripsThroughBytesAndBetweenTheForms() throws Exception {
    byte[] notUtf8 = {(byte) 0xff, 0};
    EntityProto written =
        EntityProto.newBuilder()
            .setKey(
                Reference.newBuilder()
                    .setApp("app")
                    .setDatabaseId("db")
                    .setPath(
                        Path.newBuilder()
                            .addElement(Path.Element.newBuilder().setType("Parent").setId(7))
                            .addElement(Path.Element.newBuilder().setType("Child").setName("c"))))
            .addProperty(
                property("i", Meaning.GD_WHEN, PropertyValue.newBuilder().setInt64Value(-5)))
            .addProperty(
                property("b", Meaning.NO_MEANING, PropertyValue.newBuilder().setBooleanValue(true)))
            .addProperty(
                property(
                    "s",
                    Meaning.BLOB,
                    PropertyValue.newBuilder().setStringValue(ByteString.copyFrom(notUtf8))))
            .addProperty(
                property("d", Meaning.NO_MEANING, PropertyValue.newBuilder().setDoubleValue(1.5)))
            .addProperty(
                property(
                    "p",
                    Meaning.GEORSS_POINT,
                    PropertyValue.newBuilder()
                        .setPointValue(PropertyValue.PointValue.newBuilder().setX(1).setY(2))))
            .addProperty(
                property(
                    "u",
                    Meaning.NO_MEANING,
                    PropertyValue.newBuilder()
                        .setUserValue(
                            PropertyValue.UserValue.newBuilder()
                                .setEmail("a@b")
                                .setAuthDomain("b")
                                .setGaiaid(3))))
            .addRawProperty(
                property(
                    "r",
                    Meaning.NO_MEANING,
                    PropertyValue.newBuilder()
                        .setReferenceValue(
                            ReferenceValue.newBuilder()
                                .setApp("app")
                                .addPathElement(
                                    ReferenceValue.PathElement.newBuilder()
                                        .setType("K")
                                        .setName("n")))))
            .build();

    OnestoreEntity.EntityProto entity =
        OnestoreEntity.EntityProto.parser().parseFrom(written.toByteArray());

    List<OnestoreEntity.Path.Element> path = entity.getKey().getPath().elements();
    assertEquals(7, path.get(0).getId());
    assertEquals("c", path.get(1).getName());
    List<OnestoreEntity.Property> properties = entity.propertys();
    assertEquals(OnestoreEntity.Property.Meaning.GD_WHEN, properties.get(0).getMeaningEnum());
    assertEquals(-5, properties.get(0).getValue().getInt64Value());
    assertTrue(properties.get(1).getValue().isBooleanValue());
    assertArrayEquals(notUtf8, properties.get(2).getValue().getStringValueAsBytes());
    assertEquals(1.5, properties.get(3).getValue().getDoubleValue());
    assertEquals(2, properties.get(4).getValue().getPointValue().getY());
    assertEquals(3, properties.get(5).getValue().getUserValue().getGaiaid());
    OnestoreEntity.PropertyValue.ReferenceValue key =
        entity.rawPropertys().get(0).getValue().getReferenceValue();
    assertEquals("n", key.pathElements().get(0).getName());

    assertEquals(written, EntityProto.parser().parseFrom(entity.toByteArray()));
    assertEquals(entity, OnestoreEntity.EntityProto.parser().parseFrom(entity.toByteArray()));
  }
}
