package com.google.cloud.datastore.core.appengv3.converter;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.rep.Cursor;
import com.google.cloud.datastore.core.rep.Direction;
import com.google.storage.onestore.v3.OnestoreEntity;

import javax.annotation.Nullable;

/** Converts the parts of queries that App Engine v3 responses carry; use INSTANCE. */
public final class AppEngV3QueryFromRepConverter {
  public static final AppEngV3QueryFromRepConverter INSTANCE = new AppEngV3QueryFromRepConverter();

  private AppEngV3QueryFromRepConverter() {}

  /**
   * The compiled cursor of a cursor: none for the empty cursor, an absolute position for a raw
   * index cursor, and otherwise a postfix position with the cursor's property values and key, as
   * {@link AppEngV3ToRepConverter#toCursor} reads them back. Both positions hold whether the
   * cursor is before its position in the order of the results, so the direction of the first sort
   * order changes none of them.
   */
  public DatastoreV3Pb.CompiledCursor convertCursor(
      Cursor cursor, @Nullable Direction firstSortDirection) throws InvalidConversionException {
    DatastoreV3Pb.CompiledCursor v3Cursor = new DatastoreV3Pb.CompiledCursor();
    if (cursor.isRawIndex()) {
      OnestoreEntity.IndexPosition position =
          v3Cursor.getAbsolutePosition().setBefore(cursor.before());
      if (cursor.rawIndexKey() != null) {
        position.setKey(cursor.rawIndexKey());
      }
    } else if (cursor.isRegular()) {
      OnestoreEntity.IndexPostfix postfix =
          v3Cursor.getPostfixPosition().setBefore(cursor.before());
      for (int i = 0; i < cursor.indexValues().size(); i++) {
        postfix
            .addIndexValue()
            .setPropertyName(
                cursor.propertyPaths().get(i).asPropertyNameWithDelimiterAmbiguity().string())
            .setValue(
                AppEngV3IndexValueFromRepConverter.INSTANCE.convertIndexValue(
                    cursor.indexValues().get(i)));
      }
      if (cursor.key() != null) {
        postfix.setKey(AppEngV3ResourceRefFromRepConverter.INSTANCE.convertEntityRef(cursor.key()));
      }
    }
    return v3Cursor;
  }
}
