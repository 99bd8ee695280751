/*
 * Builds a call's full function name, putting the package name and a dot in front when the call
 * has one; package "a" with function "f" gives "a.f".
 */
package com.google.firebase.rules.lang.common;

import com.google.firebase.rules.runtime.v1.CallExpression;

/** Helper functions for manipulating call expressions. */
public final class CallExpressionUtils {
  public static final String functionNameWithPackage(
    final CallExpression callExpression) {
    final String baseName = callExpression.getFunctionName().getName();
    if (callExpression.hasPackageName()) {
      final String packageName = callExpression.getPackageName().getName();
      return packageName + "." + baseName;
    } else {
      return baseName;
    }
  }
  /**
   * Blocks instantiation; the class only offers its static method.
   */
  private CallExpressionUtils() {}
}
