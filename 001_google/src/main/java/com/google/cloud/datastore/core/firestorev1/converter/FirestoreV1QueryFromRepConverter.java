/*
 * Writes a query's stopping point as a QueryResumeToken proto that FirestoreV1QueryToRepConverter
 * reads back. convertQueryResumeState fills a V1 token with the fingerprint and the remaining
 * offset. It then appends each of the cursor's index values through toProto, followed by the key
 * converted to an entity-ref index value, and sets limitRemaining only for partitioned queries.
 * toProto recurses through arrays and maps, and string copies a string's truncation flag so the
 * reader can rebuild the same index value.
 */
package com.google.cloud.datastore.core.firestorev1.converter;

import static com.google.cloud.datastore.core.exception.InvalidConversionException.checkConversion;

import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.index.firestore.ValueToFirestoreIndexValueConverter;
import com.google.cloud.datastore.core.rep.Cursor;
import com.google.cloud.datastore.core.rep.IndexValue;
import com.google.cloud.datastore.core.rep.proto.QueryResumeToken;
import com.google.protobuf.Empty;
import com.google.protobuf.Int32Value;
import com.google.protobuf.NullValue;

/**
 * Writes where a query stands as the resume token of a page token: the cursor's index values and
 * then its key, with what is left of the offset and, for a partitioned query, of the partitions.
 */
public class FirestoreV1QueryFromRepConverter {

  /**
   * The class has no instance state, so this one shared instance serves all callers.
   */
  public static final FirestoreV1QueryFromRepConverter INSTANCE =
      new FirestoreV1QueryFromRepConverter();

  private FirestoreV1QueryFromRepConverter() {}

  /**
   * @param fingerprint the fingerprint of the query, which the token must match when it is read
   * @param originalShardCount the partitions still to return, or -1 for a query of documents
   */
  public QueryResumeToken convertQueryResumeState(
      long fingerprint, Cursor cursor, int resumeOffset, int originalShardCount)
      throws InvalidConversionException {
    // The key is the last value written and the point the query resumes after, so a cursor without
    // a key cannot be saved.
    checkConversion(cursor.key() != null, "A query cannot resume without a key: %s", cursor);
    QueryResumeToken.V1.Builder token =
        QueryResumeToken.V1
            .newBuilder()
            .setFingerprint(fingerprint)
            .setOffsetRemaining(resumeOffset);
    for (IndexValue value : cursor.indexValues()) {
      token.addIndexValues(toProto(value));
    }
    // Written last so that the reader can take the final index value as the key; the key goes
    // through the same index-value converter used for cursor values.
    token.addIndexValues(
        toProto(
            ValueToFirestoreIndexValueConverter.DEFAULT.convertEntityRefIgnoreThreshold(
                cursor.key())));
    // A negative count, such as -1 for a document query, leaves limitRemaining unset; the reader
    // uses hasLimitRemaining to tell the two kinds of query apart.
    if (originalShardCount >= 0) {
      token.setLimitRemaining(Int32Value.of(originalShardCount));
    }
    // The token is wrapped in its V1 case, which the reader requires.
    return QueryResumeToken.newBuilder().setV1(token).build();
  }

  private static com.google.cloud.datastore.core.rep.proto.IndexValue toProto(IndexValue value)
      throws InvalidConversionException {
    com.google.cloud.datastore.core.rep.proto.IndexValue.Builder result =
        com.google.cloud.datastore.core.rep.proto.IndexValue.newBuilder();
    switch (value.type()) {
      case NULL:
        return result.setNullValue(NullValue.NULL_VALUE).build();
      case BOOLEAN:
        return result.setBooleanValue(value.asBoolean()).build();
      case NAN:
        return result.setNanValue(Empty.getDefaultInstance()).build();
      case NUMBER:
        // Doubles and longs are kept apart so that the reader restores the same kind of number.
        com.google.cloud.datastore.core.rep.proto.IndexValue.NumberValue.Builder number =
            result.getNumberValueBuilder();
        if (value.isNumberDouble()) {
          number.setDoubleValue(value.asNumberDouble());
        } else {
          number.setLongValue(value.asNumberLong());
        }
        return result.build();
      case TIMESTAMP:
        return result.setTimestampValue(value.asTimestamp()).build();
      case STRING:
        return result.setStringValue(string(value)).build();
      case BYTES:
        // Bytes, like strings, arrays and maps, carry a truncation flag along with the value.
        result
            .getBytesValueBuilder()
            .setValue(value.asBytes())
            .setTruncated(value.isDeepTruncated());
        return result.build();
      case ENTITY_REF:
        IndexValue.EntityRef ref = value.asEntityRef();
        com.google.cloud.datastore.core.rep.proto.IndexValue.DocumentResourceName.Builder name =
            result.getResourceNameValueBuilder().getDocumentResourceNameBuilder();
        // Project and database ids are plain strings, so they are wrapped as untruncated index
        // strings to share the StringValue form.
        name.setProjectId(string(IndexValue.createString(ref.databaseRef().projectId(), false)))
            .setDatabaseId(string(IndexValue.createString(ref.databaseRef().databaseId(), false)))
            .setNamespaceId(string(ref.namespaceId()))
            .setTruncated(ref.segments().isDeepTruncated());
        // NUMBER segments become integer ids; any other segment is written as a string id through
        // asString, so the reader sees an alternating kind/id list.
        for (IndexValue segment : ref.segments().asArray()) {
          if (segment.type() == IndexValue.Type.NUMBER) {
            name.addSegmentsBuilder().setIntegerId(segment.asNumberLong());
          } else {
            name.addSegmentsBuilder().setStringId(string(segment));
          }
        }
        return result.build();
      case GEO_POINT:
        return result.setGeoPointValue(value.asGeoPoint()).build();
      case ARRAY:
        // The truncation flag is set once, before the elements are converted recursively.
        result.getArrayValueBuilder().setTruncated(value.isDeepTruncated());
        for (IndexValue element : value.asArray()) {
          result.getArrayValueBuilder().addValues(toProto(element));
        }
        return result.build();
      case MAP:
        result.getMapValueBuilder().setTruncated(value.isDeepTruncated());
        // Map entries are a flat list of alternating keys and values, so the loop steps by 2. For
        // example, [k1, v1, k2, v2] gives two entries, and the list is expected to have an even
        // length.
        for (int i = 0; i < value.asMapEntries().size(); i += 2) {
          result
              .getMapValueBuilder()
              .addEntriesBuilder()
              .setKey(string(value.asMapEntries().get(i)))
              .setValue(toProto(value.asMapEntries().get(i + 1)));
        }
        return result.build();
      default:
        // Any index-value type without a case above cannot be written into a token.
        throw new InvalidConversionException("A page token cannot hold " + value);
    }
  }

  private static com.google.cloud.datastore.core.rep.proto.IndexValue.StringValue string(
      IndexValue value) {
    return com.google.cloud.datastore.core.rep.proto.IndexValue.StringValue.newBuilder()
        .setValue(value.asString())
        .setTruncated(value.isDeepTruncated())
        .build();
  }
}
