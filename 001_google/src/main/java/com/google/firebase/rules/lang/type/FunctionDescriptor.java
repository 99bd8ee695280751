package com.google.firebase.rules.lang.type;

import static com.google.common.collect.ImmutableList.toImmutableList;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.lang.DescriptorsProto;
import com.google.protobuf.StringValue;

import java.util.Optional;

/**
 * The signature of a function: its name, argument kinds, result kind and, for a method, the kind of
 * the value it is called on.
 */
@AutoValue
public abstract class FunctionDescriptor {
  public abstract String name();

  public abstract ImmutableList<ExpectedExpressionKind> arguments();

  public abstract ExpectedExpressionKind output();

  /** Present for a method such as {@code 'a'.size()}, empty for a global function. */
  public abstract Optional<ExpectedExpressionKind> operand();

  public static Builder builder() {
    return new AutoValue_FunctionDescriptor.Builder();
  }

  static FunctionDescriptor fromProto(DescriptorsProto.FunctionDescriptor proto) {
    return builder()
        .name(proto.getName())
        .arguments(
            proto.getArgumentTypesList().stream()
                .map(ExpectedExpressionKind::valueOf)
                .collect(toImmutableList()))
        .output(ExpectedExpressionKind.valueOf(proto.getOutputType()))
        .operand(
            proto.hasOperandType()
                ? Optional.of(ExpectedExpressionKind.valueOf(proto.getOperandType().getValue()))
                : Optional.empty())
        .build();
  }

  DescriptorsProto.FunctionDescriptor toProto() {
    DescriptorsProto.FunctionDescriptor.Builder proto =
        DescriptorsProto.FunctionDescriptor.newBuilder()
            .setName(name())
            .setOutputType(output().name());
    arguments().forEach(argument -> proto.addArgumentTypes(argument.name()));
    operand().ifPresent(operand -> proto.setOperandType(StringValue.of(operand.name())));
    return proto.build();
  }

  /** Builds a {@link FunctionDescriptor}; the operand defaults to empty. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder name(String name);

    public abstract Builder arguments(ImmutableList<ExpectedExpressionKind> arguments);

    public abstract Builder output(ExpectedExpressionKind output);

    public abstract Builder operand(Optional<ExpectedExpressionKind> operand);

    public abstract FunctionDescriptor build();
  }
}
