package com.google.net.webchannel.server.v8;

import com.google.common.base.Ascii;
import com.google.common.net.Uri;
import com.google.net.http.HttpTransaction;

/**
 * Represents a parsed request from client.
 */
class ParsedRequest {

    /**
     * Null when the URL has no SID parameter.
     */
    private String sessionId;
    private boolean isHandshake = false;
    private boolean isPost = false;
    private boolean hasBody = false;
    private boolean upgradeHandshake = false;
    private Uri url;
    /**
     * A value of -1 marks CVER as not yet parsed; getClientVersion fills it in on first use.
     */
    private int clientVersion = -1;

    /**
     * Parse the data in |httpTransaction| and writes the parsed result into
     * returned ParsedRequest.
     */
    public static ParsedRequest parseFrom(HttpTransaction httpTransaction)
        throws IllegalArgumentException {

        ParsedRequest request = new ParsedRequest();
        String urlStr = httpTransaction.getInitialRequestHeaders().getUrl();
        request.url = Uri.parse(urlStr);

        // Only the first SID value counts when the parameter is repeated.
        request.sessionId = request.getStrParam("SID");

        boolean hasSid = (request.sessionId != null);

        // SID "null" marks a handshake request in CORS upgrade.
        if (request.sessionId != null && request.sessionId.equals("null")) {
            // A literal SID of "null" counts as having no SID, so such a request can still be a
            // handshake.
            hasSid = false;
            request.upgradeHandshake = true;
        }

      request.isPost = Ascii.equalsIgnoreCase(
              httpTransaction.getInitialRequestHeaders().getMethod(), "POST");

        // It can be a POST with body or GET with a body in $req parameter.
        request.hasBody = request.isPost || request.hasStrParam("$req");

        // A handshake is a request without a valid sid, carrying some kind of data
        // in the request body. We don't check whether this is actually a handshake here.
        request.isHandshake = !hasSid && request.hasBody;
        return request;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isHandshake() {
        return isHandshake;
    }

    public boolean isPost() {
        return isPost;
    }

    public boolean hasBody() {
        return hasBody;
    }

    public boolean isUpgradeHandshake() {
        return upgradeHandshake;
    }

    public Uri getUrl() {
        return url;
    }
    
    public int getClientVersion() {
        if (clientVersion < 0) {
          Integer version = getIntParam("CVER");
          if (null == version) {
            // A missing or non-numeric CVER is cached as 0, so later calls do not parse it again.
            clientVersion = 0;
          } else {
            clientVersion = version;
          }
        }

      return clientVersion; 
    }

    public String getStrParam(String name) {
        // Returns null when the parameter is absent.
        return url.getQueryParameters().getFirst(name);
    }

    public boolean hasStrParam(String name) {
        return url.getQueryParameters().containsKey(name);
    }
    
    public Integer getIntParam(String name) {
        String value = url.getQueryParameters().getFirst(name);
        if (value == null) {
            return null;
        }

        Integer intValue = null;
        try {
            // Text such as "12a", or a value above Integer.MAX_VALUE, yields null and no
            // exception.
            intValue = Integer.parseInt(value);
        } catch (Exception e) {
            // Not a number: return null.
        }
        return intValue;
    }
    
    public Long getIdParam(String name) {
        String value = url.getQueryParameters().getFirst(name);
        if (value == null) {
            return null;
        }
        
        Long longValue = null;
        try {
            longValue = Long.parseLong(value);
            // Special rule for ID param, only allow non negative values.
            if (longValue < 0) {
                // A value such as "-5" returns null, the same as a missing parameter.
                longValue = null;
            } 
        } catch (Exception e) {
            // Not a number: return null.
        }
        return longValue;
    }
}
