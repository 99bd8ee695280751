package com.google.firebase.rules.runtime.v1;

/**
 * Read-only view shared by the ServiceRule message and its builder. If the service name is unset,
 * getServiceName returns the default Identifier rather than null, so only hasServiceName tells an
 * absent name from an empty one. The repeated accessors return empty lists when nothing was set,
 * and indexed access outside the list's range throws.
 */
public interface ServiceRuleOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  /**
   *
   * The name of this service block.
   *
   *
   * <code>.firebase.rules.runtime.v1.Identifier service_name = 1;</code>
   */
  boolean hasServiceName();
  /**
   *
   * The name of this service block.
   *
   *
   * <code>.firebase.rules.runtime.v1.Identifier service_name = 1;</code>
   */
  Identifier getServiceName();
  /**
   *
   * The name of this service block.
   *
   *
   * <code>.firebase.rules.runtime.v1.Identifier service_name = 1;</code>
   */
  IdentifierOrBuilder getServiceNameOrBuilder();

  /**
   *
   * The functions for this service block.
   *
   *
   * <code>repeated .firebase.rules.runtime.v1.Function functions = 2;</code>
   */
  java.util.List<Function>
      getFunctionsList();
  /**
   *
   * The functions for this service block.
   *
   *
   * <code>repeated .firebase.rules.runtime.v1.Function functions = 2;</code>
   */
  Function getFunctions(int index);
  /**
   *
   * The functions for this service block.
   *
   *
   * <code>repeated .firebase.rules.runtime.v1.Function functions = 2;</code>
   */
  int getFunctionsCount();
  /**
   *
   * The functions for this service block.
   *
   *
   * <code>repeated .firebase.rules.runtime.v1.Function functions = 2;</code>
   */
  java.util.List<? extends FunctionOrBuilder>
      getFunctionsOrBuilderList();
  /**
   *
   * The functions for this service block.
   *
   *
   * <code>repeated .firebase.rules.runtime.v1.Function functions = 2;</code>
   */
  FunctionOrBuilder getFunctionsOrBuilder(
      int index);

  /**
   * <code>repeated .firebase.rules.runtime.v1.MatchRule match_rules = 3;</code>
   */
  java.util.List<MatchRule>
      getMatchRulesList();
  /**
   * <code>repeated .firebase.rules.runtime.v1.MatchRule match_rules = 3;</code>
   */
  MatchRule getMatchRules(int index);
  /**
   * <code>repeated .firebase.rules.runtime.v1.MatchRule match_rules = 3;</code>
   */
  int getMatchRulesCount();
  /**
   * <code>repeated .firebase.rules.runtime.v1.MatchRule match_rules = 3;</code>
   */
  java.util.List<? extends MatchRuleOrBuilder>
      getMatchRulesOrBuilderList();
  /**
   * <code>repeated .firebase.rules.runtime.v1.MatchRule match_rules = 3;</code>
   */
  MatchRuleOrBuilder getMatchRulesOrBuilder(
      int index);
}
