package com.google.cloud.datastore.emulator.impl;

import com.google.auto.value.AutoValue;

/** A local Cloud Datastore v1 service; only its request header stands in the project. */
public abstract class CloudDatastoreV1 {

  /** What a request says beyond its message: the app it addresses. */
  @AutoValue
  abstract static class RequestHeader {
    abstract String appId();
  }
}
