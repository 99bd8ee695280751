package com.google.firebase.rules.lang.policy;

import com.google.common.collect.ImmutableList;
import java.util.List;

/** Line arithmetic of source texts. */
final class FileLineUtils {
  private FileLineUtils() {}

  /**
   * The offsets, in code points as the rules parser counts them, at which the lines after the
   * first begin: one past each {@code \n}.
   */
  static List<Integer> calculateLineOffsets(String text) {
    ImmutableList.Builder<Integer> offsets = ImmutableList.builder();
    int[] codePoints = text.codePoints().toArray();
    for (int i = 0; i < codePoints.length; i++) {
      if (codePoints[i] == '\n') {
        offsets.add(i + 1);
      }
    }
    return offsets.build();
  }
}
