package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.rep.backups.Backup;

/** Converters of backups to and from their rep.proto form. */
final class BackupConverter {

  private BackupConverter() {}

  /** Converts backup states; the proto's unset and unknown states have no rep form. */
  static final class StateConverter extends AutoEnumConverter_BackupConverter_StateConverter {
    @Override
    Backup.State doBackward_BACKUP_STATE_UNSPECIFIED() {
      throw new IllegalArgumentException("unspecified backup state");
    }

    @Override
    Backup.State doBackward_UNRECOGNIZED() {
      throw new IllegalArgumentException("unrecognized backup state");
    }
  }
}
