/*
 * Read-only view shared by a test result message and its builder: the outcome state, debug
 * messages, an optional error position, and ordered lists of function calls, visited expressions
 * and expression reports.
 */
package com.google.firebase.rules.v1;

public interface TestResultOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  /**
   * The raw state number stays readable even when getState cannot map it to a known constant.
   */
  int getStateValue();
  TestResult.State getState();

  java.util.List<java.lang.String>
      getDebugMessagesList();
  int getDebugMessagesCount();
  java.lang.String getDebugMessages(int index);
  /**
   * Gives the UTF-8 bytes of the debug message at the index, the same entry getDebugMessages
   * returns as a String.
   */
  com.google.protobuf.ByteString
      getDebugMessagesBytes(int index);

  /**
   * Tells whether the error position field is set, which the getters alone cannot show.
   */
  boolean hasErrorPosition();
  SourcePosition getErrorPosition();
  SourcePositionOrBuilder getErrorPositionOrBuilder();

  /**
   * Each repeated field has a list, an indexed getter, a count and OrBuilder views, and the
   * indexed getters expect an index from 0 to count minus one.
   */
  java.util.List<TestResult.FunctionCall> 
      getFunctionCallsList();
  TestResult.FunctionCall getFunctionCalls(int index);
  int getFunctionCallsCount();
  java.util.List<? extends TestResult.FunctionCallOrBuilder> 
      getFunctionCallsOrBuilderList();
  TestResult.FunctionCallOrBuilder getFunctionCallsOrBuilder(
      int index);

  java.util.List<TestResult.VisitedExpression> 
      getVisitedExpressionsList();
  TestResult.VisitedExpression getVisitedExpressions(int index);
  int getVisitedExpressionsCount();
  java.util.List<? extends TestResult.VisitedExpressionOrBuilder> 
      getVisitedExpressionsOrBuilderList();
  TestResult.VisitedExpressionOrBuilder getVisitedExpressionsOrBuilder(
      int index);

  java.util.List<TestResult.ExpressionReport> 
      getExpressionReportsList();
  TestResult.ExpressionReport getExpressionReports(int index);
  int getExpressionReportsCount();
  java.util.List<? extends TestResult.ExpressionReportOrBuilder> 
      getExpressionReportsOrBuilderList();
  TestResult.ExpressionReportOrBuilder getExpressionReportsOrBuilder(
      int index);
}
