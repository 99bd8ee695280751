package com.google.cloud.datastore.emulator.impl.queries;

import com.google.cloud.datastore.core.rep.IndexDef;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns the index a query plan scanned into the index a user would define for it. A field stands
 * once, at its first place (an equality field that is also ordered by keeps the equality's place),
 * and a trailing {@code __name__} that runs in the direction of the field before it is left out,
 * since every index ends with it implicitly. What is left of a single field, or of none, is an
 * automatic index, which {@link IndexDef#isUserDefined()} tells apart.
 */
public final class FirestoreEmulatorIndexNormalizer {

  private FirestoreEmulatorIndexNormalizer() {}

  public static IndexDef normalize(IndexDef index) {
    List<IndexDef.PropertyDef> defs = new ArrayList<>();
    Set<PropertyPath> paths = new HashSet<>();
    for (IndexDef.PropertyDef def : index.propertyDefs()) {
      if (paths.add(def.path())) {
        defs.add(def);
      }
    }
    int last = defs.size() - 1;
    if (last >= 0
        && defs.get(last).path().isKey()
        && (last == 0 || defs.get(last - 1).direction() == defs.get(last).direction())) {
      defs.remove(last);
    }
    return IndexDef.builder()
        .semantics(index.semantics())
        .kind(index.kind())
        .indexAncestor(index.indexAncestor())
        .propertyDefs(ImmutableList.copyOf(defs))
        .build();
  }
}
