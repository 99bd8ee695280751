/*
 * Read-only view shared by a test case message and its builder: an expectation, optional request
 * and resource values, an ordered list of function mocks, a path encoding and an expression report
 * level.
 */
package com.google.firebase.rules.v1;

public interface TestCaseOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  /**
   * Each enum field has a raw int getter beside the typed one, and the int form keeps numbers the
   * enum does not recognise.
   */
  int getExpectationValue();
  TestCase.Expectation getExpectation();

  boolean hasRequest();
  com.google.protobuf.Value getRequest();
  com.google.protobuf.ValueOrBuilder getRequestOrBuilder();

  boolean hasResource();
  com.google.protobuf.Value getResource();
  com.google.protobuf.ValueOrBuilder getResourceOrBuilder();

  java.util.List<TestCase.FunctionMock> 
      getFunctionMocksList();
  TestCase.FunctionMock getFunctionMocks(int index);
  int getFunctionMocksCount();
  java.util.List<? extends TestCase.FunctionMockOrBuilder> 
      getFunctionMocksOrBuilderList();
  TestCase.FunctionMockOrBuilder getFunctionMocksOrBuilder(
      int index);

  int getPathEncodingValue();
  TestCase.PathEncoding getPathEncoding();

  int getExpressionReportLevelValue();
  TestCase.ExpressionReportLevel getExpressionReportLevel();
}
