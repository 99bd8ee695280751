package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex;

/** Converters of builtin indexes to and from their rep.proto form. */
final class DatastoreBuiltinIndexConverter {

  private DatastoreBuiltinIndexConverter() {}

  /** Converts modes; the proto's unknown modes have no rep form. */
  static final class ModeConverter
      extends AutoEnumConverter_DatastoreBuiltinIndexConverter_ModeConverter {
    @Override
    DatastoreBuiltinIndex.Mode doBackward_MODE_UNKNOWN() {
      throw new IllegalArgumentException("unknown builtin index mode");
    }

    @Override
    DatastoreBuiltinIndex.Mode doBackward_UNRECOGNIZED() {
      throw new IllegalArgumentException("unrecognized builtin index mode");
    }
  }
}
