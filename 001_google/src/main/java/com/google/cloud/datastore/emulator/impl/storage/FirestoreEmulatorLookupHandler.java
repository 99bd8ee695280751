/*
 * Answers entity lookups for the rules authorizer. It reads rows through a LocalEntityStore
 * ReadView and converts each one with FirestoreEmulatorConverters. Both exists and lookup funnel
 * into batchLookup with a one-key set, so every read shares the same view and the same conversion.
 */
package com.google.cloud.datastore.emulator.impl.storage;

import static com.google.common.collect.ImmutableList.toImmutableList;
import static com.google.common.collect.Iterables.getOnlyElement;

import com.google.cloud.datastore.core.auth.rules.RulesAuthorizer.LookupHandler;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.cloud.datastore.emulator.impl.storage.LocalEntityStore.ReadView;
import com.google.cloud.datastore.emulator.impl.util.EntityReadResult;
import com.google.cloud.datastore.emulator.impl.util.FirestoreEmulatorConverters;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Map;

public class FirestoreEmulatorLookupHandler implements LookupHandler {

  private final FirestoreEmulatorConverters converters;
  private final ReadView readView;

  public FirestoreEmulatorLookupHandler(
      FirestoreEmulatorConverters converters,
      ReadView readView) {
    this.converters = converters;
    this.readView = readView;
  }

  @Override
  public ReadResult exists(EntityRef key) {
    return lookup(key);
  }

  @Override
  public ReadResult lookup(EntityRef key) {
    // getOnlyElement throws unless exactly one result comes back. A one-key set yields one result
    // because batchLookup maps each input key.
    return getOnlyElement(batchLookup(ImmutableSet.of(key)));
  }

  public ImmutableList<ReadResult> batchLookup(ImmutableSet<EntityRef> keys) {
    // Results follow the iteration order of the input set. A key missing from the returned map
    // passes null to rowToReadResult.
    Map<EntityRef, EntityReadResult> rows = readView.get(ImmutableSet.copyOf(keys));
    return keys.stream()
        .map(k -> converters.rowToReadResult(rows.get(k)))
        .collect(toImmutableList());
  }
}
