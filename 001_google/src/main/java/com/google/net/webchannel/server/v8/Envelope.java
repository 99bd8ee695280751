package com.google.net.webchannel.server.v8;

/**
 * A message for the client, as JSON text; the back channel numbers it.
 *
 * @param last whether the channel ends with this envelope, so that no other may follow it
 */
record Envelope(String message, boolean last) {}
