package com.google.cloud.datastore.emulator.impl.util;

import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.emulator.impl.proto.ListCollectionIdsPageToken;
import com.google.cloud.datastore.emulator.impl.proto.ListDocumentsPageToken;
import com.google.common.io.BaseEncoding;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The page tokens of the emulator's list calls: the token message in URL-safe base64. The empty
 * string is the token of the first page, which reads as the default message.
 */
public final class EmulatorPageTokens {

  private static final BaseEncoding ENCODING = BaseEncoding.base64Url().omitPadding();

  private EmulatorPageTokens() {}

  /** Tokens of ListDocuments: the name of the last document of the page. */
  public static final class ListDocuments {
    private ListDocuments() {}

    public static ListDocumentsPageToken create(String documentName) {
      return ListDocumentsPageToken.newBuilder().setDocumentName(documentName).build();
    }

    public static String serialize(ListDocumentsPageToken token) {
      return ENCODING.encode(token.toByteArray());
    }

    public static ListDocumentsPageToken deserialize(String token) throws ValidationException {
      try {
        return ListDocumentsPageToken.parseFrom(decode(token));
      } catch (InvalidProtocolBufferException e) {
        throw invalid(e);
      }
    }
  }

  /** Tokens of ListCollectionIds: the last collection id of the page. */
  public static final class ListCollectionIds {
    private ListCollectionIds() {}

    public static ListCollectionIdsPageToken create(String collectionId) {
      return ListCollectionIdsPageToken.newBuilder().setCollectionId(collectionId).build();
    }

    public static String serialize(ListCollectionIdsPageToken token) {
      return ENCODING.encode(token.toByteArray());
    }

    public static ListCollectionIdsPageToken deserialize(String token)
        throws ValidationException {
      try {
        return ListCollectionIdsPageToken.parseFrom(decode(token));
      } catch (InvalidProtocolBufferException e) {
        throw invalid(e);
      }
    }
  }

  private static byte[] decode(String token) throws ValidationException {
    try {
      return ENCODING.decode(token);
    } catch (IllegalArgumentException e) {
      throw invalid(e);
    }
  }

  private static ValidationException invalid(Exception cause) {
    return new ValidationException("invalid page token", cause);
  }
}
