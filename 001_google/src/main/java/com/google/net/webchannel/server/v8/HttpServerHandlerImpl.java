package com.google.net.webchannel.server.v8;

import com.google.common.base.Preconditions;
import com.google.common.base.Randoms;
import com.google.common.collect.Maps;
import com.google.common.flogger.GoogleLogger;
import com.google.common.io.BaseEncoding;
import com.google.net.http.HttpTransaction;
import com.google.net.http.HttpTransactionException;
import com.google.net.http.HttpTransactionHandler;
import com.google.net.http.RawRequestHeaders;
import com.google.net.http.RawResponseHeaders;
import com.google.net.webchannel.server.WebChannelServerSupport;
import com.google.net.webchannel.server.common.ChannelInternalSupport;
import com.google.net.webchannel.server.common.CorsFilter;
import com.google.net.webchannel.server.common.HttpServerHandler;
import com.google.net.webchannel.server.common.HttpTransactionFilter;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * WebChannel communication between the WebChannel client and the server is in a sequence
 * of HTTP requests from the client. The first request from the client to the server is
 * to open a channel which is referred to as handshake. Later requests carry the session
 * ID (SID) of their channel; requests with an unknown SID are rejected with a 400 response.
 */
public class HttpServerHandlerImpl extends HttpServerHandler {
    /**
     * Each handler instance holds its own filter and channel table; the table is a plain HashMap,
     * so it relies on its callers for any ordering or thread confinement.
     */
    private final HttpTransactionFilter corsFilter = new CorsFilter();
    private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();
    private final ChannelInternalSupport support = new ChannelInternalSupport();
    /**
     * Maps each generated session ID to its channel; entries are added on handshake and dropped by
     * removeChannel or shutdown.
     */
    private final Map<String /* sessionId */, WebChannelImpl> openChannels = Maps.newHashMap();
    private final WebChannelServerSupport.ServerHandler webChannelServerHandler;

    public HttpServerHandlerImpl(WebChannelServerSupport.ServerHandler webChannelServerHandler) {
        Preconditions.checkNotNull(webChannelServerHandler);
        this.webChannelServerHandler = webChannelServerHandler;
    }

    @Override
    public void doTransaction(HttpTransaction newTransaction) throws HttpTransactionException {
      RawResponseHeaders responseHeaders = new RawResponseHeaders();
      RawRequestHeaders requestHeaders = newTransaction.getInitialRequestHeaders();
      // Parsing comes first because both the CORS filter and the handshake check depend on the
      // parsed URL and query parameters.
      ParsedRequest parsedRequest = ParsedRequest.parseFrom(newTransaction);
      
      // CORS filter
      corsFilter.filter(parsedRequest.getUrl(), requestHeaders, responseHeaders);
      
      WebChannelImpl channel;
      if (parsedRequest.isHandshake()) {
          // Handshake request
          String sessionId = generateSessionId();
          channel = new WebChannelImpl(support, this, sessionId, requestHeaders);
          // The channel is registered before doChannel runs, so requests that arrive during or
          // after that call can already find it by SID.
          openChannels.put(sessionId, channel);
          webChannelServerHandler.doChannel(channel);
      } else {
          // Request on an existing channel
          channel = openChannels.get(parsedRequest.getSessionId());
      }
      if (channel == null) {
          // Unknown SID: reply with a 400 response.
          byte[] errorMsg = "Unknown SID".getBytes(StandardCharsets.UTF_8);
          // The body is written before the status and headers are set; the transaction is expected
          // to hold it until sendInitialHeaders.
          newTransaction.write(errorMsg, 0, errorMsg.length);
          responseHeaders.setStatus(400);
          newTransaction.sendInitialHeaders(responseHeaders);
          newTransaction.close();
          return;
      }

      RequestEvent event = new RequestEvent(parsedRequest, newTransaction, responseHeaders);
      if (parsedRequest.isPost()) {
          PostHandler handler = new PostHandler(event, channel);
          // The handler is attached before the first read, so the later onReadMore and onClose
          // callbacks reach this event.
          newTransaction.start(handler);
          boolean done = readPostBody(event);
          if (!done) {
              // Don't process the event yet. Wait for more request body.
              newTransaction.readMoreBody();
              // Processing is deferred until PostHandler.onClose; returning here keeps the event
              // from being processed twice.
              return;
          }
      } 
      
      // GET requests, and POSTs whose body arrived in full, are processed at once.
      channel.getProcessor().processEvent(event);
    }

    /**
     * @return whether the request body is fully read.
     */
    private static boolean readPostBody(RequestEvent event) {
        HttpTransaction httpTransaction = event.getHttpTransaction();

        // Drains whatever is buffered now; a zero-byte read ends the loop and reports whether the
        // whole body has been seen.
        while (true) {
            // A fresh buffer on each pass, since addChunk may keep the array it is handed.
            byte[] buff = new byte[65536];
            int readBytes = httpTransaction.read(buff, 0, buff.length);

            if (readBytes == 0) {
                return httpTransaction.isReadDone();
            }
            event.addChunk(buff, readBytes);
        }
    }

    /**
     * Generates a random session ID for the client.
     * 
     * @return a random web safe base64 string of 16 random bytes.
     */
    private static String generateSessionId() {
      byte[] data = new byte[16];
      Randoms.secureRandom().nextBytes(data);
      // 16 random bytes give 24 base64url characters, two of them '=' padding, for example
      // "AAECAwQFBgcICQoLDA0ODw==".
      return BaseEncoding.base64Url().encode(data);
    }
    
    public void removeChannel(String sessionId) {
        openChannels.remove(sessionId);
    }
    
    @Override
    public void shutdown() {
        openChannels.clear();
    }
    
    private static class PostHandler extends HttpTransactionHandler {
        private final HttpTransaction request;
        private final RequestEvent event;
        private final WebChannelImpl channel;

        public PostHandler(RequestEvent event, WebChannelImpl channel) {
            this.event = event;
            this.request = event.getHttpTransaction();
            this.channel = channel;
        }

        @Override
        public void onClose() {
            channel.getProcessor().processEvent(event);
        }

        @Override
        public void onAbort() {
        }

        @Override
        public void onReadMore(int numBytes) {
            // The return value is ignored here; completion is signalled through onClose.
            readPostBody(event);

            try {
                request.readMoreBody();
            } catch (HttpTransactionException ex) {
                request.abort();
            }
        }

        @Override
        public void onWrittenMore(int numBytes) {
            try {
                // The transaction is closed once a write has completed, which ends the response.
                request.close();
            } catch (HttpTransactionException ex) {
                logger.atWarning().withCause(ex).log("Failed to close the transaction.");
            }
        }
    }
}
