package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;
import com.google.storage.onestore.v3.OnestoreEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Builds {@link Write}s from the mutations of a request. */
public final class WriteHelper {

  private WriteHelper() {}

  /**
   * A write of the mutations, those of one entity collapsed into one mutation, at the place of
   * the first, that applies them in order and carries the first one's preconditions. Each
   * mutation's {@link OriginalMutationInfo} tells where it went.
   */
  public static Write.Builder toWriteWithCollapsing(ImmutableList<Mutation> mutations) {
    Map<OnestoreEntity.Reference, Integer> indexes = new HashMap<>();
    List<List<Mutation>> groups = new ArrayList<>();
    ImmutableList.Builder<OriginalMutationInfo> infos = ImmutableList.builder();
    for (Mutation mutation : mutations) {
      int index =
          indexes.computeIfAbsent(
              mutation.key(),
              key -> {
                groups.add(new ArrayList<>());
                return groups.size() - 1;
              });
      groups.get(index).add(mutation);
      EntityTransformation transformation = mutation.transformation();
      infos.add(
          OriginalMutationInfo.create(
              index,
              transformation == null ? 0 : transformation.propertyTransformations().size()));
    }
    ImmutableList.Builder<Mutation> collapsed = ImmutableList.builder();
    for (List<Mutation> group : groups) {
      collapsed.add(
          group.size() == 1
              ? group.get(0)
              : group.get(0).toBuilder().subMutationsInternal(group).build());
    }
    return Write.builder().mutations(collapsed.build()).originalMutationInfos(infos.build());
  }
}
