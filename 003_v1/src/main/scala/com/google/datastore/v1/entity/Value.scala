/*
 * Models a datastore property value as an immutable protobuf message: a one-of holding at most one
 * of eleven typed payloads, plus an int `meaning`, an `excludeFromIndexes` flag and any
 * unrecognised wire fields. The case class computes its encoded size once, caches it, and uses it
 * in `writeTo`, both for itself and as the length prefix when a nested message is written. The
 * companion reads the same wire format back in `parseFrom`, converts to and from the Java protobuf
 * class and descriptor `PMessage` values, and supplies defaults and lenses. `ValueTypeOneof` is
 * the sealed union these paths share: each case reports its own field number and exposes its
 * payload only through its own `Option` accessor.
 */
package com.google.datastore.v1.entity

/**
 * Instances are immutable: every `with…`/`clear…` method returns a copy. `valueType` defaults to
 * `Empty`, `meaning` to 0 and `excludeFromIndexes` to false. Those are the same values the encoder
 * skips and the parsers fall back to, so a default-built `Value` encodes to zero bytes plus any
 * unknown fields.
 */
@SerialVersionUID(0L)
final case class Value(
    valueType: com.google.datastore.v1.entity.Value.ValueTypeOneof = com.google.datastore.v1.entity.Value.ValueTypeOneof.Empty,
    meaning: _root_.scala.Int = 0,
    excludeFromIndexes: _root_.scala.Boolean = false,
    unknownFields: _root_.scalapb.UnknownFieldSet = _root_.scalapb.UnknownFieldSet.empty
    ) extends scalapb.GeneratedMessage with scalapb.lenses.Updatable[Value] {
    /**
     * This is a per-instance size cache and is not part of equality. It is marked transient, so
     * after Java deserialization it comes back as 0 and the size is simply computed again. The
     * value 0 is reserved to mean "not yet computed" (see `serializedSize`).
     */
    @transient
    private[this] var __serializedSizeMemoized: _root_.scala.Int = 0
    /**
     * Adds up the encoded byte count of whichever one-of case is set, then the non-default
     * scalars, then the unknown fields. The order of the terms does not have to match `writeTo`'s
     * output order, because only the total is used.
     */
    private[this] def __computeSerializedSize(): _root_.scala.Int = {
      var __size = 0
      // The enum is sized by its numeric value under tag 11. `computeEnumSize` includes the
      // one-byte tag.
      if (valueType.nullValue.isDefined) { __size += _root_.com.google.protobuf.CodedOutputStream.computeEnumSize(11, valueType.nullValue.get.value) }
      if (valueType.booleanValue.isDefined) { __size += _root_.com.google.protobuf.CodedOutputStream.computeBoolSize(1, valueType.booleanValue.get) }
      if (valueType.integerValue.isDefined) { __size += _root_.com.google.protobuf.CodedOutputStream.computeInt64Size(2, valueType.integerValue.get) }
      if (valueType.doubleValue.isDefined) { __size += _root_.com.google.protobuf.CodedOutputStream.computeDoubleSize(3, valueType.doubleValue.get) }
      // Message cases are sized by hand as tag + varint length + body. Field numbers 5, 6, 8, 9
      // and 10 with wire type 2 all have tags below 128, so the tag is one byte. For example, a
      // 3-byte timestamp body costs 1 + 1 + 3 = 5 bytes.
      if (valueType.timestampValue.isDefined) { __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(valueType.timestampValue.get.serializedSize) + valueType.timestampValue.get.serializedSize }
      if (valueType.keyValue.isDefined) { __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(valueType.keyValue.get.serializedSize) + valueType.keyValue.get.serializedSize }
      // The `compute…Size` helpers include their own tag. Fields 17 and above need a two-byte tag;
      // for field 17 it is 17<<3|2 = 138, which is at least 128.
      if (valueType.stringValue.isDefined) { __size += _root_.com.google.protobuf.CodedOutputStream.computeStringSize(17, valueType.stringValue.get) }
      if (valueType.blobValue.isDefined) { __size += _root_.com.google.protobuf.CodedOutputStream.computeBytesSize(18, valueType.blobValue.get) }
      if (valueType.geoPointValue.isDefined) { __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(valueType.geoPointValue.get.serializedSize) + valueType.geoPointValue.get.serializedSize }
      if (valueType.entityValue.isDefined) { __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(valueType.entityValue.get.serializedSize) + valueType.entityValue.get.serializedSize }
      if (valueType.arrayValue.isDefined) { __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(valueType.arrayValue.get.serializedSize) + valueType.arrayValue.get.serializedSize }
      
      {
        // `meaning` is counted only when it is non-zero. `writeTo` applies the same test, so the
        // two stay in agreement. A negative int32 encodes as a 10-byte varint plus the tag.
        val __value = meaning
        if (__value != 0) {
          __size += _root_.com.google.protobuf.CodedOutputStream.computeInt32Size(14, __value)
        }
      };
      
      {
        val __value = excludeFromIndexes
        // `excludeFromIndexes` is counted only when true, costing two tag bytes plus one value
        // byte. This matches the `writeTo` condition.
        if (__value != false) {
          __size += _root_.com.google.protobuf.CodedOutputStream.computeBoolSize(19, __value)
        }
      };
      // Unknown fields kept from parsing are re-emitted as they are, so their bytes count toward
      // the total.
      __size += unknownFields.serializedSize
      __size
    }
    /**
     * The cache stores size + 1, so that a genuinely empty message (size 0) is stored as 1 and is
     * not recomputed on every call. Example: the first call on a message whose computed size is 7
     * stores 8 and returns 7; later calls read 8 and return 7.
     */
    override def serializedSize: _root_.scala.Int = {
      var __size = __serializedSizeMemoized
      // A zero here can only mean the cache has not been filled yet, because any computed size is
      // stored plus one. Races between threads are harmless, since every thread computes the same
      // number.
      if (__size == 0) {
        __size = __computeSerializedSize() + 1
        __serializedSizeMemoized = __size
      }
      __size - 1
      
    }
    /**
     * Emits fields in ascending field-number order (1, 2, 3, 5, 6, 8, 9, 10, 11, 14, 17, 18, 19),
     * then the unknown fields. At most one one-of branch fires, because only the matching case
     * returns `Some`. Output bytes are written only for fields that `__computeSerializedSize` also
     * counted, so a buffer sized from `serializedSize` fits exactly.
     */
    def writeTo(`_output__`: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      valueType.booleanValue.foreach { __v =>
        _output__.writeBool(1, __v)
      };
      valueType.integerValue.foreach { __v =>
        _output__.writeInt64(2, __v)
      };
      valueType.doubleValue.foreach { __v =>
        _output__.writeDouble(3, __v)
      };
      valueType.keyValue.foreach { __v =>
        // Wire type 2 marks a length-delimited field. The nested message's `serializedSize` is
        // written before its body so a reader knows where it ends, and this also fills the nested
        // cache before `writeTo` recurses.
        _output__.writeTag(5, 2)
        _output__.writeUInt32NoTag(__v.serializedSize)
        __v.writeTo(_output__)
      };
      valueType.entityValue.foreach { __v =>
        _output__.writeTag(6, 2)
        _output__.writeUInt32NoTag(__v.serializedSize)
        __v.writeTo(_output__)
      };
      valueType.geoPointValue.foreach { __v =>
        _output__.writeTag(8, 2)
        _output__.writeUInt32NoTag(__v.serializedSize)
        __v.writeTo(_output__)
      };
      valueType.arrayValue.foreach { __v =>
        _output__.writeTag(9, 2)
        _output__.writeUInt32NoTag(__v.serializedSize)
        __v.writeTo(_output__)
      };
      valueType.timestampValue.foreach { __v =>
        _output__.writeTag(10, 2)
        _output__.writeUInt32NoTag(__v.serializedSize)
        __v.writeTo(_output__)
      };
      valueType.nullValue.foreach { __v =>
        // The enum is written by its number, `__v.value`, not by name.
        _output__.writeEnum(11, __v.value)
      };
      {
        val __v = meaning
        if (__v != 0) {
          _output__.writeInt32(14, __v)
        }
      };
      valueType.stringValue.foreach { __v =>
        _output__.writeString(17, __v)
      };
      valueType.blobValue.foreach { __v =>
        _output__.writeBytes(18, __v)
      };
      {
        val __v = excludeFromIndexes
        if (__v != false) {
          _output__.writeBool(19, __v)
        }
      };
      // Unknown fields always go last, after every known field.
      unknownFields.writeTo(_output__)
    }
    /**
     * Each `getX` returns the payload when that case is set and the type's default otherwise. A
     * `getNullValue` of `NULL_VALUE` therefore cannot tell "set to null" from "some other case is
     * set"; use `valueType.isNullValue` for that.
     */
    def getNullValue: com.google.protobuf.struct.NullValue = valueType.nullValue.getOrElse(com.google.protobuf.struct.NullValue.NULL_VALUE)
    /**
     * Each `withX` replaces the whole one-of. Setting one kind discards whatever kind was there
     * before, so for example `withIntegerValue(5)` on a string value leaves only
     * `IntegerValue(5)`.
     */
    def withNullValue(__v: com.google.protobuf.struct.NullValue): Value = copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.NullValue(__v))
    def getBooleanValue: _root_.scala.Boolean = valueType.booleanValue.getOrElse(false)
    def withBooleanValue(__v: _root_.scala.Boolean): Value = copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.BooleanValue(__v))
    def getIntegerValue: _root_.scala.Long = valueType.integerValue.getOrElse(0L)
    def withIntegerValue(__v: _root_.scala.Long): Value = copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.IntegerValue(__v))
    def getDoubleValue: _root_.scala.Double = valueType.doubleValue.getOrElse(0.0)
    def withDoubleValue(__v: _root_.scala.Double): Value = copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.DoubleValue(__v))
    def getTimestampValue: com.google.protobuf.timestamp.Timestamp = valueType.timestampValue.getOrElse(com.google.protobuf.timestamp.Timestamp.defaultInstance)
    def withTimestampValue(__v: com.google.protobuf.timestamp.Timestamp): Value = copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.TimestampValue(__v))
    def getKeyValue: com.google.datastore.v1.entity.Key = valueType.keyValue.getOrElse(com.google.datastore.v1.entity.Key.defaultInstance)
    def withKeyValue(__v: com.google.datastore.v1.entity.Key): Value = copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.KeyValue(__v))
    /**
     * An empty string comes back both for an unset field and for a set-but-empty one.
     * `valueType.stringValue` tells them apart.
     */
    def getStringValue: _root_.scala.Predef.String = valueType.stringValue.getOrElse("")
    def withStringValue(__v: _root_.scala.Predef.String): Value = copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.StringValue(__v))
    def getBlobValue: _root_.com.google.protobuf.ByteString = valueType.blobValue.getOrElse(_root_.com.google.protobuf.ByteString.EMPTY)
    def withBlobValue(__v: _root_.com.google.protobuf.ByteString): Value = copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.BlobValue(__v))
    def getGeoPointValue: com.google.`type`.latlng.LatLng = valueType.geoPointValue.getOrElse(com.google.`type`.latlng.LatLng.defaultInstance)
    def withGeoPointValue(__v: com.google.`type`.latlng.LatLng): Value = copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.GeoPointValue(__v))
    def getEntityValue: com.google.datastore.v1.entity.Entity = valueType.entityValue.getOrElse(com.google.datastore.v1.entity.Entity.defaultInstance)
    def withEntityValue(__v: com.google.datastore.v1.entity.Entity): Value = copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.EntityValue(__v))
    def getArrayValue: com.google.datastore.v1.entity.ArrayValue = valueType.arrayValue.getOrElse(com.google.datastore.v1.entity.ArrayValue.defaultInstance)
    def withArrayValue(__v: com.google.datastore.v1.entity.ArrayValue): Value = copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.ArrayValue(__v))
    /**
     * `meaning` and `excludeFromIndexes` sit outside the one-of, so changing them never disturbs
     * the selected payload.
     */
    def withMeaning(__v: _root_.scala.Int): Value = copy(meaning = __v)
    def withExcludeFromIndexes(__v: _root_.scala.Boolean): Value = copy(excludeFromIndexes = __v)
    /**
     * Resetting to `Empty` makes the encoder write no one-of field at all.
     */
    def clearValueTypeOneof: Value = copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.Empty)
    def withValueTypeOneof(__v: com.google.datastore.v1.entity.Value.ValueTypeOneof): Value = copy(valueType = __v)
    def withUnknownFields(__v: _root_.scalapb.UnknownFieldSet) = copy(unknownFields = __v)
    def discardUnknownFields = copy(unknownFields = _root_.scalapb.UnknownFieldSet.empty)
    /**
     * Returns a boxed payload or null when the field holds nothing, following the proto3 rule that
     * default scalars count as absent. An unmatched field number has no case and raises a
     * `MatchError`.
     */
    def getFieldByNumber(__fieldNumber: _root_.scala.Int): scala.Any = {
      (__fieldNumber: @_root_.scala.annotation.switch) match {
        // The enum is returned as its Java value descriptor, not as the Scala enum object.
        case 11 => valueType.nullValue.map(_.javaValueDescriptor).orNull
        case 1 => valueType.booleanValue.orNull
        case 2 => valueType.integerValue.orNull
        case 3 => valueType.doubleValue.orNull
        case 10 => valueType.timestampValue.orNull
        case 5 => valueType.keyValue.orNull
        case 17 => valueType.stringValue.orNull
        case 18 => valueType.blobValue.orNull
        case 8 => valueType.geoPointValue.orNull
        case 6 => valueType.entityValue.orNull
        case 9 => valueType.arrayValue.orNull
        // Zero `meaning` reports null, mirroring the fact that `writeTo` omits it.
        case 14 => {
          val __t = meaning
          if (__t != 0) __t else null
        }
        case 19 => {
          val __t = excludeFromIndexes
          if (__t != false) __t else null
        }
      }
    }
    /**
     * This is the descriptor-based reflective read. One-of members give `PEmpty` when another case
     * is active, while the two plain scalars always give a concrete value, even 0 or false.
     */
    def getField(__field: _root_.scalapb.descriptors.FieldDescriptor): _root_.scalapb.descriptors.PValue = {
      // Rejects descriptors that belong to any other message type, so a field number cannot be
      // read against the wrong schema.
      _root_.scala.Predef.require(__field.containingMessage eq companion.scalaDescriptor)
      (__field.number: @_root_.scala.annotation.switch) match {
        case 11 => valueType.nullValue.map(__e => _root_.scalapb.descriptors.PEnum(__e.scalaValueDescriptor)).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 1 => valueType.booleanValue.map(_root_.scalapb.descriptors.PBoolean).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 2 => valueType.integerValue.map(_root_.scalapb.descriptors.PLong).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 3 => valueType.doubleValue.map(_root_.scalapb.descriptors.PDouble).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 10 => valueType.timestampValue.map(__v => _root_.scalapb.descriptors.PMessage(__v.toPMessage.value)).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 5 => valueType.keyValue.map(__v => _root_.scalapb.descriptors.PMessage(__v.toPMessage.value)).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 17 => valueType.stringValue.map(_root_.scalapb.descriptors.PString).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 18 => valueType.blobValue.map(_root_.scalapb.descriptors.PByteString).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 8 => valueType.geoPointValue.map(__v => _root_.scalapb.descriptors.PMessage(__v.toPMessage.value)).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 6 => valueType.entityValue.map(__v => _root_.scalapb.descriptors.PMessage(__v.toPMessage.value)).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 9 => valueType.arrayValue.map(__v => _root_.scalapb.descriptors.PMessage(__v.toPMessage.value)).getOrElse(_root_.scalapb.descriptors.PEmpty)
        // Unlike `getFieldByNumber`, zero `meaning` is reported as `PInt(0)` here, not as empty.
        case 14 => _root_.scalapb.descriptors.PInt(meaning)
        case 19 => _root_.scalapb.descriptors.PBoolean(excludeFromIndexes)
      }
    }
    /**
     * Renders the message in protobuf text format, with Unicode characters left unescaped.
     */
    def toProtoString: _root_.scala.Predef.String = _root_.scalapb.TextFormat.printToUnicodeString(this)
    def companion = com.google.datastore.v1.entity.Value
    // @@protoc_insertion_point(GeneratedMessage[google.datastore.v1.Value])
}

/**
 * The companion is also the implicit message companion and the Java-interop bridge. Parsing,
 * conversions, defaults and reflective lookups all go through it.
 */
object Value extends scalapb.GeneratedMessageCompanion[com.google.datastore.v1.entity.Value] with scalapb.JavaProtoSupport[com.google.datastore.v1.entity.Value, com.google.datastore.v1.Value] {
  implicit def messageCompanion: scalapb.GeneratedMessageCompanion[com.google.datastore.v1.entity.Value] with scalapb.JavaProtoSupport[com.google.datastore.v1.entity.Value, com.google.datastore.v1.Value] = this
  /**
   * Copies the active one-of case and both scalars into a fresh Java builder. At most one one-of
   * setter runs, because only the matching `Option` is defined. Unknown fields are not
   * transferred.
   */
  def toJavaProto(scalaPbSource: com.google.datastore.v1.entity.Value): com.google.datastore.v1.Value = {
    val javaPbOut = com.google.datastore.v1.Value.newBuilder
    // The enum is passed by its raw number through `setNullValueValue`, so no Java enum lookup is
    // needed.
    scalaPbSource.valueType.nullValue.map(_.value).foreach(javaPbOut.setNullValueValue)
    scalaPbSource.valueType.booleanValue.foreach(javaPbOut.setBooleanValue)
    scalaPbSource.valueType.integerValue.foreach(javaPbOut.setIntegerValue)
    scalaPbSource.valueType.doubleValue.foreach(javaPbOut.setDoubleValue)
    // Nested messages are converted recursively through their own companions before they are set.
    scalaPbSource.valueType.timestampValue.map(com.google.protobuf.timestamp.Timestamp.toJavaProto).foreach(javaPbOut.setTimestampValue)
    scalaPbSource.valueType.keyValue.map(com.google.datastore.v1.entity.Key.toJavaProto).foreach(javaPbOut.setKeyValue)
    scalaPbSource.valueType.stringValue.foreach(javaPbOut.setStringValue)
    scalaPbSource.valueType.blobValue.foreach(javaPbOut.setBlobValue)
    scalaPbSource.valueType.geoPointValue.map(com.google.`type`.latlng.LatLng.toJavaProto).foreach(javaPbOut.setGeoPointValue)
    scalaPbSource.valueType.entityValue.map(com.google.datastore.v1.entity.Entity.toJavaProto).foreach(javaPbOut.setEntityValue)
    scalaPbSource.valueType.arrayValue.map(com.google.datastore.v1.entity.ArrayValue.toJavaProto).foreach(javaPbOut.setArrayValue)
    // `meaning` and `excludeFromIndexes` are set unconditionally, even when they hold 0 or false.
    javaPbOut.setMeaning(scalaPbSource.meaning)
    javaPbOut.setExcludeFromIndexes(scalaPbSource.excludeFromIndexes)
    javaPbOut.build
  }
  /**
   * Chooses the Scala one-of case from the Java case number, then copies both scalars. The
   * result's `unknownFields` keeps its default, empty.
   */
  def fromJavaProto(javaPbSource: com.google.datastore.v1.Value): com.google.datastore.v1.entity.Value = com.google.datastore.v1.entity.Value(
    valueType = javaPbSource.getValueTypeCase.getNumber match {
      case 11 => com.google.datastore.v1.entity.Value.ValueTypeOneof.NullValue(com.google.protobuf.struct.NullValue.fromValue(javaPbSource.getNullValueValue))
      case 1 => com.google.datastore.v1.entity.Value.ValueTypeOneof.BooleanValue(javaPbSource.getBooleanValue)
      case 2 => com.google.datastore.v1.entity.Value.ValueTypeOneof.IntegerValue(javaPbSource.getIntegerValue)
      case 3 => com.google.datastore.v1.entity.Value.ValueTypeOneof.DoubleValue(javaPbSource.getDoubleValue)
      case 10 => com.google.datastore.v1.entity.Value.ValueTypeOneof.TimestampValue(com.google.protobuf.timestamp.Timestamp.fromJavaProto(javaPbSource.getTimestampValue))
      case 5 => com.google.datastore.v1.entity.Value.ValueTypeOneof.KeyValue(com.google.datastore.v1.entity.Key.fromJavaProto(javaPbSource.getKeyValue))
      case 17 => com.google.datastore.v1.entity.Value.ValueTypeOneof.StringValue(javaPbSource.getStringValue)
      case 18 => com.google.datastore.v1.entity.Value.ValueTypeOneof.BlobValue(javaPbSource.getBlobValue)
      case 8 => com.google.datastore.v1.entity.Value.ValueTypeOneof.GeoPointValue(com.google.`type`.latlng.LatLng.fromJavaProto(javaPbSource.getGeoPointValue))
      case 6 => com.google.datastore.v1.entity.Value.ValueTypeOneof.EntityValue(com.google.datastore.v1.entity.Entity.fromJavaProto(javaPbSource.getEntityValue))
      case 9 => com.google.datastore.v1.entity.Value.ValueTypeOneof.ArrayValue(com.google.datastore.v1.entity.ArrayValue.fromJavaProto(javaPbSource.getArrayValue))
      // Any other case number, including the Java "not set" case, maps to `Empty`.
      case _ => com.google.datastore.v1.entity.Value.ValueTypeOneof.Empty
    },
    meaning = javaPbSource.getMeaning,
    excludeFromIndexes = javaPbSource.getExcludeFromIndexes
  )
  /**
   * Reads tags until end of input and keeps the latest value for each field. Each tag is (field
   * number << 3) | wire type; for example 88 = 11<<3|0 is the null enum and 138 = 17<<3|2 is the
   * string. Any tag not listed is preserved as an unknown field instead of being dropped.
   */
  def parseFrom(`_input__`: _root_.com.google.protobuf.CodedInputStream): com.google.datastore.v1.entity.Value = {
    var __valueType: _root_.com.google.datastore.v1.entity.Value.ValueTypeOneof = com.google.datastore.v1.entity.Value.ValueTypeOneof.Empty
    var __meaning: _root_.scala.Int = 0
    var __excludeFromIndexes: _root_.scala.Boolean = false
    // The unknown-field builder is created only when the first unrecognised tag arrives. Messages
    // without unknown fields therefore share `UnknownFieldSet.empty`.
    var `_unknownFields__`: _root_.scalapb.UnknownFieldSet.Builder = null
    var _done__ = false
    while (!_done__) {
      // `readTag` returns 0 at end of input, which ends the loop.
      val _tag__ = _input__.readTag()
      _tag__ match {
        case 0 => _done__ = true
        case 88 =>
          __valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.NullValue(com.google.protobuf.struct.NullValue.fromValue(_input__.readEnum()))
        case 8 =>
          __valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.BooleanValue(_input__.readBool())
        case 16 =>
          __valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.IntegerValue(_input__.readInt64())
        // 25 = 3<<3|1 is wire type 1, an eight-byte fixed value, which is how doubles are encoded.
        case 25 =>
          __valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.DoubleValue(_input__.readDouble())
        case 82 =>
          // When the same message case was already set, the new bytes are merged into the existing
          // message rather than replacing it. If a different case was set, it is overwritten. This
          // follows protobuf's rule for repeated occurrences of a message field.
          __valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.TimestampValue(__valueType.timestampValue.fold(_root_.scalapb.LiteParser.readMessage[com.google.protobuf.timestamp.Timestamp](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 42 =>
          __valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.KeyValue(__valueType.keyValue.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.entity.Key](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 138 =>
          // Strings must be valid UTF-8. Invalid bytes make the read throw instead of producing a
          // string.
          __valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.StringValue(_input__.readStringRequireUtf8())
        case 146 =>
          __valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.BlobValue(_input__.readBytes())
        case 66 =>
          __valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.GeoPointValue(__valueType.geoPointValue.fold(_root_.scalapb.LiteParser.readMessage[com.google.`type`.latlng.LatLng](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 50 =>
          __valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.EntityValue(__valueType.entityValue.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.entity.Entity](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 74 =>
          __valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.ArrayValue(__valueType.arrayValue.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.entity.ArrayValue](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        // 112 = 14<<3|0 is `meaning` as a varint. 152 = 19<<3|0 is the flag, and it is two bytes
        // on the wire.
        case 112 =>
          __meaning = _input__.readInt32()
        case 152 =>
          __excludeFromIndexes = _input__.readBool()
        // `parseField` consumes the field's value according to the tag's wire type, so the stream
        // stays aligned for the next tag.
        case tag => if (_unknownFields__ == null) {
          _unknownFields__ = new _root_.scalapb.UnknownFieldSet.Builder()
        }
        _unknownFields__.parseField(tag, _input__)
      }
    }
    // Unset fields keep the defaults they were initialised with above.
    com.google.datastore.v1.entity.Value(
        valueType = __valueType,
        meaning = __meaning,
        excludeFromIndexes = __excludeFromIndexes,
        unknownFields = if (_unknownFields__ == null) _root_.scalapb.UnknownFieldSet.empty else _unknownFields__.result()
    )
  }
  /**
   * Builds a `Value` from a descriptor-level `PMessage`. The one-of cases are tried in the order
   * 11, 1, 2, 3, 10, 5, 17, 18, 8, 6, 9, and the first one present wins. With none present the
   * result is `Empty`, and the scalars fall back to 0 and false.
   */
  implicit def messageReads: _root_.scalapb.descriptors.Reads[com.google.datastore.v1.entity.Value] = _root_.scalapb.descriptors.Reads{
    case _root_.scalapb.descriptors.PMessage(__fieldsMap) =>
      // Every key must belong to this message's descriptor. A map built for another message type
      // fails here with that message.
      _root_.scala.Predef.require(__fieldsMap.keys.forall(_.containingMessage eq scalaDescriptor), "FieldDescriptor does not match message type.")
      com.google.datastore.v1.entity.Value(
        valueType = __fieldsMap.get(scalaDescriptor.findFieldByNumber(11).get).flatMap(_.as[_root_.scala.Option[_root_.scalapb.descriptors.EnumValueDescriptor]]).map(__e => com.google.datastore.v1.entity.Value.ValueTypeOneof.NullValue(com.google.protobuf.struct.NullValue.fromValue(__e.number)))
        .orElse[com.google.datastore.v1.entity.Value.ValueTypeOneof](__fieldsMap.get(scalaDescriptor.findFieldByNumber(1).get).flatMap(_.as[_root_.scala.Option[_root_.scala.Boolean]]).map(com.google.datastore.v1.entity.Value.ValueTypeOneof.BooleanValue.apply))
        .orElse[com.google.datastore.v1.entity.Value.ValueTypeOneof](__fieldsMap.get(scalaDescriptor.findFieldByNumber(2).get).flatMap(_.as[_root_.scala.Option[_root_.scala.Long]]).map(com.google.datastore.v1.entity.Value.ValueTypeOneof.IntegerValue.apply))
        .orElse[com.google.datastore.v1.entity.Value.ValueTypeOneof](__fieldsMap.get(scalaDescriptor.findFieldByNumber(3).get).flatMap(_.as[_root_.scala.Option[_root_.scala.Double]]).map(com.google.datastore.v1.entity.Value.ValueTypeOneof.DoubleValue.apply))
        .orElse[com.google.datastore.v1.entity.Value.ValueTypeOneof](__fieldsMap.get(scalaDescriptor.findFieldByNumber(10).get).flatMap(_.as[_root_.scala.Option[com.google.protobuf.timestamp.Timestamp]]).map(com.google.datastore.v1.entity.Value.ValueTypeOneof.TimestampValue.apply))
        .orElse[com.google.datastore.v1.entity.Value.ValueTypeOneof](__fieldsMap.get(scalaDescriptor.findFieldByNumber(5).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.entity.Key]]).map(com.google.datastore.v1.entity.Value.ValueTypeOneof.KeyValue.apply))
        .orElse[com.google.datastore.v1.entity.Value.ValueTypeOneof](__fieldsMap.get(scalaDescriptor.findFieldByNumber(17).get).flatMap(_.as[_root_.scala.Option[_root_.scala.Predef.String]]).map(com.google.datastore.v1.entity.Value.ValueTypeOneof.StringValue.apply))
        .orElse[com.google.datastore.v1.entity.Value.ValueTypeOneof](__fieldsMap.get(scalaDescriptor.findFieldByNumber(18).get).flatMap(_.as[_root_.scala.Option[_root_.com.google.protobuf.ByteString]]).map(com.google.datastore.v1.entity.Value.ValueTypeOneof.BlobValue.apply))
        .orElse[com.google.datastore.v1.entity.Value.ValueTypeOneof](__fieldsMap.get(scalaDescriptor.findFieldByNumber(8).get).flatMap(_.as[_root_.scala.Option[com.google.`type`.latlng.LatLng]]).map(com.google.datastore.v1.entity.Value.ValueTypeOneof.GeoPointValue.apply))
        .orElse[com.google.datastore.v1.entity.Value.ValueTypeOneof](__fieldsMap.get(scalaDescriptor.findFieldByNumber(6).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.entity.Entity]]).map(com.google.datastore.v1.entity.Value.ValueTypeOneof.EntityValue.apply))
        .orElse[com.google.datastore.v1.entity.Value.ValueTypeOneof](__fieldsMap.get(scalaDescriptor.findFieldByNumber(9).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.entity.ArrayValue]]).map(com.google.datastore.v1.entity.Value.ValueTypeOneof.ArrayValue.apply))
        .getOrElse(com.google.datastore.v1.entity.Value.ValueTypeOneof.Empty)
,
        meaning = __fieldsMap.get(scalaDescriptor.findFieldByNumber(14).get).map(_.as[_root_.scala.Int]).getOrElse(0),
        excludeFromIndexes = __fieldsMap.get(scalaDescriptor.findFieldByNumber(19).get).map(_.as[_root_.scala.Boolean]).getOrElse(false)
      )
    // Any non-message `PValue` is rejected with an exception.
    case _ => throw new RuntimeException("Expected PMessage")
  }
  /**
   * Both descriptor lookups are positional within `EntityProto`'s message list, so they must keep
   * the same index to describe the same message.
   */
  def javaDescriptor: _root_.com.google.protobuf.Descriptors.Descriptor = EntityProto.javaDescriptor.getMessageTypes.get(3)
  def scalaDescriptor: _root_.scalapb.descriptors.Descriptor = EntityProto.scalaDescriptor.messages(3)
  /**
   * Only the message-typed fields (5, 6, 8, 9, 10) have companions. Any other number has no case
   * and throws a `MatchError`.
   */
  def messageCompanionForFieldNumber(__number: _root_.scala.Int): _root_.scalapb.GeneratedMessageCompanion[_] = {
    var __out: _root_.scalapb.GeneratedMessageCompanion[_] = null
    (__number: @_root_.scala.annotation.switch) match {
      case 5 => __out = com.google.datastore.v1.entity.Key
      case 6 => __out = com.google.datastore.v1.entity.Entity
      case 8 => __out = com.google.`type`.latlng.LatLng
      case 9 => __out = com.google.datastore.v1.entity.ArrayValue
      case 10 => __out = com.google.protobuf.timestamp.Timestamp
    }
    __out
  }
  /**
   * `Value` declares no nested message types of its own.
   */
  lazy val nestedMessagesCompanions: Seq[_root_.scalapb.GeneratedMessageCompanion[_ <: _root_.scalapb.GeneratedMessage]] = Seq.empty
  /**
   * Only field 11 is enum-typed. Every other number throws a `MatchError`.
   */
  def enumCompanionForFieldNumber(__fieldNumber: _root_.scala.Int): _root_.scalapb.GeneratedEnumCompanion[_] = {
    var __out: _root_.scalapb.GeneratedEnumCompanion[_] = null
    (__fieldNumber: @_root_.scala.annotation.switch) match {
      case 11 => __out = com.google.protobuf.struct.NullValue
    }
    __out
  }
  /**
   * This is a shared instance with every field at its default. It is lazy so it is built only on
   * first use.
   */
  lazy val defaultInstance = com.google.datastore.v1.entity.Value(
    valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.Empty,
    meaning = 0,
    excludeFromIndexes = false
  )
  /**
   * Every accessor here answers "not this case" (`false` or `None`). Each concrete case overrides
   * just its own `isX`, its own `Option` accessor and `number`, so any `valueType.xValue` call is
   * safe on any case.
   */
  sealed trait ValueTypeOneof extends _root_.scalapb.GeneratedOneof {
    def isEmpty: _root_.scala.Boolean = false
    def isDefined: _root_.scala.Boolean = true
    def isNullValue: _root_.scala.Boolean = false
    def isBooleanValue: _root_.scala.Boolean = false
    def isIntegerValue: _root_.scala.Boolean = false
    def isDoubleValue: _root_.scala.Boolean = false
    def isTimestampValue: _root_.scala.Boolean = false
    def isKeyValue: _root_.scala.Boolean = false
    def isStringValue: _root_.scala.Boolean = false
    def isBlobValue: _root_.scala.Boolean = false
    def isGeoPointValue: _root_.scala.Boolean = false
    def isEntityValue: _root_.scala.Boolean = false
    def isArrayValue: _root_.scala.Boolean = false
    def nullValue: _root_.scala.Option[com.google.protobuf.struct.NullValue] = _root_.scala.None
    def booleanValue: _root_.scala.Option[_root_.scala.Boolean] = _root_.scala.None
    def integerValue: _root_.scala.Option[_root_.scala.Long] = _root_.scala.None
    def doubleValue: _root_.scala.Option[_root_.scala.Double] = _root_.scala.None
    def timestampValue: _root_.scala.Option[com.google.protobuf.timestamp.Timestamp] = _root_.scala.None
    def keyValue: _root_.scala.Option[com.google.datastore.v1.entity.Key] = _root_.scala.None
    def stringValue: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None
    def blobValue: _root_.scala.Option[_root_.com.google.protobuf.ByteString] = _root_.scala.None
    def geoPointValue: _root_.scala.Option[com.google.`type`.latlng.LatLng] = _root_.scala.None
    def entityValue: _root_.scala.Option[com.google.datastore.v1.entity.Entity] = _root_.scala.None
    def arrayValue: _root_.scala.Option[com.google.datastore.v1.entity.ArrayValue] = _root_.scala.None
  }
  object ValueTypeOneof {
    @SerialVersionUID(0L)
    case object Empty extends com.google.datastore.v1.entity.Value.ValueTypeOneof {
      type ValueType = _root_.scala.Nothing
      override def isEmpty: _root_.scala.Boolean = true
      override def isDefined: _root_.scala.Boolean = false
      override def number: _root_.scala.Int = 0
      /**
       * Reading `value` on `Empty` throws. Callers should check `isDefined` or use the `Option`
       * accessors.
       */
      override def value: _root_.scala.Nothing = throw new java.util.NoSuchElementException("Empty.value")
    }
  
    @SerialVersionUID(0L)
    final case class NullValue(value: com.google.protobuf.struct.NullValue) extends com.google.datastore.v1.entity.Value.ValueTypeOneof {
      type ValueType = com.google.protobuf.struct.NullValue
      override def isNullValue: _root_.scala.Boolean = true
      override def nullValue: _root_.scala.Option[com.google.protobuf.struct.NullValue] = Some(value)
      override def number: _root_.scala.Int = 11
    }
    @SerialVersionUID(0L)
    final case class BooleanValue(value: _root_.scala.Boolean) extends com.google.datastore.v1.entity.Value.ValueTypeOneof {
      type ValueType = _root_.scala.Boolean
      override def isBooleanValue: _root_.scala.Boolean = true
      override def booleanValue: _root_.scala.Option[_root_.scala.Boolean] = Some(value)
      override def number: _root_.scala.Int = 1
    }
    @SerialVersionUID(0L)
    final case class IntegerValue(value: _root_.scala.Long) extends com.google.datastore.v1.entity.Value.ValueTypeOneof {
      type ValueType = _root_.scala.Long
      override def isIntegerValue: _root_.scala.Boolean = true
      override def integerValue: _root_.scala.Option[_root_.scala.Long] = Some(value)
      override def number: _root_.scala.Int = 2
    }
    @SerialVersionUID(0L)
    final case class DoubleValue(value: _root_.scala.Double) extends com.google.datastore.v1.entity.Value.ValueTypeOneof {
      type ValueType = _root_.scala.Double
      override def isDoubleValue: _root_.scala.Boolean = true
      override def doubleValue: _root_.scala.Option[_root_.scala.Double] = Some(value)
      override def number: _root_.scala.Int = 3
    }
    @SerialVersionUID(0L)
    final case class TimestampValue(value: com.google.protobuf.timestamp.Timestamp) extends com.google.datastore.v1.entity.Value.ValueTypeOneof {
      type ValueType = com.google.protobuf.timestamp.Timestamp
      override def isTimestampValue: _root_.scala.Boolean = true
      override def timestampValue: _root_.scala.Option[com.google.protobuf.timestamp.Timestamp] = Some(value)
      override def number: _root_.scala.Int = 10
    }
    @SerialVersionUID(0L)
    final case class KeyValue(value: com.google.datastore.v1.entity.Key) extends com.google.datastore.v1.entity.Value.ValueTypeOneof {
      type ValueType = com.google.datastore.v1.entity.Key
      override def isKeyValue: _root_.scala.Boolean = true
      override def keyValue: _root_.scala.Option[com.google.datastore.v1.entity.Key] = Some(value)
      override def number: _root_.scala.Int = 5
    }
    @SerialVersionUID(0L)
    final case class StringValue(value: _root_.scala.Predef.String) extends com.google.datastore.v1.entity.Value.ValueTypeOneof {
      type ValueType = _root_.scala.Predef.String
      override def isStringValue: _root_.scala.Boolean = true
      override def stringValue: _root_.scala.Option[_root_.scala.Predef.String] = Some(value)
      override def number: _root_.scala.Int = 17
    }
    @SerialVersionUID(0L)
    final case class BlobValue(value: _root_.com.google.protobuf.ByteString) extends com.google.datastore.v1.entity.Value.ValueTypeOneof {
      type ValueType = _root_.com.google.protobuf.ByteString
      override def isBlobValue: _root_.scala.Boolean = true
      override def blobValue: _root_.scala.Option[_root_.com.google.protobuf.ByteString] = Some(value)
      override def number: _root_.scala.Int = 18
    }
    @SerialVersionUID(0L)
    final case class GeoPointValue(value: com.google.`type`.latlng.LatLng) extends com.google.datastore.v1.entity.Value.ValueTypeOneof {
      type ValueType = com.google.`type`.latlng.LatLng
      override def isGeoPointValue: _root_.scala.Boolean = true
      override def geoPointValue: _root_.scala.Option[com.google.`type`.latlng.LatLng] = Some(value)
      override def number: _root_.scala.Int = 8
    }
    @SerialVersionUID(0L)
    final case class EntityValue(value: com.google.datastore.v1.entity.Entity) extends com.google.datastore.v1.entity.Value.ValueTypeOneof {
      type ValueType = com.google.datastore.v1.entity.Entity
      override def isEntityValue: _root_.scala.Boolean = true
      override def entityValue: _root_.scala.Option[com.google.datastore.v1.entity.Entity] = Some(value)
      override def number: _root_.scala.Int = 6
    }
    @SerialVersionUID(0L)
    final case class ArrayValue(value: com.google.datastore.v1.entity.ArrayValue) extends com.google.datastore.v1.entity.Value.ValueTypeOneof {
      type ValueType = com.google.datastore.v1.entity.ArrayValue
      override def isArrayValue: _root_.scala.Boolean = true
      override def arrayValue: _root_.scala.Option[com.google.datastore.v1.entity.ArrayValue] = Some(value)
      override def number: _root_.scala.Int = 9
    }
  }
  /**
   * These lenses allow nested updates inside an enclosing message type `UpperPB`. A one-of lens
   * reads through the matching `getX`, so it yields the default when another case is active, and
   * it writes by replacing the whole one-of. For example, `integerValue` on a string value reads
   * 0L, and setting it to 5 switches the one-of to `IntegerValue(5)`.
   */
  implicit class ValueLens[UpperPB](_l: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.entity.Value]) extends _root_.scalapb.lenses.ObjectLens[UpperPB, com.google.datastore.v1.entity.Value](_l) {
    def nullValue: _root_.scalapb.lenses.Lens[UpperPB, com.google.protobuf.struct.NullValue] = field(_.getNullValue)((c_, f_) => c_.copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.NullValue(f_)))
    def booleanValue: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Boolean] = field(_.getBooleanValue)((c_, f_) => c_.copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.BooleanValue(f_)))
    def integerValue: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Long] = field(_.getIntegerValue)((c_, f_) => c_.copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.IntegerValue(f_)))
    def doubleValue: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Double] = field(_.getDoubleValue)((c_, f_) => c_.copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.DoubleValue(f_)))
    def timestampValue: _root_.scalapb.lenses.Lens[UpperPB, com.google.protobuf.timestamp.Timestamp] = field(_.getTimestampValue)((c_, f_) => c_.copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.TimestampValue(f_)))
    def keyValue: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.entity.Key] = field(_.getKeyValue)((c_, f_) => c_.copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.KeyValue(f_)))
    def stringValue: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.getStringValue)((c_, f_) => c_.copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.StringValue(f_)))
    def blobValue: _root_.scalapb.lenses.Lens[UpperPB, _root_.com.google.protobuf.ByteString] = field(_.getBlobValue)((c_, f_) => c_.copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.BlobValue(f_)))
    def geoPointValue: _root_.scalapb.lenses.Lens[UpperPB, com.google.`type`.latlng.LatLng] = field(_.getGeoPointValue)((c_, f_) => c_.copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.GeoPointValue(f_)))
    def entityValue: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.entity.Entity] = field(_.getEntityValue)((c_, f_) => c_.copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.EntityValue(f_)))
    def arrayValue: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.entity.ArrayValue] = field(_.getArrayValue)((c_, f_) => c_.copy(valueType = com.google.datastore.v1.entity.Value.ValueTypeOneof.ArrayValue(f_)))
    /**
     * The scalar lenses read and write the field directly and leave `valueType` unchanged.
     */
    def meaning: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Int] = field(_.meaning)((c_, f_) => c_.copy(meaning = f_))
    def excludeFromIndexes: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Boolean] = field(_.excludeFromIndexes)((c_, f_) => c_.copy(excludeFromIndexes = f_))
    /**
     * This lens exposes the raw one-of, so a caller can read or set the case itself, including
     * `Empty`.
     */
    def valueType: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.entity.Value.ValueTypeOneof] = field(_.valueType)((c_, f_) => c_.copy(valueType = f_))
  }
  /**
   * These constants repeat the field numbers used by `writeTo`, `parseFrom` and the one-of cases'
   * `number`.
   */
  final val NULL_VALUE_FIELD_NUMBER = 11
  final val BOOLEAN_VALUE_FIELD_NUMBER = 1
  final val INTEGER_VALUE_FIELD_NUMBER = 2
  final val DOUBLE_VALUE_FIELD_NUMBER = 3
  final val TIMESTAMP_VALUE_FIELD_NUMBER = 10
  final val KEY_VALUE_FIELD_NUMBER = 5
  final val STRING_VALUE_FIELD_NUMBER = 17
  final val BLOB_VALUE_FIELD_NUMBER = 18
  final val GEO_POINT_VALUE_FIELD_NUMBER = 8
  final val ENTITY_VALUE_FIELD_NUMBER = 6
  final val ARRAY_VALUE_FIELD_NUMBER = 9
  final val MEANING_FIELD_NUMBER = 14
  final val EXCLUDE_FROM_INDEXES_FIELD_NUMBER = 19
  /**
   * Positional constructor for the three known fields. `unknownFields` keeps its default, empty.
   */
  def of(
    valueType: com.google.datastore.v1.entity.Value.ValueTypeOneof,
    meaning: _root_.scala.Int,
    excludeFromIndexes: _root_.scala.Boolean
  ): _root_.com.google.datastore.v1.entity.Value = _root_.com.google.datastore.v1.entity.Value(
    valueType,
    meaning,
    excludeFromIndexes
  )
  // @@protoc_insertion_point(GeneratedMessageCompanion[google.datastore.v1.Value])
}
