/*
 * Writes entities, grouped by entity set, as an export folder, and reads such a folder back with a
 * filter on kind. On export, each set gets a subfolder; its entities go to one log file through
 * LevelDBLogWriterChannel, and then its spec goes to its own metadata file. The overall metadata,
 * which points to every set's metadata file, is written last, after all sets. On import, the one
 * overall metadata file is found, and for each pointer every output-* file beside the pointed file
 * is read in name order through LevelDBLogReaderChannel. updateAppId stands apart and rewrites the
 * app id of a single entity.
 */
package com.google.cloud.datastore.emulator.impl;

import com.google.apphosting.client.adminjobsv3.EntitySetSpec;
import com.google.apphosting.client.adminjobsv3.OverallExportMetadata;
import com.google.apphosting.client.adminjobsv3.SingleExportMetadataPointer;
import com.google.common.base.Ascii;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Iterables;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Writes exports of entities and reads them back. An export is a folder {@code <root>/<name>}
 * holding {@code <name>.overall_export_metadata}, an {@link OverallExportMetadata} with a pointer
 * per entity set to the set's {@code .export_metadata} file (the set's {@link EntitySetSpec}).
 * Beside that file, {@code output-0} holds the set's entities, one record each in the LevelDB log
 * format.
 */
public final class ExportImportUtil {

  private static final String OVERALL_METADATA_SUFFIX = ".overall_export_metadata";
  private static final String OUTPUT_PREFIX = "output-";

  private ExportImportUtil() {}

  public static void exportEntities(
      File root,
      String name,
      ImmutableMultimap<EntitySetSpec, OnestoreEntity.EntityProto> entities)
      throws IOException {
    // createDirectories does not fail when the folder already exists; the files of the same names
    // are then overwritten.
    Path export = Files.createDirectories(root.toPath().resolve(name));
    OverallExportMetadata.Builder overall = OverallExportMetadata.newBuilder();
    for (Map.Entry<EntitySetSpec, Collection<OnestoreEntity.EntityProto>> set :
        entities.asMap().entrySet()) {
      EntitySetSpec spec = set.getKey();
      // The suffix is the number of pointers added so far, so the first set ends in _0 and the
      // second in _1, and two specs that print alike still get separate folders.
      String setName =
          Ascii.toLowerCase(spec.getNamespaceType() + "_" + spec.getKindType())
              + "_" + overall.getExportPointersCount();
      Path setFolder = Files.createDirectories(export.resolve(setName));
      // Counts only the bytes of the serialized entities, not the log's headers or block padding.
      long bytes = 0;
      // Each set is written to output-0 alone, although the reader accepts any number of output-*
      // files.
      try (FileChannel output = FileChannel.open(setFolder.resolve(OUTPUT_PREFIX + 0),
          StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING,
          StandardOpenOption.WRITE)) {
        LevelDBLogWriterChannel writer = new LevelDBLogWriterChannel(output);
        for (OnestoreEntity.EntityProto entity : set.getValue()) {
          byte[] record = entity.toByteArray();
          writer.write(ByteBuffer.wrap(record));
          bytes += record.length;
        }
      }
      // The path is relative to the export folder, for example x_0/x_0.export_metadata, and is
      // stored in the pointer; fetchEntities takes its parent folder to find the outputs.
      String metadataFile = setName + "/" + setName + ".export_metadata";
      Files.write(export.resolve(metadataFile), spec.toByteArray());
      overall.addExportPointers(
          SingleExportMetadataPointer.newBuilder()
              .setEntitySetSpec(spec)
              .setExportMetadataFile(metadataFile)
              .setNumEntities(set.getValue().size())
              .setNumBytes(bytes));
    }
    Files.write(export.resolve(name + OVERALL_METADATA_SUFFIX), overall.build().toByteArray());
  }

  /**
   * Reads the entities of the export in folder {@code export}.
   *
   * @param kinds the kinds to read; empty for all
   */
  public static ImmutableList<OnestoreEntity.EntityProto> fetchEntities(
      File export, ImmutableList<String> kinds) throws IOException {
    // listFiles gives null when the path is not a readable folder; that case, no match and more
    // than one match all throw.
    File[] metadata = export.listFiles((dir, file) -> file.endsWith(OVERALL_METADATA_SUFFIX));
    if (metadata == null || metadata.length != 1) {
      throw new IOException("no single *" + OVERALL_METADATA_SUFFIX + " file in " + export);
    }
    OverallExportMetadata overall =
        OverallExportMetadata.parseFrom(Files.readAllBytes(metadata[0].toPath()));
    ImmutableList.Builder<OnestoreEntity.EntityProto> entities = ImmutableList.builder();
    for (SingleExportMetadataPointer pointer : overall.getExportPointersList()) {
      // Only a failed listing throws: a set folder that holds no output-* file gives an empty
      // array and adds no entities.
      File[] outputs = new File(export, pointer.getExportMetadataFile()).getParentFile()
          .listFiles((dir, file) -> file.startsWith(OUTPUT_PREFIX));
      if (outputs == null) {
        throw new IOException("missing " + pointer.getExportMetadataFile() + " in " + export);
      }
      // The sort is lexicographic on the path, so output-10 is read before output-2.
      Arrays.sort(outputs);
      for (File output : outputs) {
        try (FileChannel input = FileChannel.open(output.toPath())) {
          LevelDBLogReaderChannel reader = new LevelDBLogReaderChannel(input);
          // read returns null at the end of the log and throws on a corrupt one.
          for (ByteBuffer record = reader.read(); record != null; record = reader.read()) {
            OnestoreEntity.EntityProto entity = OnestoreEntity.EntityProto.parseFrom(record);
            List<OnestoreEntity.Path.Element> path = entity.getKey().getPath().getElementList();
            // Only the last path element's type is checked, which is the entity's own kind and not
            // an ancestor's; an empty list keeps every entity.
            if (kinds.isEmpty() || kinds.contains(Iterables.getLast(path).getType())) {
              entities.add(entity);
            }
          }
        }
      }
    }
    return entities.build();
  }

  /**
   * Moves an entity to another app: its key, and the references it holds to entities of its own
   * app.
   */
  public static OnestoreEntity.EntityProto updateAppId(
      OnestoreEntity.EntityProto entity, String appId) {
    // Moving an entity from app a to app c sets its key to c and turns references to a into
    // references to c, in both properties and raw properties; a reference to app b stays as it
    // was.
    String oldAppId = entity.getKey().getApp();
    OnestoreEntity.EntityProto.Builder builder = entity.toBuilder();
    builder.getKeyBuilder().setApp(appId);
    for (OnestoreEntity.Property.Builder property :
        Iterables.concat(builder.getPropertyBuilderList(), builder.getRawPropertyBuilderList())) {
      OnestoreEntity.PropertyValue value = property.getValue();
      if (value.hasReferenceValue() && value.getReferenceValue().getApp().equals(oldAppId)) {
        property.getValueBuilder().getReferenceValueBuilder().setApp(appId);
      }
    }
    return builder.build();
  }
}
