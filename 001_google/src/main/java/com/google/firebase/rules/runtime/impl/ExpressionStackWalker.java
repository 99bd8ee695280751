/*
 * Flattens a rules expression tree into a postorder list, in which each child's entries come
 * before the entry that uses them, and inserts made-up jump calls around the short-circuit boolean
 * operators and the ternary so that branches can be skipped. The public walk caches each result by
 * object identity behind a read/write lock. The per-kind helpers append to one shared builder. The
 * boolean and ternary helpers flatten each branch on its own through the cached walk, because the
 * jump offsets depend on branch lengths. Three static factories build the jump entries as calls
 * whose skip counts are long literals.
 */
package com.google.firebase.rules.runtime.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.firebase.rules.lang.common.FunctionTemplate;
import com.google.firebase.rules.runtime.v1.Binding;
import com.google.firebase.rules.runtime.v1.CallExpression;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.Identifier;
import com.google.firebase.rules.runtime.v1.Literal;
import com.google.firebase.rules.runtime.v1.MapExpression;
import com.google.firebase.rules.runtime.v1.Member;
import com.google.firebase.rules.runtime.v1.Path;
import com.google.firebase.rules.v1.SourcePosition;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

/**
 * A class for walking expressions and finding jump opportunities.
 *
 * <p>We can use short circuiting logic to efficiently evaluate expression trees. In the naive evaluation case,
 * (a || b) would mean evaluating both a and b to booleans and then evaluating the result of `a || b`.
 * However, if Expression a is true, we already know that `a || b` is true, so we can avoid evaluating b.
 * The same applies to logical && and the ternary operator.
 */
@ThreadSafe
public class ExpressionStackWalker {
  /**
   * Arity required of the binary short-circuit operators and of the ternary; a mismatch raises
   * IllegalArgumentException before anything is appended.
   */
  private static final int BRANCH_ARGUMENT_COUNT = 2;
  private static final int TERNARY_ARGUMENT_COUNT = 3;

  /**
   * Keyed by object identity, not equals, so only the very same Expression instance reuses a
   * stored list; entries are only ever added, so the map grows with each distinct instance walked.
   */
  @GuardedBy("lock")
  private final IdentityHashMap<Expression, ImmutableList<Expression>> cache;

  private final ReentrantReadWriteLock lock;

  public ExpressionStackWalker() {
    cache = new IdentityHashMap<>();
    lock = new ReentrantReadWriteLock();
  }

  /**
   * Returns the cached flattening, or computes and stores it. A ReentrantReadWriteLock cannot
   * upgrade a read lock, so the read lock is dropped before the write lock is taken, and the cache
   * is checked again because another thread may have filled it in the gap.
   */
  public ImmutableList<Expression> walk(Expression expression) {
    lock.readLock().lock();
    try {
      ImmutableList<Expression> result = cache.get(expression);
      if (result == null) {
        lock.readLock().unlock();
        lock.writeLock().lock();
        try {
          result = cache.get(expression);
          if (result == null) {
            // doWalk re-enters this method for branch subtrees while the write lock is held; that
            // works because the lock is reentrant and the write-lock holder may also take the read
            // lock.
            result = doWalk(expression);
            cache.put(expression, result);
          }
          // Taking the read lock before the write lock is released downgrades with no gap and
          // leaves exactly the read hold that the outer finally releases.
          lock.readLock().lock();
        } finally {
          lock.writeLock().unlock();
        }
      }
      return result;
    } finally {
      lock.readLock().unlock();
    }
  }

  /**
   * Derives an expression stack from an expression tree with branches.
   *
   * <p>Given an expression tree, it will be converted into a list (stack) of expressions. This is done by inserting
   * jumps and shifting the order of the operators.
   *
   * Example: 1 || 2 will be converted into the list [1, jump_if(true, 2), 2, ||]
   * Example: (a ? b : c) will be converted into the list [a, jump_if(true, 3), jump_undefined(4), c, jump(1), b, ?:]
   * @param expression is the expression tree to be flattened.
   * @param expressionStack is an accumulator for the expression stack being generated.
   */
  private void walk(Expression expression, ImmutableList.Builder<Expression> expressionStack) {
    // Any node kind not listed here adds nothing to the stack.
    switch (expression.getExpressionCase()) {
      case LITERAL:
        expressionStack.add(expression);
        break;
      case MEMBER:
        walkMember(expression, expressionStack);
        break;
      case LIST:
        walkList(expression, expressionStack);
        break;
      case PATH:
        walkPath(expression, expressionStack);
        break;
      case MAP:
        walkMap(expression, expressionStack);
        break;
      case CALL:
        walkCall(expression, expressionStack);
        break;
      case BINDING:
        walkBinding(expression, expressionStack);
        break;
      case EXPRESSION_NOT_SET:
        // A node with no kind set cannot be flattened; the message gives its source position.
        throw new RuntimeException("Cannot find expression type: " + expression.getSourcePosition());
    }
  }

  /**
   * Uses a fresh builder for each cache miss; plain sub-expressions are appended to it directly,
   * while branch subtrees get their own lists through the cached walk.
   */
  private ImmutableList<Expression> doWalk(Expression expression) {
    ImmutableList.Builder<Expression> builder = ImmutableList.builder();
    walk(expression, builder);
    return builder.build();
  }

  private void walkMember(Expression expression, ImmutableList.Builder<Expression> expressionStack) {
   Member member = expression.getMember();
    // A member with no operand adds only its own entry.
    if (member.hasOperand()) {
      walk(member.getOperand(), expressionStack);
    }
    expressionStack.add(expression);
  }

  private void walkCall(Expression expression, ImmutableList.Builder<Expression> expressionStack) {
    CallExpression call = expression.getCall();
    String functionName = call.getFunctionName().getName();
    // Only names that FunctionTemplate marks as short-circuit get jump entries; every other call
    // is flattened as an ordinary function.
    if (FunctionTemplate.BuiltInBooleanOperator.isShortCircuit(functionName)) {
      walkShortCircuit(expression, expressionStack);
    } else {
      walkFunction(expression, expressionStack);
    }
  }

  private void walkShortCircuit(Expression expression, ImmutableList.Builder<Expression> expressionStack) {
    // The ternary is picked out by name; any other short-circuit name is handled as a binary
    // operator.
    if (expression.getCall().getFunctionName().getName().equals(FunctionTemplate.BuiltInBooleanOperator.TERNARY.getFunctionName())) {
      walkTernary(expression, expressionStack);
    } else {
      walkBoolean(expression, expressionStack);
    }
  }

  private void walkBoolean(Expression expression, ImmutableList.Builder<Expression> expressionStack) {
    CallExpression branchCall = expression.getCall();
    Identifier functionId = branchCall.getFunctionName();
    // Literal the jump compares against: true for ||, false for any other name that reaches here.
    boolean jumpIfValue = false;
    if (functionId.getName().equals(FunctionTemplate.BuiltInBooleanOperator.BOOLEAN_OR.getFunctionName())) {
      jumpIfValue = true;
    }
    int argumentCount = branchCall.getArgumentsCount();
    SourcePosition sourcePosition = functionId.getSourcePosition();
    Preconditions.checkArgument(argumentCount == BRANCH_ARGUMENT_COUNT, "The operator should be binary %s", functionId);

    // Each side is flattened into its own list first, because the jump needs the right side's
    // length before anything is appended.
    List<Expression> lhsBranchStack = walk(branchCall.getArguments(0));
    List<Expression> rhsBranchStack = walk(branchCall.getArguments(1));
    // The skip count is the right side's length plus one for the operator entry. For 1 || 2 the
    // right side has one entry, which gives jump_if(true, 2) covering [2, ||].
    Expression jumpIf = generateJumpIf(sourcePosition, jumpIfValue, rhsBranchStack.size() + 1);
    expressionStack.addAll(lhsBranchStack);
    expressionStack.add(jumpIf);
    expressionStack.addAll(rhsBranchStack);
    expressionStack.add(expression);
  }

  private void walkTernary(Expression expression, ImmutableList.Builder<Expression> expressionStack) {
    CallExpression branchCall = expression.getCall();
    Identifier functionId = branchCall.getFunctionName();
    int argumentCount = branchCall.getArgumentsCount();
    SourcePosition sourcePosition = functionId.getSourcePosition();

    Preconditions.checkArgument(argumentCount == TERNARY_ARGUMENT_COUNT, "The operator should be ternary");

    List<Expression> conditionalStack = walk(branchCall.getArguments(0));
    List<Expression> exprIfTrueStack = walk(branchCall.getArguments(1));
    List<Expression> exprIfFalseStack = walk(branchCall.getArguments(2));
    // Layout is condition, jump_if, jump_undefined, false branch, jump, true branch, operator.
    // With one entry per branch, jump_if(true, 3) passes jump_undefined, the false branch and the
    // jump to reach the true branch. jump_undefined(4) passes the false branch, the jump, the true
    // branch and the operator. jump(1) passes the true branch and lands on the operator.
    Expression jumpIf = generateJumpIf(sourcePosition, true, exprIfFalseStack.size() + 2);
    Expression jumpUndef = generateJumpUndefined(sourcePosition,
        exprIfFalseStack.size() + exprIfTrueStack.size() + 2);
    Expression unconditionalJump = generateJump(sourcePosition, exprIfTrueStack.size());
    // The false branch comes first, so when neither conditional jump is taken, control falls
    // through into it.
    expressionStack.addAll(conditionalStack)
        .add(jumpIf)
        .add(jumpUndef)
        .addAll(exprIfFalseStack)
        .add(unconditionalJump)
        .addAll(exprIfTrueStack)
        .add(expression);
  }

  private void walkFunction(Expression expression, ImmutableList.Builder<Expression> expressionStack) {
    CallExpression call = expression.getCall();
    // Arguments are appended last to first, then the operand, so f(x, y) on operand o gives [y, x,
    // o, f]: the operand sits nearest the call entry, followed by the first argument.
    for (Expression argument : Lists.reverse(call.getArgumentsList())) {
      walk(argument, expressionStack);
    }
    if (call.hasOperand()) {
      walk(call.getOperand(), expressionStack);
    }
    expressionStack.add(expression);
  }

  private void walkBinding(Expression expression,
                           ImmutableList.Builder<Expression> expressionStack) {
    // Only each binding's body is flattened, last binding first, before the binding expression
    // itself.
    for (Binding b : Lists.reverse(expression.getBinding().getBindingsList())) {
      walk(b.getBody(), expressionStack);
    }
    expressionStack.add(expression);
  }

  private void walkList(Expression expression, ImmutableList.Builder<Expression> expressionStack) {
    for (Expression element : Lists.reverse(expression.getList().getExpressionsList())) {
      walk(element, expressionStack);
    }
    expressionStack.add(expression);
  }

  private void walkPath(Expression expression, ImmutableList.Builder<Expression> expressionStack) {
    Path path = expression.getPath();
    // Only segments that hold an expression are flattened, last first; other segment kinds add no
    // entries.
    Lists.reverse(path.getSegmentsList())
      .stream()
      .filter(segment -> segment.getKindCase() == Path.PathSegment.KindCase.EXPRESSION)
      .forEach(segment -> walk(segment.getExpression(), expressionStack));
    expressionStack.add(expression);
  }

  private void walkMap(Expression expression, ImmutableList.Builder<Expression> expressionStack) {
    MapExpression map = expression.getMap();
    // Pairs go from last to first, value before key, which gives [v1, k1, v0, k0, map] for two
    // entries. Keys and values are read at the same index, so there must be at least as many
    // values as keys.
    for (int i = map.getKeysCount() - 1; i >= 0; i--) {
      walk(map.getValues(i), expressionStack);
      walk(map.getKeys(i), expressionStack);
    }
    expressionStack.add(expression);
  }

  /**
   * Builds a call to the jump_if operator with two literal arguments, the boolean to test and the
   * skip count; every node built carries the branching operator's source position.
   */
  private static Expression generateJumpIf(SourcePosition sourcePosition, boolean jumpIfValue, long skipCount) {

    return Expression.newBuilder()
      .setCall(CallExpression.newBuilder()
        .setFunctionName(Identifier.newBuilder()
          .setName(FunctionTemplate.BuiltInBooleanOperator.JUMP_IF.getFunctionName())
          .setSourcePosition(sourcePosition))
        .addArguments(Expression.newBuilder()
          .setLiteral(Literal.newBuilder()
            .setBoolValue(jumpIfValue))
          .setSourcePosition(sourcePosition))
        .addArguments(Expression.newBuilder()
          .setLiteral(Literal.newBuilder()
            .setLongValue(skipCount))
          .setSourcePosition(sourcePosition)))
            .setSourcePosition(sourcePosition)
            .build();
  }

  /**
   * Same shape as generateJumpIf but with only the skip count, for an unconditional jump.
   */
  private static Expression generateJump(SourcePosition sourcePosition, long skipCount) {

    return Expression.newBuilder()
            .setCall(CallExpression.newBuilder()
                    .setFunctionName(Identifier.newBuilder()
                            .setName(FunctionTemplate.BuiltInBooleanOperator.JUMP.getFunctionName())
                            .setSourcePosition(sourcePosition))
                    .addArguments(Expression.newBuilder()
                            .setLiteral(Literal.newBuilder()
                                    .setLongValue(skipCount))
                            .setSourcePosition(sourcePosition)))
            .setSourcePosition(sourcePosition)
            .build();
  }

  /**
   * Same shape as generateJump, but naming the jump_undefined operator.
   */
  private static Expression generateJumpUndefined(SourcePosition sourcePosition, long skipCount) {

    return Expression.newBuilder()
            .setCall(CallExpression.newBuilder()
                    .setFunctionName(Identifier.newBuilder()
                            .setName(FunctionTemplate.BuiltInBooleanOperator.JUMP_UNDEFINED
                                    .getFunctionName())
                            .setSourcePosition(sourcePosition))
                    .addArguments(Expression.newBuilder()
                            .setLiteral(Literal.newBuilder()
                                    .setLongValue(skipCount))
                            .setSourcePosition(sourcePosition)))
            .setSourcePosition(sourcePosition)
            .build();
  }
}
