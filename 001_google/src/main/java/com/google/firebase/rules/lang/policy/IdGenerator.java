/*
 * Hands out long ids for CEL expression nodes, one for each getId call. Both implementations count
 * up from 1, so 0 is never returned. The metadata-gathering one also records, for each file name,
 * the character offset of each id's source position. toMetadata then turns these into one
 * SourceInfo per file, with line offsets computed from that file's content.
 */
package com.google.firebase.rules.lang.policy;

import com.google.api.expr.SourceInfo;
import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.Metadata;
import com.google.firebase.rules.v1.File;
import com.google.firebase.rules.v1.SourcePosition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IdGenerator {
  long getId(SourcePosition sourcePosition);

  /** Unique identifier generator to make CEL expressions valid. */
  public static class SimpleIdGenerator implements IdGenerator {
    private long id;

    public SimpleIdGenerator() {
      // Reserve ID 0.
      id = 1;
    }

    @Override
    public long getId(SourcePosition sourcePosition) {
      // Post-increment returns 1, 2, 3 and so on, and the source position is ignored.
      return id++;
    }
  }

  /** Unique identifier generator that preserves metadata. */
  public static class MetadataGatheringIdGenerator implements IdGenerator {
    private ImmutableList<File> files;
    private long id;
    /**
     * File name → (id → character offset at which that id's source position starts).
     */
    private Map<String, Map<Long, Integer>> offsets;
    private Map<String, String> fileSources;

    public MetadataGatheringIdGenerator(ImmutableList<File> files) {
      this.id = 1;
      this.offsets = new HashMap<>();
      this.fileSources = new HashMap<>();
      this.files = files;
      for (File file : files) {
        fileSources.put(file.getName(), file.getContent());
      }
    }

    @Override
    public long getId(SourcePosition sourcePosition) {
      long id = this.id++;
      // Save all data by File
      String filename = files.get(sourcePosition.getFileIndex()).getName();
      Map<Long, Integer> fileOffsets = offsets.computeIfAbsent(filename, k -> new HashMap<>());
      fileOffsets.put(id, sourcePosition.getCurrentOffset());
      return id;
    }

    public Metadata toMetadata() {
      Metadata.Builder metadata = Metadata.newBuilder();
      // Only files that received at least one id appear in the metadata. Their line offsets are
      // computed from the content stored under the same file name, and the syntax version is set
      // to "rules2".
      offsets.forEach((filename, idPositions) -> {
        List<Integer> fileOffsets =
            FileLineUtils.calculateLineOffsets(fileSources.get(filename));
        SourceInfo sourceInfo =
            SourceInfo.newBuilder()
                .setSyntaxVersion("rules2")
                .addAllLineOffsets(fileOffsets)
                .putAllPositions(idPositions)
                .build();
        metadata.putSourceInfoMap(filename, sourceInfo);
      });
      return metadata.build();
    }
  }

}
