/*
 * Runs the server side of one channel session. consume dispatches each internal event by its
 * runtime class to a private handle overload. Those handlers drive a ForwardChannel for
 * client-to-server messages and a BackChannel for server-to-client delivery. HTTP requests arrive
 * as RequestEvents and are routed by their parsed parameters to terminate, handshake, forward POST
 * or back-channel GET handling, and each path writes its own HTTP reply. Client messages come back
 * through onMessage to the application handler, while application messages and close requests
 * become envelopes or close signals on the BackChannel. Closing moves the shared channel status
 * away from OPEN, which ForwardChannel.add and processBackChannel check before accepting work.
 */
package com.google.net.webchannel.server.v8;

import com.google.common.collect.Maps;
import com.google.common.flogger.GoogleLogger;
import com.google.common.net.Uri;
import com.google.common.net.UriParameterMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.net.http.HttpTransaction;
import com.google.net.http.HttpTransactionException;
import com.google.net.http.RawResponseHeaders;
import com.google.net.webchannel.server.AsyncWebChannel;
import com.google.net.webchannel.server.ErrorStatus;
import com.google.net.webchannel.server.WebChannelOptions;
import com.google.net.webchannel.server.common.ChannelInternal;
import com.google.net.webchannel.server.common.ChannelInternalState;
import com.google.net.webchannel.server.common.ChannelInternalSupport;
import com.google.net.webchannel.server.common.Event;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Responsible for handling events sent to a channel.
 */
class ChannelInternalImpl extends ChannelInternal {

  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();
  private static final Charset UTF_8 = Charset.forName("UTF-8");
  /**
   * Both versions go into the handshake reply: the client's requested channel version is capped at
   * LATEST_CHANNEL_VERSION, and SERVER_VERSION follows it.
   */
  public static final int SERVER_VERSION = 12;
  public static final int LATEST_CHANNEL_VERSION = 8;
  /**
   * First element of the handshake reply array, placed ahead of the session id.
   */
  public static final String SEND_CONNECTION_DATA = "c";
  private final HttpServerHandlerImpl httpServerHandler;
  private final ForwardChannel forwardChannel;
  private final BackChannel backChannel;
  private final String sessionId;
  /**
   * Negotiated during the handshake as the smaller of the client's VER and LATEST_CHANNEL_VERSION;
   * it stays 8 if no handshake supplies VER.
   */
  private int channelVersion = 8;
  /**
   * Stays 0 until a handshake supplies a client version; at 22 or above, the handshake reply also
   * carries the back-channel keep-alive time.
   */
  private int clientVersion = 0;
  /**
   * Set only by fullServerClose. Once true, further full closes are ignored and client messages
   * are dropped in onMessage; half closes leave it false.
   */
  private boolean closedByServer = false;
  /**
   * Application callbacks. They must be set before any client message, client close or environment
   * close arrives, because onMessage and channelClose call this without a null check.
   */
  private AsyncWebChannel.Handler<String> eventHandler;

  public ChannelInternalImpl(
      ChannelInternalSupport support,
      HttpServerHandlerImpl httpServerHandler,
      String sessionId) {
    super(support);
    this.forwardChannel = new ForwardChannel(this);
    this.backChannel = new BackChannel(this);
    this.httpServerHandler = httpServerHandler;
    this.sessionId = sessionId;
    // A new channel starts OPEN, which is the status ForwardChannel.add and processBackChannel
    // require before accepting work.
    getChannelState().setStatus(ChannelInternalState.Status.OPEN);
  }

  public String getSessionId() {
    return sessionId;
  }

  public int getClientVersion() {
    return clientVersion;
  }

  public ChannelInternalState.Status getChannelStatus() {
    return getChannelState().getStatus();
  }

  public void setEventHandler(AsyncWebChannel.Handler<String> eventHandler) {
    this.eventHandler = eventHandler;
  }

  @Override
  public void consume(Event event) {
    // Dispatch goes by runtime class; an event of any other class is only logged and has no effect
    // on the channel.
    if (event instanceof RequestEvent) {
      handle((RequestEvent) event);
    } else if (event instanceof ChannelCloseEvent) {
      handle((ChannelCloseEvent) event);
    } else if (event instanceof ServerCloseEvent) {
      handle((ServerCloseEvent) event);
    } else if (event instanceof ServerMessageEvent) {
      handle((ServerMessageEvent) event);
    } else if (event instanceof ResponseFlushEvent) {
      handle((ResponseFlushEvent) event);
    } else if (event instanceof KeepAliveEvent) {
      handle((KeepAliveEvent) event);
    } else if (event instanceof InactiveEvent) {
      handle((InactiveEvent) event);
    } else {
      logger.atSevere().log("Falled to dispatch the internal event: %s", event.getClass());
    }
  }

  private void handle(RequestEvent event) {
    ParsedRequest parsedRequest = event.getParsedRequest();
    String type = parsedRequest.getStrParam("TYPE");
    // A terminate request gets an empty 200 reply first, then the close is queued as a
    // client-sourced event, so the application sees onClose rather than onError.
    if ("terminate".equals(type)) {
      // Close the channel
      logger.atFine().log("Close-channel received from the client");
      event.getResponseHeaders().addHeader("Content-Type", "text/plain; charset=utf-8");
      httpReply(event, 200, false);
      getProcessor().processEvent(new ChannelCloseEvent(Event.Source.CLIENT));
      return;
    }
    if (parsedRequest.isHandshake()) {
      if (!parsedRequest.isUpgradeHandshake()) {
        // Upgrade (0-RTT) handshakes do not reschedule the inactivity timer here.
        backChannel.rescheduleChannelInactiveTimer(
            getSupport().getDefaultOptions().getBackChannelInactiveTimeout());
      }
      // The session reply is built before handleRequestParams and before any response headers are
      // sent, so an upgrade can still put it into a header.
      processNewSessionBody(event);
      // done is false only when the forward channel refused the piggybacked messages. The reply
      // still goes out, and then the channel is closed with an environment source, which gives the
      // application onError.
      boolean done = handleRequestParams(event);
      if (parsedRequest.isUpgradeHandshake()) {
        if (!done) {
          logger.atFine().log("Cancel handshake upgrade (0-RTT) for an aborted channel.");
          httpReply(event, 200, true);
        } else {
          logger.atInfo().log("Upgrade the handshake request (0-RTT): %s",
              parsedRequest.getSessionId());
          // An accepted upgrade reuses this same request as the back channel instead of finishing
          // it here.
          processBackChannel(event);
        }
      } else {
        httpReply(event, 200, true);
      }
      if (!done) {
        channelClose(Event.Source.ENVIRONMENT);
      }
    } else if (parsedRequest.isPost()) {
      // Any POST that is not a handshake carries forward-channel messages.
      processSessionRequest(event);
    } else {
      // A plain GET must be a back-channel request marked RID=rpc; anything else gets a 400 and
      // aborts the channel.
      String rid = parsedRequest.getStrParam("RID");
      if (rid != null && rid.equals("rpc")) {
        processBackChannel(event);
      } else {
        logger.atWarning().log("Bad format of a back channel request");
        httpReply(event, 400, false);
        channelClose(Event.Source.ENVIRONMENT);
      }
    }
  }

  /**
   * Sets the status and sends the headers. With a body, the transaction is left writable via
   * writeMoreBody; otherwise it is closed. Send failures are only logged, so callers carry on as
   * though the reply went out.
   */
  private static void httpReply(RequestEvent event, int status, boolean hasResponseBody) {
    event.getResponseHeaders().setStatus(status);
    HttpTransaction httpTransaction = event.getHttpTransaction();
    try {
      httpTransaction.sendInitialHeaders(event.getResponseHeaders());
      if (hasResponseBody) {
        httpTransaction.writeMoreBody();
      } else {
        httpTransaction.close();
      }
    } catch (HttpTransactionException ex) {
      logger.atWarning().withCause(ex).log("Failed to send the HTTP response.");
    }
  }

  /**
   * Handshake reply example: with RID=5 and VER=10, the version becomes min(10, 8) = 8 and the
   * payload is [[0,["c",sessionId,"",8,12]]], plus a sixth element with the keep-alive
   * milliseconds when clientVersion is 22 or more. Without RID or VER, nothing is written beyond
   * the Content-Type header.
   */
  private void processNewSessionBody(RequestEvent event) {
    setTextResponseHeaderWithCompression(event);

    ParsedRequest parsedRequest = event.getParsedRequest();
    RawResponseHeaders responseHeaders = event.getResponseHeaders();
    Integer rid = parsedRequest.getIntParam("RID");
    if (rid != null) {
      forwardChannel.setLastRid(rid);
      Integer channelVersionParam = parsedRequest.getIntParam("VER");
      if (channelVersionParam != null) {
        channelVersion = Math.min(channelVersionParam, LATEST_CHANNEL_VERSION);
        clientVersion = parsedRequest.getClientVersion();
        if (clientVersion > 0) {
          logger.atFine().log("Client version is set to %s via CVER param", clientVersion);
        }
        // Builds the json array reply body.
        JsonArray data = new JsonArray();
        data.add(SEND_CONNECTION_DATA);
        data.add(sessionId);
        data.add("");
        data.add(channelVersion);
        data.add(SERVER_VERSION);
        if (clientVersion >= 22) {
          data.add(getSupport().getDefaultOptions().getBackChannelKeepAliveTime().toMillis());
        }
        JsonArray envelope = new JsonArray();
        envelope.add(0);
        envelope.add(data);
        JsonArray pkg = new JsonArray();
        pkg.add(envelope);
        String payload = pkg.toString().trim();
        // An upgrade handshake carries the payload in a response header because its body becomes
        // the back channel. Otherwise the body is the payload's length, a newline, and then the
        // payload.
        if (parsedRequest.isUpgradeHandshake()) {
          responseHeaders.addHeader("X-HTTP-Initial-Response", payload);
        } else {
          HttpTransaction httpTransaction = event.getHttpTransaction();
          byte[] payloadBytes = payload.getBytes(UTF_8);
          // The length prefix counts the UTF-8 bytes of the payload, not its characters.
          byte[] lengthBytes = Integer.toString(payloadBytes.length).getBytes(UTF_8);
          byte[] newLineBytes = "\n".getBytes(UTF_8);
          // Send the length of the rest of the body.
          httpTransaction.write(lengthBytes, 0, lengthBytes.length);
          httpTransaction.write(newLineBytes, 0, newLineBytes.length);
          // Send (write) the actual payload.
          httpTransaction.write(payloadBytes, 0, payloadBytes.length);
        }
      } else {
        logger.atFine().log("Invalid channel version: %s", parsedRequest.getUrl());
      }
    } else {
      logger.atFine().log("Invalid request id: %s", parsedRequest.getUrl());
    }
  }

  /**
   * Returns true when there is no RID, when the body yields no messages, or when the forward
   * channel accepts them. It returns false only when ForwardChannel.add refuses, which callers
   * treat as a reason to abort the channel.
   */
  private boolean handleRequestParams(RequestEvent event) {
    ParsedRequest parsedRequest = event.getParsedRequest();
    Long rid = parsedRequest.getIdParam("RID");
    if (rid != null) {
      Map<Long, Map<String, String>> reqMaps = Maps.newHashMap();
      String body;
      // A POST carries messages in its body; a GET handshake carries them in the $req query
      // parameter.
      if (parsedRequest.isPost()) {
        body = event.getRequestBody();
      } else {
        body = parsedRequest.getStrParam("$req");
      }
      parseRequestParameter(body, reqMaps);
      if (!reqMaps.isEmpty()) {
        ForwardRequest forwardRequest = new ForwardRequest(rid, reqMaps);
        if (!forwardChannel.add(forwardRequest)) {
          logger.atWarning().log("Drop forward request: %s Abort the channel!", parsedRequest.getUrl());
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Processes the forward channel messages from the client, which are in the format of URL
   * parameters.
   */
  private void parseRequestParameter(String data, Map<Long, Map<String, String>> reqMaps) {
    // A null body becomes the text "null", whose only key has no underscore, so it yields no
    // messages.
    String dataString = String.valueOf(data);
    // Wrap the data in a URL so its parameters can be parsed.
    String urlStr =
        dataString.length() != 0
            ? "google.com/search?".concat(dataString)
            : new String("google.com/search?");
    // From data to get the URL parameters,
    Uri url = Uri.parse(urlStr, UTF_8);
    UriParameterMap params = url.getQueryParameters();
    // Add the offset.
    long ofs = 0;
    // Read through each key-value pair as strings.
    for (String key : params.keySet()) {
      String val = params.getFirst(key);
      if (key.equals("ofs")) {
        try {
          ofs = Long.parseLong(val);
        } catch (NumberFormatException e) {
          logger.atWarning().log("Invalid post message : %s", data);
          // The message format is incorrect, abort
          return;
        }
        continue;
      }
      // Keys without an "_" after the prefix are ignored.
      int idPos = key.indexOf("_");
      // The id sits between a three-character prefix and the first underscore. With ofs=10, key
      // req3_foo gives idPos 4, id 3 + 10 = 13 and entry foo. A key like req_x has idPos 3 and is
      // skipped.
      if (idPos > 3) {
        String mapIdStr = key.substring(3, idPos);
        long mapId;
        try {
          mapId = Long.parseLong(mapIdStr);
        } catch (NumberFormatException e) {
          // Skip keys without a numeric map id.
          continue;
        }
        String mapKey = key.substring(idPos + 1);
        Map<String, String> map = reqMaps.get(mapId + ofs);
        if (map == null) {
          map = Maps.newHashMap();
          reqMaps.put(mapId + ofs, map);
        }
        // Only the first value of each query key is used, and a later key with the same entry name
        // for the same id overwrites the earlier one.
        map.put(mapKey, val);
      }
    }
  }

  private void setTextResponseHeaderWithCompression(RequestEvent event) {
    event.getResponseHeaders().addHeader("Content-Type", "text/plain; charset=utf-8");
  }

  private void processSessionRequest(RequestEvent event) {
    // First forward the client's messages.
    boolean done = handleRequestParams(event);
    setTextResponseHeaderWithCompression(event);
    // The status body is written before httpReply sends headers and leaves the transaction open. A
    // refused batch still gets this 200 reply before the channel is aborted.
    writePostResponse(event);
    httpReply(event, 200, true);
    if (!done) {
      channelClose(Event.Source.ENVIRONMENT);
    }
  }

  private void writePostResponse(RequestEvent event) {
    // The reply is [1 if a back-channel writer exists else 0, last envelope id, 7], prefixed by
    // its character length, so [1,5,7] goes out as 7, a newline, then [1,5,7].
    JsonArray response = new JsonArray();
    response.add(backChannel.hasWriter() ? 1 : 0);
    response.add(backChannel.getLastEnvelopeId());
    response.add(7);
    String responseStr = response.toString();
    // Prefix the body with its length.
    StringBuilder output = new StringBuilder(responseStr.length());
    output.append(responseStr.length());
    output.append("\n");
    output.append(responseStr);
    byte[] outputBytes = output.toString().getBytes(UTF_8);
    event.getHttpTransaction().write(outputBytes, 0, outputBytes.length);
  }

  private void processBackChannel(RequestEvent event) {
    // Only an OPEN channel accepts a back channel; a closed, aborted or server-closed one gets a
    // 404 with no body.
    if (getChannelState().getStatus() != ChannelInternalState.Status.OPEN) {
      httpReply(event, 404, false);
      return;
    }
    ParsedRequest parsedRequest = event.getParsedRequest();
    RawResponseHeaders responseHeaders = event.getResponseHeaders();
    HttpTransaction httpTransaction = event.getHttpTransaction();
    WebChannelOptions options = getSupport().getDefaultOptions();
    long now = System.currentTimeMillis();
    // Without an AID parameter, the acknowledged envelope id defaults to 0.
    long lastEnvelopeIdAcked = 0;
    Long param = parsedRequest.getIdParam("AID");
    if (param != null) {
      lastEnvelopeIdAcked = param;
    }
    backChannel.setLastEnvelopeIdAcked(lastEnvelopeIdAcked);
    responseHeaders.addHeader("Cache-Control", "private, max-age=0");
    responseHeaders.setStatus(200);
    responseHeaders.addHeader("X-Content-Type-Options", "nosniff");
    setTextResponseHeaderWithCompression(event);
    if (options.isBackChannelHttpClose()) {
      responseHeaders.addHeader("Connection", "Close");
    }
    try {
      httpTransaction.sendInitialHeaders(responseHeaders);
    } catch (HttpTransactionException ex) {
      logger.atWarning().withCause(ex).log("Failed to send the HTTP response.");
    }
    Integer ciParam = parsedRequest.getIntParam("CI");
    // CI=1 selects the buffered wait time instead of the normal wait. Both deadlines are measured
    // from the same now.
    boolean closeImmediately = (ciParam != null && ciParam == 1);
    long backChannelWait =
        closeImmediately
            ? options.getBackChannelBufferedWaitTime().toMillis()
            : options.getBackChannelWaitTime().toMillis();
    long timeToClose = now + backChannelWait;
    long timeToEarlyDeliver =
        now + options.getBackChannelBufferedWaitToEarlyDeliverTime().toMillis();
    BackChannelWriter backChannelWriter =
        new BackChannelWriter(
            event,
            this,
            timeToClose,
            timeToEarlyDeliver,
            closeImmediately,
            options.getBackChannelMaxBytesPerChannel(),
            options.isUnicodeJsonMessages());
    // The writer is installed on the BackChannel before the transaction starts using its handler
    // and before the headers are flushed.
    backChannel.setNewWriter(backChannelWriter);
    httpTransaction.start(backChannelWriter.getGetHandler());
    backChannel.sendFlushHeaders();
  }

  /**
   * A client triggered channel close. Abort and remove the channel from the application.
   */
  private void handle(ChannelCloseEvent event) {
    channelClose(event.source());
  }

  /**
   * Removes the session from the handler's map and closes both halves, then picks the outcome by
   * source. CLIENT gives CLOSED and onClose. ENVIRONMENT gives ABORTED and onError with
   * NETWORK_ERROR. Any other source gives ABORTED with no callback.
   */
  private void channelClose(Event.Source source) {
    logger.atFine().log("Shutdown (abort) the channel.");
    // Remove the channel instance in the mapping.
    httpServerHandler.removeChannel(sessionId);
    // Close both directions of the channel.
    forwardChannel.close();
    backChannel.close();
    if (source == Event.Source.CLIENT) {
      getChannelState().setStatus(ChannelInternalState.Status.CLOSED);
      // Invoke the onClose callback of the application.
      eventHandler.onClose();
    } else {
      // The channel will be closed by the server forcefully.
      getChannelState().setStatus(ChannelInternalState.Status.ABORTED);
      if (source == Event.Source.ENVIRONMENT) {
        eventHandler.onError(new ErrorStatus(ErrorStatus.StatusEnum.NETWORK_ERROR, ""));
      }
    }
  }

  @Override
  public void shutdown() {
    super.shutdown();
  }

  /**
   * A half-close or full-close triggered by the application (servers).
   */
  private void handle(ServerCloseEvent event) {
    if (event.isHalfClose()) {
      halfServerClose();
    } else {
      fullServerClose();
    }
  }

  /**
   * Unlike fullServerClose, this does not set closedByServer, so client messages still reach the
   * application and a repeat call sends the close again.
   */
  public void halfServerClose() {
    logger.atFine().log("Server half-close the channel.");
    getChannelState().setStatus(ChannelInternalState.Status.SERVER_CLOSED);
    backChannel.sendClose();
  }

  /**
   * Guarded by closedByServer, so only the first full close sends the close on the back channel;
   * after it, client messages are discarded.
   */
  public void fullServerClose() {
    logger.atFine().log("Server full-close the channel.");
    if (closedByServer) {
      logger.atWarning().log("Channel already full-closed!");
      return;
    }
    getChannelState().setStatus(ChannelInternalState.Status.SERVER_CLOSED);
    closedByServer = true;
    backChannel.sendClose();
  }

  /**
   * Handles a channel message sent by a client.
   */
  public void onMessage(String message) {
    if (closedByServer) {
      logger.atFine().log("Channel closed by the server, discard the message");
      return;
    }
    eventHandler.onMessage(message);
  }

  private void handle(ServerMessageEvent event) {
    boolean result;
    if (event.isMetadata()) {
      result = sendMetadata(event.getMetadataKey(), event.getMessage());
    } else {
      result = send(event.getMessage());
    }
    // A message the back channel refuses aborts the channel with an environment source, which
    // reports onError to the application.
    if (!result) {
      logger.atWarning().log("Server fails to send the message, abort the channel!");
      channelClose(Event.Source.ENVIRONMENT);
    }
  }

  /**
   * Sends a message to the client through the back channel.
   */
  private boolean send(String message) {
    Envelope envelope = new Envelope(message, false);
    return backChannel.add(envelope);
  }

  /**
   * Sends a metadata message, in the following format,
   *
   * {"__sm__": { "key" : "data" }}
   */
  private boolean sendMetadata(String key, String metadata) {
    JsonObject metadataJson = new JsonObject();
    metadataJson.add(key, new JsonPrimitive(metadata));
    JsonObject smMessageJson = new JsonObject();
    smMessageJson.add("__sm__", metadataJson);
    return send(smMessageJson.toString());
  }

  /**
   * Handles the writer flush event.
   */
  private void handle(ResponseFlushEvent event) {
    // Statuses other than DONE and FAILED are ignored.
    switch (event.getStatus()) {
      case DONE: // Success
        backChannel.onFlushDone(event.getWriter());
        break;
      case FAILED:
        backChannel.onFlushFailed(event.getWriter());
        break;
      default:
        break;
    }
  }

  /**
   * Responds to the keep-alive timer event.
   */
  private void handle(KeepAliveEvent event) {
    backChannel.onKeepAlive();
  }

  /**
   * Responds to the back channel expiration event.
   */
  private void handle(InactiveEvent event) {
    backChannel.closeInactive();
  }
}
