package com.google.cloud.datastore.core.appengv3.converter;

import static com.google.cloud.datastore.core.exception.InvalidConversionException.checkConversion;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.apphosting.datastore.DatastoreV3Pb.Query.Order.Direction;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.storage.onestore.v3.OnestoreEntity;

import javax.annotation.Nullable;

/**
 * Rewrites the legacy position of App Engine v3 cursors as the absolute position that the
 * converters read. A legacy position says whether it is before its index entry in ascending order,
 * so under a descending first sort order it is before where the absolute position is after.
 */
public final class CursorModernizer {

  private CursorModernizer() {}

  /** Modernizes the start and end cursors of the query in place. */
  public static void modernizeQueryCursors(DatastoreV3Pb.Query query)
      throws InvalidConversionException {
    Direction firstSortDirection =
        query.orders().isEmpty() ? null : query.orders().get(0).getDirectionEnum();
    if (query.hasCompiledCursor()) {
      modernizeCursor(query.getCompiledCursor(), firstSortDirection);
    }
    if (query.hasEndCompiledCursor()) {
      modernizeCursor(query.getEndCompiledCursor(), firstSortDirection);
    }
  }

  /** Modernizes the cursor in place; a cursor without a legacy position is left as it is. */
  public static void modernizeCursor(
      DatastoreV3Pb.CompiledCursor cursor, @Nullable Direction firstSortDirection)
      throws InvalidConversionException {
    if (!cursor.hasPosition()) {
      return;
    }
    checkConversion(
        !cursor.hasPostfixPosition() && !cursor.hasAbsolutePosition(),
        "A cursor with a legacy position cannot have another position.");
    OnestoreEntity.IndexPosition legacy = cursor.getPosition();
    cursor.clearPosition();
    OnestoreEntity.IndexPosition position =
        cursor
            .getAbsolutePosition()
            .setBefore(legacy.isBefore() != (firstSortDirection == Direction.DESCENDING));
    if (legacy.hasKey()) {
      position.setKey(legacy.getKeyAsBytes());
    }
  }
}
