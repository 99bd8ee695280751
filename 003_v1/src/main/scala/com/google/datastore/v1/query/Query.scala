/*
 * Holds a Datastore query as an immutable ScalaPB message and moves it between four forms:
 * protobuf wire bytes, the Java protobuf `Query`, descriptor-based `PMessage` values and lens
 * updates. Encoding first measures the message in `__computeSerializedSize` and caches that size,
 * and `writeTo` then emits fields in ascending field-number order under the same inclusion rules.
 * Decoding in `parseFrom` loops over wire tags into builders and local vars, then builds one case
 * class instance. The `limit` field is an `Int` in Scala but an `Int32Value` wrapper message on
 * the wire. Every conversion of it goes through `_typemapper_limit` in the companion.
 */
package com.google.datastore.v1.query

import _root_.scalapb.internal.compat.JavaConverters._

/** A Datastore query.
  *
  * @param projection
  *   The projection to return.
  * @param kind
  *   The kinds to query.
  * @param filter
  *   The filter to apply.
  * @param order
  *   The order to apply to the query results.
  * @param distinctOn
  *   The properties to make distinct.
  * @param startCursor
  *   A starting point for the query results.
  * @param endCursor
  *   An ending point for the query results.
  * @param offset
  *   The number of results to skip.
  * @param limit
  *   The maximum number of results to return.
  */
@SerialVersionUID(0L)
final case class Query(
    projection: _root_.scala.Seq[com.google.datastore.v1.query.Projection] =
      _root_.scala.Seq.empty,
    kind: _root_.scala.Seq[com.google.datastore.v1.query.KindExpression] =
      _root_.scala.Seq.empty,
    filter: _root_.scala.Option[com.google.datastore.v1.query.Filter] = None,
    order: _root_.scala.Seq[com.google.datastore.v1.query.PropertyOrder] =
      _root_.scala.Seq.empty,
    distinctOn: _root_.scala.Seq[com.google.datastore.v1.query.PropertyReference] =
      _root_.scala.Seq.empty,
    startCursor: _root_.com.google.protobuf.ByteString =
      _root_.com.google.protobuf.ByteString.EMPTY,
    endCursor: _root_.com.google.protobuf.ByteString =
      _root_.com.google.protobuf.ByteString.EMPTY,
    offset: _root_.scala.Int = 0,
    limit: _root_.scala.Option[_root_.scala.Int] = _root_.scala.None,
    unknownFields: _root_.scalapb.UnknownFieldSet =
      _root_.scalapb.UnknownFieldSet.empty
) extends scalapb.GeneratedMessage
    with scalapb.lenses.Updatable[Query] {
  /**
   * Cache for the encoded size, where 0 means not yet computed. It stores size plus one so that an
   * empty message, whose real size is 0, is still cached. Being transient, it starts at 0 again
   * after Java deserialization and is recomputed on first use.
   */
  @transient
  private[this] var __serializedSizeMemoized: _root_.scala.Int = 0
  /**
   * Sums the bytes `writeTo` will emit and must apply the same inclusion rules. Each message-typed
   * element costs one tag byte (field numbers 2 to 6 and 12 all fit in one byte), a varint length
   * and the body. For example, a `Projection` whose serializedSize is 5 adds 1 + 1 + 5 = 7 bytes.
   */
  private[this] def __computeSerializedSize(): _root_.scala.Int = {
    var __size = 0

    projection.foreach { __item =>
      val __value = __item
      __size += 1 + _root_.com.google.protobuf.CodedOutputStream
        .computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
    }
    kind.foreach { __item =>
      val __value = __item
      __size += 1 + _root_.com.google.protobuf.CodedOutputStream
        .computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
    }
    // An absent filter costs nothing. A present one is counted even if it equals the default
    // `Filter`.
    if (filter.isDefined) {
      val __value = filter.get
      __size += 1 + _root_.com.google.protobuf.CodedOutputStream
        .computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
    }
    order.foreach { __item =>
      val __value = __item
      __size += 1 + _root_.com.google.protobuf.CodedOutputStream
        .computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
    }
    distinctOn.foreach { __item =>
      val __value = __item
      __size += 1 + _root_.com.google.protobuf.CodedOutputStream
        .computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
    };
    {
      // Under proto3 rules, empty cursors and a zero offset are left off the wire, so they add no
      // bytes. `computeBytesSize` already includes the tag for field 7 or 8.
      val __value = startCursor
      if (!__value.isEmpty) {
        __size += _root_.com.google.protobuf.CodedOutputStream
          .computeBytesSize(7, __value)
      }
    };
    {
      val __value = endCursor
      if (!__value.isEmpty) {
        __size += _root_.com.google.protobuf.CodedOutputStream
          .computeBytesSize(8, __value)
      }
    };
    {
      // `computeInt32Size` counts the tag plus a varint of the value. A negative offset is
      // sign-extended and costs ten varint bytes.
      val __value = offset
      if (__value != 0) {
        __size += _root_.com.google.protobuf.CodedOutputStream
          .computeInt32Size(10, __value)
      }
    };
    // `limit` is measured in its wire form, an `Int32Value` submessage, so presence rather than
    // value decides inclusion. `Some(0)` is still counted.
    if (limit.isDefined) {
      val __value = Query._typemapper_limit.toBase(limit.get)
      __size += 1 + _root_.com.google.protobuf.CodedOutputStream
        .computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
    }
    // Fields that this class does not know, kept from parsing, are re-emitted and so are part of
    // the size.
    __size += unknownFields.serializedSize
    __size
  }
  /**
   * Computes the size once per instance. For an empty Query, the first call stores 0 + 1 = 1 and
   * returns 0, and later calls see 1 and skip the work. The cache stays valid because the instance
   * is immutable, and each `copy` gets a fresh cache.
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
   * Writes the message in ascending field-number order. Every length prefix comes from the nested
   * message's `serializedSize`, so a mismatch between that and the bytes the message writes would
   * corrupt the output.
   */
  def writeTo(`_output__`: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
    projection.foreach { __v =>
      val __m = __v
      // Field 2 with wire type 2 (length-delimited) gives tag byte (2 << 3) | 2 = 18, which is the
      // value `parseFrom` matches for projections.
      _output__.writeTag(2, 2)
      _output__.writeUInt32NoTag(__m.serializedSize)
      __m.writeTo(_output__)
    };
    kind.foreach { __v =>
      val __m = __v
      _output__.writeTag(3, 2)
      _output__.writeUInt32NoTag(__m.serializedSize)
      __m.writeTo(_output__)
    };
    // Written only when present, which matches the size computation.
    filter.foreach { __v =>
      val __m = __v
      _output__.writeTag(4, 2)
      _output__.writeUInt32NoTag(__m.serializedSize)
      __m.writeTo(_output__)
    };
    order.foreach { __v =>
      val __m = __v
      _output__.writeTag(5, 2)
      _output__.writeUInt32NoTag(__m.serializedSize)
      __m.writeTo(_output__)
    };
    distinctOn.foreach { __v =>
      val __m = __v
      _output__.writeTag(6, 2)
      _output__.writeUInt32NoTag(__m.serializedSize)
      __m.writeTo(_output__)
    };
    {
      val __v = startCursor
      if (!__v.isEmpty) {
        _output__.writeBytes(7, __v)
      }
    };
    {
      val __v = endCursor
      if (!__v.isEmpty) {
        _output__.writeBytes(8, __v)
      }
    };
    {
      val __v = offset
      if (__v != 0) {
        _output__.writeInt32(10, __v)
      }
    };
    // `limit` goes out as an `Int32Value` submessage on field 12, tag byte 98. It is omitted when
    // `None`.
    limit.foreach { __v =>
      val __m = Query._typemapper_limit.toBase(__v)
      _output__.writeTag(12, 2)
      _output__.writeUInt32NoTag(__m.serializedSize)
      __m.writeTo(_output__)
    };
    // Unknown fields come last, after all known fields.
    unknownFields.writeTo(_output__)
  }
  /**
   * The update helpers never mutate: each returns a new copy. The `add*` methods append to the
   * current sequence, while the `with*` methods replace it outright.
   */
  def clearProjection = copy(projection = _root_.scala.Seq.empty)
  def addProjection(__vs: com.google.datastore.v1.query.Projection*): Query =
    addAllProjection(__vs)
  def addAllProjection(
    __vs: Iterable[com.google.datastore.v1.query.Projection]
  ): Query = copy(projection = projection ++ __vs)
  def withProjection(
    __v: _root_.scala.Seq[com.google.datastore.v1.query.Projection]
  ): Query = copy(projection = __v)
  def clearKind = copy(kind = _root_.scala.Seq.empty)
  def addKind(__vs: com.google.datastore.v1.query.KindExpression*): Query =
    addAllKind(__vs)
  def addAllKind(
    __vs: Iterable[com.google.datastore.v1.query.KindExpression]
  ): Query = copy(kind = kind ++ __vs)
  def withKind(
    __v: _root_.scala.Seq[com.google.datastore.v1.query.KindExpression]
  ): Query = copy(kind = __v)
  /**
   * Returns the default `Filter` when none is set, so callers cannot tell absent from default
   * here. Check `filter` itself for presence.
   */
  def getFilter: com.google.datastore.v1.query.Filter =
    filter.getOrElse(com.google.datastore.v1.query.Filter.defaultInstance)
  def clearFilter: Query = copy(filter = None)
  def withFilter(__v: com.google.datastore.v1.query.Filter): Query =
    // `Option` turns a null argument into `None`, so passing null acts like `clearFilter`.
    copy(filter = Option(__v))
  def clearOrder = copy(order = _root_.scala.Seq.empty)
  def addOrder(__vs: com.google.datastore.v1.query.PropertyOrder*): Query =
    addAllOrder(__vs)
  def addAllOrder(
    __vs: Iterable[com.google.datastore.v1.query.PropertyOrder]
  ): Query = copy(order = order ++ __vs)
  def withOrder(
    __v: _root_.scala.Seq[com.google.datastore.v1.query.PropertyOrder]
  ): Query = copy(order = __v)
  def clearDistinctOn = copy(distinctOn = _root_.scala.Seq.empty)
  def addDistinctOn(__vs: com.google.datastore.v1.query.PropertyReference*): Query =
    addAllDistinctOn(__vs)
  def addAllDistinctOn(
    __vs: Iterable[com.google.datastore.v1.query.PropertyReference]
  ): Query = copy(distinctOn = distinctOn ++ __vs)
  def withDistinctOn(
    __v: _root_.scala.Seq[com.google.datastore.v1.query.PropertyReference]
  ): Query = copy(distinctOn = __v)
  def withStartCursor(__v: _root_.com.google.protobuf.ByteString): Query =
    copy(startCursor = __v)
  def withEndCursor(__v: _root_.com.google.protobuf.ByteString): Query =
    copy(endCursor = __v)
  def withOffset(__v: _root_.scala.Int): Query = copy(offset = __v)
  /**
   * When `limit` is unset, returns the `Int` the type mapper derives from a default `Int32Value`.
   * Use `limit` to tell whether a limit was set.
   */
  def getLimit: _root_.scala.Int =
    limit.getOrElse(Query._typemapper_limit.toCustom(
      com.google.protobuf.wrappers.Int32Value.defaultInstance
    ))
  def clearLimit: Query = copy(limit = _root_.scala.None)
  /**
   * Wrapping an `Int` in `Option` always yields `Some`, so this always marks the limit as present.
   */
  def withLimit(__v: _root_.scala.Int): Query = copy(limit = Option(__v))
  def withUnknownFields(__v: _root_.scalapb.UnknownFieldSet) =
    copy(unknownFields = __v)
  def discardUnknownFields = copy(unknownFields = _root_.scalapb.UnknownFieldSet.empty)
  /**
   * Returns fields by wire number, using null for an unset filter or limit and for singular
   * scalars at their proto3 default. Repeated fields come back as-is, even when empty. An unlisted
   * number throws a `MatchError`.
   */
  def getFieldByNumber(__fieldNumber: _root_.scala.Int): _root_.scala.Any = {
    (__fieldNumber: @_root_.scala.annotation.switch) match {
      case 2 => projection
      case 3 => kind
      case 4 => filter.orNull
      case 5 => order
      case 6 => distinctOn
      case 7 => {
        val __t = startCursor
        // Compares by content against the empty ByteString, so any empty cursor reads as null.
        if (__t != _root_.com.google.protobuf.ByteString.EMPTY) __t else null
      }
      case 8 => {
        val __t = endCursor
        if (__t != _root_.com.google.protobuf.ByteString.EMPTY) __t else null
      }
      case 10 => {
        val __t = offset
        // A zero offset reads as null. Any other value is boxed into `Any`.
        if (__t != 0) __t else null
      }
      // A present limit is returned in its wire form, an `Int32Value`, not as the Scala `Int`.
      case 12 => limit.map(Query._typemapper_limit.toBase).orNull
    }
  }
  /**
   * Descriptor-based read. It requires the field descriptor to belong to this message type and
   * throws `IllegalArgumentException` otherwise. Absent message fields become `PEmpty`, while
   * cursors and offset are returned even at their defaults.
   */
  def getField(
    __field: _root_.scalapb.descriptors.FieldDescriptor
  ): _root_.scalapb.descriptors.PValue = {
    _root_.scala.Predef.require(
      __field.containingMessage eq companion.scalaDescriptor
    )
    (__field.number: @_root_.scala.annotation.switch) match {
      case 2 => _root_.scalapb.descriptors.PRepeated(
          projection.iterator
            .map(_.toPMessage)
            .toVector
        )
      case 3 => _root_.scalapb.descriptors.PRepeated(
          kind.iterator
            .map(_.toPMessage)
            .toVector
        )
      case 4 =>
        filter
          .map(_.toPMessage)
          .getOrElse(_root_.scalapb.descriptors.PEmpty)
      case 5 => _root_.scalapb.descriptors.PRepeated(
          order.iterator
            .map(_.toPMessage)
            .toVector
        )
      case 6 => _root_.scalapb.descriptors.PRepeated(
          distinctOn.iterator
            .map(_.toPMessage)
            .toVector
        )
      case 7 => _root_.scalapb.descriptors.PByteString(startCursor)
      case 8 => _root_.scalapb.descriptors.PByteString(endCursor)
      case 10 => _root_.scalapb.descriptors.PInt(offset)
      // Converts `limit` to `Int32Value` before making it a `PMessage`, so reflection sees the
      // wire shape.
      case 12 =>
        limit
          .map(Query._typemapper_limit.toBase(_).toPMessage)
          .getOrElse(_root_.scalapb.descriptors.PEmpty)
    }
  }
  /**
   * Renders the protobuf text format through ScalaPB's `TextFormat`.
   */
  def toProtoString: _root_.scala.Predef.String =
    _root_.scalapb.TextFormat.printToUnicodeString(this)
  def companion: com.google.datastore.v1.query.Query.type = com.google.datastore.v1.query.Query
  // @@protoc_insertion_point(GeneratedMessage[google.datastore.v1.Query])
}

/**
 * The companion holds construction, parsing and conversion between Scala and Java forms, and it is
 * found implicitly through `messageCompanion`.
 */
object Query extends scalapb.GeneratedMessageCompanion[com.google.datastore.v1.query.Query] with scalapb.JavaProtoSupport[com.google.datastore.v1.query.Query, com.google.datastore.v1.Query] {
  implicit def messageCompanion: scalapb.GeneratedMessageCompanion[com.google.datastore.v1.query.Query] with scalapb.JavaProtoSupport[com.google.datastore.v1.query.Query, com.google.datastore.v1.Query] = this
  /**
   * Copies every field into a fresh Java builder. The repeated fields are mapped element by
   * element through their own companions. Filter and limit are set only when present, which keeps
   * their presence intact. Unknown fields are not copied.
   */
  def toJavaProto(scalaPbSource: com.google.datastore.v1.query.Query): com.google.datastore.v1.Query = {
    val javaPbOut = com.google.datastore.v1.Query.newBuilder
    javaPbOut.addAllProjection(_root_.scalapb.internal.compat.toIterable(scalaPbSource.projection.iterator.map(com.google.datastore.v1.query.Projection.toJavaProto)).asJava)
    javaPbOut.addAllKind(_root_.scalapb.internal.compat.toIterable(scalaPbSource.kind.iterator.map(com.google.datastore.v1.query.KindExpression.toJavaProto)).asJava)
    scalaPbSource.filter.map(com.google.datastore.v1.query.Filter.toJavaProto) foreach javaPbOut.setFilter
    javaPbOut.addAllOrder(_root_.scalapb.internal.compat.toIterable(scalaPbSource.order.iterator.map(com.google.datastore.v1.query.PropertyOrder.toJavaProto)).asJava)
    javaPbOut.addAllDistinctOn(_root_.scalapb.internal.compat.toIterable(scalaPbSource.distinctOn.iterator.map(com.google.datastore.v1.query.PropertyReference.toJavaProto)).asJava)
    javaPbOut.setStartCursor(scalaPbSource.startCursor)
    javaPbOut.setEndCursor(scalaPbSource.endCursor)
    javaPbOut.setOffset(scalaPbSource.offset)
    scalaPbSource.limit.map(__e => com.google.protobuf.wrappers.Int32Value.toJavaProto(Query._typemapper_limit.toBase(__e))) foreach javaPbOut.setLimit
    javaPbOut.build
  }
  /**
   * Uses `hasFilter` and `hasLimit` so that an absent Java field becomes `None` rather than a
   * default value. The resulting unknownFields is always empty.
   */
  def fromJavaProto(javaPbSource: com.google.datastore.v1.Query): com.google.datastore.v1.query.Query = com.google.datastore.v1.query.Query(
    projection = javaPbSource.getProjectionList.asScala.iterator.map(com.google.datastore.v1.query.Projection.fromJavaProto).toSeq,
    kind = javaPbSource.getKindList.asScala.iterator.map(com.google.datastore.v1.query.KindExpression.fromJavaProto).toSeq,
    filter = if (javaPbSource.hasFilter) Some(com.google.datastore.v1.query.Filter.fromJavaProto(javaPbSource.getFilter)) else None,
    order = javaPbSource.getOrderList.asScala.iterator.map(com.google.datastore.v1.query.PropertyOrder.fromJavaProto).toSeq,
    distinctOn = javaPbSource.getDistinctOnList.asScala.iterator.map(com.google.datastore.v1.query.PropertyReference.fromJavaProto).toSeq,
    startCursor = javaPbSource.getStartCursor,
    endCursor = javaPbSource.getEndCursor,
    offset = javaPbSource.getOffset,
    limit = if (javaPbSource.hasLimit) Some(Query._typemapper_limit.toCustom(com.google.protobuf.wrappers.Int32Value.fromJavaProto(javaPbSource.getLimit))) else None
  )
  /**
   * Reads tags until `readTag` returns 0 at end of input. Each tag is (fieldNumber << 3) |
   * wireType. For example, 18 is field 2 length-delimited, 80 is field 10 varint, and 98 is field
   * 12 length-delimited. Any other tag is kept as an unknown field.
   */
  def parseFrom(`_input__`: _root_.com.google.protobuf.CodedInputStream): com.google.datastore.v1.query.Query = {
    val __projection: _root_.scala.collection.immutable.VectorBuilder[com.google.datastore.v1.query.Projection] = new _root_.scala.collection.immutable.VectorBuilder[com.google.datastore.v1.query.Projection]
    val __kind: _root_.scala.collection.immutable.VectorBuilder[com.google.datastore.v1.query.KindExpression] = new _root_.scala.collection.immutable.VectorBuilder[com.google.datastore.v1.query.KindExpression]
    var __filter: _root_.scala.Option[com.google.datastore.v1.query.Filter] = None
    val __order: _root_.scala.collection.immutable.VectorBuilder[com.google.datastore.v1.query.PropertyOrder] = new _root_.scala.collection.immutable.VectorBuilder[com.google.datastore.v1.query.PropertyOrder]
    val __distinctOn: _root_.scala.collection.immutable.VectorBuilder[com.google.datastore.v1.query.PropertyReference] = new _root_.scala.collection.immutable.VectorBuilder[com.google.datastore.v1.query.PropertyReference]
    var __startCursor: _root_.com.google.protobuf.ByteString = _root_.com.google.protobuf.ByteString.EMPTY
    var __endCursor: _root_.com.google.protobuf.ByteString = _root_.com.google.protobuf.ByteString.EMPTY
    var __offset: _root_.scala.Int = 0
    var __limit: _root_.scala.Option[_root_.scala.Int] = _root_.scala.None
    // Created lazily, only once the first unrecognised tag appears, so messages without unknown
    // fields allocate no builder.
    var `_unknownFields__`: _root_.scalapb.UnknownFieldSet.Builder = null
    var _done__ = false
    while (!_done__) {
      val _tag__ = _input__.readTag()
      _tag__ match {
        case 0 => _done__ = true
        case 18 =>
          __projection += _root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.query.Projection](_input__)
        case 26 =>
          __kind += _root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.query.KindExpression](_input__)
        case 34 =>
          // A repeated occurrence of field 4 is merged into the filter already read, not
          // substituted for it. `readMessage(input, existing)` merges onto the existing value.
          __filter = Option(__filter.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.query.Filter](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 42 =>
          __order += _root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.query.PropertyOrder](_input__)
        case 50 =>
          __distinctOn += _root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.query.PropertyReference](_input__)
        case 58 =>
          // For scalar fields, a later occurrence overwrites an earlier one.
          __startCursor = _input__.readBytes()
        case 66 =>
          __endCursor = _input__.readBytes()
        case 80 =>
          __offset = _input__.readInt32()
        case 98 =>
          // Merging for `limit` converts the current `Int` back to `Int32Value`, merges the new
          // submessage into it, then maps the result back to `Int`.
          __limit = Option(Query._typemapper_limit.toCustom(__limit.map(Query._typemapper_limit.toBase).fold(_root_.scalapb.LiteParser.readMessage[_root_.com.google.protobuf.wrappers.Int32Value](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _))))
        case tag =>
          if (_unknownFields__ == null) {
            _unknownFields__ = new _root_.scalapb.UnknownFieldSet.Builder()
          }
          _unknownFields__.parseField(tag, _input__)
      }
    }
    // Builds the message once at end of input, and uses the shared empty set when no unknown field
    // was seen.
    com.google.datastore.v1.query.Query(
        projection = __projection.result(),
        kind = __kind.result(),
        filter = __filter,
        order = __order.result(),
        distinctOn = __distinctOn.result(),
        startCursor = __startCursor,
        endCursor = __endCursor,
        offset = __offset,
        limit = __limit,
        unknownFields = if (_unknownFields__ == null) _root_.scalapb.UnknownFieldSet.empty else _unknownFields__.result()
    )
  }
  /**
   * Builds a Query from a `PMessage` map. Fields missing from the map take their defaults, and
   * `limit` passes through the type mapper. Any keyed descriptor from another message fails the
   * `require`, and a non-`PMessage` value throws.
   */
  implicit def messageReads: _root_.scalapb.descriptors.Reads[com.google.datastore.v1.query.Query] = _root_.scalapb.descriptors.Reads{
    case _root_.scalapb.descriptors.PMessage(__fieldsMap) =>
      _root_.scala.Predef.require(__fieldsMap.keys.forall(_.containingMessage eq scalaDescriptor), "FieldDescriptor does not match message type.")
      com.google.datastore.v1.query.Query(
        projection = __fieldsMap.get(scalaDescriptor.findFieldByNumber(2).get).map(_.as[_root_.scala.Seq[com.google.datastore.v1.query.Projection]]).getOrElse(_root_.scala.Seq.empty),
        kind = __fieldsMap.get(scalaDescriptor.findFieldByNumber(3).get).map(_.as[_root_.scala.Seq[com.google.datastore.v1.query.KindExpression]]).getOrElse(_root_.scala.Seq.empty),
        filter = __fieldsMap.get(scalaDescriptor.findFieldByNumber(4).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.query.Filter]]),
        order = __fieldsMap.get(scalaDescriptor.findFieldByNumber(5).get).map(_.as[_root_.scala.Seq[com.google.datastore.v1.query.PropertyOrder]]).getOrElse(_root_.scala.Seq.empty),
        distinctOn = __fieldsMap.get(scalaDescriptor.findFieldByNumber(6).get).map(_.as[_root_.scala.Seq[com.google.datastore.v1.query.PropertyReference]]).getOrElse(_root_.scala.Seq.empty),
        startCursor = __fieldsMap.get(scalaDescriptor.findFieldByNumber(7).get).map(_.as[_root_.com.google.protobuf.ByteString]).getOrElse(_root_.com.google.protobuf.ByteString.EMPTY),
        endCursor = __fieldsMap.get(scalaDescriptor.findFieldByNumber(8).get).map(_.as[_root_.com.google.protobuf.ByteString]).getOrElse(_root_.com.google.protobuf.ByteString.EMPTY),
        offset = __fieldsMap.get(scalaDescriptor.findFieldByNumber(10).get).map(_.as[_root_.scala.Int]).getOrElse(0),
        limit = __fieldsMap.get(scalaDescriptor.findFieldByNumber(12).get).flatMap(_.as[_root_.scala.Option[_root_.com.google.protobuf.wrappers.Int32Value]]).map(Query._typemapper_limit.toCustom(_))
      )
    case _ => throw new RuntimeException("Expected PMessage")
  }
  /**
   * Position 1 ties this message to its place in `QueryProto`'s message list. The Scala descriptor
   * below uses the same index.
   */
  def javaDescriptor: _root_.com.google.protobuf.Descriptors.Descriptor = QueryProto.javaDescriptor.getMessageTypes.get(1)
  def scalaDescriptor: _root_.scalapb.descriptors.Descriptor = QueryProto.scalaDescriptor.messages(1)
  /**
   * Gives the companion for message-typed fields only, including `Int32Value` for `limit`. Scalar
   * field numbers such as 7 or 10 have no case and throw a `MatchError`.
   */
  def messageCompanionForFieldNumber(__number: _root_.scala.Int): _root_.scalapb.GeneratedMessageCompanion[_] = {
    var __out: _root_.scalapb.GeneratedMessageCompanion[_] = null
    (__number: @_root_.scala.annotation.switch) match {
      case 2 => __out = com.google.datastore.v1.query.Projection
      case 3 => __out = com.google.datastore.v1.query.KindExpression
      case 4 => __out = com.google.datastore.v1.query.Filter
      case 5 => __out = com.google.datastore.v1.query.PropertyOrder
      case 6 => __out = com.google.datastore.v1.query.PropertyReference
      case 12 => __out = com.google.protobuf.wrappers.Int32Value
    }
    __out
  }
  /**
   * Query declares no nested message types, and it has no enum fields, so the enum lookup below
   * always throws.
   */
  lazy val nestedMessagesCompanions: _root_.scala.Seq[_root_.scalapb.GeneratedMessageCompanion[_ <: _root_.scalapb.GeneratedMessage]] = Seq.empty
  def enumCompanionForFieldNumber(__fieldNumber: _root_.scala.Int): _root_.scalapb.GeneratedEnumCompanion[_] = throw new MatchError(__fieldNumber)
  /**
   * Every field is at its default: empty sequences, no filter or limit, empty cursors and zero
   * offset.
   */
  lazy val defaultInstance = com.google.datastore.v1.query.Query(
  )
  /**
   * Lenses for nested updates. `filter` and `limit` read through the getters and always store
   * `Some` on set, while `optionalFilter` and `optionalLimit` read and write presence directly.
   */
  implicit class QueryLens[UpperPB](_l: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.Query]) extends _root_.scalapb.lenses.ObjectLens[UpperPB, com.google.datastore.v1.query.Query](_l) {
    def projection: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Seq[com.google.datastore.v1.query.Projection]] = field(_.projection)((c_, f_) => c_.copy(projection = f_))
    def kind: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Seq[com.google.datastore.v1.query.KindExpression]] = field(_.kind)((c_, f_) => c_.copy(kind = f_))
    def filter: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.Filter] = field(_.getFilter)((c_, f_) => c_.copy(filter = Option(f_)))
    def optionalFilter: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Option[com.google.datastore.v1.query.Filter]] = field(_.filter)((c_, f_) => c_.copy(filter = f_))
    def order: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Seq[com.google.datastore.v1.query.PropertyOrder]] = field(_.order)((c_, f_) => c_.copy(order = f_))
    def distinctOn: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Seq[com.google.datastore.v1.query.PropertyReference]] = field(_.distinctOn)((c_, f_) => c_.copy(distinctOn = f_))
    def startCursor: _root_.scalapb.lenses.Lens[UpperPB, _root_.com.google.protobuf.ByteString] = field(_.startCursor)((c_, f_) => c_.copy(startCursor = f_))
    def endCursor: _root_.scalapb.lenses.Lens[UpperPB, _root_.com.google.protobuf.ByteString] = field(_.endCursor)((c_, f_) => c_.copy(endCursor = f_))
    def offset: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Int] = field(_.offset)((c_, f_) => c_.copy(offset = f_))
    def limit: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Int] = field(_.getLimit)((c_, f_) => c_.copy(limit = Option(f_)))
    def optionalLimit: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Option[_root_.scala.Int]] = field(_.limit)((c_, f_) => c_.copy(limit = f_))
  }
  /**
   * These numbers match the field numbers used by `writeTo`, `parseFrom`, `getFieldByNumber` and
   * `getField`.
   */
  final val PROJECTION_FIELD_NUMBER = 2
  final val KIND_FIELD_NUMBER = 3
  final val FILTER_FIELD_NUMBER = 4
  final val ORDER_FIELD_NUMBER = 5
  final val DISTINCT_ON_FIELD_NUMBER = 6
  final val START_CURSOR_FIELD_NUMBER = 7
  final val END_CURSOR_FIELD_NUMBER = 8
  final val OFFSET_FIELD_NUMBER = 10
  final val LIMIT_FIELD_NUMBER = 12
  /**
   * Converts between the wire wrapper `Int32Value` and the Scala `Int`. It is resolved once from
   * the implicit in scope and shared by every method that touches `limit`.
   */
  @transient
  private[query] val _typemapper_limit: _root_.scalapb.TypeMapper[com.google.protobuf.wrappers.Int32Value, _root_.scala.Int] = implicitly[_root_.scalapb.TypeMapper[com.google.protobuf.wrappers.Int32Value, _root_.scala.Int]]
  /**
   * Positional constructor that takes every known field but not unknownFields, which stays empty.
   */
  def of(
    projection: _root_.scala.Seq[com.google.datastore.v1.query.Projection],
    kind: _root_.scala.Seq[com.google.datastore.v1.query.KindExpression],
    filter: _root_.scala.Option[com.google.datastore.v1.query.Filter],
    order: _root_.scala.Seq[com.google.datastore.v1.query.PropertyOrder],
    distinctOn: _root_.scala.Seq[com.google.datastore.v1.query.PropertyReference],
    startCursor: _root_.com.google.protobuf.ByteString,
    endCursor: _root_.com.google.protobuf.ByteString,
    offset: _root_.scala.Int,
    limit: _root_.scala.Option[_root_.scala.Int]
  ): _root_.com.google.datastore.v1.query.Query = _root_.com.google.datastore.v1.query.Query(
    projection,
    kind,
    filter,
    order,
    distinctOn,
    startCursor,
    endCursor,
    offset,
    limit
  )
  // @@protoc_insertion_point(GeneratedMessageCompanion[google.datastore.v1.Query])
}
