/*
 * Exercises the write-side rules of the rep layer. Property masks choose which stored values
 * survive a write, and server transforms run one after another on an entity. Several mutations of
 * one key collapse into one, and a base version is checked against the stored version. The helpers
 * path, array and lng only shorten the building of PropertyPath and Value objects. transform pairs
 * a path with a function from the old value to a result.
 */
package com.google.cloud.datastore.core.rep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.cloud.datastore.core.order.FirestoreValueOrder;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.Timestamp;
import com.google.storage.onestore.v3.OnestoreEntity;
import java.util.function.Function;
import org.junit.jupiter.api.Test;

class MutationTest {

  /**
   * Single-element ref used by every Entity in this class; its DatabaseRef has empty first and
   * last arguments.
   */
  private static final EntityRef REF =
      EntityRef.create(
          PartitionRef.create(DatabaseRef.createForProject("", "p", "")),
          EntityRef.PathElement.createWithName("C", "d"));
  /**
   * Firestore value ordering, used by maximum, minimum and the array transforms to compare and
   * match values across number types.
   */
  private static final ValueOrder ORDER = FirestoreValueOrder.INSTANCE;

  private static PropertyPath path(String path) {
    return PropertyPath.createFromAmbiguousPathString(path);
  }

  private static Value array(Value... values) {
    return Value.createArray(ImmutableList.copyOf(values));
  }

  private static Value lng(long x) {
    return Value.createLong(x);
  }

  @Test
  void maskedWriteSetsOnlyTheMaskedProperties() {
    Entity stored =
        Entity.create(
            REF,
            ImmutableMap.of(
                "a", lng(1), "b", Value.createMap(ImmutableMap.of("c", lng(2), "d", lng(3)))));
    Entity written = Entity.create(REF, ImmutableMap.of("b", Value.createMap(ImmutableMap.of())));
    PropertyName b = PropertyName.create("b");
    // Mask for the nested map under "b" that covers only its member "c".
    PropertyMask bc =
        new PropertyMask(ImmutableMap.of(PropertyName.create("c"), PropertyMask.FULL));
    // Covers all of "a" and, under "b", only "b.c".
    PropertyMask mask =
        new PropertyMask(ImmutableMap.of(PropertyName.create("a"), PropertyMask.FULL, b, bc));
    // Masked paths take their value from the written entity and the rest from the stored one. "a"
    // and "b.c" are absent in written, so they end up unset, while "b.d" = 3 carries over from
    // stored.
    Entity result = mask.maskInto(written, stored);
    assertNull(result.get(path("a")));
    assertNull(result.get(path("b.c")));
    assertEquals(lng(3), result.get(path("b.d")));
    // mask alone keeps only the masked paths of stored: "a"=1, and "b" cut down to {"c":2} with
    // "b.d" dropped.
    assertEquals(
        ImmutableMap.of("a", lng(1), "b", Value.createMap(ImmutableMap.of("c", lng(2)))),
        mask.mask(stored).propertyMap());
    // The FULL mask takes everything from the written entity, so the stored entity has no effect.
    assertEquals(written, PropertyMask.FULL.maskInto(written, stored));
  }

  @Test
  void serverTransformsApplyInOrderAndReportTheirResults() {
    // Fixed timestamp, so the set-to-constant result can be compared exactly.
    Timestamp now = Timestamp.newBuilder().setSeconds(100).build();
    Entity entity =
        Entity.create(
            REF,
            ImmutableMap.of(
                "n", lng(Long.MAX_VALUE), "x", lng(5), "y", Value.createDouble(5.0),
                "arr", array(lng(1), lng(2), lng(1))));
    // Seven transforms, two of them on "arr" in sequence; the second sees the output of the first.
    EntityTransformation transformation =
        EntityTransformation.create(
            ImmutableList.of(
                transform("n", TransformationFunctions.increment(lng(1))),
                transform("m", TransformationFunctions.increment(Value.createDouble(1.5))),
                transform("x", TransformationFunctions.maximum(ORDER, Value.createDouble(5.0))),
                transform("y", TransformationFunctions.minimum(ORDER, lng(3))),
                transform("t", TransformationFunctions.setToConstant(Value.createTimestamp(now))),
                transform(
                    "arr",
                    TransformationFunctions.appendMissingElements(
                        ORDER, array(Value.createDouble(2.0), lng(3), lng(3)))),
                transform(
                    "arr", TransformationFunctions.removeAllFromArray(ORDER, array(lng(1))))));
    EntityTransformation.TransformationResult result = transformation.transform(entity);
    Entity transformed = result.transformedEntity();
    // Incrementing Long.MAX_VALUE by 1 stays at Long.MAX_VALUE instead of wrapping to a negative
    // number.
    assertEquals(lng(Long.MAX_VALUE), transformed.get(path("n")));
    // "m" is missing, so the increment by 1.5 starts from nothing and yields the operand 1.5.
    assertEquals(Value.createDouble(1.5), transformed.get(path("m")));
    // The maximum of stored long 5 and operand double 5.0 keeps the stored long 5, since the two
    // compare equal.
    assertEquals(lng(5), transformed.get(path("x")));
    // The minimum of stored double 5.0 and operand long 3 is long 3.
    assertEquals(lng(3), transformed.get(path("y")));
    assertEquals(Value.createTimestamp(now), transformed.get(path("t")));
    // Trace: appending [2.0,3,3] to [1,2,1] skips 2.0 because it matches 2, and adds 3 once,
    // giving [1,2,1,3]. Removing all 1s then leaves [2,3].
    assertEquals(array(lng(2), lng(3)), transformed.get(path("arr")));
    // transformedValues has one entry per transform, in order; both array transforms report
    // Value.NULL instead of the new array.
    assertEquals(
        ImmutableList.of(
            lng(Long.MAX_VALUE), Value.createDouble(1.5), lng(5), lng(3),
            Value.createTimestamp(now), Value.NULL, Value.NULL),
        result.transformedValues());
  }

  @Test
  void extremesOfNaNAreNaN() {
    Value nan = Value.createDouble(Double.NaN);
    // Stored value NaN with maximum operand 1 stays NaN.
    assertTrue(
        TransformationFunctions.maximum(ORDER, lng(1)).apply(nan).newPropertyValue().isNaN());
    // A NaN operand to minimum beats the stored 1.
    assertTrue(
        TransformationFunctions.minimum(ORDER, nan).apply(lng(1)).newPropertyValue().isNaN());
    // A null current value, meaning the property is missing, makes maximum return its operand 4.
    assertEquals(
        lng(4), TransformationFunctions.maximum(ORDER, lng(4)).apply(null).newPropertyValue());
  }

  @Test
  void writesOfOneEntityCollapseInOrder() {
    // Two references in app "p" that differ only in the name of their single "C" element.
    OnestoreEntity.Reference a = new OnestoreEntity.Reference().setApp("p");
    a.getPath().addElement().setType("C").setName("a");
    OnestoreEntity.Reference b = new OnestoreEntity.Reference().setApp("p");
    b.getPath().addElement().setType("C").setName("b");
    Mutation first = Mutation.delete(a).build();
    Mutation second = Mutation.delete(b).build();
    Mutation third = Mutation.builder().op(Mutation.Op.UPSERT).key(a).build();
    // first and third share key a, so they collapse, in the order given, into the mutation at
    // index 0; second stays alone at index 1.
    Write write = WriteHelper.toWriteWithCollapsing(ImmutableList.of(first, second, third)).build();
    assertEquals(2, write.mutations().size());
    assertEquals(ImmutableList.of(first, third), write.mutations().get(0).subMutations());
    assertEquals(ImmutableList.of(second), write.mutations().get(1).subMutations());
    // Each original mutation records the index of the collapsed mutation it went into: 0, 1, 0.
    assertEquals(
        ImmutableList.of(0, 1, 0),
        write.originalMutationInfos().stream()
            .map(OriginalMutationInfo::collapsedMutationIndex)
            .collect(ImmutableList.toImmutableList()));
    // The collapsed mutation for a starts with a delete and reports isDelete, even though it ends
    // with an upsert.
    assertTrue(write.mutations().get(0).isDelete());
    // A mutation built without asking for key allocation has allocateKey false.
    assertFalse(third.allocateKey());
  }

  @Test
  void baseVersionsConflictWithOtherStoredVersions() {
    // Base version 0 requires that no entity is stored when the insert applies.
    Mutation mustBeAbsent = Mutation.builder().op(Mutation.Op.INSERT)
        .key(new OnestoreEntity.Reference()).baseVersion(0L).build();
    // ENTITY_VERSION_NONE, meaning nothing is stored, satisfies base 0. A stored version such as 7
    // conflicts, and clearing the base version removes the check.
    assertFalse(mustBeAbsent.conflictsWith(Entity.ENTITY_VERSION_NONE));
    assertTrue(mustBeAbsent.conflictsWith(7));
    assertFalse(mustBeAbsent.toBuilder().baseVersion(null).build().conflictsWith(7));
  }

  /**
   * Wraps a path string, parsed by splitting at dots, and a transform function into a
   * PropertyTransformation.
   */
  private static EntityTransformation.PropertyTransformation transform(
      String path,
      Function<Value, EntityTransformation.PropertyTransformationResult> function) {
    return EntityTransformation.PropertyTransformation.create(path(path), function);
  }
}
