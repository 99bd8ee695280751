/*
 * Round-trips Firestore v1 Document and StructuredQuery messages through both binary and JSON form
 * using assertRoundTrips. It also reads the FirestoreEmulator service descriptor to check the
 * method count and each method's HTTP annotation.
 */
package com.google.firestore.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.api.AnnotationsProto;
import com.google.api.HttpRule;
import com.google.firestore.emulator.v1.FirestoreEmulatorProto;
import com.google.firestore.v1.StructuredQuery.CollectionSelector;
import com.google.firestore.v1.StructuredQuery.CompositeFilter;
import com.google.firestore.v1.StructuredQuery.FieldFilter;
import com.google.firestore.v1.StructuredQuery.FieldReference;
import com.google.firestore.v1.StructuredQuery.Filter;
import com.google.protobuf.Descriptors.MethodDescriptor;
import com.google.protobuf.Int32Value;
import com.google.protobuf.Message;
import com.google.protobuf.Timestamp;
import com.google.protobuf.util.JsonFormat;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The served API's messages survive the wire and JSON; the emulator API has its REST rules. */
class FirestoreSchemasTest {

  /**
   * Runs two checks. The binary one uses the message's own parser, so any message type works. The
   * JSON one prints the message and merges the text into a fresh builder, so the JSON form must
   * hold enough to rebuild an equal message, including wrapper fields such as Int32Value.
   */
  private static void assertRoundTrips(Message message) throws Exception {
    assertEquals(message, message.getParserForType().parseFrom(message.toByteString()));
    Message.Builder json = message.newBuilderForType();
    JsonFormat.parser().merge(JsonFormat.printer().print(message), json);
    assertEquals(message, json.build());
  }

  /**
   * Builds a Value holding only a string, so the tests can nest values briefly.
   */
  private static Value string(String s) {
    return Value.newBuilder().setStringValue(s).build();
  }

  @Test
  void documentWithNestedMapAndArrayValuesRoundTrips() throws Exception {
    // The array holds a string and a map, so the document nests map, array, map down to depth
    // three.
    ArrayValue array = ArrayValue.newBuilder().addValues(string("a")).addValues(
        Value.newBuilder().setMapValue(MapValue.newBuilder().putFields("n", string("b")))).build();
    assertRoundTrips(
        Document.newBuilder()
            .setName("projects/p/databases/(default)/documents/c/d")
            .putFields("m", Value.newBuilder().setMapValue(
                MapValue.newBuilder().putFields("l", Value.newBuilder().setArrayValue(array)
                    .build())).build())
            .setUpdateTime(Timestamp.newBuilder().setSeconds(5))
            .build());
  }

  @Test
  void structuredQueryRoundTrips() throws Exception {
    // An IN filter takes an array value; its field reference is reused below for the sort order.
    FieldFilter in = FieldFilter.newBuilder()
        .setField(FieldReference.newBuilder().setFieldPath("a.b"))
        .setOp(FieldFilter.Operator.IN)
        .setValue(Value.newBuilder().setArrayValue(ArrayValue.newBuilder().addValues(string("x"))))
        .build();
    // The query sets the cursor, offset and wrapped limit, so each of them goes through both
    // forms.
    assertRoundTrips(
        StructuredQuery.newBuilder()
            .addFrom(CollectionSelector.newBuilder().setCollectionId("c").setAllDescendants(true))
            .setWhere(Filter.newBuilder().setCompositeFilter(CompositeFilter.newBuilder()
                .setOp(CompositeFilter.Operator.OR)
                .addFilters(Filter.newBuilder().setFieldFilter(in))))
            .addOrderBy(StructuredQuery.Order.newBuilder().setField(in.getField())
                .setDirection(StructuredQuery.Direction.DESCENDING))
            .setStartAt(Cursor.newBuilder().addValues(string("x")).setBefore(true))
            .setOffset(1)
            .setLimit(Int32Value.of(10))
            .build());
  }

  @Test
  void emulatorServiceHasSevenMethodsWithHttpRules() {
    List<MethodDescriptor> methods =
        FirestoreEmulatorProto.getDescriptor().findServiceByName("FirestoreEmulator").getMethods();
    // The service must declare exactly seven methods; adding or removing one changes this count.
    assertEquals(7, methods.size());
    // Every method must set one of the HttpRule patterns; the method name labels a failure.
    for (MethodDescriptor method : methods) {
      HttpRule rule = method.getOptions().getExtension(AnnotationsProto.http);
      assertTrue(rule.getPatternCase() != HttpRule.PatternCase.PATTERN_NOT_SET, method.getName());
    }
    // get(5) follows declaration order in the service, so the sixth method must be the GET for
    // rule coverage.
    assertEquals(
        "/emulator/v1/{database=projects/*/databases/*}:ruleCoverage",
        methods.get(5).getOptions().getExtension(AnnotationsProto.http).getGet());
  }
}
