package com.google.cloud.datastore.emulator.impl;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

/** A local datastore; only its request context stands in the project. */
public abstract class LocalDatastore {

  /** The service a request came through, and the transaction it runs in, if any. */
  @AutoValue
  public abstract static class RequestContext {

    /** The APIs a local datastore serves. */
    public enum RpcService {
      DATASTORE_V3,
      CLOUD_DATASTORE_V1
    }

    public abstract RpcService rpcService();

    @Nullable
    public abstract Long transactionHandle();

    /** A builder of {@link RequestContext}. */
    @AutoValue.Builder
    public abstract static class Builder {
      public abstract Builder setRpcService(RpcService rpcService);

      public abstract Builder setTransactionHandle(Long transactionHandle);

      public abstract RequestContext build();
    }
  }
}
