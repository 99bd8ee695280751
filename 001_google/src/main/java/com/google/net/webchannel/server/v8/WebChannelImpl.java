/*
 * Adapts AsyncWebChannel<String> onto a ChannelInternalImpl. Each server-side operation (send,
 * sendMetadata, close, abort) is wrapped in an event and handed to the internal channel's
 * ChannelProcessor. Status queries read the internal channel status. HttpServerHandlerImpl creates
 * one instance per handshake and passes client request events to the same processor through
 * getProcessor, so client and server events go through one processing path.
 */
package com.google.net.webchannel.server.v8;

import com.google.net.http.RawRequestHeaders;
import com.google.net.webchannel.server.AsyncWebChannel;
import com.google.net.webchannel.server.ErrorStatus;
import com.google.net.webchannel.server.common.ChannelInternalState;
import com.google.net.webchannel.server.common.ChannelInternalSupport;
import com.google.net.webchannel.server.common.ChannelProcessor;
import com.google.net.webchannel.server.common.Event;

/**
 * A proxy class that implements AsyncWebChannel by delegating to ChannelInternalImpl.
 * 
 * Flow control is not supported yet.
 */
public class WebChannelImpl implements AsyncWebChannel<String> {
    private final ChannelInternalImpl channelInternal;
    /**
     * Headers of the handshake request that created this channel; they are stored once in the
     * constructor and returned unchanged by getHandshakeHeaders.
     */
    private final RawRequestHeaders handshakeHeaders;

    public WebChannelImpl(ChannelInternalSupport support, HttpServerHandlerImpl httpServerHandler,
            String sessionId, RawRequestHeaders handshakeHeaders) {
        channelInternal = new ChannelInternalImpl(support, httpServerHandler, sessionId);
        this.handshakeHeaders = handshakeHeaders;
    }
    
    public ChannelProcessor getProcessor() {
        return channelInternal.getProcessor();
    }
    
    @Override
    public void start(Handler<String> eventHandler) {
        // The handler is installed before the processor is started, so the processor has it from
        // its first step.
        channelInternal.setEventHandler(eventHandler);
        getProcessor().start();
    }

    @Override
    public boolean isOpen() {
        return channelInternal.getChannelStatus() == ChannelInternalState.Status.OPEN;
    }
    
    @Override
    public boolean isClosed() {
        return channelInternal.getChannelStatus() == ChannelInternalState.Status.CLOSED;
    }
    
    @Override
    public ErrorStatus getErrorStatus() {
        ChannelInternalState.Status channelStatus = channelInternal.getChannelStatus();
        // Only ABORTED maps to NETWORK_ERROR; every other status, OPEN and CLOSED included, maps
        // to NONE, and both carry an empty message.
        if (channelStatus == ChannelInternalState.Status.ABORTED) {
            return new ErrorStatus(ErrorStatus.StatusEnum.NETWORK_ERROR, "");
        } else {
            return new ErrorStatus(ErrorStatus.StatusEnum.NONE, "");
        }
    }
    
    @Override
    public void shutdown() {
        // Shutdown is refused while the status is OPEN, so a caller has to close or abort the
        // channel first and let the processor move it out of OPEN.
        if (isOpen()) {
            throw new IllegalStateException("Channel is still open");
        }
        channelInternal.shutdown();
    }

    @Override
    public void close() {
        // A graceful close goes out as a ServerCloseEvent, while abort below goes out as a
        // ChannelCloseEvent whose source is SERVER.
        ServerCloseEvent event = new ServerCloseEvent(true);
        channelInternal.getProcessor().processEvent(event);
    }

    @Override
    public void abort() {
        ChannelCloseEvent event = new ChannelCloseEvent(Event.Source.SERVER);
        channelInternal.getProcessor().processEvent(event);
    }
    
    @Override
    public void send(String message) {
        ServerMessageEvent event = new ServerMessageEvent(message);
        channelInternal.getProcessor().processEvent(event);
    }

    @Override
    public void sendMetadata(String key, String metadata) {
        // The two-argument ServerMessageEvent carries a keyed metadata entry rather than a plain
        // message.
        ServerMessageEvent event = new ServerMessageEvent(key, metadata);
        channelInternal.getProcessor().processEvent(event);
    }

    @Override
    public RawRequestHeaders getHandshakeHeaders() {
        return handshakeHeaders;
    }

    /**
     * Always reports false, so callers never see a high-water mark; notifyLowWaterMark below
     * throws for the same reason.
     */
    @Override
    public boolean checkHighWaterMark() {
        // Not supported for now
        return false;
    }

    @Override
    public void notifyLowWaterMark(FlowControlHandler handler) {
        // Not supported for now
        throw new UnsupportedOperationException("To be implemented.");
    }
}
