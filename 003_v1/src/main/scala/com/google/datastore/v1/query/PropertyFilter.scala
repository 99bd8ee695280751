/*
 * Represents a query filter that pairs an optional property reference, a comparison operator and
 * an optional value. It converts that filter to and from protobuf wire bytes, reflective field
 * values, text format and the matching Java protobuf class. The case class computes and caches its
 * encoded size, and writeTo relies on that size when it puts a length before each nested message.
 * The companion's parseFrom reads the same three tags back and keeps any tag it does not
 * recognise, so those bytes are written out again unchanged. Operator is a closed set of wire
 * numbers with gaps, and Unrecognized carries any other number.
 */
package com.google.datastore.v1.query

/**
 * A field left at its default (None, or OPERATOR_UNSPECIFIED for op) is not written, and
 * unknownFields holds tags that were parsed but not recognised so they survive a re-encode.
 */
@SerialVersionUID(0L)
final case class PropertyFilter(
    property: _root_.scala.Option[com.google.datastore.v1.query.PropertyReference] = _root_.scala.None,
    op: com.google.datastore.v1.query.PropertyFilter.Operator = com.google.datastore.v1.query.PropertyFilter.Operator.OPERATOR_UNSPECIFIED,
    value: _root_.scala.Option[com.google.datastore.v1.entity.Value] = _root_.scala.None,
    unknownFields: _root_.scalapb.UnknownFieldSet = _root_.scalapb.UnknownFieldSet.empty
    ) extends scalapb.GeneratedMessage with scalapb.lenses.Updatable[PropertyFilter] {
    /**
     * Caches the encoded size plus one, so 0 means not yet computed. Being transient, it resets to
     * 0 after Java deserialization and is recomputed on first use.
     */
    @transient
    private[this] var __serializedSizeMemoized: _root_.scala.Int = 0
    /**
     * Adds up bytes exactly as writeTo emits them. The two must stay in step, or the length that
     * an enclosing message writes will not match this message's body.
     */
    private[this] def __computeSerializedSize(): _root_.scala.Int = {
      var __size = 0
      if (property.isDefined) {
        val __value = property.get
        // One tag byte for field 1, a varint length, then the body: a 10-byte reference costs 1 +
        // 1 + 10 = 12 bytes.
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      
      {
        val __value = op.value
        // Zero is the default and is skipped, matching writeTo. For example, EQUAL (5) adds one
        // tag byte plus one varint byte, 2 in all.
        if (__value != 0) {
          __size += _root_.com.google.protobuf.CodedOutputStream.computeEnumSize(2, __value)
        }
      };
      if (value.isDefined) {
        val __value = value.get
        // Same layout as field 1, under tag 3.
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      // Unknown fields are counted last because writeTo writes them last.
      __size += unknownFields.serializedSize
      __size
    }
    /**
     * The +1 and -1 let a real size of 0 be cached: an empty filter stores 1 and returns 0, so
     * later calls skip the recompute.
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
     * Writes fields in field-number order, then any unknown fields. Each nested message goes out
     * as tag, then a length taken from its serializedSize, then its bytes, so the cached size
     * keeps the length cheap to get.
     */
    def writeTo(`_output__`: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      property.foreach { __v =>
        val __m = __v
        // Tag (1, 2) is field 1 with wire type 2 (length-delimited), giving the byte 10 that
        // parseFrom matches.
        _output__.writeTag(1, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      {
        val __v = op.value
        // Uses the same zero skip as the size count, so an unset operator leaves no bytes.
        if (__v != 0) {
          _output__.writeEnum(2, __v)
        }
      };
      value.foreach { __v =>
        val __m = __v
        _output__.writeTag(3, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      unknownFields.writeTo(_output__)
    }
    /**
     * Returns the default reference when unset, so this cannot tell an unset field from an empty
     * reference; property itself can.
     */
    def getProperty: com.google.datastore.v1.query.PropertyReference = property.getOrElse(com.google.datastore.v1.query.PropertyReference.defaultInstance)
    def clearProperty: PropertyFilter = copy(property = _root_.scala.None)
    /**
     * Option(__v) turns a null argument into None, so withProperty(null) acts like clearProperty.
     */
    def withProperty(__v: com.google.datastore.v1.query.PropertyReference): PropertyFilter = copy(property = Option(__v))
    def withOp(__v: com.google.datastore.v1.query.PropertyFilter.Operator): PropertyFilter = copy(op = __v)
    def getValue: com.google.datastore.v1.entity.Value = value.getOrElse(com.google.datastore.v1.entity.Value.defaultInstance)
    def clearValue: PropertyFilter = copy(value = _root_.scala.None)
    def withValue(__v: com.google.datastore.v1.entity.Value): PropertyFilter = copy(value = Option(__v))
    def withUnknownFields(__v: _root_.scalapb.UnknownFieldSet) = copy(unknownFields = __v)
    def discardUnknownFields = copy(unknownFields = _root_.scalapb.UnknownFieldSet.empty)
    /**
     * Gives reflective access by field number: unset message fields and an op of 0 come back as
     * null. Any number other than 1 to 3 throws MatchError, since the match is unchecked.
     */
    def getFieldByNumber(__fieldNumber: _root_.scala.Int): _root_.scala.Any = {
      (__fieldNumber: @_root_.scala.unchecked) match {
        case 1 => property.orNull
        case 2 => {
          val __t = op.javaValueDescriptor
          if (__t.getNumber() != 0) __t else null
        }
        case 3 => value.orNull
      }
    }
    /**
     * require fails if the descriptor belongs to another message type. Unset messages give PEmpty,
     * while op is always returned as a PEnum, even for OPERATOR_UNSPECIFIED.
     */
    def getField(__field: _root_.scalapb.descriptors.FieldDescriptor): _root_.scalapb.descriptors.PValue = {
      _root_.scala.Predef.require(__field.containingMessage eq companion.scalaDescriptor)
      (__field.number: @_root_.scala.unchecked) match {
        case 1 => property.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 2 => _root_.scalapb.descriptors.PEnum(op.scalaValueDescriptor)
        case 3 => value.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
      }
    }
    def toProtoString: _root_.scala.Predef.String = _root_.scalapb.TextFormat.printToUnicodeString(this)
    def companion = com.google.datastore.v1.query.PropertyFilter
}

object PropertyFilter extends scalapb.GeneratedMessageCompanion[com.google.datastore.v1.query.PropertyFilter] with scalapb.JavaProtoSupport[com.google.datastore.v1.query.PropertyFilter, com.google.datastore.v1.PropertyFilter] {
  implicit def messageCompanion: scalapb.GeneratedMessageCompanion[com.google.datastore.v1.query.PropertyFilter] with scalapb.JavaProtoSupport[com.google.datastore.v1.query.PropertyFilter, com.google.datastore.v1.PropertyFilter] = this
  /**
   * setOpValue takes the raw number, so an Unrecognized operator crosses over with its number
   * intact instead of failing as toJavaValue would.
   */
  def toJavaProto(scalaPbSource: com.google.datastore.v1.query.PropertyFilter): com.google.datastore.v1.PropertyFilter = {
    val javaPbOut = com.google.datastore.v1.PropertyFilter.newBuilder
    scalaPbSource.property.map(com.google.datastore.v1.query.PropertyReference.toJavaProto).foreach(javaPbOut.setProperty)
    javaPbOut.setOpValue(scalaPbSource.op.value)
    scalaPbSource.value.map(com.google.datastore.v1.entity.Value.toJavaProto).foreach(javaPbOut.setValue)
    javaPbOut.build
  }
  /**
   * hasProperty and hasValue keep an absent nested message as None instead of its default
   * instance. getOpValue feeds fromValue, so numbers the enum lacks become Unrecognized.
   */
  def fromJavaProto(javaPbSource: com.google.datastore.v1.PropertyFilter): com.google.datastore.v1.query.PropertyFilter = com.google.datastore.v1.query.PropertyFilter(
    property = if (javaPbSource.hasProperty) Some(com.google.datastore.v1.query.PropertyReference.fromJavaProto(javaPbSource.getProperty)) else None,
    op = com.google.datastore.v1.query.PropertyFilter.Operator.fromValue(javaPbSource.getOpValue),
    value = if (javaPbSource.hasValue) Some(com.google.datastore.v1.entity.Value.fromJavaProto(javaPbSource.getValue)) else None
  )
  /**
   * Reads tags until readTag returns 0 at end of input. A later occurrence of a field wins over an
   * earlier one, except for message fields, which merge.
   */
  def parseFrom(`_input__`: _root_.com.google.protobuf.CodedInputStream): com.google.datastore.v1.query.PropertyFilter = {
    var __property: _root_.scala.Option[com.google.datastore.v1.query.PropertyReference] = _root_.scala.None
    var __op: com.google.datastore.v1.query.PropertyFilter.Operator = com.google.datastore.v1.query.PropertyFilter.Operator.OPERATOR_UNSPECIFIED
    var __value: _root_.scala.Option[com.google.datastore.v1.entity.Value] = _root_.scala.None
    var `_unknownFields__`: _root_.scalapb.UnknownFieldSet.Builder = null
    var _done__ = false
    while (!_done__) {
      val _tag__ = _input__.readTag()
      _tag__ match {
        case 0 => _done__ = true
        case 10 =>
          // Tag 10 is field 1, length-delimited. If a reference was already read, the new bytes
          // are merged into it instead of replacing it.
          __property = Option(__property.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.query.PropertyReference](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 16 =>
          // Tag 16 is field 2 as a varint (2 << 3 | 0); an operator seen twice keeps the last
          // value.
          __op = com.google.datastore.v1.query.PropertyFilter.Operator.fromValue(_input__.readEnum())
        case 26 =>
          __value = Option(__value.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.entity.Value](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        // Any other tag, including a known field number with an unexpected wire type, is kept as
        // is. The builder is created only when first needed, so messages without such tags end
        // with the shared empty set.
        case tag =>
          if (_unknownFields__ == null) {
            _unknownFields__ = new _root_.scalapb.UnknownFieldSet.Builder()
          }
          _unknownFields__.parseField(tag, _input__)
      }
    }
    com.google.datastore.v1.query.PropertyFilter(
        property = __property,
        op = __op,
        value = __value,
        unknownFields = if (_unknownFields__ == null) _root_.scalapb.UnknownFieldSet.empty else _unknownFields__.result()
    )
  }
  /**
   * Builds a message from a PMessage map. Missing message fields become None, a missing op falls
   * back to OPERATOR_UNSPECIFIED's number, and anything other than a PMessage throws.
   */
  implicit def messageReads: _root_.scalapb.descriptors.Reads[com.google.datastore.v1.query.PropertyFilter] = _root_.scalapb.descriptors.Reads{
    case _root_.scalapb.descriptors.PMessage(__fieldsMap) =>
      _root_.scala.Predef.require(__fieldsMap.keys.forall(_.containingMessage eq scalaDescriptor), "FieldDescriptor does not match message type.")
      com.google.datastore.v1.query.PropertyFilter(
        property = __fieldsMap.get(scalaDescriptor.findFieldByNumber(1).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.query.PropertyReference]]),
        op = com.google.datastore.v1.query.PropertyFilter.Operator.fromValue(__fieldsMap.get(scalaDescriptor.findFieldByNumber(2).get).map(_.as[_root_.scalapb.descriptors.EnumValueDescriptor]).getOrElse(com.google.datastore.v1.query.PropertyFilter.Operator.OPERATOR_UNSPECIFIED.scalaValueDescriptor).number),
        value = __fieldsMap.get(scalaDescriptor.findFieldByNumber(3).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.entity.Value]])
      )
    case _ => throw new RuntimeException("Expected PMessage")
  }
  def javaDescriptor: _root_.com.google.protobuf.Descriptors.Descriptor = QueryProto.javaDescriptor.getMessageTypes().get(9)
  def scalaDescriptor: _root_.scalapb.descriptors.Descriptor = QueryProto.scalaDescriptor.messages(9)
  /**
   * Returns the companion for the message-typed fields 1 and 3. Any other number, including the
   * enum field 2, throws MatchError before __out is returned.
   */
  def messageCompanionForFieldNumber(__number: _root_.scala.Int): _root_.scalapb.GeneratedMessageCompanion[_] = {
    var __out: _root_.scalapb.GeneratedMessageCompanion[_] = null
    (__number: @_root_.scala.unchecked) match {
      case 1 => __out = com.google.datastore.v1.query.PropertyReference
      case 3 => __out = com.google.datastore.v1.entity.Value
    }
  __out
  }
  lazy val nestedMessagesCompanions: Seq[_root_.scalapb.GeneratedMessageCompanion[_ <: _root_.scalapb.GeneratedMessage]] = Seq.empty
  /**
   * Only field 2 is an enum; any other number throws MatchError.
   */
  def enumCompanionForFieldNumber(__fieldNumber: _root_.scala.Int): _root_.scalapb.GeneratedEnumCompanion[_] = {
    (__fieldNumber: @_root_.scala.unchecked) match {
      case 2 => PropertyFilter.Operator
    }
  }
  /**
   * Has every field at its default and empty unknown fields, so it encodes to zero bytes.
   */
  lazy val defaultInstance = com.google.datastore.v1.query.PropertyFilter(
    property = _root_.scala.None,
    op = com.google.datastore.v1.query.PropertyFilter.Operator.OPERATOR_UNSPECIFIED,
    value = _root_.scala.None
  )
  /**
   * value is the wire number. Every isX method is false here, and each recognised case overrides
   * exactly one of them to true.
   */
  sealed abstract class Operator(val value: _root_.scala.Int) extends _root_.scalapb.GeneratedEnum {
    type EnumType = Operator
    def isOperatorUnspecified: _root_.scala.Boolean = false
    def isLessThan: _root_.scala.Boolean = false
    def isLessThanOrEqual: _root_.scala.Boolean = false
    def isGreaterThan: _root_.scala.Boolean = false
    def isGreaterThanOrEqual: _root_.scala.Boolean = false
    def isEqual: _root_.scala.Boolean = false
    def isIn: _root_.scala.Boolean = false
    def isNotEqual: _root_.scala.Boolean = false
    def isHasAncestor: _root_.scala.Boolean = false
    def isNotIn: _root_.scala.Boolean = false
    def companion: _root_.scalapb.GeneratedEnumCompanion[Operator] = PropertyFilter.Operator
    /**
     * Casts only after ruling out Unrecognized, the one subclass that does not mix in Recognized.
     */
    final def asRecognized: _root_.scala.Option[com.google.datastore.v1.query.PropertyFilter.Operator.Recognized] = if (isUnrecognized) _root_.scala.None else _root_.scala.Some(this.asInstanceOf[com.google.datastore.v1.query.PropertyFilter.Operator.Recognized])
  }
  
  object Operator extends _root_.scalapb.GeneratedEnumCompanion[Operator] {
    sealed trait Recognized extends Operator
    implicit def enumCompanion: _root_.scalapb.GeneratedEnumCompanion[Operator] = this
    @SerialVersionUID(0L)
    case object OPERATOR_UNSPECIFIED extends Operator(0) with Operator.Recognized {
      val index = 0
      val name = "OPERATOR_UNSPECIFIED"
      override def isOperatorUnspecified: _root_.scala.Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object LESS_THAN extends Operator(1) with Operator.Recognized {
      val index = 1
      val name = "LESS_THAN"
      override def isLessThan: _root_.scala.Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object LESS_THAN_OR_EQUAL extends Operator(2) with Operator.Recognized {
      val index = 2
      val name = "LESS_THAN_OR_EQUAL"
      override def isLessThanOrEqual: _root_.scala.Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object GREATER_THAN extends Operator(3) with Operator.Recognized {
      val index = 3
      val name = "GREATER_THAN"
      override def isGreaterThan: _root_.scala.Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object GREATER_THAN_OR_EQUAL extends Operator(4) with Operator.Recognized {
      val index = 4
      val name = "GREATER_THAN_OR_EQUAL"
      override def isGreaterThanOrEqual: _root_.scala.Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object EQUAL extends Operator(5) with Operator.Recognized {
      val index = 5
      val name = "EQUAL"
      override def isEqual: _root_.scala.Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object IN extends Operator(6) with Operator.Recognized {
      val index = 6
      val name = "IN"
      override def isIn: _root_.scala.Boolean = true
    }
    
    /**
     * index is the position in values, not the wire number. The two agree up to IN and differ
     * after it: NOT_EQUAL has value 9 and index 7.
     */
    @SerialVersionUID(0L)
    case object NOT_EQUAL extends Operator(9) with Operator.Recognized {
      val index = 7
      val name = "NOT_EQUAL"
      override def isNotEqual: _root_.scala.Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object HAS_ANCESTOR extends Operator(11) with Operator.Recognized {
      val index = 8
      val name = "HAS_ANCESTOR"
      override def isHasAncestor: _root_.scala.Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object NOT_IN extends Operator(13) with Operator.Recognized {
      val index = 9
      val name = "NOT_IN"
      override def isNotIn: _root_.scala.Boolean = true
    }
    
    /**
     * Holds any number that fromValue does not know, so such a value survives a parse and
     * re-encode unchanged.
     */
    @SerialVersionUID(0L)
    final case class Unrecognized(unrecognizedValue: _root_.scala.Int) extends Operator(unrecognizedValue) with _root_.scalapb.UnrecognizedEnum
    /**
     * Listed in index order, so values(c.index) == c for each recognised case.
     */
    lazy val values: Seq[Operator.Recognized] = Seq(OPERATOR_UNSPECIFIED, LESS_THAN, LESS_THAN_OR_EQUAL, GREATER_THAN, GREATER_THAN_OR_EQUAL, EQUAL, IN, NOT_EQUAL, HAS_ANCESTOR, NOT_IN)
    /**
     * Inverts value for the recognised cases. Numbers outside the list, such as 7, 8 or negatives,
     * become Unrecognized(n) instead of failing.
     */
    def fromValue(__value: _root_.scala.Int): Operator = __value match {
      case 0 => OPERATOR_UNSPECIFIED
      case 1 => LESS_THAN
      case 2 => LESS_THAN_OR_EQUAL
      case 3 => GREATER_THAN
      case 4 => GREATER_THAN_OR_EQUAL
      case 5 => EQUAL
      case 6 => IN
      case 9 => NOT_EQUAL
      case 11 => HAS_ANCESTOR
      case 13 => NOT_IN
      case __other => Unrecognized(__other)
    }
    def javaDescriptor: _root_.com.google.protobuf.Descriptors.EnumDescriptor = com.google.datastore.v1.query.PropertyFilter.javaDescriptor.getEnumTypes().get(0)
    def scalaDescriptor: _root_.scalapb.descriptors.EnumDescriptor = com.google.datastore.v1.query.PropertyFilter.scalaDescriptor.enums(0)
    def fromJavaValue(pbJavaSource: com.google.datastore.v1.PropertyFilter.Operator): Operator = fromValue(pbJavaSource.getNumber)
    /**
     * require throws IllegalArgumentException for Unrecognized, because the Java lookup is done by
     * a known number.
     */
    def toJavaValue(pbScalaSource: Operator): com.google.datastore.v1.PropertyFilter.Operator = {
      require(!pbScalaSource.isUnrecognized, "Unrecognized enum values can not be converted to Java")
      com.google.datastore.v1.PropertyFilter.Operator.forNumber(pbScalaSource.value)
    }
  }
  /**
   * These numbers appear in the tags that parseFrom matches, as tag = number << 3 | wire type; for
   * example, 3 << 3 | 2 gives 26.
   */
  final val PROPERTY_FIELD_NUMBER = 1
  final val OP_FIELD_NUMBER = 2
  final val VALUE_FIELD_NUMBER = 3
  /**
   * Takes the three fields by position with no unknownFields parameter, so each result starts with
   * an empty set.
   */
  def of(
    property: _root_.scala.Option[com.google.datastore.v1.query.PropertyReference],
    op: com.google.datastore.v1.query.PropertyFilter.Operator,
    value: _root_.scala.Option[com.google.datastore.v1.entity.Value]
  ): _root_.com.google.datastore.v1.query.PropertyFilter = _root_.com.google.datastore.v1.query.PropertyFilter(
    property,
    op,
    value
  )
  /**
   * Supports nested updates. property and value read through the get-or-default accessors and
   * always write Some, while optionalProperty and optionalValue read and write the Option itself,
   * so only those two can clear a field.
   */
  implicit class PropertyFilterLens[UpperPB](_l: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.PropertyFilter]) extends _root_.scalapb.lenses.ObjectLens[UpperPB, com.google.datastore.v1.query.PropertyFilter](_l) {
    def property: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.PropertyReference] = field(_.getProperty)((c_, f_) => c_.copy(property = Option(f_)))
    def optionalProperty: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Option[com.google.datastore.v1.query.PropertyReference]] = field(_.property)((c_, f_) => c_.copy(property = f_))
    def op: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.PropertyFilter.Operator] = field(_.op)((c_, f_) => c_.copy(op = f_))
    def value: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.entity.Value] = field(_.getValue)((c_, f_) => c_.copy(value = Option(f_)))
    def optionalValue: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Option[com.google.datastore.v1.entity.Value]] = field(_.value)((c_, f_) => c_.copy(value = f_))
  }
  // @@protoc_insertion_point(GeneratedMessageCompanion[google.datastore.v1.PropertyFilter])
}
