/*
 * Converts index modes between the rep enum DatastoreBuiltinIndex.Mode and the proto enum of the
 * same name, as a Guava Converter. In each direction a switch dispatches to one small hook method
 * per constant, and each hook returns the counterpart constant of the same name. The hooks are
 * package-private and overridable, so a subclass can change one mapping without rewriting the
 * switch. The class is abstract because two proto constants, MODE_UNKNOWN and UNRECOGNIZED, have
 * no rep counterpart, and a concrete subclass must decide what they become; any value without a
 * case throws IllegalArgumentException from a default hook.
 */
package com.google.cloud.datastore.core.rep.converter;

import com.google.common.base.Converter;

abstract class AutoEnumConverter_DatastoreBuiltinIndexConverter_ModeConverter
    extends Converter<com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode,
                       com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode> {
  /**
   * Each forward hook returns the proto constant spelled like the rep constant it is named for, so
   * overriding one changes only that case of doForward.
   */
  com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode doForward_KIND() {
    return com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode.KIND;
  }

  com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode doForward_ASC() {
    return com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode.ASC;
  }

  com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode doForward_DESC() {
    return com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode.DESC;
  }

  com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode doForward_KIND_PARENT() {
    return com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode.KIND_PARENT;
  }

  com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode
  doForward_NAMESPACE_SCATTER() {
    return com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode.NAMESPACE_SCATTER;
  }

  com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode
  doForward_DATABASE_SCATTER() {
    return com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode.DATABASE_SCATTER;
  }

  com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode
  doForward_KIND_ACROSS_NAMESPACE_SCATTER() {
    return com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode
        .KIND_ACROSS_NAMESPACE_SCATTER;
  }

  com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode doForward_KIND_SCATTER() {
    return com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode.KIND_SCATTER;
  }

  /**
   * Reached for any rep constant that has no case in doForward; the message ends with that value's
   * toString.
   */
  com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode doForwardDefault(
      com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode from) {
    throw new IllegalArgumentException(
        "unknown enum value: " + from);
  }

  /**
   * Guava's Converter.convert passes null through without calling this method, so from is non-null
   * here. For example, convert(Mode.ASC) enters case ASC and returns doForward_ASC(), which is the
   * proto ASC.
   */
  @Override
  protected com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode doForward(
      com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode from) {
    switch (from) {
      case KIND:
        return doForward_KIND();
      case ASC:
        return doForward_ASC();
      case DESC:
        return doForward_DESC();
      case KIND_PARENT:
        return doForward_KIND_PARENT();
      case NAMESPACE_SCATTER:
        return doForward_NAMESPACE_SCATTER();
      case DATABASE_SCATTER:
        return doForward_DATABASE_SCATTER();
      case KIND_ACROSS_NAMESPACE_SCATTER:
        return doForward_KIND_ACROSS_NAMESPACE_SCATTER();
      case KIND_SCATTER:
        return doForward_KIND_SCATTER();
      // Only a rep constant missing from the cases above lands here, so a constant added to the
      // rep enum without a case throws when converted.
      default:
        return doForwardDefault(from);
    }
  }

  /**
   * Proto MODE_UNKNOWN has no rep constant of that name, so a subclass must return some rep value
   * or throw; reverse().convert(MODE_UNKNOWN) ends here.
   */
  abstract com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode doBackward_MODE_UNKNOWN();

  com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode doBackward_KIND() {
    return com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode.KIND;
  }

  com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode doBackward_ASC() {
    return com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode.ASC;
  }

  com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode doBackward_DESC() {
    return com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode.DESC;
  }

  com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode doBackward_KIND_PARENT() {
    return com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode.KIND_PARENT;
  }

  com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode doBackward_NAMESPACE_SCATTER() {
    return com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode.NAMESPACE_SCATTER;
  }

  com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode doBackward_DATABASE_SCATTER() {
    return com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode.DATABASE_SCATTER;
  }

  com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode
  doBackward_KIND_ACROSS_NAMESPACE_SCATTER() {
    return com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode
        .KIND_ACROSS_NAMESPACE_SCATTER;
  }

  com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode doBackward_KIND_SCATTER() {
    return com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode.KIND_SCATTER;
  }

  /**
   * Protobuf's Java enums use UNRECOGNIZED for a numeric value not defined in the enum, and the
   * subclass chooses how such a mode maps back.
   */
  abstract com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode
  doBackward_UNRECOGNIZED();

  com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode doBackwardDefault(
      com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode from) {
    throw new IllegalArgumentException(
        "unknown enum value: " + from);
  }

  /**
   * Used through reverse().convert. Unlike doForward, it has cases for the two proto-only
   * constants and sends them to the abstract hooks, while the other eight constants map back to
   * the rep enum by name.
   */
  @Override
  protected com.google.cloud.datastore.core.rep.DatastoreBuiltinIndex.Mode doBackward(
      com.google.cloud.datastore.core.rep.proto.DatastoreBuiltinIndex.Mode from) {
    switch (from) {
      case MODE_UNKNOWN:
        return doBackward_MODE_UNKNOWN();
      case KIND:
        return doBackward_KIND();
      case ASC:
        return doBackward_ASC();
      case DESC:
        return doBackward_DESC();
      case KIND_PARENT:
        return doBackward_KIND_PARENT();
      case NAMESPACE_SCATTER:
        return doBackward_NAMESPACE_SCATTER();
      case DATABASE_SCATTER:
        return doBackward_DATABASE_SCATTER();
      case KIND_ACROSS_NAMESPACE_SCATTER:
        return doBackward_KIND_ACROSS_NAMESPACE_SCATTER();
      case KIND_SCATTER:
        return doBackward_KIND_SCATTER();
      case UNRECOGNIZED:
        return doBackward_UNRECOGNIZED();
      // Reached only by a proto constant with no case above, which then throws through
      // doBackwardDefault.
      default:
        return doBackwardDefault(from);
    }
  }
}
