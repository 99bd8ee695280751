/*
 * Static string and enum helpers for the converter template; the processor passes an instance to
 * it under the name "utils".
 */
package com.google.firebase.rules.partners.generator;

import com.google.common.base.CaseFormat;
import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.lang.type.ExpectedExpressionKind;

import java.util.stream.Collectors;

public class TemplateUtils {
  public static String toUpperCamelFromLowerCamel(String string){
    return CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_CAMEL, string);
  }

  /**
   * For example, "FOO_BAR" becomes "FooBar", and the lower-camel variant turns "fooBar" into the
   * same result.
   */
  public static String toUpperCamelFromUpperUnderscore(String string){
    return CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, string);
  }

  /**
   * Prefixes each kind with "ExpectedExpressionKind." and joins them with ", "; an empty list
   * gives an empty string.
   */
  public static String toString(ImmutableList<ExpectedExpressionKind> arguments){
    return arguments.stream().map(TemplateUtils::toString).collect(Collectors.joining(", "));

  }

  public static String toString(ExpectedExpressionKind kind) {
    return "ExpectedExpressionKind." + kind.name();
  }

  public static CustomTypeUtil.NestingTypes futureTypeDirective(){
    return CustomTypeUtil.NestingTypes.FUTURE_WILDCARD;
  }

  public static CustomTypeUtil.NestingTypes instanceTypeDirective(){
    return CustomTypeUtil.NestingTypes.WILDCARD;
  }
}
