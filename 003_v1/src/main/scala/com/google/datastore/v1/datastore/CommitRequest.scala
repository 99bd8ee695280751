/*
 * Holds a Datastore commit request as an immutable value: project and database IDs, a commit mode,
 * an either-or transaction choice and a list of mutations. It converts that value to and from the
 * protobuf wire format, the Java protobuf class and the descriptor-based PMessage form. Encoding
 * runs through serializedSize, which caches the result of __computeSerializedSize, and writeTo,
 * which emits fields in ascending field-number order and then any unknown fields; decoding runs
 * through parseFrom on the companion. The transaction choice is a sealed TransactionSelector, so
 * at most one of fields 1 and 10 is set, and each with-method returns a changed copy.
 */
package com.google.datastore.v1.datastore

import _root_.scalapb.internal.compat.JavaConverters._

/** The request for
  * [google.datastore.v1.Datastore.Commit][google.datastore.v1.Datastore.Commit].
  *
  * @param projectId
  *   The ID of the project against which to make the request.
  * @param databaseId
  *   The ID of the database against which to make the request.
  * @param mode
  *   The type of commit to perform.
  * @param transactionSelector
  *   The identity of a transaction to commit in.
  * @param mutations
  *   The mutations to perform.
  */
@SerialVersionUID(0L)
final case class CommitRequest(
    projectId: _root_.scala.Predef.String = "",
    databaseId: _root_.scala.Predef.String = "",
    mode: com.google.datastore.v1.datastore.CommitRequest.Mode = com.google.datastore.v1.datastore.CommitRequest.Mode.MODE_UNSPECIFIED,
    transactionSelector: com.google.datastore.v1.datastore.CommitRequest.TransactionSelector = com.google.datastore.v1.datastore.CommitRequest.TransactionSelector.Empty,
    mutations: _root_.scala.Seq[com.google.datastore.v1.datastore.Mutation] = _root_.scala.Seq.empty,
    unknownFields: _root_.scalapb.UnknownFieldSet = _root_.scalapb.UnknownFieldSet.empty
    ) extends scalapb.GeneratedMessage with scalapb.lenses.Updatable[CommitRequest] {
    /**
     * Cache for serializedSize, holding the size plus one so that zero can mean not yet computed;
     * being transient, it is reset to zero in a Java-deserialized copy, which then recomputes.
     */
    @transient
    private[this] var __serializedSizeMemoized: _root_.scala.Int = 0
    /**
     * Sums the encoded length of each field that writeTo emits, skipping the same default values
     * that writeTo skips, so the two methods must change together or the length prefixes written
     * for this message will not match its bytes.
     */
    private[this] def __computeSerializedSize(): _root_.scala.Int = {
      var __size = 0
      
      {
        val __value = projectId
        // Proto3 omits an empty string, so it adds nothing; computeStringSize counts the tag, the
        // length prefix and the UTF-8 bytes.
        if (!__value.isEmpty) {
          __size += _root_.com.google.protobuf.CodedOutputStream.computeStringSize(8, __value)
        }
      };
      
      {
        val __value = databaseId
        if (!__value.isEmpty) {
          __size += _root_.com.google.protobuf.CodedOutputStream.computeStringSize(9, __value)
        }
      };
      
      {
        // The enum is sized by its integer value, so an Unrecognized mode still counts; value 0,
        // MODE_UNSPECIFIED, is the default and is left out.
        val __value = mode.value
        if (__value != 0) {
          __size += _root_.com.google.protobuf.CodedOutputStream.computeEnumSize(5, __value)
        }
      };
      // Only one of this block and the next can add bytes, since the selector holds at most one of
      // transaction and singleUseTransaction.
      if (transactionSelector.transaction.isDefined) {
        val __value = transactionSelector.transaction.get
        __size += _root_.com.google.protobuf.CodedOutputStream.computeBytesSize(1, __value)
      };
      if (transactionSelector.singleUseTransaction.isDefined) {
        val __value = transactionSelector.singleUseTransaction.get
        // The leading 1 is the tag byte: field 10 with wire type 2 encodes as tag 82, below 128
        // and so a single varint byte; then come the length varint and the nested bytes, e.g. a
        // 5-byte TransactionOptions costs 1 + 1 + 5 = 7 bytes.
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      // Each mutation is a separate length-delimited entry with its own one-byte tag 50 (field 6,
      // wire type 2); an empty list adds nothing.
      mutations.foreach { __item =>
        val __value = __item
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      }
      // Unknown fields kept from parsing are counted because writeTo writes them back.
      __size += unknownFields.serializedSize
      __size
    }
    /**
     * Computes once and then returns the cached value; because the stored number is the size plus
     * one, a message whose true size is 0 is stored as 1 and is not recomputed on each call.
     */
    override def serializedSize: _root_.scala.Int = {
      var __size = __serializedSizeMemoized
      if (__size == 0) {
        // The +1 here and the -1 below keep the zero sentinel apart from a real size of zero.
        __size = __computeSerializedSize() + 1
        __serializedSizeMemoized = __size
      }
      __size - 1
      
    }
    /**
     * Writes fields in ascending field-number order (1, 5, 6, 8, 9, 10), not declaration order,
     * then the unknown fields; the length prefixes come from each nested message's serializedSize,
     * which must agree with what its writeTo emits.
     */
    def writeTo(`_output__`: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      {
        val __v = transactionSelector.transaction
        if (__v.isDefined) {
          _output__.writeBytes(1, __v.get)
        }
      };
      {
        val __v = mode.value
        if (__v != 0) {
          _output__.writeEnum(5, __v)
        }
      };
      mutations.foreach { __v =>
        val __m = __v
        // Tag for field 6 with wire type 2 (length-delimited), followed by the mutation's byte
        // length and its bytes.
        _output__.writeTag(6, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      {
        val __v = projectId
        if (!__v.isEmpty) {
          _output__.writeString(8, __v)
        }
      };
      {
        val __v = databaseId
        if (!__v.isEmpty) {
          _output__.writeString(9, __v)
        }
      };
      {
        val __v = transactionSelector.singleUseTransaction
        if (__v.isDefined) {
          // Written only when the selector is SingleUseTransaction; the Transaction case went out
          // as field 1 at the top.
          _output__.writeTag(10, 2)
          _output__.writeUInt32NoTag(__v.get.serializedSize)
          __v.get.writeTo(_output__)
        }
      };
      unknownFields.writeTo(_output__)
    }
    /**
     * Each with-method returns a modified copy and leaves the original request unchanged.
     */
    def withProjectId(__v: _root_.scala.Predef.String): CommitRequest = copy(projectId = __v)
    def withDatabaseId(__v: _root_.scala.Predef.String): CommitRequest = copy(databaseId = __v)
    def withMode(__v: com.google.datastore.v1.datastore.CommitRequest.Mode): CommitRequest = copy(mode = __v)
    /**
     * Returns the empty ByteString whenever the selector is not Transaction, so this getter alone
     * cannot tell an unset transaction from an empty one; transactionSelector can.
     */
    def getTransaction: _root_.com.google.protobuf.ByteString = transactionSelector.transaction.getOrElse(_root_.com.google.protobuf.ByteString.EMPTY)
    /**
     * Replaces the whole selector, so a SingleUseTransaction set earlier is dropped.
     */
    def withTransaction(__v: _root_.com.google.protobuf.ByteString): CommitRequest = copy(transactionSelector = com.google.datastore.v1.datastore.CommitRequest.TransactionSelector.Transaction(__v))
    def getSingleUseTransaction: com.google.datastore.v1.datastore.TransactionOptions = transactionSelector.singleUseTransaction.getOrElse(com.google.datastore.v1.datastore.TransactionOptions.defaultInstance)
    /**
     * Likewise replaces any Transaction set earlier, keeping the two choices mutually exclusive.
     */
    def withSingleUseTransaction(__v: com.google.datastore.v1.datastore.TransactionOptions): CommitRequest = copy(transactionSelector = com.google.datastore.v1.datastore.CommitRequest.TransactionSelector.SingleUseTransaction(__v))
    def clearMutations = copy(mutations = _root_.scala.Seq.empty)
    /**
     * Appends after the existing mutations; duplicates are kept.
     */
    def addMutations(__vs: com.google.datastore.v1.datastore.Mutation*): CommitRequest = addAllMutations(__vs)
    def addAllMutations(__vs: Iterable[com.google.datastore.v1.datastore.Mutation]): CommitRequest = copy(mutations = mutations ++ __vs)
    /**
     * Replaces the list, unlike addMutations, which appends.
     */
    def withMutations(__v: _root_.scala.Seq[com.google.datastore.v1.datastore.Mutation]): CommitRequest = copy(mutations = __v)
    def clearTransactionSelector: CommitRequest = copy(transactionSelector = com.google.datastore.v1.datastore.CommitRequest.TransactionSelector.Empty)
    def withTransactionSelector(__v: com.google.datastore.v1.datastore.CommitRequest.TransactionSelector): CommitRequest = copy(transactionSelector = __v)
    def withUnknownFields(__v: _root_.scalapb.UnknownFieldSet) = copy(unknownFields = __v)
    /**
     * Drops fields read from the wire that this message does not know, so writeTo no longer
     * re-emits them.
     */
    def discardUnknownFields = copy(unknownFields = _root_.scalapb.UnknownFieldSet.empty)
    /**
     * Returns null for a field at its default (empty string, mode 0, or a oneof member not
     * chosen), while mutations is returned even when empty; a number that is not one of this
     * message's fields throws a MatchError.
     */
    def getFieldByNumber(__fieldNumber: _root_.scala.Int): _root_.scala.Any = {
      (__fieldNumber: @_root_.scala.unchecked) match {
        case 8 => {
          val __t = projectId
          if (__t != "") __t else null
        }
        case 9 => {
          val __t = databaseId
          if (__t != "") __t else null
        }
        case 6 => mutations
        case 5 => {
          val __t = mode.javaValueDescriptor
          if (__t.getNumber() != 0) __t else null
        }
        case 1 => transactionSelector.transaction.orNull
        case 10 => transactionSelector.singleUseTransaction.orNull
      }
    }
    /**
     * Unlike getFieldByNumber, defaults come back as values such as PString("") or the mode's
     * descriptor; only an unchosen oneof member yields PEmpty.
     */
    def getField(__field: _root_.scalapb.descriptors.FieldDescriptor): _root_.scalapb.descriptors.PValue = {
      // Rejects a descriptor from another message type, whose field numbers would mean different
      // fields.
      _root_.scala.Predef.require(__field.containingMessage eq companion.scalaDescriptor)
      (__field.number: @_root_.scala.unchecked) match {
        case 8 => _root_.scalapb.descriptors.PString(projectId)
        case 9 => _root_.scalapb.descriptors.PString(databaseId)
        // Each mutation is converted to its own PMessage, so the whole mutation tree is rebuilt in
        // descriptor form.
        case 6 => _root_.scalapb.descriptors.PRepeated(mutations.iterator.map(_.toPMessage).toVector)
        case 5 => _root_.scalapb.descriptors.PEnum(mode.scalaValueDescriptor)
        case 1 => transactionSelector.transaction.map(_root_.scalapb.descriptors.PByteString).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 10 => transactionSelector.singleUseTransaction.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
      }
    }
    /**
     * Renders the message in protobuf text format with Unicode characters left unescaped.
     */
    def toProtoString: _root_.scala.Predef.String = _root_.scalapb.TextFormat.printToUnicodeString(this)
    def companion: com.google.datastore.v1.datastore.CommitRequest.type = com.google.datastore.v1.datastore.CommitRequest
    // @@protoc_insertion_point(GeneratedMessage[google.datastore.v1.CommitRequest])
}

object CommitRequest extends scalapb.GeneratedMessageCompanion[com.google.datastore.v1.datastore.CommitRequest] with scalapb.JavaProtoSupport[com.google.datastore.v1.datastore.CommitRequest, com.google.datastore.v1.CommitRequest] {
  /**
   * Implicit so that APIs needing a GeneratedMessageCompanion for CommitRequest find this object.
   */
  implicit def messageCompanion: scalapb.GeneratedMessageCompanion[com.google.datastore.v1.datastore.CommitRequest] with scalapb.JavaProtoSupport[com.google.datastore.v1.datastore.CommitRequest, com.google.datastore.v1.CommitRequest] = this
  def toJavaProto(scalaPbSource: com.google.datastore.v1.datastore.CommitRequest): com.google.datastore.v1.CommitRequest = {
    val javaPbOut = com.google.datastore.v1.CommitRequest.newBuilder
    javaPbOut.setProjectId(scalaPbSource.projectId)
    javaPbOut.setDatabaseId(scalaPbSource.databaseId)
    // setModeValue takes the raw integer, so an Unrecognized mode passes to the Java message
    // without the check that Mode.toJavaValue applies.
    javaPbOut.setModeValue(scalaPbSource.mode.value)
    // At most one of this setter and the next runs, matching the oneof; for Empty neither runs and
    // the Java selector stays unset.
    scalaPbSource.transactionSelector.transaction.foreach(javaPbOut.setTransaction)
    scalaPbSource.transactionSelector.singleUseTransaction.map(com.google.datastore.v1.datastore.TransactionOptions.toJavaProto).foreach(javaPbOut.setSingleUseTransaction)
    // Mutations are converted one by one and added in their original order.
    javaPbOut.addAllMutations(_root_.scalapb.internal.compat.toIterable(scalaPbSource.mutations.iterator.map(com.google.datastore.v1.datastore.Mutation.toJavaProto)).asJava)
    javaPbOut.build
  }
  /**
   * Builds the Scala message from a Java one; the unknownFields argument is not passed, so the
   * result has an empty UnknownFieldSet.
   */
  def fromJavaProto(javaPbSource: com.google.datastore.v1.CommitRequest): com.google.datastore.v1.datastore.CommitRequest = com.google.datastore.v1.datastore.CommitRequest(
    projectId = javaPbSource.getProjectId,
    databaseId = javaPbSource.getDatabaseId,
    mode = com.google.datastore.v1.datastore.CommitRequest.Mode.fromValue(javaPbSource.getModeValue),
    mutations = javaPbSource.getMutationsList.asScala.iterator.map(com.google.datastore.v1.datastore.Mutation.fromJavaProto).toSeq,
    transactionSelector = javaPbSource.getTransactionSelectorCase.getNumber match {
      // The Java selector case number is 1 for transaction, 10 for single-use and 0 when neither
      // is set; any number other than 1 and 10 maps to Empty.
      case 1 => com.google.datastore.v1.datastore.CommitRequest.TransactionSelector.Transaction(javaPbSource.getTransaction)
      case 10 => com.google.datastore.v1.datastore.CommitRequest.TransactionSelector.SingleUseTransaction(com.google.datastore.v1.datastore.TransactionOptions.fromJavaProto(javaPbSource.getSingleUseTransaction))
      case _ => com.google.datastore.v1.datastore.CommitRequest.TransactionSelector.Empty
    }
  )
  /**
   * Reads tags until readTag returns 0 at end of input; a tag is the field number times 8 plus the
   * wire type, e.g. field 8 as a string is 8*8+2 = 66 and field 5 as a varint is 5*8+0 = 40. A
   * repeated scalar on the wire overwrites the earlier value, mutations accumulate and field 10
   * merges.
   */
  def parseFrom(`_input__`: _root_.com.google.protobuf.CodedInputStream): com.google.datastore.v1.datastore.CommitRequest = {
    var __projectId: _root_.scala.Predef.String = ""
    var __databaseId: _root_.scala.Predef.String = ""
    var __mode: com.google.datastore.v1.datastore.CommitRequest.Mode = com.google.datastore.v1.datastore.CommitRequest.Mode.MODE_UNSPECIFIED
    // Collects mutations in wire order.
    val __mutations: _root_.scala.collection.immutable.VectorBuilder[com.google.datastore.v1.datastore.Mutation] = new _root_.scala.collection.immutable.VectorBuilder[com.google.datastore.v1.datastore.Mutation]
    var __transactionSelector: com.google.datastore.v1.datastore.CommitRequest.TransactionSelector = com.google.datastore.v1.datastore.CommitRequest.TransactionSelector.Empty
    // Stays null until the first unrecognized tag, so a message with no unknown fields allocates
    // no builder.
    var `_unknownFields__`: _root_.scalapb.UnknownFieldSet.Builder = null
    var _done__ = false
    while (!_done__) {
      val _tag__ = _input__.readTag()
      _tag__ match {
        case 0 => _done__ = true
        case 66 =>
          // readStringRequireUtf8 throws on invalid UTF-8 instead of substituting characters.
          __projectId = _input__.readStringRequireUtf8()
        case 74 =>
          __databaseId = _input__.readStringRequireUtf8()
        case 40 =>
          // Any integer is accepted; values other than 0, 1 and 2 become Mode.Unrecognized.
          __mode = com.google.datastore.v1.datastore.CommitRequest.Mode.fromValue(_input__.readEnum())
        case 10 =>
          // A later field 10 replaces this, and a later field 1 replaces a single-use choice, so
          // the last oneof member on the wire wins.
          __transactionSelector = com.google.datastore.v1.datastore.CommitRequest.TransactionSelector.Transaction(_input__.readBytes())
        case 82 =>
          // If a SingleUseTransaction is already held, the new bytes are merged into it by passing
          // the existing value to readMessage; otherwise a fresh TransactionOptions is read, and a
          // Transaction held before is discarded.
          __transactionSelector = com.google.datastore.v1.datastore.CommitRequest.TransactionSelector.SingleUseTransaction(__transactionSelector.singleUseTransaction.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.datastore.TransactionOptions](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 50 =>
          __mutations += _root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.datastore.Mutation](_input__)
        // Any other tag, including a known field number sent with another wire type (e.g. tag 41
        // for field 5), goes to the unknown-field set so writeTo can re-emit it.
        case tag =>
          if (_unknownFields__ == null) {
            _unknownFields__ = new _root_.scalapb.UnknownFieldSet.Builder()
          }
          _unknownFields__.parseField(tag, _input__)
      }
    }
    com.google.datastore.v1.datastore.CommitRequest(
        projectId = __projectId,
        databaseId = __databaseId,
        mode = __mode,
        mutations = __mutations.result(),
        transactionSelector = __transactionSelector,
        unknownFields = if (_unknownFields__ == null) _root_.scalapb.UnknownFieldSet.empty else _unknownFields__.result()
    )
  }
  /**
   * Builds a message from a PMessage; absent fields fall back to the same defaults as the
   * constructor.
   */
  implicit def messageReads: _root_.scalapb.descriptors.Reads[com.google.datastore.v1.datastore.CommitRequest] = _root_.scalapb.descriptors.Reads{
    case _root_.scalapb.descriptors.PMessage(__fieldsMap) =>
      // Every key must belong to this message type; a map built for another message fails with an
      // IllegalArgumentException.
      _root_.scala.Predef.require(__fieldsMap.keys.forall(_.containingMessage eq scalaDescriptor), "FieldDescriptor does not match message type.")
      // For the oneof, field 1 is tried first and field 10 only when field 1 is absent or PEmpty,
      // so a map holding both yields Transaction.
      com.google.datastore.v1.datastore.CommitRequest(
        projectId = __fieldsMap.get(scalaDescriptor.findFieldByNumber(8).get).map(_.as[_root_.scala.Predef.String]).getOrElse(""),
        databaseId = __fieldsMap.get(scalaDescriptor.findFieldByNumber(9).get).map(_.as[_root_.scala.Predef.String]).getOrElse(""),
        mode = com.google.datastore.v1.datastore.CommitRequest.Mode.fromValue(__fieldsMap.get(scalaDescriptor.findFieldByNumber(5).get).map(_.as[_root_.scalapb.descriptors.EnumValueDescriptor]).getOrElse(com.google.datastore.v1.datastore.CommitRequest.Mode.MODE_UNSPECIFIED.scalaValueDescriptor).number),
        mutations = __fieldsMap.get(scalaDescriptor.findFieldByNumber(6).get).map(_.as[_root_.scala.Seq[com.google.datastore.v1.datastore.Mutation]]).getOrElse(_root_.scala.Seq.empty),
        transactionSelector = __fieldsMap.get(scalaDescriptor.findFieldByNumber(1).get).flatMap(_.as[_root_.scala.Option[_root_.com.google.protobuf.ByteString]]).map(com.google.datastore.v1.datastore.CommitRequest.TransactionSelector.Transaction)
    .orElse[com.google.datastore.v1.datastore.CommitRequest.TransactionSelector](__fieldsMap.get(scalaDescriptor.findFieldByNumber(10).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.datastore.TransactionOptions]]).map(com.google.datastore.v1.datastore.CommitRequest.TransactionSelector.SingleUseTransaction))
    .getOrElse(com.google.datastore.v1.datastore.CommitRequest.TransactionSelector.Empty)
      )
    // Any PValue other than a PMessage is rejected.
    case _ => throw new RuntimeException("Expected PMessage")
  }
  /**
   * Index 10 is this message's position among the top-level messages of DatastoreProto; the Scala
   * descriptor below uses the same index.
   */
  def javaDescriptor: _root_.com.google.protobuf.Descriptors.Descriptor = DatastoreProto.javaDescriptor.getMessageTypes().get(10)
  def scalaDescriptor: _root_.scalapb.descriptors.Descriptor = DatastoreProto.scalaDescriptor.messages(10)
  /**
   * Returns the companion for the two message-typed fields, 6 (Mutation) and 10
   * (TransactionOptions); any other number throws a MatchError, so null is never returned.
   */
  def messageCompanionForFieldNumber(__number: _root_.scala.Int): _root_.scalapb.GeneratedMessageCompanion[_] = {
    var __out: _root_.scalapb.GeneratedMessageCompanion[_] = null
    (__number: @_root_.scala.unchecked) match {
      case 6 => __out = com.google.datastore.v1.datastore.Mutation
      case 10 => __out = com.google.datastore.v1.datastore.TransactionOptions
    }
    __out
  }
  /**
   * Empty: the nested types here are the Mode enum and the TransactionSelector oneof, neither of
   * which is a message.
   */
  lazy val nestedMessagesCompanions: Seq[_root_.scalapb.GeneratedMessageCompanion[_ <: _root_.scalapb.GeneratedMessage]] = Seq.empty
  /**
   * Only field 5 is an enum; any other number throws a MatchError.
   */
  def enumCompanionForFieldNumber(__fieldNumber: _root_.scala.Int): _root_.scalapb.GeneratedEnumCompanion[_] = {
    var __out: _root_.scalapb.GeneratedEnumCompanion[_] = null
    (__fieldNumber: @_root_.scala.unchecked) match {
      case 5 => __out = com.google.datastore.v1.datastore.CommitRequest.Mode
    }
    __out
  }
  /**
   * Lazily built instance with every field at its default; writeTo skips all of them, so it
   * encodes to zero bytes.
   */
  lazy val defaultInstance = com.google.datastore.v1.datastore.CommitRequest(
    projectId = "",
    databaseId = "",
    mode = com.google.datastore.v1.datastore.CommitRequest.Mode.MODE_UNSPECIFIED,
    mutations = _root_.scala.Seq.empty,
    transactionSelector = com.google.datastore.v1.datastore.CommitRequest.TransactionSelector.Empty
  )
  /** The modes available for commits.
    */
  sealed abstract class Mode(val value: _root_.scala.Int) extends _root_.scalapb.GeneratedEnum {
    type EnumType = Mode
    def isModeUnspecified: _root_.scala.Boolean = false
    def isTransactional: _root_.scala.Boolean = false
    def isNonTransactional: _root_.scala.Boolean = false
    /**
     * Returns None for Unrecognized and casts otherwise; the cast holds because the three named
     * cases are the only ones mixing in Recognized.
     */
    final def asRecognized: _root_.scala.Option[com.google.datastore.v1.datastore.CommitRequest.Mode.Recognized] = if (isUnrecognized) _root_.scala.None else _root_.scala.Some(this.asInstanceOf[com.google.datastore.v1.datastore.CommitRequest.Mode.Recognized])
    def companion: _root_.scalapb.GeneratedEnumCompanion[Mode] = com.google.datastore.v1.datastore.CommitRequest.Mode
  }
  
  object Mode extends _root_.scalapb.GeneratedEnumCompanion[Mode] {
    /**
     * Marks the named cases, so values and asRecognized can exclude Unrecognized at the type
     * level.
     */
    sealed trait Recognized extends Mode
    implicit def enumCompanion: _root_.scalapb.GeneratedEnumCompanion[Mode] = this
    
    /** Unspecified.
      */
    @SerialVersionUID(0L)
    case object MODE_UNSPECIFIED extends Mode(0) with Mode.Recognized {
      val index = 0
      val name = "MODE_UNSPECIFIED"
      override def isModeUnspecified: _root_.scala.Boolean = true
    }
    
    /** Transactional: The mutations are either all applied, or none are applied.
      */
    @SerialVersionUID(0L)
    case object TRANSACTIONAL extends Mode(1) with Mode.Recognized {
      val index = 1
      val name = "TRANSACTIONAL"
      override def isTransactional: _root_.scala.Boolean = true
    }
    
    /** Non-transactional: The mutations may not apply as all or none.
      */
    @SerialVersionUID(0L)
    case object NON_TRANSACTIONAL extends Mode(2) with Mode.Recognized {
      val index = 2
      val name = "NON_TRANSACTIONAL"
      override def isNonTransactional: _root_.scala.Boolean = true
    }
    
    /**
     * Keeps a wire value outside 0 to 2, so re-encoding writes the same integer back.
     */
    @SerialVersionUID(0L)
    final case class Unrecognized(unrecognizedValue: _root_.scala.Int) extends Mode(unrecognizedValue) with _root_.scalapb.UnrecognizedEnum
    
    /**
     * Lists only the recognized cases, in value order.
     */
    lazy val values: scala.collection.immutable.Seq[Mode.Recognized] = scala.collection.immutable.Seq(MODE_UNSPECIFIED, TRANSACTIONAL, NON_TRANSACTIONAL)
    /**
     * Covers every Int: 0, 1 and 2 map to named cases and anything else, negatives included,
     * becomes Unrecognized, e.g. fromValue(7) gives Unrecognized(7) with value 7.
     */
    def fromValue(__value: _root_.scala.Int): Mode = __value match {
      case 0 => MODE_UNSPECIFIED
      case 1 => TRANSACTIONAL
      case 2 => NON_TRANSACTIONAL
      case __other => Unrecognized(__other)
    }
    /**
     * Mode is the first enum declared inside CommitRequest, hence index 0.
     */
    def javaDescriptor: _root_.com.google.protobuf.Descriptors.EnumDescriptor = com.google.datastore.v1.datastore.CommitRequest.javaDescriptor.getEnumTypes().get(0)
    def scalaDescriptor: _root_.scalapb.descriptors.EnumDescriptor = com.google.datastore.v1.datastore.CommitRequest.scalaDescriptor.enums(0)
    def fromJavaValue(pbJavaSource: com.google.datastore.v1.CommitRequest.Mode): com.google.datastore.v1.datastore.CommitRequest.Mode = fromValue(pbJavaSource.getNumber)
    /**
     * A Java enum has no case for an unknown number, so an Unrecognized mode fails the require
     * with an IllegalArgumentException; CommitRequest.toJavaProto passes the raw value instead.
     */
    def toJavaValue(pbScalaSource: com.google.datastore.v1.datastore.CommitRequest.Mode): com.google.datastore.v1.CommitRequest.Mode = {
      _root_.scala.Predef.require(!pbScalaSource.isUnrecognized, "Unrecognized enum values can not be converted to Java")
      com.google.datastore.v1.CommitRequest.Mode.forNumber(pbScalaSource.value)
    }
  }
  /**
   * Oneof over fields 1 and 10; the Option accessors return None by default and each case
   * overrides only its own, so callers can test or extract without matching.
   */
  sealed trait TransactionSelector extends _root_.scalapb.GeneratedOneof {
    def isEmpty: _root_.scala.Boolean = false
    def isDefined: _root_.scala.Boolean = true
    def isTransaction: _root_.scala.Boolean = false
    def isSingleUseTransaction: _root_.scala.Boolean = false
    def transaction: _root_.scala.Option[_root_.com.google.protobuf.ByteString] = _root_.scala.None
    def singleUseTransaction: _root_.scala.Option[com.google.datastore.v1.datastore.TransactionOptions] = _root_.scala.None
  }
  object TransactionSelector {
    /**
     * No transaction chosen: number is 0 and value throws NoSuchElementException, so check
     * isDefined before reading value.
     */
    @SerialVersionUID(0L)
    case object Empty extends com.google.datastore.v1.datastore.CommitRequest.TransactionSelector {
      type ValueType = _root_.scala.Nothing
      override def isEmpty: _root_.scala.Boolean = true
      override def isDefined: _root_.scala.Boolean = false
      override def number: _root_.scala.Int = 0
      override def value: _root_.scala.Nothing = throw new java.util.NoSuchElementException("Empty.value")
    }
  
    /**
     * Chooses a transaction by its ID bytes; number 1 is its field number.
     */
    @SerialVersionUID(0L)
    final case class Transaction(value: _root_.com.google.protobuf.ByteString) extends com.google.datastore.v1.datastore.CommitRequest.TransactionSelector {
      type ValueType = _root_.com.google.protobuf.ByteString
      override def isTransaction: _root_.scala.Boolean = true
      override def transaction: _root_.scala.Option[_root_.com.google.protobuf.ByteString] = Some(value)
      override def number: _root_.scala.Int = 1
    }
    /**
     * Carries options for a transaction used by this commit alone; number 10 is its field number.
     */
    @SerialVersionUID(0L)
    final case class SingleUseTransaction(value: com.google.datastore.v1.datastore.TransactionOptions) extends com.google.datastore.v1.datastore.CommitRequest.TransactionSelector {
      type ValueType = com.google.datastore.v1.datastore.TransactionOptions
      override def isSingleUseTransaction: _root_.scala.Boolean = true
      override def singleUseTransaction: _root_.scala.Option[com.google.datastore.v1.datastore.TransactionOptions] = Some(value)
      override def number: _root_.scala.Int = 10
    }
  }
  /**
   * Lens extension for updating a CommitRequest nested inside a larger message UpperPB.
   */
  implicit class CommitRequestLens[UpperPB](_l: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.CommitRequest]) extends _root_.scalapb.lenses.ObjectLens[UpperPB, com.google.datastore.v1.datastore.CommitRequest](_l) {
    def projectId: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.projectId)((c_, f_) => c_.copy(projectId = f_))
    def databaseId: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.databaseId)((c_, f_) => c_.copy(databaseId = f_))
    def mode: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.CommitRequest.Mode] = field(_.mode)((c_, f_) => c_.copy(mode = f_))
    /**
     * Reading yields the empty ByteString when no Transaction is chosen; setting always switches
     * the selector to Transaction, dropping any single-use options.
     */
    def transaction: _root_.scalapb.lenses.Lens[UpperPB, _root_.com.google.protobuf.ByteString] = field(_.getTransaction)((c_, f_) => c_.copy(transactionSelector = com.google.datastore.v1.datastore.CommitRequest.TransactionSelector.Transaction(f_)))
    /**
     * Reading yields TransactionOptions.defaultInstance when no single-use choice is held; setting
     * drops any Transaction.
     */
    def singleUseTransaction: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.TransactionOptions] = field(_.getSingleUseTransaction)((c_, f_) => c_.copy(transactionSelector = com.google.datastore.v1.datastore.CommitRequest.TransactionSelector.SingleUseTransaction(f_)))
    def mutations: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Seq[com.google.datastore.v1.datastore.Mutation]] = field(_.mutations)((c_, f_) => c_.copy(mutations = f_))
    def transactionSelector: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.CommitRequest.TransactionSelector] = field(_.transactionSelector)((c_, f_) => c_.copy(transactionSelector = f_))
  }
  /**
   * Field numbers as used in the wire tags, writeTo and getField above.
   */
  final val PROJECT_ID_FIELD_NUMBER = 8
  final val DATABASE_ID_FIELD_NUMBER = 9
  final val MODE_FIELD_NUMBER = 5
  final val TRANSACTION_FIELD_NUMBER = 1
  final val SINGLE_USE_TRANSACTION_FIELD_NUMBER = 10
  final val MUTATIONS_FIELD_NUMBER = 6
  /**
   * Positional factory taking every field except unknownFields, which is left empty.
   */
  def of(
    projectId: _root_.scala.Predef.String,
    databaseId: _root_.scala.Predef.String,
    mode: com.google.datastore.v1.datastore.CommitRequest.Mode,
    transactionSelector: com.google.datastore.v1.datastore.CommitRequest.TransactionSelector,
    mutations: _root_.scala.Seq[com.google.datastore.v1.datastore.Mutation]
  ): _root_.com.google.datastore.v1.datastore.CommitRequest = _root_.com.google.datastore.v1.datastore.CommitRequest(
    projectId,
    databaseId,
    mode,
    transactionSelector,
    mutations
  )
  // @@protoc_insertion_point(GeneratedMessageCompanion[google.datastore.v1.CommitRequest])
}
