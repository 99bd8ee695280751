/*
 * Maps workflow states between the rep WorkflowState enum and the proto ConsistentWorkflowState
 * enum as a Guava Converter, with one overridable hook per constant called from a switch in each
 * direction. The six states CREATED through DELETED map by identical name both ways. The class is
 * abstract because the proto-only SINGLE_FIELD_WORKFLOW_STATE_UNSPECIFIED and UNRECOGNIZED
 * constants have no rep counterpart and are left to a subclass. Any value without a case throws
 * IllegalArgumentException from a default hook.
 */
package com.google.cloud.datastore.core.rep.converter;

import com.google.common.base.Converter;

abstract class AutoEnumConverter_WorkflowStateConverter
    extends Converter<com.google.cloud.datastore.core.rep.WorkflowState,
                       com.google.cloud.datastore.core.rep.proto.ConsistentWorkflowState> {
  com.google.cloud.datastore.core.rep.proto.ConsistentWorkflowState doForward_CREATED() {
    return com.google.cloud.datastore.core.rep.proto.ConsistentWorkflowState.CREATED;
  }

  com.google.cloud.datastore.core.rep.proto.ConsistentWorkflowState doForward_ENABLING() {
    return com.google.cloud.datastore.core.rep.proto.ConsistentWorkflowState.ENABLING;
  }

  com.google.cloud.datastore.core.rep.proto.ConsistentWorkflowState doForward_SERVING() {
    return com.google.cloud.datastore.core.rep.proto.ConsistentWorkflowState.SERVING;
  }

  com.google.cloud.datastore.core.rep.proto.ConsistentWorkflowState doForward_NON_SERVING() {
    return com.google.cloud.datastore.core.rep.proto.ConsistentWorkflowState.NON_SERVING;
  }

  com.google.cloud.datastore.core.rep.proto.ConsistentWorkflowState doForward_DISABLING() {
    return com.google.cloud.datastore.core.rep.proto.ConsistentWorkflowState.DISABLING;
  }

  com.google.cloud.datastore.core.rep.proto.ConsistentWorkflowState doForward_DELETED() {
    return com.google.cloud.datastore.core.rep.proto.ConsistentWorkflowState.DELETED;
  }

  com.google.cloud.datastore.core.rep.proto
      .ConsistentWorkflowState doForwardDefault(
      com.google.cloud.datastore.core.rep.WorkflowState from) {
    throw new IllegalArgumentException(
        "unknown enum value: " + from);
  }

  /**
   * Input is non-null, since Converter.convert handles null itself. For example,
   * convert(WorkflowState.SERVING) takes case SERVING and yields the proto SERVING through
   * doForward_SERVING.
   */
  @Override
  protected com.google.cloud.datastore.core.rep.proto.ConsistentWorkflowState doForward(
      com.google.cloud.datastore.core.rep.WorkflowState from) {
    switch (from) {
      case CREATED:
        return doForward_CREATED();
      case ENABLING:
        return doForward_ENABLING();
      case SERVING:
        return doForward_SERVING();
      case NON_SERVING:
        return doForward_NON_SERVING();
      case DISABLING:
        return doForward_DISABLING();
      case DELETED:
        return doForward_DELETED();
      // A rep state without a case above is rejected by doForwardDefault rather than mapped.
      default:
        return doForwardDefault(from);
    }
  }

  /**
   * The proto's unspecified value has no rep state, so a concrete subclass decides whether it maps
   * to some state or throws.
   */
  abstract com.google.cloud.datastore.core.rep.WorkflowState
  doBackward_SINGLE_FIELD_WORKFLOW_STATE_UNSPECIFIED();

  com.google.cloud.datastore.core.rep.WorkflowState doBackward_CREATED() {
    return com.google.cloud.datastore.core.rep.WorkflowState.CREATED;
  }

  com.google.cloud.datastore.core.rep.WorkflowState doBackward_ENABLING() {
    return com.google.cloud.datastore.core.rep.WorkflowState.ENABLING;
  }

  com.google.cloud.datastore.core.rep.WorkflowState doBackward_SERVING() {
    return com.google.cloud.datastore.core.rep.WorkflowState.SERVING;
  }

  com.google.cloud.datastore.core.rep.WorkflowState doBackward_NON_SERVING() {
    return com.google.cloud.datastore.core.rep.WorkflowState.NON_SERVING;
  }

  com.google.cloud.datastore.core.rep.WorkflowState doBackward_DISABLING() {
    return com.google.cloud.datastore.core.rep.WorkflowState.DISABLING;
  }

  com.google.cloud.datastore.core.rep.WorkflowState doBackward_DELETED() {
    return com.google.cloud.datastore.core.rep.WorkflowState.DELETED;
  }

  /**
   * Covers numeric values outside the proto enum's definition, which protobuf Java reports as
   * UNRECOGNIZED; the subclass supplies the mapping.
   */
  abstract com.google.cloud.datastore.core.rep.WorkflowState doBackward_UNRECOGNIZED();

  com.google.cloud.datastore.core.rep.WorkflowState doBackwardDefault(
      com.google.cloud.datastore.core.rep.proto.ConsistentWorkflowState from) {
    throw new IllegalArgumentException(
        "unknown enum value: " + from);
  }

  /**
   * This switch has eight cases: the six named states plus the two proto-only values, which go to
   * the abstract hooks.
   */
  @Override
  protected com.google.cloud.datastore.core.rep.WorkflowState doBackward(
      com.google.cloud.datastore.core.rep.proto.ConsistentWorkflowState from) {
    switch (from) {
      case SINGLE_FIELD_WORKFLOW_STATE_UNSPECIFIED:
        return doBackward_SINGLE_FIELD_WORKFLOW_STATE_UNSPECIFIED();
      case CREATED:
        return doBackward_CREATED();
      case ENABLING:
        return doBackward_ENABLING();
      case SERVING:
        return doBackward_SERVING();
      case NON_SERVING:
        return doBackward_NON_SERVING();
      case DISABLING:
        return doBackward_DISABLING();
      case DELETED:
        return doBackward_DELETED();
      case UNRECOGNIZED:
        return doBackward_UNRECOGNIZED();
      // Reached only by a proto constant with no case above; doBackwardDefault throws with that
      // value in the message.
      default:
        return doBackwardDefault(from);
    }
  }
}
