/*
 * Value type for a named field and its expected kind, created through a builder and converted to
 * and from the descriptor proto. In the proto, the kind travels as the enum constant's name.
 */
package com.google.firebase.rules.lang.type;

import com.google.auto.value.AutoValue;
import com.google.firebase.rules.lang.DescriptorsProto;

/** A variable that a service provides to rules, such as {@code request}. */
@AutoValue
public abstract class FieldDescriptor {
  public abstract String name();

  public abstract ExpectedExpressionKind type();

  public static Builder builder() {
    return new AutoValue_FieldDescriptor.Builder();
  }

  static FieldDescriptor fromProto(DescriptorsProto.FieldDescriptor proto) {
    // valueOf throws IllegalArgumentException when the proto's output type names no
    // ExpectedExpressionKind constant. A proto read here must therefore carry an exact constant
    // name, such as MAP.
    return builder()
        .name(proto.getName())
        .type(ExpectedExpressionKind.valueOf(proto.getOutputType()))
        .build();
  }

  DescriptorsProto.FieldDescriptor toProto() {
    // Writes type().name(), the inverse of valueOf in fromProto, so a round trip keeps both name
    // and kind.
    return DescriptorsProto.FieldDescriptor.newBuilder()
        .setName(name())
        .setOutputType(type().name())
        .build();
  }

  /** Builds a {@link FieldDescriptor}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder name(String name);

    public abstract Builder type(ExpectedExpressionKind type);

    public abstract FieldDescriptor build();
  }
}
