/*
 * Exposes EntityConverter's database-ref mapping, marked @ForAutoConverter, to the AutoConverter
 * base class for converting backup schedule refs to and from proto.
 */
package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.common.base.Converter;
import com.google.common.converter.auto.ForAutoConverter;

/** Converts backup schedule refs to and from their rep.proto form. */
final class BackupScheduleRefConverter extends AutoConverter_BackupScheduleRefConverter {

  @ForAutoConverter
  static final Converter<DatabaseRef, com.google.cloud.datastore.core.rep.proto.DatabaseRef>
      DATABASE_REF_CONVERTER = EntityConverter.DATABASE_REF_CONVERTER;
}
