/*
 * Rewrites Datastore V3 response messages, plus a task-queue add request, so that project ids from
 * the core become app ids again. Each public method builds a new message from its input, then
 * replaces the app-id fields on it using the single resolver given at construction. Repeated
 * fields are cleared on the new message and refilled with converted elements in their original
 * order. Nested keys and entities go through AppEngV3AppIdConverterHelper.toAppId, and composite
 * indexes go through the private toCompositeIndex. Fields that are absent in the input stay
 * absent, and AllocateIds and Delete responses pass through untouched.
 */
package com.google.cloud.datastore.emulator.impl;

import com.google.appengine.api.taskqueue.TaskQueuePb;
import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.protobuf.ByteString;
import com.google.storage.onestore.v3.OnestoreEntity;

/**
 * Converts {@link com.google.apphosting.datastore.DatastoreV3Pb} messages from cloud-datastore-core,
 * mapping project ids back to app ids.
 */
@SuppressWarnings({"deprecation"})
public class AppEngV3FromRepConverter {

  // Used by every conversion in this class; toAppId is the only resolver call made here.
  private final ProjectIdAppIdResolver resolver;

  public AppEngV3FromRepConverter(ProjectIdAppIdResolver resolver) {
    this.resolver = resolver;
  }

  // The app id is held as bytes, so it is decoded as UTF-8, resolved, and re-encoded. A
  // transaction inside the request is converted with toTransactionProto2.
  public TaskQueuePb.TaskQueueAddRequest toTaskQueueAddRequest(
      TaskQueuePb.TaskQueueAddRequest req) throws InvalidConversionException {
    TaskQueuePb.TaskQueueAddRequest.Builder newReq =
        TaskQueuePb.TaskQueueAddRequest.newBuilder().mergeFrom(req);

    if (req.hasAppId()) {
      newReq.setAppId(ByteString.copyFromUtf8(resolver.toAppId(req.getAppId().toStringUtf8())));
    }

    if (req.hasTransaction()) {
      newReq.setTransaction(toTransactionProto2(req.getTransaction()));
    }

    // buildPartial returns the request even when required fields are unset, where build would
    // throw.
    return newReq.buildPartial();
  }

  public DatastoreV3Pb.AllocateIdsResponse toAllocateIdsResponse(
      DatastoreV3Pb.AllocateIdsResponse resp) throws InvalidConversionException {
    // Returned as is, with no app id rewritten.
    return resp;
  }

  public DatastoreV3Pb.Transaction toTransaction(DatastoreV3Pb.Transaction resp)
      throws InvalidConversionException {
    DatastoreV3Pb.Transaction newResp = new DatastoreV3Pb.Transaction().mergeFrom(resp);

    if (resp.hasApp()) {
      newResp.setApp(resolver.toAppId(resp.getApp()));
    }

    return newResp;
  }

  // Proto2 builder counterpart of toTransaction, used for task-queue requests. Its build throws if
  // required fields are missing.
  public com.google.apphosting.datastore.proto2api.DatastoreV3Pb.Transaction toTransactionProto2(
      com.google.apphosting.datastore.proto2api.DatastoreV3Pb.Transaction resp)
      throws InvalidConversionException {
    com.google.apphosting.datastore.proto2api.DatastoreV3Pb.Transaction.Builder newResp =
        com.google.apphosting.datastore.proto2api.DatastoreV3Pb.Transaction.newBuilder()
            .mergeFrom(resp);

    if (resp.hasApp()) {
      newResp.setApp(resolver.toAppId(resp.getApp()));
    }

    return newResp.build();
  }

  public DatastoreV3Pb.CommitResponse toCommitResponse(DatastoreV3Pb.CommitResponse resp)
      throws InvalidConversionException {
    DatastoreV3Pb.CommitResponse newResp = new DatastoreV3Pb.CommitResponse().mergeFrom(resp);
    // The versions copied by mergeFrom are cleared so the loop can re-add converted ones; without
    // this each version would appear twice.
    newResp.clearVersion();
    for (DatastoreV3Pb.CommitResponse.Version version : resp.versions()) {
      DatastoreV3Pb.CommitResponse.Version newVersion =
          new DatastoreV3Pb.CommitResponse.Version().mergeFrom(version);
      // A version without a root entity key is re-added unchanged.
      if (version.hasRootEntityKey()) {
        newVersion.setRootEntityKey(
            AppEngV3AppIdConverterHelper.toAppId(version.getRootEntityKey(), resolver));
      }
      newResp.addVersion(newVersion);
    }
    return newResp;
  }

  public DatastoreV3Pb.DeleteResponse toDeleteResponse(DatastoreV3Pb.DeleteResponse resp)
      throws InvalidConversionException {
    // Returned as is, with no app id rewritten.
    return resp;
  }

  public DatastoreV3Pb.GetResponse toGetResponse(DatastoreV3Pb.GetResponse resp)
      throws InvalidConversionException {
    DatastoreV3Pb.GetResponse newResp = new DatastoreV3Pb.GetResponse().mergeFrom(resp);
    // Deferred keys are replaced in order by their converted forms, like the entities below.
    newResp.clearDeferred();
    for (OnestoreEntity.Reference ref : resp.deferreds()) {
      newResp.addDeferred(AppEngV3AppIdConverterHelper.toAppId(ref, resolver));
    }

    newResp.clearEntity();
    for (DatastoreV3Pb.GetResponse.Entity ent : resp.entitys()) {
      DatastoreV3Pb.GetResponse.Entity newEnt =
          new DatastoreV3Pb.GetResponse.Entity().mergeFrom(ent);
      // The presence checks use the copy, which has the same fields set as ent.
      if (newEnt.hasKey()) {
        newEnt.setKey(AppEngV3AppIdConverterHelper.toAppId(ent.getKey(), resolver));
      }
      if (newEnt.hasEntity()) {
        newEnt.setEntity(AppEngV3AppIdConverterHelper.toAppId(ent.getEntity(), resolver));
      }
      newResp.addEntity(newEnt);
    }

    return newResp;
  }

  public DatastoreV3Pb.CompositeIndices toCompositeIndices(DatastoreV3Pb.CompositeIndices resp)
      throws InvalidConversionException {
    DatastoreV3Pb.CompositeIndices newResp = new DatastoreV3Pb.CompositeIndices().mergeFrom(resp);
    newResp.clearIndex();
    for (OnestoreEntity.CompositeIndex index : resp.indexs()) {
      newResp.addIndex(toCompositeIndex(index));
    }
    return newResp;
  }

  public DatastoreV3Pb.QueryResult toQueryResult(DatastoreV3Pb.QueryResult resp)
      throws InvalidConversionException {
    DatastoreV3Pb.QueryResult newResp = new DatastoreV3Pb.QueryResult().mergeFrom(resp);

    // The cursor carries its own app id, so it is rewritten through toCursor.
    if (resp.hasCursor()) {
      newResp.setCursor(toCursor(resp.getCursor()));
    }

    newResp.clearIndex();
    for (OnestoreEntity.CompositeIndex index : resp.indexs()) {
      newResp.addIndex(toCompositeIndex(index));
    }

    newResp.clearResult();
    // Each result entity is converted as a whole by the helper.
    for (OnestoreEntity.EntityProto result : resp.results()) {
      newResp.addResult(AppEngV3AppIdConverterHelper.toAppId(result, resolver));
    }

    return newResp;
  }

  public DatastoreV3Pb.Cursor toCursor(DatastoreV3Pb.Cursor resp)
      throws InvalidConversionException {
    DatastoreV3Pb.Cursor newResp = new DatastoreV3Pb.Cursor().mergeFrom(resp);

    if (resp.hasApp()) {
      newResp.setApp(resolver.toAppId(resp.getApp()));
    }

    return newResp;
  }

  public DatastoreV3Pb.PutResponse toPutResponse(DatastoreV3Pb.PutResponse resp)
      throws InvalidConversionException {
    DatastoreV3Pb.PutResponse newResp = new DatastoreV3Pb.PutResponse().mergeFrom(resp);
    newResp.clearKey();
    for (OnestoreEntity.Reference ref : resp.keys()) {
      newResp.addKey(AppEngV3AppIdConverterHelper.toAppId(ref, resolver));
    }

    return newResp;
  }

  // Copies the index and maps only its app id, when one is set.
  private OnestoreEntity.CompositeIndex toCompositeIndex(OnestoreEntity.CompositeIndex resp)
      throws InvalidConversionException {
    OnestoreEntity.CompositeIndex newIndex = new OnestoreEntity.CompositeIndex().mergeFrom(resp);
    if (resp.hasAppId()) {
      newIndex.setAppId(resolver.toAppId(resp.getAppId()));
    }
    return newIndex;
  }
}
