/*
 * Checks that Datastore v1 request messages survive three round trips: conversion to the Java
 * protobuf classes and back, parsing of the Java-serialized bytes, and parsing of their own text
 * format. Each test builds one request that fills several oneof and optional fields. It then
 * probes a few fields on the Java side before comparing every round trip with the original.
 */
package com.google.datastore.v1.datastore

import com.google.datastore.v1.entity.{Entity, Key, PartitionId, Value}
import com.google.datastore.v1.query.{CompositeFilter, Filter, KindExpression, PropertyFilter}
import com.google.datastore.v1.query.{PropertyReference, Query}
import com.google.protobuf.timestamp.Timestamp
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** Scala messages convert to 002_v1's Java classes and back, and read the Java bytes. */
class ConversionsTest {

  /**
   * Builds an EQUAL property filter on the named property, so the composite test only has to vary
   * names and values.
   */
  private def equal(name: String, value: Value): Filter = Filter().withPropertyFilter(
    PropertyFilter(Some(PropertyReference(name)), PropertyFilter.Operator.EQUAL, Some(value)))

  @Test
  def runQueryRequestWithACompositeFilterRoundTrips(): Unit = {
    val filter = CompositeFilter(
      CompositeFilter.Operator.OR,
      Seq(equal("a", Value().withIntegerValue(1)), equal("b", Value().withStringValue("x"))))
    val query = Query(
      kind = Seq(KindExpression("K")),
      filter = Some(Filter().withCompositeFilter(filter)),
      limit = Some(0))
    val request = RunQueryRequest(
      projectId = "p",
      partitionId = Some(PartitionId(namespaceId = "ns")),
      readOptions = Some(ReadOptions().withReadConsistency(ReadOptions.ReadConsistency.STRONG)),
      queryType = RunQueryRequest.QueryType.Query(query))
    val java = RunQueryRequest.toJavaProto(request)
    assertEquals(2, java.getQuery.getFilter.getCompositeFilter.getFiltersCount)
    assertEquals(true, java.getQuery.hasLimit)
    assertEquals(request, RunQueryRequest.fromJavaProto(java))
    // Parsing the Java bytes checks that both sides agree on the wire format, not only through the
    // object converters.
    assertEquals(request, RunQueryRequest.parseFrom(java.toByteArray))
    assertEquals(request, RunQueryRequest.fromAscii(request.toProtoString))
  }

  @Test
  def commitRequestWithMutationsRoundTrips(): Unit = {
    val key = Key(path = Seq(Key.PathElement(kind = "K").withName("a")))
    val entity = Entity(Some(key), Map("t" -> Value().withTimestampValue(Timestamp(5))))
    val request = CommitRequest(
      projectId = "p",
      mode = CommitRequest.Mode.NON_TRANSACTIONAL,
      mutations = Seq(
        Mutation().withUpsert(entity).withBaseVersion(3),
        Mutation().withDelete(key).withUpdateTime(Timestamp(7))
          .withPropertyMask(PropertyMask(Seq("t")))))
    val java = CommitRequest.toJavaProto(request)
    assertEquals(
      com.google.datastore.v1.Mutation.OperationCase.DELETE, java.getMutations(1).getOperationCase)
    assertEquals(request, CommitRequest.fromJavaProto(java))
    assertEquals(request, CommitRequest.parseFrom(java.toByteArray))
    assertEquals(request, CommitRequest.fromAscii(request.toProtoString))
  }
}
