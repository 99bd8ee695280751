/*
 * Holds a query filter that joins a list of child filters under an operator, and converts it to
 * and from the protobuf wire format, the Java protobuf classes and descriptor-based values. Sizing
 * and writing agree field by field: op as field 1 only when its number is non-zero, each filter as
 * length-delimited field 2, then any unknown fields kept from parsing. parseFrom reads tags until
 * end of input and rebuilds the same three parts. The Operator enum maps the numbers 0, 1 and 2 to
 * named cases and wraps any other number in Unrecognized so it is not lost.
 */
package com.google.datastore.v1.query

import _root_.scalapb.internal.compat.JavaConverters._

/** A filter that merges multiple other filters using the given operator.
  *
  * @param op
  *   The operator for combining multiple filters.
  * @param filters
  *   The list of filters to combine.
  */
@SerialVersionUID(0L)
final case class CompositeFilter(
    op: com.google.datastore.v1.query.CompositeFilter.Operator = com.google.datastore.v1.query.CompositeFilter.Operator.OPERATOR_UNSPECIFIED,
    filters: _root_.scala.Seq[com.google.datastore.v1.query.Filter] = _root_.scala.Seq.empty,
    unknownFields: _root_.scalapb.UnknownFieldSet = _root_.scalapb.UnknownFieldSet.empty
    ) extends scalapb.GeneratedMessage with scalapb.lenses.Updatable[CompositeFilter] {
    /**
     * Caches the wire size plus one, so 0 means not yet computed even for an empty message whose
     * real size is 0; being transient, it resets to 0 after Java deserialization and is recomputed
     * on demand.
     */
    @transient
    private[this] var __serializedSizeMemoized: _root_.scala.Int = 0
    /**
     * Must count exactly the bytes writeTo emits, since writeTo's length prefixes for nested
     * filters come from serializedSize.
     */
    private[this] def __computeSerializedSize(): _root_.scala.Int = {
      var __size = 0
      
      {
        val __value = op.value
        if (__value != 0) {
          __size += _root_.com.google.protobuf.CodedOutputStream.computeEnumSize(1, __value)
        }
      };
      // Each filter costs one tag byte (tag 18 fits in one varint byte), a varint length and the
      // body, e.g. a 5-byte filter adds 1 + 1 + 5 = 7.
      filters.foreach(filters => __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(filters.serializedSize) + filters.serializedSize)
      __size += unknownFields.serializedSize
      __size
    }
    /**
     * Example: an empty message computes 0, stores 1 and returns 0; later calls see 1 and skip the
     * recount, which holds because every field is immutable.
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
     * Writes fields in field-number order; a default op of 0 is omitted, matching what
     * __computeSerializedSize counted.
     */
    def writeTo(`_output__`: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      {
        val __v = op.value
        if (__v != 0) {
          _output__.writeEnum(1, __v)
        }
      };
      filters.foreach { __v =>
        val __m = __v
        // Field 2 with wire type 2 (length-delimited); the byte length must precede the nested
        // message so a reader knows where it ends.
        _output__.writeTag(2, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      unknownFields.writeTo(_output__)
    }
    def withOp(__v: com.google.datastore.v1.query.CompositeFilter.Operator): CompositeFilter = copy(op = __v)
    def clearFilters = copy(filters = _root_.scala.Seq.empty)
    def addFilters(__vs: com.google.datastore.v1.query.Filter*): CompositeFilter = addAllFilters(__vs)
    /**
     * Appends after the existing filters, keeping their order; every modifier here returns a new
     * copy and leaves this instance unchanged.
     */
    def addAllFilters(__vs: Iterable[com.google.datastore.v1.query.Filter]): CompositeFilter = copy(filters = filters ++ __vs)
    def withFilters(__v: _root_.scala.Seq[com.google.datastore.v1.query.Filter]): CompositeFilter = copy(filters = __v)
    def withUnknownFields(__v: _root_.scalapb.UnknownFieldSet) = copy(unknownFields = __v)
    def discardUnknownFields = copy(unknownFields = _root_.scalapb.UnknownFieldSet.empty)
    /**
     * Returns null for op when it holds 0, so the default reads as unset; any number other than 1
     * or 2 throws a MatchError.
     */
    def getFieldByNumber(__fieldNumber: _root_.scala.Int): _root_.scala.Any = {
      (__fieldNumber: @_root_.scala.unchecked) match {
        case 1 => {
          val __t = op.javaValueDescriptor
          if (__t.getNumber() != 0) __t else null
        }
        case 2 => filters
      }
    }
    /**
     * The require rejects descriptors from another message type; unlike getFieldByNumber, op is
     * returned even when it is unspecified.
     */
    def getField(__field: _root_.scalapb.descriptors.FieldDescriptor): _root_.scalapb.descriptors.PValue = {
      _root_.scala.Predef.require(__field.containingMessage eq companion.scalaDescriptor)
      (__field.number: @_root_.scala.unchecked) match {
        case 1 => _root_.scalapb.descriptors.PEnum(op.scalaValueDescriptor)
        case 2 => _root_.scalapb.descriptors.PRepeated(filters.iterator.map(_.toPMessage).toVector)
      }
    }
    def toProtoString: _root_.scala.Predef.String = _root_.scalapb.TextFormat.printToUnicodeString(this)
    def companion: com.google.datastore.v1.query.CompositeFilter.type = com.google.datastore.v1.query.CompositeFilter
    // @@protoc_insertion_point(GeneratedMessage[google.datastore.v1.CompositeFilter])
}

object CompositeFilter extends scalapb.GeneratedMessageCompanion[com.google.datastore.v1.query.CompositeFilter] with scalapb.JavaProtoSupport[com.google.datastore.v1.query.CompositeFilter, com.google.datastore.v1.CompositeFilter] {
  implicit def messageCompanion: scalapb.GeneratedMessageCompanion[com.google.datastore.v1.query.CompositeFilter] with scalapb.JavaProtoSupport[com.google.datastore.v1.query.CompositeFilter, com.google.datastore.v1.CompositeFilter] = this
  /**
   * Sets op by its raw number rather than a Java enum constant, so an Unrecognized value such as 7
   * keeps its number; unknown fields are not carried across.
   */
  def toJavaProto(scalaPbSource: com.google.datastore.v1.query.CompositeFilter): com.google.datastore.v1.CompositeFilter = {
    val javaPbOut = com.google.datastore.v1.CompositeFilter.newBuilder
    javaPbOut.setOpValue(scalaPbSource.op.value)
    javaPbOut.addAllFilters(_root_.scalapb.internal.compat.toIterable(scalaPbSource.filters.iterator.map(com.google.datastore.v1.query.Filter.toJavaProto)).asJava)
    javaPbOut.build
  }
  /**
   * Reads op via its raw number so numbers the enum lacks become Operator.Unrecognized instead of
   * failing.
   */
  def fromJavaProto(javaPbSource: com.google.datastore.v1.CompositeFilter): com.google.datastore.v1.query.CompositeFilter = com.google.datastore.v1.query.CompositeFilter(
    op = com.google.datastore.v1.query.CompositeFilter.Operator.fromValue(javaPbSource.getOpValue),
    filters = javaPbSource.getFiltersList.asScala.iterator.map(com.google.datastore.v1.query.Filter.fromJavaProto).toSeq
  )
  /**
   * Tag 8 is field 1 as a varint and tag 18 is field 2 length-delimited; a repeated op tag
   * overwrites the earlier one, while each filter tag appends.
   */
  def parseFrom(`_input__`: _root_.com.google.protobuf.CodedInputStream): com.google.datastore.v1.query.CompositeFilter = {
    var __op: com.google.datastore.v1.query.CompositeFilter.Operator = com.google.datastore.v1.query.CompositeFilter.Operator.OPERATOR_UNSPECIFIED
    val __filters: _root_.scala.collection.immutable.VectorBuilder[com.google.datastore.v1.query.Filter] = new _root_.scala.collection.immutable.VectorBuilder[com.google.datastore.v1.query.Filter]
    // Left null until the first unrecognized tag, so messages without unknown fields allocate no
    // builder.
    var `_unknownFields__`: _root_.scalapb.UnknownFieldSet.Builder = null
    var _done__ = false
    while (!_done__) {
      val _tag__ = _input__.readTag()
      _tag__ match {
        // readTag returns 0 at the end of the input, which ends the loop.
        case 0 => _done__ = true
        case 8 =>
          __op = com.google.datastore.v1.query.CompositeFilter.Operator.fromValue(_input__.readEnum())
        case 18 =>
          __filters += _root_.scalapb.LiteParser.readMessage(_input__)(com.google.datastore.v1.query.Filter.messageCompanion)
        case tag =>
          if (_unknownFields__ == null) {
            _unknownFields__ = new _root_.scalapb.UnknownFieldSet.Builder()
          }
          _unknownFields__.parseField(tag, _input__)
      }
    }
    com.google.datastore.v1.query.CompositeFilter(
        op = __op,
        filters = __filters.result(),
        unknownFields = if (_unknownFields__ == null) _root_.scalapb.UnknownFieldSet.empty else _unknownFields__.result()
    )
  }
  /**
   * Fields missing from the map fall back to defaults: op to OPERATOR_UNSPECIFIED (number 0) and
   * filters to an empty Seq; any value that is not a PMessage throws.
   */
  implicit def messageReads: _root_.scalapb.descriptors.Reads[com.google.datastore.v1.query.CompositeFilter] = _root_.scalapb.descriptors.Reads{
    case _root_.scalapb.descriptors.PMessage(__fieldsMap) =>
      _root_.scala.Predef.require(__fieldsMap.keys.forall(_.containingMessage eq scalaDescriptor), "FieldDescriptor does not match message type.")
      com.google.datastore.v1.query.CompositeFilter(
        op = com.google.datastore.v1.query.CompositeFilter.Operator.fromValue(__fieldsMap.get(scalaDescriptor.findFieldByNumber(1).get).map(_.as[_root_.scalapb.descriptors.EnumValueDescriptor]).getOrElse(com.google.datastore.v1.query.CompositeFilter.Operator.OPERATOR_UNSPECIFIED.scalaValueDescriptor).number),
        filters = __fieldsMap.get(scalaDescriptor.findFieldByNumber(2).get).map(_.as[_root_.scala.Seq[com.google.datastore.v1.query.Filter]]).getOrElse(_root_.scala.Seq.empty)
      )
    case _ => throw new RuntimeException("Expected PMessage")
  }
  /**
   * Both descriptors point at position 8 of QueryProto's message list and must stay in step.
   */
  def javaDescriptor: _root_.com.google.protobuf.Descriptors.Descriptor = QueryProto.javaDescriptor.getMessageTypes().get(8)
  def scalaDescriptor: _root_.scalapb.descriptors.Descriptor = QueryProto.scalaDescriptor.messages(8)
  /**
   * Only field 2 holds a message type; other numbers throw a MatchError.
   */
  def messageCompanionForFieldNumber(__number: _root_.scala.Int): _root_.scalapb.GeneratedMessageCompanion[_] = {
    var __out: _root_.scalapb.GeneratedMessageCompanion[_] = null
    (__number: @_root_.scala.unchecked) match {
      case 2 => __out = com.google.datastore.v1.query.Filter
    }
    __out
  }
  lazy val nestedMessagesCompanions: Seq[_root_.scalapb.GeneratedMessageCompanion[_ <: _root_.scalapb.GeneratedMessage]] = Seq.empty
  /**
   * Only field 1 is an enum; other numbers throw a MatchError.
   */
  def enumCompanionForFieldNumber(__fieldNumber: _root_.scala.Int): _root_.scalapb.GeneratedEnumCompanion[_] = {
    (__fieldNumber: @_root_.scala.unchecked) match {
      case 1 => com.google.datastore.v1.query.CompositeFilter.Operator
    }
  }
  /**
   * All fields at defaults: OPERATOR_UNSPECIFIED, no filters, no unknown fields.
   */
  lazy val defaultInstance = com.google.datastore.v1.query.CompositeFilter(
  )
  /** A composite filter operator.
    */
  sealed abstract class Operator(val value: _root_.scala.Int) extends _root_.scalapb.GeneratedEnum {
    /**
     * Ties the GeneratedEnum members to Operator so companion and values stay typed.
     */
    type EnumType = Operator
    def isOperatorUnspecified: _root_.scala.Boolean = false
    def isAnd: _root_.scala.Boolean = false
    def isOr: _root_.scala.Boolean = false
    def companion: _root_.scalapb.GeneratedEnumCompanion[Operator] = com.google.datastore.v1.query.CompositeFilter.Operator
    /**
     * Every case except Unrecognized mixes in Recognized, so the cast holds whenever
     * isUnrecognized is false.
     */
    final def asRecognized: _root_.scala.Option[com.google.datastore.v1.query.CompositeFilter.Operator.Recognized] = if (isUnrecognized) _root_.scala.None else _root_.scala.Some(this.asInstanceOf[com.google.datastore.v1.query.CompositeFilter.Operator.Recognized])
  }
  
  object Operator extends _root_.scalapb.GeneratedEnumCompanion[Operator] {
    /**
     * Marks the named cases, letting values and asRecognized exclude Unrecognized at the type
     * level.
     */
    sealed trait Recognized extends Operator
    implicit def enumCompanion: _root_.scalapb.GeneratedEnumCompanion[Operator] = this
    
    /** Unspecified. This value must not be used.
      */
    @SerialVersionUID(0L)
    case object OPERATOR_UNSPECIFIED extends Operator(0) with Operator.Recognized {
      val index = 0
      val name = "OPERATOR_UNSPECIFIED"
      override def isOperatorUnspecified: _root_.scala.Boolean = true
    }
    
    /** The results are required to satisfy each of the combined filters.
      */
    @SerialVersionUID(0L)
    case object AND extends Operator(1) with Operator.Recognized {
      val index = 1
      val name = "AND"
      override def isAnd: _root_.scala.Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object OR extends Operator(2) with Operator.Recognized {
      val index = 2
      val name = "OR"
      override def isOr: _root_.scala.Boolean = true
    }
    
    /**
     * Keeps an out-of-range number as its value, so writeTo re-emits it unchanged.
     */
    @SerialVersionUID(0L)
    final case class Unrecognized(unrecognizedValue: _root_.scala.Int) extends Operator(unrecognizedValue) with _root_.scalapb.UnrecognizedEnum
    
    /**
     * Lists the three named cases in number order; Unrecognized is never included.
     */
    lazy val values: _root_.scala.Seq[com.google.datastore.v1.query.CompositeFilter.Operator.Recognized] = scala.collection.immutable.Seq(OPERATOR_UNSPECIFIED, AND, OR)
    /**
     * Example: 1 gives AND, while 5 gives Unrecognized(5), whose value is still 5.
     */
    def fromValue(__value: _root_.scala.Int): Operator = __value match {
      case 0 => OPERATOR_UNSPECIFIED
      case 1 => AND
      case 2 => OR
      case __other => Unrecognized(__other)
    }
    /**
     * Operator is the first enum (position 0) declared inside the CompositeFilter descriptor.
     */
    def javaDescriptor: _root_.com.google.protobuf.Descriptors.EnumDescriptor = com.google.datastore.v1.query.CompositeFilter.javaDescriptor.getEnumTypes().get(0)
    def scalaDescriptor: _root_.scalapb.descriptors.EnumDescriptor = com.google.datastore.v1.query.CompositeFilter.scalaDescriptor.enums(0)
    def fromJavaValue(pbJavaSource: com.google.datastore.v1.CompositeFilter.Operator): com.google.datastore.v1.query.CompositeFilter.Operator = fromValue(pbJavaSource.getNumber())
    /**
     * Throws IllegalArgumentException for Unrecognized values, since the Java enum has no constant
     * for their numbers.
     */
    def toJavaValue(pbScalaSource: com.google.datastore.v1.query.CompositeFilter.Operator): com.google.datastore.v1.CompositeFilter.Operator = {
      _root_.scala.Predef.require(!pbScalaSource.isUnrecognized, "Unrecognized enum values can not be converted to Java")
      com.google.datastore.v1.CompositeFilter.Operator.forNumber(pbScalaSource.value)
    }
  }
  /**
   * Lets lens chains reach op and filters inside an enclosing message; each setter rebuilds the
   * message with copy.
   */
  implicit class CompositeFilterLens[UpperPB](_l: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.CompositeFilter]) extends _root_.scalapb.lenses.ObjectLens[UpperPB, com.google.datastore.v1.query.CompositeFilter](_l) {
    def op: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.CompositeFilter.Operator] = field(_.op)((c_, f_) => c_.copy(op = f_))
    def filters: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Seq[com.google.datastore.v1.query.Filter]] = field(_.filters)((c_, f_) => c_.copy(filters = f_))
  }
  /**
   * Field numbers used in the tags above: 1 << 3 | 0 = 8 and 2 << 3 | 2 = 18.
   */
  final val OP_FIELD_NUMBER = 1
  final val FILTERS_FIELD_NUMBER = 2
  /**
   * Positional factory that takes every declared field except unknownFields, which stays empty.
   */
  def of(
    op: com.google.datastore.v1.query.CompositeFilter.Operator,
    filters: _root_.scala.Seq[com.google.datastore.v1.query.Filter]
  ): _root_.com.google.datastore.v1.query.CompositeFilter = _root_.com.google.datastore.v1.query.CompositeFilter(
    op,
    filters
  )
  // @@protoc_insertion_point(GeneratedMessageCompanion[google.datastore.v1.CompositeFilter])
}
