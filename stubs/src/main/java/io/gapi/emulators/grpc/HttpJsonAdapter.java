// Replaces the emulator framework's REST adapter (io.gapi.emulators.grpc.HttpJsonAdapter).
package io.gapi.emulators.grpc;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import io.grpc.Status;
import io.grpc.StatusException;
import io.netty.channel.ChannelHandler;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;

/**
 * Serves JSON requests by the {@code google.api.http} rules of the services added to it: bodies
 * and responses are proto3 JSON, and a failed call is answered with its HTTP status code and a
 * body {@code {"error": {"code": ..., "message": ..., "status": ...}}}.
 */
@ChannelHandler.Sharable
public class HttpJsonAdapter extends HttpAdapter {

  private static final JsonFormat.Printer PRINTER = JsonFormat.printer();
  private static final JsonFormat.Parser PARSER = JsonFormat.parser();

  @Override
  protected boolean canHandleRequest(FullHttpRequest request) {
    return getContentType(request).contains("application/json");
  }

  @Override
  protected void postprocessResponse(FullHttpResponse response) {
    response
        .headers()
        .set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=utf-8")
        .set(HttpHeaderNames.ACCESS_CONTROL_ALLOW_ORIGIN, "*");
  }

  @Override
  protected ByteString toResponse(Message message) throws StatusException {
    try {
      return ByteString.copyFromUtf8(PRINTER.print(message));
    } catch (InvalidProtocolBufferException e) {
      throw Status.INTERNAL.withDescription(e.getMessage()).withCause(e).asException();
    }
  }

  @Override
  protected ByteString toResponse(Status status) {
    JsonObject error = new JsonObject();
    error.addProperty("code", toHttpCode(status.getCode()));
    error.addProperty("message", Strings.nullToEmpty(status.getDescription()));
    error.addProperty("status", status.getCode().name());
    JsonObject body = new JsonObject();
    body.add("error", error);
    return ByteString.copyFromUtf8(body.toString());
  }

  @Override
  protected void merge(ByteString input, Message.Builder builder)
      throws InvalidProtocolBufferException {
    PARSER.merge(input.toStringUtf8(), builder);
  }
}
