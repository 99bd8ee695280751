/*
 * Starts a dev WebChannel server on a free loopback port with a handler that echoes every message
 * back on its channel. The test then drives one channel by hand over HTTP: a handshake POST, a
 * long-lived backchannel GET, a forward POST of two messages, and a terminate GET. It checks the
 * framing of each response, that the handler saw both messages and closed, and that the session id
 * is unknown after terminate.
 */
package com.google.net.webchannel.server;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class WebChannelServersTest {
  private final HttpClient client =
      HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

  @Test
  void echoChannelFromHandshakeToTerminate() throws Exception {
    // Binding port 0 lets the system pick a free port; the socket is closed so the dev server can
    // bind the same number.
    int port;
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = socket.getLocalPort();
    }
    List<String> received = new CopyOnWriteArrayList<>();
    CountDownLatch closed = new CountDownLatch(1);
    WebChannelServerSupport server = WebChannelServers.createDevServer("127.0.0.1", port);
    server.setHandler(
        newChannel -> {
          // The handler receives an untyped channel and casts it to String messages, matching the
          // JSON text the test posts.
          @SuppressWarnings("unchecked")
          AsyncWebChannel<String> channel = (AsyncWebChannel<String>) newChannel;
          channel.start(
              new AsyncWebChannel.Handler<String>() {
                @Override
                public void onMessage(String message) {
                  // Each message is recorded and then echoed, so the backchannel gets the echoes
                  // in arrival order.
                  received.add(message);
                  channel.send(message);
                }

                @Override
                public void onClose() {
                  closed.countDown();
                }
              });
        });
    server.start();
    try {
      String url = "http://127.0.0.1:" + port + "/channel?VER=8";
      // The handshake body is a length, a newline and the array; group 1 captures the session id,
      // which every later URL carries as SID.
      Matcher handshake =
          Pattern.compile("\\d+\n\\[\\[0,\\[\"c\",\"([^\"]+)\",\"\",8,12]]]")
              .matcher(post(url + "&RID=0", "count=0"));
      assertTrue(handshake.matches());
      url += "&SID=" + handshake.group(1);
      // The backchannel is opened before any message is sent and read only after terminate, so its
      // body holds every echo pushed while it was open.
      var back = client.send(get(url + "&RID=rpc&AID=0&CI=0"), BodyHandlers.ofInputStream());
      // Two form-encoded messages; %22 decodes to a quote, so the payloads are "a" and "b" with
      // their quotes, as received asserts.
      String messages = "count=2&ofs=0&req0___data__=%22a%22&req1___data__=%22b%22";
      // 7 is the length of "[1,0,7]".
      assertEquals("7\n[1,0,7]", post(url + "&RID=1", messages));
      client.send(get(url + "&TYPE=terminate"), BodyHandlers.discarding());
      // Waits up to five seconds for onClose to count the latch down.
      assertTrue(closed.await(5, SECONDS));
      assertEquals(List.of("\"a\"", "\"b\""), received);
      // Each frame is prefixed by its length: [[1,"a"]] is 9 characters, and the ids count up from
      // 1 to 2.
      assertEquals("9\n[[1,\"a\"]]9\n[[2,\"b\"]]", new String(back.body().readAllBytes(), UTF_8));
      HttpResponse<String> afterClose = client.send(get(url + "&RID=2"), BodyHandlers.ofString());
      // After terminate the session is gone, so a request with its SID gets 400.
      assertEquals(400, afterClose.statusCode());
      assertEquals("Unknown SID", afterClose.body());
    } finally {
      // Shutdown runs in finally, so the port is freed even when an assertion fails.
      server.shutdown();
    }
  }

  /**
   * Sends the body as a POST and returns the response body as a string.
   */
  private String post(String url, String body) throws Exception {
    HttpRequest request =
        HttpRequest.newBuilder(URI.create(url)).POST(BodyPublishers.ofString(body)).build();
    return client.send(request, BodyHandlers.ofString()).body();
  }

  private static HttpRequest get(String url) {
    return HttpRequest.newBuilder(URI.create(url)).build();
  }
}
