package com.google.cloud.datastore.emulator.impl.util;

import com.google.cloud.datastore.core.order.FirestoreValueOrder;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.Value;

import java.util.Comparator;

/** Orders of the emulator's rep objects. */
public final class EmulatorComparators {

  /** Document-name order: path element by element, collection id then document id. */
  public static final Comparator<EntityRef> ENTITY_REF_COMPARATOR =
      Comparator.comparing(Value::createEntityRef, FirestoreValueOrder.INSTANCE);

  private EmulatorComparators() {}
}
