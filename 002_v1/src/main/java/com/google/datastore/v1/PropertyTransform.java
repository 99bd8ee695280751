package com.google.datastore.v1;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RuntimeVersion;

  public final class PropertyTransform extends
      GeneratedMessage implements
      PropertyTransformOrBuilder {
    private static final long serialVersionUID = 0L;

    /**
     * The message's fields are filled in afterwards by Builder.buildPartial.
     */
    private PropertyTransform(GeneratedMessage.Builder<?> builder) {
      super(builder);
    }

    private PropertyTransform() {
      // Only the default instance is built this way. Its property is the proto3 default.
      property_ = "";
    }

    public static final Descriptors.Descriptor
        getDescriptor() {
      return DatastoreProto.internal_static_google_datastore_v1_PropertyTransform_descriptor;
    }


        protected GeneratedMessage.FieldAccessorTable
            internalGetFieldAccessorTable() {
          // Reflective field accessors are set up on first use, not when the class loads.
          return DatastoreProto.internal_static_google_datastore_v1_PropertyTransform_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                  PropertyTransform.class, PropertyTransform.Builder.class);
        }

    
    /**
     * <pre>
     * A value that is calculated by the server.
     * </pre>
     *

     * Protobuf enum {@code google.datastore.v1.PropertyTransform.ServerValue}
     */
    public enum ServerValue
        implements ProtocolMessageEnum {
      /**
       * <pre>
       * Unspecified. This value must not be used.
       * </pre>
       *

       * <code>SERVER_VALUE_UNSPECIFIED = 0;</code>
       */
      SERVER_VALUE_UNSPECIFIED(0),
      /**
       * <pre>
       * The time at which the server processed the request.
       * </pre>
       *

       * <code>REQUEST_TIME = 1;</code>
       */
      REQUEST_TIME(1),
      /**
       * UNRECOGNIZED has no wire number, so it is given -1. It must stay the last constant:
       * getValueDescriptor and valueOf(EnumValueDescriptor) line up ordinals with descriptor
       * indexes, and the descriptor has no entry for it.
       */
      UNRECOGNIZED(-1),
      ;

      /**
       * <pre>
       * Unspecified. This value must not be used.
       * </pre>
       *

       * <code>SERVER_VALUE_UNSPECIFIED = 0;</code>
       */
      public static final int SERVER_VALUE_UNSPECIFIED_VALUE = 0;
      /**
       * <pre>
       * The time at which the server processed the request.
       * </pre>
       *

       * <code>REQUEST_TIME = 1;</code>
       */
      public static final int REQUEST_TIME_VALUE = 1;

      static {
        // Runs when the enum class loads. It throws if the protobuf runtime in use cannot support
        // this class, so a mismatch fails early, not during parsing.
        RuntimeVersion.validateProtobufGencodeVersion(
            RuntimeVersion.RuntimeDomain.PUBLIC, 4, 33, 6, "", "ServerValue");
      }


      public final int getNumber() {
        // -1 is not a valid wire number, so asking UNRECOGNIZED for its number fails.
        // setSetToServerValue(UNRECOGNIZED) throws through this call.
        if (this == UNRECOGNIZED) {
          throw new java.lang.IllegalArgumentException(
              "Can't get the number of an unknown enum value.");
        }
        return value;
      }

      /**
       * @param value The number of the enum to look for.
       * @return The enum associated with the given number.
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @java.lang.Deprecated
      public static ServerValue valueOf(int value) {
        return forNumber(value);
      }

      /**
       * @param value The numeric wire value of the corresponding enum entry.
       * @return The enum associated with the given numeric wire value.
       */
      public static ServerValue forNumber(int value) {
        // Returns null, never UNRECOGNIZED, for numbers without a constant. Callers that need a
        // non-null result map null themselves, as getSetToServerValue does.
        switch (value) {
          case 0: return SERVER_VALUE_UNSPECIFIED;
          case 1: return REQUEST_TIME;
          default: return null;
        }
      }

      public static Internal.EnumLiteMap<ServerValue>
          internalGetValueMap() {
        return internalValueMap;
      }
      /**
       * Lets the runtime resolve wire numbers to constants without reflection. It delegates to
       * forNumber, so unknown numbers resolve to null here.
       */
      private static final Internal.EnumLiteMap<
          ServerValue> internalValueMap =
            new Internal.EnumLiteMap<ServerValue>() {
              public ServerValue findValueByNumber(int number) {
                return ServerValue.forNumber(number);
              }
            };

      public final Descriptors.EnumValueDescriptor
          getValueDescriptor() {
        if (this == UNRECOGNIZED) {
          throw new java.lang.IllegalStateException(
              "Can't get the descriptor of an unrecognized enum value.");
        }
        // The ordinal equals the descriptor index only because the constants are declared in
        // descriptor order, with UNRECOGNIZED last.
        return getDescriptor().getValues().get(ordinal());
      }
      public final Descriptors.EnumDescriptor
          getDescriptorForType() {
        return getDescriptor();
      }
      public static final Descriptors.EnumDescriptor
          getDescriptor() {
        // ServerValue is the first enum type (index 0) declared inside PropertyTransform's
        // descriptor. Adding an enum ahead of it would shift this index.
        return com.google.datastore.v1.PropertyTransform.getDescriptor().getEnumTypes().get(0);
      }

      /**
       * values() returns a fresh array on every call, so it is taken once and indexed directly.
       */
      private static final ServerValue[] VALUES = values();

      public static ServerValue valueOf(
          Descriptors.EnumValueDescriptor desc) {
        // Descriptors are compared by identity. A value descriptor belonging to any other enum
        // type is rejected.
        if (desc.getType() != getDescriptor()) {
          throw new IllegalArgumentException(
            "EnumValueDescriptor is not for this type.");
        }
        // A descriptor index of -1 has no declared constant. It maps to UNRECOGNIZED instead of
        // indexing VALUES out of bounds.
        if (desc.getIndex() == -1) {
          return UNRECOGNIZED;
        }
        return VALUES[desc.getIndex()];
      }

      private final int value;


      ServerValue(int value) {
        this.value = value;
      }

      // @@protoc_insertion_point(enum_scope:google.datastore.v1.PropertyTransform.ServerValue)
    }

    
    /**
     * <pre>
     * Which kind of transformation is set.
     * </pre>
     *

     * Protobuf oneof {@code google.datastore.v1.PropertyTransform.transform_type}
     */
    public enum TransformTypeCase
        implements Internal.EnumLite, AbstractMessageLite.InternalOneOfEnum {
      /**
       * Each constant's number is the field number of its oneof member. TRANSFORMTYPE_NOT_SET is
       * declared last but its number is 0, so code must use getNumber, never the ordinal.
       */
      SET_TO_SERVER_VALUE(2),
      INCREMENT(3),
      MAXIMUM(4),
      MINIMUM(5),
      APPEND_MISSING_ELEMENTS(6),
      REMOVE_ALL_FROM_ARRAY(7),
      TRANSFORMTYPE_NOT_SET(0);

      private final int value;
      private TransformTypeCase(int value) {
        this.value = value;
      }
      /**
       * @param value The number of the enum to look for.
       * @return The enum associated with the given number.
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @java.lang.Deprecated
      public static TransformTypeCase valueOf(int value) {
        return forNumber(value);
      }

      /**
       * Returns null for any number outside 0 and 2 to 7.
       */
      public static TransformTypeCase forNumber(int value) {
        switch (value) {
          case 2: return SET_TO_SERVER_VALUE;
          case 3: return INCREMENT;
          case 4: return MAXIMUM;
          case 5: return MINIMUM;
          case 6: return APPEND_MISSING_ELEMENTS;
          case 7: return REMOVE_ALL_FROM_ARRAY;
          case 0: return TRANSFORMTYPE_NOT_SET;
          default: return null;
        }
      }
      public int getNumber() {
        return this.value;
      }
    };

    @Override
    public TransformTypeCase
    getTransformTypeCase() {
      return TransformTypeCase.forNumber(
          transformTypeCase_);
    }

    /**
     * Holds the field number of the oneof member that is set, or 0 when none is set. These are the
     * same numbers TransformTypeCase uses. Only the values 0 and 2 to 7 are ever stored, so
     * getTransformTypeCase never returns null.
     */
    private int transformTypeCase_ = 0;
    /**
     * The object type depends on the case: an Integer for case 2, a Value for cases 3 to 5, and an
     * ArrayValue for 6 and 7. Every reader checks the case before casting. An object left over
     * from an earlier case must never be read.
     */
    private java.lang.Object transformType_;
    public static final int PROPERTY_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString with the same UTF-8 text, and each getter converts on
     * demand and caches the result. The field is volatile so a cached conversion written by one
     * thread is seen whole by another. Both forms stand for the same text, so a race only repeats
     * a conversion.
     */
    private volatile java.lang.Object property_ = "";
    /**
     * <pre>
     * The name of the property.
     * Property paths (expressions tha refer to a value inside the property) are
     * not supported.
     * </pre>
     *
     * <code>string property = 1;</code>
     * @return The property.
     */
    @java.lang.Override
    public java.lang.String getProperty() {
      java.lang.Object ref = property_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        // The decoded String replaces the bytes, so later getProperty calls skip decoding.
        property_ = s;
        return s;
      }
    }
    /**
     * <pre>
     * The name of the property.
     * Property paths (expressions tha refer to a value inside the property) are
     * not supported.
     * </pre>
     *
     * <code>string property = 1;</code>
     * @return The bytes for property.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPropertyBytes() {
      java.lang.Object ref = property_;
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        // The encoded bytes replace the String. Calls that alternate between getProperty and
        // getPropertyBytes therefore convert every time.
        property_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    public static final int SET_TO_SERVER_VALUE_FIELD_NUMBER = 2;
    /**
     * <pre>
     * Sets the property to the given server value.
     * </pre>
     *
     * <code>.google.datastore.v1.PropertyTransform.ServerValue set_to_server_value = 2;</code>
     * @return Whether the setToServerValue field is set.
     */
    @java.lang.Override
    public boolean hasSetToServerValue() {
      return transformTypeCase_ == 2;
    }
    /**
     * <pre>
     * Sets the property to the given server value.
     * </pre>
     *
     * <code>.google.datastore.v1.PropertyTransform.ServerValue set_to_server_value = 2;</code>
     * @return The enum numeric value on the wire for setToServerValue.
     */
    @java.lang.Override
    public int getSetToServerValueValue() {
      if (transformTypeCase_ == 2) {
        return (java.lang.Integer) transformType_;
      }
      // Returns 0 when case 2 is not set, the same number as an explicit SERVER_VALUE_UNSPECIFIED.
      return 0;
    }
    /**
     * <pre>
     * Sets the property to the given server value.
     * </pre>
     *
     * <code>.google.datastore.v1.PropertyTransform.ServerValue set_to_server_value = 2;</code>
     * @return The setToServerValue.
     */
    @java.lang.Override public com.google.datastore.v1.PropertyTransform.ServerValue getSetToServerValue() {
      if (transformTypeCase_ == 2) {
        com.google.datastore.v1.PropertyTransform.ServerValue result = com.google.datastore.v1.PropertyTransform.ServerValue.forNumber(
            (java.lang.Integer) transformType_);
        // An unknown wire number maps to UNRECOGNIZED rather than null, so this getter never
        // returns null.
        return result == null ? com.google.datastore.v1.PropertyTransform.ServerValue.UNRECOGNIZED : result;
      }
      // SERVER_VALUE_UNSPECIFIED is also returned when another member, or none, is set. Only
      // hasSetToServerValue tells that apart from an explicit 0.
      return com.google.datastore.v1.PropertyTransform.ServerValue.SERVER_VALUE_UNSPECIFIED;
    }

    public static final int INCREMENT_FIELD_NUMBER = 3;
    /**
     * <pre>
     * Adds the given value to the property's current value.
     * 
     * This must be an integer or a double value.
     * If the property is not an integer or double, or if the property does not
     * yet exist, the transformed value will be the given value.
     * If either of the given value or the current property value are doubles,
     * both values will be interpreted as doubles. Double arithmetic and
     * representation of double values follows IEEE 754 semantics.
     * If there is positive/negative integer overflow, the property is resolved
     * to the largest magnitude positive/negative integer.
     * </pre>
     *
     * <code>.google.datastore.v1.Value increment = 3;</code>
     * @return Whether the increment field is set.
     */
    @java.lang.Override
    public boolean hasIncrement() {
      return transformTypeCase_ == 3;
    }
    /**
     * <pre>
     * Adds the given value to the property's current value.
     * 
     * This must be an integer or a double value.
     * If the property is not an integer or double, or if the property does not
     * yet exist, the transformed value will be the given value.
     * If either of the given value or the current property value are doubles,
     * both values will be interpreted as doubles. Double arithmetic and
     * representation of double values follows IEEE 754 semantics.
     * If there is positive/negative integer overflow, the property is resolved
     * to the largest magnitude positive/negative integer.
     * </pre>
     *
     * <code>.google.datastore.v1.Value increment = 3;</code>
     * @return The increment.
     */
    @java.lang.Override public com.google.datastore.v1.Value getIncrement() {
      if (transformTypeCase_ == 3) {
         return (com.google.datastore.v1.Value) transformType_;
      }
      return com.google.datastore.v1.Value.getDefaultInstance();
    }
    /**
     * <pre>
     * Adds the given value to the property's current value.
     * 
     * This must be an integer or a double value.
     * If the property is not an integer or double, or if the property does not
     * yet exist, the transformed value will be the given value.
     * If either of the given value or the current property value are doubles,
     * both values will be interpreted as doubles. Double arithmetic and
     * representation of double values follows IEEE 754 semantics.
     * If there is positive/negative integer overflow, the property is resolved
     * to the largest magnitude positive/negative integer.
     * </pre>
     *
     * <code>.google.datastore.v1.Value increment = 3;</code>
     */
    @java.lang.Override
    public com.google.datastore.v1.ValueOrBuilder getIncrementOrBuilder() {
      if (transformTypeCase_ == 3) {
         return (com.google.datastore.v1.Value) transformType_;
      }
      return com.google.datastore.v1.Value.getDefaultInstance();
    }

    public static final int MAXIMUM_FIELD_NUMBER = 4;
    /**
     * <pre>
     * Sets the property to the maximum of its current value and the given value.
     * 
     * This must be an integer or a double value.
     * If the property is not an integer or double, or if the property does not
     * yet exist, the transformed value will be the given value.
     * If a maximum operation is applied where the property and the input value
     * are of mixed types (that is - one is an integer and one is a double)
     * the property takes on the type of the larger operand. If the operands are
     * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
     * -0.0 are all zero. The maximum of a zero property and  a negative input
     * value is zero.
     * </pre>
     *
     * <code>.google.datastore.v1.Value maximum = 4;</code>
     * @return Whether the maximum field is set.
     */
    @java.lang.Override
    public boolean hasMaximum() {
      return transformTypeCase_ == 4;
    }
    /**
     * <pre>
     * Sets the property to the maximum of its current value and the given value.
     * 
     * This must be an integer or a double value.
     * If the property is not an integer or double, or if the property does not
     * yet exist, the transformed value will be the given value.
     * If a maximum operation is applied where the property and the input value
     * are of mixed types (that is - one is an integer and one is a double)
     * the property takes on the type of the larger operand. If the operands are
     * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
     * -0.0 are all zero. The maximum of a zero property and  a negative input
     * value is zero.
     * </pre>
     *
     * <code>.google.datastore.v1.Value maximum = 4;</code>
     * @return The maximum.
     */
    @java.lang.Override public com.google.datastore.v1.Value getMaximum() {
      if (transformTypeCase_ == 4) {
         return (com.google.datastore.v1.Value) transformType_;
      }
      return com.google.datastore.v1.Value.getDefaultInstance();
    }
    /**
     * <pre>
     * Sets the property to the maximum of its current value and the given value.
     * 
     * This must be an integer or a double value.
     * If the property is not an integer or double, or if the property does not
     * yet exist, the transformed value will be the given value.
     * If a maximum operation is applied where the property and the input value
     * are of mixed types (that is - one is an integer and one is a double)
     * the property takes on the type of the larger operand. If the operands are
     * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
     * -0.0 are all zero. The maximum of a zero property and  a negative input
     * value is zero.
     * </pre>
     *
     * <code>.google.datastore.v1.Value maximum = 4;</code>
     */
    @java.lang.Override
    public com.google.datastore.v1.ValueOrBuilder getMaximumOrBuilder() {
      if (transformTypeCase_ == 4) {
         return (com.google.datastore.v1.Value) transformType_;
      }
      return com.google.datastore.v1.Value.getDefaultInstance();
    }

    public static final int MINIMUM_FIELD_NUMBER = 5;
    /**
     * <pre>
     * Sets the property to the minimum of its current value and the given value.
     * 
     * This must be an integer or a double value.
     * If the property is not an integer or double, or if the property does not
     * yet exist, the transformed value will be the given value.
     * If a minimum operation is applied where the property and the input value
     * are of mixed types (that is - one is an integer and one is a double)
     * the property takes on the type of the smaller operand. If the operands are
     * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
     * -0.0 are all zero. The minimum of a zero property and a positive input
     * value is zero.
     * </pre>
     *
     * <code>.google.datastore.v1.Value minimum = 5;</code>
     * @return Whether the minimum field is set.
     */
    @java.lang.Override
    public boolean hasMinimum() {
      return transformTypeCase_ == 5;
    }
    /**
     * <pre>
     * Sets the property to the minimum of its current value and the given value.
     * 
     * This must be an integer or a double value.
     * If the property is not an integer or double, or if the property does not
     * yet exist, the transformed value will be the given value.
     * If a minimum operation is applied where the property and the input value
     * are of mixed types (that is - one is an integer and one is a double)
     * the property takes on the type of the smaller operand. If the operands are
     * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
     * -0.0 are all zero. The minimum of a zero property and a positive input
     * value is zero.
     * </pre>
     *
     * <code>.google.datastore.v1.Value minimum = 5;</code>
     * @return The minimum.
     */
    @java.lang.Override public com.google.datastore.v1.Value getMinimum() {
      if (transformTypeCase_ == 5) {
         return (com.google.datastore.v1.Value) transformType_;
      }
      return com.google.datastore.v1.Value.getDefaultInstance();
    }
    /**
     * <pre>
     * Sets the property to the minimum of its current value and the given value.
     * 
     * This must be an integer or a double value.
     * If the property is not an integer or double, or if the property does not
     * yet exist, the transformed value will be the given value.
     * If a minimum operation is applied where the property and the input value
     * are of mixed types (that is - one is an integer and one is a double)
     * the property takes on the type of the smaller operand. If the operands are
     * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
     * -0.0 are all zero. The minimum of a zero property and a positive input
     * value is zero.
     * </pre>
     *
     * <code>.google.datastore.v1.Value minimum = 5;</code>
     */
    @java.lang.Override
    public com.google.datastore.v1.ValueOrBuilder getMinimumOrBuilder() {
      if (transformTypeCase_ == 5) {
         return (com.google.datastore.v1.Value) transformType_;
      }
      return com.google.datastore.v1.Value.getDefaultInstance();
    }

    public static final int APPEND_MISSING_ELEMENTS_FIELD_NUMBER = 6;
    /**
     * <pre>
     * Appends the given elements in order if they are not already present in
     * the current property value.
     * If the property is not an array, or if the property does not yet exist, it
     * is first set to the empty array.
     * 
     * Equivalent numbers of different types (e.g. 3L and 3.0) are
     * considered equal when checking if a value is missing.
     * NaN is equal to NaN, and the different NaN values are considered
     * equal.
     * Example: if the property is ['a', 'b', 'c'] and the input value is
     * ['c', 'd'], then the property's value is transformed to
     * ['a', 'b', 'c', 'd'].
     * </pre>
     *
     * <code>.google.datastore.v1.ArrayValue append_missing_elements = 6;</code>
     * @return Whether the appendMissingElements field is set.
     */
    @java.lang.Override
    public boolean hasAppendMissingElements() {
      return transformTypeCase_ == 6;
    }
    /**
     * <pre>
     * Appends the given elements in order if they are not already present in
     * the current property value.
     * If the property is not an array, or if the property does not yet exist, it
     * is first set to the empty array.
     * 
     * Equivalent numbers of different types (e.g. 3L and 3.0) are
     * considered equal when checking if a value is missing.
     * NaN is equal to NaN, and the different NaN values are considered
     * equal.
     * Example: if the property is ['a', 'b', 'c'] and the input value is
     * ['c', 'd'], then the property's value is transformed to
     * ['a', 'b', 'c', 'd'].
     * </pre>
     *
     * <code>.google.datastore.v1.ArrayValue append_missing_elements = 6;</code>
     * @return The appendMissingElements.
     */
    @java.lang.Override public com.google.datastore.v1.ArrayValue getAppendMissingElements() {
      if (transformTypeCase_ == 6) {
         return (com.google.datastore.v1.ArrayValue) transformType_;
      }
      return com.google.datastore.v1.ArrayValue.getDefaultInstance();
    }
    /**
     * <pre>
     * Appends the given elements in order if they are not already present in
     * the current property value.
     * If the property is not an array, or if the property does not yet exist, it
     * is first set to the empty array.
     * 
     * Equivalent numbers of different types (e.g. 3L and 3.0) are
     * considered equal when checking if a value is missing.
     * NaN is equal to NaN, and the different NaN values are considered
     * equal.
     * Example: if the property is ['a', 'b', 'c'] and the input value is
     * ['c', 'd'], then the property's value is transformed to
     * ['a', 'b', 'c', 'd'].
     * </pre>
     *
     * <code>.google.datastore.v1.ArrayValue append_missing_elements = 6;</code>
     */
    @java.lang.Override
    public com.google.datastore.v1.ArrayValueOrBuilder getAppendMissingElementsOrBuilder() {
      if (transformTypeCase_ == 6) {
         return (com.google.datastore.v1.ArrayValue) transformType_;
      }
      return com.google.datastore.v1.ArrayValue.getDefaultInstance();
    }

    public static final int REMOVE_ALL_FROM_ARRAY_FIELD_NUMBER = 7;
    /**
     * <pre>
     * Removes all of the given elements from the array in the property.
     * If the property is not an array, or if the property does not yet exist,
     * it is set to the empty array.
     * 
     * Equivalent numbers of the different types (e.g. 3L and 3.0) are
     * considered equal when deciding whether an element should be removed.
     * NaN is equal to NaN, and the different NaN values are considered equal.
     * Example: if the property is ['a', 'b', 'c'] and the input value is
     * ['b', 'c', 'd'], then the property's value is transformed to
     * ['a'].
     * </pre>
     *
     * <code>.google.datastore.v1.ArrayValue remove_all_from_array = 7;</code>
     * @return Whether the removeAllFromArray field is set.
     */
    @java.lang.Override
    public boolean hasRemoveAllFromArray() {
      return transformTypeCase_ == 7;
    }
    /**
     * <pre>
     * Removes all of the given elements from the array in the property.
     * If the property is not an array, or if the property does not yet exist,
     * it is set to the empty array.
     * 
     * Equivalent numbers of the different types (e.g. 3L and 3.0) are
     * considered equal when deciding whether an element should be removed.
     * NaN is equal to NaN, and the different NaN values are considered equal.
     * Example: if the property is ['a', 'b', 'c'] and the input value is
     * ['b', 'c', 'd'], then the property's value is transformed to
     * ['a'].
     * </pre>
     *
     * <code>.google.datastore.v1.ArrayValue remove_all_from_array = 7;</code>
     * @return The removeAllFromArray.
     */
    @java.lang.Override public com.google.datastore.v1.ArrayValue getRemoveAllFromArray() {
      if (transformTypeCase_ == 7) {
         return (com.google.datastore.v1.ArrayValue) transformType_;
      }
      return com.google.datastore.v1.ArrayValue.getDefaultInstance();
    }
    /**
     * <pre>
     * Removes all of the given elements from the array in the property.
     * If the property is not an array, or if the property does not yet exist,
     * it is set to the empty array.
     * 
     * Equivalent numbers of the different types (e.g. 3L and 3.0) are
     * considered equal when deciding whether an element should be removed.
     * NaN is equal to NaN, and the different NaN values are considered equal.
     * Example: if the property is ['a', 'b', 'c'] and the input value is
     * ['b', 'c', 'd'], then the property's value is transformed to
     * ['a'].
     * </pre>
     *
     * <code>.google.datastore.v1.ArrayValue remove_all_from_array = 7;</code>
     */
    @java.lang.Override
    public com.google.datastore.v1.ArrayValueOrBuilder getRemoveAllFromArrayOrBuilder() {
      if (transformTypeCase_ == 7) {
         return (com.google.datastore.v1.ArrayValue) transformType_;
      }
      return com.google.datastore.v1.ArrayValue.getDefaultInstance();
    }

    /**
     * -1 means not yet computed, 0 means false and 1 means true. There are no required fields, so
     * the first call always stores 1.
     */
    private byte memoizedIsInitialized = -1;
    @java.lang.Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Following proto3 rules, an empty property is left off the wire and reads back as the same
      // default.
      if (!com.google.protobuf.GeneratedMessage.isStringEmpty(property_)) {
        com.google.protobuf.GeneratedMessage.writeString(output, 1, property_);
      }
      // At most one member matches the case, so at most one of the blocks below writes. Fields go
      // out in ascending field-number order, with unknown fields last.
      if (transformTypeCase_ == 2) {
        output.writeEnum(2, ((java.lang.Integer) transformType_));
      }
      if (transformTypeCase_ == 3) {
        output.writeMessage(3, (com.google.datastore.v1.Value) transformType_);
      }
      if (transformTypeCase_ == 4) {
        output.writeMessage(4, (com.google.datastore.v1.Value) transformType_);
      }
      if (transformTypeCase_ == 5) {
        output.writeMessage(5, (com.google.datastore.v1.Value) transformType_);
      }
      if (transformTypeCase_ == 6) {
        output.writeMessage(6, (com.google.datastore.v1.ArrayValue) transformType_);
      }
      if (transformTypeCase_ == 7) {
        output.writeMessage(7, (com.google.datastore.v1.ArrayValue) transformType_);
      }
      getUnknownFields().writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      // -1 means not yet computed. The message cannot change, so the cached size stays valid. The
      // sum must match exactly what writeTo emits, or length prefixes in an enclosing message will
      // be wrong.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (!com.google.protobuf.GeneratedMessage.isStringEmpty(property_)) {
        // Example: property "ab" costs 1 tag byte, 1 length byte and 2 bytes of text, so 4 bytes.
        size += com.google.protobuf.GeneratedMessage.computeStringSize(1, property_);
      }
      if (transformTypeCase_ == 2) {
        // Example: REQUEST_TIME costs 1 tag byte (16) plus 1 varint byte for the number 1, so 2
        // bytes.
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(2, ((java.lang.Integer) transformType_));
      }
      if (transformTypeCase_ == 3) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(3, (com.google.datastore.v1.Value) transformType_);
      }
      if (transformTypeCase_ == 4) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(4, (com.google.datastore.v1.Value) transformType_);
      }
      if (transformTypeCase_ == 5) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(5, (com.google.datastore.v1.Value) transformType_);
      }
      if (transformTypeCase_ == 6) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(6, (com.google.datastore.v1.ArrayValue) transformType_);
      }
      if (transformTypeCase_ == 7) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(7, (com.google.datastore.v1.ArrayValue) transformType_);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @java.lang.Override
    public boolean equals(final java.lang.Object obj) {
      if (obj == this) {
       return true;
      }
      // A non-PropertyTransform argument falls back to the superclass's comparison.
      if (!(obj instanceof com.google.datastore.v1.PropertyTransform)) {
        return super.equals(obj);
      }
      com.google.datastore.v1.PropertyTransform other = (com.google.datastore.v1.PropertyTransform) obj;

      // getProperty compares by text, so a String form and a ByteString form with the same content
      // are equal.
      if (!getProperty()
          .equals(other.getProperty())) return false;
      // The cases are compared first, so the switch below reads the same member on both sides.
      if (!getTransformTypeCase().equals(other.getTransformTypeCase())) return false;
      switch (transformTypeCase_) {
        case 2:
          // Raw numbers are compared. Two different unknown numbers are therefore unequal even
          // though both read as UNRECOGNIZED.
          if (getSetToServerValueValue()
              != other.getSetToServerValueValue()) return false;
          break;
        case 3:
          if (!getIncrement()
              .equals(other.getIncrement())) return false;
          break;
        case 4:
          if (!getMaximum()
              .equals(other.getMaximum())) return false;
          break;
        case 5:
          if (!getMinimum()
              .equals(other.getMinimum())) return false;
          break;
        case 6:
          if (!getAppendMissingElements()
              .equals(other.getAppendMissingElements())) return false;
          break;
        case 7:
          if (!getRemoveAllFromArray()
              .equals(other.getRemoveAllFromArray())) return false;
          break;
        case 0:
        default:
      }
      // Unknown fields count too. Messages that differ only in fields this class does not know are
      // unequal.
      if (!getUnknownFields().equals(other.getUnknownFields())) return false;
      return true;
    }

    @java.lang.Override
    public int hashCode() {
      // A value of 0 means not yet computed. A hash that works out to exactly 0 is recomputed on
      // each call but stays correct.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      // The descriptor, then each field's number and value, are mixed in with different primes.
      // The same Value under increment and under maximum therefore hashes differently. Every field
      // compared in equals must be mixed in here, or equal messages could hash apart.
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + PROPERTY_FIELD_NUMBER;
      hash = (53 * hash) + getProperty().hashCode();
      switch (transformTypeCase_) {
        case 2:
          hash = (37 * hash) + SET_TO_SERVER_VALUE_FIELD_NUMBER;
          // The raw number is hashed, in step with equals comparing raw numbers.
          hash = (53 * hash) + getSetToServerValueValue();
          break;
        case 3:
          hash = (37 * hash) + INCREMENT_FIELD_NUMBER;
          hash = (53 * hash) + getIncrement().hashCode();
          break;
        case 4:
          hash = (37 * hash) + MAXIMUM_FIELD_NUMBER;
          hash = (53 * hash) + getMaximum().hashCode();
          break;
        case 5:
          hash = (37 * hash) + MINIMUM_FIELD_NUMBER;
          hash = (53 * hash) + getMinimum().hashCode();
          break;
        case 6:
          hash = (37 * hash) + APPEND_MISSING_ELEMENTS_FIELD_NUMBER;
          hash = (53 * hash) + getAppendMissingElements().hashCode();
          break;
        case 7:
          hash = (37 * hash) + REMOVE_ALL_FROM_ARRAY_FIELD_NUMBER;
          hash = (53 * hash) + getRemoveAllFromArray().hashCode();
          break;
        case 0:
        default:
      }
      // Unknown fields are hashed because equals compares them.
      hash = (29 * hash) + getUnknownFields().hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static com.google.datastore.v1.PropertyTransform parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Every parse overload delegates to PARSER, which attaches the partially read message to any
      // exception it throws.
      return PARSER.parseFrom(data);
    }
    public static com.google.datastore.v1.PropertyTransform parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.google.datastore.v1.PropertyTransform parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.google.datastore.v1.PropertyTransform parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.google.datastore.v1.PropertyTransform parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.google.datastore.v1.PropertyTransform parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.google.datastore.v1.PropertyTransform parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      // InputStream and CodedInputStream variants declare IOException, so stream errors reach
      // callers unchanged.
      return GeneratedMessage
          .parseWithIOException(PARSER, input);
    }
    public static com.google.datastore.v1.PropertyTransform parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessage
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix before the message, so several messages can follow one another
     * on one stream.
     */
    public static com.google.datastore.v1.PropertyTransform parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return GeneratedMessage
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static com.google.datastore.v1.PropertyTransform parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessage
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.google.datastore.v1.PropertyTransform parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return GeneratedMessage
          .parseWithIOException(PARSER, input);
    }
    public static com.google.datastore.v1.PropertyTransform parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessage
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @java.lang.Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Starting from the default instance gives an empty builder.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.google.datastore.v1.PropertyTransform prototype) {
      // The prototype is merged into an empty builder, so all of its set fields are copied.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @java.lang.Override
    public Builder toBuilder() {
      // The default instance has nothing to copy, so a plain new builder skips the merge.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @java.lang.Override
    protected Builder newBuilderForType(
        AbstractMessage.BuilderParent parent) {
      // A builder with a parent notifies that parent through onChanged whenever it is modified.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * <pre>
     * A transformation of a property of an entity.
     * </pre>
     *
     * Protobuf type {@code google.datastore.v1.PropertyTransform}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:google.datastore.v1.PropertyTransform)
        com.google.datastore.v1.PropertyTransformOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return DatastoreProto.internal_static_google_datastore_v1_PropertyTransform_descriptor;
      }

      protected GeneratedMessage.FieldAccessorTable
          internalGetFieldAccessorTable() {
        // The builder shares the message's accessor table, so reflection works the same on both.
        return DatastoreProto.internal_static_google_datastore_v1_PropertyTransform_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.google.datastore.v1.PropertyTransform.class, com.google.datastore.v1.PropertyTransform.Builder.class);
      }

      // Construct using com.google.datastore.v1.PropertyTransform.newBuilder()
      private Builder() {

      }

      private Builder(
          AbstractMessage.BuilderParent parent) {
        super(parent);

      }
      @java.lang.Override
      public Builder clear() {
        super.clear();
        bitField0_ = 0;
        property_ = "";
        // Nested builders are cleared, not dropped, so a later getXBuilder call reuses the same
        // object.
        if (incrementBuilder_ != null) {
          incrementBuilder_.clear();
        }
        if (maximumBuilder_ != null) {
          maximumBuilder_.clear();
        }
        if (minimumBuilder_ != null) {
          minimumBuilder_.clear();
        }
        if (appendMissingElementsBuilder_ != null) {
          appendMissingElementsBuilder_.clear();
        }
        if (removeAllFromArrayBuilder_ != null) {
          removeAllFromArrayBuilder_.clear();
        }
        // The case is reset after the nested builders, so no member stays selected.
        transformTypeCase_ = 0;
        transformType_ = null;
        return this;
      }

      @java.lang.Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return DatastoreProto.internal_static_google_datastore_v1_PropertyTransform_descriptor;
      }

      @java.lang.Override
      public com.google.datastore.v1.PropertyTransform getDefaultInstanceForType() {
        return com.google.datastore.v1.PropertyTransform.getDefaultInstance();
      }

      @java.lang.Override
      public com.google.datastore.v1.PropertyTransform build() {
        com.google.datastore.v1.PropertyTransform result = buildPartial();
        // isInitialized always ends true here, so this check never throws for this type.
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @java.lang.Override
      public com.google.datastore.v1.PropertyTransform buildPartial() {
        com.google.datastore.v1.PropertyTransform result = new com.google.datastore.v1.PropertyTransform(this);
        // Bits in bitField0_ mark which plain fields were set. When none are set, the result keeps
        // the default property from its constructor.
        if (bitField0_ != 0) { buildPartial0(result); }
        buildPartialOneofs(result);
        onBuilt();
        return result;
      }

      private void buildPartial0(com.google.datastore.v1.PropertyTransform result) {
        int from_bitField0_ = bitField0_;
        // Bit 0 marks the property. Only a property set on this builder is copied.
        if (((from_bitField0_ & 0x00000001) != 0)) {
          result.property_ = property_;
        }
      }

      private void buildPartialOneofs(com.google.datastore.v1.PropertyTransform result) {
        // The case is always copied. For case 0 the copied object is null, and no getter reads it.
        result.transformTypeCase_ = transformTypeCase_;
        result.transformType_ = this.transformType_;
        // When a nested builder exists for the selected case, it holds the current content and
        // transformType_ does not, so the builder is built instead. Builders of other cases are
        // ignored.
        if (transformTypeCase_ == 3
            && incrementBuilder_ != null) {
          result.transformType_ = incrementBuilder_.build();
        }
        if (transformTypeCase_ == 4
            && maximumBuilder_ != null) {
          result.transformType_ = maximumBuilder_.build();
        }
        if (transformTypeCase_ == 5
            && minimumBuilder_ != null) {
          result.transformType_ = minimumBuilder_.build();
        }
        if (transformTypeCase_ == 6
            && appendMissingElementsBuilder_ != null) {
          result.transformType_ = appendMissingElementsBuilder_.build();
        }
        if (transformTypeCase_ == 7
            && removeAllFromArrayBuilder_ != null) {
          result.transformType_ = removeAllFromArrayBuilder_.build();
        }
      }

      @java.lang.Override
      public Builder mergeFrom(com.google.protobuf.Message other) {
        // Only a PropertyTransform takes the typed path. Any other message type goes through the
        // superclass's reflective merge by descriptor.
        if (other instanceof com.google.datastore.v1.PropertyTransform) {
          return mergeFrom((com.google.datastore.v1.PropertyTransform)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(com.google.datastore.v1.PropertyTransform other) {
        // The default instance is checked by identity. Merging it changes nothing, so the method
        // returns without notifying a parent.
        if (other == com.google.datastore.v1.PropertyTransform.getDefaultInstance()) return this;
        // Following proto3 rules, an empty property in the other message does not overwrite one
        // already set here.
        if (!other.getProperty().isEmpty()) {
          // The raw field is copied in whichever form it holds, avoiding a String or ByteString
          // conversion.
          property_ = other.property_;
          bitField0_ |= 0x00000001;
          onChanged();
        }
        // At most one member is set in the other message. Message members merge into a value
        // already selected here; the enum member simply overwrites.
        switch (other.getTransformTypeCase()) {
          case SET_TO_SERVER_VALUE: {
            // The raw number is copied, so an unknown server value passes through the merge
            // unchanged.
            setSetToServerValueValue(other.getSetToServerValueValue());
            break;
          }
          case INCREMENT: {
            mergeIncrement(other.getIncrement());
            break;
          }
          case MAXIMUM: {
            mergeMaximum(other.getMaximum());
            break;
          }
          case MINIMUM: {
            mergeMinimum(other.getMinimum());
            break;
          }
          case APPEND_MISSING_ELEMENTS: {
            mergeAppendMissingElements(other.getAppendMissingElements());
            break;
          }
          case REMOVE_ALL_FROM_ARRAY: {
            mergeRemoveAllFromArray(other.getRemoveAllFromArray());
            break;
          }
          case TRANSFORMTYPE_NOT_SET: {
            break;
          }
        }
        // The other message's unknown fields are added to this builder's set, so they are written
        // out again.
        this.mergeUnknownFields(other.getUnknownFields());
        onChanged();
        return this;
      }

      @java.lang.Override
      public final boolean isInitialized() {
        return true;
      }

      @java.lang.Override
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // A null registry is rejected before any byte is read, rather than failing partway through
        // a nested message.
        if (extensionRegistry == null) {
          throw new java.lang.NullPointerException();
        }
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            // Each tag packs the field number and the wire type as (field << 3) | type. The
            // property is field 1 and length-delimited (type 2), so its tag is 1 * 8 + 2 = 10.
            // set_to_server_value is field 2 as a varint (type 0), so its tag is 16. The message
            // members 3 to 7 are length-delimited, giving 26, 34, 42, 50 and 58. A tag of 0 means
            // the input has ended.
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10: {
                property_ = input.readStringRequireUtf8();
                bitField0_ |= 0x00000001;
                break;
              } // case 10
              case 16: {
                // The raw number is stored even when ServerValue has no constant for it. That way
                // a number this class does not know survives parsing and is written back
                // unchanged. getSetToServerValue reports such a number as UNRECOGNIZED, while
                // getSetToServerValueValue returns it as read.
                int rawValue = input.readEnum();
                  transformTypeCase_ = 2;
                  transformType_ = rawValue;
                break;
              } // case 16
              case 26: {
                // readMessage merges into whatever the nested builder already holds, so an
                // increment field repeated in the input is merged, not replaced. Fetching the
                // builder also switches the oneof to case 3. Only the builder matching the final
                // case is used by buildPartial.
                input.readMessage(
                    internalGetIncrementFieldBuilder().getBuilder(),
                    extensionRegistry);
                transformTypeCase_ = 3;
                break;
              } // case 26
              case 34: {
                input.readMessage(
                    internalGetMaximumFieldBuilder().getBuilder(),
                    extensionRegistry);
                transformTypeCase_ = 4;
                break;
              } // case 34
              case 42: {
                input.readMessage(
                    internalGetMinimumFieldBuilder().getBuilder(),
                    extensionRegistry);
                transformTypeCase_ = 5;
                break;
              } // case 42
              case 50: {
                input.readMessage(
                    internalGetAppendMissingElementsFieldBuilder().getBuilder(),
                    extensionRegistry);
                transformTypeCase_ = 6;
                break;
              } // case 50
              case 58: {
                input.readMessage(
                    internalGetRemoveAllFromArrayFieldBuilder().getBuilder(),
                    extensionRegistry);
                transformTypeCase_ = 7;
                break;
              } // case 58
              default: {
                // Fields this class does not know are kept in the unknown-field set, so writeTo
                // emits them again. parseUnknownField returns false only for an end-group tag,
                // which ends this message.
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  done = true; // was an endgroup tag
                }
                break;
              } // default:
            } // switch (tag)
          } // while (!done)
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // An I/O failure that was wrapped during reading is rethrown in its original IOException
          // form, so callers can tell a broken stream from malformed data.
          throw e.unwrapIOException();
        } finally {
          // This runs on failure as well as on success, so a parent builder is told about any
          // fields merged before the error.
          onChanged();
        } // finally
        return this;
      }
      private int transformTypeCase_ = 0;
      private java.lang.Object transformType_;
      @java.lang.Override
      public TransformTypeCase
          getTransformTypeCase() {
        return TransformTypeCase.forNumber(
            transformTypeCase_);
      }

      /**
       * Only the case and the stored object are reset; nested builders keep their content. A later
       * getXBuilder call for a member whose builder already exists returns that builder with its
       * earlier content.
       */
      public Builder clearTransformType() {
        transformTypeCase_ = 0;
        transformType_ = null;
        onChanged();
        return this;
      }

      private int bitField0_;

      private java.lang.Object property_ = "";
      /**
       * <pre>
       * The name of the property.
       * Property paths (expressions tha refer to a value inside the property) are
       * not supported.
       * </pre>
       *
       * <code>string property = 1;</code>
       * @return The property.
       */
      @java.lang.Override
      public java.lang.String getProperty() {
        java.lang.Object ref = property_;
        // Decodes bytes set through setPropertyBytes and caches the String for later calls.
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          property_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <pre>
       * The name of the property.
       * Property paths (expressions tha refer to a value inside the property) are
       * not supported.
       * </pre>
       *
       * <code>string property = 1;</code>
       * @return The bytes for property.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getPropertyBytes() {
        java.lang.Object ref = property_;
        // Encodes the String once and caches the bytes in its place.
        if (ref instanceof String) {
          com.google.protobuf.ByteString b =
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          property_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <pre>
       * The name of the property.
       * Property paths (expressions tha refer to a value inside the property) are
       * not supported.
       * </pre>
       *
       * <code>string property = 1;</code>
       * @param value The property to set.
       * @return This builder for chaining.
       */
      public Builder setProperty(
          java.lang.String value) {
        // Null is rejected. The bit is set so buildPartial copies the value into the message.
        if (value == null) { throw new NullPointerException(); }
        property_ = value;
        bitField0_ |= 0x00000001;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * The name of the property.
       * Property paths (expressions tha refer to a value inside the property) are
       * not supported.
       * </pre>
       *
       * <code>string property = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearProperty() {
        // Resetting to the default instance's property and clearing bit 0 makes buildPartial leave
        // the constructor default in place.
        property_ = getDefaultInstance().getProperty();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
        return this;
      }
      /**
       * <pre>
       * The name of the property.
       * Property paths (expressions tha refer to a value inside the property) are
       * not supported.
       * </pre>
       *
       * <code>string property = 1;</code>
       * @param value The bytes for property to set.
       * @return This builder for chaining.
       */
      public Builder setPropertyBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        // Bytes that are not valid UTF-8 are rejected with an exception, so decoding in
        // getProperty never loses characters. Parsing enforces the same rule through
        // readStringRequireUtf8.
        checkByteStringIsUtf8(value);
        property_ = value;
        bitField0_ |= 0x00000001;
        onChanged();
        return this;
      }

      /**
       * <pre>
       * Sets the property to the given server value.
       * </pre>
       *
       * <code>.google.datastore.v1.PropertyTransform.ServerValue set_to_server_value = 2;</code>
       * @return Whether the setToServerValue field is set.
       */
      @java.lang.Override
      public boolean hasSetToServerValue() {
        return transformTypeCase_ == 2;
      }
      /**
       * <pre>
       * Sets the property to the given server value.
       * </pre>
       *
       * <code>.google.datastore.v1.PropertyTransform.ServerValue set_to_server_value = 2;</code>
       * @return The enum numeric value on the wire for setToServerValue.
       */
      @java.lang.Override
      public int getSetToServerValueValue() {
        if (transformTypeCase_ == 2) {
          // The stored Integer is unboxed. It is read only while case 2 is selected, so the cast
          // cannot hit a Value.
          return (java.lang.Integer) transformType_;
        }
        return 0;
      }
      /**
       * <pre>
       * Sets the property to the given server value.
       * </pre>
       *
       * <code>.google.datastore.v1.PropertyTransform.ServerValue set_to_server_value = 2;</code>
       * @param value The enum numeric value on the wire for setToServerValue to set.
       * @return This builder for chaining.
       */
      public Builder setSetToServerValueValue(int value) {
        // Any int is accepted, including numbers without a ServerValue constant. They are written
        // as-is and read back as UNRECOGNIZED.
        transformTypeCase_ = 2;
        transformType_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * Sets the property to the given server value.
       * </pre>
       *
       * <code>.google.datastore.v1.PropertyTransform.ServerValue set_to_server_value = 2;</code>
       * @return The setToServerValue.
       */
      @java.lang.Override
      public com.google.datastore.v1.PropertyTransform.ServerValue getSetToServerValue() {
        if (transformTypeCase_ == 2) {
          com.google.datastore.v1.PropertyTransform.ServerValue result = com.google.datastore.v1.PropertyTransform.ServerValue.forNumber(
              (java.lang.Integer) transformType_);
          // Unknown numbers map to UNRECOGNIZED, so the result is never null.
          return result == null ? com.google.datastore.v1.PropertyTransform.ServerValue.UNRECOGNIZED : result;
        }
        return com.google.datastore.v1.PropertyTransform.ServerValue.SERVER_VALUE_UNSPECIFIED;
      }
      /**
       * <pre>
       * Sets the property to the given server value.
       * </pre>
       *
       * <code>.google.datastore.v1.PropertyTransform.ServerValue set_to_server_value = 2;</code>
       * @param value The setToServerValue to set.
       * @return This builder for chaining.
       */
      public Builder setSetToServerValue(com.google.datastore.v1.PropertyTransform.ServerValue value) {
        if (value == null) {
          throw new NullPointerException();
        }
        transformTypeCase_ = 2;
        // getNumber throws for UNRECOGNIZED, so that constant cannot be set here.
        // setSetToServerValueValue is the way to store a raw number.
        transformType_ = value.getNumber();
        onChanged();
        return this;
      }
      /**
       * <pre>
       * Sets the property to the given server value.
       * </pre>
       *
       * <code>.google.datastore.v1.PropertyTransform.ServerValue set_to_server_value = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearSetToServerValue() {
        // Only clears when the server value is the selected member, so another member stays
        // untouched.
        if (transformTypeCase_ == 2) {
          transformTypeCase_ = 0;
          transformType_ = null;
          onChanged();
        }
        return this;
      }

      private com.google.protobuf.SingleFieldBuilder<
          com.google.datastore.v1.Value, com.google.datastore.v1.Value.Builder, com.google.datastore.v1.ValueOrBuilder> incrementBuilder_;
      /**
       * <pre>
       * Adds the given value to the property's current value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If either of the given value or the current property value are doubles,
       * both values will be interpreted as doubles. Double arithmetic and
       * representation of double values follows IEEE 754 semantics.
       * If there is positive/negative integer overflow, the property is resolved
       * to the largest magnitude positive/negative integer.
       * </pre>
       *
       * <code>.google.datastore.v1.Value increment = 3;</code>
       * @return Whether the increment field is set.
       */
      @java.lang.Override
      public boolean hasIncrement() {
        return transformTypeCase_ == 3;
      }
      /**
       * <pre>
       * Adds the given value to the property's current value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If either of the given value or the current property value are doubles,
       * both values will be interpreted as doubles. Double arithmetic and
       * representation of double values follows IEEE 754 semantics.
       * If there is positive/negative integer overflow, the property is resolved
       * to the largest magnitude positive/negative integer.
       * </pre>
       *
       * <code>.google.datastore.v1.Value increment = 3;</code>
       * @return The increment.
       */
      @java.lang.Override
      public com.google.datastore.v1.Value getIncrement() {
        if (incrementBuilder_ == null) {
          if (transformTypeCase_ == 3) {
            return (com.google.datastore.v1.Value) transformType_;
          }
          return com.google.datastore.v1.Value.getDefaultInstance();
        } else {
          if (transformTypeCase_ == 3) {
            // With a nested builder, the message is built from the builder's current state.
            return incrementBuilder_.getMessage();
          }
          return com.google.datastore.v1.Value.getDefaultInstance();
        }
      }
      /**
       * <pre>
       * Adds the given value to the property's current value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If either of the given value or the current property value are doubles,
       * both values will be interpreted as doubles. Double arithmetic and
       * representation of double values follows IEEE 754 semantics.
       * If there is positive/negative integer overflow, the property is resolved
       * to the largest magnitude positive/negative integer.
       * </pre>
       *
       * <code>.google.datastore.v1.Value increment = 3;</code>
       */
      public Builder setIncrement(com.google.datastore.v1.Value value) {
        // Null is rejected only on the path that stores the value directly. On the other path the
        // value goes to the nested builder.
        if (incrementBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          transformType_ = value;
          onChanged();
        } else {
          incrementBuilder_.setMessage(value);
        }
        transformTypeCase_ = 3;
        return this;
      }
      /**
       * <pre>
       * Adds the given value to the property's current value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If either of the given value or the current property value are doubles,
       * both values will be interpreted as doubles. Double arithmetic and
       * representation of double values follows IEEE 754 semantics.
       * If there is positive/negative integer overflow, the property is resolved
       * to the largest magnitude positive/negative integer.
       * </pre>
       *
       * <code>.google.datastore.v1.Value increment = 3;</code>
       */
      public Builder setIncrement(
          com.google.datastore.v1.Value.Builder builderForValue) {
        // The given builder is built immediately, so later edits to it do not reach this message.
        if (incrementBuilder_ == null) {
          transformType_ = builderForValue.build();
          onChanged();
        } else {
          incrementBuilder_.setMessage(builderForValue.build());
        }
        transformTypeCase_ = 3;
        return this;
      }
      /**
       * <pre>
       * Adds the given value to the property's current value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If either of the given value or the current property value are doubles,
       * both values will be interpreted as doubles. Double arithmetic and
       * representation of double values follows IEEE 754 semantics.
       * If there is positive/negative integer overflow, the property is resolved
       * to the largest magnitude positive/negative integer.
       * </pre>
       *
       * <code>.google.datastore.v1.Value increment = 3;</code>
       */
      public Builder mergeIncrement(com.google.datastore.v1.Value value) {
        // Without a nested builder: if increment is already the case and holds a non-default
        // Value, the old and new values are merged field by field into a new Value. Otherwise the
        // given value replaces it outright, since messages cannot change once built. The identity
        // check against the default instance skips a pointless merge into an empty value.
        if (incrementBuilder_ == null) {
          if (transformTypeCase_ == 3 &&
              transformType_ != com.google.datastore.v1.Value.getDefaultInstance()) {
            transformType_ = com.google.datastore.v1.Value.newBuilder((com.google.datastore.v1.Value) transformType_)
                .mergeFrom(value).buildPartial();
          } else {
            transformType_ = value;
          }
          onChanged();
        } else {
          // With a nested builder, merging happens only when increment is already selected.
          // Otherwise the builder's content belongs to an earlier selection and is replaced.
          if (transformTypeCase_ == 3) {
            incrementBuilder_.mergeFrom(value);
          } else {
            incrementBuilder_.setMessage(value);
          }
        }
        // The case is switched last in every branch, so the stored object and the case agree when
        // this returns.
        transformTypeCase_ = 3;
        return this;
      }
      /**
       * <pre>
       * Adds the given value to the property's current value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If either of the given value or the current property value are doubles,
       * both values will be interpreted as doubles. Double arithmetic and
       * representation of double values follows IEEE 754 semantics.
       * If there is positive/negative integer overflow, the property is resolved
       * to the largest magnitude positive/negative integer.
       * </pre>
       *
       * <code>.google.datastore.v1.Value increment = 3;</code>
       */
      public Builder clearIncrement() {
        if (incrementBuilder_ == null) {
          // Nothing changes unless increment is the current member, so clearing it never removes a
          // different member that is set.
          if (transformTypeCase_ == 3) {
            transformTypeCase_ = 0;
            transformType_ = null;
            onChanged();
          }
        } else {
          if (transformTypeCase_ == 3) {
            transformTypeCase_ = 0;
            transformType_ = null;
          }
          // The nested builder is cleared whatever the case. Old increment content therefore
          // cannot come back through a later getIncrementBuilder.
          incrementBuilder_.clear();
        }
        return this;
      }
      /**
       * <pre>
       * Adds the given value to the property's current value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If either of the given value or the current property value are doubles,
       * both values will be interpreted as doubles. Double arithmetic and
       * representation of double values follows IEEE 754 semantics.
       * If there is positive/negative integer overflow, the property is resolved
       * to the largest magnitude positive/negative integer.
       * </pre>
       *
       * <code>.google.datastore.v1.Value increment = 3;</code>
       */
      public com.google.datastore.v1.Value.Builder getIncrementBuilder() {
        // This call has a side effect: it selects increment as the oneof member. Calling it only
        // to inspect the value changes what build produces.
        return internalGetIncrementFieldBuilder().getBuilder();
      }
      /**
       * <pre>
       * Adds the given value to the property's current value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If either of the given value or the current property value are doubles,
       * both values will be interpreted as doubles. Double arithmetic and
       * representation of double values follows IEEE 754 semantics.
       * If there is positive/negative integer overflow, the property is resolved
       * to the largest magnitude positive/negative integer.
       * </pre>
       *
       * <code>.google.datastore.v1.Value increment = 3;</code>
       */
      @java.lang.Override
      public com.google.datastore.v1.ValueOrBuilder getIncrementOrBuilder() {
        // When a nested builder exists, this returns a live view that reflects later edits, not a
        // snapshot.
        if ((transformTypeCase_ == 3) && (incrementBuilder_ != null)) {
          return incrementBuilder_.getMessageOrBuilder();
        } else {
          if (transformTypeCase_ == 3) {
            return (com.google.datastore.v1.Value) transformType_;
          }
          return com.google.datastore.v1.Value.getDefaultInstance();
        }
      }
      /**
       * <pre>
       * Adds the given value to the property's current value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If either of the given value or the current property value are doubles,
       * both values will be interpreted as doubles. Double arithmetic and
       * representation of double values follows IEEE 754 semantics.
       * If there is positive/negative integer overflow, the property is resolved
       * to the largest magnitude positive/negative integer.
       * </pre>
       *
       * <code>.google.datastore.v1.Value increment = 3;</code>
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.google.datastore.v1.Value, com.google.datastore.v1.Value.Builder, com.google.datastore.v1.ValueOrBuilder>
          internalGetIncrementFieldBuilder() {
        if (incrementBuilder_ == null) {
          // If another member is set, transformType_ holds an object of the wrong type, so the new
          // builder starts from the default Value instead of casting it.
          if (!(transformTypeCase_ == 3)) {
            transformType_ = com.google.datastore.v1.Value.getDefaultInstance();
          }
          incrementBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              com.google.datastore.v1.Value, com.google.datastore.v1.Value.Builder, com.google.datastore.v1.ValueOrBuilder>(
                  (com.google.datastore.v1.Value) transformType_,
                  getParentForChildren(),
                  isClean());
          // Ownership of the value moves into the nested builder. From here on, the builder is the
          // only holder of the increment content while case 3 is selected.
          transformType_ = null;
        }
        // The case is switched even when the builder already existed. Asking for the builder
        // therefore selects increment and hides whatever other member was set.
        transformTypeCase_ = 3;
        onChanged();
        return incrementBuilder_;
      }

      private com.google.protobuf.SingleFieldBuilder<
          com.google.datastore.v1.Value, com.google.datastore.v1.Value.Builder, com.google.datastore.v1.ValueOrBuilder> maximumBuilder_;
      /**
       * <pre>
       * Sets the property to the maximum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a maximum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the larger operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The maximum of a zero property and  a negative input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value maximum = 4;</code>
       * @return Whether the maximum field is set.
       */
      @java.lang.Override
      public boolean hasMaximum() {
        return transformTypeCase_ == 4;
      }
      /**
       * <pre>
       * Sets the property to the maximum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a maximum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the larger operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The maximum of a zero property and  a negative input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value maximum = 4;</code>
       * @return The maximum.
       */
      @java.lang.Override
      public com.google.datastore.v1.Value getMaximum() {
        if (maximumBuilder_ == null) {
          if (transformTypeCase_ == 4) {
            return (com.google.datastore.v1.Value) transformType_;
          }
          return com.google.datastore.v1.Value.getDefaultInstance();
        } else {
          if (transformTypeCase_ == 4) {
            return maximumBuilder_.getMessage();
          }
          return com.google.datastore.v1.Value.getDefaultInstance();
        }
      }
      /**
       * <pre>
       * Sets the property to the maximum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a maximum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the larger operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The maximum of a zero property and  a negative input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value maximum = 4;</code>
       */
      public Builder setMaximum(com.google.datastore.v1.Value value) {
        // Null is rejected only on the direct-storage path. The case is set after the value is
        // stored.
        if (maximumBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          transformType_ = value;
          onChanged();
        } else {
          maximumBuilder_.setMessage(value);
        }
        transformTypeCase_ = 4;
        return this;
      }
      /**
       * <pre>
       * Sets the property to the maximum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a maximum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the larger operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The maximum of a zero property and  a negative input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value maximum = 4;</code>
       */
      public Builder setMaximum(
          com.google.datastore.v1.Value.Builder builderForValue) {
        if (maximumBuilder_ == null) {
          // The given builder is built at once, so its later edits are not seen.
          transformType_ = builderForValue.build();
          onChanged();
        } else {
          maximumBuilder_.setMessage(builderForValue.build());
        }
        transformTypeCase_ = 4;
        return this;
      }
      /**
       * <pre>
       * Sets the property to the maximum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a maximum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the larger operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The maximum of a zero property and  a negative input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value maximum = 4;</code>
       */
      public Builder mergeMaximum(com.google.datastore.v1.Value value) {
        // Same merge rule as mergeIncrement: merge field by field only into a non-default maximum
        // that is already selected, otherwise replace.
        if (maximumBuilder_ == null) {
          if (transformTypeCase_ == 4 &&
              transformType_ != com.google.datastore.v1.Value.getDefaultInstance()) {
            transformType_ = com.google.datastore.v1.Value.newBuilder((com.google.datastore.v1.Value) transformType_)
                .mergeFrom(value).buildPartial();
          } else {
            transformType_ = value;
          }
          onChanged();
        } else {
          // The nested builder merges only when maximum is already selected. Content from an
          // earlier selection is replaced.
          if (transformTypeCase_ == 4) {
            maximumBuilder_.mergeFrom(value);
          } else {
            maximumBuilder_.setMessage(value);
          }
        }
        transformTypeCase_ = 4;
        return this;
      }
      /**
       * <pre>
       * Sets the property to the maximum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a maximum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the larger operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The maximum of a zero property and  a negative input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value maximum = 4;</code>
       */
      public Builder clearMaximum() {
        if (maximumBuilder_ == null) {
          // Only clears when maximum is the selected member, so another member stays untouched.
          if (transformTypeCase_ == 4) {
            transformTypeCase_ = 0;
            transformType_ = null;
            onChanged();
          }
        } else {
          if (transformTypeCase_ == 4) {
            transformTypeCase_ = 0;
            transformType_ = null;
          }
          // The nested builder is cleared regardless of the case, so its old content is not reused
          // later.
          maximumBuilder_.clear();
        }
        return this;
      }
      /**
       * <pre>
       * Sets the property to the maximum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a maximum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the larger operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The maximum of a zero property and  a negative input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value maximum = 4;</code>
       */
      public com.google.datastore.v1.Value.Builder getMaximumBuilder() {
        // This call selects maximum as the oneof member as a side effect.
        return internalGetMaximumFieldBuilder().getBuilder();
      }
      /**
       * <pre>
       * Sets the property to the maximum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a maximum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the larger operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The maximum of a zero property and  a negative input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value maximum = 4;</code>
       */
      @java.lang.Override
      public com.google.datastore.v1.ValueOrBuilder getMaximumOrBuilder() {
        // Returns a live view of the nested builder when one exists for the selected case.
        if ((transformTypeCase_ == 4) && (maximumBuilder_ != null)) {
          return maximumBuilder_.getMessageOrBuilder();
        } else {
          if (transformTypeCase_ == 4) {
            return (com.google.datastore.v1.Value) transformType_;
          }
          return com.google.datastore.v1.Value.getDefaultInstance();
        }
      }
      /**
       * <pre>
       * Sets the property to the maximum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a maximum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the larger operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The maximum of a zero property and  a negative input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value maximum = 4;</code>
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.google.datastore.v1.Value, com.google.datastore.v1.Value.Builder, com.google.datastore.v1.ValueOrBuilder>
          internalGetMaximumFieldBuilder() {
        if (maximumBuilder_ == null) {
          // If another member is set, the builder starts from the default Value rather than
          // casting an object of the wrong type.
          if (!(transformTypeCase_ == 4)) {
            transformType_ = com.google.datastore.v1.Value.getDefaultInstance();
          }
          maximumBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              com.google.datastore.v1.Value, com.google.datastore.v1.Value.Builder, com.google.datastore.v1.ValueOrBuilder>(
                  (com.google.datastore.v1.Value) transformType_,
                  getParentForChildren(),
                  isClean());
          // The nested builder now owns the maximum value, and transformType_ is no longer read
          // for case 4.
          transformType_ = null;
        }
        // Selecting maximum happens here, so getMaximumBuilder also switches the oneof.
        transformTypeCase_ = 4;
        onChanged();
        return maximumBuilder_;
      }

      private com.google.protobuf.SingleFieldBuilder<
          com.google.datastore.v1.Value, com.google.datastore.v1.Value.Builder, com.google.datastore.v1.ValueOrBuilder> minimumBuilder_;
      /**
       * <pre>
       * Sets the property to the minimum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a minimum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the smaller operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The minimum of a zero property and a positive input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value minimum = 5;</code>
       * @return Whether the minimum field is set.
       */
      @java.lang.Override
      public boolean hasMinimum() {
        return transformTypeCase_ == 5;
      }
      /**
       * <pre>
       * Sets the property to the minimum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a minimum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the smaller operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The minimum of a zero property and a positive input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value minimum = 5;</code>
       * @return The minimum.
       */
      @java.lang.Override
      public com.google.datastore.v1.Value getMinimum() {
        if (minimumBuilder_ == null) {
          if (transformTypeCase_ == 5) {
            return (com.google.datastore.v1.Value) transformType_;
          }
          return com.google.datastore.v1.Value.getDefaultInstance();
        } else {
          if (transformTypeCase_ == 5) {
            return minimumBuilder_.getMessage();
          }
          return com.google.datastore.v1.Value.getDefaultInstance();
        }
      }
      /**
       * <pre>
       * Sets the property to the minimum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a minimum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the smaller operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The minimum of a zero property and a positive input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value minimum = 5;</code>
       */
      public Builder setMinimum(com.google.datastore.v1.Value value) {
        // Null is rejected only on the direct-storage path.
        if (minimumBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          transformType_ = value;
          onChanged();
        } else {
          minimumBuilder_.setMessage(value);
        }
        transformTypeCase_ = 5;
        return this;
      }
      /**
       * <pre>
       * Sets the property to the minimum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a minimum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the smaller operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The minimum of a zero property and a positive input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value minimum = 5;</code>
       */
      public Builder setMinimum(
          com.google.datastore.v1.Value.Builder builderForValue) {
        if (minimumBuilder_ == null) {
          // The given builder is built at once, so its later edits are not seen.
          transformType_ = builderForValue.build();
          onChanged();
        } else {
          minimumBuilder_.setMessage(builderForValue.build());
        }
        transformTypeCase_ = 5;
        return this;
      }
      /**
       * <pre>
       * Sets the property to the minimum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a minimum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the smaller operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The minimum of a zero property and a positive input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value minimum = 5;</code>
       */
      public Builder mergeMinimum(com.google.datastore.v1.Value value) {
        // Same merge rule: merge only into a non-default minimum that is already selected,
        // otherwise replace.
        if (minimumBuilder_ == null) {
          if (transformTypeCase_ == 5 &&
              transformType_ != com.google.datastore.v1.Value.getDefaultInstance()) {
            transformType_ = com.google.datastore.v1.Value.newBuilder((com.google.datastore.v1.Value) transformType_)
                .mergeFrom(value).buildPartial();
          } else {
            transformType_ = value;
          }
          onChanged();
        } else {
          // The nested builder merges only when minimum is already selected.
          if (transformTypeCase_ == 5) {
            minimumBuilder_.mergeFrom(value);
          } else {
            minimumBuilder_.setMessage(value);
          }
        }
        transformTypeCase_ = 5;
        return this;
      }
      /**
       * <pre>
       * Sets the property to the minimum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a minimum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the smaller operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The minimum of a zero property and a positive input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value minimum = 5;</code>
       */
      public Builder clearMinimum() {
        if (minimumBuilder_ == null) {
          // Only clears when minimum is the selected member.
          if (transformTypeCase_ == 5) {
            transformTypeCase_ = 0;
            transformType_ = null;
            onChanged();
          }
        } else {
          if (transformTypeCase_ == 5) {
            transformTypeCase_ = 0;
            transformType_ = null;
          }
          // The nested builder is cleared regardless of the case.
          minimumBuilder_.clear();
        }
        return this;
      }
      /**
       * <pre>
       * Sets the property to the minimum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a minimum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the smaller operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The minimum of a zero property and a positive input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value minimum = 5;</code>
       */
      public com.google.datastore.v1.Value.Builder getMinimumBuilder() {
        // This call selects minimum as the oneof member as a side effect.
        return internalGetMinimumFieldBuilder().getBuilder();
      }
      /**
       * <pre>
       * Sets the property to the minimum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a minimum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the smaller operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The minimum of a zero property and a positive input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value minimum = 5;</code>
       */
      @java.lang.Override
      public com.google.datastore.v1.ValueOrBuilder getMinimumOrBuilder() {
        // Returns a live view of the nested builder when one exists for the selected case.
        if ((transformTypeCase_ == 5) && (minimumBuilder_ != null)) {
          return minimumBuilder_.getMessageOrBuilder();
        } else {
          if (transformTypeCase_ == 5) {
            return (com.google.datastore.v1.Value) transformType_;
          }
          return com.google.datastore.v1.Value.getDefaultInstance();
        }
      }
      /**
       * <pre>
       * Sets the property to the minimum of its current value and the given value.
       * 
       * This must be an integer or a double value.
       * If the property is not an integer or double, or if the property does not
       * yet exist, the transformed value will be the given value.
       * If a minimum operation is applied where the property and the input value
       * are of mixed types (that is - one is an integer and one is a double)
       * the property takes on the type of the smaller operand. If the operands are
       * equivalent (e.g. 3 and 3.0), the property does not change. 0, 0.0, and
       * -0.0 are all zero. The minimum of a zero property and a positive input
       * value is zero.
       * </pre>
       *
       * <code>.google.datastore.v1.Value minimum = 5;</code>
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.google.datastore.v1.Value, com.google.datastore.v1.Value.Builder, com.google.datastore.v1.ValueOrBuilder>
          internalGetMinimumFieldBuilder() {
        if (minimumBuilder_ == null) {
          // If another member is set, the builder starts from the default Value instead of casting
          // the wrong type.
          if (!(transformTypeCase_ == 5)) {
            transformType_ = com.google.datastore.v1.Value.getDefaultInstance();
          }
          minimumBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              com.google.datastore.v1.Value, com.google.datastore.v1.Value.Builder, com.google.datastore.v1.ValueOrBuilder>(
                  (com.google.datastore.v1.Value) transformType_,
                  getParentForChildren(),
                  isClean());
          // The nested builder now owns the minimum value.
          transformType_ = null;
        }
        // Selecting minimum happens here, so getMinimumBuilder also switches the oneof.
        transformTypeCase_ = 5;
        onChanged();
        return minimumBuilder_;
      }

      private com.google.protobuf.SingleFieldBuilder<
          com.google.datastore.v1.ArrayValue, com.google.datastore.v1.ArrayValue.Builder, com.google.datastore.v1.ArrayValueOrBuilder> appendMissingElementsBuilder_;
      /**
       * <pre>
       * Appends the given elements in order if they are not already present in
       * the current property value.
       * If the property is not an array, or if the property does not yet exist, it
       * is first set to the empty array.
       * 
       * Equivalent numbers of different types (e.g. 3L and 3.0) are
       * considered equal when checking if a value is missing.
       * NaN is equal to NaN, and the different NaN values are considered
       * equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['c', 'd'], then the property's value is transformed to
       * ['a', 'b', 'c', 'd'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue append_missing_elements = 6;</code>
       * @return Whether the appendMissingElements field is set.
       */
      @java.lang.Override
      public boolean hasAppendMissingElements() {
        return transformTypeCase_ == 6;
      }
      /**
       * <pre>
       * Appends the given elements in order if they are not already present in
       * the current property value.
       * If the property is not an array, or if the property does not yet exist, it
       * is first set to the empty array.
       * 
       * Equivalent numbers of different types (e.g. 3L and 3.0) are
       * considered equal when checking if a value is missing.
       * NaN is equal to NaN, and the different NaN values are considered
       * equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['c', 'd'], then the property's value is transformed to
       * ['a', 'b', 'c', 'd'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue append_missing_elements = 6;</code>
       * @return The appendMissingElements.
       */
      @java.lang.Override
      public com.google.datastore.v1.ArrayValue getAppendMissingElements() {
        if (appendMissingElementsBuilder_ == null) {
          if (transformTypeCase_ == 6) {
            return (com.google.datastore.v1.ArrayValue) transformType_;
          }
          return com.google.datastore.v1.ArrayValue.getDefaultInstance();
        } else {
          if (transformTypeCase_ == 6) {
            return appendMissingElementsBuilder_.getMessage();
          }
          return com.google.datastore.v1.ArrayValue.getDefaultInstance();
        }
      }
      /**
       * <pre>
       * Appends the given elements in order if they are not already present in
       * the current property value.
       * If the property is not an array, or if the property does not yet exist, it
       * is first set to the empty array.
       * 
       * Equivalent numbers of different types (e.g. 3L and 3.0) are
       * considered equal when checking if a value is missing.
       * NaN is equal to NaN, and the different NaN values are considered
       * equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['c', 'd'], then the property's value is transformed to
       * ['a', 'b', 'c', 'd'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue append_missing_elements = 6;</code>
       */
      public Builder setAppendMissingElements(com.google.datastore.v1.ArrayValue value) {
        // Null is rejected only on the direct-storage path.
        if (appendMissingElementsBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          transformType_ = value;
          onChanged();
        } else {
          appendMissingElementsBuilder_.setMessage(value);
        }
        transformTypeCase_ = 6;
        return this;
      }
      /**
       * <pre>
       * Appends the given elements in order if they are not already present in
       * the current property value.
       * If the property is not an array, or if the property does not yet exist, it
       * is first set to the empty array.
       * 
       * Equivalent numbers of different types (e.g. 3L and 3.0) are
       * considered equal when checking if a value is missing.
       * NaN is equal to NaN, and the different NaN values are considered
       * equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['c', 'd'], then the property's value is transformed to
       * ['a', 'b', 'c', 'd'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue append_missing_elements = 6;</code>
       */
      public Builder setAppendMissingElements(
          com.google.datastore.v1.ArrayValue.Builder builderForValue) {
        if (appendMissingElementsBuilder_ == null) {
          // The given builder is built at once, so its later edits are not seen.
          transformType_ = builderForValue.build();
          onChanged();
        } else {
          appendMissingElementsBuilder_.setMessage(builderForValue.build());
        }
        transformTypeCase_ = 6;
        return this;
      }
      /**
       * <pre>
       * Appends the given elements in order if they are not already present in
       * the current property value.
       * If the property is not an array, or if the property does not yet exist, it
       * is first set to the empty array.
       * 
       * Equivalent numbers of different types (e.g. 3L and 3.0) are
       * considered equal when checking if a value is missing.
       * NaN is equal to NaN, and the different NaN values are considered
       * equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['c', 'd'], then the property's value is transformed to
       * ['a', 'b', 'c', 'd'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue append_missing_elements = 6;</code>
       */
      public Builder mergeAppendMissingElements(com.google.datastore.v1.ArrayValue value) {
        // For ArrayValue, a field-by-field merge concatenates the element lists: existing [a]
        // merged with [b] gives [a, b]. Merging happens only into a non-default value that is
        // already selected, otherwise the given value replaces it.
        if (appendMissingElementsBuilder_ == null) {
          if (transformTypeCase_ == 6 &&
              transformType_ != com.google.datastore.v1.ArrayValue.getDefaultInstance()) {
            transformType_ = com.google.datastore.v1.ArrayValue.newBuilder((com.google.datastore.v1.ArrayValue) transformType_)
                .mergeFrom(value).buildPartial();
          } else {
            transformType_ = value;
          }
          onChanged();
        } else {
          // The nested builder merges only when append_missing_elements is already selected.
          // Otherwise the old elements are replaced.
          if (transformTypeCase_ == 6) {
            appendMissingElementsBuilder_.mergeFrom(value);
          } else {
            appendMissingElementsBuilder_.setMessage(value);
          }
        }
        transformTypeCase_ = 6;
        return this;
      }
      /**
       * <pre>
       * Appends the given elements in order if they are not already present in
       * the current property value.
       * If the property is not an array, or if the property does not yet exist, it
       * is first set to the empty array.
       * 
       * Equivalent numbers of different types (e.g. 3L and 3.0) are
       * considered equal when checking if a value is missing.
       * NaN is equal to NaN, and the different NaN values are considered
       * equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['c', 'd'], then the property's value is transformed to
       * ['a', 'b', 'c', 'd'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue append_missing_elements = 6;</code>
       */
      public Builder clearAppendMissingElements() {
        if (appendMissingElementsBuilder_ == null) {
          // Only clears when append_missing_elements is the selected member.
          if (transformTypeCase_ == 6) {
            transformTypeCase_ = 0;
            transformType_ = null;
            onChanged();
          }
        } else {
          if (transformTypeCase_ == 6) {
            transformTypeCase_ = 0;
            transformType_ = null;
          }
          // The nested builder is cleared regardless of the case.
          appendMissingElementsBuilder_.clear();
        }
        return this;
      }
      /**
       * <pre>
       * Appends the given elements in order if they are not already present in
       * the current property value.
       * If the property is not an array, or if the property does not yet exist, it
       * is first set to the empty array.
       * 
       * Equivalent numbers of different types (e.g. 3L and 3.0) are
       * considered equal when checking if a value is missing.
       * NaN is equal to NaN, and the different NaN values are considered
       * equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['c', 'd'], then the property's value is transformed to
       * ['a', 'b', 'c', 'd'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue append_missing_elements = 6;</code>
       */
      public com.google.datastore.v1.ArrayValue.Builder getAppendMissingElementsBuilder() {
        // This call selects append_missing_elements as the oneof member as a side effect.
        return internalGetAppendMissingElementsFieldBuilder().getBuilder();
      }
      /**
       * <pre>
       * Appends the given elements in order if they are not already present in
       * the current property value.
       * If the property is not an array, or if the property does not yet exist, it
       * is first set to the empty array.
       * 
       * Equivalent numbers of different types (e.g. 3L and 3.0) are
       * considered equal when checking if a value is missing.
       * NaN is equal to NaN, and the different NaN values are considered
       * equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['c', 'd'], then the property's value is transformed to
       * ['a', 'b', 'c', 'd'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue append_missing_elements = 6;</code>
       */
      @java.lang.Override
      public com.google.datastore.v1.ArrayValueOrBuilder getAppendMissingElementsOrBuilder() {
        // Returns a live view of the nested builder when one exists for the selected case.
        if ((transformTypeCase_ == 6) && (appendMissingElementsBuilder_ != null)) {
          return appendMissingElementsBuilder_.getMessageOrBuilder();
        } else {
          if (transformTypeCase_ == 6) {
            return (com.google.datastore.v1.ArrayValue) transformType_;
          }
          return com.google.datastore.v1.ArrayValue.getDefaultInstance();
        }
      }
      /**
       * <pre>
       * Appends the given elements in order if they are not already present in
       * the current property value.
       * If the property is not an array, or if the property does not yet exist, it
       * is first set to the empty array.
       * 
       * Equivalent numbers of different types (e.g. 3L and 3.0) are
       * considered equal when checking if a value is missing.
       * NaN is equal to NaN, and the different NaN values are considered
       * equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['c', 'd'], then the property's value is transformed to
       * ['a', 'b', 'c', 'd'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue append_missing_elements = 6;</code>
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.google.datastore.v1.ArrayValue, com.google.datastore.v1.ArrayValue.Builder, com.google.datastore.v1.ArrayValueOrBuilder>
          internalGetAppendMissingElementsFieldBuilder() {
        if (appendMissingElementsBuilder_ == null) {
          // If another member is set, the builder starts from the default ArrayValue rather than
          // casting an object of the wrong type.
          if (!(transformTypeCase_ == 6)) {
            transformType_ = com.google.datastore.v1.ArrayValue.getDefaultInstance();
          }
          appendMissingElementsBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              com.google.datastore.v1.ArrayValue, com.google.datastore.v1.ArrayValue.Builder, com.google.datastore.v1.ArrayValueOrBuilder>(
                  (com.google.datastore.v1.ArrayValue) transformType_,
                  getParentForChildren(),
                  isClean());
          // The nested builder now owns the element list.
          transformType_ = null;
        }
        // Selecting append_missing_elements happens here, so getAppendMissingElementsBuilder also
        // switches the oneof.
        transformTypeCase_ = 6;
        onChanged();
        return appendMissingElementsBuilder_;
      }

      private com.google.protobuf.SingleFieldBuilder<
          com.google.datastore.v1.ArrayValue, com.google.datastore.v1.ArrayValue.Builder, com.google.datastore.v1.ArrayValueOrBuilder> removeAllFromArrayBuilder_;
      /**
       * <pre>
       * Removes all of the given elements from the array in the property.
       * If the property is not an array, or if the property does not yet exist,
       * it is set to the empty array.
       * 
       * Equivalent numbers of the different types (e.g. 3L and 3.0) are
       * considered equal when deciding whether an element should be removed.
       * NaN is equal to NaN, and the different NaN values are considered equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['b', 'c', 'd'], then the property's value is transformed to
       * ['a'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue remove_all_from_array = 7;</code>
       * @return Whether the removeAllFromArray field is set.
       */
      @java.lang.Override
      public boolean hasRemoveAllFromArray() {
        return transformTypeCase_ == 7;
      }
      /**
       * <pre>
       * Removes all of the given elements from the array in the property.
       * If the property is not an array, or if the property does not yet exist,
       * it is set to the empty array.
       * 
       * Equivalent numbers of the different types (e.g. 3L and 3.0) are
       * considered equal when deciding whether an element should be removed.
       * NaN is equal to NaN, and the different NaN values are considered equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['b', 'c', 'd'], then the property's value is transformed to
       * ['a'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue remove_all_from_array = 7;</code>
       * @return The removeAllFromArray.
       */
      @java.lang.Override
      public com.google.datastore.v1.ArrayValue getRemoveAllFromArray() {
        if (removeAllFromArrayBuilder_ == null) {
          if (transformTypeCase_ == 7) {
            return (com.google.datastore.v1.ArrayValue) transformType_;
          }
          return com.google.datastore.v1.ArrayValue.getDefaultInstance();
        } else {
          if (transformTypeCase_ == 7) {
            return removeAllFromArrayBuilder_.getMessage();
          }
          return com.google.datastore.v1.ArrayValue.getDefaultInstance();
        }
      }
      /**
       * <pre>
       * Removes all of the given elements from the array in the property.
       * If the property is not an array, or if the property does not yet exist,
       * it is set to the empty array.
       * 
       * Equivalent numbers of the different types (e.g. 3L and 3.0) are
       * considered equal when deciding whether an element should be removed.
       * NaN is equal to NaN, and the different NaN values are considered equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['b', 'c', 'd'], then the property's value is transformed to
       * ['a'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue remove_all_from_array = 7;</code>
       */
      public Builder setRemoveAllFromArray(com.google.datastore.v1.ArrayValue value) {
        // Null is rejected only on the direct-storage path.
        if (removeAllFromArrayBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          transformType_ = value;
          onChanged();
        } else {
          removeAllFromArrayBuilder_.setMessage(value);
        }
        transformTypeCase_ = 7;
        return this;
      }
      /**
       * <pre>
       * Removes all of the given elements from the array in the property.
       * If the property is not an array, or if the property does not yet exist,
       * it is set to the empty array.
       * 
       * Equivalent numbers of the different types (e.g. 3L and 3.0) are
       * considered equal when deciding whether an element should be removed.
       * NaN is equal to NaN, and the different NaN values are considered equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['b', 'c', 'd'], then the property's value is transformed to
       * ['a'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue remove_all_from_array = 7;</code>
       */
      public Builder setRemoveAllFromArray(
          com.google.datastore.v1.ArrayValue.Builder builderForValue) {
        if (removeAllFromArrayBuilder_ == null) {
          // The given builder is built at once, so its later edits are not seen.
          transformType_ = builderForValue.build();
          onChanged();
        } else {
          removeAllFromArrayBuilder_.setMessage(builderForValue.build());
        }
        transformTypeCase_ = 7;
        return this;
      }
      /**
       * <pre>
       * Removes all of the given elements from the array in the property.
       * If the property is not an array, or if the property does not yet exist,
       * it is set to the empty array.
       * 
       * Equivalent numbers of the different types (e.g. 3L and 3.0) are
       * considered equal when deciding whether an element should be removed.
       * NaN is equal to NaN, and the different NaN values are considered equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['b', 'c', 'd'], then the property's value is transformed to
       * ['a'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue remove_all_from_array = 7;</code>
       */
      public Builder mergeRemoveAllFromArray(com.google.datastore.v1.ArrayValue value) {
        // Merging an ArrayValue into a selected non-default value appends its elements. Existing
        // [a, b] merged with [b] gives [a, b, b], because duplicates are kept at this level.
        // Otherwise the given value replaces it.
        if (removeAllFromArrayBuilder_ == null) {
          if (transformTypeCase_ == 7 &&
              transformType_ != com.google.datastore.v1.ArrayValue.getDefaultInstance()) {
            transformType_ = com.google.datastore.v1.ArrayValue.newBuilder((com.google.datastore.v1.ArrayValue) transformType_)
                .mergeFrom(value).buildPartial();
          } else {
            transformType_ = value;
          }
          onChanged();
        } else {
          // The nested builder merges only when remove_all_from_array is already selected.
          if (transformTypeCase_ == 7) {
            removeAllFromArrayBuilder_.mergeFrom(value);
          } else {
            removeAllFromArrayBuilder_.setMessage(value);
          }
        }
        transformTypeCase_ = 7;
        return this;
      }
      /**
       * <pre>
       * Removes all of the given elements from the array in the property.
       * If the property is not an array, or if the property does not yet exist,
       * it is set to the empty array.
       * 
       * Equivalent numbers of the different types (e.g. 3L and 3.0) are
       * considered equal when deciding whether an element should be removed.
       * NaN is equal to NaN, and the different NaN values are considered equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['b', 'c', 'd'], then the property's value is transformed to
       * ['a'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue remove_all_from_array = 7;</code>
       */
      public Builder clearRemoveAllFromArray() {
        if (removeAllFromArrayBuilder_ == null) {
          // Only clears when remove_all_from_array is the selected member.
          if (transformTypeCase_ == 7) {
            transformTypeCase_ = 0;
            transformType_ = null;
            onChanged();
          }
        } else {
          if (transformTypeCase_ == 7) {
            transformTypeCase_ = 0;
            transformType_ = null;
          }
          // The nested builder is cleared regardless of the case.
          removeAllFromArrayBuilder_.clear();
        }
        return this;
      }
      /**
       * <pre>
       * Removes all of the given elements from the array in the property.
       * If the property is not an array, or if the property does not yet exist,
       * it is set to the empty array.
       * 
       * Equivalent numbers of the different types (e.g. 3L and 3.0) are
       * considered equal when deciding whether an element should be removed.
       * NaN is equal to NaN, and the different NaN values are considered equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['b', 'c', 'd'], then the property's value is transformed to
       * ['a'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue remove_all_from_array = 7;</code>
       */
      public com.google.datastore.v1.ArrayValue.Builder getRemoveAllFromArrayBuilder() {
        // This call selects remove_all_from_array as the oneof member as a side effect.
        return internalGetRemoveAllFromArrayFieldBuilder().getBuilder();
      }
      /**
       * <pre>
       * Removes all of the given elements from the array in the property.
       * If the property is not an array, or if the property does not yet exist,
       * it is set to the empty array.
       * 
       * Equivalent numbers of the different types (e.g. 3L and 3.0) are
       * considered equal when deciding whether an element should be removed.
       * NaN is equal to NaN, and the different NaN values are considered equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['b', 'c', 'd'], then the property's value is transformed to
       * ['a'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue remove_all_from_array = 7;</code>
       */
      @java.lang.Override
      public com.google.datastore.v1.ArrayValueOrBuilder getRemoveAllFromArrayOrBuilder() {
        // Returns a live view of the nested builder when one exists for the selected case.
        if ((transformTypeCase_ == 7) && (removeAllFromArrayBuilder_ != null)) {
          return removeAllFromArrayBuilder_.getMessageOrBuilder();
        } else {
          if (transformTypeCase_ == 7) {
            return (com.google.datastore.v1.ArrayValue) transformType_;
          }
          return com.google.datastore.v1.ArrayValue.getDefaultInstance();
        }
      }
      /**
       * <pre>
       * Removes all of the given elements from the array in the property.
       * If the property is not an array, or if the property does not yet exist,
       * it is set to the empty array.
       * 
       * Equivalent numbers of the different types (e.g. 3L and 3.0) are
       * considered equal when deciding whether an element should be removed.
       * NaN is equal to NaN, and the different NaN values are considered equal.
       * Example: if the property is ['a', 'b', 'c'] and the input value is
       * ['b', 'c', 'd'], then the property's value is transformed to
       * ['a'].
       * </pre>
       *
       * <code>.google.datastore.v1.ArrayValue remove_all_from_array = 7;</code>
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.google.datastore.v1.ArrayValue, com.google.datastore.v1.ArrayValue.Builder, com.google.datastore.v1.ArrayValueOrBuilder>
          internalGetRemoveAllFromArrayFieldBuilder() {
        if (removeAllFromArrayBuilder_ == null) {
          // If another member is set, the builder starts from the default ArrayValue rather than
          // casting the wrong type.
          if (!(transformTypeCase_ == 7)) {
            transformType_ = com.google.datastore.v1.ArrayValue.getDefaultInstance();
          }
          removeAllFromArrayBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              com.google.datastore.v1.ArrayValue, com.google.datastore.v1.ArrayValue.Builder, com.google.datastore.v1.ArrayValueOrBuilder>(
                  (com.google.datastore.v1.ArrayValue) transformType_,
                  getParentForChildren(),
                  isClean());
          // The nested builder now owns the element list.
          transformType_ = null;
        }
        // Selecting remove_all_from_array happens here, so getRemoveAllFromArrayBuilder also
        // switches the oneof.
        transformTypeCase_ = 7;
        onChanged();
        return removeAllFromArrayBuilder_;
      }


      // @@protoc_insertion_point(builder_scope:google.datastore.v1.PropertyTransform)
    }

    // @@protoc_insertion_point(class_scope:google.datastore.v1.PropertyTransform)
    private static final com.google.datastore.v1.PropertyTransform DEFAULT_INSTANCE;
    static {
      // The runtime check runs before DEFAULT_INSTANCE is created, so an incompatible runtime
      // fails class loading.
      RuntimeVersion.validateProtobufGencodeVersion(
          RuntimeVersion.RuntimeDomain.PUBLIC, 4, 33, 6, "", "PropertyTransform");
      // The single shared default. Getters return it for unset members, and merges compare against
      // it by identity.
      DEFAULT_INSTANCE = new com.google.datastore.v1.PropertyTransform();
    }

    public static com.google.datastore.v1.PropertyTransform getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final com.google.protobuf.Parser<PropertyTransform>
        PARSER = new com.google.protobuf.AbstractParser<PropertyTransform>() {
      @java.lang.Override
      public PropertyTransform parsePartialFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        Builder builder = newBuilder();
        try {
          // If parsing fails, the partly filled builder is attached to the exception through
          // setUnfinishedMessage, so callers can inspect what was read before the error.
          builder.mergeFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (com.google.protobuf.UninitializedMessageException e) {
          // A missing-required-field failure is turned into the same
          // InvalidProtocolBufferException type, so this parser only ever throws that checked
          // exception.
          throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        } catch (java.io.IOException e) {
          // Any other IOException from the stream is wrapped the same way and carries the partial
          // message too.
          throw new com.google.protobuf.InvalidProtocolBufferException(e)
              .setUnfinishedMessage(builder.buildPartial());
        }
        // buildPartial skips the initialization check. That check could never fail here anyway,
        // because isInitialized always ends true.
        return builder.buildPartial();
      }
    };

    public static com.google.protobuf.Parser<PropertyTransform> parser() {
      return PARSER;
    }

    @java.lang.Override
    public com.google.protobuf.Parser<PropertyTransform> getParserForType() {
      return PARSER;
    }

    @java.lang.Override
    public com.google.datastore.v1.PropertyTransform getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }
