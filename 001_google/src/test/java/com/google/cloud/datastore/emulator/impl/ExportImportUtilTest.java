/*
 * Exercises entity export and import. exportEntities writes a multimap from entity-set spec to
 * entities into a named directory under a temporary root, and fetchEntities reads that directory
 * back. The tests cover a round trip that includes one large record, a flipped byte in an output
 * file that must make reading fail, and updateAppId. updateAppId moves the key and references into
 * the key's old app to a new app, and leaves references into other apps alone.
 */
package com.google.cloud.datastore.emulator.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.apphosting.client.adminjobsv3.EntitySetSpec;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.protobuf.ByteString;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.EntityProto;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.Path;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.Property;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.PropertyValue;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.PropertyValue.ReferenceValue;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.Reference;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportImportUtilTest {

  /**
   * Selects all kinds in all namespaces. The checksum test shows this spec's files land in
   * "all_namespaces_all_kinds_0".
   */
  private static final EntitySetSpec ALL =
      EntitySetSpec.newBuilder()
          .setKindType(EntitySetSpec.KindType.ALL_KINDS)
          .setNamespaceType(EntitySetSpec.NamespaceType.ALL_NAMESPACES)
          .build();

  /**
   * JUnit gives each test a fresh directory, so exports from different tests never meet.
   */
  @TempDir File root;

  /**
   * Every test entity has its key in app "s~old", a single path element of kind "c" named by the
   * argument, and one property "v" holding the given value.
   */
  private static EntityProto entity(String name, PropertyValue value) {
    return EntityProto.newBuilder()
        .setKey(
            Reference.newBuilder()
                .setApp("s~old")
                .setPath(
                    Path.newBuilder()
                        .addElement(Path.Element.newBuilder().setType("c").setName(name))))
        .addProperty(Property.newBuilder().setName("v").setValue(value))
        .build();
  }

  private static PropertyValue string(String value) {
    // String values are stored as their UTF-8 bytes.
    return PropertyValue.newBuilder().setStringValue(ByteString.copyFromUtf8(value)).build();
  }

  /**
   * Exports the list under the name "e" and reads back the whole "e" directory, so the result
   * holds everything that was exported.
   */
  private ImmutableList<EntityProto> exportAndFetch(ImmutableList<EntityProto> entities)
      throws IOException {
    ExportImportUtil.exportEntities(
        root,
        "e",
        ImmutableMultimap.<EntitySetSpec, EntityProto>builder().putAll(ALL, entities).build());
    return ExportImportUtil.fetchEntities(new File(root, "e"), ImmutableList.of());
  }

  @Test
  void anExportReadsBackWithRecordsAcrossBlocks() throws IOException {
    ImmutableList<EntityProto> entities =
        ImmutableList.of(
            entity("a", string("x")),
            entity("b", string(Strings.repeat("y", 70_000))),
            entity("c", string("z")));
    // The 70,000-character string sits between two tiny values so that, as the test name says, a
    // record crosses blocks. The lists must match element by element, so entity order has to
    // survive the round trip.
    assertEquals(entities, exportAndFetch(entities));
  }

  @Test
  void aChangedByteFailsTheChecksum() throws IOException {
    exportAndFetch(ImmutableList.of(entity("a", string("x"))));
    // The path is built from the export name "e", the spec's directory and the first output file.
    java.nio.file.Path output =
        Paths.get(root.getPath(), "e", "all_namespaces_all_kinds_0", "output-0");
    byte[] bytes = Files.readAllBytes(output);
    // Flipping the lowest bit of the last byte keeps the file length the same. The refusal
    // therefore has to come from the checksum and not from a short file.
    bytes[bytes.length - 1] ^= 1;
    Files.write(output, bytes);
    assertThrows(
        IOException.class,
        () -> ExportImportUtil.fetchEntities(new File(root, "e"), ImmutableList.of()));
  }

  @Test
  void updateAppIdMovesTheKeyAndReferencesWithinTheApp() {
    // This reference points into "s~old", the same app as the entity's key.
    PropertyValue own =
        PropertyValue.newBuilder()
            .setReferenceValue(ReferenceValue.newBuilder().setApp("s~old"))
            .build();
    // Moving to "s~new" rewrites both the key and the same-app reference.
    EntityProto moved = ExportImportUtil.updateAppId(entity("a", own), "s~new");
    assertEquals("s~new", moved.getKey().getApp());
    assertEquals("s~new", moved.getProperty(0).getValue().getReferenceValue().getApp());
    // This reference points into "s~x" instead. Its value must come back unchanged, so only
    // references into the key's old app are moved.
    PropertyValue other =
        own.toBuilder().setReferenceValue(ReferenceValue.newBuilder().setApp("s~x")).build();
    assertEquals(
        other, ExportImportUtil.updateAppId(entity("a", other), "s~new").getProperty(0).getValue());
  }
}
