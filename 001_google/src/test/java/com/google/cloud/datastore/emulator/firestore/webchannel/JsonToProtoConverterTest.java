/*
 * Checks that the web-channel JSON converter builds protobuf requests from request text. A listen
 * request carries an unknown field and a read time given as an object of seconds and nanos. A
 * write request whose text is not complete JSON must be refused.
 */
package com.google.cloud.datastore.emulator.firestore.webchannel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.firestore.v1.ListenRequest;
import com.google.protobuf.Timestamp;
import org.junit.jupiter.api.Test;

class JsonToProtoConverterTest {

  @Test
  void timestampObjectsOfWebClientsAreRead() {
    // The "unknown" field must be skipped without failing the parse. The read time arrives as an
    // object with seconds as a quoted string and nanos as a number.
    ListenRequest request =
        JsonToProtoConverter.toListenRequest(
            "{\"database\":\"projects/p/databases/(default)\",\"unknown\":1,\"addTarget\":"
                + "{\"documents\":{\"documents\":[\"d\"]},\"targetId\":2,"
                + "\"readTime\":{\"seconds\":\"5\",\"nanos\":7}}}");
    assertEquals(
        Timestamp.newBuilder().setSeconds(5).setNanos(7).build(),
        request.getAddTarget().getReadTime());
    assertEquals(2, request.getAddTarget().getTargetId());
  }

  @Test
  void otherTextIsRefused() {
    // "{" is cut-off JSON, and the converter must report it as IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> JsonToProtoConverter.toWriteRequest("{"));
  }
}
