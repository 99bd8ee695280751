/*
 * Parses one rules file with the ANTLR-generated lexer and parser and walks the parse tree to
 * build that file's RulesetAst. build attaches one error listener that counts syntax errors and
 * reports each one as an issue; if any occurred, no AST is built at all. Otherwise ruleset,
 * service, match and function turn declarations into protos, and the visit methods turn
 * expressions into Expression messages, with index, range, is, ternary, unary and binary forms all
 * becoming CallExpressions. Semantic problems found while building, such as an unknown version,
 * type or unit, a bad number, or a disallowed let or ternary, go to the same issue consumer but do
 * not stop the build. A method call on a built-in package name is rewritten into a
 * package-qualified call.
 */
package com.google.firebase.rules.lang;

import static com.google.common.collect.ImmutableList.toImmutableList;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.firebase.rules.lang.common.CompilationIssueUtils;
import com.google.firebase.rules.lang.common.FirebaseRulesLangOptions;
import com.google.firebase.rules.lang.common.FunctionTemplate;
import com.google.firebase.rules.lang.common.FunctionTemplate.BuiltInBooleanOperator;
import com.google.firebase.rules.lang.parser.FirebaseRulesBaseVisitor;
import com.google.firebase.rules.lang.parser.FirebaseRulesLexer;
import com.google.firebase.rules.lang.parser.FirebaseRulesParser;
import com.google.firebase.rules.lang.type.TypeName;
import com.google.firebase.rules.runtime.v1.Binding;
import com.google.firebase.rules.runtime.v1.BindingExpression;
import com.google.firebase.rules.runtime.v1.CallExpression;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.Function;
import com.google.firebase.rules.runtime.v1.Identifier;
import com.google.firebase.rules.runtime.v1.ListExpression;
import com.google.firebase.rules.runtime.v1.Literal;
import com.google.firebase.rules.runtime.v1.MapExpression;
import com.google.firebase.rules.runtime.v1.MatchRule;
import com.google.firebase.rules.runtime.v1.Member;
import com.google.firebase.rules.runtime.v1.Path;
import com.google.firebase.rules.runtime.v1.Permission;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.runtime.v1.ServiceRule;
import com.google.firebase.rules.units.DurationUnitConverter;
import com.google.firebase.rules.units.UnitConverter;
import com.google.firebase.rules.v1.File;
import com.google.firebase.rules.v1.Issue;
import com.google.firebase.rules.v1.SourcePosition;
import com.google.firebase.rules.validations.FirebaseRulesMessages;
import com.google.i18n.MessageReference;
import com.google.protobuf.ByteString;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.BailErrorStrategy;
import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.DefaultErrorStrategy;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.atn.PredictionMode;
import org.antlr.v4.runtime.misc.ParseCancellationException;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Parses one file of a ruleset and builds its part of the {@link RulesetAst}, every node with its
 * {@link SourcePosition}. Operators become calls of the {@link FunctionTemplate} names.
 */
final class RulesetAstBuilder extends FirebaseRulesBaseVisitor<Expression> {
  /**
   * duration tries these converters in order, and the first whose matches accepts the suffix
   * converts the number.
   */
  private static final ImmutableList<UnitConverter<com.google.protobuf.Duration>> UNITS =
      ImmutableList.of(new DurationUnitConverter());

  /**
   * Maps the operator text of a binary expression to the name of the built-in function it calls;
   * buildOrThrow fails at class load if a key is repeated.
   */
  private static final ImmutableMap<String, String> OPERATORS =
      ImmutableMap.<String, String>builder()
          .put("*", FunctionTemplate.MULTIPLY.getFunctionName())
          .put("/", FunctionTemplate.DIVIDE.getFunctionName())
          .put("%", FunctionTemplate.MODULO.getFunctionName())
          .put("+", FunctionTemplate.ADD.getFunctionName())
          .put("-", FunctionTemplate.SUBTRACT.getFunctionName())
          .put("<", FunctionTemplate.LESS.getFunctionName())
          .put("<=", FunctionTemplate.LESS_EQUALS.getFunctionName())
          .put(">", FunctionTemplate.GREATER.getFunctionName())
          .put(">=", FunctionTemplate.GREATER_EQUALS.getFunctionName())
          .put("in", FunctionTemplate.IN.getFunctionName())
          .put("==", FunctionTemplate.EQUALS.getFunctionName())
          .put("!=", FunctionTemplate.NOT_EQUALS.getFunctionName())
          .put("&&", BuiltInBooleanOperator.BOOLEAN_AND.getFunctionName())
          .put("||", BuiltInBooleanOperator.BOOLEAN_OR.getFunctionName())
          .buildOrThrow();

  /**
   * The file's name is copied into every SourcePosition built here.
   */
  private final File file;
  /**
   * The file's index within the Source, copied into each position so that issues can be sorted by
   * file.
   */
  private final int fileIndex;
  private final FirebaseRulesLangOptions options;
  /**
   * Shared sink for issues, fed both by the syntax error listener and by error(), in the order in
   * which problems are found.
   */
  private final Consumer<Issue> issues;
  /**
   * Only the built-in packages are known, so a method call on any other bare name stays a call on
   * a variable.
   */
  private final ModuleQualifier modules = ModuleQualifier.builtIn();

  private RulesetAstBuilder(
      File file, int fileIndex, FirebaseRulesLangOptions options, Consumer<Issue> issues) {
    this.file = file;
    this.fileIndex = fileIndex;
    this.options = options;
    this.issues = issues;
  }

  /**
   * The functions, services and version of the file; empty after a syntax error, which is reported
   * with its line and column. With {@code trySllFirst} the faster SLL prediction is tried first and
   * the full LL one only when it fails.
   */
  static Optional<RulesetAst> build(
      File file, int fileIndex, FirebaseRulesLangOptions options, Consumer<Issue> issues) {
    // The builder is created before parsing so that the listener can use its position() for the
    // file name and index.
    RulesetAstBuilder builder = new RulesetAstBuilder(file, fileIndex, options, issues);
    // A one-element array serves as a counter that the anonymous listener can change, since
    // captured locals must be effectively final.
    int[] syntaxErrors = {0};
    BaseErrorListener listener =
        new BaseErrorListener() {
          @Override
          public void syntaxError(
              Recognizer<?, ?> recognizer,
              Object offendingSymbol,
              int line,
              int charPositionInLine,
              String message,
              RecognitionException e) {
            syntaxErrors[0]++;
            // Lexer errors pass no Token as the offending symbol, so their offset is -1 and their
            // end offset 0.
            int offset = offendingSymbol instanceof Token ? ((Token) offendingSymbol).getStartIndex()
                : -1;
            issues.accept(
                CompilationIssueUtils.make(
                    builder.position(line, charPositionInLine, offset, offset + 1),
                    Issue.Severity.ERROR,
                    message));
          }
        };
    // The file name becomes the stream's source name.
    FirebaseRulesLexer lexer =
        new FirebaseRulesLexer(CharStreams.fromString(file.getContent(), file.getName()));
    // The default console listeners are removed, so lexer errors reach only the issue list.
    lexer.removeErrorListeners();
    lexer.addErrorListener(listener);
    CommonTokenStream tokens = new CommonTokenStream(lexer);
    FirebaseRulesParser parser = new FirebaseRulesParser(tokens);
    // The parser gets no listener yet, so a failed SLL attempt reports nothing; the listener is
    // attached only for the full LL pass.
    parser.removeErrorListeners();
    FirebaseRulesParser.RulesetContext tree = null;
    if (options.trySllFirst()) {
      // SLL with BailErrorStrategy throws ParseCancellationException at the first error or
      // conflict instead of recovering, so a failure costs only a second parse.
      parser.getInterpreter().setPredictionMode(PredictionMode.SLL);
      parser.setErrorHandler(new BailErrorStrategy());
      try {
        tree = parser.ruleset();
      } catch (ParseCancellationException e) {
        // Rewinding the buffered token stream and resetting the parser restarts the LL pass at the
        // first token; the tokens are reused rather than lexed again, so lexer errors are not
        // reported twice.
        tokens.seek(0);
        parser.reset();
      }
    }
    // Reached when SLL is off or has bailed out. The default strategy recovers after an error, so
    // every syntax error in the file is reported rather than just the first.
    if (tree == null) {
      parser.getInterpreter().setPredictionMode(PredictionMode.LL);
      parser.setErrorHandler(new DefaultErrorStrategy());
      parser.addErrorListener(listener);
      tree = parser.ruleset();
    }
    // Any lexer or parser error gives an empty result, so no AST is ever built from a tree the
    // parser recovered.
    return syntaxErrors[0] > 0 ? Optional.empty() : Optional.of(builder.ruleset(tree));
  }

  /**
   * The version defaults to VERSION_1 when there is no version clause. "2" selects VERSION_2, "1"
   * keeps the default, and any other string is reported as an error while VERSION_1 stays.
   */
  private RulesetAst ruleset(FirebaseRulesParser.RulesetContext ctx) {
    RulesetAst.Builder ast = RulesetAst.newBuilder().setVersion(RulesetAst.Version.VERSION_1);
    if (ctx.rulesVersion() != null) {
      String version = unquote(ctx.rulesVersion().STRING().getSymbol());
      if (version.equals("2")) {
        ast.setVersion(RulesetAst.Version.VERSION_2);
      } else if (!version.equals("1")) {
        error(ctx.rulesVersion(), FirebaseRulesMessages.UNKNOWN_RULES_VERSION, version);
      }
    }
    // Top-level functions and services are added in source order.
    ctx.function().forEach(function -> ast.addFunctions(function(function)));
    ctx.service().forEach(service -> ast.addServiceRules(service(service)));
    return ast.build();
  }

  private ServiceRule service(FirebaseRulesParser.ServiceContext ctx) {
    // A dotted service name is its ID tokens joined with dots, so a.b.c gives "a.b.c", positioned
    // at the first ID.
    ServiceRule.Builder service =
        ServiceRule.newBuilder()
            .setServiceName(
                Identifier.newBuilder()
                    .setName(
                        ctx.ID().stream().map(ParseTree::getText).collect(Collectors.joining(".")))
                    .setSourcePosition(position(ctx.ID(0).getSymbol())));
    ctx.function().forEach(function -> service.addFunctions(function(function)));
    ctx.match().forEach(match -> service.addMatchRules(match(match)));
    return service.build();
  }

  /**
   * Builds the rule recursively, so nested matches become child rules of this one, each carrying
   * its own path, functions and permissions.
   */
  private MatchRule match(FirebaseRulesParser.MatchContext ctx) {
    MatchRule.Builder match =
        MatchRule.newBuilder().setSourcePosition(position(ctx)).setPath(path(ctx.path()));
    ctx.function().forEach(function -> match.addFunctions(function(function)));
    ctx.match().forEach(child -> match.addMatchRules(match(child)));
    // Each allow becomes one Permission listing its method ids in order; an allow without a
    // condition leaves the allow expression unset.
    for (FirebaseRulesParser.AllowContext allow : ctx.allow()) {
      Permission.Builder permission = Permission.newBuilder();
      allow.ID().forEach(id -> permission.addIds(identifier(id)));
      if (allow.expr() != null) {
        permission.setAllow(visit(allow.expr()));
      }
      match.addPermissions(permission);
    }
    return match.build();
  }

  private Function function(FirebaseRulesParser.FunctionContext ctx) {
    // The first ID is the function's name and the rest are its parameters in order.
    Function.Builder function = Function.newBuilder().setId(identifier(ctx.ID(0)));
    ctx.ID().stream().skip(1).forEach(param -> function.addParamsIds(identifier(param)));
    Expression body = visit(ctx.expr());
    // Let bindings wrap the return expression in a BindingExpression whose bindings keep source
    // order, and the wrapper is positioned at the first let. When lets are disabled, one error is
    // reported at the first let, but the binding is still built.
    if (!ctx.letBinding().isEmpty()) {
      if (!options.allowLetBindings()) {
        error(ctx.letBinding(0), FirebaseRulesMessages.LET_NOT_ALLOWED);
      }
      BindingExpression.Builder binding = BindingExpression.newBuilder().setBody(body);
      for (FirebaseRulesParser.LetBindingContext let : ctx.letBinding()) {
        binding.addBindings(
            Binding.newBuilder().setId(identifier(let.ID())).setBody(visit(let.expr())));
      }
      body = expression(ctx.letBinding(0)).setBinding(binding).build();
    }
    return function.setBody(body).build();
  }

  /**
   * Each segment becomes a capture, a glob capture, an interpolated expression or a literal string
   * expression, in path order.
   */
  private Path path(FirebaseRulesParser.PathContext ctx) {
    Path.Builder path = Path.newBuilder();
    for (FirebaseRulesParser.SegmentContext segment : ctx.segment()) {
      if (segment instanceof FirebaseRulesParser.CaptureContext) {
        FirebaseRulesParser.CaptureContext capture = (FirebaseRulesParser.CaptureContext) segment;
        Identifier id = identifier(capture.ID());
        // A capture with more than three child nodes is the glob form and becomes a glob capture;
        // any other capture becomes a single-segment capture.
        path.addSegments(
            capture.getChildCount() > 3
                ? Path.PathSegment.newBuilder().setGlobCapture(id)
                : Path.PathSegment.newBuilder().setCapture(id));
      } else if (segment instanceof FirebaseRulesParser.InterpolationContext) {
        path.addSegments(
            Path.PathSegment.newBuilder()
                .setExpression(visit(((FirebaseRulesParser.InterpolationContext) segment).expr())));
      } else {
        // Any other segment keeps its raw source text as a string literal, with no unescaping.
        path.addSegments(
            Path.PathSegment.newBuilder()
                .setExpression(
                    expression(segment)
                        .setLiteral(Literal.newBuilder().setStringValue(segment.getText()))));
      }
    }
    return path.build();
  }

  @Override
  public Expression visitPrimaryExpr(FirebaseRulesParser.PrimaryExprContext ctx) {
    return visit(ctx.primary());
  }

  @Override
  public Expression visitParenExpr(FirebaseRulesParser.ParenExprContext ctx) {
    return visit(ctx.expr());
  }

  @Override
  public Expression visitLiteralExpr(FirebaseRulesParser.LiteralExprContext ctx) {
    // Literals are never negative here; a minus sign in front of a number is folded in
    // visitUnaryExpr.
    return expression(ctx).setLiteral(literal(ctx.literal().getStart(), false)).build();
  }

  @Override
  public Expression visitVariableExpr(FirebaseRulesParser.VariableExprContext ctx) {
    // A bare name becomes a Member with no operand, and visitMethodCall relies on that to spot
    // package names.
    return expression(ctx).setMember(Member.newBuilder().setId(identifier(ctx.ID()))).build();
  }

  @Override
  public Expression visitCallExpr(FirebaseRulesParser.CallExprContext ctx) {
    // A direct call has no operand; a call with no arguments gets an empty argument list.
    return call(ctx, identifier(ctx.ID()), arguments(ctx.arguments()));
  }

  @Override
  public Expression visitListExpr(FirebaseRulesParser.ListExprContext ctx) {
    return expression(ctx)
        .setList(ListExpression.newBuilder().addAllExpressions(arguments(ctx.arguments())))
        .build();
  }

  @Override
  public Expression visitMapExpr(FirebaseRulesParser.MapExprContext ctx) {
    MapExpression.Builder map = MapExpression.newBuilder();
    for (FirebaseRulesParser.EntryContext entry : ctx.entry()) {
      // Keys and values go into two parallel lists, and index i of each forms one entry in source
      // order.
      map.addKeys(visit(entry.expr(0))).addValues(visit(entry.expr(1)));
    }
    return expression(ctx).setMap(map).build();
  }

  @Override
  public Expression visitPathExpr(FirebaseRulesParser.PathExprContext ctx) {
    return expression(ctx).setPath(path(ctx.path())).build();
  }

  @Override
  public Expression visitMethodCall(FirebaseRulesParser.MethodCallContext ctx) {
    Expression operand = visit(ctx.expr());
    // Only a bare name with no operand of its own is looked up as a package: in math.abs(x) the
    // name math qualifies, while in a.math.abs(x) the receiver a.math stays the operand.
    Optional<String> module =
        operand.hasMember() && !operand.getMember().hasOperand()
            ? modules.qualify(operand.getMember().getId().getName())
            : Optional.empty();
    CallExpression.Builder call =
        CallExpression.newBuilder()
            .setFunctionName(identifier(ctx.ID()))
            .addAllArguments(arguments(ctx.arguments()));
    if (module.isPresent()) {
      // The package identifier keeps the position of the written name but takes the qualified
      // package name.
      call.setPackageName(
          operand.getMember().getId().toBuilder().setName(module.get()));
    } else {
      // Otherwise the evaluated receiver becomes the call's operand.
      call.setOperand(operand);
    }
    return expression(ctx).setCall(call).build();
  }

  @Override
  public Expression visitMemberExpr(FirebaseRulesParser.MemberExprContext ctx) {
    return expression(ctx)
        .setMember(Member.newBuilder().setOperand(visit(ctx.expr())).setId(identifier(ctx.ID())))
        .build();
  }

  @Override
  public Expression visitIndexExpr(FirebaseRulesParser.IndexExprContext ctx) {
    // x[i] becomes a call of the index function with both expressions as arguments, positioned at
    // the token after the first operand.
    return operator(ctx, FunctionTemplate.INDEX.getFunctionName(), ctx.getChild(1), ctx.expr());
  }

  @Override
  public Expression visitRangeExpr(FirebaseRulesParser.RangeExprContext ctx) {
    // Handled like indexing, with the range function's name and every expression of the rule as
    // arguments.
    return operator(ctx, FunctionTemplate.RANGE.getFunctionName(), ctx.getChild(1), ctx.expr());
  }

  @Override
  public Expression visitUnaryExpr(FirebaseRulesParser.UnaryExprContext ctx) {
    // Folding applies only to a minus directly before a bare literal, so -x still becomes a negate
    // call.
    if (ctx.op.getText().equals("-")
        && ctx.expr() instanceof FirebaseRulesParser.PrimaryExprContext
        && ((FirebaseRulesParser.PrimaryExprContext) ctx.expr()).primary()
            instanceof FirebaseRulesParser.LiteralExprContext) {
      Token number = ctx.expr().getStart();
      // Other literals, such as strings, fall through to the negate call below.
      if (number.getType() == FirebaseRulesLexer.INT
          || number.getType() == FirebaseRulesLexer.FLOAT) {
        // A negative number is one literal, so that the smallest long can be written.
        return expression(ctx).setLiteral(literal(number, true)).build();
      }
    }
    // Any operator other than minus is taken as not, and the call is positioned at the operator
    // token.
    String name =
        ctx.op.getText().equals("-")
            ? FunctionTemplate.NEGATE.getFunctionName()
            : FunctionTemplate.NOT.getFunctionName();
    return operator(ctx, name, ctx.getChild(0), ImmutableList.of(ctx.expr()));
  }

  @Override
  public Expression visitBinaryExpr(FirebaseRulesParser.BinaryExprContext ctx) {
    // The operator text selects the function name from OPERATORS, and every operand of the rule
    // becomes an argument.
    return operator(ctx, OPERATORS.get(ctx.op.getText()), ctx.getChild(1), ctx.expr());
  }

  @Override
  public Expression visitIsExpr(FirebaseRulesParser.IsExprContext ctx) {
    String type = ctx.ID().getText();
    // An unknown type name is reported, but the call is still built so that building can go on.
    if (TypeName.fromString(type) == null) {
      error(position(ctx.ID().getSymbol()), FirebaseRulesMessages.UNKNOWN_TYPE, type);
    }
    // The type name is passed as a string literal argument positioned at its own token, so later
    // checks can point at it.
    Expression typeName =
        expression(ctx.ID().getSymbol(), ctx.ID().getSymbol())
            .setLiteral(Literal.newBuilder().setStringValue(type))
            .build();
    // The call takes its position from the token after the operand.
    return call(
        ctx,
        identifier(ctx.getChild(1), FunctionTemplate.IS.getFunctionName()),
        ImmutableList.of(visit(ctx.expr()), typeName));
  }

  @Override
  public Expression visitTernaryExpr(FirebaseRulesParser.TernaryExprContext ctx) {
    // When ternaries are disabled, the error is placed at the token after the condition, but the
    // call is still built.
    if (!options.allowTernaryOperator()) {
      error(
          position(((TerminalNode) ctx.getChild(1)).getSymbol()),
          FirebaseRulesMessages.TERNARY_NOT_ALLOWED);
    }
    return operator(
        ctx, BuiltInBooleanOperator.TERNARY.getFunctionName(), ctx.getChild(1), ctx.expr());
  }

  private Expression operator(
      ParserRuleContext ctx,
      String name,
      ParseTree operator,
      List<FirebaseRulesParser.ExprContext> operands) {
    return call(ctx, identifier(operator, name), arguments(operands));
  }

  private Expression call(
      ParserRuleContext ctx, Identifier function, ImmutableList<Expression> arguments) {
    return expression(ctx)
        .setCall(CallExpression.newBuilder().setFunctionName(function).addAllArguments(arguments))
        .build();
  }

  /**
   * A call written with no arguments has no ArgumentsContext, so null yields an empty list.
   */
  private ImmutableList<Expression> arguments(FirebaseRulesParser.ArgumentsContext ctx) {
    return ctx == null ? ImmutableList.of() : arguments(ctx.expr());
  }

  private ImmutableList<Expression> arguments(List<FirebaseRulesParser.ExprContext> exprs) {
    return exprs.stream().map(this::visit).collect(toImmutableList());
  }

  /**
   * Parses by token type, and text carries a leading minus when negative. A malformed or
   * out-of-range number, such as 9223372036854775808, makes parseLong throw; this reports
   * INVALID_NUMBER and yields the long 0, so building can continue.
   */
  private Literal literal(Token token, boolean negative) {
    String text = (negative ? "-" : "") + token.getText();
    Literal.Builder literal = Literal.newBuilder();
    try {
      switch (token.getType()) {
        case FirebaseRulesLexer.INT:
          return literal.setLongValue(Long.parseLong(text)).build();
        case FirebaseRulesLexer.FLOAT:
          return literal.setDoubleValue(Double.parseDouble(text)).build();
        case FirebaseRulesLexer.UNIT_NUMBER:
          // Duration literals are read from the raw token text, since folding adds a minus only to
          // INT and FLOAT.
          return literal.setDurationValue(duration(token)).build();
        case FirebaseRulesLexer.STRING:
          return literal.setStringValue(unquote(token)).build();
        case FirebaseRulesLexer.BYTES:
          // Byte literals skip two leading characters, one more than strings.
          return literal.setBytesValue(unescape(token, 2)).build();
        default:
          // Tokens of any other type are keywords: null gives the null value, true gives true, and
          // any other text gives false.
          return text.equals("null")
              ? literal.setNullValue(Literal.NullValue.NULL_VALUE).build()
              : literal.setBoolValue(text.equals("true")).build();
      }
    } catch (IllegalArgumentException | ArithmeticException e) {
      error(position(token), FirebaseRulesMessages.INVALID_NUMBER, text);
      return literal.setLongValue(0).build();
    }
  }

  /**
   * Splits the text at the end of its leading digits. For 30s the stripped text is s, so split is
   * 2, the number is 30 and the suffix is s.
   */
  private com.google.protobuf.Duration duration(Token token) {
    String text = token.getText();
    int split = text.length() - text.replaceFirst("^[0-9]+", "").length();
    String suffix = text.substring(split);
    for (UnitConverter<com.google.protobuf.Duration> unit : UNITS) {
      if (unit.matches(suffix)) {
        // A run of digits too large for a long throws NumberFormatException here, which the caller
        // reports as an invalid number.
        return unit.convert(Long.parseLong(text.substring(0, split)), suffix);
      }
    }
    // An unknown suffix is reported, and a zero duration is returned so that building can
    // continue.
    error(position(token), FirebaseRulesMessages.UNKNOWN_UNIT, suffix);
    return com.google.protobuf.Duration.getDefaultInstance();
  }

  private String unquote(Token token) {
    // Skips the opening quote and decodes the resulting bytes as UTF-8.
    return unescape(token, 1).toStringUtf8();
  }

  /**
   * The bytes of a quoted literal that starts {@code skip} characters in. Escapes: {@code \n},
   * {@code \r}, {@code \t}, {@code \\xHH} (one byte), {@code \\uHHHH} and any other character
   * standing for itself.
   */
  private static ByteString unescape(Token token, int skip) {
    String text = token.getText();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The loop stops before the last character, the closing quote.
    for (int i = skip; i < text.length() - 1; i++) {
      char c = text.charAt(i);
      if (c == '\\') {
        // The character after a backslash replaces it and is then read as an escape letter.
        c = text.charAt(++i);
        if (c == 'x' || c == 'u') {
          int digits = c == 'x' ? 2 : 4;
          // The digits after the escape letter are read as hex: \x41 reads 41, which is 65, and
          // advances i past both digits.
          int value = Integer.parseInt(text.substring(i + 1, i + 1 + digits), 16);
          i += digits;
          if (c == 'x') {
            // A \x value is written as one raw byte without UTF-8 encoding, so byte literals can
            // hold any byte value.
            bytes.write(value);
            continue;
          }
          c = (char) value;
        } else {
          // Only n, r and t have special meanings; any other escaped character stands for itself,
          // so \\ gives a backslash and \" a quote.
          c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c;
        }
      }
      // A high surrogate followed directly by a low surrogate in the text is encoded as one pair,
      // because encoding each half alone would not give the character's UTF-8 bytes; the check
      // stays inside the closing quote.
      if (Character.isHighSurrogate(c)
          && i + 1 < text.length() - 1
          && Character.isLowSurrogate(text.charAt(i + 1))) {
        bytes.writeBytes(
            new String(new char[] {c, text.charAt(++i)}).getBytes(StandardCharsets.UTF_8));
        continue;
      }
      // Any other character is written as its UTF-8 bytes, one to three of them.
      bytes.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
    }
    return ByteString.copyFrom(bytes.toByteArray());
  }

  private Identifier identifier(TerminalNode id) {
    // The identifier takes its name from the token's own text.
    return identifier(id, id.getText());
  }

  private Identifier identifier(ParseTree at, String name) {
    // Positions the identifier at a terminal's token or at a rule's first token, so that operators
    // can carry a function name that differs from their source text.
    Token token =
        at instanceof TerminalNode
            ? ((TerminalNode) at).getSymbol()
            : ((ParserRuleContext) at).getStart();
    return Identifier.newBuilder().setName(name).setSourcePosition(position(token)).build();
  }

  private Expression.Builder expression(ParserRuleContext ctx) {
    return expression(ctx.getStart(), ctx.getStop());
  }

  /**
   * The span runs from the start token's first character to one past the stop token's last
   * character, so it covers the whole rule.
   */
  private Expression.Builder expression(Token start, Token stop) {
    return Expression.newBuilder()
        .setSourcePosition(
            position(
                start.getLine(),
                start.getCharPositionInLine(),
                start.getStartIndex(),
                stop.getStopIndex() + 1));
  }

  private SourcePosition position(ParserRuleContext ctx) {
    return position(
        ctx.getStart().getLine(),
        ctx.getStart().getCharPositionInLine(),
        ctx.getStart().getStartIndex(),
        ctx.getStop().getStopIndex() + 1);
  }

  private SourcePosition position(Token token) {
    return position(
        token.getLine(),
        token.getCharPositionInLine(),
        token.getStartIndex(),
        token.getStopIndex() + 1);
  }

  /** Lines and columns count from 1, offsets from 0; the end offset is past the last character. */
  private SourcePosition position(int line, int charPositionInLine, int offset, int endOffset) {
    // ANTLR counts columns from 0, so one is added here.
    return SourcePosition.newBuilder()
        .setFileName(file.getName())
        .setFileIndex(fileIndex)
        .setLine(line)
        .setColumn(charPositionInLine + 1)
        .setCurrentOffset(offset)
        .setEndOffset(endOffset)
        .build();
  }

  private void error(ParserRuleContext at, MessageReference message, String... args) {
    error(position(at), message, args);
  }

  /**
   * Records an ERROR issue but does not stop building; only syntax errors make build return empty.
   */
  private void error(SourcePosition at, MessageReference message, String... args) {
    issues.accept(CompilationIssueUtils.makeError(at, message, args));
  }
}
