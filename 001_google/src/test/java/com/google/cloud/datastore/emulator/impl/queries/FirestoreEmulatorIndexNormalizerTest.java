/*
 * Checks that normalizing a Firestore-semantics index on kind "c" with a parent ancestor drops a
 * repeated property and a trailing key property whose direction matches the one before it. The
 * test also shows that a single remaining property is not counted as user-defined, while two are.
 */
package com.google.cloud.datastore.emulator.impl.queries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.cloud.datastore.core.rep.Direction;
import com.google.cloud.datastore.core.rep.IndexDef;
import com.google.cloud.datastore.core.rep.IndexDef.PropertyDef;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.Query;
import com.google.common.collect.ImmutableList;
import org.junit.jupiter.api.Test;

class FirestoreEmulatorIndexNormalizerTest {

  /**
   * Both definitions are ORDERED; A is ascending on "a" and B is descending on "b".
   */
  private static final PropertyDef A = def(PropertyPath.createFromAmbiguousPathString("a"), true);
  private static final PropertyDef B = def(PropertyPath.createFromAmbiguousPathString("b"), false);

  private static PropertyDef def(PropertyPath path, boolean ascending) {
    return PropertyDef.create(
        path, PropertyDef.Mode.ORDERED, ascending ? Direction.ASCENDING : Direction.DESCENDING);
  }

  private static IndexDef normalize(PropertyDef... defs) {
    return FirestoreEmulatorIndexNormalizer.normalize(
        IndexDef.builder()
            .semantics(Query.Semantics.FIRESTORE)
            .kind("c")
            .indexAncestor(IndexDef.IndexAncestor.PARENT)
            .propertyDefs(ImmutableList.copyOf(defs))
            .build());
  }

  @Test
  void repeatsAndAnImplicitTrailingNameAreDropped() {
    // For A, A and an ascending key, the repeat is dropped. The key matches A's ascending
    // direction and is dropped too. Only A is left, which is not user-defined.
    assertFalse(normalize(A, A, def(PropertyPath.KEY, true)).isUserDefined());
    // Here B and the key are both descending, so the key is dropped and [A, B] remains.
    IndexDef composite = normalize(A, B, def(PropertyPath.KEY, false));
    assertTrue(composite.isUserDefined());
    assertEquals(ImmutableList.of(A, B), composite.propertyDefs());
    // The descending key follows an ascending A, so it is not implicit and is kept, leaving 2
    // definitions.
    assertEquals(2, normalize(A, def(PropertyPath.KEY, false)).propertyDefs().size());
  }
}
