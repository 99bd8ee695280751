package com.google.net.webchannel.server.common;

import com.google.common.net.Uri;
import com.google.net.http.RawRequestHeaders;
import com.google.net.http.RawResponseHeaders;

/** Adjusts the headers of a request and its response before the request is served. */
public interface HttpTransactionFilter {
  void filter(Uri url, RawRequestHeaders requestHeaders, RawResponseHeaders responseHeaders);
}
