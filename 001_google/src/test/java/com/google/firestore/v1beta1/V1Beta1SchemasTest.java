/*
 * Checks that v1beta1 Firestore messages, and a v1beta2 admin Index, serialize to bytes that the
 * v1 parsers read with the same content. assertReadsAsTwin parses the bytes with the twin's
 * parser, compares the JSON of both, and then parses the twin's bytes back with the original type.
 */
package com.google.firestore.v1beta1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.firestore.admin.v1.Index;
import com.google.firestore.v1beta1.StructuredQuery.FieldFilter;
import com.google.firestore.v1beta1.StructuredQuery.FieldReference;
import com.google.protobuf.Int32Value;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.util.JsonFormat;
import org.junit.jupiter.api.Test;

/** v1beta1 messages read as their v1 twins; a v1beta2 admin index reads as the v1 one. */
class V1Beta1SchemasTest {

  /**
   * JsonFormat prints only known fields, so a field number the twin doesn't know would vanish from
   * the second JSON and fail the first check. The second check parses the twin's bytes with the
   * original type and requires an equal message.
   */
  private static void assertReadsAsTwin(Message message, Parser<? extends Message> twin)
      throws Exception {
    Message read = twin.parseFrom(message.toByteString());
    assertEquals(JsonFormat.printer().print(message), JsonFormat.printer().print(read));
    assertEquals(message, message.getParserForType().parseFrom(read.toByteString()));
  }

  @Test
  void documentAndStructuredQueryReadAsV1() throws Exception {
    Value x = Value.newBuilder().setStringValue("x").build();
    // A map holding an array covers the nested value shapes.
    Value map = Value.newBuilder().setMapValue(MapValue.newBuilder().putFields("a",
        Value.newBuilder().setArrayValue(ArrayValue.newBuilder().addValues(x)).build())).build();
    assertReadsAsTwin(
        Document.newBuilder().setName("projects/p/databases/d/documents/c/d")
            .putFields("m", map).build(),
        com.google.firestore.v1.Document.parser());
    // The query uses an ARRAY_CONTAINS filter, an end cursor and a wrapped limit, so those field
    // numbers must agree between the two versions.
    assertReadsAsTwin(
        StructuredQuery.newBuilder()
            .addFrom(StructuredQuery.CollectionSelector.newBuilder().setCollectionId("c"))
            .setWhere(StructuredQuery.Filter.newBuilder().setFieldFilter(FieldFilter.newBuilder()
                .setField(FieldReference.newBuilder().setFieldPath("a"))
                .setOp(FieldFilter.Operator.ARRAY_CONTAINS)
                .setValue(x)))
            .setEndAt(Cursor.newBuilder().addValues(x))
            .setLimit(Int32Value.of(3))
            .build(),
        com.google.firestore.v1.StructuredQuery.parser());
  }

  @Test
  void recommendedIndexOfTwoFieldsReadsAsTheV1Index() throws Exception {
    // A builder is kept because the fields are added afterwards through addFieldsBuilder.
    com.google.firestore.admin.v1beta2.Index.Builder recommended =
        com.google.firestore.admin.v1beta2.Index.newBuilder()
            .setName("projects/p/databases/d/collectionGroups/c/indexes/_")
            .setQueryScope(com.google.firestore.admin.v1beta2.Index.QueryScope.COLLECTION);
    // The first field sets an order and the second an array config, so both value kinds of
    // IndexField must read the same in v1.
    recommended.addFieldsBuilder().setFieldPath("a").setOrder(
        com.google.firestore.admin.v1beta2.Index.IndexField.Order.ASCENDING);
    recommended.addFieldsBuilder().setFieldPath("b").setArrayConfig(
        com.google.firestore.admin.v1beta2.Index.IndexField.ArrayConfig.CONTAINS);
    assertReadsAsTwin(recommended.build(), Index.parser());
  }
}
