/*
 * Orders and delivers client-to-server messages. add accepts a batch keyed by message id only
 * while the channel is OPEN and the pending buffer stays within the configured limit, and consume
 * merges each batch into a sorted buffer. Messages are delivered strictly in id order starting at
 * 0, each through ChannelInternalImpl.onMessage. Ids already delivered are dropped, and ids beyond
 * a gap wait until the gap is filled.
 */
package com.google.net.webchannel.server.v8;

import com.google.common.collect.Maps;
import com.google.common.flogger.GoogleLogger;
import com.google.net.webchannel.server.common.ChannelInternalState;
import com.google.net.webchannel.server.common.ChannelInternalSupport;

import java.util.Iterator;
import java.util.Map;

/**
 * Encapsulates the protocol details of a forward channel.
 */
class ForwardChannel {

  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();
  private final ChannelInternalSupport support;
  private final ChannelInternalImpl channelInternal;
  private int lastRid = 0;
  private final Map<Long, ForwardRequest> forwardRequests;
  /**
   * A TreeMap, so iteration runs in ascending message id, which the in-order delivery loop relies
   * on.
   */
  private final Map<Long, Map<String, String>> pendingMessages;
  /**
   * Id of the last delivered message; starting at -1 makes 0 the first expected id.
   */
  private long lastMid = -1;

  public ForwardChannel(ChannelInternalImpl channelInternal) {
    this.channelInternal = channelInternal;
    this.support = channelInternal.getSupport();
    forwardRequests = Maps.newHashMap();
    pendingMessages = Maps.newTreeMap();
  }

  public void setLastRid(int rid) {
    lastRid = rid;
  }

  public boolean add(ForwardRequest forwardRequest) {
    if (channelInternal.getChannelState().getStatus() != ChannelInternalState.Status.OPEN) {
      logger.atWarning().log("Failed to send a new message when channel is closed.");
      return false;
    }
    long rid = forwardRequest.getRid();
    // The limit counts buffered messages plus the batch's own count; exceeding it refuses the
    // whole batch.
    long total = pendingMessages.size() + forwardRequest.getCount();
    if (total > support.getDefaultOptions().getForwardChannelMaxPendingRequests()) {
      logger.atWarning().log("Pending messages exceeded forward channel max limit: %d", total);
      return false;
    }
    // A repeated RID is only logged; the later request replaces the earlier one.
    if (forwardRequests.containsKey(rid)) {
      logger.atFine().log("Received a duplicated request: %s", rid);
    }
    forwardRequests.put(rid, forwardRequest);
    consume();
    return true;
  }

  public void consume() {
    for (ForwardRequest req : forwardRequests.values()) {
      processPendingRequest(req.getReqMaps());
    }
    // Cleared after each pass, so no request stays here once consume returns.
    forwardRequests.clear();
  }

  public void close() {
  }

  /**
   * Processes pending request messages.
   */
  private void processPendingRequest(Map<Long, Map<String, String>> maps) {
    int sizeNew = maps.size();
    int sizeCurrent = pendingMessages.size();
    // Get all pending messages and sort them.
    pendingMessages.putAll(maps);
    // Entries overwritten by putAll count as duplicates. Example: with lastMid 2, pending {5} and
    // batch {3,4,5}, there is one duplicate, then 3, 4 and 5 are delivered and lastMid becomes 5.
    int duplicateCount = sizeNew + sizeCurrent - pendingMessages.size();
    long nextMid = lastMid + 1;
    Iterator<Long> messageIt = pendingMessages.keySet().iterator();
    while (messageIt.hasNext()) {
      Long id = messageIt.next();
      if (id < nextMid) {
        // remove the duplicated messages.
        messageIt.remove();
        ++duplicateCount;
        continue;
      } else if (id == nextMid) {
        deliverMessage(pendingMessages.get(id));
        messageIt.remove();
        lastMid = nextMid++;
      } else {
        break;
      }
    }
    if (duplicateCount > 0) {
      logger.atFine().log(" of duplicated messages: %d", duplicateCount);
    }
    if (pendingMessages.size() > 0) {
      logger.atFine().log(" of duplicated messages: %d", pendingMessages.size());
    }
  }

  private void deliverMessage(Map<String, String> map) {
    // A map without __data__ is logged and skipped, but its id still counts as delivered.
    String rawMessage = map.get("__data__");
    if (rawMessage != null) {
      channelInternal.onMessage(map.get("__data__"));
    } else {
      logger.atSevere().log("Invalid client message format: %s", map);
    }
  }
}
