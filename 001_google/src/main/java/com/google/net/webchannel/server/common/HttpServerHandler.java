package com.google.net.webchannel.server.common;

import com.google.net.http.HttpTransaction;
import com.google.net.http.HttpTransactionException;

/** Serves the HTTP requests of a WebChannel server. */
public abstract class HttpServerHandler {

  /** Takes a new request, as soon as its headers have arrived. */
  public abstract void doTransaction(HttpTransaction transaction) throws HttpTransactionException;

  /** Forgets all channels. */
  public abstract void shutdown();
}
