package com.google.cloud.datastore.core.firestorev1.converter;

import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.exception.DatastoreExceptionHelper;
import com.google.cloud.datastore.core.rep.proto.QueryResumeToken;
import com.google.protobuf.InvalidProtocolBufferException;

/** Seals the resume tokens that page tokens carry, so that clients cannot read or forge them. */
public interface FirestoreV1KeystoreClient {

  /** Leaves tokens in the clear: a page token is the serialized resume token. */
  FirestoreV1KeystoreClient NO_OP =
      new FirestoreV1KeystoreClient() {
        @Override
        public byte[] encrypt(QueryResumeToken queryResumeToken) {
          return queryResumeToken.toByteArray();
        }

        @Override
        public QueryResumeToken decryptQueryResumeToken(byte[] encrypted)
            throws DatastoreException {
          try {
            return QueryResumeToken.parseFrom(encrypted);
          } catch (InvalidProtocolBufferException e) {
            throw DatastoreExceptionHelper.badRequest(e, "invalid page token");
          }
        }
      };

  byte[] encrypt(QueryResumeToken queryResumeToken) throws DatastoreException;

  /**
   * @throws DatastoreException a bad request if the bytes are not a sealed token
   */
  QueryResumeToken decryptQueryResumeToken(byte[] encrypted) throws DatastoreException;
}
