/*
 * Models a query filter that holds at most one of two alternatives, a composite filter or a
 * property filter, plus any unrecognised fields, and converts it to and from the protobuf wire
 * format, the Java protobuf class and the scalapb descriptor value tree. The sealed FilterType
 * oneof is the single source of truth: the size computation, writeTo, the getters and the lenses
 * all read it. They never keep a separate flag. parseFrom and writeTo agree on tags 10 and 18, so
 * a round trip keeps the chosen case and its unknown fields.
 */
package com.google.datastore.v1.query

/** A holder for any type of filter.
  *
  * @param filterType
  *   The type of filter.
  */
@SerialVersionUID(0L)
final case class Filter(
    filterType: com.google.datastore.v1.query.Filter.FilterType = com.google.datastore.v1.query.Filter.FilterType.Empty,
    unknownFields: scalapb.UnknownFieldSet = scalapb.UnknownFieldSet.empty
    ) extends scalapb.GeneratedMessage with scalapb.lenses.Updatable[Filter] {
    /**
     * Caches the encoded size, stored as size plus one so that 0 can mean "not yet computed".
     * Being transient, it resets to 0 after Java deserialization and is then recomputed on demand.
     */
    @transient
    private[this] var __serializedSizeMemoized: _root_.scala.Int = 0
    /**
     * Each present case adds a one-byte tag, a varint length prefix and the nested bytes. For
     * example, a 5-byte property filter gives 1 + 1 + 5 = 7, and unknown fields add their own size
     * after that.
     */
    private[this] def __computeSerializedSize(): _root_.scala.Int = {
      var __size = 0
      if (filterType.compositeFilter.isDefined) {
        val __value = filterType.compositeFilter.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      if (filterType.propertyFilter.isDefined) {
        val __value = filterType.propertyFilter.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      __size += unknownFields.serializedSize
      __size
    }
    /**
     * An empty filter computes 0, which is stored as 1 and returned as 0. Later calls see a
     * non-zero cache and skip the recomputation, which is valid only because the case class is
     * immutable.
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
     * Each part is written with wire type 2, meaning length-delimited. The length written before
     * each nested message must match the bytes that nested writeTo then emits. Unknown fields go
     * last, so they are kept on re-encode.
     */
    def writeTo(`_output__`: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      filterType.compositeFilter.foreach { __v =>
        val __m = __v
        _output__.writeTag(1, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      filterType.propertyFilter.foreach { __v =>
        val __m = __v
        _output__.writeTag(2, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      unknownFields.writeTo(_output__)
    }
    /**
     * Returns the default CompositeFilter when the property case or Empty is set, so callers can't
     * tell "unset" from "default" here; use filterType.isCompositeFilter for that.
     */
    def getCompositeFilter: com.google.datastore.v1.query.CompositeFilter = filterType.compositeFilter.getOrElse(com.google.datastore.v1.query.CompositeFilter.defaultInstance)
    /**
     * Replaces whichever case was set. Calling this on a filter holding a property filter drops
     * that property filter.
     */
    def withCompositeFilter(__v: com.google.datastore.v1.query.CompositeFilter): Filter = copy(filterType = com.google.datastore.v1.query.Filter.FilterType.CompositeFilter(__v))
    def getPropertyFilter: com.google.datastore.v1.query.PropertyFilter = filterType.propertyFilter.getOrElse(com.google.datastore.v1.query.PropertyFilter.defaultInstance)
    def withPropertyFilter(__v: com.google.datastore.v1.query.PropertyFilter): Filter = copy(filterType = com.google.datastore.v1.query.Filter.FilterType.PropertyFilter(__v))
    def clearFilterType: Filter = copy(filterType = com.google.datastore.v1.query.Filter.FilterType.Empty)
    def withFilterType(__v: com.google.datastore.v1.query.Filter.FilterType): Filter = copy(filterType = __v)
    def withUnknownFields(__v: scalapb.UnknownFieldSet): Filter = copy(unknownFields = __v)
    def discardUnknownFields: Filter = copy(unknownFields = scalapb.UnknownFieldSet.empty)
    /**
     * Returns null rather than None for an absent case. Any number other than 1 or 2 fails with a
     * MatchError, because the match is unchecked.
     */
    def getFieldByNumber(__fieldNumber: _root_.scala.Int): _root_.scala.Any = {
      (__fieldNumber: @_root_.scala.unchecked) match {
        case 1 => filterType.compositeFilter.orNull
        case 2 => filterType.propertyFilter.orNull
      }
    }
    /**
     * The require rejects descriptors from other message types. An absent case yields PEmpty
     * rather than a default message.
     */
    def getField(__field: _root_.scalapb.descriptors.FieldDescriptor): scalapb.descriptors.PValue = {
      require(__field.containingMessage eq companion.scalaDescriptor)
      (__field.number: @_root_.scala.unchecked) match {
        case 1 => filterType.compositeFilter.map(_.toPMessage).getOrElse(scalapb.descriptors.PEmpty)
        case 2 => filterType.propertyFilter.map(_.toPMessage).getOrElse(scalapb.descriptors.PEmpty)
      }
    }
    def toProtoString: _root_.scala.Predef.String = _root_.scalapb.TextFormat.printToUnicodeString(this)
    def companion: com.google.datastore.v1.query.Filter.type = com.google.datastore.v1.query.Filter
}

object Filter extends scalapb.GeneratedMessageCompanion[com.google.datastore.v1.query.Filter] with scalapb.JavaProtoSupport[com.google.datastore.v1.query.Filter, com.google.datastore.v1.Filter] {
  implicit def messageCompanion: scalapb.GeneratedMessageCompanion[com.google.datastore.v1.query.Filter] with scalapb.JavaProtoSupport[com.google.datastore.v1.query.Filter, com.google.datastore.v1.Filter] = this
  /**
   * Only the defined case reaches the builder, so an Empty filter builds a Java Filter with no
   * filter type set.
   */
  def toJavaProto(scalaPbSource: com.google.datastore.v1.query.Filter): com.google.datastore.v1.Filter = {
    val javaPbOut = com.google.datastore.v1.Filter.newBuilder
    scalaPbSource.filterType.compositeFilter.map(com.google.datastore.v1.query.CompositeFilter.toJavaProto).foreach(javaPbOut.setCompositeFilter)
    scalaPbSource.filterType.propertyFilter.map(com.google.datastore.v1.query.PropertyFilter.toJavaProto).foreach(javaPbOut.setPropertyFilter)
    javaPbOut.build
  }
  /**
   * The Java case number 0 (not set), and any number not listed, maps to Empty.
   */
  def fromJavaProto(javaPbSource: com.google.datastore.v1.Filter): com.google.datastore.v1.query.Filter = com.google.datastore.v1.query.Filter(
    filterType = javaPbSource.getFilterTypeCase.getNumber match {
      case 1 => com.google.datastore.v1.query.Filter.FilterType.CompositeFilter(com.google.datastore.v1.query.CompositeFilter.fromJavaProto(javaPbSource.getCompositeFilter))
      case 2 => com.google.datastore.v1.query.Filter.FilterType.PropertyFilter(com.google.datastore.v1.query.PropertyFilter.fromJavaProto(javaPbSource.getPropertyFilter))
      case _ => com.google.datastore.v1.query.Filter.FilterType.Empty
    }
  )
  /**
   * Reads tags until readTag returns 0 at end of input. A repeated occurrence of the same field is
   * merged into the message already read through the fold. If the other case appears later, it
   * replaces the earlier one, so the last case on the wire wins.
   */
  def parseFrom(`_input__`: _root_.com.google.protobuf.CodedInputStream): com.google.datastore.v1.query.Filter = {
    var __filterType: com.google.datastore.v1.query.Filter.FilterType = com.google.datastore.v1.query.Filter.FilterType.Empty
    // The unknown-field builder is created only when an unrecognised tag appears, so the common
    // case allocates nothing.
    var `_unknownFields__`: _root_.scalapb.UnknownFieldSet.Builder = null
    var _done__ = false
    while (!_done__) {
      val _tag__ = _input__.readTag()
      _tag__ match {
        case 0 => _done__ = true
        case 10 =>
          // Tag 10 is field 1 with wire type 2, that is (1 << 3) | 2.
          __filterType = com.google.datastore.v1.query.Filter.FilterType.CompositeFilter(__filterType.compositeFilter.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.query.CompositeFilter](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 18 =>
          // Tag 18 is field 2 with wire type 2, that is (2 << 3) | 2.
          __filterType = com.google.datastore.v1.query.Filter.FilterType.PropertyFilter(__filterType.propertyFilter.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.query.PropertyFilter](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case tag =>
          if (_unknownFields__ == null) {
            _unknownFields__ = new _root_.scalapb.UnknownFieldSet.Builder()
          }
          // parseField consumes the whole unknown field from the stream, so the loop stays aligned
          // on the next tag.
          _unknownFields__.parseField(tag, _input__)
      }
    }
    com.google.datastore.v1.query.Filter(
        filterType = __filterType,
        unknownFields = if (_unknownFields__ == null) _root_.scalapb.UnknownFieldSet.empty else _unknownFields__.result()
    )
  }
  /**
   * If the map has values for both fields, the composite filter is chosen because it is tried
   * first with orElse. If neither is present, the result is Empty.
   */
  implicit def messageReads: _root_.scalapb.descriptors.Reads[com.google.datastore.v1.query.Filter] = _root_.scalapb.descriptors.Reads{
    case _root_.scalapb.descriptors.PMessage(__fieldsMap) =>
      require(__fieldsMap.keys.forall(_.containingMessage eq scalaDescriptor), "FieldDescriptor does not match message type.")
      com.google.datastore.v1.query.Filter(
        filterType = __fieldsMap.get(scalaDescriptor.findFieldByNumber(1).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.query.CompositeFilter]]).map(com.google.datastore.v1.query.Filter.FilterType.CompositeFilter(_))
    .orElse[com.google.datastore.v1.query.Filter.FilterType](__fieldsMap.get(scalaDescriptor.findFieldByNumber(2).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.query.PropertyFilter]]).map(com.google.datastore.v1.query.Filter.FilterType.PropertyFilter(_)))
.getOrElse(com.google.datastore.v1.query.Filter.FilterType.Empty)
      )
    // Any value tree that is not a message is rejected with this exception.
    case _ => throw new RuntimeException("Expected PMessage")
  }
  /**
   * Index 7 picks this message's descriptor from the file's message list. The scala descriptor
   * below uses the same position, so the two must stay in step.
   */
  def javaDescriptor: _root_.com.google.protobuf.Descriptors.Descriptor = QueryProto.javaDescriptor.getMessageTypes().get(7)
  def scalaDescriptor: _root_.scalapb.descriptors.Descriptor = QueryProto.scalaDescriptor.messages(7)
  /**
   * Only fields 1 and 2 are messages. Other numbers throw a MatchError before the null default
   * could be returned.
   */
  def messageCompanionForFieldNumber(__number: _root_.scala.Int): _root_.scalapb.GeneratedMessageCompanion[_] = {
    var __out: _root_.scalapb.GeneratedMessageCompanion[_] = null
    (__number: @_root_.scala.unchecked) match {
      case 1 => __out = com.google.datastore.v1.query.CompositeFilter
      case 2 => __out = com.google.datastore.v1.query.PropertyFilter
    }
    __out
  }
  lazy val nestedMessagesCompanions: Seq[_root_.scalapb.GeneratedMessageCompanion[_ <: _root_.scalapb.GeneratedMessage]] = Seq.empty
  /**
   * No field of this message is an enum, so every call throws.
   */
  def enumCompanionForFieldNumber(__fieldNumber: _root_.scala.Int): _root_.scalapb.GeneratedEnumCompanion[_] = throw new MatchError(__fieldNumber)
  lazy val defaultInstance = com.google.datastore.v1.query.Filter(
    filterType = com.google.datastore.v1.query.Filter.FilterType.Empty
  )
  /**
   * Base defaults report "no case": each concrete case overrides exactly one is-flag and one
   * accessor. This lets callers test or extract a case without pattern matching.
   */
  sealed trait FilterType extends _root_.scalapb.GeneratedOneof {
    def isEmpty: _root_.scala.Boolean = false
    def isDefined: _root_.scala.Boolean = true
    def isCompositeFilter: _root_.scala.Boolean = false
    def isPropertyFilter: _root_.scala.Boolean = false
    def compositeFilter: _root_.scala.Option[com.google.datastore.v1.query.CompositeFilter] = _root_.scala.None
    def propertyFilter: _root_.scala.Option[com.google.datastore.v1.query.PropertyFilter] = _root_.scala.None
  }
  object FilterType {
    @SerialVersionUID(0L)
    case object Empty extends com.google.datastore.v1.query.Filter.FilterType {
      type ValueType = _root_.scala.Nothing
      override def isEmpty: _root_.scala.Boolean = true
      override def isDefined: _root_.scala.Boolean = false
      override def number: _root_.scala.Int = 0
      /**
       * Reading value on Empty always throws. Check isDefined or use the Option accessors first.
       */
      override def value: _root_.scala.Nothing = throw new java.util.NoSuchElementException("Empty.value")
    }
  
    @SerialVersionUID(0L)
    final case class CompositeFilter(value: com.google.datastore.v1.query.CompositeFilter) extends com.google.datastore.v1.query.Filter.FilterType {
      type ValueType = com.google.datastore.v1.query.CompositeFilter
      override def isCompositeFilter: _root_.scala.Boolean = true
      override def compositeFilter: _root_.scala.Option[com.google.datastore.v1.query.CompositeFilter] = Some(value)
      override def number: _root_.scala.Int = 1
    }
    @SerialVersionUID(0L)
    final case class PropertyFilter(value: com.google.datastore.v1.query.PropertyFilter) extends com.google.datastore.v1.query.Filter.FilterType {
      type ValueType = com.google.datastore.v1.query.PropertyFilter
      override def isPropertyFilter: _root_.scala.Boolean = true
      override def propertyFilter: _root_.scala.Option[com.google.datastore.v1.query.PropertyFilter] = Some(value)
      override def number: _root_.scala.Int = 2
    }
  }
  /**
   * The compositeFilter and propertyFilter lenses read through the get methods, so reading an
   * unset case yields a default message. Setting through either lens switches the oneof to that
   * case.
   */
  implicit class FilterLens[UpperPB](_l: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.Filter]) extends _root_.scalapb.lenses.ObjectLens[UpperPB, com.google.datastore.v1.query.Filter](_l) {
    def compositeFilter: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.CompositeFilter] = field(_.getCompositeFilter)((c_, f_) => c_.copy(filterType = com.google.datastore.v1.query.Filter.FilterType.CompositeFilter(f_)))
    def propertyFilter: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.PropertyFilter] = field(_.getPropertyFilter)((c_, f_) => c_.copy(filterType = com.google.datastore.v1.query.Filter.FilterType.PropertyFilter(f_)))
    def filterType: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.Filter.FilterType] = field(_.filterType)((c_, f_) => c_.copy(filterType = f_))
  }
  final val COMPOSITE_FILTER_FIELD_NUMBER = 1
  final val PROPERTY_FILTER_FIELD_NUMBER = 2
  /**
   * Builds a filter from the case alone, leaving unknown fields empty.
   */
  def of(
    filterType: com.google.datastore.v1.query.Filter.FilterType
  ): _root_.com.google.datastore.v1.query.Filter = _root_.com.google.datastore.v1.query.Filter(
    filterType
  )
}
