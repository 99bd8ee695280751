/*
 * Checks ProjectIds on app ids of the form partition~project: parsing them, converting to project
 * ids and back, reading the replica number from metadata app ids, and rejecting malformed ones.
 */
package com.google.cloud.datastore.core.names;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ProjectIdsTest {

  @Test
  void appIdsConvertToProjectIdsAndBack() {
    // "s~my-app" splits at the tilde into partition "s" and project "my-app"; a plain app id has
    // null metadata. An empty partition gives back the bare project id.
    ProjectIds.ParsedAppId parsed = ProjectIds.parseAppId("s~my-app");
    assertEquals("s", parsed.partitionId());
    assertEquals("my-app", parsed.projectId());
    assertNull(parsed.metadata());
    assertEquals("s~my-app", ProjectIds.projectIdToApp("s", ProjectIds.appToProjectId("s~my-app")));
    assertEquals("my-app", ProjectIds.projectIdToApp("", "my-app"));
  }

  @Test
  void metadataAppIdsCarryTheirReplica() {
    // In "s~__metadata-12_proj__" the replica 12 becomes the metadata and "proj" becomes the
    // project id.
    ProjectIds.ParsedAppId parsed = ProjectIds.parseAppId("s~__metadata-12_proj__");
    assertEquals(12, parsed.metadata());
    assertEquals("proj", parsed.projectId());
  }

  @Test
  void malformedAppIdsAreRejected() {
    // Refused: an empty id, an empty project, an empty partition, an upper-case partition and a
    // non-numeric metadata replica. cluster still returns "" for the empty-partition id.
    assertFalse(ProjectIds.isValidAppId(""));
    assertFalse(ProjectIds.isValidAppId("a~"));
    assertFalse(ProjectIds.isValidAppId("~my-app"));
    assertFalse(ProjectIds.isValidAppId("S~my-app"));
    assertFalse(ProjectIds.isValidAppId("s~__metadata-x_proj__"));
    assertEquals("", ProjectIds.cluster("~my-app"));
  }
}
