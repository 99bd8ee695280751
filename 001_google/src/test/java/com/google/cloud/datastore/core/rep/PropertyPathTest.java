/*
 * Covers how PropertyPath is parsed, looked up, printed and ordered. Dot strings split at every
 * dot into member segments. Lookups walk maps by member and arrays by index. The GoogleSQL
 * converter quotes names that are not plain identifiers.
 */
package com.google.cloud.datastore.core.rep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.cloud.datastore.core.rep.converter.GoogleSqlPropertyPathFromRepConverter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import org.junit.jupiter.api.Test;

class PropertyPathTest {

  @Test
  void ambiguousStringsSplitAtEveryDot() {
    // Three segments: memberName is the head segment and next() is the rest of the path.
    PropertyPath path = PropertyPath.createFromAmbiguousPathString("a.b.c");
    assertEquals("a", path.memberName());
    assertEquals("b", path.next().memberName());
    assertEquals("a.b", path.dropLastPathSegment().asStringLossy());
    assertEquals("a.b.c", path.asPropertyNameWithDelimiterAmbiguity().string());
    // A one-segment path has nothing left after dropping its last segment, so null is returned.
    assertNull(PropertyPath.createFromAmbiguousPathString("a").dropLastPathSegment());
    assertTrue(PropertyPath.createFromAmbiguousPathString("__key__").isKey());
  }

  @Test
  void valuesAreFoundThroughMapsAndArrays() {
    Value leaf = Value.createLong(7);
    Value entityValue =
        Value.createMap(
            ImmutableMap.of("a", Value.createArray(ImmutableList.of(Value.NULL, leaf))));
    // Member "a" selects the map entry, then index 1 selects the second array element.
    PropertyPath path =
        PropertyPath.create(
            ImmutableList.of(
                PropertyPathSegment.Member.create(PropertyName.create("a")),
                PropertyPathSegment.Index.create(1)));
    assertEquals(leaf, path.getFrom(entityValue.asMap()));
    // The lossy form writes an index as a "[n]" segment joined by dots, so it cannot be parsed
    // back unambiguously.
    assertEquals("a.[1]", path.asStringLossy());
    // "a" holds an array, not a map, so member "b" finds nothing and the lookup yields null.
    assertNull(PropertyPath.createFromAmbiguousPathString("a.b").getFrom(entityValue.asMap()));
    // An index segment has no property-name form, so the conversion throws.
    assertThrows(IllegalStateException.class, path::asPropertyNameWithDelimiterAmbiguity);
  }

  @Test
  void googleSqlQuotesNamesThatAreNotIdentifiers() {
    PropertyPath path =
        PropertyPath.create(
            ImmutableList.of(
                PropertyPathSegment.Member.create(PropertyName.create("a_1")),
                PropertyPathSegment.Member.create(PropertyName.create("b.c`d\\"))));
    // "a_1" is a valid identifier and stays bare. "b.c`d\" is wrapped in backticks, with its
    // backtick and its backslash each escaped by a backslash.
    assertEquals(
        "a_1.`b.c\\`d\\\\`",
        GoogleSqlPropertyPathFromRepConverter.NAME_INSTANCE.convertPropertyPath(path));
  }

  @Test
  void pathsOrderSegmentBySegment() {
    PropertyPath a = PropertyPath.createFromAmbiguousPathString("a");
    PropertyPath ab = PropertyPath.createFromAmbiguousPathString("a.b");
    PropertyPath b = PropertyPath.createFromAmbiguousPathString("b");
    // Order is segment by segment: "a" is a prefix of "a.b" and sorts first, and "a.b" sorts
    // before "b" on its first segment.
    assertTrue(a.compareTo(ab) < 0);
    assertTrue(ab.compareTo(b) < 0);
    assertEquals(0, ab.compareTo(PropertyPath.createFromAmbiguousPathString("a.b")));
  }
}
