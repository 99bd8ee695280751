/*
 * Evaluates a rules expression for one request by flattening it through the walker into a list,
 * then running that list as a stack program in which each step pops its operands and pushes one
 * value. Let bindings and user function bodies each run as their own program, on a fresh stack and
 * in a child scope, by going through evaluate again. When a step's value is a future that is not
 * yet done, run hands the rest of the program, its position and the same stack to a continuation.
 * The step counter, deadline, supplied-variable cache and listeners belong to the interpreter, so
 * they span every evaluate call it makes.
 */
package com.google.firebase.rules.runtime.impl;

import static com.google.common.collect.ImmutableList.toImmutableList;
import static com.google.common.util.concurrent.Futures.immediateFuture;
import static com.google.common.util.concurrent.MoreExecutors.directExecutor;
import static com.google.firebase.rules.runtime.utils.ExpressionValueUtils.createValue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.rules.lang.common.CallExpressionUtils;
import com.google.firebase.rules.lang.common.FunctionTemplate.BuiltInBooleanOperator;
import com.google.firebase.rules.runtime.common.AsyncRuntimeFunction;
import com.google.firebase.rules.runtime.common.EvaluationException;
import com.google.firebase.rules.runtime.common.EvaluationListener;
import com.google.firebase.rules.runtime.common.EvaluationRestrictions;
import com.google.firebase.rules.runtime.common.Evaluator;
import com.google.firebase.rules.runtime.common.ExecutionContext;
import com.google.firebase.rules.runtime.common.ParentPointer;
import com.google.firebase.rules.runtime.utils.ExpressionValueUtils;
import com.google.firebase.rules.runtime.v1.Binding;
import com.google.firebase.rules.runtime.v1.BindingExpression;
import com.google.firebase.rules.runtime.v1.CallExpression;
import com.google.firebase.rules.runtime.v1.ExecutionRequest;
import com.google.firebase.rules.runtime.v1.ExecutionResponse;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.ExpressionListValue;
import com.google.firebase.rules.runtime.v1.ExpressionMapValue;
import com.google.firebase.rules.runtime.v1.ExpressionPathValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue.KindCase;
import com.google.firebase.rules.runtime.v1.Function;
import com.google.firebase.rules.runtime.v1.Literal;
import com.google.firebase.rules.runtime.v1.MatchRuleOrBuilder;
import com.google.firebase.rules.runtime.v1.Path;
import com.google.firebase.rules.runtime.v1.RulesetAstOrBuilder;
import com.google.firebase.rules.runtime.v1.ServiceRuleOrBuilder;
import com.google.firebase.rules.v1.SourcePosition;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javax.annotation.Nullable;

/**
 * Evaluates the expressions of one request: a stack machine over the post-order that {@link
 * ExpressionStackWalker} gives, which skips what {@code &&}, {@code ||} and {@code ?:} need not
 * evaluate. An error gives an {@code Undefined} value that the expressions over it pass on, except
 * that {@code true || error} is true and {@code false && error} false; a function whose value is
 * still to come (a variable or a supplied function) makes the machine go on when it comes.
 */
final class Interpreter implements Evaluator {
  /**
   * run and call compare each call's function name as a string against these names of the control
   * pseudo-functions and boolean operators.
   */
  private static final String JUMP_IF = BuiltInBooleanOperator.JUMP_IF.getFunctionName();
  private static final String JUMP = BuiltInBooleanOperator.JUMP.getFunctionName();
  private static final String JUMP_UNDEFINED =
      BuiltInBooleanOperator.JUMP_UNDEFINED.getFunctionName();
  private static final String AND = BuiltInBooleanOperator.BOOLEAN_AND.getFunctionName();
  private static final String OR = BuiltInBooleanOperator.BOOLEAN_OR.getFunctionName();
  private static final String TERNARY = BuiltInBooleanOperator.TERNARY.getFunctionName();

  private final ExpressionStackWalker walker;
  private final EvaluationRestrictions restrictions;
  private final Evaluator.Context context;
  /**
   * Built once per interpreter from the context's suppliers, so the same listener instances see
   * every expression of the request, user function bodies included.
   */
  private final ImmutableList<EvaluationListener> listeners;

  /** The supplied variables read so far. */
  private final Map<String, ListenableFuture<ExpressionValue>> variables =
      new ConcurrentHashMap<>();

  /**
   * An absolute System.nanoTime reading fixed at construction, so time spent waiting on futures
   * counts too, though it is only noticed at the next step.
   */
  private final long deadline;
  /**
   * Counts steps over every evaluate call of this interpreter; it is atomic because continuations
   * may run on whichever thread completes a future.
   */
  private final AtomicInteger steps = new AtomicInteger();

  Interpreter(
      ExpressionStackWalker walker,
      EvaluationRestrictions restrictions,
      Evaluator.Context context) {
    this.walker = walker;
    this.restrictions = restrictions;
    this.context = context;
    this.listeners = context.listeners().stream().map(Supplier::get).collect(toImmutableList());
    // For example, a limit of 100 ms set at construction time t makes any step that starts after t
    // plus 100 ms fail.
    this.deadline = System.nanoTime() + restrictions.maximumEvaluationTime().toNanos();
  }

  ImmutableList<EvaluationListener> listeners() {
    return listeners;
  }

  @Override
  public ListenableFuture<ExpressionValue> evaluate(
      Expression expression, ParentPointer<ExecutionContext> scope) {
    // Each let binding is evaluated in turn; any other expression runs as a flat program from
    // position 0 on a fresh stack.
    if (expression.hasBinding()) {
      return bind(expression.getBinding(), 0, scope);
    }
    return run(walker.walk(expression), 0, new ArrayDeque<>(), scope);
  }

  /** The let bindings from {@code index} on, each seeing those before it, then the body. */
  private ListenableFuture<ExpressionValue> bind(
      BindingExpression binding, int index, ParentPointer<ExecutionContext> scope) {
    // With zero bindings, the body is evaluated directly in the given scope.
    if (index == binding.getBindingsCount()) {
      return evaluate(binding.getBody(), scope);
    }
    Binding let = binding.getBindings(index);
    // Each let's value is awaited before the next binding is made, so later lets and the body see
    // it as a plain value.
    return Futures.transformAsync(
        evaluate(let.getBody(), scope),
        value -> {
          try {
            return bind(
                binding,
                index + 1,
                child(scope, let, ImmutableMap.of(let.getId().getName(), value), let.getBody()));
          } catch (EvaluationException e) {
            return immediateFuture(e.toUndefinedValue());
          }
        },
        directExecutor());
  }

  /**
   * Runs program from position next on a stack that may still hold values from before a
   * suspension, and returns the value left on top once the list is done.
   */
  private ListenableFuture<ExpressionValue> run(
      List<Expression> program,
      int next,
      Deque<ExpressionValue> stack,
      ParentPointer<ExecutionContext> scope) {
    int pc = next;
    while (pc < program.size()) {
      Expression expression = program.get(pc++);
      String name = expression.getCall().getFunctionName().getName();
      // For a jump, the first argument is the boolean literal that JUMP_IF compares against, and
      // the last argument is the offset literal.
      List<Expression> jump = expression.getCall().getArgumentsList();
      if (name.equals(JUMP) || name.equals(JUMP_IF) || name.equals(JUMP_UNDEFINED)) {
        // The tested value is peeked, not popped: it stays to become the operand of the operator
        // that follows, or the result when that operator is jumped over.
        ExpressionValue top = stack.peek();
        // JUMP always jumps; JUMP_UNDEFINED jumps on an undefined top value; JUMP_IF jumps on a
        // boolean equal to its literal. A non-boolean top never takes JUMP_IF, so the operator's
        // own type check reports it.
        if (name.equals(JUMP)
            || (name.equals(JUMP_UNDEFINED)
                ? top.hasUndefined()
                : top.hasBoolValue()
                    && top.getBoolValue() == jump.get(0).getLiteral().getBoolValue())) {
          // The offset counts from the position already past the jump. For example, a jump at 3
          // with offset 4 moves pc from 4 to 8, skipping positions 4 to 7.
          pc += jump.get(jump.size() - 1).getLiteral().getLongValue();
          // A short-circuited || or && is jumped over with its value on top of the stack.
          Expression skipped = program.get(pc - 1);
          String skippedName = skipped.getCall().getFunctionName().getName();
          // Listeners get the skipped operator paired with the deciding operand, just as push
          // would have reported it; the skipped operands themselves get no events.
          if (name.equals(JUMP_IF) && (skippedName.equals(OR) || skippedName.equals(AND))) {
            listeners.forEach(listener -> listener.onExpression(skipped, top));
          }
        }
        // Jumps are not counted as steps and are never checked against the limits.
        continue;
      }
      ListenableFuture<ExpressionValue> value;
      try {
        // Past a limit the step's operands stay on the stack, but every later step fails as well,
        // so the result is an error all the same.
        checkLimits(expression, stack);
        value = step(expression, stack, scope);
      } catch (EvaluationException e) {
        // An error from the limits or the step is pushed as this expression's undefined value, so
        // the program runs on and the operators above it decide the outcome.
        value = immediateFuture(e.toUndefinedValue());
      }
      // The continuation resumes at the saved pc on the same, uncopied stack, and this call
      // returns its future; nothing else touches the stack while it waits.
      if (!value.isDone()) {
        int resume = pc;
        return Futures.transformAsync(
            value,
            v -> {
              push(expression, v, stack);
              return run(program, resume, stack, scope);
            },
            directExecutor());
      }
      push(expression, Futures.getUnchecked(value), stack);
    }
    // Whatever is on top of the stack once the last step has run is the value of the program.
    return immediateFuture(stack.pop());
  }

  private void push(Expression expression, ExpressionValue value, Deque<ExpressionValue> stack) {
    // Listeners see values in push order, so each expression is reported after its operands,
    // undefined values included.
    listeners.forEach(listener -> listener.onExpression(expression, value));
    stack.push(value);
  }

  private void checkLimits(Expression expression, Deque<ExpressionValue> stack)
      throws EvaluationException {
    SourcePosition position = expression.getSourcePosition();
    // The step is counted before the comparison, so with a maximum of 3, steps one to three pass
    // and the fourth throws; this check comes first, so every attempted step counts.
    if (steps.incrementAndGet() > restrictions.maximumExpressionSize()) {
      throw new EvaluationException(position, "The evaluation took too many steps.");
    } else if (stack.size() >= restrictions.maximumStackSize()) {
      throw new EvaluationException(position, "The evaluation stack is full.");
    } else if (System.nanoTime() > deadline) {
      throw new EvaluationException(position, "The evaluation took too long.");
    }
  }

  private ListenableFuture<ExpressionValue> step(
      Expression expression, Deque<ExpressionValue> stack, ParentPointer<ExecutionContext> scope)
      throws EvaluationException {
    SourcePosition position = expression.getSourcePosition();
    switch (expression.getExpressionCase()) {
      case LITERAL:
        return immediateFuture(literal(expression.getLiteral()));
      case MEMBER:
        String name = expression.getMember().getId().getName();
        // A member with no operand is a bare name, resolved as a variable.
        if (!expression.getMember().hasOperand()) {
          return variable(name, scope, position);
        }
        ExpressionValue operand = stack.pop();
        // An undefined operand is passed on unchanged instead of raising a new error.
        if (operand.hasUndefined()) {
          return immediateFuture(operand);
        } else if (operand.hasNullValue()) {
          throw EvaluationException.makeNullValueError(position);
        } else if (!operand.hasMapValue()) {
          throw EvaluationException.makeTypeError(
              position, operand.getKindCase(), KindCase.MAP_VALUE);
        }
        return immediateFuture(Builtins.field(operand, name, position));
      case LIST:
        // Elements come in the order that pop returns them, top of the stack first, so the order
        // in which they were pushed decides the list's order.
        List<ExpressionValue> elements = pop(stack, expression.getList().getExpressionsCount());
        return immediateFuture(
            firstUndefined(
                elements,
                createValue(ExpressionListValue.newBuilder().addAllValues(elements).build())));
      case MAP:
        List<ExpressionValue> entries = pop(stack, 2 * expression.getMap().getKeysCount());
        ExpressionMapValue.Builder map = ExpressionMapValue.newBuilder();
        // Keys sit at even indices of the popped list, so each key must lie above its value on the
        // stack.
        for (int i = 0; i < entries.size(); i += 2) {
          ExpressionValue key = entries.get(i);
          // An undefined key passes this check; firstUndefined below then makes the whole map the
          // first undefined entry, counting from the top of the stack.
          if (!key.hasStringValue() && !key.hasUndefined()) {
            throw EvaluationException.makeTypeError(
                position, key.getKindCase(), KindCase.STRING_VALUE);
          }
          // A protobuf map builder replaces an existing key, so a duplicate key keeps the entry
          // popped last, which is the one deepest in the stack.
          map.putFields(key.getStringValue(), entries.get(i + 1));
        }
        return immediateFuture(firstUndefined(entries, createValue(map.build())));
      case PATH:
        return immediateFuture(path(expression.getPath(), stack, position));
      case CALL:
        return call(expression.getCall(), stack, scope, position);
      // This exception is unchecked, so run's catch of EvaluationException lets it escape and fail
      // the evaluation instead of producing an undefined value.
      default:
        throw new IllegalArgumentException(
            "Let bindings stand only as the body of a function: " + position);
    }
  }

  /**
   * Each literal kind maps to the value of the same kind; any other kind gives
   * ExpressionValueUtils.NULL.
   */
  private static ExpressionValue literal(Literal literal) {
    switch (literal.getKindCase()) {
      case LONG_VALUE:
        return createValue(literal.getLongValue());
      case DOUBLE_VALUE:
        return createValue(literal.getDoubleValue());
      case STRING_VALUE:
        return createValue(literal.getStringValue());
      case BYTES_VALUE:
        return createValue(literal.getBytesValue());
      case BOOL_VALUE:
        return createValue(literal.getBoolValue());
      case DURATION_VALUE:
        return createValue(literal.getDurationValue());
      default:
        return ExpressionValueUtils.NULL;
    }
  }

  /**
   * A variable of the innermost scope that binds it (a let binding, parameter or path capture),
   * else one that the caller supplies.
   */
  private ListenableFuture<ExpressionValue> variable(
      String name, ParentPointer<ExecutionContext> scope, SourcePosition position)
      throws EvaluationException {
    // The walk goes from the innermost scope out through parent(), so an inner binding hides an
    // outer one of the same name; the supplier found is called on every read.
    for (ParentPointer<ExecutionContext> s = scope; s != null; s = s.parent()) {
      Supplier<ListenableFuture<ExpressionValue>> local = s.value().variables().get(name);
      if (local != null) {
        return local.get();
      }
    }
    // Only a name that no scope binds reaches the caller's variables.
    Supplier<ListenableFuture<ExpressionValue>> supplied = context.variables().get(name);
    if (supplied == null) {
      throw EvaluationException.makeUndefinedPropertyError(position, name);
    }
    // computeIfAbsent caches the future, so the supplier runs at most once per name; submitAsync
    // turns a thrown exception into a failed future. catching wraps each read separately, so a
    // failed variable gives an error at every position that reads it.
    return Futures.catching(
        variables.computeIfAbsent(name, n -> Futures.submitAsync(supplied::get, directExecutor())),
        Throwable.class,
        t -> EvaluationException.makeVariableReadError(position, name, t).toUndefinedValue(),
        directExecutor());
  }

  /** A path of names, of the strings and paths that expressions give, and of captures. */
  private static ExpressionValue path(
      Path path, Deque<ExpressionValue> stack, SourcePosition position) {
    ExpressionPathValue.Builder result = ExpressionPathValue.newBuilder();
    ExpressionValue error = null;
    // Expression segments pop the stack in segment order, taking the top first.
    for (Path.PathSegment segment : path.getSegmentsList()) {
      switch (segment.getKindCase()) {
        case EXPRESSION:
          ExpressionValue value = stack.pop();
          if (value.hasStringValue()) {
            result.addSegmentsBuilder().setSimple(value.getStringValue());
          } else if (value.hasPathValue()) {
            result.addAllSegments(value.getPathValue().getSegmentsList());
          } else if (error == null) {
            error =
                value.hasUndefined()
                    ? value
                    : EvaluationException.makeTypeError(
                            position,
                            value.getKindCase(),
                            KindCase.STRING_VALUE,
                            KindCase.PATH_VALUE)
                        .toUndefinedValue();
          }
          break;
        case CAPTURE:
          result.addSegments(PathTemplates.capture(segment.getCapture().getName(), false));
          break;
        default:
          // Every segment kind other than an expression or a capture is treated as a glob capture.
          result.addSegments(PathTemplates.capture(segment.getGlobCapture().getName(), true));
      }
    }
    // An error replaces the path even when the other segments built fine.
    return error != null ? error : createValue(result.build());
  }

  /**
   * Calls a function: a user function of the innermost scope that defines it with as many
   * parameters, else a supplied one, else a built-in; a method is always built in.
   */
  private ListenableFuture<ExpressionValue> call(
      CallExpression call,
      Deque<ExpressionValue> stack,
      ParentPointer<ExecutionContext> scope,
      SourcePosition position)
      throws EvaluationException {
    String name = CallExpressionUtils.functionNameWithPackage(call);
    // Both operands are already on the stack, the right one on top; any short-circuit has already
    // been handled by the jumps in run.
    if (name.equals(AND) || name.equals(OR)) {
      ExpressionValue right = stack.pop();
      return immediateFuture(logic(name.equals(OR), stack.pop(), right, position));
    } else if (name.equals(TERNARY)) {
      // The branch left on top is the one the jumps let run, so only the condition below it is
      // still checked here.
      ExpressionValue value = stack.pop();
      ExpressionValue condition = stack.pop();
      if (!condition.hasBoolValue()) {
        throw EvaluationException.makeTypeError(
            position, condition.getKindCase(), KindCase.BOOL_VALUE);
      }
      return immediateFuture(value);
    }
    ExecutionRequest.Builder request =
        ExecutionRequest.newBuilder().setFunctionName(name).setSourcePosition(position);
    if (call.hasOperand()) {
      // A method's operand lies above its arguments, so it is popped first.
      request.setOperand(stack.pop());
    }
    // The arguments list is in pop order, and parameter i below takes arguments.get(i).
    List<ExpressionValue> arguments = pop(stack, call.getArgumentsCount());
    request.addAllArguments(arguments);
    // Only unqualified, operand-less calls look for user functions. The innermost scope is
    // searched first, and within a scope the first function in declaration order that matches both
    // name and arity wins.
    if (!call.hasOperand() && !call.hasPackageName()) {
      for (ParentPointer<ExecutionContext> s = scope; s != null; s = s.parent()) {
        for (Function function : functions(s.value().scopeAstElement())) {
          if (function.getId().getName().equals(name)
              && function.getParamsIdsCount() == arguments.size()) {
            ImmutableMap.Builder<String, ExpressionValue> parameters = ImmutableMap.builder();
            for (int i = 0; i < arguments.size(); i++) {
              parameters.put(function.getParamsIds(i).getName(), arguments.get(i));
            }
            return evaluate(
                function.getBody(),
                child(s, function, parameters.buildKeepingLast(), function.getBody()));
          }
        }
      }
    }
    // User functions above receive undefined arguments as they are; only supplied and built-in
    // calls are cut short by one.
    List<ExpressionValue> values = new ArrayList<>(arguments);
    // With no operand, getOperand() is the default message, which is never undefined, so only the
    // arguments decide.
    values.add(0, request.getOperand());
    ExpressionValue undefined = firstUndefined(values, null);
    if (undefined != null) {
      return immediateFuture(undefined);
    }
    // A method never goes to a supplied function, even when one has the same name.
    AsyncRuntimeFunction supplied = call.hasOperand() ? null : context.functions().get(name);
    if (supplied == null) {
      return immediateFuture(Builtins.call(request.build()));
    }
    // submitAsync turns an exception thrown by execute into a failed future. An
    // EvaluationException keeps its own position and message; any other failure becomes a service
    // call error naming the function, and String.valueOf turns a null message into "null".
    return Futures.catching(
        Futures.transform(
            Futures.submitAsync(() -> supplied.execute(request.build()), directExecutor()),
            ExecutionResponse::getValue,
            directExecutor()),
        Throwable.class,
        t ->
            (t instanceof EvaluationException
                    ? (EvaluationException) t
                    : EvaluationException.makeServiceCallError(
                        position, name, String.valueOf(t.getMessage()), t))
                .toUndefinedValue(),
        directExecutor());
  }

  /**
   * {@code ||} is decided by a true operand and {@code &&} by a false one; else an error, or an
   * operand that is not a boolean, makes the result an error.
   */
  private static ExpressionValue logic(
      boolean or, ExpressionValue left, ExpressionValue right, SourcePosition position)
      throws EvaluationException {
    // The first loop lets a deciding operand win even when the other operand is an error or not a
    // boolean; for example, undefined || true gives true.
    List<ExpressionValue> operands = ImmutableList.of(left, right);
    for (ExpressionValue operand : operands) {
      if (operand.hasBoolValue() && operand.getBoolValue() == or) {
        return operand;
      }
    }
    // The left operand is checked first, so 1 && undefined gives a type error for the 1 rather
    // than the undefined.
    for (ExpressionValue operand : operands) {
      if (operand.hasUndefined()) {
        return operand;
      } else if (!operand.hasBoolValue()) {
        throw EvaluationException.makeTypeError(
            position, operand.getKindCase(), KindCase.BOOL_VALUE);
      }
    }
    // Both operands are booleans and neither one decides: || gives false and && gives true.
    return createValue(!or);
  }

  /**
   * Only these three AST kinds define functions; any other scope element, such as a let binding or
   * a function, contributes none.
   */
  private static List<Function> functions(MessageLiteOrBuilder scope) {
    if (scope instanceof RulesetAstOrBuilder) {
      return ((RulesetAstOrBuilder) scope).getFunctionsList();
    } else if (scope instanceof ServiceRuleOrBuilder) {
      return ((ServiceRuleOrBuilder) scope).getFunctionsList();
    } else if (scope instanceof MatchRuleOrBuilder) {
      return ((MatchRuleOrBuilder) scope).getFunctionsList();
    }
    return ImmutableList.of();
  }

  /** A scope in {@code parent} that binds the variables, as long as they are not too large. */
  private ParentPointer<ExecutionContext> child(
      ParentPointer<ExecutionContext> parent,
      MessageLiteOrBuilder element,
      ImmutableMap<String, ExpressionValue> variables,
      Expression at)
      throws EvaluationException {
    ExecutionContext context =
        ExecutionContext.builder().scopeAstElement(element).localVariables(variables).build();
    // The size is checked on the built context, and an oversized one fails at the position of at,
    // which is the let or function body.
    if (context.localVariableSize() > restrictions.maximumLocalVariableSize()) {
      throw new EvaluationException(at.getSourcePosition(), "The variables are too large.");
    }
    return parent.makeChild(context);
  }

  /** The top {@code count} values, the top one first. */
  private static List<ExpressionValue> pop(Deque<ExpressionValue> stack, int count) {
    // A count of zero gives an empty list and leaves the stack untouched.
    List<ExpressionValue> values = new ArrayList<>(count);
    for (int i = 0; i < count; i++) {
      values.add(stack.pop());
    }
    return values;
  }

  /** The first undefined of the values, else {@code otherwise}. */
  private static ExpressionValue firstUndefined(
      List<ExpressionValue> values, @Nullable ExpressionValue otherwise) {
    // The first undefined value in list order wins, which is top of the stack first for lists
    // built by pop.
    return values.stream().filter(ExpressionValue::hasUndefined).findFirst().orElse(otherwise);
  }
}
