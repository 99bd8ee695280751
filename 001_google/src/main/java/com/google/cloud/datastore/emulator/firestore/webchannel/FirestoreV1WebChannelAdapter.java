/*
 * Bridges a WebChannel dev server to the Firestore v1 router. Each new channel's handshake
 * supplies an optional "database" query parameter and "Authorization" header, which are placed in
 * the gRPC Context. The URL prefix then picks a Write or Listen handler, or aborts the channel.
 * Handlers parse incoming JSON strings into protos and feed them to the router's request observer.
 * Router responses come back through WebChannelObserver as compact JSON wrapped in a one-element
 * array. Nothing is served until start() is called.
 */
package com.google.cloud.datastore.emulator.firestore.webchannel;

import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.emulator.firestore.FirestoreEmulatorMetadataKeys;
import com.google.cloud.datastore.emulator.firestore.webchannel.jsonformatfork.JsonFormat;
import com.google.cloud.datastore.emulator.impl.CloudFirestoreV1Router;
import com.google.cloud.datastore.emulator.impl.util.WrappedStreamObserver;
import com.google.common.flogger.GoogleLogger;
import com.google.firestore.v1.ListenRequest;
import com.google.firestore.v1.ListenResponse;
import com.google.firestore.v1.WriteRequest;
import com.google.firestore.v1.WriteResponse;
import com.google.gson.JsonObject;
import com.google.net.webchannel.server.AsyncWebChannel;
import com.google.net.webchannel.server.ErrorStatus;
import com.google.net.webchannel.server.WebChannelServerSupport;
import com.google.net.webchannel.server.WebChannelServers;
import com.google.net.webchannel.server.v8.WebChannelImpl;
import com.google.protobuf.InvalidProtocolBufferException;

import io.grpc.Context;
import io.grpc.StatusException;
import io.grpc.stub.StreamObserver;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.io.IOException;
import java.util.Optional;

/** A WebChannel version of the CloudFirestore router. */
public class FirestoreV1WebChannelAdapter {
  private static final GoogleLogger logger = GoogleLogger.forInjectedClassName(
      "com/google/cloud/datastore/emulator/firestore/webchannel/FirestoreV1WebChannelAdapter");

  private final WebChannelServerSupport webchannelServer;

  /**
   * Creates the dev server bound to host and port and installs one handler, which holds the router
   * and serves every channel; the server accepts nothing until start().
   */
  public FirestoreV1WebChannelAdapter(CloudFirestoreV1Router router, String host, int port) {

    this.webchannelServer = WebChannelServers.createDevServer(host, port);

    FirestoreServerHandler handler = new FirestoreServerHandler(router);
    webchannelServer.setHandler(handler);
  }

  public void start() throws IOException {
    webchannelServer.start();
  }

  public void shutdown() {
    webchannelServer.shutdown();
  }

  private static final class FirestoreServerHandler
      implements WebChannelServerSupport.ServerHandler {
    private final CloudFirestoreV1Router router;

    private FirestoreServerHandler(CloudFirestoreV1Router router) {
      this.router = router;
    }

    @Override
    public void doChannel(AsyncWebChannel<?> newChannel) {
      // Any exception during setup is logged and not rethrown, so a failure on one channel does
      // not propagate to the server. This includes the cast or the unchecked wrapper around
      // DatastoreException thrown by a handler constructor.
      try {
        wrapper((WebChannelImpl) newChannel);
      } catch (Exception e) {
        logger.atWarning().withCause(e).log("failed to set up stream");
      }
    }

    /**
     * Copies handshake metadata into a derived Context, then builds and starts the matching
     * handler inside that Context.
     */
    private void wrapper(AsyncWebChannel<String> channel) {
      // Convert metadata from channel into context metadata
      Context ctx = Context.current();

      String url = channel.getHandshakeHeaders().getUrl();
      QueryStringDecoder decoder = new QueryStringDecoder(url);
      // Only the first value of a repeated "database" parameter is used. For example
      // "/google.firestore.v1.Firestore/Write/channel?database=a&database=b" yields "a"; without
      // the parameter the context key stays unset.
      Optional<String> db = Optional.ofNullable(decoder.parameters().get("database"))
          .map(vs -> vs.get(0));
      // The header value is passed through unchanged, with no parsing of its scheme.
      Optional<String> auth = Optional
          .ofNullable(channel.getHandshakeHeaders().getHeader("Authorization"))
          .map(hdr -> hdr.value());

      if (db.isPresent()) {
        ctx = ctx.withValue(FirestoreEmulatorMetadataKeys.DATABASE_REF.contextKey(), db.get());
      }
      if (auth.isPresent()) {
        ctx = ctx.withValue(FirestoreEmulatorMetadataKeys.AUTHORIZATION.contextKey(), auth.get());
      }

      // The handlers are constructed inside run, so router.writeStream or listenStream executes
      // with the database and authorization values as the current Context.
      ctx.run(() -> {
        AsyncWebChannel.Handler<String> handler;
        // The match is by prefix including the trailing slash, so ".../Firestore/Write" with no
        // slash falls to the unknown-route branch and is aborted.
        if (url.startsWith("/google.firestore.v1.Firestore/Write/")) {
          handler = new FirestoreWriteHandler(router, channel);
        } else if (url.startsWith("/google.firestore.v1.Firestore/Listen/")) {
          handler = new FirestoreListenHandler(router, channel);
        } else {
          logger.atWarning().log("unknown route: %s", url);
          channel.abort();
          return;
        }
        channel.start(handler);
      });
    }
  }

  /**
   * One instance per Write channel; its requestObserver is the router's input side, and its
   * responses flow back to the same channel.
   */
  private static final class FirestoreWriteHandler extends AsyncWebChannel.Handler<String> {
    private final StreamObserver<WriteRequest> requestObserver;

    private FirestoreWriteHandler(CloudFirestoreV1Router router, AsyncWebChannel<String> channel) {
      StreamObserver<WriteResponse> responseObserver = new WebChannelObserver<>(channel);
      responseObserver = new WrappedStreamObserver<>(responseObserver);
      try {
        this.requestObserver = router.writeStream(responseObserver);
      } catch (DatastoreException e) {
        // DatastoreException is checked, so it is rethrown unchecked; doChannel catches and logs
        // it.
        throw new RuntimeException(e);
      }
    }

    @Override
    public void onClose() {
      logger.atInfo().log("channel closed");
      // A client-side close ends the router's request stream; onError below does the same, so the
      // stream is completed either way.
      requestObserver.onCompleted();
    }

    @Override
    public void onError(ErrorStatus error) {
      logger.atWarning().log("[ERROR] %s", error);
      requestObserver.onCompleted();
    }

    @Override
    public void onMetadata(String key, String metadata) {
      logger.atInfo().log("channel metadata: %s = %s", key, metadata);
    }

    @Override
    public void onMessage(String message) {
      // Each incoming WebChannel message is parsed as exactly one WriteRequest.
      requestObserver.onNext(JsonToProtoConverter.toWriteRequest(message));
    }
  }

  /**
   * Listen counterpart of FirestoreWriteHandler with the same lifecycle: close or error completes
   * the router's request stream.
   */
  private static final class FirestoreListenHandler extends AsyncWebChannel.Handler<String> {
    private final StreamObserver<ListenRequest> requestObserver;

    private FirestoreListenHandler(CloudFirestoreV1Router router, AsyncWebChannel<String> channel) {
      StreamObserver<ListenResponse> responseObserver = new WebChannelObserver<>(channel);
      responseObserver = new WrappedStreamObserver<>(responseObserver);
      try {
        this.requestObserver = router.listenStream(responseObserver);
      } catch (DatastoreException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public void onClose() {
      logger.atInfo().log("channel closed");
      requestObserver.onCompleted();
    }

    @Override
    public void onError(ErrorStatus error) {
      logger.atWarning().log("[ERROR] %s", error);
      requestObserver.onCompleted();
    }

    @Override
    public void onMetadata(String key, String metadata) {
      logger.atInfo().log("channel metadata: %s = %s", key, metadata);
    }

    @Override
    public void onMessage(String message) {
      requestObserver.onNext(JsonToProtoConverter.toListenRequest(message));
    }
  }

  /**
   * Response side shared by both handlers: turns each router message or error into a JSON string
   * frame on the channel.
   */
  private static final class WebChannelObserver<T extends com.google.protobuf.Message>
      implements StreamObserver<T> {
    private final AsyncWebChannel<String> channel;

    WebChannelObserver(AsyncWebChannel<String> channel) {
      this.channel = channel;
    }

    @Override
    public void onNext(T value) {
      try {
        // Output is compact JSON wrapped in brackets, so each send carries a one-element array,
        // e.g. [{"streamId":"..."}].
        String msg = JsonFormat.printer().omittingInsignificantWhitespace().print(value);
        // Wrap in []
        channel.send("[" + msg + "]");
      } catch (InvalidProtocolBufferException e) {
        // A print failure surfaces as an unchecked exception to whoever called onNext, i.e. the
        // router.
        throw new RuntimeException(e);
      }
    }

    @Override
    public void onError(Throwable t) {
      // Convert the error to a JSON object with message and status
      JsonObject err = new JsonObject();
      // Produces a frame such as [{"error":{"message":"...","status":"NOT_FOUND"}}]. Any throwable
      // that is not a StatusException, including StatusRuntimeException, gets status "UNKNOWN".
      // This method sends the frame without closing the channel.
      err.addProperty("message", t.getMessage());
      if (t instanceof StatusException) {
        err.addProperty("status", ((StatusException) t).getStatus().getCode().name());
      } else {
        err.addProperty("status", "UNKNOWN");
      }
      JsonObject msg = new JsonObject();
      msg.add("error", err);
      // Wrap in []
      channel.send("[" + msg.toString() + "]");
    }

    @Override
    public void onCompleted() {
      // Completion from the router closes the WebChannel.
      channel.close();
    }
  }
}
