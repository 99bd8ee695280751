/*
 * Holds the options for a read as one choice among four cases: a consistency level, the bytes of
 * an existing transaction, options for starting a new transaction, or a read time. The
 * ConsistencyType sum type keeps at most one of them set at a time. The case class writes itself
 * in protobuf wire format, and serializedSize follows the same branches as writeTo so that length
 * prefixes match the bytes written. The companion parses wire bytes, converts to and from the Java
 * protobuf message and descriptor-based PMessage values, and supplies lenses. The ReadConsistency
 * enum maps integers to three named levels and keeps any other number as Unrecognized so it
 * survives a round trip.
 */
package com.google.datastore.v1.datastore

/** The options shared by read requests.
  *
  * @param consistency_type
  *   The types that are assignable to consistency_type:
  *   - `ReadOptions.ReadConsistency`
  *   - `ByteString`
  *   - `TransactionOptions`
  *   - `Timestamp`
  */
@SerialVersionUID(0L)
final case class ReadOptions(
    consistencyType: com.google.datastore.v1.datastore.ReadOptions.ConsistencyType = com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.Empty,
    unknownFields: _root_.scalapb.UnknownFieldSet = _root_.scalapb.UnknownFieldSet.empty
    ) extends scalapb.GeneratedMessage with scalapb.lenses.Updatable[ReadOptions] {
    /**
     * Caches serializedSize plus one, so that 0 means not yet computed. It is transient, so a
     * deserialized copy computes the size again. The instance is immutable, so the cached value
     * cannot go stale. Two threads calling first at the same moment may both compute it, but they
     * store the same number.
     */
    @transient
    private[this] var __serializedSizeMemoized: _root_.scala.Int = 0
    /**
     * Adds the encoded size of whichever case is set to the size of the retained unknown fields.
     * ConsistencyType holds a single case, so at most one of the four branches adds anything.
     */
    private[this] def __computeSerializedSize(): _root_.scala.Int = {
      var __size = 0
      if (consistencyType.readConsistency.isDefined) {
        val __value = consistencyType.readConsistency.get.value
        // computeEnumSize counts both the tag for field 1 and the varint of the enum number, so no
        // separate tag byte is added here.
        __size += _root_.com.google.protobuf.CodedOutputStream.computeEnumSize(1, __value)
      };
      if (consistencyType.transaction.isDefined) {
        val __value = consistencyType.transaction.get
        __size += _root_.com.google.protobuf.CodedOutputStream.computeBytesSize(2, __value)
      };
      if (consistencyType.newTransaction.isDefined) {
        val __value = consistencyType.newTransaction.get
        // The leading 1 is the one-byte tag for field 3 with the length-delimited wire type. Next
        // come the varint length prefix and the nested body. A 10-byte TransactionOptions adds 1 +
        // 1 + 10 = 12.
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      if (consistencyType.readTime.isDefined) {
        val __value = consistencyType.readTime.get
        // Same layout as field 3. The tag fits in one byte because field numbers below 16 encode
        // in a single byte.
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      // Unknown fields are counted so that bytes not understood at parse time are written back out
      // unchanged.
      __size += unknownFields.serializedSize
      __size
    }
    /**
     * Stores size + 1 so that a message that encodes to 0 bytes is cached as 1 and is not
     * recomputed on every call. The caller still gets 0.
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
     * Writes the set case, then the unknown fields. The nested length prefixes come from
     * serializedSize, so this method and __computeSerializedSize must keep the same fields and
     * encodings.
     */
    def writeTo(`_output__`: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      consistencyType.readConsistency.foreach { __v =>
        val __m = __v.value
        _output__.writeEnum(1, __m)
      };
      consistencyType.transaction.foreach { __v =>
        val __m = __v
        _output__.writeBytes(2, __m)
      };
      consistencyType.newTransaction.foreach { __v =>
        val __m = __v
        // Tag for field 3 with wire type 2 (length-delimited). The byte length that follows lets a
        // reader bound or skip the nested message.
        _output__.writeTag(3, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      consistencyType.readTime.foreach { __v =>
        val __m = __v
        _output__.writeTag(4, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      unknownFields.writeTo(_output__)
    }
    /**
     * Returns the level only when that case is set and READ_CONSISTENCY_UNSPECIFIED otherwise. A
     * message holding a transaction therefore also reports UNSPECIFIED here.
     */
    def getReadConsistency: com.google.datastore.v1.datastore.ReadOptions.ReadConsistency = consistencyType.readConsistency.getOrElse(com.google.datastore.v1.datastore.ReadOptions.ReadConsistency.READ_CONSISTENCY_UNSPECIFIED)
    /**
     * Replaces whatever case was set before, so setting one case clears the other three.
     */
    def withReadConsistency(__v: com.google.datastore.v1.datastore.ReadOptions.ReadConsistency): ReadOptions = copy(consistencyType = com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.ReadConsistency(__v))
    /**
     * Falls back to ByteString.EMPTY, so an unset transaction and an empty one look alike here.
     * Use consistencyType.transaction to tell them apart.
     */
    def getTransaction: _root_.com.google.protobuf.ByteString = consistencyType.transaction.getOrElse(_root_.com.google.protobuf.ByteString.EMPTY)
    def withTransaction(__v: _root_.com.google.protobuf.ByteString): ReadOptions = copy(consistencyType = com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.Transaction(__v))
    def getNewTransaction: com.google.datastore.v1.datastore.TransactionOptions = consistencyType.newTransaction.getOrElse(com.google.datastore.v1.datastore.TransactionOptions.defaultInstance)
    def withNewTransaction(__v: com.google.datastore.v1.datastore.TransactionOptions): ReadOptions = copy(consistencyType = com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.NewTransaction(__v))
    def getReadTime: com.google.protobuf.timestamp.Timestamp = consistencyType.readTime.getOrElse(com.google.protobuf.timestamp.Timestamp.defaultInstance)
    def withReadTime(__v: com.google.protobuf.timestamp.Timestamp): ReadOptions = copy(consistencyType = com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.ReadTime(__v))
    /**
     * Empty writes no bytes, so a cleared message encodes as only its unknown fields.
     */
    def clearConsistencyType: ReadOptions = copy(consistencyType = com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.Empty)
    def withConsistencyType(__v: com.google.datastore.v1.datastore.ReadOptions.ConsistencyType): ReadOptions = copy(consistencyType = __v)
    def withUnknownFields(__v: _root_.scalapb.UnknownFieldSet) = copy(unknownFields = __v)
    /**
     * Dropping the kept unknown fields means writeTo and serializedSize no longer emit them.
     */
    def discardUnknownFields = copy(unknownFields = _root_.scalapb.UnknownFieldSet.empty)
    /**
     * Returns the raw value of field 1 to 4, or null when another case or none is set. The enum
     * comes back as its Java value descriptor. Any other number throws MatchError because the
     * match is unchecked.
     */
    def getFieldByNumber(__fieldNumber: _root_.scala.Int): _root_.scala.Any = {
      (__fieldNumber: @_root_.scala.unchecked) match {
        case 1 => consistencyType.readConsistency.map(_.javaValueDescriptor).orNull
        case 2 => consistencyType.transaction.orNull
        case 3 => consistencyType.newTransaction.orNull
        case 4 => consistencyType.readTime.orNull
      }
    }
    /**
     * The require rejects a descriptor taken from a different message type. Unset cases give
     * PEmpty rather than null, and field numbers other than 1 to 4 throw MatchError.
     */
    def getField(__field: _root_.scalapb.descriptors.FieldDescriptor): _root_.scalapb.descriptors.PValue = {
      _root_.scala.Predef.require(__field.containingMessage eq companion.scalaDescriptor)
      (__field.number: @_root_.scala.unchecked) match {
        case 1 => consistencyType.readConsistency.map(__e => _root_.scalapb.descriptors.PEnum(__e.scalaValueDescriptor)).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 2 => consistencyType.transaction.map(_root_.scalapb.descriptors.PByteString(_)).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 3 => consistencyType.newTransaction.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 4 => consistencyType.readTime.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
      }
    }
    def toProtoString: _root_.scala.Predef.String = _root_.scalapb.TextFormat.printToUnicodeString(this)
    def companion = com.google.datastore.v1.datastore.ReadOptions
}

/**
 * Companion that parses, converts, describes and builds ReadOptions values. It is also the
 * implicit message companion used by library code.
 */
object ReadOptions extends scalapb.GeneratedMessageCompanion[com.google.datastore.v1.datastore.ReadOptions] with scalapb.JavaProtoSupport[com.google.datastore.v1.datastore.ReadOptions, com.google.datastore.v1.ReadOptions] {
  implicit def messageCompanion: scalapb.GeneratedMessageCompanion[com.google.datastore.v1.datastore.ReadOptions] with scalapb.JavaProtoSupport[com.google.datastore.v1.datastore.ReadOptions, com.google.datastore.v1.ReadOptions] = this
  /**
   * Copies the one set case onto a Java builder. The enum is passed as its raw integer through
   * setReadConsistencyValue, so unrecognized numbers are kept rather than rejected. With Empty
   * nothing is set and the built message reports no case.
   */
  def toJavaProto(scalaPbSource: com.google.datastore.v1.datastore.ReadOptions): com.google.datastore.v1.ReadOptions = {
    val javaPbOut = com.google.datastore.v1.ReadOptions.newBuilder
    scalaPbSource.consistencyType.readConsistency.map(_.value).foreach(javaPbOut.setReadConsistencyValue)
    scalaPbSource.consistencyType.transaction.foreach(javaPbOut.setTransaction)
    scalaPbSource.consistencyType.newTransaction.map(com.google.datastore.v1.datastore.TransactionOptions.toJavaProto).foreach(javaPbOut.setNewTransaction)
    scalaPbSource.consistencyType.readTime.map(com.google.protobuf.timestamp.Timestamp.toJavaProto).foreach(javaPbOut.setReadTime)
    javaPbOut.build
  }
  /**
   * Chooses the case from the Java message's case number. 0, meaning no case set, and any other
   * number fall through to Empty.
   */
  def fromJavaProto(javaPbSource: com.google.datastore.v1.ReadOptions): com.google.datastore.v1.datastore.ReadOptions = com.google.datastore.v1.datastore.ReadOptions(
    consistencyType = javaPbSource.getConsistencyTypeCase.getNumber match {
      case 1 => com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.ReadConsistency(com.google.datastore.v1.datastore.ReadOptions.ReadConsistency.fromValue(javaPbSource.getReadConsistencyValue))
      case 2 => com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.Transaction(javaPbSource.getTransaction)
      case 3 => com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.NewTransaction(com.google.datastore.v1.datastore.TransactionOptions.fromJavaProto(javaPbSource.getNewTransaction))
      case 4 => com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.ReadTime(com.google.protobuf.timestamp.Timestamp.fromJavaProto(javaPbSource.getReadTime))
      case _ => com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.Empty
    }
  )
  /**
   * Reads tags until readTag returns 0 at end of input. Each recognized field overwrites
   * __consistencyType, so when several cases appear in the stream the last one read wins.
   */
  def parseFrom(`_input__`: _root_.com.google.protobuf.CodedInputStream): com.google.datastore.v1.datastore.ReadOptions = {
    var __consistencyType: com.google.datastore.v1.datastore.ReadOptions.ConsistencyType = com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.Empty
    var `_unknownFields__`: _root_.scalapb.UnknownFieldSet.Builder = null
    var _done__ = false
    while (!_done__) {
      val _tag__ = _input__.readTag()
      _tag__ match {
        case 0 => _done__ = true
        // 8 is field 1 shifted left three bits with wire type 0 (varint). An enum number outside 0
        // to 2 becomes Unrecognized rather than failing.
        case 8 =>
          __consistencyType = com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.ReadConsistency(com.google.datastore.v1.datastore.ReadOptions.ReadConsistency.fromValue(_input__.readEnum()))
        // 18 = (2 << 3) | 2: field 2, length-delimited bytes.
        case 18 =>
          __consistencyType = com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.Transaction(_input__.readBytes())
        // 26 = (3 << 3) | 2. If field 3 was already read, fold merges the new bytes into the
        // earlier TransactionOptions instead of replacing it. If another case or none was set, it
        // parses a fresh message.
        case 26 =>
          __consistencyType = com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.NewTransaction(__consistencyType.newTransaction.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.datastore.TransactionOptions](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        // 34 = (4 << 3) | 2. A repeated read time merges into the previous one in the same way as
        // field 3.
        case 34 =>
          __consistencyType = com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.ReadTime(__consistencyType.readTime.fold(_root_.scalapb.LiteParser.readMessage[com.google.protobuf.timestamp.Timestamp](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        // Every other tag lands here, including a known field number sent with an unexpected wire
        // type, such as 10 for field 1. The builder is created on first use, so a message without
        // extras gets UnknownFieldSet.empty.
        case tag =>
          if (_unknownFields__ == null) {
            _unknownFields__ = new _root_.scalapb.UnknownFieldSet.Builder()
          }
          _unknownFields__.parseField(tag, _input__)
      }
    }
    com.google.datastore.v1.datastore.ReadOptions(
        consistencyType = __consistencyType,
        unknownFields = if (_unknownFields__ == null) _root_.scalapb.UnknownFieldSet.empty else _unknownFields__.result()
    )
  }
  /**
   * Tries fields 1 to 4 in order and keeps the first one present, so if a map holds several cases
   * the lowest field number wins. Any value that is not a PMessage throws a RuntimeException.
   */
  implicit def messageReads: _root_.scalapb.descriptors.Reads[com.google.datastore.v1.datastore.ReadOptions] = _root_.scalapb.descriptors.Reads{
    case _root_.scalapb.descriptors.PMessage(__fieldsMap) =>
      _root_.scala.Predef.require(__fieldsMap.keys.forall(_.containingMessage eq scalaDescriptor), "FieldDescriptor does not match message type.")
      com.google.datastore.v1.datastore.ReadOptions(
        consistencyType = __fieldsMap.get(scalaDescriptor.findFieldByNumber(1).get).flatMap(_.as[_root_.scala.Option[_root_.scalapb.descriptors.EnumValueDescriptor]]).map(__e => com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.ReadConsistency(com.google.datastore.v1.datastore.ReadOptions.ReadConsistency.fromValue(__e.number)))
    .orElse[com.google.datastore.v1.datastore.ReadOptions.ConsistencyType](__fieldsMap.get(scalaDescriptor.findFieldByNumber(2).get).flatMap(_.as[_root_.scala.Option[_root_.com.google.protobuf.ByteString]]).map(com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.Transaction(_)))
    .orElse[com.google.datastore.v1.datastore.ReadOptions.ConsistencyType](__fieldsMap.get(scalaDescriptor.findFieldByNumber(3).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.datastore.TransactionOptions]]).map(com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.NewTransaction(_)))
    .orElse[com.google.datastore.v1.datastore.ReadOptions.ConsistencyType](__fieldsMap.get(scalaDescriptor.findFieldByNumber(4).get).flatMap(_.as[_root_.scala.Option[com.google.protobuf.timestamp.Timestamp]]).map(com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.ReadTime(_)))
    .getOrElse(com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.Empty)
      )
    case _ => throw new RuntimeException("Expected PMessage")
  }
  /**
   * The Java lookup and the Scala lookup below must use the same position in the file's message
   * list to describe the same message.
   */
  def javaDescriptor: _root_.com.google.protobuf.Descriptors.Descriptor = DatastoreProto.javaDescriptor.getMessageTypes().get(19)
  def scalaDescriptor: _root_.scalapb.descriptors.Descriptor = DatastoreProto.scalaDescriptor.messages(19)
  /**
   * Gives the companion of each message-typed field, which are 3 and 4. Numbers 1, 2 or any other
   * throw MatchError.
   */
  def messageCompanionForFieldNumber(__number: _root_.scala.Int): _root_.scalapb.GeneratedMessageCompanion[_] = {
    var __out: _root_.scalapb.GeneratedMessageCompanion[_] = null
    (__number: @_root_.scala.unchecked) match {
      case 3 => __out = com.google.datastore.v1.datastore.TransactionOptions
      case 4 => __out = com.google.protobuf.timestamp.Timestamp
    }
    __out
  }
  /**
   * ReadOptions declares no nested message types, only the nested enum.
   */
  lazy val nestedMessagesCompanions: Seq[_root_.scalapb.GeneratedMessageCompanion[_ <: _root_.scalapb.GeneratedMessage]] = Seq.empty
  /**
   * Only field 1 is an enum. Any other number throws MatchError.
   */
  def enumCompanionForFieldNumber(__fieldNumber: _root_.scala.Int): _root_.scalapb.GeneratedEnumCompanion[_] = {
    (__fieldNumber: @_root_.scala.unchecked) match {
      case 1 => com.google.datastore.v1.datastore.ReadOptions.ReadConsistency
    }
  }
  /**
   * Has no case set and no unknown fields, so it encodes to zero bytes.
   */
  lazy val defaultInstance = com.google.datastore.v1.datastore.ReadOptions(
    consistencyType = com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.Empty
  )
  /**
   * The base members report no case and return None from every accessor. Each case overrides only
   * its own flag and accessor, so callers can test or extract a case without pattern matching.
   * isDefined is true for every case except Empty.
   */
  sealed trait ConsistencyType extends _root_.scalapb.GeneratedOneof {
    def isEmpty: _root_.scala.Boolean = false
    def isDefined: _root_.scala.Boolean = true
    def isReadConsistency: _root_.scala.Boolean = false
    def isTransaction: _root_.scala.Boolean = false
    def isNewTransaction: _root_.scala.Boolean = false
    def isReadTime: _root_.scala.Boolean = false
    def readConsistency: _root_.scala.Option[com.google.datastore.v1.datastore.ReadOptions.ReadConsistency] = _root_.scala.None
    def transaction: _root_.scala.Option[_root_.com.google.protobuf.ByteString] = _root_.scala.None
    def newTransaction: _root_.scala.Option[com.google.datastore.v1.datastore.TransactionOptions] = _root_.scala.None
    def readTime: _root_.scala.Option[com.google.protobuf.timestamp.Timestamp] = _root_.scala.None
  }
  object ConsistencyType extends _root_.scala.Serializable {
    /**
     * Stands for no case set. number is 0 and value throws NoSuchElementException, so check
     * isDefined before reading value.
     */
    @SerialVersionUID(0L)
    case object Empty extends com.google.datastore.v1.datastore.ReadOptions.ConsistencyType {
      type ValueType = _root_.scala.Nothing
      override def isEmpty: _root_.scala.Boolean = true
      override def isDefined: _root_.scala.Boolean = false
      override def number: _root_.scala.Int = 0
      override def value: _root_.scala.Nothing = throw new java.util.NoSuchElementException("Empty.value")
    }
  
    /**
     * number gives the field number, 1, that this case is written under.
     */
    @SerialVersionUID(0L)
    final case class ReadConsistency(value: com.google.datastore.v1.datastore.ReadOptions.ReadConsistency) extends com.google.datastore.v1.datastore.ReadOptions.ConsistencyType {
      type ValueType = com.google.datastore.v1.datastore.ReadOptions.ReadConsistency
      override def isReadConsistency: _root_.scala.Boolean = true
      override def readConsistency: _root_.scala.Option[com.google.datastore.v1.datastore.ReadOptions.ReadConsistency] = Some(value)
      override def number: _root_.scala.Int = 1
    }
    @SerialVersionUID(0L)
    final case class Transaction(value: _root_.com.google.protobuf.ByteString) extends com.google.datastore.v1.datastore.ReadOptions.ConsistencyType {
      type ValueType = _root_.com.google.protobuf.ByteString
      override def isTransaction: _root_.scala.Boolean = true
      override def transaction: _root_.scala.Option[_root_.com.google.protobuf.ByteString] = Some(value)
      override def number: _root_.scala.Int = 2
    }
    @SerialVersionUID(0L)
    final case class NewTransaction(value: com.google.datastore.v1.datastore.TransactionOptions) extends com.google.datastore.v1.datastore.ReadOptions.ConsistencyType {
      type ValueType = com.google.datastore.v1.datastore.TransactionOptions
      override def isNewTransaction: _root_.scala.Boolean = true
      override def newTransaction: _root_.scala.Option[com.google.datastore.v1.datastore.TransactionOptions] = Some(value)
      override def number: _root_.scala.Int = 3
    }
    @SerialVersionUID(0L)
    final case class ReadTime(value: com.google.protobuf.timestamp.Timestamp) extends com.google.datastore.v1.datastore.ReadOptions.ConsistencyType {
      type ValueType = com.google.protobuf.timestamp.Timestamp
      override def isReadTime: _root_.scala.Boolean = true
      override def readTime: _root_.scala.Option[com.google.protobuf.timestamp.Timestamp] = Some(value)
      override def number: _root_.scala.Int = 4
    }
  }
  /**
   * value is the integer written on the wire. For Unrecognized it is the number as it was read.
   */
  sealed abstract class ReadConsistency(val value: _root_.scala.Int) extends _root_.scalapb.GeneratedEnum {
    type EnumType = ReadConsistency
    def isReadConsistencyUnspecified: _root_.scala.Boolean = false
    def isStrong: _root_.scala.Boolean = false
    def isEventual: _root_.scala.Boolean = false
    def companion: _root_.scalapb.GeneratedEnumCompanion[ReadConsistency] = com.google.datastore.v1.datastore.ReadOptions.ReadConsistency
    /**
     * The cast holds because every instance that is not Unrecognized is one of the three objects
     * below, and each of them mixes in Recognized.
     */
    final def asRecognized: _root_.scala.Option[com.google.datastore.v1.datastore.ReadOptions.ReadConsistency.Recognized] = if (isUnrecognized) _root_.scala.None else _root_.scala.Some(this.asInstanceOf[com.google.datastore.v1.datastore.ReadOptions.ReadConsistency.Recognized])
  }
  
  object ReadConsistency extends _root_.scalapb.GeneratedEnumCompanion[ReadConsistency] {
    sealed trait Recognized extends ReadConsistency
    implicit def enumCompanion: _root_.scalapb.GeneratedEnumCompanion[ReadConsistency] = this
    
    @SerialVersionUID(0L)
    case object READ_CONSISTENCY_UNSPECIFIED extends ReadConsistency(0) with ReadConsistency.Recognized {
      /**
       * index is the position in values. For this enum it equals value.
       */
      val index = 0
      val name = "READ_CONSISTENCY_UNSPECIFIED"
      override def isReadConsistencyUnspecified: _root_.scala.Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object STRONG extends ReadConsistency(1) with ReadConsistency.Recognized {
      val index = 1
      val name = "STRONG"
      override def isStrong: _root_.scala.Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object EVENTUAL extends ReadConsistency(2) with ReadConsistency.Recognized {
      val index = 2
      val name = "EVENTUAL"
      override def isEventual: _root_.scala.Boolean = true
    }
    
    /**
     * Keeps an unknown number so that writeTo emits it back as read. It is not in values, and
     * toJavaValue rejects it.
     */
    @SerialVersionUID(0L)
    final case class Unrecognized(unrecognizedValue: _root_.scala.Int) extends ReadConsistency(unrecognizedValue) with _root_.scalapb.UnrecognizedEnum
    
    lazy val values: Seq[com.google.datastore.v1.datastore.ReadOptions.ReadConsistency.Recognized] = Seq(READ_CONSISTENCY_UNSPECIFIED, STRONG, EVENTUAL)
    /**
     * Example: 2 gives EVENTUAL and 7 gives Unrecognized(7). No input throws.
     */
    def fromValue(__value: _root_.scala.Int): ReadConsistency = __value match {
      case 0 => READ_CONSISTENCY_UNSPECIFIED
      case 1 => STRONG
      case 2 => EVENTUAL
      case __other => Unrecognized(__other)
    }
    def javaDescriptor: _root_.com.google.protobuf.Descriptors.EnumDescriptor = com.google.datastore.v1.datastore.ReadOptions.javaDescriptor.getEnumTypes().get(0)
    def scalaDescriptor: _root_.scalapb.descriptors.EnumDescriptor = com.google.datastore.v1.datastore.ReadOptions.scalaDescriptor.enums(0)
    def fromJavaValue(pbJavaSource: com.google.datastore.v1.ReadOptions.ReadConsistency): com.google.datastore.v1.datastore.ReadOptions.ReadConsistency = fromValue(pbJavaSource.getNumber)
    /**
     * The require throws IllegalArgumentException for Unrecognized. toJavaProto avoids this by
     * passing the raw integer instead.
     */
    def toJavaValue(pbScalaSource: com.google.datastore.v1.datastore.ReadOptions.ReadConsistency): com.google.datastore.v1.ReadOptions.ReadConsistency = {
      _root_.scala.Predef.require(!pbScalaSource.isUnrecognized, "Unrecognized enum values can not be converted to Java")
      com.google.datastore.v1.ReadOptions.ReadConsistency.forNumber(pbScalaSource.value)
    }
  }
  /**
   * Lets code holding a lens to a ReadOptions inside a larger message read or set each case. Each
   * setter replaces the whole choice, and each getter falls back to the same defaults as the get
   * methods.
   */
  implicit class ReadOptionsLens[UpperPB](_l: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.ReadOptions]) extends _root_.scalapb.lenses.ObjectLens[UpperPB, com.google.datastore.v1.datastore.ReadOptions](_l) {
    def readConsistency: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.ReadOptions.ReadConsistency] = field(_.getReadConsistency)((c_, f_) => c_.copy(consistencyType = com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.ReadConsistency(f_)))
    def transaction: _root_.scalapb.lenses.Lens[UpperPB, _root_.com.google.protobuf.ByteString] = field(_.getTransaction)((c_, f_) => c_.copy(consistencyType = com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.Transaction(f_)))
    def newTransaction: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.TransactionOptions] = field(_.getNewTransaction)((c_, f_) => c_.copy(consistencyType = com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.NewTransaction(f_)))
    def readTime: _root_.scalapb.lenses.Lens[UpperPB, com.google.protobuf.timestamp.Timestamp] = field(_.getReadTime)((c_, f_) => c_.copy(consistencyType = com.google.datastore.v1.datastore.ReadOptions.ConsistencyType.ReadTime(f_)))
    def consistencyType: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.ReadOptions.ConsistencyType] = field(_.consistencyType)((c_, f_) => c_.copy(consistencyType = f_))
  }
  /**
   * These match the wire tags through tag = (number << 3) | wireType. For example, field 1 with
   * wire type 0 gives the tag 8 that parseFrom matches.
   */
  final val READ_CONSISTENCY_FIELD_NUMBER = 1
  final val TRANSACTION_FIELD_NUMBER = 2
  final val NEW_TRANSACTION_FIELD_NUMBER = 3
  final val READ_TIME_FIELD_NUMBER = 4
  /**
   * Builds an instance from its one field, with unknown fields left empty.
   */
  def of(
    consistencyType: com.google.datastore.v1.datastore.ReadOptions.ConsistencyType
  ): _root_.com.google.datastore.v1.datastore.ReadOptions = _root_.com.google.datastore.v1.datastore.ReadOptions(
    consistencyType
  )
  // @@protoc_insertion_point(GeneratedMessageCompanion[google.datastore.v1.ReadOptions])
}
