package com.google.firebase.rules.lang.common;

import java.util.Arrays;

/**
 * The names under which operators and other built-in forms of the language appear as {@code
 * CallExpression}s in the AST. The front end writes them, the type tables describe them and the
 * runtime implements them.
 */
public enum FunctionTemplate {
  ADD("_+_"),
  SUBTRACT("_-_"),
  MULTIPLY("_*_"),
  DIVIDE("_/_"),
  MODULO("_%_"),
  NEGATE("-_"),
  NOT("!_"),
  EQUALS("_==_"),
  NOT_EQUALS("_!=_"),
  LESS("_<_"),
  LESS_EQUALS("_<=_"),
  GREATER("_>_"),
  GREATER_EQUALS("_>=_"),
  /** {@code x in c}: the element is the first argument, the container the second. */
  IN("@in"),
  /** {@code x is type}: the type name is a string literal argument. */
  IS("@is"),
  /** {@code c[i]}. */
  INDEX("_[_]"),
  /** {@code c[i:j]}. */
  RANGE("_[_:_]"),
  /** Marks an expression whose type is only known at run time. */
  TO_DYN("dyn");

  private final String functionName;

  FunctionTemplate(String functionName) {
    this.functionName = functionName;
  }

  public String getFunctionName() {
    return functionName;
  }

  /**
   * Operators that may skip evaluating operands, and the jumps that the runtime's expression walker
   * adds for them.
   */
  public enum BuiltInBooleanOperator {
    BOOLEAN_AND("_&&_", true),
    BOOLEAN_OR("_||_", true),
    TERNARY("_?_:_", true),
    JUMP_IF("@jump_if", false),
    JUMP("@jump", false),
    JUMP_UNDEFINED("@jump_undefined", false);

    private final String functionName;
    private final boolean shortCircuit;

    BuiltInBooleanOperator(String functionName, boolean shortCircuit) {
      this.functionName = functionName;
      this.shortCircuit = shortCircuit;
    }

    public String getFunctionName() {
      return functionName;
    }

    /** Whether the named function is &&, || or the ternary operator. */
    public static boolean isShortCircuit(String functionName) {
      return Arrays.stream(values())
          .anyMatch(op -> op.shortCircuit && op.functionName.equals(functionName));
    }
  }

  /** Functions that paths with interpolated segments are written as outside the rules AST. */
  public enum PathDeSugarMethods {
    /** Joins two paths. */
    CONCAT("@path_concat"),
    /** Turns a value into a path; the language's own {@code path()} function. */
    TO_PATH("path");

    private final String functionName;

    PathDeSugarMethods(String functionName) {
      this.functionName = functionName;
    }

    public String getFunctionName() {
      return functionName;
    }
  }
}
