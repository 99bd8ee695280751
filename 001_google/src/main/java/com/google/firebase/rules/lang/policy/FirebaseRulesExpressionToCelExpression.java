/*
 * Recursively translates a rules runtime Expression tree into a CEL Expr tree, with one case for
 * each expression kind. Each node and struct field entry that is built draws a new id from the
 * shared IdGenerator. That id is recorded in idToSourcePosition, so callers can map CEL ids back
 * to rules source positions. A path becomes a PolicyPath struct literal. A path with non-constant
 * segments is instead split into pieces that are joined with the path concat function, and each
 * interpolated piece is wrapped in the to-path function. When the constructor flag is set, the
 * first element of every list literal and the first value of every map literal also pass through a
 * to-dyn call.
 */
package com.google.firebase.rules.lang.policy;

import com.google.api.expr.Constant;
import com.google.api.expr.Expr;
import com.google.common.base.Preconditions;
import com.google.common.collect.Streams;
import com.google.firebase.rules.PolicyPath;
import com.google.firebase.rules.lang.common.FunctionTemplate;
import com.google.firebase.rules.runtime.v1.CallExpression;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.Identifier;
import com.google.firebase.rules.runtime.v1.Literal;
import com.google.firebase.rules.runtime.v1.MapExpression;
import com.google.firebase.rules.runtime.v1.Member;
import com.google.firebase.rules.runtime.v1.Path;
import com.google.firebase.rules.v1.SourcePosition;
import com.google.protobuf.NullValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/** Converts rules expressions to CEL expressions */
public class FirebaseRulesExpressionToCelExpression implements Function<Expression, Expr> {

  /**
   * Joins a call's package name to its function name, so package "a" and function "f" give the CEL
   * function name "a.f".
   */
  private static final String PACKAGE_SEPARATOR = ".";

  /**
   * These field names are looked up by field number in the generated proto descriptors, so the
   * struct literals built below always use the names those fields currently carry.
   */
  private static final String FIELD_NAME_POLICY_PATH_SEGMENTS =
      PolicyPath.getDescriptor().findFieldByNumber(1).getName();
  private static final String FIELD_NAME_SEGMENT_CAPTURE =
      PolicyPath.Segment.getDescriptor().findFieldByNumber(2).getName();
  private static final String FIELD_NAME_SEGMENT_MULTI_CAPTURE =
      PolicyPath.Segment.getDescriptor().findFieldByNumber(3).getName();
  private static final String FIELD_NAME_SEGMENT_VALUE =
      PolicyPath.Segment.getDescriptor().findFieldByNumber(1).getName();
  private static final String FIELD_NAME_CAPTURE_NAME =
      PolicyPath.Capture.getDescriptor().findFieldByNumber(1).getName();
  private static final String FIELD_NAME_MULTI_CAPTURE_NAME =
      PolicyPath.MultiCapture.getDescriptor().findFieldByNumber(1).getName();

  private final IdGenerator idGenerator;

  /**
   * Filled every time makeExprBuilder or makeFieldEntry draws an id, and read back through
   * getSourcePositionForId; each converter instance keeps its own map.
   */
  public final Map<Long, SourcePosition> idToSourcePosition = new HashMap<>();

  /**
   * Applied only to the first element of a list literal and the first value of a map literal. It
   * is either a lambda that wraps the converted expression in a to-dyn call, or this converter
   * itself, which converts without wrapping.
   */
  private Function<Expression, Expr> dynWrapper;

  public FirebaseRulesExpressionToCelExpression(
      IdGenerator idGenerator, boolean wrapFirstElementOfAggregationsInDyn) {
    this.idGenerator = idGenerator;

    if (wrapFirstElementOfAggregationsInDyn) {
      // The outer call's id is drawn before apply runs on the argument, so the to-dyn node gets a
      // lower id than the wrapped expression, and both ids map to the same source position.
      this.dynWrapper =
          (expression) ->
              makeExprBuilder(expression.getSourcePosition())
                  .setCallExpr(
                      Expr.Call.newBuilder()
                          .setFunction(FunctionTemplate.TO_DYN.getFunctionName())
                          .addArgs(apply(expression)))
                  .build();
    } else {
      this.dynWrapper = this;
    }
  }

  /**
   * Returns null for an id that this converter never drew.
   */
  public SourcePosition getSourcePositionForId(long id) {
    return idToSourcePosition.get(id);
  }

  @Override
  public Expr apply(Expression expression) {
    // The id for this node is drawn before any child is converted, so a parent's id always comes
    // before its children's ids.
    Expr.Builder expr = makeExprBuilder(expression.getSourcePosition());
    switch (expression.getExpressionCase()) {
      case LITERAL:
        return expr.setConstExpr(fromLiteral(expression.getLiteral())).build();
      case CALL:
        Expr.Call.Builder call = Expr.Call.newBuilder();
        CallExpression callExpression = expression.getCall();
        // With a package name the function becomes "package.function"; otherwise the bare function
        // name is used.
        if (callExpression.hasPackageName()) {
          call.setFunction(
              String.valueOf(toString(callExpression.getPackageName()))
                  .concat(PACKAGE_SEPARATOR)
                  .concat(String.valueOf(toString(callExpression.getFunctionName()))));
        } else {
          call.setFunction(toString(callExpression.getFunctionName()));
        }
        // A call with an operand becomes a receiver-style CEL call, with the operand as target and
        // the arguments converted in order.
        if (callExpression.hasOperand()) {
          call.setTarget(apply(callExpression.getOperand()));
        }
        call.addAllArgs(
            callExpression.getArgumentsList().stream().map(this).collect(Collectors.toList()));
        return expr.setCallExpr(call).build();
      case MEMBER:
        Member member = expression.getMember();
        if (member.hasOperand()) {
          Expr.Select.Builder select = Expr.Select.newBuilder();
          select.setOperand(apply(member.getOperand()));
          select.setField(toString(member.getId()));
          return expr.setSelectExpr(select).build();
        } else {
          return expr.setIdentExpr(Expr.Ident.newBuilder().setName(toString(member.getId())))
              .build();
        }
      case LIST:
        Expr.CreateList.Builder list = Expr.CreateList.newBuilder();
        // With wrapping on, the list [a, b, c] becomes [dyn(a), b, c]; an empty list skips this
        // step, and skip(1) then yields nothing, giving an empty CEL list.
        if (!expression.getList().getExpressionsList().isEmpty()) {
          list.addElements(dynWrapper.apply(expression.getList().getExpressionsList().get(0)));
        }
        list.addAllElements(
            expression
                .getList()
                .getExpressionsList()
                .stream()
                .skip(1)
                .map(this)
                .collect(Collectors.toList()));
        return expr.setListExpr(list).build();
      case PATH:
        return handleSegments(
            expression.getSourcePosition(), expression.getPath().getSegmentsList());
      case MAP:
        Expr.CreateStruct.Builder struct = Expr.CreateStruct.newBuilder();
        MapExpression mapExpression = expression.getMap();
        // The first entry is handled only when both keys and values are non-empty. The entry
        // reuses its key's id rather than drawing a new one, and only its value goes through
        // dynWrapper.
        if (!mapExpression.getKeysList().isEmpty() && !mapExpression.getValuesList().isEmpty()) {
          Expression key = mapExpression.getKeysList().get(0);
          Expression value = mapExpression.getValuesList().get(0);
          Expr mapKey = apply(key);
          Expr.CreateStruct.Entry.Builder entry = Expr.CreateStruct.Entry.newBuilder();
          entry.setId(mapKey.getId());
          struct.addEntries(entry.setMapKey(mapKey).setValue(dynWrapper.apply(value)).build());
        }

        // Streams.zip stops at the shorter stream, so when the key and value lists differ in
        // length, the trailing unmatched items produce no entries.
        struct.addAllEntries(
            Streams.zip(
                    mapExpression.getKeysList().stream().skip(1),
                    mapExpression.getValuesList().stream().skip(1),
                    (Expression key2, Expression value2) -> {
                      Expr mapKey2 = apply(key2);
                      Expr.CreateStruct.Entry.Builder entry =
                          Expr.CreateStruct.Entry.newBuilder();
                      entry.setId(mapKey2.getId());
                      return entry.setMapKey(mapKey2).setValue(apply(value2)).build();
                    })
                .collect(Collectors.toList()));

        return expr.setStructExpr(struct).build();
      case BINDING:
        // Only the binding's body is converted, so the binding produces no CEL node of its own.
        return apply(expression.getBinding().getBody());
      // Reached for any expression case not listed above, including an unset one.
      default:
        String valueOf = String.valueOf(expression);
        throw new RuntimeException(
            new StringBuilder(29 + String.valueOf(valueOf).length())
                .append("Cannot find expression type: ")
                .append(valueOf)
                .toString());
    }
  }

  /**
   * Rules Path is a list of segments. Each segment can be constant, capture or multi-capture.
   * Rules Segment can also contain an expression (in selectors). For CEL, we need to convert this
   * list to one expression.
   *
   * <p>Since we can have pathological cases myPath.in.myPath, we need to collapse expressions
   * unless they are constant. (myPath) + in + (.) + myPath
   */
  private Expr handleSegments(SourcePosition sourcePosition, List<Path.PathSegment> segments) {
    // Stays -1 when every segment is a capture, a glob capture or a string literal, and otherwise
    // holds the index of the first segment that is not.
    int firstNotConstantSegmentIndex = -1;
    for (int i = 0; i < segments.size(); ++i) {
      Path.PathSegment segment = segments.get(i);
      if (isInterpolation(segment)) {
        firstNotConstantSegmentIndex = i;
        break;
      }
    }

    // An empty segment list also takes this branch and yields a PolicyPath with an empty segment
    // list.
    if (firstNotConstantSegmentIndex == -1) {
      // simple path represented with policyPath
      return makePathExpr(
          sourcePosition,
          segments
              .stream()
              .map(this::makeSegmentExpr)
              .collect(Collectors.<Expr>toList()));
    } else {
      Path.PathSegment segment = segments.get(firstNotConstantSegmentIndex);
      Expression expression = segment.getExpression();
      Expr heading = makePathExprForInterpolation(expression);
      // A constant prefix is kept as its own PolicyPath and joined in front of the interpolated
      // piece.
      if (firstNotConstantSegmentIndex != 0) {
        Expr simplePath =
            makePathExpr(
                sourcePosition,
                segments
                    .subList(0, firstNotConstantSegmentIndex)
                    .stream()
                    .map(this::makeSegmentExpr)
                    .collect(Collectors.<Expr>toList()));
        heading =
            makeExprBuilder(sourcePosition)
                .setCallExpr(
                    Expr.Call.newBuilder()
                        .setFunction(FunctionTemplate.PathDeSugarMethods.CONCAT.getFunctionName())
                        .addArgs(simplePath)
                        .addArgs(heading))
                .build();
      }

      // The rest of the path is converted recursively. For segments [a, X, b] with X interpolated,
      // this yields concat(concat(path[a], toPath(X)), path[b]); for [X] alone, it yields just
      // toPath(X).
      if (firstNotConstantSegmentIndex == segments.size() - 1) {
        return heading;
      } else {
        return makeExprBuilder(sourcePosition)
            .setCallExpr(
                Expr.Call.newBuilder()
                    .setFunction(FunctionTemplate.PathDeSugarMethods.CONCAT.getFunctionName())
                    .addArgs(heading)
                    .addArgs(
                        handleSegments(
                            sourcePosition,
                            segments.subList(firstNotConstantSegmentIndex + 1, segments.size()))))
            .build();
      }
    }
  }

  /**
   * Converts the interpolated expression normally and passes it as the single argument of the
   * to-path function.
   */
  private Expr makePathExprForInterpolation(Expression expression) {
    return makeExprBuilder(expression.getSourcePosition())
        .setCallExpr(
            Expr.Call.newBuilder()
                .setFunction(FunctionTemplate.PathDeSugarMethods.TO_PATH.getFunctionName())
                .addArgs(apply(expression)))
        .build();
  }

  /**
   * Builds a message-typed struct literal of PolicyPath whose only field is a list literal of the
   * given segment structs; the struct, the field entry and the list each get their own id at
   * sourcePosition.
   */
  private Expr makePathExpr(SourcePosition sourcePosition, List<Expr> pathSegments) {
    Expr.CreateStruct.Builder pathStruct = Expr.CreateStruct.newBuilder();
    pathStruct.setMessageName(PolicyPath.getDescriptor().getFullName());

    Expr.CreateList.Builder list = Expr.CreateList.newBuilder();
    list.addAllElements(pathSegments);
    pathStruct.addEntries(
        makeFieldEntry(
            sourcePosition,
            FIELD_NAME_POLICY_PATH_SEGMENTS,
            makeExprBuilder(sourcePosition).setListExpr(list).build()));

    return makeExprBuilder(sourcePosition).setStructExpr(pathStruct).build();
  }

  /**
   * Builds one PolicyPath.Segment struct literal, which sets the capture field, the multi-capture
   * field or the value field according to the segment kind. Its id uses the position of the
   * capture or expression, or the default SourcePosition if neither sets one.
   */
  private Expr makeSegmentExpr(Path.PathSegment pathSegment) {
    Expr.CreateStruct.Builder segmentStruct = Expr.CreateStruct.newBuilder();
    segmentStruct.setMessageName(PolicyPath.Segment.getDescriptor().getFullName());
    SourcePosition sourcePosition = SourcePosition.getDefaultInstance();
    switch (pathSegment.getKindCase()) {
      case CAPTURE:
        sourcePosition = pathSegment.getCapture().getSourcePosition();
        Expr.CreateStruct.Builder capSegStruct = Expr.CreateStruct.newBuilder();
        capSegStruct.setMessageName(PolicyPath.Capture.getDescriptor().getFullName());
        capSegStruct.addEntries(
            makeFieldEntry(
                sourcePosition,
                FIELD_NAME_CAPTURE_NAME,
                makeString(sourcePosition, pathSegment.getCapture().getName())));
        segmentStruct.addEntries(
            makeFieldEntry(
                sourcePosition,
                FIELD_NAME_SEGMENT_CAPTURE,
                makeExprBuilder(sourcePosition).setStructExpr(capSegStruct).build()));
        break;
      case GLOB_CAPTURE:
        sourcePosition = pathSegment.getGlobCapture().getSourcePosition();
        Expr.CreateStruct.Builder mulCapSegStruct = Expr.CreateStruct.newBuilder();
        mulCapSegStruct.setMessageName(PolicyPath.MultiCapture.getDescriptor().getFullName());
        mulCapSegStruct.addEntries(
            makeFieldEntry(
                sourcePosition,
                FIELD_NAME_MULTI_CAPTURE_NAME,
                makeString(sourcePosition, pathSegment.getGlobCapture().getName())));
        segmentStruct.addEntries(
            makeFieldEntry(
                sourcePosition,
                FIELD_NAME_SEGMENT_MULTI_CAPTURE,
                makeExprBuilder(sourcePosition).setStructExpr(mulCapSegStruct).build()));
        break;
      case EXPRESSION:
        // only string selectors made it here.
        sourcePosition = pathSegment.getExpression().getSourcePosition();
        // handleSegments only passes segments that isInterpolation rejects, so an expression
        // segment here should be a string literal; anything else fails with IllegalStateException.
        Preconditions.checkState(
            pathSegment.getExpression().getExpressionCase()
                == Expression.ExpressionCase.LITERAL);
        Preconditions.checkState(
            pathSegment.getExpression().getLiteral().getKindCase()
                == Literal.KindCase.STRING_VALUE);
        String value = pathSegment.getExpression().getLiteral().getStringValue();
        segmentStruct.addEntries(
            makeFieldEntry(
                sourcePosition, FIELD_NAME_SEGMENT_VALUE, makeString(sourcePosition, value)));
        break;
      // isInterpolation treats an unset kind as interpolation, so handleSegments routes such a
      // segment to makePathExprForInterpolation rather than here.
      case KIND_NOT_SET:
        String valueOf = String.valueOf(pathSegment);
        throw new IllegalArgumentException(
            new StringBuilder(26 + String.valueOf(valueOf).length())
                .append("Unsupported path segment: ")
                .append(valueOf)
                .toString());
    }

    return makeExprBuilder(sourcePosition).setStructExpr(segmentStruct).build();
  }

  /**
   * True for every segment that is not a capture, a glob capture or a string-literal expression.
   * For example, a variable reference or an integer literal segment counts as interpolation.
   */
  private boolean isInterpolation(Path.PathSegment segment) {
    return !(segment.getKindCase() == Path.PathSegment.KindCase.CAPTURE
        || segment.getKindCase() == Path.PathSegment.KindCase.GLOB_CAPTURE
        || (segment.getKindCase() == Path.PathSegment.KindCase.EXPRESSION
            && segment.getExpression().getExpressionCase() == Expression.ExpressionCase.LITERAL
            && segment.getExpression().getLiteral().getKindCase()
                == Literal.KindCase.STRING_VALUE));
  }

  private String toString(Identifier identifier) {
    return identifier.getName();
  }

  /** Supports primitive and null literal values. */
  private Constant fromLiteral(Literal literal) {
    // Any literal kind not listed here, including an unset kind, throws IllegalArgumentException.
    switch (literal.getKindCase()) {
      case BOOL_VALUE:
        return Constant.newBuilder().setBoolValue(literal.getBoolValue()).build();
      case LONG_VALUE:
        return Constant.newBuilder().setInt64Value(literal.getLongValue()).build();
      case DOUBLE_VALUE:
        return Constant.newBuilder().setDoubleValue(literal.getDoubleValue()).build();
      case STRING_VALUE:
        return Constant.newBuilder().setStringValue(literal.getStringValue()).build();
      case BYTES_VALUE:
        return Constant.newBuilder().setBytesValue(literal.getBytesValue()).build();
      case NULL_VALUE:
        return Constant.newBuilder().setNullValue(NullValue.NULL_VALUE).build();
      default:
        String valueOf = String.valueOf(literal);
        throw new IllegalArgumentException(
            new StringBuilder(20 + String.valueOf(valueOf).length())
                .append("Unsupported literal ")
                .append(valueOf)
                .toString());
    }
  }

  private Expr makeString(SourcePosition sourcePosition, String string) {
    return makeExprBuilder(sourcePosition)
        .setConstExpr(Constant.newBuilder().setStringValue(string))
        .build();
  }

  /**
   * Draws its own id for the field entry and records it, separate from the id of the value
   * expression.
   */
  private Expr.CreateStruct.Entry makeFieldEntry(
      SourcePosition sourcePosition, String field, Expr expr) {
    long id = idGenerator.getId(sourcePosition);
    idToSourcePosition.put(id, sourcePosition);
    return Expr.CreateStruct.Entry.newBuilder()
        .setId(id)
        .setFieldKey(field)
        .setValue(expr)
        .build();
  }

  /**
   * Every converted node takes its id from here, so the id sequence follows the order in which
   * nodes are built.
   */
  private Expr.Builder makeExprBuilder(SourcePosition sourcePosition) {
    long id = idGenerator.getId(sourcePosition);
    idToSourcePosition.put(id, sourcePosition);
    return Expr.newBuilder().setId(id);
  }
}
