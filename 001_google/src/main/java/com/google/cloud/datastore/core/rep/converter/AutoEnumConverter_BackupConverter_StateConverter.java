/*
 * Maps the backup lifecycle state enum to and from its protobuf enum, one constant at a time. Each
 * known constant has its own overridable method that returns the matching value of the other enum,
 * and doForward and doBackward switch on the input to pick that method. The proto side has two
 * values with no domain counterpart, BACKUP_STATE_UNSPECIFIED and UNRECOGNIZED. Their mappings are
 * abstract, so a concrete subclass must decide what they become.
 */
package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.rep.backups.Backup;
import com.google.common.base.Converter;

abstract class AutoEnumConverter_BackupConverter_StateConverter
    extends Converter<Backup.State, com.google.cloud.datastore.core.rep.proto.Backup.State> {

  com.google.cloud.datastore.core.rep.proto.Backup.State doForward_INITIALIZED() {
    return com.google.cloud.datastore.core.rep.proto.Backup.State.INITIALIZED;
  }

  com.google.cloud.datastore.core.rep.proto.Backup.State doForward_UPLOADING() {
    return com.google.cloud.datastore.core.rep.proto.Backup.State.UPLOADING;
  }

  com.google.cloud.datastore.core.rep.proto.Backup.State doForward_FINALIZED() {
    return com.google.cloud.datastore.core.rep.proto.Backup.State.FINALIZED;
  }

  /**
   * Reached for any domain constant other than INITIALIZED, UPLOADING and FINALIZED. It rejects
   * that constant with an IllegalArgumentException that names the value.
   */
  com.google.cloud.datastore.core.rep.proto.Backup.State doForwardDefault(Backup.State from) {
    throw new IllegalArgumentException("unknown enum value: " + from);
  }

  @Override
  protected com.google.cloud.datastore.core.rep.proto.Backup.State doForward(Backup.State from) {
    switch (from) {
      case INITIALIZED:
        return doForward_INITIALIZED();
      case UPLOADING:
        return doForward_UPLOADING();
      case FINALIZED:
        return doForward_FINALIZED();
      default:
        return doForwardDefault(from);
    }
  }

  abstract Backup.State doBackward_BACKUP_STATE_UNSPECIFIED();

  Backup.State doBackward_INITIALIZED() {
    return Backup.State.INITIALIZED;
  }

  Backup.State doBackward_UPLOADING() {
    return Backup.State.UPLOADING;
  }

  Backup.State doBackward_FINALIZED() {
    return Backup.State.FINALIZED;
  }

  /**
   * UNRECOGNIZED is the constant that protobuf's generated Java enums return for a wire number the
   * enum does not define, so this method decides how such numbers are mapped.
   */
  abstract Backup.State doBackward_UNRECOGNIZED();

  /**
   * Reached only for a proto constant that the switch below does not name. Its five explicit cases
   * cover BACKUP_STATE_UNSPECIFIED, INITIALIZED, UPLOADING, FINALIZED and UNRECOGNIZED.
   */
  Backup.State doBackwardDefault(com.google.cloud.datastore.core.rep.proto.Backup.State from) {
    throw new IllegalArgumentException("unknown enum value: " + from);
  }

  @Override
  protected Backup.State doBackward(com.google.cloud.datastore.core.rep.proto.Backup.State from) {
    switch (from) {
      case BACKUP_STATE_UNSPECIFIED:
        return doBackward_BACKUP_STATE_UNSPECIFIED();
      case INITIALIZED:
        return doBackward_INITIALIZED();
      case UPLOADING:
        return doBackward_UPLOADING();
      case FINALIZED:
        return doBackward_FINALIZED();
      case UNRECOGNIZED:
        return doBackward_UNRECOGNIZED();
      default:
        return doBackwardDefault(from);
    }
  }
}
