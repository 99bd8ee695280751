/*
 * Models a Datastore run-query request as an immutable ScalaPB message. It converts the request to
 * and from the protobuf wire format, the Java protobuf class and ScalaPB's PMessage values, and
 * prints it in text format. The case class holds the fields and keeps the Query/GqlQuery choice in
 * the QueryType oneof, so at most one of them is set. serializedSize computes and caches the byte
 * count that writeTo uses for length prefixes. The companion parses bytes field by field, converts
 * to and from Java objects, supplies descriptors and the default instance, and adds lenses for
 * nested updates.
 */
package com.google.datastore.v1.datastore

/** The request for running a query.
  *
  * @param projectId
  *   The ID of the project against which to make the request.
  * @param databaseId
  *   The ID of the database against which to make the request.
  * @param partitionId
  *   The partition the query is scoped to.
  * @param readOptions
  *   The options for this query.
  * @param propertyMask
  *   The properties to return.
  * @param explainOptions
  *   Explain options for the query.
  */
@SerialVersionUID(0L)
final case class RunQueryRequest(
    projectId: _root_.scala.Predef.String = "",
    databaseId: _root_.scala.Predef.String = "",
    partitionId: _root_.scala.Option[com.google.datastore.v1.entity.PartitionId] = _root_.scala.None,
    readOptions: _root_.scala.Option[com.google.datastore.v1.datastore.ReadOptions] = _root_.scala.None,
    queryType: com.google.datastore.v1.datastore.RunQueryRequest.QueryType = com.google.datastore.v1.datastore.RunQueryRequest.QueryType.Empty,
    propertyMask: _root_.scala.Option[com.google.datastore.v1.datastore.PropertyMask] = _root_.scala.None,
    explainOptions: _root_.scala.Option[com.google.datastore.v1.query_profile.ExplainOptions] = _root_.scala.None,
    unknownFields: _root_.scalapb.UnknownFieldSet = _root_.scalapb.UnknownFieldSet.empty
    ) extends scalapb.GeneratedMessage with scalapb.lenses.Updatable[RunQueryRequest] {
    @transient
    private[this] var __serializedSizeMemoized: _root_.scala.Int = 0
    /**
     * Sums the encoded bytes of every field that writeTo emits, so the two must be changed
     * together. The terms are added in a different order from writeTo, but the total does not
     * depend on order.
     */
    private[this] def __computeSerializedSize(): _root_.scala.Int = {
      var __size = 0
      
      {
        // Empty strings are skipped to match writeTo, which omits proto3 default values.
        // computeStringSize(8, ...) counts the tag, the length varint and the UTF-8 bytes.
        val __value = projectId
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
      // Each present message field costs a one-byte tag (field numbers below 16 fit in one byte),
      // a varint length and the nested payload. A 5-byte PartitionId adds 1 + 1 + 5 = 7; a
      // 200-byte one adds 1 + 2 + 200 = 203.
      if (partitionId.isDefined) {
        val __value = partitionId.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      if (readOptions.isDefined) {
        val __value = readOptions.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      // Only one of these two oneof branches can be defined, because queryType holds a single
      // case; the other Option is None.
      if (queryType.query.isDefined) {
        val __value = queryType.query.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      if (queryType.gqlQuery.isDefined) {
        val __value = queryType.gqlQuery.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      if (propertyMask.isDefined) {
        val __value = propertyMask.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      if (explainOptions.isDefined) {
        val __value = explainOptions.get
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(__value.serializedSize) + __value.serializedSize
      };
      // Unknown fields kept from parsing are written out again, so their bytes count toward the
      // size too.
      __size += unknownFields.serializedSize
      __size
    }
    /**
     * Returns the cached value minus one. For an all-default message, the computed size 0 is
     * stored as 1, so the cache still counts as filled and the sum is not redone. Two threads
     * making the first call may both compute and store it.
     */
    override def serializedSize: _root_.scala.Int = {
      var read = __serializedSizeMemoized
      if (read == 0) {
        read = __computeSerializedSize() + 1
        __serializedSizeMemoized = read
      }
      read - 1
    }
    /**
     * Writes present fields in ascending field-number order (1, 2, 3, 7, 8, 9, 10, 12), then
     * unknown fields. Each nested message is preceded by its serializedSize, which must agree with
     * what the nested writeTo emits.
     */
    def writeTo(`_output__`: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      readOptions.foreach { __v =>
        val __m = __v
        // Wire type 2 marks a length-delimited value; writeTag(1, 2) produces the byte (1 << 3) |
        // 2 = 10 that parseFrom matches.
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
      queryType.query.foreach { __v =>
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
        // As in the size computation, an empty projectId or databaseId writes nothing, so a parser
        // reads it back as the empty default.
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
      propertyMask.foreach { __v =>
        val __m = __v
        _output__.writeTag(10, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      explainOptions.foreach { __v =>
        val __m = __v
        _output__.writeTag(12, 2)
        _output__.writeUInt32NoTag(__m.serializedSize)
        __m.writeTo(_output__)
      };
      // Unknown fields go last, after all known fields, whatever numbers they carry.
      unknownFields.writeTo(_output__)
    }
    /**
     * Each with and clear method returns a modified copy; the receiver is never changed.
     */
    def withProjectId(__v: _root_.scala.Predef.String): RunQueryRequest = copy(projectId = __v)
    def withDatabaseId(__v: _root_.scala.Predef.String): RunQueryRequest = copy(databaseId = __v)
    def getPartitionId: com.google.datastore.v1.entity.PartitionId = partitionId.getOrElse(com.google.datastore.v1.entity.PartitionId.defaultInstance)
    def clearPartitionId: RunQueryRequest = copy(partitionId = _root_.scala.None)
    /**
     * Option(__v) turns a null argument into None, so passing null clears the field instead of
     * storing null.
     */
    def withPartitionId(__v: com.google.datastore.v1.entity.PartitionId): RunQueryRequest = copy(partitionId = _root_.scala.Option(__v))
    def getReadOptions: com.google.datastore.v1.datastore.ReadOptions = readOptions.getOrElse(com.google.datastore.v1.datastore.ReadOptions.defaultInstance)
    def clearReadOptions: RunQueryRequest = copy(readOptions = _root_.scala.None)
    def withReadOptions(__v: com.google.datastore.v1.datastore.ReadOptions): RunQueryRequest = copy(readOptions = _root_.scala.Option(__v))
    /**
     * Returns the default Query when queryType holds a GqlQuery or nothing, so this cannot tell
     * unset from empty; check queryType.isQuery for that.
     */
    def getQuery: com.google.datastore.v1.query.Query = queryType.query.getOrElse(com.google.datastore.v1.query.Query.defaultInstance)
    /**
     * Replaces the whole oneof, so any GqlQuery already set is dropped; withGqlQuery does the
     * reverse.
     */
    def withQuery(__v: com.google.datastore.v1.query.Query): RunQueryRequest = copy(queryType = com.google.datastore.v1.datastore.RunQueryRequest.QueryType.Query(__v))
    def getGqlQuery: com.google.datastore.v1.query.GqlQuery = queryType.gqlQuery.getOrElse(com.google.datastore.v1.query.GqlQuery.defaultInstance)
    def withGqlQuery(__v: com.google.datastore.v1.query.GqlQuery): RunQueryRequest = copy(queryType = com.google.datastore.v1.datastore.RunQueryRequest.QueryType.GqlQuery(__v))
    def getPropertyMask: com.google.datastore.v1.datastore.PropertyMask = propertyMask.getOrElse(com.google.datastore.v1.datastore.PropertyMask.defaultInstance)
    def clearPropertyMask: RunQueryRequest = copy(propertyMask = _root_.scala.None)
    def withPropertyMask(__v: com.google.datastore.v1.datastore.PropertyMask): RunQueryRequest = copy(propertyMask = _root_.scala.Option(__v))
    def getExplainOptions: com.google.datastore.v1.query_profile.ExplainOptions = explainOptions.getOrElse(com.google.datastore.v1.query_profile.ExplainOptions.defaultInstance)
    def clearExplainOptions: RunQueryRequest = copy(explainOptions = _root_.scala.None)
    def withExplainOptions(__v: com.google.datastore.v1.query_profile.ExplainOptions): RunQueryRequest = copy(explainOptions = _root_.scala.Option(__v))
    /**
     * Resets the oneof to Empty, removing whichever of Query or GqlQuery was set.
     */
    def clearQueryType: RunQueryRequest = copy(queryType = com.google.datastore.v1.datastore.RunQueryRequest.QueryType.Empty)
    def withQueryType(__v: com.google.datastore.v1.datastore.RunQueryRequest.QueryType): RunQueryRequest = copy(queryType = __v)
    def withUnknownFields(__v: _root_.scalapb.UnknownFieldSet): RunQueryRequest = copy(unknownFields = __v)
    /**
     * Drops the bytes kept from parsing, so a later writeTo will not emit them.
     */
    def discardUnknownFields: RunQueryRequest = copy(unknownFields = _root_.scalapb.UnknownFieldSet.empty)
    /**
     * Returns the raw Scala value for a field number and uses null for an unset field, meaning an
     * empty string or a None message. Numbers not listed fall through the unchecked match and
     * throw MatchError.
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
        case 3 => queryType.query.orNull
        case 7 => queryType.gqlQuery.orNull
        case 10 => propertyMask.orNull
        case 12 => explainOptions.orNull
      }
    }
    /**
     * Descriptor-based read used by ScalaPB reflection. The require throws
     * IllegalArgumentException when the descriptor belongs to another message type. Unlike
     * getFieldByNumber, empty strings come back as PString("") and absent messages as PEmpty.
     */
    def getField(__field: _root_.scalapb.descriptors.FieldDescriptor): _root_.scalapb.descriptors.PValue = {
      _root_.scala.Predef.require(__field.containingMessage eq companion.scalaDescriptor)
      (__field.number: @_root_.scala.unchecked) match {
        case 8 => _root_.scalapb.descriptors.PString(projectId)
        case 9 => _root_.scalapb.descriptors.PString(databaseId)
        case 2 => partitionId.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 1 => readOptions.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 3 => queryType.query.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 7 => queryType.gqlQuery.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 10 => propertyMask.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
        case 12 => explainOptions.map(_.toPMessage).getOrElse(_root_.scalapb.descriptors.PEmpty)
      }
    }
    /**
     * Renders the message in protobuf text format with non-ASCII characters left as Unicode rather
     * than escaped.
     */
    def toProtoString: _root_.scala.Predef.String = _root_.scalapb.TextFormat.printToUnicodeString(this)
    def companion: com.google.datastore.v1.datastore.RunQueryRequest.type = com.google.datastore.v1.datastore.RunQueryRequest
}

/**
 * Builds RunQueryRequest values from bytes, Java protobuf objects and PMessage maps, and exposes
 * descriptors, lenses and field-number constants.
 */
object RunQueryRequest extends scalapb.GeneratedMessageCompanion[com.google.datastore.v1.datastore.RunQueryRequest] with scalapb.JavaProtoSupport[com.google.datastore.v1.datastore.RunQueryRequest, com.google.datastore.v1.RunQueryRequest] {
  /**
   * Returns this object, so an implicit GeneratedMessageCompanion for RunQueryRequest resolves
   * here wherever code asks for one implicitly.
   */
  implicit def messageCompanion: scalapb.GeneratedMessageCompanion[com.google.datastore.v1.datastore.RunQueryRequest] with scalapb.JavaProtoSupport[com.google.datastore.v1.datastore.RunQueryRequest, com.google.datastore.v1.RunQueryRequest] = this
  /**
   * Copies each field into a Java builder. Strings are set even when empty, and only present
   * message fields and the active oneof branch are set.
   */
  def toJavaProto(scalaPbSource: com.google.datastore.v1.datastore.RunQueryRequest): com.google.datastore.v1.RunQueryRequest = {
    val javaPbOut = com.google.datastore.v1.RunQueryRequest.newBuilder
    javaPbOut.setProjectId(scalaPbSource.projectId)
    javaPbOut.setDatabaseId(scalaPbSource.databaseId)
    scalaPbSource.partitionId.map(com.google.datastore.v1.entity.PartitionId.toJavaProto).foreach(javaPbOut.setPartitionId)
    scalaPbSource.readOptions.map(com.google.datastore.v1.datastore.ReadOptions.toJavaProto).foreach(javaPbOut.setReadOptions)
    scalaPbSource.queryType.query.map(com.google.datastore.v1.query.Query.toJavaProto).foreach(javaPbOut.setQuery)
    scalaPbSource.queryType.gqlQuery.map(com.google.datastore.v1.query.GqlQuery.toJavaProto).foreach(javaPbOut.setGqlQuery)
    scalaPbSource.propertyMask.map(com.google.datastore.v1.datastore.PropertyMask.toJavaProto).foreach(javaPbOut.setPropertyMask)
    scalaPbSource.explainOptions.map(com.google.datastore.v1.query_profile.ExplainOptions.toJavaProto).foreach(javaPbOut.setExplainOptions)
    javaPbOut.build
  }
  /**
   * A message field becomes Some only when the Java has-method reports it present, so an
   * explicitly set empty message stays distinct from an absent one.
   */
  def fromJavaProto(javaPbSource: com.google.datastore.v1.RunQueryRequest): com.google.datastore.v1.datastore.RunQueryRequest = com.google.datastore.v1.datastore.RunQueryRequest(
    projectId = javaPbSource.getProjectId,
    databaseId = javaPbSource.getDatabaseId,
    partitionId = if (javaPbSource.hasPartitionId) Some(com.google.datastore.v1.entity.PartitionId.fromJavaProto(javaPbSource.getPartitionId)) else _root_.scala.None,
    readOptions = if (javaPbSource.hasReadOptions) Some(com.google.datastore.v1.datastore.ReadOptions.fromJavaProto(javaPbSource.getReadOptions)) else _root_.scala.None,
    propertyMask = if (javaPbSource.hasPropertyMask) Some(com.google.datastore.v1.datastore.PropertyMask.fromJavaProto(javaPbSource.getPropertyMask)) else _root_.scala.None,
    explainOptions = if (javaPbSource.hasExplainOptions) Some(com.google.datastore.v1.query_profile.ExplainOptions.fromJavaProto(javaPbSource.getExplainOptions)) else _root_.scala.None,
    queryType = javaPbSource.getQueryTypeCase.getNumber match {
      // getQueryTypeCase numbers match the oneof field numbers: 3 selects Query, 7 selects
      // GqlQuery, and anything else, including the not-set case, maps to Empty.
      case 3 => com.google.datastore.v1.datastore.RunQueryRequest.QueryType.Query(com.google.datastore.v1.query.Query.fromJavaProto(javaPbSource.getQuery))
      case 7 => com.google.datastore.v1.datastore.RunQueryRequest.QueryType.GqlQuery(com.google.datastore.v1.query.GqlQuery.fromJavaProto(javaPbSource.getGqlQuery))
      case _ => com.google.datastore.v1.datastore.RunQueryRequest.QueryType.Empty
    }
  )
  /**
   * Reads tags until the input ends and accepts fields in any order. Strings keep their last
   * value, and a repeated message field is merged into what was already read.
   */
  def parseFrom(`_input__`: _root_.com.google.protobuf.CodedInputStream): com.google.datastore.v1.datastore.RunQueryRequest = {
    var __projectId: _root_.scala.Predef.String = ""
    var __databaseId: _root_.scala.Predef.String = ""
    var __partitionId: _root_.scala.Option[com.google.datastore.v1.entity.PartitionId] = _root_.scala.None
    var __readOptions: _root_.scala.Option[com.google.datastore.v1.datastore.ReadOptions] = _root_.scala.None
    var __propertyMask: _root_.scala.Option[com.google.datastore.v1.datastore.PropertyMask] = _root_.scala.None
    var __explainOptions: _root_.scala.Option[com.google.datastore.v1.query_profile.ExplainOptions] = _root_.scala.None
    var __queryType: com.google.datastore.v1.datastore.RunQueryRequest.QueryType = com.google.datastore.v1.datastore.RunQueryRequest.QueryType.Empty
    // The unknown-field builder is created only when an unrecognised tag appears; otherwise the
    // result uses UnknownFieldSet.empty.
    var `_unknownFields__`: _root_.scalapb.UnknownFieldSet.Builder = null
    var _done__ = false
    while (!_done__) {
      val _tag__ = _input__.readTag()
      _tag__ match {
        // readTag returns 0 at the end of input, which ends the loop.
        case 0 => _done__ = true
        // Each tag is (field number << 3) | wire type, so 66 is (8 << 3) | 2, a length-delimited
        // field 8. Likewise 74 is for field 9, 18 for 2, 10 for 1, 26 for 3, 58 for 7, 82 for 10
        // and 98 for 12.
        case 66 =>
          // Bytes that are not valid UTF-8 make the read throw instead of being decoded loosely.
          __projectId = _input__.readStringRequireUtf8()
        case 74 =>
          __databaseId = _input__.readStringRequireUtf8()
        case 18 =>
          // On the first occurrence, fold parses a fresh PartitionId; on a later one, it merges
          // the new bytes into the existing value.
          __partitionId = _root_.scala.Option(__partitionId.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.entity.PartitionId](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 10 =>
          __readOptions = _root_.scala.Option(__readOptions.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.datastore.ReadOptions](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 26 =>
          // Merging applies only when the oneof already holds a Query. If it held a GqlQuery,
          // query is None and a freshly parsed Query replaces it, so the last branch seen wins.
          __queryType = com.google.datastore.v1.datastore.RunQueryRequest.QueryType.Query(__queryType.query.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.query.Query](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 58 =>
          __queryType = com.google.datastore.v1.datastore.RunQueryRequest.QueryType.GqlQuery(__queryType.gqlQuery.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.query.GqlQuery](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 82 =>
          __propertyMask = _root_.scala.Option(__propertyMask.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.datastore.PropertyMask](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        case 98 =>
          __explainOptions = _root_.scala.Option(__explainOptions.fold(_root_.scalapb.LiteParser.readMessage[com.google.datastore.v1.query_profile.ExplainOptions](_input__))(_root_.scalapb.LiteParser.readMessage(_input__, _)))
        // Any other tag is kept as an unknown field so writeTo can emit it again. This includes a
        // known field number arriving with an unexpected wire type, such as 64 for field 8.
        case tag =>
          if (_unknownFields__ == null) {
            _unknownFields__ = new _root_.scalapb.UnknownFieldSet.Builder()
          }
          _unknownFields__.parseField(tag, _input__)
      }
    }
    // Fields absent from the input keep the defaults set above.
    com.google.datastore.v1.datastore.RunQueryRequest(
        projectId = __projectId,
        databaseId = __databaseId,
        partitionId = __partitionId,
        readOptions = __readOptions,
        propertyMask = __propertyMask,
        explainOptions = __explainOptions,
        queryType = __queryType,
        unknownFields = if (_unknownFields__ == null) _root_.scalapb.UnknownFieldSet.empty else _unknownFields__.result()
    )
  }
  /**
   * Builds a message from a PMessage whose keys are this type's field descriptors; a missing
   * string defaults to "" and a missing message to None.
   */
  implicit def messageReads: _root_.scalapb.descriptors.Reads[com.google.datastore.v1.datastore.RunQueryRequest] = _root_.scalapb.descriptors.Reads{
    case _root_.scalapb.descriptors.PMessage(__fieldsMap) =>
      // Throws IllegalArgumentException if any key comes from another message's descriptor.
      _root_.scala.Predef.require(__fieldsMap.keys.forall(_.containingMessage eq scalaDescriptor), "FieldDescriptor does not match message type.")
      // queryType tries Query first, then GqlQuery, and falls back to Empty; if the map held both,
      // Query would be chosen.
      com.google.datastore.v1.datastore.RunQueryRequest(
        projectId = __fieldsMap.get(scalaDescriptor.findFieldByNumber(8).get).map(_.as[_root_.scala.Predef.String]).getOrElse(""),
        databaseId = __fieldsMap.get(scalaDescriptor.findFieldByNumber(9).get).map(_.as[_root_.scala.Predef.String]).getOrElse(""),
        partitionId = __fieldsMap.get(scalaDescriptor.findFieldByNumber(2).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.entity.PartitionId]]),
        readOptions = __fieldsMap.get(scalaDescriptor.findFieldByNumber(1).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.datastore.ReadOptions]]),
        propertyMask = __fieldsMap.get(scalaDescriptor.findFieldByNumber(10).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.datastore.PropertyMask]]),
        explainOptions = __fieldsMap.get(scalaDescriptor.findFieldByNumber(12).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.query_profile.ExplainOptions]]),
        queryType = __fieldsMap.get(scalaDescriptor.findFieldByNumber(3).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.query.Query]]).map(com.google.datastore.v1.datastore.RunQueryRequest.QueryType.Query(_))
            .orElse[com.google.datastore.v1.datastore.RunQueryRequest.QueryType](__fieldsMap.get(scalaDescriptor.findFieldByNumber(7).get).flatMap(_.as[_root_.scala.Option[com.google.datastore.v1.query.GqlQuery]]).map(com.google.datastore.v1.datastore.RunQueryRequest.QueryType.GqlQuery(_)))
            .getOrElse(com.google.datastore.v1.datastore.RunQueryRequest.QueryType.Empty)
      )
    // Any PValue other than a PMessage is rejected with a RuntimeException.
    case _ => throw new RuntimeException("Expected PMessage")
  }
  /**
   * Both descriptors point at index 2 among the messages of DatastoreProto. They must stay in step
   * so Java and Scala reflection describe the same type.
   */
  def javaDescriptor: _root_.com.google.protobuf.Descriptors.Descriptor = DatastoreProto.javaDescriptor.getMessageTypes().get(2)
  def scalaDescriptor: _root_.scalapb.descriptors.Descriptor = DatastoreProto.scalaDescriptor.messages(2)
  /**
   * Maps each message-typed field number to the companion that parses it; the string fields 8 and
   * 9, or any other number, throw MatchError.
   */
  def messageCompanionForFieldNumber(__number: _root_.scala.Int): _root_.scalapb.GeneratedMessageCompanion[_] = {
    var __out: _root_.scalapb.GeneratedMessageCompanion[_] = null
    (__number: @_root_.scala.unchecked) match {
      case 2 => __out = com.google.datastore.v1.entity.PartitionId
      case 1 => __out = com.google.datastore.v1.datastore.ReadOptions
      case 10 => __out = com.google.datastore.v1.datastore.PropertyMask
      case 12 => __out = com.google.datastore.v1.query_profile.ExplainOptions
      case 3 => __out = com.google.datastore.v1.query.Query
      case 7 => __out = com.google.datastore.v1.query.GqlQuery
    }
    __out
  }
  /**
   * Empty because no message types are declared inside this one; QueryType is a oneof, not a
   * message.
   */
  lazy val nestedMessagesCompanions: Seq[_root_.scalapb.GeneratedMessageCompanion[_ <: _root_.scalapb.GeneratedMessage]] = Seq.empty
  /**
   * No field of this message is an enum, so every call throws.
   */
  def enumCompanionForFieldNumber(__fieldNumber: _root_.scala.Int): _root_.scalapb.GeneratedEnumCompanion[_] = throw new MatchError(__fieldNumber)
  /**
   * Lazily built instance with every field at its default; unknownFields also defaults to empty,
   * so it equals RunQueryRequest().
   */
  lazy val defaultInstance = com.google.datastore.v1.datastore.RunQueryRequest(
    projectId = "",
    databaseId = "",
    partitionId = _root_.scala.None,
    readOptions = _root_.scala.None,
    propertyMask = _root_.scala.None,
    explainOptions = _root_.scala.None,
    queryType = com.google.datastore.v1.datastore.RunQueryRequest.QueryType.Empty
  )
  /**
   * Oneof holding a Query, a GqlQuery or nothing. The base methods give the not-matching answers
   * and each case overrides only its own accessor, so query and gqlQuery are never both Some.
   */
  sealed trait QueryType extends _root_.scalapb.GeneratedOneof {
    def isEmpty: _root_.scala.Boolean = false
    def isDefined: _root_.scala.Boolean = true
    def isQuery: _root_.scala.Boolean = false
    def isGqlQuery: _root_.scala.Boolean = false
    def query: _root_.scala.Option[com.google.datastore.v1.query.Query] = _root_.scala.None
    def gqlQuery: _root_.scala.Option[com.google.datastore.v1.query.GqlQuery] = _root_.scala.None
  }
  object QueryType {
    /**
     * Unset branch: its number is 0 and value throws NoSuchElementException, so check isDefined
     * before reading value.
     */
    @SerialVersionUID(0L)
    case object Empty extends com.google.datastore.v1.datastore.RunQueryRequest.QueryType {
      type ValueType = _root_.scala.Nothing
      override def isEmpty: _root_.scala.Boolean = true
      override def isDefined: _root_.scala.Boolean = false
      override def number: _root_.scala.Int = 0
      override def value: _root_.scala.Nothing = throw new java.util.NoSuchElementException("Empty.value")
    }
  
    /**
     * number 3 equals the field number used for the query on the wire and in descriptors.
     */
    @SerialVersionUID(0L)
    final case class Query(value: com.google.datastore.v1.query.Query) extends com.google.datastore.v1.datastore.RunQueryRequest.QueryType {
      type ValueType = com.google.datastore.v1.query.Query
      override def isQuery: _root_.scala.Boolean = true
      override def query: _root_.scala.Option[com.google.datastore.v1.query.Query] = Some(value)
      override def number: _root_.scala.Int = 3
    }
    /**
     * number 7 equals the GqlQuery field number, which parseFrom sees as tag (7 << 3) | 2 = 58.
     */
    @SerialVersionUID(0L)
    final case class GqlQuery(value: com.google.datastore.v1.query.GqlQuery) extends com.google.datastore.v1.datastore.RunQueryRequest.QueryType {
      type ValueType = com.google.datastore.v1.query.GqlQuery
      override def isGqlQuery: _root_.scala.Boolean = true
      override def gqlQuery: _root_.scala.Option[com.google.datastore.v1.query.GqlQuery] = Some(value)
      override def number: _root_.scala.Int = 7
    }
  }
  /**
   * Lens extension for composing nested updates through an enclosing message. Plain lenses read
   * through the get* defaults, while the optional* lenses expose the Option itself.
   */
  implicit class RunQueryRequestLens[UpperPB](_l: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.RunQueryRequest]) extends _root_.scalapb.lenses.ObjectLens[UpperPB, com.google.datastore.v1.datastore.RunQueryRequest](_l) {
    def projectId: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.projectId)((c_, f_) => c_.copy(projectId = f_))
    def databaseId: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.databaseId)((c_, f_) => c_.copy(databaseId = f_))
    /**
     * Setting through this lens always makes partitionId present, even when given the default
     * instance; use optionalPartitionId to clear it.
     */
    def partitionId: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.entity.PartitionId] = field(_.getPartitionId)((c_, f_) => c_.copy(partitionId = _root_.scala.Option(f_)))
    def optionalPartitionId: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Option[com.google.datastore.v1.entity.PartitionId]] = field(_.partitionId)((c_, f_) => c_.copy(partitionId = f_))
    def readOptions: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.ReadOptions] = field(_.getReadOptions)((c_, f_) => c_.copy(readOptions = _root_.scala.Option(f_)))
    def optionalReadOptions: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Option[com.google.datastore.v1.datastore.ReadOptions]] = field(_.readOptions)((c_, f_) => c_.copy(readOptions = f_))
    /**
     * Writing through query or gqlQuery switches the oneof to that branch and discards the other.
     */
    def query: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.Query] = field(_.getQuery)((c_, f_) => c_.copy(queryType = com.google.datastore.v1.datastore.RunQueryRequest.QueryType.Query(f_)))
    def gqlQuery: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query.GqlQuery] = field(_.getGqlQuery)((c_, f_) => c_.copy(queryType = com.google.datastore.v1.datastore.RunQueryRequest.QueryType.GqlQuery(f_)))
    def propertyMask: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.PropertyMask] = field(_.getPropertyMask)((c_, f_) => c_.copy(propertyMask = _root_.scala.Option(f_)))
    def optionalPropertyMask: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Option[com.google.datastore.v1.datastore.PropertyMask]] = field(_.propertyMask)((c_, f_) => c_.copy(propertyMask = f_))
    def explainOptions: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.query_profile.ExplainOptions] = field(_.getExplainOptions)((c_, f_) => c_.copy(explainOptions = _root_.scala.Option(f_)))
    def optionalExplainOptions: _root_.scalapb.lenses.Lens[UpperPB, _root_.scala.Option[com.google.datastore.v1.query_profile.ExplainOptions]] = field(_.explainOptions)((c_, f_) => c_.copy(explainOptions = f_))
    def queryType: _root_.scalapb.lenses.Lens[UpperPB, com.google.datastore.v1.datastore.RunQueryRequest.QueryType] = field(_.queryType)((c_, f_) => c_.copy(queryType = f_))
  }
  /**
   * Field numbers as used on the wire and in descriptors; the tags in parseFrom are these shifted
   * left three bits plus wire type 2.
   */
  final val PROJECT_ID_FIELD_NUMBER = 8
  final val DATABASE_ID_FIELD_NUMBER = 9
  final val PARTITION_ID_FIELD_NUMBER = 2
  final val READ_OPTIONS_FIELD_NUMBER = 1
  final val QUERY_FIELD_NUMBER = 3
  final val GQL_QUERY_FIELD_NUMBER = 7
  final val PROPERTY_MASK_FIELD_NUMBER = 10
  final val EXPLAIN_OPTIONS_FIELD_NUMBER = 12
  /**
   * Positional constructor taking every field except unknownFields, which stays empty.
   */
  def of(
    projectId: _root_.scala.Predef.String,
    databaseId: _root_.scala.Predef.String,
    partitionId: _root_.scala.Option[com.google.datastore.v1.entity.PartitionId],
    readOptions: _root_.scala.Option[com.google.datastore.v1.datastore.ReadOptions],
    queryType: com.google.datastore.v1.datastore.RunQueryRequest.QueryType,
    propertyMask: _root_.scala.Option[com.google.datastore.v1.datastore.PropertyMask],
    explainOptions: _root_.scala.Option[com.google.datastore.v1.query_profile.ExplainOptions]
  ): _root_.com.google.datastore.v1.datastore.RunQueryRequest = _root_.com.google.datastore.v1.datastore.RunQueryRequest(
    projectId,
    databaseId,
    partitionId,
    readOptions,
    queryType,
    propertyMask,
    explainOptions
  )
}
