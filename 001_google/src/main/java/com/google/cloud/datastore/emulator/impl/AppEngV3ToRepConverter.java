/*
 * Rewrites incoming Datastore V3 requests, plus task-queue bulk adds, so that app ids become
 * project ids before the core handles them. Each method builds a new message from its input, maps
 * app-id fields through the resolver, and rebuilds repeated fields by clearing and re-adding
 * converted elements in order. Transactions nested in delete, get, put and query requests go
 * through toTransactionRequest, which also converts that transaction's composite indexes;
 * task-queue entries use the proto2 variant toTransactionRequest2. toLookup goes one step further
 * and passes the rewritten get request to a core converter built once in the constructor,
 * returning a Lookup instead of a message.
 */
package com.google.cloud.datastore.emulator.impl;

import com.google.appengine.api.taskqueue.TaskQueuePb;
import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3EntityToRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3IndexValueToRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3ResourceRefToRepConverter;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.cloud.datastore.core.rep.Lookup;
import com.google.cloud.datastore.core.rep.converter.UserIdObfuscator;
import com.google.protobuf.ByteString;
import com.google.storage.onestore.v3.OnestoreEntity;

/**
 * Converts {@link com.google.apphosting.datastore.DatastoreV3Pb} messages for cloud-datastore-core,
 * mapping app ids to project ids.
 */
@SuppressWarnings({"deprecation"})
public class AppEngV3ToRepConverter {

  // Core converter used only by toLookup, after keys have been mapped to project ids.
  private final com.google.cloud.datastore.core.appengv3.converter.AppEngV3ToRepConverter
      toRepConverter;
  private final ProjectIdAppIdResolver resolver;

  public AppEngV3ToRepConverter(
      Config.DatastoreConfig config,
      ProjectIdAppIdResolver resolver,
      AppEngV3ResourceRefToRepConverter appEngV3ResourceRefToRepConverter,
      AppEngV3EntityToRepConverter appEngV3EntityToRepConverter) {
    this.resolver = resolver;
    // Built once from the supplied resource and entity converters plus a new index-value converter
    // made from config; both boolean arguments are passed as false.
    toRepConverter =
        new com.google.cloud.datastore.core.appengv3.converter.AppEngV3ToRepConverter(
            appEngV3ResourceRefToRepConverter,
            appEngV3EntityToRepConverter,
            new AppEngV3IndexValueToRepConverter(config, UserIdObfuscator.IDENTITY),
            false,
            false);
  }

  public TaskQueuePb.TaskQueueBulkAddRequest toBulkAddActionsRequest(
      TaskQueuePb.TaskQueueBulkAddRequest req) throws InvalidConversionException {
    // Starts from a copy with its add requests cleared, so the loop refills the list in the
    // original order with converted entries.
    TaskQueuePb.TaskQueueBulkAddRequest.Builder newReq = req.toBuilder().clearAddRequest();
    for (TaskQueuePb.TaskQueueAddRequest tqAddRequest : req.getAddRequestList()) {
      TaskQueuePb.TaskQueueAddRequest.Builder newTqAddRequest = tqAddRequest.toBuilder();
      // The app id is stored as bytes, so it is decoded as UTF-8, mapped, and re-encoded.
      if (tqAddRequest.hasAppId()) {
        newTqAddRequest.setAppId(
            ByteString.copyFromUtf8(
                resolver.toProjectId(tqAddRequest.getAppId().toStringUtf8())));
      }
      if (tqAddRequest.hasTransaction()) {
        newTqAddRequest.setTransaction(toTransactionRequest2(tqAddRequest.getTransaction()));
      }

      // buildPartial keeps entries whose required fields are unset instead of throwing.
      newReq.addAddRequest(newTqAddRequest.buildPartial());
    }
    return newReq.buildPartial();
  }

  public DatastoreV3Pb.AllocateIdsRequest toAllocateIdsRequest(
      DatastoreV3Pb.AllocateIdsRequest req) throws InvalidConversionException {
    DatastoreV3Pb.AllocateIdsRequest newReq = new DatastoreV3Pb.AllocateIdsRequest().mergeFrom(req);
    // Reserved keys and the model key both carry app ids inside their references, so each is
    // converted by the helper.
    newReq.clearReserve();
    for (OnestoreEntity.Reference original : req.reserves()) {
      newReq.addReserve(AppEngV3AppIdConverterHelper.toProjectId(original, resolver));
    }
    if (req.hasModelKey()) {
      newReq.setModelKey(AppEngV3AppIdConverterHelper.toProjectId(req.getModelKey(), resolver));
    }
    return newReq;
  }

  public DatastoreV3Pb.BeginTransactionRequest toBeginTransactionRequest(
      DatastoreV3Pb.BeginTransactionRequest req) throws InvalidConversionException {
    DatastoreV3Pb.BeginTransactionRequest newReq =
        new DatastoreV3Pb.BeginTransactionRequest().mergeFrom(req);
    if (req.hasApp()) {
      newReq.setApp(resolver.toProjectId(req.getApp()));
    }
    return newReq;
  }

  // Converts both the transaction's own app id and the app ids of any composite indexes it lists.
  public DatastoreV3Pb.Transaction toTransactionRequest(DatastoreV3Pb.Transaction req)
      throws InvalidConversionException {
    DatastoreV3Pb.Transaction newReq = new DatastoreV3Pb.Transaction().mergeFrom(req);
    if (req.hasApp()) {
      newReq.setApp(resolver.toProjectId(req.getApp()));
    }
    newReq.clearCompositeIndex();
    for (OnestoreEntity.CompositeIndex index : req.compositeIndexs()) {
      newReq.addCompositeIndex(toCompositeIndex(index));
    }
    return newReq;
  }

  // Proto2 builder version of toTransactionRequest, using toCompositeIndex2 for the indexes. build
  // throws if required fields are missing.
  public com.google.apphosting.datastore.proto2api.DatastoreV3Pb.Transaction toTransactionRequest2(
      com.google.apphosting.datastore.proto2api.DatastoreV3Pb.Transaction req)
      throws InvalidConversionException {
    com.google.apphosting.datastore.proto2api.DatastoreV3Pb.Transaction.Builder newReq =
        com.google.apphosting.datastore.proto2api.DatastoreV3Pb.Transaction.newBuilder()
            .mergeFrom(req);
    if (req.hasApp()) {
      newReq.setApp(resolver.toProjectId(req.getApp()));
    }
    newReq.clearCompositeIndex();
    for (com.google.storage.onestore.v3.proto2api.OnestoreEntity.CompositeIndex index :
        req.getCompositeIndexList()) {
      newReq.addCompositeIndex(toCompositeIndex2(index));
    }
    return newReq.build();
  }

  public DatastoreV3Pb.DeleteRequest toDeleteRequest(DatastoreV3Pb.DeleteRequest req)
      throws InvalidConversionException {
    // The transaction, keys and composite indexes are converted separately; all other fields are
    // kept from the copy.
    DatastoreV3Pb.DeleteRequest newReq = new DatastoreV3Pb.DeleteRequest().mergeFrom(req);
    if (req.hasTransaction()) {
      newReq.setTransaction(toTransactionRequest(req.getTransaction()));
    }
    newReq.clearKey();
    for (OnestoreEntity.Reference ref : req.keys()) {
      newReq.addKey(AppEngV3AppIdConverterHelper.toProjectId(ref, resolver));
    }
    newReq.clearCompositeIndex();
    for (OnestoreEntity.CompositeIndex index : req.compositeIndexs()) {
      newReq.addCompositeIndex(toCompositeIndex(index));
    }
    return newReq;
  }

  // Only the transaction and keys are rewritten here; the core converter then turns the request
  // into a Lookup. It is called with null as its second argument, and this method declares
  // ValidationException rather than InvalidConversionException.
  public Lookup toLookup(DatastoreV3Pb.GetRequest req) throws ValidationException {
    DatastoreV3Pb.GetRequest newReq = new DatastoreV3Pb.GetRequest().mergeFrom(req);
    if (req.hasTransaction()) {
      newReq.setTransaction(toTransactionRequest(req.getTransaction()));
    }
    newReq.clearKey();
    for (OnestoreEntity.Reference ref : req.keys()) {
      newReq.addKey(AppEngV3AppIdConverterHelper.toProjectId(ref, resolver));
    }
    return toRepConverter.toLookup(newReq, null);
  }

  public String toGetIndicesRequest(DatastoreV3Pb.GetIndicesRequest req)
      throws InvalidConversionException {
    // Returns only the mapped project id, and reads the app id without checking hasAppId.
    return resolver.toProjectId(req.getAppId());
  }

  public DatastoreV3Pb.NextRequest toNextRequest(DatastoreV3Pb.NextRequest req)
      throws InvalidConversionException {
    DatastoreV3Pb.NextRequest newReq = new DatastoreV3Pb.NextRequest().mergeFrom(req);
    if (req.hasCursor()) {
      // Only the cursor's app id is rewritten; the rest of the next request is copied.
      newReq.setCursor(toCursorRequest(req.getCursor()));
    }
    return newReq;
  }

  public DatastoreV3Pb.PutRequest toPutRequest(DatastoreV3Pb.PutRequest req)
      throws InvalidConversionException {
    DatastoreV3Pb.PutRequest newReq = new DatastoreV3Pb.PutRequest().mergeFrom(req);
    // The check reads the copy, which has the same fields set as req.
    if (newReq.hasTransaction()) {
      newReq.setTransaction(toTransactionRequest(req.getTransaction()));
    }
    newReq.clearCompositeIndex();
    for (OnestoreEntity.CompositeIndex index : req.compositeIndexs()) {
      newReq.addCompositeIndex(toCompositeIndex(index));
    }
    newReq.clearEntity();
    // Each entity is converted as a whole by the helper, which rewrites the app ids inside it.
    for (OnestoreEntity.EntityProto entity : req.entitys()) {
      newReq.addEntity(AppEngV3AppIdConverterHelper.toProjectId(entity, resolver));
    }
    return newReq;
  }

  private DatastoreV3Pb.Cursor toCursorRequest(DatastoreV3Pb.Cursor req)
      throws InvalidConversionException {
    DatastoreV3Pb.Cursor newReq = new DatastoreV3Pb.Cursor().mergeFrom(req);
    if (req.hasApp()) {
      newReq.setApp(resolver.toProjectId(req.getApp()));
    }
    return newReq;
  }

  private OnestoreEntity.CompositeIndex toCompositeIndex(OnestoreEntity.CompositeIndex req)
      throws InvalidConversionException {
    OnestoreEntity.CompositeIndex newIndex = new OnestoreEntity.CompositeIndex().mergeFrom(req);
    if (req.hasAppId()) {
      newIndex.setAppId(resolver.toProjectId(req.getAppId()));
    }
    return newIndex;
  }

  // Proto2 counterpart of toCompositeIndex. It uses toBuilder instead of mergeFrom and declares no
  // checked exception.
  private com.google.storage.onestore.v3.proto2api.OnestoreEntity.CompositeIndex toCompositeIndex2(
      com.google.storage.onestore.v3.proto2api.OnestoreEntity.CompositeIndex req) {
    com.google.storage.onestore.v3.proto2api.OnestoreEntity.CompositeIndex.Builder newIndex = req
        .toBuilder();

    if (req.hasAppId()) {
      newIndex.setAppId(resolver.toProjectId(req.getAppId()));
    }

    return newIndex.build();
  }

  public DatastoreV3Pb.Query toQuery(DatastoreV3Pb.Query req) throws InvalidConversionException {
    DatastoreV3Pb.Query newReq = new DatastoreV3Pb.Query().mergeFrom(req);

    if (req.hasApp()) {
      newReq.setApp(resolver.toProjectId(req.getApp()));
    }

    if (req.hasTransaction()) {
      newReq.setTransaction(toTransactionRequest(req.getTransaction()));
    }

    // The ancestor key holds its own app id and needs the same mapping as the query's app field.
    if (req.hasAncestor()) {
      newReq.setAncestor(AppEngV3AppIdConverterHelper.toProjectId(req.getAncestor(), resolver));
    }

    // Filters are rebuilt one by one: each is copied, its properties are cleared, and the
    // converted properties are re-added, because property values can hold references with app ids.
    newReq.clearFilter();
    for (DatastoreV3Pb.Query.Filter filter : req.filters()) {
      DatastoreV3Pb.Query.Filter newFilter = new DatastoreV3Pb.Query.Filter().mergeFrom(filter);
      newFilter.clearProperty();
      for (OnestoreEntity.Property filterProp : filter.propertys()) {
        newFilter.addProperty(AppEngV3AppIdConverterHelper.toProjectId(filterProp, resolver));
      }
      newReq.addFilter(newFilter);
    }

    newReq.clearCompositeIndex();
    for (OnestoreEntity.CompositeIndex index : req.compositeIndexs()) {
      newReq.addCompositeIndex(toCompositeIndex(index));
    }

    return newReq;
  }
}
