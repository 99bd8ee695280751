/*
 * Describes the context of one request: a required RPC service value and an optional Long
 * transaction handle. Instances are made only through the nested Builder, whose build throws when
 * no RPC service was set, while the handle may stay null. Equality and hashing treat the handle in
 * a null-aware way and use Long equality, so boxed handles compare by numeric value.
 */
package com.google.cloud.datastore.emulator.impl;

import javax.annotation.Nullable;

final class AutoValue_LocalDatastore_RequestContext extends LocalDatastore.RequestContext {

  private final LocalDatastore.RequestContext.RpcService rpcService;

  @Nullable
  private final Long transactionHandle;

  /**
   * Private, so only Builder.build reaches it, and build has already checked rpcService.
   */
  private AutoValue_LocalDatastore_RequestContext(
      LocalDatastore.RequestContext.RpcService rpcService,
      @Nullable Long transactionHandle) {
    this.rpcService = rpcService;
    this.transactionHandle = transactionHandle;
  }

  @Override
  public LocalDatastore.RequestContext.RpcService rpcService() {
    return rpcService;
  }

  @Nullable
  @Override
  public Long transactionHandle() {
    return transactionHandle;
  }

  @Override
  public String toString() {
    String rpcServiceText = String.valueOf(rpcService);
    String transactionHandleText = String.valueOf(transactionHandle);
    // 47 counts "RequestContext{rpcService=" (26), ", transactionHandle=" (20) and "}".
    int length = 47 + String.valueOf(rpcServiceText).length() + String.valueOf(transactionHandleText).length();
    return new StringBuilder(length)
        .append("RequestContext{rpcService=").append(rpcServiceText)
        .append(", transactionHandle=").append(transactionHandleText).append("}")
        .toString();
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LocalDatastore.RequestContext) {
      LocalDatastore.RequestContext that = (LocalDatastore.RequestContext) o;
      return this.rpcService.equals(that.rpcService())
          && (this.transactionHandle == null ? that.transactionHandle() == null : this.transactionHandle.equals(that.transactionHandle()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= rpcService.hashCode();
    h$ *= 1000003;
    // A null handle contributes 0; a non-null handle uses Long.hashCode.
    h$ ^= (transactionHandle == null) ? 0 : transactionHandle.hashCode();
    return h$;
  }

  /**
   * Setters return the builder for chaining, and a later call replaces an earlier value.
   */
  static final class Builder extends LocalDatastore.RequestContext.Builder {
    private LocalDatastore.RequestContext.RpcService rpcService;
    private Long transactionHandle;
    @Override
    public LocalDatastore.RequestContext.Builder setRpcService(LocalDatastore.RequestContext.RpcService rpcService) {
      if (rpcService == null) {
        throw new NullPointerException("Null rpcService");
      }
      this.rpcService = rpcService;
      return this;
    }
    /**
     * Accepts null, which leaves the context without a transaction handle or clears one set
     * earlier.
     */
    @Override
    public LocalDatastore.RequestContext.Builder setTransactionHandle(Long transactionHandle) {
      this.transactionHandle = transactionHandle;
      return this;
    }
    @Override
    public LocalDatastore.RequestContext build() {
      // rpcService is the only required property, so the missing list is always " rpcService" and
      // the message reads "Missing required properties: rpcService".
      if (this.rpcService == null) {
        String missing = " rpcService";
        String missingText = String.valueOf(missing);
        throw new IllegalStateException(missingText.length() != 0 ? "Missing required properties:".concat(missingText) : new String("Missing required properties:"));
      }
      return new AutoValue_LocalDatastore_RequestContext(
          this.rpcService,
          this.transactionHandle);
    }
  }

}
