package com.google.cloud.datastore.emulator.firestore;

import io.grpc.Context;
import io.grpc.Metadata;

import javax.annotation.concurrent.Immutable;

/**
 * Common definitions of gRPC {@link Context.Key} and {@link Metadata.Key} values used by the Cloud
 * Firestore emulator.
 */
@Immutable
public enum FirestoreEmulatorMetadataKeys {

  /**
   * Each constant's name is used both as the gRPC Context key name and as the ASCII metadata
   * header name.
   */
  AUTHORIZATION("Authorization"),
  DATABASE_REF("google-cloud-resource-prefix");

  private final Context.Key<String> context;
  private final Metadata.Key<String> metadata;

  FirestoreEmulatorMetadataKeys(String keyName) {
    // Context keys compare by identity, so every reader must use this one instance rather than
    // creating a new key with the same name.
    context = Context.key(keyName);
    metadata = Metadata.Key.of(keyName, Metadata.ASCII_STRING_MARSHALLER);
  }

  public Context.Key<String> contextKey() {
    return context;
  }

  public Metadata.Key<String> metadataKey() {
    return metadata;
  }
}
