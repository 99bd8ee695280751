package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.rep.WorkflowState;

/** Converts workflow states; the proto's unset and unknown states have no rep form. */
final class WorkflowStateConverter extends AutoEnumConverter_WorkflowStateConverter {

  @Override
  WorkflowState doBackward_SINGLE_FIELD_WORKFLOW_STATE_UNSPECIFIED() {
    throw new IllegalArgumentException("unspecified workflow state");
  }

  @Override
  WorkflowState doBackward_UNRECOGNIZED() {
    throw new IllegalArgumentException("unrecognized workflow state");
  }
}
