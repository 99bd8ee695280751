/*
 * Defines the immutable Scala form of a Datastore mutation and its protobuf binary encoding. A
 * mutation holds at most one entity operation (insert, update, upsert or delete), at most one
 * conflict-detection setting (a base version or an update time), an optional property mask, and
 * any fields the parser did not recognise. The case class measures and writes the bytes, and its
 * size is cached per instance. The companion reads the bytes back, converts to and from the Java
 * protobuf class, and maps to and from ScalaPB's descriptor-based PValue form. The companion also
 * defines the two oneof hierarchies and the lens helpers used by `update` calls.
 */
package com.google.datastore.v1.datastore

/** A mutation to apply to an entity.
  *
  * @param conflictDetectionStrategy
  *   The strategy to use for detecting conflicts.
  * @param propertyMask
  *   The properties to write in this mutation.
  */
@SerialVersionUID(0L)
final case class Mutation(
    operation: com.google.datastore.v1.datastore.Mutation.Operation = com.google.datastore.v1.datastore.Mutation.Operation.Empty,
    conflictDetectionStrategy: com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy = com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy.Empty,
    propertyMask: _root_.scala.Option[com.google.datastore.v1.datastore.PropertyMask] = None,
    unknownFields: _root_.scalapb.UnknownFieldSet = _root_.scalapb.UnknownFieldSet.empty
    ) extends scalapb.GeneratedMessage with scalapb.lenses.Updatable[Mutation] {
    /**
     * Caches the encoded size plus one, so 0 means "not yet computed". It is transient, so a
     * deserialized copy starts at 0 and recomputes its size.
     */
    @transient
    private[this] var __serializedSizeMemoized: _root_.scala.Int = 0
    /**
     * Sums the bytes writeTo will emit. The order of the sum does not matter, so it need not
     * follow the write order. All field numbers here are below 16, so every tag fits in one byte,
     * which is the leading `1 +`.
     */
    private[this] def __computeSerializedSize(): _root_.scala.Int = {
      var __size = 0

      // Length-delimited size is tag + varint length + body. For example, an entity of 200 bytes
      // costs 1 + 2 + 200 = 203, because 200 needs a two-byte varint. Only one of the four
      // operation branches can be defined, since operation is a single oneof value.
      if (operation.insert.isDefined) {
        val __value = operation.insert.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      if (operation.update.isDefined) {
        val __value = operation.update.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      if (operation.upsert.isDefined) {
        val __value = operation.upsert.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      if (operation.delete.isDefined) {
        val __value = operation.delete.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      // The base version is a plain varint, and computeInt64Size counts the tag itself. A value of
      // 300 costs 1 + 2 = 3 bytes, and any negative value costs 1 + 10 = 11.
      if (conflictDetectionStrategy.baseVersion.isDefined) {
        val __value = conflictDetectionStrategy.baseVersion.get
        __size += _root_.com.google.protobuf.CodedOutputStream.computeInt64Size(8, __value)
      };
      if (conflictDetectionStrategy.updateTime.isDefined) {
        val __value = conflictDetectionStrategy.updateTime.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      if (propertyMask.isDefined) {
        val __value = propertyMask.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      // Unknown fields kept from parsing are counted, so they are written back out unchanged.
      __size += unknownFields.serializedSize
      __size
    }
    /**
     * Computes the size once and stores it shifted by one. An empty message has real size 0 and is
     * stored as 1, so it is not recomputed on every call. Because instances are immutable case
     * classes, the cached value cannot go stale; copy gives a fresh instance with an empty cache.
     */
    override def serializedSize: _root_.scala.Int = {
      var __size = __serializedSizeMemoized
      if (__size == 0) {
        __size = __computeSerializedSize() + 1
        __serializedSizeMemoized = __size
      }
      // Undoes the +1 shift applied when the value was stored.
      __size - 1
      
    }
    /**
     * Writes fields in ascending field-number order: 4–7, then 8, 9 and finally 11. This is why
     * updateTime comes after propertyMask, even though both belong to different groups. Each
     * nested message is preceded by its serializedSize, so this relies on serializedSize matching
     * the bytes the nested writeTo emits.
     */
    def writeTo(`_output__`: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      operation.insert.foreach { __v =>
        val __m = __v
        // Wire type 2 is length-delimited. The tag written is (4 << 3) | 2 = 34, which parseFrom
        // matches.
        _output__.writeTag(4, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      operation.update.foreach { __v =>
        val __m = __v
        _output__.writeTag(5, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      operation.upsert.foreach { __v =>
        val __m = __v
        _output__.writeTag(6, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      operation.delete.foreach { __v =>
        val __m = __v
        _output__.writeTag(7, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      // writeInt64 emits tag (8 << 3) | 0 = 64 followed by the varint value.
      conflictDetectionStrategy.baseVersion.foreach { __v =>
        val __m = __v
        _output__.writeInt64(8, __m)
      };
      propertyMask.foreach { __v =>
        val __m = __v
        _output__.writeTag(9, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      // Field 11 gives tag (11 << 3) | 2 = 90.
      conflictDetectionStrategy.updateTime.foreach { __v =>
        val __m = __v
        _output__.writeTag(11, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      // Unknown fields go last, after all known fields.
      unknownFields.writeTo(_output__)
    }
    /**
     * Returns the default empty Entity when the operation is not an insert, including when it is
     * an update, upsert or delete. So a default result does not prove that no operation is set.
     */
    def getInsert: com.google.datastore.v1.entity.Entity = operation.insert.getOrElse(com.google.datastore.v1.entity.Entity.defaultInstance)
    /**
     * Replaces the whole operation oneof. Any update, upsert or delete previously held is dropped.
     */
    def withInsert(__v: com.google.datastore.v1.entity.Entity): Mutation = copy(operation = com.google.datastore.v1.datastore.Mutation.Operation.Insert(__v))
    def getUpdate: com.google.datastore.v1.entity.Entity = operation.update.getOrElse(com.google.datastore.v1.entity.Entity.defaultInstance)
    def withUpdate(__v: com.google.datastore.v1.entity.Entity): Mutation = copy(operation = com.google.datastore.v1.datastore.Mutation.Operation.Update(__v))
    def getUpsert: com.google.datastore.v1.entity.Entity = operation.upsert.getOrElse(com.google.datastore.v1.entity.Entity.defaultInstance)
    def withUpsert(__v: com.google.datastore.v1.entity.Entity): Mutation = copy(operation = com.google.datastore.v1.datastore.Mutation.Operation.Upsert(__v))
    def getDelete: com.google.datastore.v1.entity.Key = operation.delete.getOrElse(com.google.datastore.v1.entity.Key.defaultInstance)
    def withDelete(__v: com.google.datastore.v1.entity.Key): Mutation = copy(operation = com.google.datastore.v1.datastore.Mutation.Operation.Delete(__v))
    /**
     * Returns 0 when the strategy is empty or is an updateTime, so 0 cannot be told apart from an
     * explicit base version of 0.
     */
    def getBaseVersion: _root_.scala.Long = conflictDetectionStrategy.baseVersion.getOrElse(0L)
    /**
     * Setting a base version replaces any updateTime, because both share the single
     * conflictDetectionStrategy slot.
     */
    def withBaseVersion(__v: _root_.scala.Long): Mutation = copy(conflictDetectionStrategy = com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy.BaseVersion(__v))
    def getUpdateTime: com.google.protobuf.timestamp.Timestamp = conflictDetectionStrategy.updateTime.getOrElse(com.google.protobuf.timestamp.Timestamp.defaultInstance)
    def withUpdateTime(__v: com.google.protobuf.timestamp.Timestamp): Mutation = copy(conflictDetectionStrategy = com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy.UpdateTime(__v))
    def getPropertyMask: com.google.datastore.v1.datastore.PropertyMask = propertyMask.getOrElse(com.google.datastore.v1.datastore.PropertyMask.defaultInstance)
    def clearPropertyMask: Mutation = copy(propertyMask = None)
    /**
     * Option(null) is None, so passing null behaves like clearPropertyMask.
     */
    def withPropertyMask(__v: com.google.datastore.v1.datastore.PropertyMask): Mutation = copy(propertyMask = Option(__v))
    /**
     * Resets to Operation.Empty, which writes no operation field at all.
     */
    def clearOperation: Mutation = copy(operation = com.google.datastore.v1.datastore.Mutation.Operation.Empty)
    def withOperation(__v: com.google.datastore.v1.datastore.Mutation.Operation): Mutation = copy(operation = __v)
    def clearConflictDetectionStrategy: Mutation = copy(conflictDetectionStrategy = com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy.Empty)
    def withConflictDetectionStrategy(__v: com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy): Mutation = copy(conflictDetectionStrategy = __v)
    def withUnknownFields(__v: _root_.scalapb.UnknownFieldSet): Mutation = copy(unknownFields = __v)
    def discardUnknownFields: Mutation = copy(unknownFields = _root_.scalapb.UnknownFieldSet.empty)
    /**
     * Returns the raw value for a field number, or null when that field's oneof case or option is
     * unset. A number outside 4–9 and 11, including 10, throws MatchError. The unchecked
     * annotation only silences the exhaustiveness warning.
     */
    def getFieldByNumber(__fieldNumber: _root_.scala.Int): _root_.scala.Any = {
      (__fieldNumber: @_root_.scala.unchecked) match {
        case 4 => operation.insert.orNull
        case 5 => operation.update.orNull
        case 6 => operation.upsert.orNull
        case 7 => operation.delete.orNull
        // For the Long base version, orNull yields a boxed Long or null.
        case 8 => conflictDetectionStrategy.baseVersion.orNull
        case 9 => propertyMask.orNull
        case 11 => conflictDetectionStrategy.updateTime.orNull
      }
    }
    /**
     * Maps each field to a PValue, using PEmpty when the field is unset. Nested messages become
     * PMessage via toPMessage, and the base version becomes PLong.
     */
    def getField(__field: _root_.scalapb.descriptors.FieldDescriptor): _root_.scalapb.descriptors.PValue = {
      // Rejects a descriptor from another message type with IllegalArgumentException, because a
      // field number alone does not identify the field across types.
      _root_.scala.Predef.require(__field.containingMessage eq companion.scalaDescriptor)
      (__field.number: @_root_.scala.unchecked) match {
        case 4 => operation.insert.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 5 => operation.update.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 6 => operation.upsert.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 7 => operation.delete.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 8 => conflictDetectionStrategy.baseVersion.map(_root_.scalapb.descriptors.PLong(_)).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 9 => propertyMask.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 11 => conflictDetectionStrategy.updateTime.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
      }
    }
    def toProtoString: _root_.scala.Predef.String = _root_.scalapb.TextFormat.printToUnicodeString(this)
    def companion: com.google.datastore.v1.datastore.Mutation.type = com.google.datastore.v1.datastore.Mutation
    // @@protoc_insertion_point(GeneratedMessage[google.datastore.v1.Mutation])
}

/**
 * Companion that parses bytes, converts to and from the Java class
 * com.google.datastore.v1.Mutation, reads PValue maps, and exposes descriptors. It is also the
 * implicit message companion for Mutation.
 */
object Mutation extends scalapb.GeneratedMessageCompanion[com.google.datastore.v1.datastore.Mutation] with scalapb.JavaProtoSupport[com.google.datastore.v1.datastore.Mutation, com.google.datastore.v1.Mutation] {
  implicit def messageCompanion: scalapb.GeneratedMessageCompanion[com.google.datastore.v1.datastore.Mutation] with scalapb.JavaProtoSupport[com.google.datastore.v1.datastore.Mutation, com.google.datastore.v1.Mutation] = this
  /**
   * Copies only the set fields onto a Java builder. Since at most one operation and one strategy
   * case is defined, at most one setter of each group runs. Unknown fields are not copied to the
   * Java message.
   */
  def toJavaProto(scalaPbSource: com.google.datastore.v1.datastore.Mutation): com.google.datastore.v1.Mutation = {
    val javaPbOut = com.google.datastore.v1.Mutation.newBuilder
    scalaPbSource.operation.insert.map(com.google.datastore.v1.entity.Entity.toJavaProto).foreach(javaPbOut.setInsert)
    scalaPbSource.operation.update.map(com.google.datastore.v1.entity.Entity.toJavaProto).foreach(javaPbOut.setUpdate)
    scalaPbSource.operation.upsert.map(com.google.datastore.v1.entity.Entity.toJavaProto).foreach(javaPbOut.setUpsert)
    scalaPbSource.operation.delete.map(com.google.datastore.v1.entity.Key.toJavaProto).foreach(javaPbOut.setDelete)
    // The Long is passed straight to the setter; no conversion is needed for a scalar.
    scalaPbSource.conflictDetectionStrategy.baseVersion.foreach(javaPbOut.setBaseVersion)
    scalaPbSource.conflictDetectionStrategy.updateTime.map(com.google.protobuf.timestamp.Timestamp.toJavaProto).foreach(javaPbOut.setUpdateTime)
    scalaPbSource.propertyMask.map(com.google.datastore.v1.datastore.PropertyMask.toJavaProto).foreach(javaPbOut.setPropertyMask)
    javaPbOut.build
  }
  /**
   * Rebuilds a Scala message from the Java one. Each oneof is chosen by its case number, with 0
   * (not set) or any other number falling through to Empty. Unknown fields from the Java object
   * are not carried over, so the result has an empty set.
   */
  def fromJavaProto(javaPbSource: com.google.datastore.v1.Mutation): com.google.datastore.v1.datastore.Mutation = com.google.datastore.v1.datastore.Mutation(
    propertyMask = if (javaPbSource.hasPropertyMask) Some(com.google.datastore.v1.datastore.PropertyMask.fromJavaProto(javaPbSource.getPropertyMask)) else None,
    operation = javaPbSource.getOperationCase.getNumber match {
      case 4 => com.google.datastore.v1.datastore.Mutation.Operation.Insert(com.google.datastore.v1.entity.Entity.fromJavaProto(javaPbSource.getInsert))
      case 5 => com.google.datastore.v1.datastore.Mutation.Operation.Update(com.google.datastore.v1.entity.Entity.fromJavaProto(javaPbSource.getUpdate))
      case 6 => com.google.datastore.v1.datastore.Mutation.Operation.Upsert(com.google.datastore.v1.entity.Entity.fromJavaProto(javaPbSource.getUpsert))
      case 7 => com.google.datastore.v1.datastore.Mutation.Operation.Delete(com.google.datastore.v1.entity.Key.fromJavaProto(javaPbSource.getDelete))
      case _ => com.google.datastore.v1.datastore.Mutation.Operation.Empty
    },
    conflictDetectionStrategy = javaPbSource.getConflictDetectionStrategyCase.getNumber match {
      // Case 8 holds the base version and case 11 the update time, matching the field numbers used
      // by writeTo.
      case 8 => com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy.BaseVersion(javaPbSource.getBaseVersion)
      case 11 => com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy.UpdateTime(com.google.protobuf.timestamp.Timestamp.fromJavaProto(javaPbSource.getUpdateTime))
      case _ => com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy.Empty
    }
  )
  /**
   * Reads tag/value pairs until readTag returns 0, which marks end of input. The fields accumulate
   * in local variables, and the message is built only once at the end, so a partly read stream
   * never yields a half-built Mutation.
   */
  def parseFrom(`_input__`: _root_.com.google.protobuf.CodedInputStream): com.google.datastore.v1.datastore.Mutation = {
    var __propertyMask: _root_.scala.Option[com.google.datastore.v1.datastore.PropertyMask] = None
    var __operation: com.google.datastore.v1.datastore.Mutation.Operation = com.google.datastore.v1.datastore.Mutation.Operation.Empty
    var __conflictDetectionStrategy: com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy = com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy.Empty
    // Created only when an unrecognised tag appears, so messages without unknown fields share
    // UnknownFieldSet.empty.
    var `_unknownFields__`: _root_.scalapb.UnknownFieldSet.Builder = null
    var _done__ = false
    while (!_done__) {
      val _tag__ = _input__.readTag()
      _tag__ match {
        // A zero tag means the stream is exhausted and ends the loop.
        case 0 => _done__ = true
        // 34 is field 4 with wire type 2, the insert entity.
        case 34 =>
          // If the current operation is already an insert, the new bytes are merged into it,
          // following protobuf's merge rule for repeated occurrences. If it holds another case,
          // the fold sees None and a fresh entity replaces it. So for insert then update on the
          // wire, the update wins.
          __operation = com.google.datastore.v1.datastore.Mutation.Operation.Insert(__operation.insert.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.entity.Entity](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 42 =>
          __operation = com.google.datastore.v1.datastore.Mutation.Operation.Update(__operation.update.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.entity.Entity](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 50 =>
          __operation = com.google.datastore.v1.datastore.Mutation.Operation.Upsert(__operation.upsert.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.entity.Entity](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 58 =>
          __operation = com.google.datastore.v1.datastore.Mutation.Operation.Delete(__operation.delete.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.entity.Key](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        // 64 is field 8 with wire type 0, a varint base version.
        case 64 =>
          // A scalar has nothing to merge, so a later base version, or one after an updateTime,
          // simply replaces the strategy.
          __conflictDetectionStrategy = com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy.BaseVersion(_input__.readInt64())
        case 74 =>
          // 74 is field 9. A second occurrence merges into the mask already read instead of
          // replacing it.
          __propertyMask = Option(__propertyMask.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.datastore.PropertyMask](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 90 =>
          // 90 is field 11. Merges only into an existing updateTime; after a base version, the
          // fold starts from a fresh Timestamp.
          __conflictDetectionStrategy = com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy.UpdateTime(__conflictDetectionStrategy.updateTime.fold(_root_.scalapb.LiteParser.readMessage[com.google.protobuf.timestamp.Timestamp](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        // Any other tag, including known numbers with an unexpected wire type (for example field 4
        // sent as a varint, tag 32), is kept in the unknown set rather than rejected.
        case tag =>
          if (_unknownFields__ == null) {
            _unknownFields__ = new _root_.scalapb.UnknownFieldSet.Builder()
          }
          _unknownFields__.parseField(tag, _input__)
      }
    }
    // The builder result is used only if an unknown field was seen; otherwise the shared empty set
    // is used.
    com.google.datastore.v1.datastore.Mutation(
        operation = __operation,
        conflictDetectionStrategy = __conflictDetectionStrategy,
        propertyMask = __propertyMask,
        unknownFields = if (_unknownFields__ == null) _root_.scalapb.UnknownFieldSet.empty else _unknownFields__.result()
    )
  }
  /**
   * Builds a Mutation from a PMessage keyed by field descriptors. Any other PValue throws
   * RuntimeException.
   */
  implicit def messageReads: _root_.scalapb.descriptors.Reads[com.google.datastore.v1.datastore.Mutation] = _root_.scalapb.descriptors.Reads{
    case _root_.scalapb.descriptors.PMessage(__fieldsMap) =>
      // Every key must belong to this message's descriptor, or require throws with the given
      // message.
      _root_.scala.Predef.require(__fieldsMap.keys.forall(_.containingMessage eq scalaDescriptor), "FieldDescriptor does not match message type.")
      // For each oneof, the first defined field wins, in the order insert, update, upsert, delete
      // and then base version before update time. If a map sets several, the later ones are
      // silently ignored. findFieldByNumber(...).get assumes every listed number exists in the
      // descriptor.
      com.google.datastore.v1.datastore.Mutation(
        propertyMask = __fieldsMap.get(scalaDescriptor.findFieldByNumber(9).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.datastore.PropertyMask]]),
        operation = __fieldsMap.get(scalaDescriptor.findFieldByNumber(4).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.entity.Entity]]).map(com.google.datastore.v1.datastore.Mutation.Operation.Insert(_))
            .orElse[com.google.datastore.v1.datastore.Mutation.Operation](__fieldsMap.get(scalaDescriptor.findFieldByNumber(5).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.entity.Entity]]).map(com.google.datastore.v1.datastore.Mutation.Operation.Update(_)))
            .orElse[com.google.datastore.v1.datastore.Mutation.Operation](__fieldsMap.get(scalaDescriptor.findFieldByNumber(6).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.entity.Entity]]).map(com.google.datastore.v1.datastore.Mutation.Operation.Upsert(_)))
            .orElse[com.google.datastore.v1.datastore.Mutation.Operation](__fieldsMap.get(scalaDescriptor.findFieldByNumber(7).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.entity.Key]]).map(com.google.datastore.v1.datastore.Mutation.Operation.Delete(_)))
            .getOrElse(com.google.datastore.v1.datastore.Mutation.Operation.Empty)
        ,
        conflictDetectionStrategy = __fieldsMap.get(scalaDescriptor.findFieldByNumber(8).get).flatMap(_.as[_root_.scala.Option[_root_.scala.Long]]).map(com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy.BaseVersion(_))
            .orElse[com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy](__fieldsMap.get(scalaDescriptor.findFieldByNumber(11).get).flatMap(_.as[_root_.scala.Option[com.google.protobuf.timestamp.Timestamp]]).map(com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy.UpdateTime(_)))
            .getOrElse(com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy.Empty)
        
      )
    // Reads is only defined for messages; a scalar or repeated PValue here is an error.
    case _ => throw new RuntimeException("Expected PMessage")
  }
  /**
   * Both descriptors use position 16 in the DatastoreProto message list. The Java and Scala
   * lookups must use the same index to describe the same type.
   */
  def javaDescriptor: _root_.com.google.protobuf.Descriptors.Descriptor = DatastoreProto.javaDescriptor.getMessageTypes.get(16)
  def scalaDescriptor: _root_.scalapb.descriptors.Descriptor = DatastoreProto.scalaDescriptor.messages(16)
  /**
   * Returns the companion for message-typed fields only. Field 8 is a Long and has no companion,
   * so it, like any unknown number, throws MatchError.
   */
  def messageCompanionForFieldNumber(__number: _root_.scala.Int): _root_.scalapb.GeneratedMessageCompanion[_] = {
    var __out: _root_.scalapb.GeneratedMessageCompanion[_] = null
    (__number: @_root_.scala.unchecked) match {
      case 4 => __out = com.google.datastore.v1.entity.Entity
      case 5 => __out = com.google.datastore.v1.entity.Entity
      case 6 => __out = com.google.datastore.v1.entity.Entity
      case 7 => __out = com.google.datastore.v1.entity.Key
      case 9 => __out = com.google.datastore.v1.datastore.PropertyMask
      case 11 => __out = com.google.protobuf.timestamp.Timestamp
    }
    __out
  }
  /**
   * Mutation declares no nested message types, so this list is empty.
   */
  lazy val nestedMessagesCompanions: Seq[_root_.scalapb.GeneratedMessageCompanion[_ <: _root_.scalapb.GeneratedMessage]] = Seq.empty
  /**
   * There are no enum fields, so every number throws MatchError.
   */
  def enumCompanionForFieldNumber(__fieldNumber: _root_.scala.Int): _root_.scalapb.GeneratedEnumCompanion[_] = throw new MatchError(__fieldNumber)
  /**
   * Lazy, so the default is built on first use. It has Empty in both oneofs, no property mask, and
   * empty unknown fields, and encodes to zero bytes.
   */
  lazy val defaultInstance = com.google.datastore.v1.datastore.Mutation(
    operation = com.google.datastore.v1.datastore.Mutation.Operation.Empty,
    conflictDetectionStrategy = com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy.Empty
  )
  /**
   * Oneof for the entity operation. The base defaults report "set" with every accessor None, and
   * each case overrides exactly its own flag and accessor. Empty overrides isEmpty and isDefined
   * instead.
   */
  sealed trait Operation extends _root_.scalapb.GeneratedOneof {
    def isEmpty: _root_.scala.Boolean = false
    def isDefined: _root_.scala.Boolean = true
    def isInsert: _root_.scala.Boolean = false
    def isUpdate: _root_.scala.Boolean = false
    def isUpsert: _root_.scala.Boolean = false
    def isDelete: _root_.scala.Boolean = false
    def insert: _root_.scala.Option[com.google.datastore.v1.entity.Entity] = _root_.scala.None
    def update: _root_.scala.Option[com.google.datastore.v1.entity.Entity] = _root_.scala.None
    def upsert: _root_.scala.Option[com.google.datastore.v1.entity.Entity] = _root_.scala.None
    def delete: _root_.scala.Option[com.google.datastore.v1.entity.Key] = _root_.scala.None
  }
  object Operation {
    /**
     * The unset operation. Its number 0 matches the case number the Java side reports when no
     * operation is set.
     */
    @SerialVersionUID(0L)
    case object Empty extends com.google.datastore.v1.datastore.Mutation.Operation {
      type ValueType = _root_.scala.Nothing
      override def isEmpty: _root_.scala.Boolean = true
      override def isDefined: _root_.scala.Boolean = false
      override def number: _root_.scala.Int = 0
      /**
       * There is no value to return; callers should test isDefined, or use the Option accessors,
       * before reading value.
       */
      override def value: _root_.scala.Nothing = throw new java.util.NoSuchElementException("Empty.value")
    }
  
    /**
     * Each case stores its payload in value, and number is the protobuf field number used by
     * writeTo, getField and fromJavaProto.
     */
    @SerialVersionUID(0L)
    final case class Insert(value: com.google.datastore.v1.entity.Entity) extends com.google.datastore.v1.datastore.Mutation.Operation {
      type ValueType = com.google.datastore.v1.entity.Entity
      override def isInsert: _root_.scala.Boolean = true
      override def insert: _root_.scala.Option[com.google.datastore.v1.entity.Entity] = Some(value)
      override def number: _root_.scala.Int = 4
    }
    @SerialVersionUID(0L)
    final case class Update(value: com.google.datastore.v1.entity.Entity) extends com.google.datastore.v1.datastore.Mutation.Operation {
      type ValueType = com.google.datastore.v1.entity.Entity
      override def isUpdate: _root_.scala.Boolean = true
      override def update: _root_.scala.Option[com.google.datastore.v1.entity.Entity] = Some(value)
      override def number: _root_.scala.Int = 5
    }
    @SerialVersionUID(0L)
    final case class Upsert(value: com.google.datastore.v1.entity.Entity) extends com.google.datastore.v1.datastore.Mutation.Operation {
      type ValueType = com.google.datastore.v1.entity.Entity
      override def isUpsert: _root_.scala.Boolean = true
      override def upsert: _root_.scala.Option[com.google.datastore.v1.entity.Entity] = Some(value)
      override def number: _root_.scala.Int = 6
    }
    @SerialVersionUID(0L)
    final case class Delete(value: com.google.datastore.v1.entity.Key) extends com.google.datastore.v1.datastore.Mutation.Operation {
      type ValueType = com.google.datastore.v1.entity.Key
      override def isDelete: _root_.scala.Boolean = true
      override def delete: _root_.scala.Option[com.google.datastore.v1.entity.Key] = Some(value)
      override def number: _root_.scala.Int = 7
    }
  }
  /**
   * Oneof for conflict detection, laid out the same way as Operation. A mutation can carry either
   * a base version or an update time, never both.
   */
  sealed trait ConflictDetectionStrategy extends _root_.scalapb.GeneratedOneof {
    def isEmpty: _root_.scala.Boolean = false
    def isDefined: _root_.scala.Boolean = true
    def isBaseVersion: _root_.scala.Boolean = false
    def isUpdateTime: _root_.scala.Boolean = false
    def baseVersion: _root_.scala.Option[_root_.scala.Long] = _root_.scala.None
    def updateTime: _root_.scala.Option[com.google.protobuf.timestamp.Timestamp] = _root_.scala.None
  }
  object ConflictDetectionStrategy {
    /**
     * The unset strategy. Its number is 0, and value throws NoSuchElementException.
     */
    @SerialVersionUID(0L)
    case object Empty extends com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy {
      type ValueType = _root_.scala.Nothing
      override def isEmpty: _root_.scala.Boolean = true
      override def isDefined: _root_.scala.Boolean = false
      override def number: _root_.scala.Int = 0
      override def value: _root_.scala.Nothing = throw new java.util.NoSuchElementException("Empty.value")
    }
  
    /**
     * Carries the base version as a raw Long. A stored 0 is still written, because presence comes
     * from the oneof case and not from the value.
     */
    @SerialVersionUID(0L)
    final case class BaseVersion(value: _root_.scala.Long) extends com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy {
      type ValueType = _root_.scala.Long
      override def isBaseVersion: _root_.scala.Boolean = true
      override def baseVersion: _root_.scala.Option[_root_.scala.Long] = Some(value)
      override def number: _root_.scala.Int = 8
    }
    /**
     * Carries the update time as a protobuf Timestamp message, written under field 11.
     */
    @SerialVersionUID(0L)
    final case class UpdateTime(value: com.google.protobuf.timestamp.Timestamp) extends com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy {
      type ValueType = com.google.protobuf.timestamp.Timestamp
      override def isUpdateTime: _root_.scala.Boolean = true
      override def updateTime: _root_.scala.Option[com.google.protobuf.timestamp.Timestamp] = Some(value)
      override def number: _root_.scala.Int = 11
    }
  }
  /**
   * Adds Mutation field lenses to any lens that focuses on a Mutation, so nested updates can be
   * written as paths.
   */
  implicit class MutationLens[UpperPB](_l: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.Mutation]) extends _root_.scalapb.lenses.ObjectLens[UpperPB, com.google.datastore.v1.datastore.Mutation](_l) {
    /**
     * The getter goes through getInsert, so it sees a default entity when the operation is
     * something else. The setter always switches the operation to Insert, so modifying through
     * this lens turns an update or delete into an insert of a modified default entity.
     */
    def insert: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.entity.Entity] = field(_.getInsert)((c_, f_) => c_.copy(operation = com.google.datastore.v1.datastore.Mutation.Operation.Insert(f_)))
    def update: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.entity.Entity] = field(_.getUpdate)((c_, f_) => c_.copy(operation = com.google.datastore.v1.datastore.Mutation.Operation.Update(f_)))
    def upsert: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.entity.Entity] = field(_.getUpsert)((c_, f_) => c_.copy(operation = com.google.datastore.v1.datastore.Mutation.Operation.Upsert(f_)))
    def delete: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.entity.Key] = field(_.getDelete)((c_, f_) => c_.copy(operation = com.google.datastore.v1.datastore.Mutation.Operation.Delete(f_)))
    /**
     * Setting through this lens replaces any updateTime, because both share the strategy oneof.
     */
    def baseVersion: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Long] = field(_.getBaseVersion)((c_, f_) => c_.copy(conflictDetectionStrategy = com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy.BaseVersion(f_)))
    def updateTime: _root_.scalapb.lenses.Lens[UpperPB, com.google.protobuf.timestamp.Timestamp] = field(_.getUpdateTime)((c_, f_) => c_.copy(conflictDetectionStrategy = com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy.UpdateTime(f_)))
    /**
     * Reads the mask or a default instance, and always stores it back as set. Use
     * optionalPropertyMask to keep or restore "unset".
     */
    def propertyMask: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.PropertyMask] = field(_.getPropertyMask)((c_, f_) => c_.copy(propertyMask = Option(f_)))
    /**
     * Works on the raw Option, so setting None clears the mask.
     */
    def optionalPropertyMask: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Option[com.google.datastore.v1.datastore.PropertyMask]] = field(_.propertyMask)((c_, f_) => c_.copy(propertyMask = f_))
    def operation: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.Mutation.Operation] = field(_.operation)((c_, f_) => c_.copy(operation = f_))
    def conflictDetectionStrategy: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy] = field(_.conflictDetectionStrategy)((c_, f_) => c_.copy(conflictDetectionStrategy = f_))
  }
  /**
   * Field numbers as used in tags and descriptors. Number 10 is not assigned here, and
   * PROPERTY_MASK_FIELD_NUMBER is listed last but equals 9.
   */
  final val INSERT_FIELD_NUMBER = 4
  final val UPDATE_FIELD_NUMBER = 5
  final val UPSERT_FIELD_NUMBER = 6
  final val DELETE_FIELD_NUMBER = 7
  final val BASE_VERSION_FIELD_NUMBER = 8
  final val UPDATE_TIME_FIELD_NUMBER = 11
  final val PROPERTY_MASK_FIELD_NUMBER = 9
  /**
   * Positional factory for the three data fields. The result always has empty unknown fields.
   */
  def of(
    operation: com.google.datastore.v1.datastore.Mutation.Operation,
    conflictDetectionStrategy: com.google.datastore.v1.datastore.Mutation.ConflictDetectionStrategy,
    propertyMask: _root_.scala.Option[com.google.datastore.v1.datastore.PropertyMask]
  ): _root_.com.google.datastore.v1.datastore.Mutation = _root_.com.google.datastore.v1.datastore.Mutation(
    operation,
    conflictDetectionStrategy,
    propertyMask
  )
  // @@protoc_insertion_point(GeneratedMessageCompanion[google.datastore.v1.Mutation])
}
