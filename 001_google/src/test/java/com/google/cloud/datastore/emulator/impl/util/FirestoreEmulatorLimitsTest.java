/*
 * Checks FirestoreEmulatorLimits built from the default config. A written document may reach the
 * size limit and 20 levels of array nesting, but one more byte or level is refused. A mutation
 * without a document passes, and the maximum read staleness is one minute.
 */
package com.google.cloud.datastore.emulator.impl.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.core.rep.Value;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import java.time.Duration;
import java.util.Optional;
import org.junit.jupiter.api.Test;

class FirestoreEmulatorLimitsTest {

  private static final FirestoreEmulatorLimits LIMITS =
      FirestoreEmulatorLimits.create(Config.DatastoreConfig.getDefaultInstance());
  private static final EntityRef DOC =
      EntityRef.create(
          PartitionRef.create(DatabaseRef.createForProject("", "p", "")),
          EntityRef.PathElement.createWithName("c", "d"));

  private static Optional<Entity> doc(Value value) {
    return Optional.of(Entity.create(DOC, ImmutableMap.of("f", value)));
  }

  /**
   * nested(0) is a null value, and each extra level wraps the previous one in a one-element array.
   * So nested(20) is 20 arrays around a null.
   */
  private static Value nested(int depth) {
    return depth == 0 ? Value.NULL : Value.createArray(ImmutableList.of(nested(depth - 1)));
  }

  @Test
  void documentsMayReachButNotPassTheSizeAndDepthLimits() throws Exception {
    // The name counts 2 + 2 + 16, the field 2, the document 32: 54 bytes besides the string's.
    LIMITS.checkMutationLimits(doc(Value.createString(Strings.repeat("x", 1048572 - 55))));
    LIMITS.checkMutationLimits(doc(nested(20)));
    // An absent document, as in a delete, is accepted without any size or depth check.
    LIMITS.checkMutationLimits(Optional.empty());
    Optional<Entity> tooLarge = doc(Value.createString(Strings.repeat("x", 1048572 - 54)));
    assertThrows(DatastoreException.class, () -> LIMITS.checkMutationLimits(tooLarge));
    // 21 levels of arrays goes one level past the accepted depth of 20.
    assertThrows(DatastoreException.class, () -> LIMITS.checkMutationLimits(doc(nested(21))));
    assertEquals(Duration.ofMinutes(1), LIMITS.maxReadStaleness());
  }
}
