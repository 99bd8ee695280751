/*
 * Checks how EntityRef navigates its path and how DatabaseRef names its app. parent() drops the
 * last path element and keeps the partition, and entityGroup() keeps only the first element.
 * Path.isPrefixOf holds in one direction only. Database refs built from a project and from the
 * matching app id compare equal.
 */
package com.google.cloud.datastore.core.rep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import org.junit.jupiter.api.Test;

class EntityRefTest {

  /**
   * Shared partition "ns" in a database whose database id is empty; every ref in the first test
   * lives in it.
   */
  private static final PartitionRef PARTITION =
      PartitionRef.create(DatabaseRef.createForProject("s", "p", ""), "ns");

  @Test
  void parentsAndEntityGroupsDropTrailingElements() {
    // Three elements: one with an id, one with a name, then an incomplete one, which still counts
    // as the last element.
    EntityRef child =
        EntityRef.create(
            PARTITION,
            ImmutableList.of(
                EntityRef.PathElement.createWithId("A", 1),
                EntityRef.PathElement.createWithName("B", "b"),
                EntityRef.PathElement.createIncomplete("C")));
    // parent() drops the incomplete "C", so "B" becomes the last collection id.
    assertEquals("B", child.parent().collectionId());
    assertEquals(
        ImmutableList.of(child.pathElements().get(0)), child.entityGroup().pathElements());
    // Two parent steps reach the ref with only "A", and its partition is unchanged.
    assertEquals(PARTITION, child.parent().parent().partitionRef());
    assertTrue(child.parent().path().isPrefixOf(child.path()));
    assertFalse(child.path().isPrefixOf(child.parent().path()));
    // An empty path has no parent, so parent() throws instead of returning null.
    assertThrows(IllegalStateException.class, () -> EntityRef.createEmpty(PARTITION).parent());
  }

  @Test
  void incompleteElementsArePrefixesOfCompleteOnes() {
    EntityRef.Path incomplete = EntityRef.Path.create(ImmutableList.of(
        EntityRef.PathElement.createIncomplete("A")));
    EntityRef.Path complete = EntityRef.Path.create(ImmutableList.of(
        EntityRef.PathElement.createWithId("A", 5)));
    assertTrue(incomplete.isPrefixOf(complete));
    assertFalse(complete.isPrefixOf(incomplete));
  }

  @Test
  void databaseRefsNameTheirApp() {
    DatabaseRef ref = DatabaseRef.createForProject("s", "p", "db");
    // appId joins the first two arguments with "~", and toString adds "#" and the database id.
    assertEquals("s~p", ref.appId());
    assertEquals("s~p#db", ref.toString());
    assertEquals(ref, DatabaseRef.createForApp("s~p", "db"));
    assertEquals(
        "__metadata-1_p__", ref.withDirectory(DatabaseRef.Directory.replicated(1)).projectId());
  }
}
