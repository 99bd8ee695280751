/*
 * Bundles an emulator's clock with its Firestore v1 router, both taken from one config, so API
 * adapters reach the router through one value.
 */
package com.google.cloud.datastore.emulator.firestore;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.emulator.impl.CloudFirestoreV1Router;
import com.google.cloud.datastore.emulator.impl.FirestoreEmulatorConfig;
import com.google.common.time.TimeSource;

/** An emulator: its clock and the router of its Firestore v1 requests. */
@AutoValue
public abstract class FirestoreEmulator {
  public abstract TimeSource timeSource();

  public abstract CloudFirestoreV1Router firestoreV1Router();

  public static FirestoreEmulator fromConfig(FirestoreEmulatorConfig config) {
    // The clock comes from the config as is, while each call builds a new router.
    return new AutoValue_FirestoreEmulator(config.timeSource(), new CloudFirestoreV1Router(config));
  }
}
