/*
 * Models a Datastore aggregation-query request as an immutable value and converts it between the
 * protobuf wire format, the Java protobuf class and ScalaPB's descriptor-based PValue form. The
 * case class holds the fields, computes and caches its encoded size and writes itself out. Its
 * companion object parses bytes, converts from the other representations, and supplies
 * descriptors, lenses and field-number constants. The query to run is the QueryType oneof, which
 * holds an AggregationQuery, a GqlQuery or nothing, so setting one of them replaces the other.
 * writeTo prefixes each nested message with that message's serializedSize, so sizes and bytes must
 * stay consistent.
 */
package com.google.datastore.v1.datastore

/**
 * Immutable request value. Absent message fields are None, and empty strings are treated as unset.
 * unknownFields keeps tags the parser did not recognise, so they can be written back out
 * unchanged.
 */
@SerialVersionUID(0L)
final case class RunAggregationQueryRequest(
    projectId: _root_.scala.Predef.String = "",
    databaseId: _root_.scala.Predef.String = "",
    partitionId: _root_.scala.Option[com.google.datastore.v1.entity.PartitionId] = _root_.scala.None,
    readOptions: _root_.scala.Option[com.google.datastore.v1.datastore.ReadOptions] = _root_.scala.None,
    queryType: com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType = com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType.Empty,
    explainOptions: _root_.scala.Option[com.google.datastore.v1.query_profile.ExplainOptions] = _root_.scala.None,
    unknownFields: _root_.scalapb.UnknownFieldSet = _root_.scalapb.UnknownFieldSet.empty
    ) extends scalapb.GeneratedMessage with scalapb.lenses.Updatable[RunAggregationQueryRequest] {
    /**
     * Transient, so a Java-deserialized copy starts again at 0 and recomputes its size on first
     * use. The value stored is the real size plus one, which keeps 0 free to mean "not yet
     * computed".
     */
    @transient
    private[this] var __serializedSizeMemoized: _root_.scala.Int = 0
    /**
     * Sums the encoded length of every field that writeTo would emit. The order of the terms
     * differs from writeTo, but addition does not depend on order.
     */
    private[this] def __computeSerializedSize(): _root_.scala.Int = {
      var __size = 0
      
      {
        val __value = projectId
        if (!__value.isEmpty) {
          // computeStringSize counts the tag, the length varint and the UTF-8 bytes. An empty
          // string adds nothing, matching writeTo, which skips it.
          __size += _root_.com.google.protobuf.CodedOutputStream.computeStringSize(8, __value)
        }
      };
      
      {
        val __value = databaseId
        if (!__value.isEmpty) {
          __size += _root_.com.google.protobuf.CodedOutputStream.computeStringSize(9, __value)
        }
      };
      if (partitionId.isDefined) {
        val __value = partitionId.get
        // The leading 1 is the one-byte tag, because field numbers up to 15 fit in a single tag
        // byte. For example, a nested message of 5 bytes adds 1 + 1 + 5 = 7.
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      if (readOptions.isDefined) {
        val __value = readOptions.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      // At most one of the oneof's two branches is defined, so only one of these two blocks can
      // add to the size.
      if (queryType.aggregationQuery.isDefined) {
        val __value = queryType.aggregationQuery.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      if (queryType.gqlQuery.isDefined) {
        val __value = queryType.gqlQuery.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      if (explainOptions.isDefined) {
        val __value = explainOptions.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      // Unknown fields are written back out, so their bytes count toward the total as well.
      __size += unknownFields.serializedSize
      __size
    }
    /**
     * Lazily caches the size using the offset-by-one encoding. For a message whose computed size
     * is 0, the cache holds 1 and the method returns 0, and later calls skip recomputation.
     * Without the offset, an empty message would be recomputed on every call.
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
     * Emits fields in ascending field-number order (1, 2, 3, 7, 8, 9, 11), then the unknown
     * fields. Each nested message gets wire type 2, followed by its length and its bytes.
     */
    def writeTo(`_output__`: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      readOptions.foreach { __v =>
        val __m = __v
        // Tag 1 with wire type 2 (length-delimited). The length written next must equal the bytes
        // that __m.writeTo produces.
        _output__.writeTag(1, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      partitionId.foreach { __v =>
        val __m = __v
        _output__.writeTag(2, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      queryType.aggregationQuery.foreach { __v =>
        val __m = __v
        _output__.writeTag(3, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      queryType.gqlQuery.foreach { __v =>
        val __m = __v
        _output__.writeTag(7, 2)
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
      explainOptions.foreach { __v =>
        val __m = __v
        _output__.writeTag(11, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      // Written last, so unrecognised fields come after all known ones in the output.
      unknownFields.writeTo(_output__)
    }
    def withProjectId(__v: _root_.scala.Predef.String): RunAggregationQueryRequest = copy(projectId = __v)
    def withDatabaseId(__v: _root_.scala.Predef.String): RunAggregationQueryRequest = copy(databaseId = __v)
    /**
     * Returns PartitionId.defaultInstance when the field is absent, so this cannot tell "unset"
     * from "set to the default". Use partitionId directly for presence.
     */
    def getPartitionId: com.google.datastore.v1.entity.PartitionId = partitionId.getOrElse(com.google.datastore.v1.entity.PartitionId.defaultInstance)
    def clearPartitionId: RunAggregationQueryRequest = copy(partitionId = _root_.scala.None)
    /**
     * Option(__v) turns a null argument into None, so passing null clears the field.
     */
    def withPartitionId(__v: com.google.datastore.v1.entity.PartitionId): RunAggregationQueryRequest = copy(partitionId = Option(__v))
    def getReadOptions: com.google.datastore.v1.datastore.ReadOptions = readOptions.getOrElse(com.google.datastore.v1.datastore.ReadOptions.defaultInstance)
    def clearReadOptions: RunAggregationQueryRequest = copy(readOptions = _root_.scala.None)
    def withReadOptions(__v: com.google.datastore.v1.datastore.ReadOptions): RunAggregationQueryRequest = copy(readOptions = Option(__v))
    /**
     * Gives the default AggregationQuery when the oneof is Empty or holds a GqlQuery.
     */
    def getAggregationQuery: com.google.datastore.v1.query.AggregationQuery = queryType.aggregationQuery.getOrElse(com.google.datastore.v1.query.AggregationQuery.defaultInstance)
    /**
     * Replaces the whole oneof, so any GqlQuery already set is dropped.
     */
    def withAggregationQuery(__v: com.google.datastore.v1.query.AggregationQuery): RunAggregationQueryRequest = copy(queryType = com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType.AggregationQuery(__v))
    def getGqlQuery: com.google.datastore.v1.query.GqlQuery = queryType.gqlQuery.getOrElse(com.google.datastore.v1.query.GqlQuery.defaultInstance)
    /**
     * Replaces the whole oneof, so any AggregationQuery already set is dropped.
     */
    def withGqlQuery(__v: com.google.datastore.v1.query.GqlQuery): RunAggregationQueryRequest = copy(queryType = com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType.GqlQuery(__v))
    def getExplainOptions: com.google.datastore.v1.query_profile.ExplainOptions = explainOptions.getOrElse(com.google.datastore.v1.query_profile.ExplainOptions.defaultInstance)
    def clearExplainOptions: RunAggregationQueryRequest = copy(explainOptions = _root_.scala.None)
    def withExplainOptions(__v: com.google.datastore.v1.query_profile.ExplainOptions): RunAggregationQueryRequest = copy(explainOptions = Option(__v))
    /**
     * Sets the oneof to Empty, so neither query is written or reported afterwards.
     */
    def clearQueryType: RunAggregationQueryRequest = copy(queryType = com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType.Empty)
    def withQueryType(__v: com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType): RunAggregationQueryRequest = copy(queryType = __v)
    def withUnknownFields(__v: _root_.scalapb.UnknownFieldSet): RunAggregationQueryRequest = copy(unknownFields = __v)
    /**
     * Drops preserved unknown tags, so they are no longer counted in the size or written out.
     */
    def discardUnknownFields: RunAggregationQueryRequest = copy(unknownFields = _root_.scalapb.UnknownFieldSet.empty)
    /**
     * Returns the raw value for a field number, with null standing for an empty string or an
     * absent message. A number not listed below throws MatchError; the unchecked annotation only
     * silences the exhaustiveness warning.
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
        case 2 => partitionId.orNull
        case 1 => readOptions.orNull
        case 3 => queryType.aggregationQuery.orNull
        case 7 => queryType.gqlQuery.orNull
        case 11 => explainOptions.orNull
      }
    }
    /**
     * Descriptor-based read. The require rejects a descriptor taken from a different message type.
     * Strings are always returned as PString, even when empty, while absent messages become
     * PEmpty.
     */
    def getField(__field: _root_.scalapb.descriptors.FieldDescriptor): _root_.scalapb.descriptors.PValue = {
      // eq compares identity, so the descriptor must be the exact instance taken from this
      // companion's scalaDescriptor.
      _root_.scala.Predef.require(__field.containingMessage eq companion.scalaDescriptor)
      (__field.number: @_root_.scala.unchecked) match {
        case 8 => _root_.scalapb.descriptors.PString(projectId)
        case 9 => _root_.scalapb.descriptors.PString(databaseId)
        case 2 => partitionId.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 1 => readOptions.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 3 => queryType.aggregationQuery.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 7 => queryType.gqlQuery.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 11 => explainOptions.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
      }
    }
    /**
     * Renders the message in protobuf text format with Unicode characters left unescaped.
     */
    def toProtoString: _root_.scala.Predef.String = _root_.scalapb.TextFormat.printToUnicodeString(this)
    def companion: com.google.datastore.v1.datastore.RunAggregationQueryRequest.type = com.google.datastore.v1.datastore.RunAggregationQueryRequest
    // @@protoc_insertion_point(GeneratedMessage[google.datastore.v1.RunAggregationQueryRequest])
}

/**
 * Companion object: parsing, conversion to and from the Java class, descriptors, oneof cases and
 * lenses.
 */
object RunAggregationQueryRequest extends scalapb.GeneratedMessageCompanion[com.google.datastore.v1.datastore.RunAggregationQueryRequest] with scalapb.JavaProtoSupport[com.google.datastore.v1.datastore.RunAggregationQueryRequest, com.google.datastore.v1.RunAggregationQueryRequest] {
  /**
   * Implicit instance of this companion, so generic scalapb code can find the parser and
   * descriptors for this type.
   */
  implicit def messageCompanion: scalapb.GeneratedMessageCompanion[com.google.datastore.v1.datastore.RunAggregationQueryRequest] with scalapb.JavaProtoSupport[com.google.datastore.v1.datastore.RunAggregationQueryRequest, com.google.datastore.v1.RunAggregationQueryRequest] = this
  /**
   * Builds the Java message. The two strings are always set, even when empty, while each optional
   * message and oneof branch is set only when present.
   */
  def toJavaProto(scalaPbSource: com.google.datastore.v1.datastore.RunAggregationQueryRequest): com.google.datastore.v1.RunAggregationQueryRequest = {
    val javaPbOut = com.google.datastore.v1.RunAggregationQueryRequest.newBuilder
    javaPbOut.setProjectId(scalaPbSource.projectId)
    javaPbOut.setDatabaseId(scalaPbSource.databaseId)
    scalaPbSource.partitionId.map(com.google.datastore.v1.entity.PartitionId.toJavaProto).foreach(javaPbOut.setPartitionId)
    scalaPbSource.readOptions.map(com.google.datastore.v1.datastore.ReadOptions.toJavaProto).foreach(javaPbOut.setReadOptions)
    // At most one of these two lines calls a setter, because only one oneof branch can be defined
    // at a time.
    scalaPbSource.queryType.aggregationQuery.map(com.google.datastore.v1.query.AggregationQuery.toJavaProto).foreach(javaPbOut.setAggregationQuery)
    scalaPbSource.queryType.gqlQuery.map(com.google.datastore.v1.query.GqlQuery.toJavaProto).foreach(javaPbOut.setGqlQuery)
    scalaPbSource.explainOptions.map(com.google.datastore.v1.query_profile.ExplainOptions.toJavaProto).foreach(javaPbOut.setExplainOptions)
    javaPbOut.build
  }
  /**
   * The has* checks keep absent Java messages as None rather than turning them into default
   * instances. The oneof is chosen by the Java case number: 3 and 7 map to their branches, and
   * anything else becomes Empty.
   */
  def fromJavaProto(javaPbSource: com.google.datastore.v1.RunAggregationQueryRequest): com.google.datastore.v1.datastore.RunAggregationQueryRequest = com.google.datastore.v1.datastore.RunAggregationQueryRequest(
    projectId = javaPbSource.getProjectId,
    databaseId = javaPbSource.getDatabaseId,
    partitionId = if (javaPbSource.hasPartitionId) Some(com.google.datastore.v1.entity.PartitionId.fromJavaProto(javaPbSource.getPartitionId)) else None,
    readOptions = if (javaPbSource.hasReadOptions) Some(com.google.datastore.v1.datastore.ReadOptions.fromJavaProto(javaPbSource.getReadOptions)) else None,
    explainOptions = if (javaPbSource.hasExplainOptions) Some(com.google.datastore.v1.query_profile.ExplainOptions.fromJavaProto(javaPbSource.getExplainOptions)) else None,
    queryType = javaPbSource.getQueryTypeCase.getNumber match {
      case 3 => com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType.AggregationQuery(com.google.datastore.v1.query.AggregationQuery.fromJavaProto(javaPbSource.getAggregationQuery))
      case 7 => com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType.GqlQuery(com.google.datastore.v1.query.GqlQuery.fromJavaProto(javaPbSource.getGqlQuery))
      case _ => com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType.Empty
    }
  )
  /**
   * Reads tags until tag 0 (end of input) and collects the fields in local variables before
   * building the message. A repeated string tag overwrites the earlier value. A repeated message
   * tag merges into the earlier value through readMessage(_input__, existing).
   */
  def parseFrom(`_input__`: _root_.com.google.protobuf.CodedInputStream): com.google.datastore.v1.datastore.RunAggregationQueryRequest = {
    var __projectId: _root_.scala.Predef.String = ""
    var __databaseId: _root_.scala.Predef.String = ""
    var __partitionId: _root_.scala.Option[com.google.datastore.v1.entity.PartitionId] = _root_.scala.None
    var __readOptions: _root_.scala.Option[com.google.datastore.v1.datastore.ReadOptions] = _root_.scala.None
    var __explainOptions: _root_.scala.Option[com.google.datastore.v1.query_profile.ExplainOptions] = _root_.scala.None
    var __queryType: com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType = com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType.Empty
    // Stays null until the first unrecognised tag, so a message without unknown fields allocates
    // no builder.
    var `_unknownFields__`: _root_.scalapb.UnknownFieldSet.Builder = null
    var _done__ = false
    while (!_done__) {
      val _tag__ = _input__.readTag()
      _tag__ match {
        case 0 => _done__ = true
        // Wire tag is the field number times 8 plus the wire type: field 8 with type 2 gives 66.
        // The other cases follow the same rule (9 gives 74, 2 gives 18, 1 gives 10, 11 gives 90, 3
        // gives 26, 7 gives 58).
        case 66 =>
          // readStringRequireUtf8 fails on invalid UTF-8 rather than accepting it.
          __projectId = _input__.readStringRequireUtf8()
        case 74 =>
          __databaseId = _input__.readStringRequireUtf8()
        case 18 =>
          // fold reads a fresh message on the first occurrence and merges into the existing one on
          // later occurrences of the same tag.
          __partitionId = Option(__partitionId.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.entity.PartitionId](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 10 =>
          __readOptions = Option(__readOptions.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.datastore.ReadOptions](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 90 =>
          __explainOptions = Option(__explainOptions.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.query_profile.ExplainOptions](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 26 =>
          // Merges only when the oneof already holds an AggregationQuery. If a GqlQuery was read
          // earlier, its aggregationQuery is None, so a fresh message is read and the GqlQuery is
          // discarded. The last branch on the wire wins.
          __queryType = com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType.AggregationQuery(__queryType.aggregationQuery.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.query.AggregationQuery](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 58 =>
          __queryType = com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType.GqlQuery(__queryType.gqlQuery.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.query.GqlQuery](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        // Any other tag, including a known field number arriving with an unexpected wire type, is
        // kept as an unknown field.
        case tag =>
          if (_unknownFields__ == null) {
            _unknownFields__ = new _root_.scalapb.UnknownFieldSet.Builder()
          }
          _unknownFields__.parseField(tag, _input__)
      }
    }
    com.google.datastore.v1.datastore.RunAggregationQueryRequest(
        projectId = __projectId,
        databaseId = __databaseId,
        partitionId = __partitionId,
        readOptions = __readOptions,
        explainOptions = __explainOptions,
        queryType = __queryType,
        unknownFields = if (_unknownFields__ == null) _root_.scalapb.UnknownFieldSet.empty else _unknownFields__.result()
    )
  }
  /**
   * Rebuilds a message from a PMessage. Missing strings default to "" and missing messages to
   * None. If the map holds both oneof branches, AggregationQuery is chosen because it is checked
   * first.
   */
  implicit def messageReads: _root_.scalapb.descriptors.Reads[com.google.datastore.v1.datastore.RunAggregationQueryRequest] = _root_.scalapb.descriptors.Reads{
    case _root_.scalapb.descriptors.PMessage(__fieldsMap) =>
      // Every key must belong to this message's descriptor, compared by identity, or require
      // throws.
      _root_.scala.Predef.require(__fieldsMap.keys.forall(_.containingMessage eq scalaDescriptor), "FieldDescriptor does not match message type.")
      com.google.datastore.v1.datastore.RunAggregationQueryRequest(
        projectId = __fieldsMap.get(scalaDescriptor.findFieldByNumber(8).get).map(_.as[_root_.scala.Predef.String]).getOrElse(""),
        databaseId = __fieldsMap.get(scalaDescriptor.findFieldByNumber(9).get).map(_.as[_root_.scala.Predef.String]).getOrElse(""),
        partitionId = __fieldsMap.get(scalaDescriptor.findFieldByNumber(2).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.entity.PartitionId]]),
        readOptions = __fieldsMap.get(scalaDescriptor.findFieldByNumber(1).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.datastore.ReadOptions]]),
        explainOptions = __fieldsMap.get(scalaDescriptor.findFieldByNumber(11).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.query_profile.ExplainOptions]]),
        queryType = __fieldsMap.get(scalaDescriptor.findFieldByNumber(3).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.query.AggregationQuery]]).map(com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType.AggregationQuery)
    .orElse[com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType](__fieldsMap.get(scalaDescriptor.findFieldByNumber(7).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.query.GqlQuery]]).map(com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType.GqlQuery))
    .getOrElse(com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType.Empty)
      )
    // Any PValue other than PMessage is rejected with a RuntimeException.
    case _ => throw new RuntimeException("Expected PMessage")
  }
  /**
   * Looks up this message by index 4 in DatastoreProto's message list. The Java and Scala
   * descriptors must use the same position.
   */
  def javaDescriptor: _root_.com.google.protobuf.Descriptors.Descriptor = DatastoreProto.javaDescriptor.getMessageTypes().get(4)
  def scalaDescriptor: _root_.scalapb.descriptors.Descriptor = DatastoreProto.scalaDescriptor.messages(4)
  /**
   * Maps each message-typed field number to that field's companion. A non-message number, such as
   * 8 or 9, throws MatchError.
   */
  def messageCompanionForFieldNumber(__number: _root_.scala.Int): _root_.scalapb.GeneratedMessageCompanion[_] = {
    var __out: _root_.scalapb.GeneratedMessageCompanion[_] = null
    (__number: @_root_.scala.unchecked) match {
      case 2 => __out = com.google.datastore.v1.entity.PartitionId
      case 1 => __out = com.google.datastore.v1.datastore.ReadOptions
      case 11 => __out = com.google.datastore.v1.query_profile.ExplainOptions
      case 3 => __out = com.google.datastore.v1.query.AggregationQuery
      case 7 => __out = com.google.datastore.v1.query.GqlQuery
    }
    __out
  }
  lazy val nestedMessagesCompanions: Seq[_root_.scalapb.GeneratedMessageCompanion[_ <: _root_.scalapb.GeneratedMessage]] = Seq.empty
  /**
   * No field of this message is an enum, so every call throws MatchError.
   */
  def enumCompanionForFieldNumber(__fieldNumber: _root_.scala.Int): _root_.scalapb.GeneratedEnumCompanion[_] = throw new MatchError(__fieldNumber)
  /**
   * Lazy instance with every field at its default: empty strings, None options, an Empty oneof and
   * no unknown fields.
   */
  lazy val defaultInstance = com.google.datastore.v1.datastore.RunAggregationQueryRequest(
  )
  /**
   * Base of the oneof. Each accessor defaults to false or None, and each case overrides only its
   * own, so at most one branch ever reports a value.
   */
  sealed trait QueryType extends _root_.scalapb.GeneratedOneof {
    def isEmpty: _root_.scala.Boolean = false
    def isDefined: _root_.scala.Boolean = true
    def isAggregationQuery: _root_.scala.Boolean = false
    def isGqlQuery: _root_.scala.Boolean = false
    def aggregationQuery: _root_.scala.Option[com.google.datastore.v1.query.AggregationQuery] = _root_.scala.None
    def gqlQuery: _root_.scala.Option[com.google.datastore.v1.query.GqlQuery] = _root_.scala.None
  }
  object QueryType {
    @SerialVersionUID(0L)
    case object Empty extends com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType {
      type ValueType = _root_.scala.Nothing
      override def isEmpty: _root_.scala.Boolean = true
      override def isDefined: _root_.scala.Boolean = false
      override def number: _root_.scala.Int = 0
      /**
       * There is no value to return, so reading it throws instead of giving null.
       */
      override def value: _root_.scala.Nothing = throw new java.util.NoSuchElementException("Empty.value")
    }
  
    @SerialVersionUID(0L)
    final case class AggregationQuery(value: com.google.datastore.v1.query.AggregationQuery) extends com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType {
      type ValueType = com.google.datastore.v1.query.AggregationQuery
      override def isAggregationQuery: _root_.scala.Boolean = true
      override def aggregationQuery: _root_.scala.Option[com.google.datastore.v1.query.AggregationQuery] = Some(value)
      /**
       * Field number of the branch, the same as AGGREGATION_QUERY_FIELD_NUMBER and the tag used in
       * writeTo.
       */
      override def number: _root_.scala.Int = 3
    }
  
    @SerialVersionUID(0L)
    final case class GqlQuery(value: com.google.datastore.v1.query.GqlQuery) extends com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType {
      type ValueType = com.google.datastore.v1.query.GqlQuery
      override def isGqlQuery: _root_.scala.Boolean = true
      override def gqlQuery: _root_.scala.Option[com.google.datastore.v1.query.GqlQuery] = Some(value)
      /**
       * Field number of the branch, the same as GQL_QUERY_FIELD_NUMBER and the tag used in
       * writeTo.
       */
      override def number: _root_.scala.Int = 7
    }
  }
  /**
   * Lens support for paths into a RunAggregationQueryRequest nested inside UpperPB. Plain message
   * lenses read through get* (defaults when absent) and always store Some on write. The optional*
   * lenses read and write the Option itself.
   */
  implicit class RunAggregationQueryRequestLens[UpperPB](_l: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.RunAggregationQueryRequest]) extends _root_.scalapb.lenses.ObjectLens[UpperPB, com.google.datastore.v1.datastore.RunAggregationQueryRequest](_l) {
    def projectId: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.projectId)((c_, f_) => c_.copy(projectId = f_))
    def databaseId: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.databaseId)((c_, f_) => c_.copy(databaseId = f_))
    def partitionId: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.entity.PartitionId] = field(_.getPartitionId)((c_, f_) => c_.copy(partitionId = Option(f_)))
    def optionalPartitionId: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Option[com.google.datastore.v1.entity.PartitionId]] = field(_.partitionId)((c_, f_) => c_.copy(partitionId = f_))
    def readOptions: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.ReadOptions] = field(_.getReadOptions)((c_, f_) => c_.copy(readOptions = Option(f_)))
    def optionalReadOptions: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Option[com.google.datastore.v1.datastore.ReadOptions]] = field(_.readOptions)((c_, f_) => c_.copy(readOptions = f_))
    /**
     * Writing through this lens switches the oneof to AggregationQuery, replacing any GqlQuery.
     */
    def aggregationQuery: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.AggregationQuery] = field(_.getAggregationQuery)((c_, f_) => c_.copy(queryType = com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType.AggregationQuery(f_)))
    /**
     * Writing through this lens switches the oneof to GqlQuery, replacing any AggregationQuery.
     */
    def gqlQuery: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.GqlQuery] = field(_.getGqlQuery)((c_, f_) => c_.copy(queryType = com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType.GqlQuery(f_)))
    def explainOptions: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query_profile.ExplainOptions] = field(_.getExplainOptions)((c_, f_) => c_.copy(explainOptions = Option(f_)))
    def optionalExplainOptions: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Option[com.google.datastore.v1.query_profile.ExplainOptions]] = field(_.explainOptions)((c_, f_) => c_.copy(explainOptions = f_))
    def queryType: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType] = field(_.queryType)((c_, f_) => c_.copy(queryType = f_))
  }
  /**
   * Field numbers as used on the wire and in getFieldByNumber, getField and
   * messageCompanionForFieldNumber.
   */
  final val PROJECT_ID_FIELD_NUMBER = 8
  final val DATABASE_ID_FIELD_NUMBER = 9
  final val PARTITION_ID_FIELD_NUMBER = 2
  final val READ_OPTIONS_FIELD_NUMBER = 1
  final val AGGREGATION_QUERY_FIELD_NUMBER = 3
  final val GQL_QUERY_FIELD_NUMBER = 7
  final val EXPLAIN_OPTIONS_FIELD_NUMBER = 11
  /**
   * Positional constructor covering every field except unknownFields, which keeps its empty
   * default.
   */
  def of(
    projectId: _root_.scala.Predef.String,
    databaseId: _root_.scala.Predef.String,
    partitionId: _root_.scala.Option[com.google.datastore.v1.entity.PartitionId],
    readOptions: _root_.scala.Option[com.google.datastore.v1.datastore.ReadOptions],
    queryType: com.google.datastore.v1.datastore.RunAggregationQueryRequest.QueryType,
    explainOptions: _root_.scala.Option[com.google.datastore.v1.query_profile.ExplainOptions]
  ): _root_.com.google.datastore.v1.datastore.RunAggregationQueryRequest = _root_.com.google.datastore.v1.datastore.RunAggregationQueryRequest(
    projectId,
    databaseId,
    partitionId,
    readOptions,
    queryType,
    explainOptions
  )
  // @@protoc_insertion_point(GeneratedMessageCompanion[google.datastore.v1.RunAggregationQueryRequest])
}
