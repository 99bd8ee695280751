/*
 * Names the per-API message set ids as a protobuf enum, each constant bound to a fixed int number.
 * Numbers map back to constants through forNumber, which returns null for unknown values, or
 * through the EnumLiteMap that delegates to it. The reflective side takes its EnumDescriptor from
 * the first enum type of the ContextExtensionsProto file descriptor. Converting between constants
 * and descriptor values assumes the declaration order here matches the value order in that
 * descriptor.
 */
package com.google.rpc.context;

/**
 * <pre>
 * Per API Message Set ids.
 * </pre>
 *
 * Protobuf enum {@code google.rpc.context.ContextId}
 */
public enum ContextId
    implements com.google.protobuf.ProtocolMessageEnum {
  /**
   * <code>ABUSE_CONTEXT = 75712900;</code>
   */
  ABUSE_CONTEXT(75712900),
  /**
   * <code>ATTRIBUTE_CONTEXT = 325497253;</code>
   */
  ATTRIBUTE_CONTEXT(325497253),
  /**
   * <code>CONDITION_REQUEST_CONTEXT = 99588452;</code>
   */
  CONDITION_REQUEST_CONTEXT(99588452),
  /**
   * <code>CONDITION_RESPONSE_CONTEXT = 99590754;</code>
   */
  CONDITION_RESPONSE_CONTEXT(99590754),
  /**
   * <code>HTTP_HEADER_CONTEXT = 75712901;</code>
   */
  HTTP_HEADER_CONTEXT(75712901),
  /**
   * <code>ORIGIN_CONTEXT = 75712899;</code>
   */
  ORIGIN_CONTEXT(75712899),
  /**
   * <code>PROJECT_CONTEXT = 75712898;</code>
   */
  PROJECT_CONTEXT(75712898),
  /**
   * <code>SYSTEM_PARAMETER_CONTEXT = 63847900;</code>
   */
  SYSTEM_PARAMETER_CONTEXT(63847900),
  /**
   * <code>VISIBILITY_CONTEXT = 77755264;</code>
   */
  VISIBILITY_CONTEXT(77755264),
  /**
   * <code>FIELD_MASK_CONTEXT = 100952058;</code>
   */
  FIELD_MASK_CONTEXT(100952058),
  /**
   * <code>TRACE_CONTEXT = 120258156;</code>
   */
  TRACE_CONTEXT(120258156),
  /**
   * <code>APIARY_MIGRATION_CONTEXT = 126328923;</code>
   */
  APIARY_MIGRATION_CONTEXT(126328923),
  /**
   * <code>REPORT_CONTEXT = 312174688;</code>
   */
  REPORT_CONTEXT(312174688),
  /**
   * <code>CHECK_CONTEXT = 346912313;</code>
   */
  CHECK_CONTEXT(346912313),
  /**
   * Constant order is significant: ordinal() selects the descriptor value in getValueDescriptor,
   * and desc.getIndex() selects the constant in valueOf, so reordering constants breaks both
   * mappings.
   */
  ;

  /**
   * <code>ABUSE_CONTEXT = 75712900;</code>
   */
  public static final int ABUSE_CONTEXT_VALUE = 75712900;
  /**
   * <code>ATTRIBUTE_CONTEXT = 325497253;</code>
   */
  public static final int ATTRIBUTE_CONTEXT_VALUE = 325497253;
  /**
   * <code>CONDITION_REQUEST_CONTEXT = 99588452;</code>
   */
  public static final int CONDITION_REQUEST_CONTEXT_VALUE = 99588452;
  /**
   * <code>CONDITION_RESPONSE_CONTEXT = 99590754;</code>
   */
  public static final int CONDITION_RESPONSE_CONTEXT_VALUE = 99590754;
  /**
   * <code>HTTP_HEADER_CONTEXT = 75712901;</code>
   */
  public static final int HTTP_HEADER_CONTEXT_VALUE = 75712901;
  /**
   * <code>ORIGIN_CONTEXT = 75712899;</code>
   */
  public static final int ORIGIN_CONTEXT_VALUE = 75712899;
  /**
   * <code>PROJECT_CONTEXT = 75712898;</code>
   */
  public static final int PROJECT_CONTEXT_VALUE = 75712898;
  /**
   * <code>SYSTEM_PARAMETER_CONTEXT = 63847900;</code>
   */
  public static final int SYSTEM_PARAMETER_CONTEXT_VALUE = 63847900;
  /**
   * <code>VISIBILITY_CONTEXT = 77755264;</code>
   */
  public static final int VISIBILITY_CONTEXT_VALUE = 77755264;
  /**
   * <code>FIELD_MASK_CONTEXT = 100952058;</code>
   */
  public static final int FIELD_MASK_CONTEXT_VALUE = 100952058;
  /**
   * <code>TRACE_CONTEXT = 120258156;</code>
   */
  public static final int TRACE_CONTEXT_VALUE = 120258156;
  /**
   * <code>APIARY_MIGRATION_CONTEXT = 126328923;</code>
   */
  public static final int APIARY_MIGRATION_CONTEXT_VALUE = 126328923;
  /**
   * <code>REPORT_CONTEXT = 312174688;</code>
   */
  public static final int REPORT_CONTEXT_VALUE = 312174688;
  /**
   * <code>CHECK_CONTEXT = 346912313;</code>
   */
  public static final int CHECK_CONTEXT_VALUE = 346912313;


  /**
   * Returns the number given at construction, for example 75712898 for PROJECT_CONTEXT.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * Exact-match switch over the fourteen declared numbers, which are all distinct. For example
   * 75712901 gives HTTP_HEADER_CONTEXT, while 0 or any other undeclared number gives null rather
   * than an exception, so callers must check for null.
   */
  public static ContextId forNumber(int value) {
    switch (value) {
      case 75712900: return ABUSE_CONTEXT;
      case 325497253: return ATTRIBUTE_CONTEXT;
      case 99588452: return CONDITION_REQUEST_CONTEXT;
      case 99590754: return CONDITION_RESPONSE_CONTEXT;
      case 75712901: return HTTP_HEADER_CONTEXT;
      case 75712899: return ORIGIN_CONTEXT;
      case 75712898: return PROJECT_CONTEXT;
      case 63847900: return SYSTEM_PARAMETER_CONTEXT;
      case 77755264: return VISIBILITY_CONTEXT;
      case 100952058: return FIELD_MASK_CONTEXT;
      case 120258156: return TRACE_CONTEXT;
      case 126328923: return APIARY_MIGRATION_CONTEXT;
      case 312174688: return REPORT_CONTEXT;
      case 346912313: return CHECK_CONTEXT;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<ContextId>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Shared, stateless lookup object that simply forwards to forNumber, so it has the same null
   * result for unknown numbers.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      ContextId> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<ContextId>() {
          public ContextId findValueByNumber(int number) {
            return ContextId.forNumber(number);
          }
        };

  public final com.google.protobuf.Descriptors.EnumValueDescriptor
      getValueDescriptor() {
    // Positional lookup, for example ORIGIN_CONTEXT with ordinal 5 yields the sixth value of the
    // descriptor.
    return getDescriptor().getValues().get(ordinal());
  }
  public final com.google.protobuf.Descriptors.EnumDescriptor
      getDescriptorForType() {
    return getDescriptor();
  }
  public static final com.google.protobuf.Descriptors.EnumDescriptor
      getDescriptor() {
    // Fixed index 0: this enum is assumed to be the first enum type declared in the context
    // extensions file.
    return com.google.rpc.context.ContextExtensionsProto.getDescriptor().getEnumTypes().get(0);
  }

  /**
   * Cached once, because each call to values() returns a fresh array copy.
   */
  private static final ContextId[] VALUES = values();

  public static ContextId valueOf(
      com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
    // Compared by reference, so only a value descriptor of this exact enum type is accepted. A
    // value from any other enum, even one with matching names, is rejected.
    if (desc.getType() != getDescriptor()) {
      throw new java.lang.IllegalArgumentException(
        "EnumValueDescriptor is not for this type.");
    }
    // The descriptor value's position is used directly as an index into the declared constants.
    return VALUES[desc.getIndex()];
  }

  /**
   * Protobuf wire number of the constant, fixed when the constant is created.
   */
  private final int value;

  private ContextId(int value) {
    this.value = value;
  }

}
