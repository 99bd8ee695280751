/*
 * Parses a compact JWT string into its decoded header and payload JSON objects, its raw signature
 * bytes and the signing input string, and exposes common claims through typed getters. deserialize
 * splits the text on dots, base64url-decodes each part, turns any decoding or JSON failure into a
 * JwtVerificationException and then calls the constructor. Claim getters read through one
 * JsonHelper per JSON object, and these return null when a claim is missing or has the wrong JSON
 * type. No signature check happens here: the base string and signature are only stored for a
 * caller to verify.
 */
package com.google.firebase.firebear.client;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.io.BaseEncoding;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.thirdparty.jodatime.JavaTimeConversions;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

import org.joda.time.Instant;

/**
 * Helper class for parsing JWT Tokens.
 */
public class JwtToken {

  /**
   * Positions of the three parts after splitting on the separator, in the fixed header, payload,
   * signature order.
   */
  private static final int HEADER_INDEX = 0;
  private static final int PAYLOAD_INDEX = 1;
  private static final int SIGNATURE_INDEX = 2;
  private static final char JWT_SEGMENT_SEPARATOR = '.';

  private static final String KEY_ID_HEADER = "kid";

  private static final String ISSUER = "iss";
  private static final String ISSUED_AT = "iat";
  private static final String EXPIRATION = "exp";
  private static final String AUDIENCE = "aud";
  private static final String SUBJECT = "sub";

  private final JsonObject payload;
  private final JsonObject header;
  private final byte[] signature;

  private final JsonHelper payloadJsonHelper;
  private final JsonHelper headerJsonHelper;

  private final String baseString;

  /**
   * Uses the URL-safe base64 alphabet ('-' and '_' instead of '+' and '/'), which is how JWT parts
   * are encoded.
   */
  private static final BaseEncoding BASE_64_URL = BaseEncoding.base64Url();

  public JwtToken(JsonObject payload, JsonObject header, byte[] signature, String baseString) {
    this.payload = Preconditions.checkNotNull(payload);
    this.header = Preconditions.checkNotNull(header);
    this.signature = Preconditions.checkNotNull(signature);

    this.payloadJsonHelper = JsonHelper.forObject(payload);
    this.headerJsonHelper = JsonHelper.forObject(header);

    this.baseString = baseString;
  }

  /*
   * Required properties.
   */

  public JsonObject getPayload() {
    return payload;
  }

  public JsonObject getHeader() {
    return header;
  }

  public byte[] getSignature() {
    return signature;
  }

  /*
   * Helper Methods for common JWT token properties.
   */

  public String getIssuer() {
    return payloadJsonHelper.getParamAsString(ISSUER);
  }

  @Deprecated
  public Instant getIssuedAt() {
    return JavaTimeConversions.toJodaInstant(getIssuedAtInstant());
  }

  /**
   * The claim must be a JSON number and is taken as whole seconds since the epoch. For example,
   * "iat": 60 gives 60 seconds after the epoch, while "iat": "60" (a string) gives null.
   */
  public java.time.Instant getIssuedAtInstant() {
    return payloadJsonHelper.getParamAsJavaInstant(ISSUED_AT);
  }

  @Deprecated
  public Instant getExpiresAt() {
    return JavaTimeConversions.toJodaInstant(getExpiresAtInstant());
  }

  public java.time.Instant getExpiresAtInstant() {
    return payloadJsonHelper.getParamAsJavaInstant(EXPIRATION);
  }

  /**
   * Only a string-valued "aud" is returned. If the claim is a JSON array of audiences, this
   * returns null.
   */
  public String getAudience() {
    return payloadJsonHelper.getParamAsString(AUDIENCE);
  }

  public String getSubject() {
    return payloadJsonHelper.getParamAsString(SUBJECT);
  }

  public String getKeyId() {
    return headerJsonHelper.getParamAsString(KEY_ID_HEADER);
  }

  public String getBaseString() {
    return baseString;
  }

  /*
   * Helper Methods for parsing JWT Tokens.
   */

  /**
   * Deserialize a string JWT token representation into a JwtToken object.
   */
  public static JwtToken deserialize(CharSequence jwtTokenString) throws JwtVerificationException {
    // Splitter keeps empty parts, so "h.p." gives three parts with an empty signature and passes
    // the count check. "h.p" (2 parts) and "h.p.s." (4 parts) are rejected.
    ImmutableList<String> jwtSplit = ImmutableList.copyOf(
        Splitter.on(JWT_SEGMENT_SEPARATOR).split(jwtTokenString));
    if (jwtSplit.size() != 3) {
      throw new JwtVerificationException("Invalid JWT Token. The JWT Token should consist of three "
          + "parts separated by dot.", JwtVerificationException.Reason.INVALID);
    }

    String encodedHeader = jwtSplit.get(HEADER_INDEX);
    String encodedPayload = jwtSplit.get(PAYLOAD_INDEX);
    String encodedSignature = jwtSplit.get(SIGNATURE_INDEX);

    JsonObject decodedHeader;
    try {
      // IllegalArgumentException comes from bad base64, JsonSyntaxException from malformed JSON,
      // and IllegalStateException from getAsJsonObject when the JSON is valid but not an object,
      // such as an array.
      decodedHeader = base64ToJson(encodedHeader);
    } catch (JsonSyntaxException | IllegalStateException | IllegalArgumentException
        | CharacterCodingException ex) {
      throw new JwtVerificationException("Invalid Json jwt header",
          JwtVerificationException.Reason.INVALID);
    }

    JsonObject decodedPayload;
    try {
      decodedPayload = base64ToJson(encodedPayload);
    } catch (JsonSyntaxException | IllegalStateException | IllegalArgumentException
        | CharacterCodingException ex) {
      throw new JwtVerificationException("Invalid Json jwt payload",
          JwtVerificationException.Reason.INVALID);
    }

    byte[] signature;
    try {
      signature = BASE_64_URL.decode(encodedSignature);
    } catch (IllegalArgumentException ex) {
      // Unlike header and payload failures, a bad signature encoding is reported as BAD_SIGNATURE
      // and keeps the cause.
      throw new JwtVerificationException("Failed to validate signature.", ex,
          JwtVerificationException.Reason.BAD_SIGNATURE);
    }

    // The base string is the header and payload exactly as received, not re-encoded, joined by one
    // dot. The extra 1 in the capacity is for that dot. For "hhh.ppp.sss" this gives "hhh.ppp".
    String jwtBaseString = new StringBuilder(1 + encodedHeader.length() + encodedPayload.length())
        .append(encodedHeader)
        .append(JWT_SEGMENT_SEPARATOR)
        .append(encodedPayload)
        .toString();

    return new JwtToken(decodedPayload, decodedHeader, signature, jwtBaseString);
  }

  private static JsonObject base64ToJson(String base64String) throws JsonSyntaxException,
      CharacterCodingException, IllegalArgumentException {
    String decodedString = new String(BASE_64_URL.decode(base64String), StandardCharsets.UTF_8);

    // Throws IllegalStateException when the decoded text parses to something other than a JSON
    // object.
    return JsonParser.parseString(decodedString).getAsJsonObject();
  }
}
