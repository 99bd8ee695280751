// Stand-in for App Engine's mutable datastore v3 messages
// (com.google.apphosting.datastore.DatastoreV3Pb), which no registry serves: the messages of
// apphosting/datastore/datastore_v3.proto with the members the project calls, on the wire form of
// the builder-API classes generated from that file.
package com.google.apphosting.datastore;

import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.Parser;
import com.google.storage.onestore.v3.MutableProto;
import com.google.storage.onestore.v3.OnestoreEntity;
import java.util.List;

/** The mutable messages of the datastore v3 API. */
public final class DatastoreV3Pb {
  private static final FileDescriptor SCHEMA =
      com.google.apphosting.datastore.proto2api.DatastoreV3Pb.getDescriptor();

  private DatastoreV3Pb() {}

  /** The errors of the API. */
  public static final class Error {
    private Error() {}

    /** Why a request failed. */
    public enum ErrorCode {
      /**
       * This stub holds only seven codes, each at its ordinal. The real
       * DatastoreV3Pb.Error.ErrorCode also has other codes, such as CONCURRENT_TRANSACTION and
       * TIMEOUT, and numbers its codes from 1.
       */
      BAD_REQUEST,
      INTERNAL_ERROR,
      NEED_INDEX,
      NOT_FOUND,
      PERMISSION_DENIED,
      ALREADY_EXISTS,
      FAILED_PRECONDITION
    }
  }

  /** A transaction: its handle, app and indexes. */
  public static final class Transaction extends MutableProto<Transaction> {
    public Transaction() {
      super(SCHEMA, "Transaction");
    }

    public long getHandle() {
      return getLong(1);
    }

    public boolean hasApp() {
      return has(2);
    }

    public String getApp() {
      return getString(2);
    }

    public Transaction setApp(String app) {
      return set(2, app);
    }

    public boolean isMarkChanges() {
      return getBool(3);
    }

    public List<OnestoreEntity.CompositeIndex> compositeIndexs() {
      return getMessages(4, OnestoreEntity.CompositeIndex::new);
    }

    public Transaction clearCompositeIndex() {
      return clear(4);
    }

    public Transaction addCompositeIndex(OnestoreEntity.CompositeIndex compositeIndex) {
      return add(4, compositeIndex);
    }
  }

  /** A point of a geo region: latitude and longitude. */
  public static final class RegionPoint extends MutableProto<RegionPoint> {
    public RegionPoint() {
      super(SCHEMA, "RegionPoint");
    }

    public double getLatitude() {
      return getDouble(1);
    }

    public double getLongitude() {
      return getDouble(2);
    }
  }

  /** A circle: center and radius in meters. */
  public static final class CircleRegion extends MutableProto<CircleRegion> {
    public CircleRegion() {
      super(SCHEMA, "CircleRegion");
    }

    public RegionPoint getCenter() {
      return getMessage(1, RegionPoint::new);
    }

    public double getRadiusMeters() {
      return getDouble(2);
    }
  }

  /** A rectangle: south-west and north-east corners. */
  public static final class RectangleRegion extends MutableProto<RectangleRegion> {
    public RectangleRegion() {
      super(SCHEMA, "RectangleRegion");
    }

    public RegionPoint getSouthwest() {
      return getMessage(1, RegionPoint::new);
    }

    public RegionPoint getNortheast() {
      return getMessage(2, RegionPoint::new);
    }
  }

  /** A region a geo filter asks for: a circle or a rectangle. */
  public static final class GeoRegion extends MutableProto<GeoRegion> {
    public GeoRegion() {
      super(SCHEMA, "GeoRegion");
    }

    public boolean hasCircle() {
      return has(1);
    }

    public CircleRegion getCircle() {
      return getMessage(1, CircleRegion::new);
    }

    public boolean hasRectangle() {
      return has(2);
    }

    public RectangleRegion getRectangle() {
      return getMessage(2, RectangleRegion::new);
    }
  }

  /** A query position: legacy, postfix or absolute. */
  public static final class CompiledCursor extends MutableProto<CompiledCursor> {
    public CompiledCursor() {
      super(SCHEMA, "CompiledCursor");
    }

    public static Parser<CompiledCursor> parser() {
      return newParser(CompiledCursor::new);
    }

    public boolean hasPosition() {
      return has(1);
    }

    public OnestoreEntity.IndexPosition getPosition() {
      return getMessage(1, OnestoreEntity.IndexPosition::new);
    }

    public CompiledCursor clearPosition() {
      return clear(1);
    }

    public boolean hasPostfixPosition() {
      return has(2);
    }

    public OnestoreEntity.IndexPostfix getPostfixPosition() {
      return getMessage(2, OnestoreEntity.IndexPostfix::new);
    }

    public CompiledCursor setPostfixPosition(OnestoreEntity.IndexPostfix postfixPosition) {
      return set(2, postfixPosition);
    }

    public boolean hasAbsolutePosition() {
      return has(3);
    }

    public OnestoreEntity.IndexPosition getAbsolutePosition() {
      return getMessage(3, OnestoreEntity.IndexPosition::new);
    }
  }

  /** A planned query: limit, offset and keys-only flag. */
  public static final class CompiledQuery extends MutableProto<CompiledQuery> {
    public CompiledQuery() {
      super(SCHEMA, "CompiledQuery");
    }

    @Override
    public CompiledQuery clone() {
      return new CompiledQuery().mergeFrom(this);
    }

    public CompiledQuery setLimit(int limit) {
      return set(1, limit);
    }

    public CompiledQuery clearLimit() {
      return clear(1);
    }

    public CompiledQuery setOffset(int offset) {
      return set(2, offset);
    }

    public CompiledQuery setKeysOnly(boolean keysOnly) {
      return set(3, keysOnly);
    }
  }

  /** The handle of a running query and its app. */
  public static final class Cursor extends MutableProto<Cursor> {
    public Cursor() {
      super(SCHEMA, "Cursor");
    }

    public Cursor setCursor(long cursor) {
      return set(1, cursor);
    }

    public boolean hasApp() {
      return has(2);
    }

    public String getApp() {
      return getString(2);
    }

    public Cursor setApp(String app) {
      return set(2, app);
    }
  }

  /** A query with its scope, filters, orders, cursors and limits. */
  public static final class Query extends MutableProto<Query> {
    /** How a query is to be planned. */
    public enum Hint {
      /**
       * The real Query.Hint has ORDER_FIRST, ANCESTOR_FIRST and FILTER_FIRST, but this enum has
       * one constant. getHintEnum indexes it with the stored number, so any number other than 0
       * falls outside it and throws.
       */
      HINT_UNSPECIFIED
    }

    public Query() {
      super(SCHEMA, "Query");
    }

    @Override
    public Query clone() {
      return new Query().mergeFrom(this);
    }

    public boolean hasApp() {
      return has(1);
    }

    public String getApp() {
      return getString(1);
    }

    public Query setApp(String app) {
      return set(1, app);
    }

    public String getNameSpace() {
      return getString(2);
    }

    public boolean hasKind() {
      return has(3);
    }

    public String getKind() {
      return getString(3);
    }

    public boolean hasAncestor() {
      return has(4);
    }

    public OnestoreEntity.Reference getAncestor() {
      return getMessage(4, OnestoreEntity.Reference::new);
    }

    public Query setAncestor(OnestoreEntity.Reference ancestor) {
      return set(4, ancestor);
    }

    public List<Filter> filters() {
      return getMessages(5, Filter::new);
    }

    public Query clearFilter() {
      return clear(5);
    }

    public Query addFilter(Filter filter) {
      return add(5, filter);
    }

    public List<Order> orders() {
      return getMessages(6, Order::new);
    }

    public boolean hasHint() {
      return has(7);
    }

    public Hint getHintEnum() {
      return Hint.values()[getInt(7)];
    }

    public boolean hasCount() {
      return has(8);
    }

    public int getCount() {
      return getInt(8);
    }

    public boolean hasOffset() {
      return has(9);
    }

    public int getOffset() {
      return getInt(9);
    }

    public boolean hasLimit() {
      return has(10);
    }

    public int getLimit() {
      return getInt(10);
    }

    public boolean hasCompiledCursor() {
      return has(11);
    }

    public CompiledCursor getCompiledCursor() {
      return getMessage(11, CompiledCursor::new);
    }

    public boolean hasEndCompiledCursor() {
      return has(12);
    }

    public CompiledCursor getEndCompiledCursor() {
      return getMessage(12, CompiledCursor::new);
    }

    public List<OnestoreEntity.CompositeIndex> compositeIndexs() {
      return getMessages(13, OnestoreEntity.CompositeIndex::new);
    }

    public Query clearCompositeIndex() {
      return clear(13);
    }

    public Query addCompositeIndex(OnestoreEntity.CompositeIndex compositeIndex) {
      return add(13, compositeIndex);
    }

    public boolean isKeysOnly() {
      return getBool(14);
    }

    public boolean hasTransaction() {
      return has(15);
    }

    public Transaction getTransaction() {
      return getMessage(15, Transaction::new);
    }

    public Query setTransaction(Transaction transaction) {
      return set(15, transaction);
    }

    public boolean hasStrong() {
      return has(16);
    }

    public boolean isStrong() {
      return getBool(16);
    }

    public boolean hasFailoverMs() {
      return has(17);
    }

    public boolean hasDistinct() {
      return has(18);
    }

    public boolean isDistinct() {
      return getBool(18);
    }

    public List<String> propertyNames() {
      return getStrings(19);
    }

    public List<byte[]> propertyNamesAsBytes() {
      return getList(19);
    }

    public List<byte[]> groupByPropertyNamesAsBytes() {
      return getList(20);
    }

    public boolean hasMinSafeTimeSeconds() {
      return has(21);
    }

    public List<String> safeReplicaNames() {
      return getStrings(22);
    }

    public boolean isShallow() {
      return getBool(23);
    }

    public boolean hasReadTimeUs() {
      return has(24);
    }

    public long getReadTimeUs() {
      return getLong(24);
    }

    /** A filter: an operator, its properties and geo region. */
    public static final class Filter extends MutableProto<Filter> {
      /** The comparison of a filter. */
      public enum Operator {
        LESS_THAN,
        LESS_THAN_OR_EQUAL,
        GREATER_THAN,
        GREATER_THAN_OR_EQUAL,
        EQUAL,
        IN,
        NOT_EQUAL,
        EXISTS,
        CONTAINED_IN_REGION
      }

      public Filter() {
        super(SCHEMA, "Query.Filter");
      }

      public boolean hasOp() {
        return has(1);
      }

      public Operator getOpEnum() {
        return Operator.values()[getInt(1)];
      }

      public List<OnestoreEntity.Property> propertys() {
        return getMessages(2, OnestoreEntity.Property::new);
      }

      public Filter clearProperty() {
        return clear(2);
      }

      public Filter addProperty(OnestoreEntity.Property property) {
        return add(2, property);
      }

      public boolean hasGeoRegion() {
        return has(3);
      }

      public GeoRegion getGeoRegion() {
        return getMessage(3, GeoRegion::new);
      }
    }

    /** A sort order: a property and its direction. */
    public static final class Order extends MutableProto<Order> {
      /** The direction of a sort order. */
      public enum Direction {
        ASCENDING,
        DESCENDING
      }

      public Order() {
        super(SCHEMA, "Query.Order");
      }

      public byte[] getPropertyAsBytes() {
        return getBytes(1);
      }

      public Direction getDirectionEnum() {
        return Direction.values()[getInt(2)];
      }
    }
  }

  /** A batch of query results with its cursors and indexes. */
  public static final class QueryResult extends MutableProto<QueryResult> {
    public QueryResult() {
      super(SCHEMA, "QueryResult");
    }

    public boolean hasCursor() {
      return has(1);
    }

    public Cursor getCursor() {
      return getMessage(1, Cursor::new);
    }

    public Cursor getMutableCursor() {
      return getMessage(1, Cursor::new);
    }

    public QueryResult setCursor(Cursor cursor) {
      return set(1, cursor);
    }

    public List<OnestoreEntity.EntityProto> results() {
      return getMessages(2, OnestoreEntity.EntityProto::new);
    }

    public QueryResult clearResult() {
      return clear(2);
    }

    public QueryResult addResult(OnestoreEntity.EntityProto result) {
      return add(2, result);
    }

    public QueryResult setSkippedResults(int skippedResults) {
      return set(3, skippedResults);
    }

    public boolean isMoreResults() {
      return getBool(4);
    }

    public QueryResult setMoreResults(boolean moreResults) {
      return set(4, moreResults);
    }

    public QueryResult setKeysOnly(boolean keysOnly) {
      return set(5, keysOnly);
    }

    public QueryResult setIndexOnly(boolean indexOnly) {
      return set(6, indexOnly);
    }

    public QueryResult setSmallOps(boolean smallOps) {
      return set(7, smallOps);
    }

    public QueryResult setCompiledQuery(CompiledQuery compiledQuery) {
      return set(8, compiledQuery);
    }

    public QueryResult setCompiledCursor(CompiledCursor compiledCursor) {
      return set(9, compiledCursor);
    }

    public List<OnestoreEntity.CompositeIndex> indexs() {
      return getMessages(10, OnestoreEntity.CompositeIndex::new);
    }

    public QueryResult clearIndex() {
      return clear(10);
    }

    public QueryResult addIndex(OnestoreEntity.CompositeIndex index) {
      return add(10, index);
    }

    public QueryResult addVersion(long version) {
      return add(11, version);
    }

    public QueryResult addResultCompiledCursor(CompiledCursor resultCompiledCursor) {
      return add(12, resultCompiledCursor);
    }

    public QueryResult setSkippedResultsCompiledCursor(CompiledCursor cursor) {
      return set(13, cursor);
    }
  }

  /** A request for the next batch of a query. */
  public static final class NextRequest extends MutableProto<NextRequest> {
    public NextRequest() {
      super(SCHEMA, "NextRequest");
    }

    public boolean hasCursor() {
      return has(1);
    }

    public Cursor getCursor() {
      return getMessage(1, Cursor::new);
    }

    public NextRequest setCursor(Cursor cursor) {
      return set(1, cursor);
    }
  }

  /** A lookup of entities by key. */
  public static final class GetRequest extends MutableProto<GetRequest> {
    public GetRequest() {
      super(SCHEMA, "GetRequest");
    }

    public List<OnestoreEntity.Reference> keys() {
      return getMessages(1, OnestoreEntity.Reference::new);
    }

    public GetRequest clearKey() {
      return clear(1);
    }

    public GetRequest addKey(OnestoreEntity.Reference key) {
      return add(1, key);
    }

    public boolean hasTransaction() {
      return has(2);
    }

    public Transaction getTransaction() {
      return getMessage(2, Transaction::new);
    }

    public GetRequest setTransaction(Transaction transaction) {
      return set(2, transaction);
    }

    public boolean hasFailoverMs() {
      return has(3);
    }

    public boolean hasStrong() {
      return has(4);
    }

    public boolean isStrong() {
      return getBool(4);
    }

    public boolean isAllowDeferred() {
      return getBool(5);
    }
  }

  /** The entities of a lookup, and the keys it deferred. */
  public static final class GetResponse extends MutableProto<GetResponse> {
    public GetResponse() {
      super(SCHEMA, "GetResponse");
    }

    public List<Entity> entitys() {
      return getMessages(1, Entity::new);
    }

    public GetResponse clearEntity() {
      return clear(1);
    }

    public Entity addEntity() {
      return addMessage(1, Entity::new);
    }

    public GetResponse addEntity(Entity entity) {
      return add(1, entity);
    }

    public List<OnestoreEntity.Reference> deferreds() {
      return getMessages(2, OnestoreEntity.Reference::new);
    }

    public GetResponse clearDeferred() {
      return clear(2);
    }

    public GetResponse addDeferred(OnestoreEntity.Reference deferred) {
      return add(2, deferred);
    }

    public GetResponse setInOrder(boolean inOrder) {
      return set(3, inOrder);
    }

    /** A looked-up entity, or the key of a missing one, with its version. */
    public static final class Entity extends MutableProto<Entity> {
      public Entity() {
        super(SCHEMA, "GetResponse.Entity");
      }

      public boolean hasEntity() {
        return has(1);
      }

      public OnestoreEntity.EntityProto getEntity() {
        return getMessage(1, OnestoreEntity.EntityProto::new);
      }

      public Entity setEntity(OnestoreEntity.EntityProto entity) {
        return set(1, entity);
      }

      public boolean hasKey() {
        return has(2);
      }

      public OnestoreEntity.Reference getKey() {
        return getMessage(2, OnestoreEntity.Reference::new);
      }

      public Entity setKey(OnestoreEntity.Reference key) {
        return set(2, key);
      }

      public Entity setVersion(long version) {
        return set(3, version);
      }
    }
  }

  /** A write of entities. */
  public static final class PutRequest extends MutableProto<PutRequest> {
    /** How ids of incomplete keys are chosen. */
    public enum AutoIdPolicy {
      SCATTERED,
      SEQUENTIAL
    }

    public PutRequest() {
      super(SCHEMA, "PutRequest");
    }

    public List<OnestoreEntity.EntityProto> entitys() {
      return getMessages(1, OnestoreEntity.EntityProto::new);
    }

    public int entitySize() {
      return entitys().size();
    }

    public PutRequest clearEntity() {
      return clear(1);
    }

    public PutRequest addEntity(OnestoreEntity.EntityProto entity) {
      return add(1, entity);
    }

    public boolean hasTransaction() {
      return has(2);
    }

    public Transaction getTransaction() {
      return getMessage(2, Transaction::new);
    }

    public PutRequest setTransaction(Transaction transaction) {
      return set(2, transaction);
    }

    public List<OnestoreEntity.CompositeIndex> compositeIndexs() {
      return getMessages(3, OnestoreEntity.CompositeIndex::new);
    }

    public PutRequest clearCompositeIndex() {
      return clear(3);
    }

    public PutRequest addCompositeIndex(OnestoreEntity.CompositeIndex compositeIndex) {
      return add(3, compositeIndex);
    }

    public boolean isTrusted() {
      return getBool(4);
    }

    public boolean isMarkChanges() {
      return getBool(5);
    }

    public AutoIdPolicy getAutoIdPolicyEnum() {
      return AutoIdPolicy.values()[getInt(6)];
    }

    public long getSequenceNumber() {
      return getLong(7);
    }
  }

  /** The writes a request made. */
  public static final class Cost extends MutableProto<Cost> {
    public Cost() {
      super(SCHEMA, "Cost");
    }

    public Cost setIndexWrites(int indexWrites) {
      return set(1, indexWrites);
    }

    public Cost setIndexWriteBytes(int indexWriteBytes) {
      return set(2, indexWriteBytes);
    }

    public Cost setEntityWrites(int entityWrites) {
      return set(3, entityWrites);
    }

    public Cost setEntityWriteBytes(int entityWriteBytes) {
      return set(4, entityWriteBytes);
    }

    public CommitCost getMutableCommitCost() {
      return getMessage(5, CommitCost::new);
    }

    public Cost setApproximateStorageDelta(int approximateStorageDelta) {
      return set(6, approximateStorageDelta);
    }

    public Cost setIdSequenceUpdates(int idSequenceUpdates) {
      return set(7, idSequenceUpdates);
    }

    /** The entity puts and deletes a commit asked for. */
    public static final class CommitCost extends MutableProto<CommitCost> {
      public CommitCost() {
        super(SCHEMA, "Cost.CommitCost");
      }

      public CommitCost setRequestedEntityPuts(int requestedEntityPuts) {
        return set(1, requestedEntityPuts);
      }

      public CommitCost setRequestedEntityDeletes(int requestedEntityDeletes) {
        return set(2, requestedEntityDeletes);
      }
    }
  }

  /** The keys and versions of written entities. */
  public static final class PutResponse extends MutableProto<PutResponse> {
    public PutResponse() {
      super(SCHEMA, "PutResponse");
    }

    public List<OnestoreEntity.Reference> keys() {
      return getMessages(1, OnestoreEntity.Reference::new);
    }

    public List<OnestoreEntity.Reference> mutableKeys() {
      return keys();
    }

    public PutResponse clearKey() {
      return clear(1);
    }

    public PutResponse addKey(OnestoreEntity.Reference key) {
      return add(1, key);
    }

    public PutResponse setCost(Cost cost) {
      return set(2, cost);
    }

    public PutResponse addVersion(long version) {
      return add(3, version);
    }
  }

  /** A touch of entities by key. */
  public static final class TouchRequest extends MutableProto<TouchRequest> {
    public TouchRequest() {
      super(SCHEMA, "TouchRequest");
    }

    public List<OnestoreEntity.Reference> keys() {
      return getMessages(1, OnestoreEntity.Reference::new);
    }

    public int keySize() {
      return keys().size();
    }

    public boolean isForce() {
      return getBool(2);
    }
  }

  /** A delete of entities by key. */
  public static final class DeleteRequest extends MutableProto<DeleteRequest> {
    public DeleteRequest() {
      super(SCHEMA, "DeleteRequest");
    }

    public List<OnestoreEntity.Reference> keys() {
      return getMessages(1, OnestoreEntity.Reference::new);
    }

    public int keySize() {
      return keys().size();
    }

    public DeleteRequest clearKey() {
      return clear(1);
    }

    public DeleteRequest addKey(OnestoreEntity.Reference key) {
      return add(1, key);
    }

    public boolean hasTransaction() {
      return has(2);
    }

    public Transaction getTransaction() {
      return getMessage(2, Transaction::new);
    }

    public DeleteRequest setTransaction(Transaction transaction) {
      return set(2, transaction);
    }

    public List<OnestoreEntity.CompositeIndex> compositeIndexs() {
      return getMessages(3, OnestoreEntity.CompositeIndex::new);
    }

    public DeleteRequest clearCompositeIndex() {
      return clear(3);
    }

    public DeleteRequest addCompositeIndex(OnestoreEntity.CompositeIndex compositeIndex) {
      return add(3, compositeIndex);
    }

    public boolean isTrusted() {
      return getBool(4);
    }

    public boolean isMarkChanges() {
      return getBool(5);
    }

    public long getSequenceNumber() {
      return getLong(6);
    }
  }

  /** The versions of deleted entities. */
  public static final class DeleteResponse extends MutableProto<DeleteResponse> {
    public DeleteResponse() {
      super(SCHEMA, "DeleteResponse");
    }

    public DeleteResponse setCost(Cost cost) {
      return set(1, cost);
    }

    public DeleteResponse addVersion(long version) {
      return add(2, version);
    }
  }

  /** A request for a new transaction. */
  public static final class BeginTransactionRequest extends MutableProto<BeginTransactionRequest> {
    /** What a transaction may do. */
    public enum TransactionMode {
      UNKNOWN,
      READ_ONLY,
      READ_WRITE
    }

    public BeginTransactionRequest() {
      super(SCHEMA, "BeginTransactionRequest");
    }

    public boolean hasApp() {
      return has(1);
    }

    public String getApp() {
      return getString(1);
    }

    public BeginTransactionRequest setApp(String app) {
      return set(1, app);
    }

    public boolean isAllowMultipleEg() {
      return getBool(2);
    }

    public boolean hasPreviousTransaction() {
      return has(3);
    }

    public Transaction getPreviousTransaction() {
      return getMessage(3, Transaction::new);
    }

    public TransactionMode getModeEnum() {
      return TransactionMode.values()[getInt(4)];
    }
  }

  /** The cost and versions of a commit. */
  public static final class CommitResponse extends MutableProto<CommitResponse> {
    public CommitResponse() {
      super(SCHEMA, "CommitResponse");
    }

    public CommitResponse setCost(Cost cost) {
      return set(1, cost);
    }

    public List<Version> versions() {
      return getMessages(2, Version::new);
    }

    public CommitResponse clearVersion() {
      return clear(2);
    }

    public Version addVersion() {
      return addMessage(2, Version::new);
    }

    public CommitResponse addVersion(Version version) {
      return add(2, version);
    }

    /** The version a commit gave an entity group. */
    public static final class Version extends MutableProto<Version> {
      public Version() {
        super(SCHEMA, "CommitResponse.Version");
      }

      public boolean hasRootEntityKey() {
        return has(1);
      }

      public OnestoreEntity.Reference getRootEntityKey() {
        return getMessage(1, OnestoreEntity.Reference::new);
      }

      public Version setRootEntityKey(OnestoreEntity.Reference rootEntityKey) {
        return set(1, rootEntityKey);
      }

      public Version setVersion(long version) {
        return set(2, version);
      }
    }
  }

  /** A request for ids, or to reserve those of keys. */
  public static final class AllocateIdsRequest extends MutableProto<AllocateIdsRequest> {
    public AllocateIdsRequest() {
      super(SCHEMA, "AllocateIdsRequest");
    }

    public boolean hasModelKey() {
      return has(1);
    }

    public OnestoreEntity.Reference getModelKey() {
      return getMessage(1, OnestoreEntity.Reference::new);
    }

    public AllocateIdsRequest setModelKey(OnestoreEntity.Reference modelKey) {
      return set(1, modelKey);
    }

    public List<OnestoreEntity.Reference> reserves() {
      return getMessages(2, OnestoreEntity.Reference::new);
    }

    public AllocateIdsRequest clearReserve() {
      return clear(2);
    }

    public AllocateIdsRequest addReserve(OnestoreEntity.Reference reserve) {
      return add(2, reserve);
    }
  }

  /** The answer to an id allocation. */
  public static final class AllocateIdsResponse extends MutableProto<AllocateIdsResponse> {
    public AllocateIdsResponse() {
      super(SCHEMA, "AllocateIdsResponse");
    }
  }

  /** A request for the indexes of an app. */
  public static final class GetIndicesRequest extends MutableProto<GetIndicesRequest> {
    public GetIndicesRequest() {
      super(SCHEMA, "GetIndicesRequest");
    }

    public String getAppId() {
      return getString(1);
    }
  }

  /** The indexes of an app. */
  public static final class CompositeIndices extends MutableProto<CompositeIndices> {
    public CompositeIndices() {
      super(SCHEMA, "CompositeIndices");
    }

    public List<OnestoreEntity.CompositeIndex> indexs() {
      return getMessages(1, OnestoreEntity.CompositeIndex::new);
    }

    public CompositeIndices clearIndex() {
      return clear(1);
    }

    public CompositeIndices addIndex(OnestoreEntity.CompositeIndex index) {
      return add(1, index);
    }
  }
}
