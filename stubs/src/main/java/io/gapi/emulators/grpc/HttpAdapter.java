// Replaces the emulator framework's HTTP adapter base (io.gapi.emulators.grpc.HttpAdapter): serves
// HTTP/1.1 requests by the google.api.http rules of gRPC methods, calling them through a stub.
package io.gapi.emulators.grpc;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.api.AnnotationsProto;
import com.google.api.HttpRule;
import com.google.common.base.Ascii;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.gson.JsonPrimitive;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.EnumValueDescriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Descriptors.ServiceDescriptor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import io.gapi.emulators.util.Observer;
import io.grpc.ClientCall;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Status;
import io.grpc.StatusException;
import io.grpc.stub.AbstractStub;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HTTP/1.1 handler that serves requests by the {@code google.api.http} rules of the methods of
 * the services added to it, calling each method through the stub given with its service. Path
 * variables, the body and, unless the body is the whole request, query parameters fill the request
 * message. Subclasses choose the requests they take and read and write the bodies. A request that
 * no rule matches, or that {@link #canHandleRequest} declines, is passed on to the next handler.
 */
@ChannelHandler.Sharable
public abstract class HttpAdapter extends ChannelInboundHandlerAdapter {

  private static final Pattern NOTHING = Pattern.compile("(?!)");

  /** A path variable ({@code {field.path=segments}}) or a wildcard ({@code *} or {@code **}). */
  private static final Pattern TOKEN = Pattern.compile("\\{([^}=]+)(?:=([^}]*))?}|\\*\\*?");

  /** HTTP/1.1 headers that are not request metadata or that HTTP/2 forbids. */
  private static final ImmutableSet<String> UNFORWARDED_HEADERS =
      ImmutableSet.of(
          "host", "connection", "keep-alive", "proxy-connection", "transfer-encoding", "upgrade",
          "te", "content-length", "content-type");

  private final List<Route> routes = new CopyOnWriteArrayList<>();

  /** One HTTP rule of a method: its verb, its path and the request fields its parts fill. */
  private record Route(
      String verb,
      Pattern path,
      ImmutableList<String> variables,
      String body,
      MethodDescriptor<Message, Message> method,
      AbstractStub<?> stub) {}

  /** Whether this adapter takes the request, judged before its path. */
  protected abstract boolean canHandleRequest(FullHttpRequest request);

  /** Sets the headers of a response, such as its content type. */
  protected abstract void postprocessResponse(FullHttpResponse response);

  /** Returns the response body for one response message. */
  protected abstract ByteString toResponse(Message message) throws StatusException;

  /** Returns the response body for a failed call. */
  protected abstract ByteString toResponse(Status status);

  /** Merges a request body, or the text of a message-typed path or query value, into a builder. */
  protected abstract void merge(ByteString input, Message.Builder builder)
      throws InvalidProtocolBufferException;

  /** Returns the request's content type, or the empty string when it has none. */
  protected String getContentType(FullHttpRequest request) {
    return request.headers().get(HttpHeaderNames.CONTENT_TYPE, "");
  }

  /** Serves the HTTP rules of the service's methods through the stub. */
  public void addService(ServiceDescriptor descriptor, AbstractStub<?> stub) {
    addService(descriptor, stub, NOTHING);
  }

  /**
   * Serves the HTTP rules of the service's methods through the stub, leaving out the methods whose
   * full name (such as {@code package.Service.Method}) matches {@code ignored}. The stub must be a
   * generated one, nested in its service's gRPC class.
   */
  @SuppressWarnings("unchecked")
  public void addService(ServiceDescriptor descriptor, AbstractStub<?> stub, Pattern ignored) {
    io.grpc.ServiceDescriptor service;
    try {
      service =
          (io.grpc.ServiceDescriptor)
              stub.getClass().getEnclosingClass().getMethod("getServiceDescriptor").invoke(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Not a generated stub: " + stub.getClass(), e);
    }
    ImmutableMap<String, MethodDescriptor<?, ?>> methods =
        Maps.uniqueIndex(service.getMethods(), MethodDescriptor::getFullMethodName);
    for (Descriptors.MethodDescriptor method : descriptor.getMethods()) {
      if (!ignored.matcher(method.getFullName()).matches()) {
        addRoutes(
            method.getOptions().getExtension(AnnotationsProto.http),
            (MethodDescriptor<Message, Message>)
                methods.get(
                    MethodDescriptor.generateFullMethodName(
                        descriptor.getFullName(), method.getName())),
            stub);
      }
    }
  }

  private void addRoutes(
      HttpRule rule, MethodDescriptor<Message, Message> method, AbstractStub<?> stub) {
    String template =
        switch (rule.getPatternCase()) {
          case GET -> rule.getGet();
          case PUT -> rule.getPut();
          case POST -> rule.getPost();
          case DELETE -> rule.getDelete();
          case PATCH -> rule.getPatch();
          case CUSTOM -> rule.getCustom().getPath();
          case PATTERN_NOT_SET -> null;
        };
    if (template != null) {
      String verb = rule.hasCustom() ? rule.getCustom().getKind() : rule.getPatternCase().name();
      ImmutableList.Builder<String> variables = ImmutableList.builder();
      Pattern path = Pattern.compile(toRegex(template, variables));
      routes.add(new Route(verb, path, variables.build(), rule.getBody(), method, stub));
    }
    for (HttpRule binding : rule.getAdditionalBindingsList()) {
      addRoutes(binding, method, stub);
    }
  }

  /**
   * Turns a path template into a regular expression with a group for each variable, whose field
   * path is added to {@code variables}: {@code *} matches one segment, {@code **} one or more.
   */
  private static String toRegex(String template, ImmutableList.Builder<String> variables) {
    StringBuilder regex = new StringBuilder();
    Matcher token = TOKEN.matcher(template);
    int end = 0;
    while (token.find()) {
      regex.append(Pattern.quote(template.substring(end, token.start())));
      if (token.group(1) != null) {
        variables.add(token.group(1));
        String segments = token.group(2) == null ? "*" : token.group(2);
        regex.append('(').append(toRegex(segments, variables)).append(')');
      } else {
        regex.append(token.group().length() == 2 ? ".+" : "[^/]+");
      }
      end = token.end();
    }
    return regex.append(Pattern.quote(template.substring(end))).toString();
  }

  @Override
  public void channelRead(ChannelHandlerContext ctx, Object msg) {
    if (!(msg instanceof FullHttpRequest request)) {
      ctx.fireChannelRead(msg);
      return;
    }
    handleRequest(
        request,
        response -> {
          if (response == null) {
            ctx.fireChannelRead(request);
          } else {
            request.release();
            ctx.writeAndFlush(response);
          }
        });
  }

  /**
   * Serves the request by the first rule that matches its verb and path, giving the observer the
   * response, or {@code null} when this adapter does not take the request.
   */
  public void handleRequest(FullHttpRequest request, Observer<FullHttpResponse> observer) {
    QueryStringDecoder uri = new QueryStringDecoder(request.uri());
    if (canHandleRequest(request)) {
      for (Route route : routes) {
        Matcher path = route.path().matcher(uri.path());
        if (route.verb().equals(request.method().name()) && path.matches()) {
          call(route, path, uri.parameters(), request, observer);
          return;
        }
      }
    }
    observer.onValue(null);
  }

  @SuppressWarnings("unchecked")
  private void call(
      Route route,
      Matcher path,
      Map<String, List<String>> parameters,
      FullHttpRequest request,
      Observer<FullHttpResponse> observer) {
    Message.Builder builder =
        ((MethodDescriptor.PrototypeMarshaller<Message>) route.method().getRequestMarshaller())
            .getMessagePrototype()
            .newBuilderForType();
    Metadata headers = new Metadata();
    try {
      if (!route.body().isEmpty() && request.content().isReadable()) {
        ByteString body = ByteString.copyFrom(request.content().nioBuffer());
        merge(
            body,
            route.body().equals("*")
                ? builder
                : builder.getFieldBuilder(field(builder.getDescriptorForType(), route.body())));
      }
      for (int i = 0; i < route.variables().size(); i++) {
        setField(builder, route.variables().get(i), path.group(i + 1));
      }
      if (!route.body().equals("*")) {
        for (Map.Entry<String, List<String>> parameter : parameters.entrySet()) {
          for (String value : parameter.getValue()) {
            setField(builder, parameter.getKey(), value);
          }
        }
      }
      for (Map.Entry<String, String> header : request.headers()) {
        String name = Ascii.toLowerCase(header.getKey());
        if (!UNFORWARDED_HEADERS.contains(name)
            && !name.startsWith("grpc-")
            && !name.endsWith(Metadata.BINARY_HEADER_SUFFIX)) {
          headers.put(Metadata.Key.of(name, Metadata.ASCII_STRING_MARSHALLER), header.getValue());
        }
      }
    } catch (InvalidProtocolBufferException
        | IllegalArgumentException
        | UnsupportedOperationException e) {
      // A value that does not fit its field, or a field path through a field that is no message.
      respond(observer, Status.INVALID_ARGUMENT.withDescription(e.getMessage()));
      return;
    }
    ClientCall<Message, Message> call =
        route.stub().getChannel().newCall(route.method(), route.stub().getCallOptions());
    call.start(
        new ClientCall.Listener<Message>() {
          private final List<Message> messages = new ArrayList<>();

          @Override
          public void onMessage(Message message) {
            messages.add(message);
          }

          @Override
          public void onClose(Status status, Metadata trailers) {
            try {
              if (!status.isOk()) {
                throw status.asException();
              }
              respond(observer, HttpResponseStatus.OK, toBody(route.method(), messages));
            } catch (StatusException e) {
              respond(observer, e.getStatus());
            }
          }
        },
        headers);
    call.request(Integer.MAX_VALUE);
    call.sendMessage(builder.build());
    call.halfClose();
  }

  /** Returns the body of one message, or a JSON-style array of those a stream answered with. */
  private ByteString toBody(MethodDescriptor<?, ?> method, List<Message> messages)
      throws StatusException {
    if (method.getType().serverSendsOneMessage()) {
      return toResponse(messages.get(0));
    }
    ByteString body = ByteString.copyFromUtf8("[");
    for (int i = 0; i < messages.size(); i++) {
      body = body.concat(ByteString.copyFromUtf8(i == 0 ? "" : ","));
      body = body.concat(toResponse(messages.get(i)));
    }
    return body.concat(ByteString.copyFromUtf8("]"));
  }

  /**
   * Sets the field at a dotted path of field names (proto or JSON names) to a path or query value;
   * a repeated field gets the value added. A path naming no field is left out.
   */
  private void setField(Message.Builder builder, String fieldPath, String value)
      throws InvalidProtocolBufferException {
    List<String> names = Splitter.on('.').splitToList(fieldPath);
    FieldDescriptor field = field(builder.getDescriptorForType(), names.get(0));
    for (String name : names.subList(1, names.size())) {
      if (field == null) {
        return;
      }
      builder = builder.getFieldBuilder(field);
      field = field(builder.getDescriptorForType(), name);
    }
    if (field == null) {
      return;
    }
    Object converted =
        switch (field.getJavaType()) {
          case INT -> Integer.valueOf(value);
          case LONG -> Long.valueOf(value);
          case FLOAT -> Float.valueOf(value);
          case DOUBLE -> Double.valueOf(value);
          case BOOLEAN -> Boolean.valueOf(value);
          case STRING -> value;
          case BYTE_STRING ->
              ByteString.copyFrom(
                  Base64.getUrlDecoder().decode(value.replace('+', '-').replace('/', '_')));
          case ENUM -> enumValue(field, value);
          case MESSAGE -> {
            // Message-typed values are well-known types given in their JSON string form.
            Message.Builder message = builder.newBuilderForField(field);
            merge(ByteString.copyFromUtf8(new JsonPrimitive(value).toString()), message);
            yield message.build();
          }
        };
    if (field.isRepeated()) {
      builder.addRepeatedField(field, converted);
    } else {
      builder.setField(field, converted);
    }
  }

  private static EnumValueDescriptor enumValue(FieldDescriptor field, String name) {
    EnumValueDescriptor value = field.getEnumType().findValueByName(name);
    checkArgument(value != null, "Invalid value %s for %s", name, field.getFullName());
    return value;
  }

  /** Returns the field of that proto or JSON name, or null. */
  private static FieldDescriptor field(Descriptor type, String name) {
    FieldDescriptor field = type.findFieldByName(name);
    if (field == null) {
      field =
          type.getFields().stream()
              .filter(f -> f.getJsonName().equals(name))
              .findFirst()
              .orElse(null);
    }
    return field;
  }

  private void respond(Observer<FullHttpResponse> observer, Status status) {
    respond(
        observer, HttpResponseStatus.valueOf(toHttpCode(status.getCode())), toResponse(status));
  }

  private void respond(
      Observer<FullHttpResponse> observer, HttpResponseStatus code, ByteString body) {
    FullHttpResponse response =
        new DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1, code, Unpooled.wrappedBuffer(body.asReadOnlyByteBuffer()));
    HttpUtil.setContentLength(response, body.size());
    postprocessResponse(response);
    observer.onValue(response);
  }

  /** Returns the HTTP status code that stands for a gRPC status code. */
  public static int toHttpCode(Status.Code code) {
    return switch (code) {
      case OK -> 200;
      case INVALID_ARGUMENT, FAILED_PRECONDITION, OUT_OF_RANGE -> 400;
      case UNAUTHENTICATED -> 401;
      case PERMISSION_DENIED -> 403;
      case NOT_FOUND -> 404;
      case ALREADY_EXISTS, ABORTED -> 409;
      case RESOURCE_EXHAUSTED -> 429;
      case CANCELLED -> 499;
      case UNIMPLEMENTED -> 501;
      case UNAVAILABLE -> 503;
      case DEADLINE_EXCEEDED -> 504;
      case UNKNOWN, INTERNAL, DATA_LOSS -> 500;
    };
  }
}
