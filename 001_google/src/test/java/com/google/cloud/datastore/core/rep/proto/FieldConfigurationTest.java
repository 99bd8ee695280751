/*
 * Checks that a FieldConfiguration with nested path, index and expiration settings survives
 * serialization. It goes through the immutable parser and through the mutable message API, and
 * both produce the same bytes.
 */
package com.google.cloud.datastore.core.rep.proto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MutableMessage;
import com.google.protobuf.Timestamp;
import org.junit.jupiter.api.Test;

class FieldConfigurationTest {
  /**
   * Sets at least one field in each nested message, so a dropped submessage would break equality.
   */
  private final FieldConfiguration config =
      FieldConfiguration.newBuilder()
          .setCollectionId("users")
          .setPropertyPath(
              PropertyPath.newBuilder()
                  .addSegments(PropertyPath.Segment.newBuilder().setMember("age")))
          .setIndexingConfiguration(
              IndexingConfiguration.newBuilder()
                  .addIndexes(
                      SingleFieldIndex.newBuilder()
                          .setMode(SingleFieldIndexMode.SINGLE_FIELD_INDEX_MODE_COLLECTION_ASC)
                          .setState(ConsistentWorkflowState.SERVING))
                  .setUsesAncestorConfig(true))
          .setExpirationConfiguration(
              ExpirationConfiguration.newBuilder()
                  .setUpdateTime(Timestamp.newBuilder().setSeconds(9)))
          .build();

  @Test
  void roundTripsThroughBytes() throws Exception {
    assertEquals(config, FieldConfiguration.parseFrom(config.toByteArray()));
  }

  @Test
  void mutableFormReadsAndWritesTheSameBytes() {
    // A new empty mutable message of the same type, taken from the mutable default instance.
    MutableMessage mutable = config.internalMutableDefault().newMessageForType();
    // mergeFrom returns true once it has consumed the input. The mutable copy must then equal the
    // immutable one and write identical bytes.
    assertTrue(
        mutable.mergeFrom(
            config.toByteString().newCodedInput(), ExtensionRegistryLite.getEmptyRegistry()));
    assertEquals(mutable, config);
    assertEquals(config.toByteString(), mutable.toByteString());
  }
}
