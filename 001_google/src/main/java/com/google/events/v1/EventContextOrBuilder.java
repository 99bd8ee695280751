package com.google.events.v1;

/**
 * Read access shared by the EventContext message and its builder, so callers can inspect either
 * one without caring which they hold. The string fields also come with byte accessors for the raw
 * UTF-8 form, and the message fields come with has-methods to tell an unset value from a default
 * one.
 */
public interface EventContextOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  /**
   * <pre>
   * Required.
   * The eventId value is defined by the CloudEvent spec
   * ID of the event. The semantics are as follows:
   * - Two events with same ID are considered the same event.
   * - An event SHOULD BE emitted with the same id every time it is delivered
   *   to the consumers. The id does not change when the event is being retried
   *   or resent.
   * </pre>
   *
   * <code>string event_id = 1;</code>
   */
  java.lang.String getEventId();
  /**
   * <pre>
   * Required.
   * The eventId value is defined by the CloudEvent spec
   * ID of the event. The semantics are as follows:
   * - Two events with same ID are considered the same event.
   * - An event SHOULD BE emitted with the same id every time it is delivered
   *   to the consumers. The id does not change when the event is being retried
   *   or resent.
   * </pre>
   *
   * <code>string event_id = 1;</code>
   */
  com.google.protobuf.ByteString
      getEventIdBytes();

  /**
   * <pre>
   * Optional.
   * Timestamp when the event is generated.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp timestamp = 2;</code>
   */
  boolean hasTimestamp();
  /**
   * <pre>
   * Optional.
   * Timestamp when the event is generated.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp timestamp = 2;</code>
   */
  com.google.protobuf.Timestamp getTimestamp();
  /**
   * <pre>
   * Optional.
   * Timestamp when the event is generated.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp timestamp = 2;</code>
   */
  com.google.protobuf.TimestampOrBuilder getTimestampOrBuilder();

  /**
   * <pre>
   * Required.
   * The type of event. This is a URL that describe the event.
   * </pre>
   *
   * <code>string event_type = 3;</code>
   */
  java.lang.String getEventType();
  /**
   * <pre>
   * Required.
   * The type of event. This is a URL that describe the event.
   * </pre>
   *
   * <code>string event_type = 3;</code>
   */
  com.google.protobuf.ByteString
      getEventTypeBytes();

  /**
   * <pre>
   * Optional.
   * The resource of the event occurs.
   * It corresponds to optional in Cloud Audit Log schema.
   * </pre>
   *
   * <code>.google.rpc.context.AttributeContext.Resource resource = 4;</code>
   */
  boolean hasResource();
  /**
   * <pre>
   * Optional.
   * The resource of the event occurs.
   * It corresponds to optional in Cloud Audit Log schema.
   * </pre>
   *
   * <code>.google.rpc.context.AttributeContext.Resource resource = 4;</code>
   */
  com.google.rpc.context.AttributeContext.Resource getResource();
  /**
   * <pre>
   * Optional.
   * The resource of the event occurs.
   * It corresponds to optional in Cloud Audit Log schema.
   * </pre>
   *
   * <code>.google.rpc.context.AttributeContext.Resource resource = 4;</code>
   */
  com.google.rpc.context.AttributeContext.ResourceOrBuilder getResourceOrBuilder();

  /**
   * <pre>
   * Optional.
   * see AuthenticationInfo in the Cloud Audit Log.
   * </pre>
   *
   * <code>.google.rpc.context.AttributeContext.Auth auth = 5;</code>
   */
  boolean hasAuth();
  /**
   * <pre>
   * Optional.
   * see AuthenticationInfo in the Cloud Audit Log.
   * </pre>
   *
   * <code>.google.rpc.context.AttributeContext.Auth auth = 5;</code>
   */
  com.google.rpc.context.AttributeContext.Auth getAuth();
  /**
   * <pre>
   * Optional.
   * see AuthenticationInfo in the Cloud Audit Log.
   * </pre>
   *
   * <code>.google.rpc.context.AttributeContext.Auth auth = 5;</code>
   */
  com.google.rpc.context.AttributeContext.AuthOrBuilder getAuthOrBuilder();

  /**
   * Reports which member of the auth_context oneof is currently set, if any. Because the members
   * of a oneof are exclusive, setting one of them clears the others, so code that reads the auth
   * data should switch on this case first instead of calling each getter in turn and checking the
   * results.
   */
  public com.google.events.v1.EventContext.AuthContextCase getAuthContextCase();
}
