/*
 * Checks the mutable form of CheckContext built through descriptors: fields set by name, a merge
 * from another instance in which set fields override, and the merges that are refused.
 */
package com.google.rpc.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.MutableMessage;
import org.junit.jupiter.api.Test;

class CheckContextTest {
  /**
   * This is the shared default; the tests create fresh instances from it with newMessageForType
   * and never change the default itself.
   */
  private final MutableMessage mutableDefault =
      CheckContext.getDefaultInstance().internalMutableDefault();

  @Test
  void mutableContextIsMergedFromAnother() throws Exception {
    Descriptor type = CheckContext.getDescriptor();
    MutableMessage context =
        mutableDefault
            .newMessageForType()
            .setField(type.findFieldByName("service_config_id"), "config-1")
            .setField(type.findFieldByName("service_rollout_id"), "rollout-1");
    // The merge replaces service_rollout_id with "rollout-2" and keeps service_config_id, because
    // the other message doesn't set it.
    context.mergeFrom(
        mutableDefault
            .newMessageForType()
            .setField(type.findFieldByName("service_rollout_id"), "rollout-2"));
    CheckContext expected =
        CheckContext.newBuilder()
            .setServiceConfigId("config-1")
            .setServiceRolloutId("rollout-2")
            .build();
    // Parsing the mutable message's bytes with the immutable parser shows that both forms agree on
    // the wire.
    assertEquals(expected, CheckContext.parseFrom(context.toByteArray()));
  }

  @Test
  void defaultInstanceAndSelfMergeAreRefused() {
    MutableMessage context = mutableDefault.newMessageForType();
    // Merging into the default throws UnsupportedOperationException; merging a message into itself
    // throws IllegalArgumentException.
    assertThrows(UnsupportedOperationException.class, () -> mutableDefault.mergeFrom(context));
    assertThrows(IllegalArgumentException.class, () -> context.mergeFrom(context));
  }
}
