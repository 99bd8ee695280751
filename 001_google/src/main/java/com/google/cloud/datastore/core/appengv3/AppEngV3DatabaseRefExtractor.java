package com.google.cloud.datastore.core.appengv3;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.storage.onestore.v3.OnestoreEntity;

/** Names a database in the App Engine v3 messages that carry it as their app. */
public final class AppEngV3DatabaseRefExtractor {

  private AppEngV3DatabaseRefExtractor() {}

  /** Sets the app of the index to the database's and returns the index. */
  public static OnestoreEntity.CompositeIndex set(
      OnestoreEntity.CompositeIndex index, DatabaseRef databaseRef) {
    return index.setAppId(databaseRef.appId());
  }

  /** Sets the app of the query handle to the database's and returns the handle. */
  public static DatastoreV3Pb.Cursor set(DatastoreV3Pb.Cursor cursor, DatabaseRef databaseRef) {
    return cursor.setApp(databaseRef.appId());
  }
}
