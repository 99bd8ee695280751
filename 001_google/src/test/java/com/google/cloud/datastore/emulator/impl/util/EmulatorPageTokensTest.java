/*
 * Checks page tokens. An empty list-collection-ids token reads as the default, first-page token. A
 * serialized token keeps its collection id "c" through a round trip. Text that is not a token
 * makes list-documents deserialization fail with ValidationException.
 */
package com.google.cloud.datastore.emulator.impl.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.emulator.impl.proto.ListCollectionIdsPageToken;
import org.junit.jupiter.api.Test;

class EmulatorPageTokensTest {

  @Test
  void anEmptyTokenReadsAsTheFirstPageAndAGarbledOneFails() throws Exception {
    assertEquals(
        ListCollectionIdsPageToken.getDefaultInstance(),
        EmulatorPageTokens.ListCollectionIds.deserialize(""));
    String token =
        EmulatorPageTokens.ListCollectionIds.serialize(
            EmulatorPageTokens.ListCollectionIds.create("c"));
    assertEquals("c", EmulatorPageTokens.ListCollectionIds.deserialize(token).getCollectionId());
    assertThrows(
        ValidationException.class, () -> EmulatorPageTokens.ListDocuments.deserialize("!"));
  }
}
