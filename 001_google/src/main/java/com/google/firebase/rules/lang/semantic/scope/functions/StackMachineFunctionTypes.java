package com.google.firebase.rules.lang.semantic.scope.functions;

/** The signatures of the jumps that the runtime's expression walker adds to expressions. */
public final class StackMachineFunctionTypes {
  private StackMachineFunctionTypes() {}

  public static final FunctionDescriptorProvider GLOBAL_FUNCTIONS =
      GlobalFunctionTypes.fromSpecs("JUMP_IF(BOOL,INT):ANY JUMP(INT):ANY JUMP_UNDEFINED(INT):ANY");
}
