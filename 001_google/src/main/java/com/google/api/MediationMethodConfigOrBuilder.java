/*
 * Read-only view of a message with an enabled flag, a message type URL and two repeated string
 * lists, shared by the message and its builder.
 */
package com.google.api;

public abstract interface MediationMethodConfigOrBuilder
    extends com.google.protobuf.MessageOrBuilder {

  public abstract boolean getEnabled();

  public abstract java.lang.String getMessageTypeUrl();
  /**
   * The Bytes getters return the same element as their String counterparts, in encoded form.
   */
  public abstract com.google.protobuf.ByteString getMessageTypeUrlBytes();

  public abstract java.util.List<java.lang.String> getRequestedContextsList();
  public abstract int getRequestedContextsCount();
  /**
   * Index is zero-based within the requested list.
   */
  public abstract java.lang.String getRequestedContexts(int index);
  public abstract com.google.protobuf.ByteString getRequestedContextsBytes(int index);

  public abstract java.util.List<java.lang.String> getProvidedContextsList();
  public abstract int getProvidedContextsCount();
  public abstract java.lang.String getProvidedContexts(int index);
  public abstract com.google.protobuf.ByteString getProvidedContextsBytes(int index);
}
