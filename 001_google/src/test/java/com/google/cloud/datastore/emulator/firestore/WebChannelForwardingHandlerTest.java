package com.google.cloud.datastore.emulator.firestore;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.net.webchannel.server.AsyncWebChannel;
import com.google.net.webchannel.server.WebChannelServerSupport;
import com.google.net.webchannel.server.WebChannelServers;
import io.gapi.emulators.grpc.GrpcServer;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class WebChannelForwardingHandlerTest {
  private final HttpClient client =
      HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

  @Test
  void channelStreamsThroughTheMainPort() throws Exception {
    int webchannelPort = freePort();
    int port = freePort();
    WebChannelServerSupport webchannel =
        WebChannelServers.createDevServer("127.0.0.1", webchannelPort);
    webchannel.setHandler(
        newChannel -> {
          @SuppressWarnings("unchecked")
          AsyncWebChannel<String> channel = (AsyncWebChannel<String>) newChannel;
          channel.start(
              new AsyncWebChannel.Handler<String>() {
                @Override
                public void onMessage(String message) {
                  channel.send(message);
                }
              });
        });
    webchannel.start();
    GrpcServer server = new GrpcServer("127.0.0.1", port, ImmutableList.of());
    server.addHttpHandler(
        new WebChannelForwardingHandler(
            "127.0.0.1",
            webchannelPort,
            Pattern.compile("/google\\.firestore\\.v1\\.Firestore/Listen/.*")));
    server.start();
    try {
      String url =
          "http://127.0.0.1:" + port + "/google.firestore.v1.Firestore/Listen/channel?VER=8";
      Matcher handshake =
          Pattern.compile(".*\\[\"c\",\"([^\"]+)\".*", Pattern.DOTALL)
              .matcher(post(url + "&RID=0", "count=0"));
      assertTrue(handshake.matches());
      url += "&SID=" + handshake.group(1);
      var back = client.send(get(url + "&RID=rpc&AID=0&CI=0"), BodyHandlers.ofInputStream());
      post(url + "&RID=1", "count=1&ofs=0&req0___data__=%22a%22");
      client.send(get(url + "&TYPE=terminate"), BodyHandlers.discarding());
      assertEquals("9\n[[1,\"a\"]]", new String(back.body().readAllBytes(), UTF_8));
      assertEquals(
          404,
          client
              .send(get(url.replace("Listen", "Commit")), BodyHandlers.discarding())
              .statusCode());
    } finally {
      webchannel.shutdown();
    }
  }

  private String post(String url, String body) throws Exception {
    return client
        .send(
            HttpRequest.newBuilder(URI.create(url))
                .POST(HttpRequest.BodyPublishers.ofString(body))
                .build(),
            BodyHandlers.ofString())
        .body();
  }

  private static HttpRequest get(String url) {
    return HttpRequest.newBuilder(URI.create(url)).build();
  }

  private static int freePort() throws Exception {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }
}
