/*
 * Holds one batch of query results as an immutable message and turns it to and from the protobuf
 * binary wire format, the Java protobuf classes and the descriptor-based `PValue` form.
 * `serializedSize` and `writeTo` work as a pair: `writeTo` puts length prefixes from nested
 * `serializedSize` calls in front of each embedded message. The size of the top-level message is
 * cached in a transient field. The companion's `parseFrom` reads tags until input ends and builds
 * the message from local variables. It keeps unknown tags so that writing the message again
 * carries them along. `MoreResultsType` maps wire integers to named cases and keeps any other
 * integer as `Unrecognized`.
 */
package com.google.datastore.v1.query

/** A batch of results produced by a query.
  *
  * @param entityResultType
  *   The result type for every entity in `entity_results`.
  * @param entityResults
  *   The results for this batch.
  * @param endCursor
  *   A cursor that points to the position after the last result in the batch.
  * @param moreResults
  *   The state of the query after the current batch.
  * @param snapshotVersion
  *   The version number of the snapshot this batch was returned from.
  * @param readTime
  *   Read timestamp this batch was returned from.
  * @param skippedResults
  *   The number of results skipped.
  * @param skippedCursor
  *   A cursor that points to the position after the last skipped result.
  */
@SerialVersionUID(0L)
final case class QueryResultBatch(
    skippedResults: _root_.scala.Int = 0,
    skippedCursor: _root_.com.google.protobuf.ByteString = _root_.com.google.protobuf.ByteString.EMPTY,
    entityResultType: com.google.datastore.v1.query.EntityResult.ResultType = com.google.datastore.v1.query.EntityResult.ResultType.RESULT_TYPE_UNSPECIFIED,
    entityResults: _root_.scala.Seq[com.google.datastore.v1.query.EntityResult] = _root_.scala.Seq.empty,
    endCursor: _root_.com.google.protobuf.ByteString = _root_.com.google.protobuf.ByteString.EMPTY,
    moreResults: com.google.datastore.v1.query.QueryResultBatch.MoreResultsType = com.google.datastore.v1.query.QueryResultBatch.MoreResultsType.MORE_RESULTS_TYPE_UNSPECIFIED,
    snapshotVersion: _root_.scala.Long = 0L,
    readTime: _root_.scala.Option[com.google.protobuf.timestamp.Timestamp] = _root_.scala.None,
    unknownFields: _root_.scalapb.UnknownFieldSet = _root_.scalapb.UnknownFieldSet.empty
    ) extends scalapb.GeneratedMessage with scalapb.lenses.Updatable[QueryResultBatch] {
    @transient
    private[this] var __serializedSizeMemoized: _root_.scala.Int = 0
    /**
     * Adds up the encoded bytes of every field that `writeTo` emits, using the same skip rules, so
     * the total matches the bytes `writeTo` actually writes.
     */
    private[this] def __computeSerializedSize(): _root_.scala.Int = {
      var __size = 0
      
      {
        val __value = skippedResults
        // A scalar that equals its default is not written at all. Its size contribution is
        // therefore 0, which keeps the default-valued message small.
        if (__value != 0) {
          __size += _root_.com.google.protobuf.CodedOutputStream.computeInt32Size(6, __value)
        }
      };
      
      {
        val __value = skippedCursor
        if (!__value.isEmpty) {
          __size += _root_.com.google.protobuf.CodedOutputStream.computeBytesSize(3, __value)
        }
      };
      
      {
        val __value = entityResultType.value
        if (__value != 0) {
          __size += _root_.com.google.protobuf.CodedOutputStream.computeEnumSize(1, __value)
        }
      };
      // Each element costs one tag byte (field 2, length-delimited, tag 18) plus a varint length
      // plus the payload. A 200-byte result costs 1 + 2 + 200 = 203 bytes. Every element is
      // counted, even an empty one.
      entityResults.foreach { __item =>
        val __value = __item
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      }
      
      {
        val __value = endCursor
        if (!__value.isEmpty) {
          __size += _root_.com.google.protobuf.CodedOutputStream.computeBytesSize(4, __value)
        }
      };
      
      {
        val __value = moreResults.value
        if (__value != 0) {
          __size += _root_.com.google.protobuf.CodedOutputStream.computeEnumSize(5, __value)
        }
      };
      
      {
        val __value = snapshotVersion
        if (__value != 0L) {
          __size += _root_.com.google.protobuf.CodedOutputStream.computeInt64Size(7, __value)
        }
      };
      // Present only when `Some`. An explicit default `Timestamp` is still counted, as 1 tag byte
      // + length + payload.
      if (readTime.isDefined) {
        val __value = readTime.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      // Unknown fields kept from parsing are counted so they survive re-serialization.
      __size += unknownFields.serializedSize
      __size
    }
    /**
     * Example: an all-default message computes 0, stores 1 and returns 0. Later calls see 1 and
     * skip the computation. The cache is never reset, which holds because every field is immutable
     * and `with*` methods return new copies.
     */
    override def serializedSize: _root_.scala.Int = {
      var __size = __serializedSizeMemoized
      if (__size == 0) {
        __size = __computeSerializedSize() + 1
        __serializedSizeMemoized = __size
      }
      __size - 1
      
    }
    /**
     * Writes fields in ascending field-number order, 1 to 8, then the unknown fields, skipping
     * default scalars just as the size computation does. Output must be exactly `serializedSize`
     * bytes long for a caller that preallocated a buffer.
     */
    def writeTo(`_output__`: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      {
        val __v = entityResultType.value
        if (__v != 0) {
          _output__.writeEnum(1, __v)
        }
      };
      // Writes tag field 2 with wire type 2, then the element's byte length, then its body. The
      // length must come from the element's own `serializedSize`, or readers would misframe the
      // following fields.
      entityResults.foreach { __v =>
        val __m = __v
        _output__.writeTag(2, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      {
        val __v = skippedCursor
        if (!__v.isEmpty) {
          _output__.writeBytes(3, __v)
        }
      };
      {
        val __v = endCursor
        if (!__v.isEmpty) {
          _output__.writeBytes(4, __v)
        }
      };
      {
        val __v = moreResults.value
        if (__v != 0) {
          _output__.writeEnum(5, __v)
        }
      };
      {
        val __v = skippedResults
        if (__v != 0) {
          _output__.writeInt32(6, __v)
        }
      };
      {
        val __v = snapshotVersion
        if (__v != 0L) {
          _output__.writeInt64(7, __v)
        }
      };
      readTime.foreach { __v =>
        val __m = __v
        _output__.writeTag(8, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      // Unknown fields go last and are written unchanged, so unrecognized data read by `parseFrom`
      // round-trips.
      unknownFields.writeTo(_output__)
    }
    def withSkippedResults(__v: _root_.scala.Int): QueryResultBatch = copy(skippedResults = __v)
    def withSkippedCursor(__v: _root_.com.google.protobuf.ByteString): QueryResultBatch = copy(skippedCursor = __v)
    def withEntityResultType(__v: com.google.datastore.v1.query.EntityResult.ResultType): QueryResultBatch = copy(entityResultType = __v)
    /**
     * Returns a copy with no results. The other fields and unknown fields are kept.
     */
    def clearEntityResults = copy(entityResults = _root_.scala.Seq.empty)
    def addEntityResults(__vs: com.google.datastore.v1.query.EntityResult*): QueryResultBatch = addAllEntityResults(__vs)
    /**
     * Appends after any existing results rather than replacing them. `withEntityResults` is the
     * method that replaces.
     */
    def addAllEntityResults(__vs: Iterable[com.google.datastore.v1.query.EntityResult]): QueryResultBatch = copy(entityResults = entityResults ++ __vs)
    def withEntityResults(__v: _root_.scala.Seq[com.google.datastore.v1.query.EntityResult]): QueryResultBatch = copy(entityResults = __v)
    def withEndCursor(__v: _root_.com.google.protobuf.ByteString): QueryResultBatch = copy(endCursor = __v)
    def withMoreResults(__v: com.google.datastore.v1.query.QueryResultBatch.MoreResultsType): QueryResultBatch = copy(moreResults = __v)
    def withSnapshotVersion(__v: _root_.scala.Long): QueryResultBatch = copy(snapshotVersion = __v)
    /**
     * Returns the default `Timestamp` when unset, so callers can't tell "unset" from "set to
     * default" through this method. Use `readTime` directly for that.
     */
    def getReadTime: com.google.protobuf.timestamp.Timestamp = readTime.getOrElse(com.google.protobuf.timestamp.Timestamp.defaultInstance)
    def clearReadTime: QueryResultBatch = copy(readTime = _root_.scala.None)
    /**
     * `Option(__v)` turns a null argument into `None`, which means passing null clears the field.
     */
    def withReadTime(__v: com.google.protobuf.timestamp.Timestamp): QueryResultBatch = copy(readTime = Option(__v))
    def withUnknownFields(__v: _root_.scalapb.UnknownFieldSet) = copy(unknownFields = __v)
    /**
     * Drops the preserved unknown fields, so a later `writeTo` no longer emits them.
     */
    def discardUnknownFields = copy(unknownFields = _root_.scalapb.UnknownFieldSet.empty)
    def getFieldByNumber(__fieldNumber: _root_.scala.Int): _root_.scala.Any = {
      (__fieldNumber: @_root_.scala.unchecked) match {
        case 6 => {
          val __t = skippedResults
          if (__t != 0) __t else null
        }
        case 3 => {
          val __t = skippedCursor
          if (__t != _root_.com.google.protobuf.ByteString.EMPTY) __t else null
        }
        case 1 => {
          val __t = entityResultType.javaValueDescriptor
          if (__t.getNumber() != 0) __t else null
        }
        // The repeated field is returned as is, empty or not, and never becomes null.
        case 2 => entityResults
        case 4 => {
          val __t = endCursor
          if (__t != _root_.com.google.protobuf.ByteString.EMPTY) __t else null
        }
        case 5 => {
          val __t = moreResults.javaValueDescriptor
          if (__t.getNumber() != 0) __t else null
        }
        case 7 => {
          val __t = snapshotVersion
          if (__t != 0L) __t else null
        }
        // `None` becomes null, while `Some` yields the `Timestamp` itself, even a default one.
        case 8 => readTime.orNull
      }
    }
    /**
     * Unlike `getFieldByNumber`, this always returns a value. Defaults come back as ordinary
     * `PValue`s and only an unset `readTime` becomes `PEmpty`.
     */
    def getField(__field: _root_.scalapb.descriptors.FieldDescriptor): _root_.scalapb.descriptors.PValue = {
      // Rejects descriptors from another message type, even if their field number matches one
      // here.
      _root_.scala.Predef.require(__field.containingMessage eq companion.scalaDescriptor)
      (__field.number: @_root_.scala.unchecked) match {
        case 6 => _root_.scalapb.descriptors.PInt(skippedResults)
        case 3 => _root_.scalapb.descriptors.PByteString(skippedCursor)
        case 1 => _root_.scalapb.descriptors.PEnum(entityResultType.scalaValueDescriptor)
        case 2 => _root_.scalapb.descriptors.PRepeated(entityResults.iterator.map(_.toPMessage).toVector)
        case 4 => _root_.scalapb.descriptors.PByteString(endCursor)
        case 5 => _root_.scalapb.descriptors.PEnum(moreResults.scalaValueDescriptor)
        case 7 => _root_.scalapb.descriptors.PLong(snapshotVersion)
        case 8 => readTime.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
      }
    }
    /**
     * Renders the message in protobuf text format with Unicode characters left unescaped.
     */
    def toProtoString: _root_.scala.Predef.String = _root_.scalapb.TextFormat.printToUnicodeString(this)
    def companion: com.google.datastore.v1.query.QueryResultBatch.type = com.google.datastore.v1.query.QueryResultBatch
    // @@protoc_insertion_point(GeneratedMessage[google.datastore.v1.QueryResultBatch])
}

/**
 * The companion builds messages from the wire, from Java objects and from `PValue` maps. It also
 * supplies descriptors, nested companions, lenses and field-number constants.
 */
object QueryResultBatch extends scalapb.GeneratedMessageCompanion[com.google.datastore.v1.query.QueryResultBatch] with scalapb.JavaProtoSupport[com.google.datastore.v1.query.QueryResultBatch, com.google.datastore.v1.QueryResultBatch] {
  implicit def messageCompanion: scalapb.GeneratedMessageCompanion[com.google.datastore.v1.query.QueryResultBatch] with scalapb.JavaProtoSupport[com.google.datastore.v1.query.QueryResultBatch, com.google.datastore.v1.QueryResultBatch] = this
  /**
   * Copies every field into a Java builder. Enums go across as raw integers through `set*Value`,
   * so `Unrecognized` numbers are kept. `unknownFields` is not copied.
   */
  def toJavaProto(scalaPbSource: com.google.datastore.v1.query.QueryResultBatch): com.google.datastore.v1.QueryResultBatch = {
    val javaPbOut = com.google.datastore.v1.QueryResultBatch.newBuilder
    javaPbOut.setSkippedResults(scalaPbSource.skippedResults)
    javaPbOut.setSkippedCursor(scalaPbSource.skippedCursor)
    javaPbOut.setEntityResultTypeValue(scalaPbSource.entityResultType.value)
    // Converts each `EntityResult` lazily through its own `toJavaProto` and hands the builder a
    // Java `Iterable` view.
    javaPbOut.addAllEntityResults(_root_.scalapb.internal.compat.JavaConverters.IterableHasAsJava(_root_.scalapb.internal.compat.toIterable(scalaPbSource.entityResults.iterator.map(com.google.datastore.v1.query.EntityResult.toJavaProto(_)))).asJava)
    javaPbOut.setEndCursor(scalaPbSource.endCursor)
    javaPbOut.setMoreResultsValue(scalaPbSource.moreResults.value)
    javaPbOut.setSnapshotVersion(scalaPbSource.snapshotVersion)
    // The Java setter is called only for `Some`, so `None` leaves the Java field unset.
    scalaPbSource.readTime.map(com.google.protobuf.timestamp.Timestamp.toJavaProto).foreach(javaPbOut.setReadTime)
    javaPbOut.build
  }
  /**
   * Reads enums by raw integer through `fromValue`, so unknown numbers become `Unrecognized`.
   * `readTime` is set only when `hasReadTime` reports presence. `unknownFields` is not passed, so
   * it takes its empty default.
   */
  def fromJavaProto(javaPbSource: com.google.datastore.v1.QueryResultBatch): com.google.datastore.v1.query.QueryResultBatch = com.google.datastore.v1.query.QueryResultBatch(
    skippedResults = javaPbSource.getSkippedResults,
    skippedCursor = javaPbSource.getSkippedCursor,
    entityResultType = com.google.datastore.v1.query.EntityResult.ResultType.fromValue(javaPbSource.getEntityResultTypeValue),
    entityResults = _root_.scalapb.internal.compat.JavaConverters.ListHasAsScala(javaPbSource.getEntityResultsList).asScala.iterator.map(com.google.datastore.v1.query.EntityResult.fromJavaProto).toSeq,
    endCursor = javaPbSource.getEndCursor,
    moreResults = com.google.datastore.v1.query.QueryResultBatch.MoreResultsType.fromValue(javaPbSource.getMoreResultsValue),
    snapshotVersion = javaPbSource.getSnapshotVersion,
    readTime = if (javaPbSource.hasReadTime) Some(com.google.protobuf.timestamp.Timestamp.fromJavaProto(javaPbSource.getReadTime)) else _root_.scala.None
  )
  /**
   * Reads tags until `readTag` returns 0 at end of input. Each tag is (field number << 3) | wire
   * type. A scalar seen twice keeps its last value, repeated results append in order, and a
   * repeated `readTime` merges. Any tag not listed goes to the unknown-field set.
   */
  def parseFrom(`_input__`: _root_.com.google.protobuf.CodedInputStream): com.google.datastore.v1.query.QueryResultBatch = {
    var __skippedResults: _root_.scala.Int = 0
    var __skippedCursor: _root_.com.google.protobuf.ByteString = _root_.com.google.protobuf.ByteString.EMPTY
    var __entityResultType: com.google.datastore.v1.query.EntityResult.ResultType = com.google.datastore.v1.query.EntityResult.ResultType.RESULT_TYPE_UNSPECIFIED
    val __entityResults: _root_.scala.collection.immutable.VectorBuilder[com.google.datastore.v1.query.EntityResult] = new _root_.scala.collection.immutable.VectorBuilder[com.google.datastore.v1.query.EntityResult]
    var __endCursor: _root_.com.google.protobuf.ByteString = _root_.com.google.protobuf.ByteString.EMPTY
    var __moreResults: com.google.datastore.v1.query.QueryResultBatch.MoreResultsType = com.google.datastore.v1.query.QueryResultBatch.MoreResultsType.MORE_RESULTS_TYPE_UNSPECIFIED
    var __snapshotVersion: _root_.scala.Long = 0L
    var __readTime: _root_.scala.Option[com.google.protobuf.timestamp.Timestamp] = _root_.scala.None
    // Stays null until the first unknown tag, so typical messages never allocate a builder.
    var `_unknownFields__`: _root_.scalapb.UnknownFieldSet.Builder = null
    var _done__ = false
    while (!_done__) {
      val _tag__ = _input__.readTag()
      _tag__ match {
        case 0 => _done__ = true
        // 48 = 6 << 3 | 0, meaning field 6 (`skippedResults`) as a varint. Likewise 26 = 3 << 3 |
        // 2, 8 = 1 << 3 | 0, 18 = 2 << 3 | 2, 34 = 4 << 3 | 2, 40 = 5 << 3 | 0, 56 = 7 << 3 | 0
        // and 66 = 8 << 3 | 2.
        case 48 =>
          __skippedResults = _input__.readInt32()
        case 26 =>
          __skippedCursor = _input__.readBytes()
        case 8 =>
          __entityResultType = com.google.datastore.v1.query.EntityResult.ResultType.fromValue(_input__.readEnum())
        // Each occurrence adds one length-delimited `EntityResult`, preserving the order seen on
        // the wire.
        case 18 =>
          __entityResults += _root_.scalapb.LiteParser.readMessage(_input__)(com.google.datastore.v1.query.EntityResult.messageCompanion)
        case 34 =>
          __endCursor = _input__.readBytes()
        case 40 =>
          __moreResults = com.google.datastore.v1.query.QueryResultBatch.MoreResultsType.fromValue(_input__.readEnum())
        case 56 =>
          __snapshotVersion = _input__.readInt64()
        case 66 =>
          // Merge into an already read value when the field repeats
          __readTime = Option(__readTime.fold(_root_.scalapb.LiteParser.readMessage[com.google.protobuf.timestamp.Timestamp](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        // Any other tag, including a known field number with an unexpected wire type, is parsed
        // and stored as unknown rather than rejected.
        case tag =>
          if (`_unknownFields__` == null) {
            `_unknownFields__` = new _root_.scalapb.UnknownFieldSet.Builder()
          }
          `_unknownFields__`.parseField(tag, _input__)
      }
    }
    // Fields that never appeared keep the defaults assigned above, which matches how `writeTo`
    // omits defaults.
    com.google.datastore.v1.query.QueryResultBatch(
        skippedResults = __skippedResults,
        skippedCursor = __skippedCursor,
        entityResultType = __entityResultType,
        entityResults = __entityResults.result(),
        endCursor = __endCursor,
        moreResults = __moreResults,
        snapshotVersion = __snapshotVersion,
        readTime = __readTime,
        unknownFields = if (`_unknownFields__` == null) _root_.scalapb.UnknownFieldSet.empty else `_unknownFields__`.result()
    )
  }
  /**
   * Builds a message from a `PMessage` map. Missing entries fall back to the same defaults as
   * `defaultInstance`.
   */
  implicit def messageReads: _root_.scalapb.descriptors.Reads[com.google.datastore.v1.query.QueryResultBatch] = _root_.scalapb.descriptors.Reads{
    case _root_.scalapb.descriptors.PMessage(__fieldsMap) =>
      // Every key must belong to this message's descriptor, otherwise a `require` failure is
      // thrown before any field is read.
      _root_.scala.Predef.require(__fieldsMap.keys.forall(_.containingMessage eq scalaDescriptor), "FieldDescriptor does not match message type.")
      com.google.datastore.v1.query.QueryResultBatch(
        skippedResults = __fieldsMap.get(scalaDescriptor.findFieldByNumber(6).get).map(_.as[_root_.scala.Int]).getOrElse(0),
        skippedCursor = __fieldsMap.get(scalaDescriptor.findFieldByNumber(3).get).map(_.as[_root_.com.google.protobuf.ByteString]).getOrElse(_root_.com.google.protobuf.ByteString.EMPTY),
        entityResultType = com.google.datastore.v1.query.EntityResult.ResultType.fromValue(__fieldsMap.get(scalaDescriptor.findFieldByNumber(1).get).map(_.as[_root_.scalapb.descriptors.EnumValueDescriptor]).getOrElse(com.google.datastore.v1.query.EntityResult.ResultType.RESULT_TYPE_UNSPECIFIED.scalaValueDescriptor).number),
        entityResults = __fieldsMap.get(scalaDescriptor.findFieldByNumber(2).get).map(_.as[_root_.scala.Seq[com.google.datastore.v1.query.EntityResult]]).getOrElse(_root_.scala.Seq.empty),
        endCursor = __fieldsMap.get(scalaDescriptor.findFieldByNumber(4).get).map(_.as[_root_.com.google.protobuf.ByteString]).getOrElse(_root_.com.google.protobuf.ByteString.EMPTY),
        moreResults = com.google.datastore.v1.query.QueryResultBatch.MoreResultsType.fromValue(__fieldsMap.get(scalaDescriptor.findFieldByNumber(5).get).map(_.as[_root_.scalapb.descriptors.EnumValueDescriptor]).getOrElse(com.google.datastore.v1.query.QueryResultBatch.MoreResultsType.MORE_RESULTS_TYPE_UNSPECIFIED.scalaValueDescriptor).number),
        snapshotVersion = __fieldsMap.get(scalaDescriptor.findFieldByNumber(7).get).map(_.as[_root_.scala.Long]).getOrElse(0L),
        readTime = __fieldsMap.get(scalaDescriptor.findFieldByNumber(8).get).flatMap(_.as[_root_.scala.Option[com.google.protobuf.timestamp.Timestamp]])
      )
    // Any `PValue` other than a `PMessage` is rejected with a `RuntimeException`.
    case _ => throw new RuntimeException("Expected PMessage")
  }
  /**
   * Both descriptor lookups pick position 12 in the file's message list. They must point at the
   * same message for `getField` and `messageReads` to agree.
   */
  def javaDescriptor: _root_.com.google.protobuf.Descriptors.Descriptor = QueryProto.javaDescriptor.getMessageTypes().get(12)
  def scalaDescriptor: _root_.scalapb.descriptors.Descriptor = QueryProto.scalaDescriptor.messages(12)
  /**
   * Only fields 2 and 8 hold messages. Any other number throws a `MatchError` rather than
   * returning null.
   */
  def messageCompanionForFieldNumber(__number: _root_.scala.Int): _root_.scalapb.GeneratedMessageCompanion[_] = {
    var __out: _root_.scalapb.GeneratedMessageCompanion[_] = null
    (__number: @_root_.scala.unchecked) match {
      case 2 => __out = com.google.datastore.v1.query.EntityResult
      case 8 => __out = com.google.protobuf.timestamp.Timestamp
    }
    __out
  }
  /**
   * No message types are nested inside this one, so the list is empty.
   */
  lazy val nestedMessagesCompanions: Seq[_root_.scalapb.GeneratedMessageCompanion[_ <: _root_.scalapb.GeneratedMessage]] = Seq.empty
  /**
   * Only fields 1 and 5 are enums. Other numbers throw a `MatchError`.
   */
  def enumCompanionForFieldNumber(__fieldNumber: _root_.scala.Int): _root_.scalapb.GeneratedEnumCompanion[_] = {
    var __out: _root_.scalapb.GeneratedEnumCompanion[_] = null
    (__fieldNumber: @_root_.scala.unchecked) match {
      case 1 => __out = com.google.datastore.v1.query.EntityResult.ResultType
      case 5 => __out = com.google.datastore.v1.query.QueryResultBatch.MoreResultsType
    }
    __out
  }
  /**
   * Lazily built message with every field at its default. It serializes to zero bytes.
   */
  lazy val defaultInstance = com.google.datastore.v1.query.QueryResultBatch(
    skippedResults = 0,
    skippedCursor = _root_.com.google.protobuf.ByteString.EMPTY,
    entityResultType = com.google.datastore.v1.query.EntityResult.ResultType.RESULT_TYPE_UNSPECIFIED,
    entityResults = _root_.scala.Seq.empty,
    endCursor = _root_.com.google.protobuf.ByteString.EMPTY,
    moreResults = com.google.datastore.v1.query.QueryResultBatch.MoreResultsType.MORE_RESULTS_TYPE_UNSPECIFIED,
    snapshotVersion = 0L,
    readTime = _root_.scala.None
  )
  /**
   * `value` is the wire number, while `index` in each case is its position in `values`. These two
   * can differ.
   */
  sealed abstract class MoreResultsType(val value: _root_.scala.Int) extends _root_.scalapb.GeneratedEnum {
    type EnumType = MoreResultsType
    def isMoreResultsTypeUnspecified: _root_.scala.Boolean = false
    def isNotFinished: _root_.scala.Boolean = false
    def isMoreResultsAfterLimit: _root_.scala.Boolean = false
    def isMoreResultsAfterCursor: _root_.scala.Boolean = false
    def isNoMoreResults: _root_.scala.Boolean = false
    def companion: _root_.scalapb.GeneratedEnumCompanion[MoreResultsType] = com.google.datastore.v1.query.QueryResultBatch.MoreResultsType
    /**
     * `Unrecognized` gives `None`. Every other case is cast to `Recognized`, which all named cases
     * extend.
     */
    final def asRecognized: _root_.scala.Option[com.google.datastore.v1.query.QueryResultBatch.MoreResultsType.Recognized] = if (isUnrecognized) _root_.scala.None else _root_.scala.Some(this.asInstanceOf[com.google.datastore.v1.query.QueryResultBatch.MoreResultsType.Recognized])
  }
  
  object MoreResultsType extends _root_.scalapb.GeneratedEnumCompanion[MoreResultsType] {
    /**
     * Marks the named cases so code can match on known values without handling `Unrecognized`.
     */
    sealed trait Recognized extends MoreResultsType
    implicit def enumCompanion: _root_.scalapb.GeneratedEnumCompanion[MoreResultsType] = this
    
    @SerialVersionUID(0L)
    case object MORE_RESULTS_TYPE_UNSPECIFIED extends MoreResultsType(0) with MoreResultsType.Recognized  {
      val index = 0
      val name = "MORE_RESULTS_TYPE_UNSPECIFIED"
      override def isMoreResultsTypeUnspecified: _root_.scala.Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object NOT_FINISHED extends MoreResultsType(1) with MoreResultsType.Recognized  {
      val index = 1
      val name = "NOT_FINISHED"
      override def isNotFinished: _root_.scala.Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object MORE_RESULTS_AFTER_LIMIT extends MoreResultsType(2) with MoreResultsType.Recognized  {
      val index = 2
      val name = "MORE_RESULTS_AFTER_LIMIT"
      override def isMoreResultsAfterLimit: _root_.scala.Boolean = true
    }
    
    /**
     * Wire value 4 but `index` 3. The case is listed before `NO_MORE_RESULTS`, whose value is 3,
     * so lookups must use `fromValue` and not position.
     */
    @SerialVersionUID(0L)
    case object MORE_RESULTS_AFTER_CURSOR extends MoreResultsType(4) with MoreResultsType.Recognized  {
      val index = 3
      val name = "MORE_RESULTS_AFTER_CURSOR"
      override def isMoreResultsAfterCursor: _root_.scala.Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object NO_MORE_RESULTS extends MoreResultsType(3) with MoreResultsType.Recognized  {
      val index = 4
      val name = "NO_MORE_RESULTS"
      override def isNoMoreResults: _root_.scala.Boolean = true
    }
    
    /**
     * Holds a wire number with no named case, so it can be written back unchanged.
     */
    @SerialVersionUID(0L)
    final case class Unrecognized(unrecognizedValue: _root_.scala.Int) extends MoreResultsType(unrecognizedValue) with _root_.scalapb.UnrecognizedEnum
    
    /**
     * Ordered by `index`, not by `value`. Position 3 is `MORE_RESULTS_AFTER_CURSOR` even though
     * its value is 4.
     */
    lazy val values = scala.collection.immutable.Seq(MORE_RESULTS_TYPE_UNSPECIFIED, NOT_FINISHED, MORE_RESULTS_AFTER_LIMIT, MORE_RESULTS_AFTER_CURSOR, NO_MORE_RESULTS)
    /**
     * Maps by wire number. For example, 3 gives `NO_MORE_RESULTS`, 4 gives
     * `MORE_RESULTS_AFTER_CURSOR`, and 7 gives `Unrecognized(7)`. This method never fails.
     */
    def fromValue(__value: _root_.scala.Int): MoreResultsType = __value match {
      case 0 => MORE_RESULTS_TYPE_UNSPECIFIED
      case 1 => NOT_FINISHED
      case 2 => MORE_RESULTS_AFTER_LIMIT
      case 4 => MORE_RESULTS_AFTER_CURSOR
      case 3 => NO_MORE_RESULTS
      case __other => Unrecognized(__other)
    }
    def javaDescriptor: _root_.com.google.protobuf.Descriptors.EnumDescriptor = com.google.datastore.v1.query.QueryResultBatch.javaDescriptor.getEnumTypes().get(0)
    def scalaDescriptor: _root_.scalapb.descriptors.EnumDescriptor = com.google.datastore.v1.query.QueryResultBatch.scalaDescriptor.enums(0)
    /**
     * Goes through the Java enum's number, so the mapping always matches `fromValue`.
     */
    def fromJavaValue(pbJavaSource: com.google.datastore.v1.QueryResultBatch.MoreResultsType): MoreResultsType = fromValue(pbJavaSource.getNumber)
    /**
     * Only named cases can be converted, since an `Unrecognized` value fails the `require`.
     */
    def toJavaValue(pbScalaSource: MoreResultsType): com.google.datastore.v1.QueryResultBatch.MoreResultsType = {
      _root_.scala.Predef.require(!pbScalaSource.isUnrecognized, "Unrecognized enum values can not be converted to Java")
      com.google.datastore.v1.QueryResultBatch.MoreResultsType.forNumber(pbScalaSource.value)
    }
  }
  /**
   * Adds per-field lenses to any lens that focuses on a `QueryResultBatch`, so nested updates can
   * be written as paths. Each setter works through `copy`.
   */
  implicit class QueryResultBatchLens[UpperPB](_l: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.QueryResultBatch]) extends _root_.scalapb.lenses.ObjectLens[UpperPB, com.google.datastore.v1.query.QueryResultBatch](_l) {
    def skippedResults: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Int] = field(_.skippedResults)((c_, f_) => c_.copy(skippedResults = f_))
    def skippedCursor: _root_.scalapb.lenses.Lens[UpperPB, _root_.com.google.protobuf.ByteString] = field(_.skippedCursor)((c_, f_) => c_.copy(skippedCursor = f_))
    def entityResultType: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.EntityResult.ResultType] = field(_.entityResultType)((c_, f_) => c_.copy(entityResultType = f_))
    def entityResults: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Seq[com.google.datastore.v1.query.EntityResult]] = field(_.entityResults)((c_, f_) => c_.copy(entityResults = f_))
    def endCursor: _root_.scalapb.lenses.Lens[UpperPB, _root_.com.google.protobuf.ByteString] = field(_.endCursor)((c_, f_) => c_.copy(endCursor = f_))
    def moreResults: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.QueryResultBatch.MoreResultsType] = field(_.moreResults)((c_, f_) => c_.copy(moreResults = f_))
    def snapshotVersion: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Long] = field(_.snapshotVersion)((c_, f_) => c_.copy(snapshotVersion = f_))
    /**
     * Reading yields the default `Timestamp` when unset. Writing always stores `Some`, except for
     * null, which stores `None`.
     */
    def readTime: _root_.scalapb.lenses.Lens[UpperPB, com.google.protobuf.timestamp.Timestamp] = field(_.getReadTime)((c_, f_) => c_.copy(readTime = Option(f_)))
    /**
     * Exposes presence directly. Setting `None` here clears the field.
     */
    def optionalReadTime: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Option[com.google.protobuf.timestamp.Timestamp]] = field(_.readTime)((c_, f_) => c_.copy(readTime = f_))
  }
  /**
   * Wire field numbers, matching the tags decoded in `parseFrom` and the cases in `getField`.
   */
  final val SKIPPED_RESULTS_FIELD_NUMBER = 6
  final val SKIPPED_CURSOR_FIELD_NUMBER = 3
  final val ENTITY_RESULT_TYPE_FIELD_NUMBER = 1
  final val ENTITY_RESULTS_FIELD_NUMBER = 2
  final val END_CURSOR_FIELD_NUMBER = 4
  final val MORE_RESULTS_FIELD_NUMBER = 5
  final val SNAPSHOT_VERSION_FIELD_NUMBER = 7
  final val READ_TIME_FIELD_NUMBER = 8
  
  /**
   * Positional constructor that covers every field except `unknownFields`, which is left empty.
   */
  def of(
    skippedResults: _root_.scala.Int,
    skippedCursor: _root_.com.google.protobuf.ByteString,
    entityResultType: com.google.datastore.v1.query.EntityResult.ResultType,
    entityResults: _root_.scala.Seq[com.google.datastore.v1.query.EntityResult],
    endCursor: _root_.com.google.protobuf.ByteString,
    moreResults: com.google.datastore.v1.query.QueryResultBatch.MoreResultsType,
    snapshotVersion: _root_.scala.Long,
    readTime: _root_.scala.Option[com.google.protobuf.timestamp.Timestamp]
  ): _root_.com.google.datastore.v1.query.QueryResultBatch = _root_.com.google.datastore.v1.query.QueryResultBatch(
    skippedResults,
    skippedCursor,
    entityResultType,
    entityResults,
    endCursor,
    moreResults,
    snapshotVersion,
    readTime
  )
  // @@protoc_insertion_point(GeneratedMessageCompanion[google.datastore.v1.QueryResultBatch])
}
