/*
 * Starts the emulator process and wires up its network endpoints. main turns command-line options
 * into an emulator config (default rules, a functions event publisher, seed data) and starts a
 * websocket server that the emulator reports requests to. It then serves the emulator over gRPC
 * plus HTTP JSON and HTML handlers on the main port, and over a webchannel adapter on a second
 * port. buildGrpcServer copies request headers into the call context and lets the JSON adapter
 * reach the gRPC services through a loopback channel, and main blocks until that server
 * terminates.
 */
package com.google.cloud.datastore.emulator.firestore;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.cloud.datastore.emulator.cli.FirestoreEmulatorCliOptions;
import com.google.cloud.datastore.emulator.firestore.v1.FirestoreV1GrpcAdapter;
import com.google.cloud.datastore.emulator.firestore.v1beta1.FirestoreV1Beta1GrpcAdapter;
import com.google.cloud.datastore.emulator.firestore.webchannel.FirestoreV1WebChannelAdapter;
import com.google.cloud.datastore.emulator.firestore.websocket.WebSocketServer;
import com.google.cloud.datastore.emulator.impl.ExportImportUtil;
import com.google.cloud.datastore.emulator.impl.FirestoreEmulatorConfig;
import com.google.cloud.datastore.emulator.impl.events.FunctionsEmulatorEventPublisher;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.io.Files;
import com.google.common.net.HostAndPort;
import com.google.common.net.MediaType;
import com.google.firebase.rules.v1.Source;
import com.google.firestore.emulator.v1.FirestoreEmulatorGrpc;
import com.google.firestore.emulator.v1.FirestoreEmulatorProto;
import com.google.firestore.v1.FirestoreGrpc;
import com.google.firestore.v1.FirestoreProto;
import com.google.protobuf.Descriptors;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity;

import io.gapi.emulators.grpc.GrpcServer;
import io.gapi.emulators.grpc.HttpJsonAdapter;
import io.gapi.emulators.netty.OkHandler;
import io.gapi.emulators.netty.OptionsHandler;
import io.grpc.Context;
import io.grpc.Contexts;
import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.ServerServiceDefinition;
import io.grpc.netty.NettyChannelBuilder;
import io.grpc.protobuf.services.ProtoReflectionService;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.util.ResourceLeakDetector;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class CloudFirestore {

  public static void main(String[] args) throws Exception {
    // Turns off Netty's buffer leak tracking for the whole process.
    ResourceLeakDetector.setLevel(ResourceLeakDetector.Level.DISABLED);

    FirestoreEmulatorCliOptions opts = FirestoreEmulatorCliOptions.parse(args);

    FirestoreEmulatorConfig.Builder config = FirestoreEmulatorConfig.builder();

    // The rules file is read whole as UTF-8 and recorded under its given path as the file name; a
    // read failure ends main with the IOException.
    if (opts.rulesFile != null) {
      config.defaultRules(Source.newBuilder()
          .addFiles(com.google.firebase.rules.v1.File.newBuilder().setContent(
              Files.asCharSource(new File(opts.rulesFile), StandardCharsets.UTF_8).read())
              .setName(opts.rulesFile)
              .build())
          .build());
    }

    if (opts.functionsEmulatorHostAndPort != null) {
      HostAndPort hostAndPort = HostAndPort.fromString(opts.functionsEmulatorHostAndPort);
      // No core threads and a 60-second keep-alive, so the pool holds no threads once events stop;
      // tasks wait in an unbounded queue instead of being rejected.
      ThreadPoolExecutor threadPoolExecutor =
          new ThreadPoolExecutor(
              0, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
      config.eventPublisher(new FunctionsEmulatorEventPublisher(
          hostAndPort, new NetHttpTransport(), threadPoolExecutor));
    }

    if (opts.seedFromExport != null) {
      ImmutableList<OnestoreEntity.EntityProto> entities = ExportImportUtil.fetchEntities(
          new File(opts.seedFromExport), ImmutableList.of());
      config.seedData(entities);
    }

    // The websocket server gets a port the OS reported free, and its time source is read from the
    // config as built so far.
    int websocketPort = findOpenPort();
    WebSocketServer websocket =
        new WebSocketServer(
            opts.host, websocketPort, config.build().timeSource());
    // The listener must be in the config before the emulator is built from it on the next line, or
    // the emulator would not report requests to the websocket server.
    config.requestsListener(websocket.getRequestsListener());
    FirestoreEmulator firestore = FirestoreEmulator.fromConfig(config.build());

    GrpcServer server = buildGrpcServer(opts.host, opts.port, firestore);

    int webchannelPort;
    // An explicit webchannel port wins; otherwise a free one is picked, and the forwarding handler
    // below receives the same value.
    if (opts.webchannelPort != null) {
      webchannelPort = opts.webchannelPort;
    } else {
      webchannelPort = findOpenPort();
    }

    FirestoreV1WebChannelAdapter webchannel =
        new FirestoreV1WebChannelAdapter(
            firestore.firestoreV1Router(),
            opts.host, webchannelPort);

    // Paths matching the v1 Firestore Write or Listen URLs, e.g.
    // /google.firestore.v1.Firestore/Write/channel, are matched by this handler, which is given
    // the webchannel host and port.
    server.addHttpHandler(
        new WebChannelForwardingHandler(
            opts.host, webchannelPort,
            Pattern.compile("/google\\.firestore\\.v1\\.Firestore/(Write|Listen)/.*")));

    server.addHttpHandler(websocket.getDiscoveryHandler("/ws/discovery"));

    // All three servers are started before the endpoint banner is printed, so the printed address
    // is already serving.
    webchannel.start();
    websocket.start();
    server.start();

    System.out.printf("API endpoint: http://%s:%s\n", opts.host, opts.port);
    System.out.println(
        "If you are using a library that supports the FIRESTORE_EMULATOR_HOST environment"
            + " variable, run:");
    System.out.printf("\n   export FIRESTORE_EMULATOR_HOST=%s:%d\n\n", opts.host, opts.port);
    System.out.println("Dev App Server is now running.\n");

    // Blocks until the gRPC server stops; only then is the webchannel adapter shut down.
    server.awaitTerminated();
    webchannel.shutdown();
  }

  /**
   * Builds, without starting, a server on hostname:port hosting the v1, v1beta1 and emulator
   * auxiliary services, gRPC reflection and the HTTP handlers. Each service is wrapped by both
   * interceptors, so handlers can read the Authorization and resource-prefix headers through
   * FirestoreEmulatorMetadataKeys context keys.
   */
  @VisibleForTesting
  public static GrpcServer buildGrpcServer(
      String hostname, int port, final FirestoreEmulator emulator) throws IOException {
    ServerServiceDefinition firestorev1 =
        ServerInterceptors.intercept(
            FirestoreV1GrpcAdapter.build(emulator),
            new FirebaseAuthInterceptor(),
            new FirebaseDatabaseRefInterceptor());
    ServerServiceDefinition firestorev1beta1 =
        ServerInterceptors.intercept(
            FirestoreV1Beta1GrpcAdapter.build(emulator),
            new FirebaseAuthInterceptor(),
            new FirebaseDatabaseRefInterceptor());
    ServerServiceDefinition emulatorv1 =
        ServerInterceptors.intercept(
            EmulatorAuxiliaryGrpcAdapter.build(emulator),
            new FirebaseAuthInterceptor(),
            new FirebaseDatabaseRefInterceptor());
    // The channel below points back at this same host and port, so calls made by the JSON adapter
    // re-enter the server through the same interceptors; its inbound limit is raised to
    // Integer.MAX_VALUE so large responses are not refused.
    GrpcServer server =
        new GrpcServer(hostname, port, ImmutableList.of(firestorev1, firestorev1beta1, emulatorv1));

    // A stub that sends requests to the same grpc server, used by the jsonadapter.
    ManagedChannel channel =
        NettyChannelBuilder.forAddress(hostname, port)
            .usePlaintext()
            .maxInboundMessageSize(Integer.MAX_VALUE)
            .build();

    HttpJsonAdapter jsonAdapter = new HttpJsonAdapter();
    Descriptors.ServiceDescriptor firestorev1Descriptor =
        FirestoreProto.getDescriptor().findServiceByName("Firestore");
    FirestoreGrpc.FirestoreStub firestorev1Stub =
        FirestoreGrpc.newStub(channel);
    // Both Firestore services pass the same method-name pattern, matching names that end in
    // GetDocument, GetDocuments, ListDocument or ListDocuments after Firestore and one more
    // character; the emulator service is added with no pattern.
    jsonAdapter.addService(
        firestorev1Descriptor,
        firestorev1Stub,
        Pattern.compile(".*Firestore.(Get|List)Documents?$"));

    Descriptors.ServiceDescriptor firestorev1beta1Descriptor =
        com.google.firestore.v1beta1.FirestoreProto.getDescriptor().findServiceByName("Firestore");
    com.google.firestore.v1beta1.FirestoreGrpc.FirestoreStub firestorev1beta1Stub =
        com.google.firestore.v1beta1.FirestoreGrpc.newStub(channel);
    jsonAdapter.addService(
        firestorev1beta1Descriptor,
        firestorev1beta1Stub,
        Pattern.compile(".*Firestore.(Get|List)Documents?$"));

    Descriptors.ServiceDescriptor firestoreEmulatorv1Descriptor =
        FirestoreEmulatorProto.getDescriptor()
            .findServiceByName("FirestoreEmulator");
    FirestoreEmulatorGrpc.FirestoreEmulatorStub firestoreEmulatorv1Stub =
        FirestoreEmulatorGrpc.newStub(channel);
    jsonAdapter.addService(
        firestoreEmulatorv1Descriptor,
        firestoreEmulatorv1Stub);

    // Reflection lets gRPC tools list the hosted services without local proto files.
    server.addService(ProtoReflectionService.newInstance());
    server.addHttpHandler(new OkHandler("/"));
    server.addHttpHandler(FirestoreRuleCoverageHandler.create(firestoreEmulatorv1Stub));
    server.addHttpHandler(new OptionsHandler());
    // The content-type workaround is added ahead of the JSON adapter, since it passes its
    // rewritten request on with fireChannelRead to the handlers after it.
    server.addHttpHandler(new ContentTypeWorkaroundHandler());
    server.addHttpHandler(jsonAdapter);

    return server;
  }

  /**
   * Binding port 0 lets the OS choose a free port; the socket is closed on return, so the caller
   * can bind that port again.
   */
  private static int findOpenPort() throws IOException {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /**
   * Copies the Authorization header into the gRPC Context for the rest of the call under the
   * matching context key; a missing header stores null.
   */
  private static final class FirebaseAuthInterceptor implements ServerInterceptor {
    @Override
    public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(
        ServerCall<ReqT, RespT> call, Metadata headers, ServerCallHandler<ReqT, RespT> next) {
      Context ctx =
          Context.current()
              .withValue(
                  FirestoreEmulatorMetadataKeys.AUTHORIZATION.contextKey(),
                  headers.get(FirestoreEmulatorMetadataKeys.AUTHORIZATION.metadataKey()));
      return Contexts.interceptCall(ctx, call, headers, next);
    }
  }

  /**
   * Does the same as the auth interceptor for the google-cloud-resource-prefix header, stored
   * under the DATABASE_REF context key.
   */
  private static final class FirebaseDatabaseRefInterceptor implements ServerInterceptor {
    @Override
    public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(
        ServerCall<ReqT, RespT> call, Metadata headers, ServerCallHandler<ReqT, RespT> next) {
      Context ctx =
          Context.current()
              .withValue(
                  FirestoreEmulatorMetadataKeys.DATABASE_REF.contextKey(),
                  headers.get(FirestoreEmulatorMetadataKeys.DATABASE_REF.metadataKey()));
      return Contexts.interceptCall(ctx, call, headers, next);
    }
  }

  // Treats requests with no content type or a plain text one as JSON.
  @ChannelHandler.Sharable
  private static class ContentTypeWorkaroundHandler
      extends SimpleChannelInboundHandler<FullHttpRequest> {
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest msg) throws Exception {
      FullHttpRequest request = msg;
      // A missing header reads as the empty string, so it takes the rewrite branch.
      String contentType = request.headers().get(HttpHeaderNames.CONTENT_TYPE, "");
      // Only the media type prefix is compared, so both text/plain; charset=utf-8 and bare
      // text/plain are rewritten, while application/x-www-form-urlencoded passes unchanged.
      if (contentType.isEmpty()
          || contentType.startsWith(MediaType.PLAIN_TEXT_UTF_8.withoutParameters().toString())) {
        // The duplicate shares the body but gets its own copy of the headers, so the change leaves
        // msg untouched; it carries one extra reference for the next handler.
        request = msg.retainedDuplicate();
        request.headers().set(HttpHeaderNames.CONTENT_TYPE, HttpHeaderValues.APPLICATION_JSON);
      }
      // SimpleChannelInboundHandler releases msg after this method returns, so whatever is passed
      // on needs its own reference: msg is retained here, and the duplicate was already retained
      // when it was made.
      ctx.fireChannelRead(request == msg ? msg.retain() : request);
    }
  }
}
