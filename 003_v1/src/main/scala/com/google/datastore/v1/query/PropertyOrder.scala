/*
 * Represents one sort key of a query as an immutable protobuf message: an optional property
 * reference plus a direction, with any unrecognized wire fields kept alongside. The case class
 * computes its encoded size once and caches it, and writeTo emits field 1, then field 2, then the
 * kept unknown fields, using that same size logic for length prefixes. The companion reverses this
 * in parseFrom, converts to and from the Java protobuf class, and rebuilds instances from
 * descriptor-based PMessage values. Direction maps integers to three named cases, and any other
 * number becomes Unrecognized with the number kept.
 */
package com.google.datastore.v1.query

/** The sort order for a specific property of an entity.
  *
  * @param property
  *   The property to order by.
  * @param direction
  *   The direction to order by.
  */
@SerialVersionUID(0L)
final case class PropertyOrder(
    property: _root_.scala.Option[com.google.datastore.v1.query.PropertyReference] = _root_.scala.None,
    direction: com.google.datastore.v1.query.PropertyOrder.Direction = com.google.datastore.v1.query.PropertyOrder.Direction.DIRECTION_UNSPECIFIED,
    unknownFields: _root_.scalapb.UnknownFieldSet = _root_.scalapb.UnknownFieldSet.empty
    ) extends scalapb.GeneratedMessage with scalapb.lenses.Updatable[PropertyOrder] {
    /**
     * Holds the encoded size plus one, so 0 means not yet computed; being transient, Java
     * serialization skips it and a deserialized copy recomputes it.
     */
    @transient
    private[this] var __serializedSizeMemoized: _root_.scala.Int = 0
    private[this] def __computeSerializedSize(): _root_.scala.Int = {
      var __size = 0
      if (property.isDefined) {
        val __value = property.get
        // One tag byte for field 1 as length-delimited (tag 10), then a varint length, then the
        // nested bytes; a nested size of 5 adds 1 + 1 + 5 = 7.
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      
      {
        val __value = direction.value
        // A zero direction is left off the wire, so DIRECTION_UNSPECIFIED adds nothing while
        // ASCENDING adds 2 bytes (tag 16 and value 1).
        if (__value != 0) {
          __size += _root_.com.google.protobuf.CodedOutputStream.computeEnumSize(2, __value)
        }
      };
      __size += unknownFields.serializedSize
      __size
    }
    override def serializedSize: _root_.scala.Int = {
      var __size = __serializedSizeMemoized
      if (__size == 0) {
        // The +1 lets an empty message cache a 1 and skip recomputing, since a cached 0 would look
        // unset; the subtraction below undoes it.
        __size = __computeSerializedSize() + 1
        __serializedSizeMemoized = __size
      }
      __size - 1
      
    }
    /**
     * Must write exactly what __computeSerializedSize counted and in the same order, because
     * callers size buffers and length prefixes from serializedSize.
     */
    def writeTo(`_output__`: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      property.foreach { __v =>
        val __m = __v
        _output__.writeTag(1, 2)
        // The nested message's length prefix has to come before its bytes, so its serializedSize
        // is read before writeTo.
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      {
        val __v = direction.value
        // Skipping zero here mirrors the size computation; writing it would make the bytes longer
        // than serializedSize reports.
        if (__v != 0) {
          _output__.writeEnum(2, __v)
        }
      };
      unknownFields.writeTo(_output__)
    }
    /**
     * Never returns null: an absent property reads as the PropertyReference default instance, so
     * use property to tell absent from default.
     */
    def getProperty: com.google.datastore.v1.query.PropertyReference = property.getOrElse(com.google.datastore.v1.query.PropertyReference.defaultInstance)
    def clearProperty: PropertyOrder = copy(property = _root_.scala.None)
    /**
     * Option(__v) turns a null argument into None, so withProperty(null) behaves like
     * clearProperty.
     */
    def withProperty(__v: com.google.datastore.v1.query.PropertyReference): PropertyOrder = copy(property = Option(__v))
    def withDirection(__v: com.google.datastore.v1.query.PropertyOrder.Direction): PropertyOrder = copy(direction = __v)
    def withUnknownFields(__v: _root_.scalapb.UnknownFieldSet): PropertyOrder = copy(unknownFields = __v)
    def discardUnknownFields: PropertyOrder = copy(unknownFields = _root_.scalapb.UnknownFieldSet.empty)
    /**
     * Returns null for an absent property or a zero direction, matching what is left off the wire;
     * any number other than 1 or 2 throws a MatchError.
     */
    def getFieldByNumber(__fieldNumber: _root_.scala.Int): _root_.scala.Any = {
      (__fieldNumber: @_root_.scala.unchecked) match {
        case 1 => property.orNull
        case 2 => {
          val __t = direction.javaValueDescriptor
          if (__t.getNumber() != 0) __t else null
        }
      }
    }
    def getField(__field: _root_.scalapb.descriptors.FieldDescriptor): _root_.scalapb.descriptors.PValue = {
      // Rejects a field descriptor from any other message type with an IllegalArgumentException.
      _root_.scala.Predef.require(__field.containingMessage eq companion.scalaDescriptor)
      (__field.number: @_root_.scala.unchecked) match {
        case 1 => property.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
        // Unlike getFieldByNumber, direction is always returned here, including
        // DIRECTION_UNSPECIFIED.
        case 2 => _root_.scalapb.descriptors.PEnum(direction.scalaValueDescriptor)
      }
    }
    def toProtoString: _root_.scala.Predef.String = _root_.scalapb.TextFormat.printToUnicodeString(this)
    def companion: com.google.datastore.v1.query.PropertyOrder.type = com.google.datastore.v1.query.PropertyOrder
    // @@protoc_insertion_point(GeneratedMessage[google.datastore.v1.PropertyOrder])
}

object PropertyOrder extends scalapb.GeneratedMessageCompanion[com.google.datastore.v1.query.PropertyOrder] with scalapb.JavaProtoSupport[com.google.datastore.v1.query.PropertyOrder, com.google.datastore.v1.PropertyOrder] {
  implicit def messageCompanion: scalapb.GeneratedMessageCompanion[com.google.datastore.v1.query.PropertyOrder] with scalapb.JavaProtoSupport[com.google.datastore.v1.query.PropertyOrder, com.google.datastore.v1.PropertyOrder] = this
  def toJavaProto(scalaPbSource: com.google.datastore.v1.query.PropertyOrder): com.google.datastore.v1.PropertyOrder = {
    val javaPbOut = com.google.datastore.v1.PropertyOrder.newBuilder
    // The property is set only when present, leaving the Java builder's has-flag false otherwise.
    scalaPbSource.property.map(com.google.datastore.v1.query.PropertyReference.toJavaProto).foreach(javaPbOut.setProperty)
    // Passing the raw number keeps Unrecognized directions intact in the Java message.
    javaPbOut.setDirectionValue(scalaPbSource.direction.value)
    javaPbOut.build
  }
  def fromJavaProto(javaPbSource: com.google.datastore.v1.PropertyOrder): com.google.datastore.v1.query.PropertyOrder = com.google.datastore.v1.query.PropertyOrder(
    property = if (javaPbSource.hasProperty) Some(com.google.datastore.v1.query.PropertyReference.fromJavaProto(javaPbSource.getProperty)) else _root_.scala.None,
    direction = com.google.datastore.v1.query.PropertyOrder.Direction.fromValue(javaPbSource.getDirectionValue)
  )
  /**
   * Reads tags until readTag returns 0 at end of input; 10 is field 1 length-delimited and 16 is
   * field 2 varint, and every other tag is kept as an unknown field.
   */
  def parseFrom(`_input__`: _root_.com.google.protobuf.CodedInputStream): com.google.datastore.v1.query.PropertyOrder = {
    var __property: _root_.scala.Option[com.google.datastore.v1.query.PropertyReference] = _root_.scala.None
    var __direction: com.google.datastore.v1.query.PropertyOrder.Direction = com.google.datastore.v1.query.PropertyOrder.Direction.DIRECTION_UNSPECIFIED
    // Stays null until the first unknown tag, so messages without unknown fields end up with
    // UnknownFieldSet.empty.
    var `_unknownFields__`: _root_.scalapb.UnknownFieldSet.Builder = null
    var _done__ = false
    while (!_done__) {
      val _tag__ = _input__.readTag()
      _tag__ match {
        case 0 => _done__ = true
        case 10 =>
          // A repeated field 1 merges into the earlier value instead of replacing it: the first
          // occurrence is read fresh, later ones are read on top of the previous
          // PropertyReference.
          __property = Option(__property.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.query.PropertyReference](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 16 =>
          // If field 2 appears more than once, the last value wins.
          __direction = com.google.datastore.v1.query.PropertyOrder.Direction.fromValue(_input__.readEnum())
        case tag =>
          if (_unknownFields__ == null) {
            _unknownFields__ = new _root_.scalapb.UnknownFieldSet.Builder()
          }
          _unknownFields__.parseField(tag, _input__)
      }
    }
    com.google.datastore.v1.query.PropertyOrder(
        property = __property,
        direction = __direction,
        unknownFields = if (_unknownFields__ == null) _root_.scalapb.UnknownFieldSet.empty else _unknownFields__.result()
    )
  }
  implicit def messageReads: _root_.scalapb.descriptors.Reads[com.google.datastore.v1.query.PropertyOrder] = _root_.scalapb.descriptors.Reads{
    case _root_.scalapb.descriptors.PMessage(__fieldsMap) =>
      // Every key must belong to this message's descriptor, otherwise require throws with the
      // given message.
      _root_.scala.Predef.require(__fieldsMap.keys.forall(_.containingMessage eq scalaDescriptor), "FieldDescriptor does not match message type.")
      com.google.datastore.v1.query.PropertyOrder(
        property = __fieldsMap.get(scalaDescriptor.findFieldByNumber(1).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.query.PropertyReference]]),
        direction = com.google.datastore.v1.query.PropertyOrder.Direction.fromValue(__fieldsMap.get(scalaDescriptor.findFieldByNumber(2).get).map(_.as[_root_.scalapb.descriptors.EnumValueDescriptor]).getOrElse(com.google.datastore.v1.query.PropertyOrder.Direction.DIRECTION_UNSPECIFIED.scalaValueDescriptor).number)
      )
    // Any PValue other than PMessage is rejected.
    case _ => throw new RuntimeException("Expected PMessage")
  }
  /**
   * Looks the type up by its position, 6, in QueryProto's message list; the Java and Scala lookups
   * use the same index and must stay in step.
   */
  def javaDescriptor: _root_.com.google.protobuf.Descriptors.Descriptor = QueryProto.javaDescriptor.getMessageTypes().get(6)
  def scalaDescriptor: _root_.scalapb.descriptors.Descriptor = QueryProto.scalaDescriptor.messages(6)
  def messageCompanionForFieldNumber(__number: _root_.scala.Int): _root_.scalapb.GeneratedMessageCompanion[_] = {
    var __out: _root_.scalapb.GeneratedMessageCompanion[_] = null
    (__number: @_root_.scala.unchecked) match {
      // Only field 1 holds a message; asking for any other number throws a MatchError.
      case 1 => __out = com.google.datastore.v1.query.PropertyReference
    }
    __out
  }
  lazy val nestedMessagesCompanions: Seq[_root_.scalapb.GeneratedMessageCompanion[_ <: _root_.scalapb.GeneratedMessage]] = Seq.empty
  def enumCompanionForFieldNumber(__fieldNumber: _root_.scala.Int): _root_.scalapb.GeneratedEnumCompanion[_] = {
    (__fieldNumber: @_root_.scala.unchecked) match {
      case 2 => com.google.datastore.v1.query.PropertyOrder.Direction
    }
  }
  /**
   * Unknown fields take the constructor default, the empty set.
   */
  lazy val defaultInstance = com.google.datastore.v1.query.PropertyOrder(
    property = _root_.scala.None,
    direction = com.google.datastore.v1.query.PropertyOrder.Direction.DIRECTION_UNSPECIFIED
  )
  /** The direction to order by.
    */
  sealed abstract class Direction(val value: _root_.scala.Int) extends _root_.scalapb.GeneratedEnum {
    type EnumType = com.google.datastore.v1.query.PropertyOrder.Direction
    /**
     * Each flag is false here; each named case object overrides exactly one to true, and
     * Unrecognized overrides none.
     */
    def isDirectionUnspecified: _root_.scala.Boolean = false
    def isAscending: _root_.scala.Boolean = false
    def isDescending: _root_.scala.Boolean = false
    def companion: _root_.scalapb.GeneratedEnumCompanion[Direction] = com.google.datastore.v1.query.PropertyOrder.Direction
    /**
     * The cast holds because the three named case objects all mix in Recognized, and Unrecognized,
     * the one other subclass, is answered with None.
     */
    final def asRecognized: _root_.scala.Option[com.google.datastore.v1.query.PropertyOrder.Direction.Recognized] = if (isUnrecognized) _root_.scala.None else _root_.scala.Some(this.asInstanceOf[com.google.datastore.v1.query.PropertyOrder.Direction.Recognized])
  }
  
  object Direction extends _root_.scalapb.GeneratedEnumCompanion[Direction] {
    sealed trait Recognized extends Direction
    implicit def enumCompanion: _root_.scalapb.GeneratedEnumCompanion[Direction] = this
    
    /** Unspecified.
      */
    @SerialVersionUID(0L)
    case object DIRECTION_UNSPECIFIED extends Direction(0) with Direction.Recognized {
      val index = 0
      val name = "DIRECTION_UNSPECIFIED"
      override def isDirectionUnspecified: _root_.scala.Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object ASCENDING extends Direction(1) with Direction.Recognized {
      val index = 1
      val name = "ASCENDING"
      override def isAscending: _root_.scala.Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object DESCENDING extends Direction(2) with Direction.Recognized {
      val index = 2
      val name = "DESCENDING"
      override def isDescending: _root_.scala.Boolean = true
    }
    
    @SerialVersionUID(0L)
    final case class Unrecognized(unrecognizedValue: _root_.scala.Int) extends Direction(unrecognizedValue) with _root_.scalapb.UnrecognizedEnum
    
    lazy val values: scala.collection.immutable.Seq[com.google.datastore.v1.query.PropertyOrder.Direction.Recognized] = scala.collection.immutable.Seq(DIRECTION_UNSPECIFIED, ASCENDING, DESCENDING)
    /**
     * Defined for every Int, so parsing never fails on an unexpected direction number.
     */
    def fromValue(__value: _root_.scala.Int): Direction = __value match {
      case 0 => DIRECTION_UNSPECIFIED
      case 1 => ASCENDING
      case 2 => DESCENDING
      case __other => Unrecognized(__other)
    }
    def javaDescriptor: _root_.com.google.protobuf.Descriptors.EnumDescriptor = com.google.datastore.v1.query.PropertyOrder.javaDescriptor.getEnumTypes().get(0)
    def scalaDescriptor: _root_.scalapb.descriptors.EnumDescriptor = com.google.datastore.v1.query.PropertyOrder.scalaDescriptor.enums(0)
    def fromJavaValue(pbJavaSource: com.google.datastore.v1.PropertyOrder.Direction): com.google.datastore.v1.query.PropertyOrder.Direction = fromValue(pbJavaSource.getNumber())
    def toJavaValue(pbScalaSource: com.google.datastore.v1.query.PropertyOrder.Direction): com.google.datastore.v1.PropertyOrder.Direction = {
      // Unrecognized values make require throw IllegalArgumentException, because the target is the
      // Java enum constant rather than a raw number.
      _root_.scala.Predef.require(!pbScalaSource.isUnrecognized, "Unrecognized enum values can not be converted to Java")
      com.google.datastore.v1.PropertyOrder.Direction.forNumber(pbScalaSource.value)
    }
    // @@protoc_insertion_point(enum_scope:google.datastore.v1.PropertyOrder.Direction)
  }
  
  implicit class PropertyOrderLens[UpperPB](_l: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.PropertyOrder]) extends _root_.scalapb.lenses.ObjectLens[UpperPB, com.google.datastore.v1.query.PropertyOrder](_l) {
    /**
     * Reads through getProperty, so a missing property shows as the default instance, and setting
     * always stores Some; use optionalProperty to read or write None.
     */
    def property: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.PropertyReference] = field(_.getProperty)((c_, f_) => c_.copy(property = Option(f_)))
    def optionalProperty: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Option[com.google.datastore.v1.query.PropertyReference]] = field(_.property)((c_, f_) => c_.copy(property = f_))
    def direction: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.PropertyOrder.Direction] = field(_.direction)((c_, f_) => c_.copy(direction = f_))
  }
  /**
   * Tag bytes in parseFrom come from these: field 1 shifted left by 3 with wire type 2 gives 10,
   * and field 2 with wire type 0 gives 16.
   */
  final val PROPERTY_FIELD_NUMBER = 1
  final val DIRECTION_FIELD_NUMBER = 2
  /**
   * Positional factory over the two fields only; unknownFields is left empty.
   */
  def of(
    property: _root_.scala.Option[com.google.datastore.v1.query.PropertyReference],
    direction: com.google.datastore.v1.query.PropertyOrder.Direction
  ): _root_.com.google.datastore.v1.query.PropertyOrder = _root_.com.google.datastore.v1.query.PropertyOrder(
    property,
    direction
  )
  // @@protoc_insertion_point(GeneratedMessageCompanion[google.datastore.v1.PropertyOrder])
}
