/*
 * Round-trips checked-in Datastore v1 messages through bytes and checks equality: a LookupResponse
 * with repeated and singular message fields, a PropertyTransform's oneof, and an
 * AggregationResultBatch with a map field.
 */
package com.google.datastore.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.protobuf.ByteString;
import com.google.protobuf.Timestamp;
import org.junit.jupiter.api.Test;

/** The checked-in message classes survive the wire next to the ones protoc makes. */
class DatastoreMessagesTest {

  /**
   * A key whose path has one element, kind K and name a, shared by the found entity and the
   * deferred list.
   */
  private static final Key KEY =
      Key.newBuilder().addPath(Key.PathElement.newBuilder().setKind("K").setName("a")).build();

  @Test
  void lookupResponseRoundTrips() throws Exception {
    // A missing result carries only a version, without an entity.
    LookupResponse response =
        LookupResponse.newBuilder()
            .addFound(EntityResult.newBuilder().setEntity(Entity.newBuilder().setKey(KEY)))
            .addMissing(EntityResult.newBuilder().setVersion(3))
            .addDeferred(KEY)
            .setTransaction(ByteString.copyFromUtf8("tx"))
            .setReadTime(Timestamp.newBuilder().setSeconds(9))
            .build();
    LookupResponse parsed = LookupResponse.parseFrom(response.toByteArray());
    assertEquals(response, parsed);
    assertEquals("a", parsed.getFound(0).getEntity().getKey().getPath(0).getName());
    assertEquals(9, parsed.getReadTime().getSeconds());
  }

  @Test
  void propertyTransformKeepsTheLastTransformSet() throws Exception {
    // Increment and set-to-server-value are members of one oneof, so the second setter replaces
    // the first and only SET_TO_SERVER_VALUE is serialized.
    PropertyTransform transform =
        PropertyTransform.newBuilder()
            .setProperty("n")
            .setIncrement(Value.newBuilder().setIntegerValue(1))
            .setSetToServerValue(PropertyTransform.ServerValue.REQUEST_TIME)
            .build();
    PropertyTransform parsed = PropertyTransform.parseFrom(transform.toByteArray());
    assertEquals(transform, parsed);
    assertEquals(
        PropertyTransform.TransformTypeCase.SET_TO_SERVER_VALUE, parsed.getTransformTypeCase());
    assertEquals(PropertyTransform.ServerValue.REQUEST_TIME, parsed.getSetToServerValue());
  }

  @Test
  void aggregationResultBatchRoundTripsThroughTheCheckedInDescriptor() throws Exception {
    // The map field holds "count" mapped to the integer 2, alongside the more_results enum.
    AggregationResultBatch batch =
        AggregationResultBatch.newBuilder()
            .addAggregationResults(
                AggregationResult.newBuilder()
                    .putAggregateProperties("count", Value.newBuilder().setIntegerValue(2).build()))
            .setMoreResults(QueryResultBatch.MoreResultsType.NO_MORE_RESULTS)
            .build();
    AggregationResultBatch parsed = AggregationResultBatch.parseFrom(batch.toByteArray());
    assertEquals(batch, parsed);
  }
}
