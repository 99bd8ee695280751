package com.google.cloud.datastore.emulator.impl.events;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.flogger.GoogleLogger;
import com.google.common.net.HostAndPort;
import com.google.firebase.rules.runtime.evaluators.EventRuleEvaluator;
import com.google.firestore.v1.Document;
import com.google.firestore.v1.DocumentMask;
import com.google.firestore.v1.EventFlowDocumentChange;
import com.google.gson.stream.JsonWriter;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.util.JodaTimeConversions;
import com.google.protobuf.util.JsonFormat;
import com.google.protobuf.util.Timestamps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * An implementation of {@link EventPublisher} that sends event payloads to the Cloud Functions
 * emulator.
 *
 * <p>The payloads sent to the Functions emulator are JSON objects holding the document change
 * under "data" and the event context under "context".
 */
public class FunctionsEmulatorEventPublisher implements EventPublisher {

  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();
  private static final int HTTP_REQUEST_TIMEOUT = 20_000;
  /**
   * Path segments are written as they are, with no escaping, when the resource name is built.
   */
  private static final Function<String, String> SEGMENT_ENCODER = Functions.identity();

  private final HostAndPort hostAndPort;
  private final HttpTransport httpTransport;
  private final ExecutorService executorService;

  public FunctionsEmulatorEventPublisher(
      HostAndPort hostAndPort, HttpTransport httpTransport, ExecutorService executorService) {
    this.hostAndPort = hostAndPort;
    this.httpTransport = httpTransport;
    this.executorService = executorService;
  }

  /**
   * Publishes events to the Cloud Functions emulator.
   */
  @Override
  public void publishEvent(
      String projectId,
      String triggerName,
      EventRuleEvaluator.EventRuleContext context,
      @Nullable Document before,
      @Nullable Document after) {
    // The payload is built on the caller's thread, so a formatting failure is logged and dropped
    // before anything is queued.
    byte[] payload;
    try {
      EventFlowDocumentChange changeMessage = createChangeMessage(before, after);
      payload = generateRequestPayload(context, changeMessage);
    } catch (IOException e) {
      // The full stack trace goes only to the fine level. The warning carries just the message.
      logger.atFine().withCause(e).log(
          "Failed to format event payload for %s", triggerName);
      logger.atWarning().log(
          "Failed to format event payload for %s: %s", triggerName, e.getMessage());
      return;
    }

    // Publish the payload asynchronously.
    executorService.execute(() -> {
      try {
        sendHttpRequest(triggerName, payload);
      } catch (IOException e) {
        logger.atFine().withCause(e).log("Failed to publish event to %s", hostAndPort);
        logger.atWarning().log("Failed to publish event to %s: %s", hostAndPort, e.getMessage());
      }
    });
  }

  /**
   * Generates the request payload to send to the emulator for the given arguments.
   *
   * The request payload is a JSON object with the change message under "data" and the event
   * context under "context".
   */
  @VisibleForTesting
  byte[] generateRequestPayload(
      EventRuleEvaluator.EventRuleContext context, EventFlowDocumentChange changeMessage)
      throws IOException {

    // Format the change message as JSON so that we can embed it in the Context document.
    JsonFormat.Printer printer = JsonFormat.printer().omittingInsignificantWhitespace();
    // A change message built only from Document fields is expected to print. A failure here
    // becomes IllegalStateException, not the IOException that callers handle.
    String changeJsonStr;
    try {
      changeJsonStr = printer.print(changeMessage);
    } catch (InvalidProtocolBufferException e) {
      throw new IllegalStateException(e);
    }

    // Start writing the contents of the Context document.
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    Writer writer = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
    // Closing the JsonWriter flushes and closes the OutputStreamWriter. If the stream were read
    // before this block ends, its bytes might be incomplete.
    try (JsonWriter jsonWriter = new JsonWriter(writer)) {
      jsonWriter.beginObject();

      // Embed the JSON-formatted payload in the "data" field of the Context document.
      jsonWriter.name("data").jsonValue(changeJsonStr);

      // Write the JSON-format data for the Context document.
      writeContextJson(jsonWriter.name("context"), context);

      jsonWriter.endObject();
    }

    // Read only after the writer is closed, so that all buffered UTF-8 bytes are present.
    return stream.toByteArray();
  }

  /**
   * Writes the "context" field: event id, timestamp, event type and resource.
   */
  private void writeContextJson(JsonWriter jsonWriter, EventRuleEvaluator.EventRuleContext context)
      throws IOException {

    // Only one "eventType" field is written, so a context with zero or several types is rejected
    // with IllegalArgumentException.
    Preconditions.checkArgument(context.eventTypes().size() == 1,
        "Context must contain exactly one event type, but got: %s", context);

    jsonWriter.beginObject();
    jsonWriter.name("eventId").value(context.eventId());
    // Optional.get() throws if the context has no timestamp. The value is written as an RFC 3339
    // string.
    jsonWriter.name("timestamp")
        .value(Timestamps.toString(JodaTimeConversions.toProtoTimestamp(context.timestamp().get())));
    jsonWriter.name("eventType").value(context.eventTypes().get(0));

    jsonWriter.name("resource").beginObject();
    jsonWriter.name("name").value(context.resource().toPath(SEGMENT_ENCODER));
    jsonWriter.name("service").value("firestore.googleapis.com");
    jsonWriter.endObject();

    jsonWriter.endObject();
  }

  /**
   * Sends a HTTP request with the given payload to the emulator for the given trigger.
   */
  @VisibleForTesting
  void sendHttpRequest(String triggerName, byte[] payload) throws IOException {

    // Assumes all of the event-triggered functions are under the path /functions/ on the server.
    GenericUrl url = new GenericUrl();
    // Always plain HTTP to the configured host and port.
    url.setScheme("http");
    url.setHost(hostAndPort.getHost());
    url.setPort(hostAndPort.getPort());
    // The trigger name is joined onto the path raw. Characters such as "/" or "?" in it change the
    // URL.
    url.setRawPath("/functions/" + triggerName);

    // Create the HTTP request.
    HttpRequest httpRequest = httpTransport
        .createRequestFactory()
        .buildPostRequest(url, new ByteArrayContent("application/json", payload));

    // Don't throw on error status codes, so the response can be evaluated below.
    httpRequest.setThrowExceptionOnExecuteError(false);

    // Set timeouts so we don't block indefinitely.
    httpRequest.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
    httpRequest.setReadTimeout(HTTP_REQUEST_TIMEOUT);

    // Send and wait for the HTTP request.
    HttpResponse httpResponse = httpRequest.execute();

    // Check and/or log the response status code.
    if (!httpResponse.isSuccessStatusCode()) {
      HttpResponseException httpResponseException = new HttpResponseException(httpResponse);
      logger.atFine().withCause(httpResponseException).log(
          "Unsuccessful HTTP response when publishing event for %s", triggerName);
      logger.atWarning().log(
          "Unsuccessful HTTP response when publishing event for %s: %s",
          triggerName, httpResponseException.getMessage());
    }
    // Shut down the underlying Http connection.
    httpResponse.disconnect();
  }

  /**
   * Creates and returns a google.firestore.v1.EventFlowDocumentChange message for the given
   * old and new versions of a document.
   */
  @VisibleForTesting
  EventFlowDocumentChange createChangeMessage(
      @Nullable Document before, @Nullable Document after) {
    EventFlowDocumentChange.Builder builder = EventFlowDocumentChange.newBuilder();
    // A null before marks a create and a null after marks a delete. Either side may be absent.
    if (before != null) {
      builder.setOldValue(before);
    }
    if (after != null) {
      builder.setValue(after);
    }
    // The update mask is always empty, whatever changed between the two versions.
    builder.setUpdateMask(DocumentMask.getDefaultInstance());
    return builder.build();
  }
}
