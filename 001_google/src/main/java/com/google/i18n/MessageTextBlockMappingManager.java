package com.google.i18n;

import com.google.common.collect.ImmutableList;

/** Maps text blocks to the messages under experiment for them. */
public final class MessageTextBlockMappingManager {
  private MessageTextBlockMappingManager() {}

  /**
   * Returns the experiment candidates of {@code textBlockId}. No message experiments are run here,
   * so no text block has any.
   */
  public static ImmutableList<MessageReference> getExperimentCandidates(String textBlockId) {
    return ImmutableList.of();
  }
}
