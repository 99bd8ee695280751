/*
 * Keeps a group of connected WebSocket clients and a listener that broadcasts to that group.
 * initChannel builds each connection's pipeline: the HTTP codec, an aggregator for the upgrade
 * request, the WebSocket protocol handler, then a handler that adds the channel to the group once
 * its handshake completes. The listener is exposed by getRequestsListener and shares the group and
 * the clock with the rest of the class. Each evaluation frame is stamped with the clock's time at
 * the moment the listener is called.
 */
package com.google.cloud.datastore.emulator.firestore.websocket;

import com.google.cloud.datastore.emulator.impl.util.EmulatorRequestsListener;
import com.google.common.collect.ImmutableList;
import com.google.common.time.TimeSource;
import com.google.firebase.rules.runtime.common.Evaluator;
import com.google.firebase.rules.runtime.tracking.PermissionTrace;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.v1.Issue;
import com.google.firebase.rules.v1.Source;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.util.JsonFormat;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

/**
 * Sets up the connections of the WebSocket server. Each client whose handshake succeeds, on any
 * path, gets a JSON text frame for each update of the rules ({@code "type": "rules"}, with the
 * release name, source and issues) and for each evaluation of them ({@code "type": "request"}, see
 * {@link EmulatorRequest#toJson}). What clients send is ignored.
 */
@ChannelHandler.Sharable
class WebSocketChannelHandler extends ChannelInitializer<Channel> {
  /**
   * Read only when an evaluation frame is built, to stamp its time.
   */
  private final TimeSource timeSource;
  /**
   * A DefaultChannelGroup drops a channel once it closes, so clients that leave need no removal
   * here.
   */
  private final ChannelGroup clients = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

  private final EmulatorRequestsListener requestsListener =
      new EmulatorRequestsListener() {
        @Override
        public void afterRulesUpdate(
            String releaseName, Source source, RulesetAst rulesetAst, ImmutableList<Issue> issues) {
          // The parsed ruleset is not sent; deferring to the three-argument overload gives both
          // kinds of update the same frame.
          afterRulesUpdate(releaseName, source, issues);
        }

        @Override
        public void afterRulesUpdate(
            String releaseName, Source source, ImmutableList<Issue> issues) {
          JsonObject frame = new JsonObject();
          frame.addProperty("type", "rules");
          frame.addProperty("releaseName", releaseName);
          // The source and each issue are printed as protobuf JSON and parsed back, so they nest
          // as objects rather than as strings.
          frame.add("source", toJson(source));
          JsonArray issuesJson = new JsonArray();
          issues.forEach(issue -> issuesJson.add(toJson(issue)));
          frame.add("issues", issuesJson);
          send(frame);
        }

        @Override
        public void afterEvaluation(
            String requestId,
            String rulesReleaseName,
            @Nullable Boolean allowed,
            ConcurrentLinkedQueue<PermissionTrace> traces,
            ImmutableList<? extends Evaluator.Context> contexts) {
          // A null result marks a failed evaluation: null gives ERROR, true gives ALLOW and false
          // gives DENY.
          EmulatorRequest.Outcome outcome =
              allowed == null
                  ? EmulatorRequest.Outcome.ERROR
                  : allowed ? EmulatorRequest.Outcome.ALLOW : EmulatorRequest.Outcome.DENY;
          JsonObject frame =
              EmulatorRequest.create(
                      requestId, rulesReleaseName, outcome, traces, contexts, timeSource.now())
                  .toJson();
          // The type field is added after toJson, so it follows the request's own fields in the
          // frame.
          frame.addProperty("type", "request");
          send(frame);
        }
      };

  WebSocketChannelHandler(TimeSource timeSource) {
    this.timeSource = timeSource;
  }

  EmulatorRequestsListener getRequestsListener() {
    // Always the same listener instance; registering it with the emulator is left to the caller.
    return requestsListener;
  }

  @Override
  protected void initChannel(Channel channel) {
    // Order matters: the aggregator, capped at 1 << 16 = 65536 bytes, builds the full upgrade
    // request, and the protocol handler accepts any path starting with "/", no subprotocol, and
    // hands only frames on.
    channel
        .pipeline()
        .addLast(
            new HttpServerCodec(),
            new HttpObjectAggregator(1 << 16),
            new WebSocketServerProtocolHandler("/", null, true),
            new SimpleChannelInboundHandler<WebSocketFrame>() {
              @Override
              public void userEventTriggered(ChannelHandlerContext ctx, Object event) {
                // Joining only after the handshake keeps connections that are still plain HTTP
                // from getting text frames.
                if (event instanceof WebSocketServerProtocolHandler.HandshakeComplete) {
                  clients.add(ctx.channel());
                }
                // The event is passed on so later handlers still see it.
                ctx.fireUserEventTriggered(event);
              }

              // Client frames are dropped; SimpleChannelInboundHandler releases each one after
              // this returns.
              @Override
              protected void channelRead0(ChannelHandlerContext ctx, WebSocketFrame frame) {}
            });
  }

  private void send(JsonObject frame) {
    // One frame goes to every current member; a client that joins later never gets earlier frames.
    clients.writeAndFlush(new TextWebSocketFrame(frame.toString()));
  }

  private static JsonObject toJson(MessageOrBuilder message) {
    try {
      return JsonParser.parseString(JsonFormat.printer().print(message)).getAsJsonObject();
    } catch (InvalidProtocolBufferException e) {
      // The checked print error is rethrown unchecked, so it escapes from the listener method that
      // was building the frame.
      throw new IllegalStateException(e);
    }
  }
}
