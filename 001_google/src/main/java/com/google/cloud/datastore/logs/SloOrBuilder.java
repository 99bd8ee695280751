package com.google.cloud.datastore.logs;

import com.google.cloud.datastore.internal.SloTrackingState;
import com.google.protobuf.ByteString;
import com.google.protobuf.Duration;
import com.google.protobuf.DurationOrBuilder;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Timestamp;
import com.google.protobuf.TimestampOrBuilder;

/**
 * Read access shared by the Slo message and its builder, so code can inspect either without
 * copying. Message-typed fields have a has method because they can be absent. Scalar, string and
 * enum fields return their default value when unset.
 */
public interface SloOrBuilder extends
    MessageOrBuilder {

  /**
   * <code>.google.protobuf.Timestamp measured_at = 5;</code>
   * @return Whether the measuredAt field is set.
   */
  boolean hasMeasuredAt();
  /**
   * <code>.google.protobuf.Timestamp measured_at = 5;</code>
   * @return The measuredAt.
   */
  Timestamp getMeasuredAt();
  /**
   * <code>.google.protobuf.Timestamp measured_at = 5;</code>
   */
  TimestampOrBuilder getMeasuredAtOrBuilder();

  /**
   * <code>int64 project_number = 6;</code>
   * @return The projectNumber.
   */
  long getProjectNumber();

  /**
   * <code>string instance_id = 7;</code>
   * @return The instanceId.
   */
  String getInstanceId();
  /**
   * <code>string instance_id = 7;</code>
   * @return The bytes for instanceId.
   */
  ByteString
      getInstanceIdBytes();

  /**
   * <code>string frontend_region = 8;</code>
   * @return The frontendRegion.
   */
  String getFrontendRegion();
  /**
   * <code>string frontend_region = 8;</code>
   * @return The bytes for frontendRegion.
   */
  ByteString
      getFrontendRegionBytes();

  /**
   * <code>repeated string backend_regions = 9;</code>
   * @return A list containing the backendRegions.
   */
  java.util.List<String>
      getBackendRegionsList();
  /**
   * <code>repeated string backend_regions = 9;</code>
   * @return The count of backendRegions.
   */
  int getBackendRegionsCount();
  /**
   * <code>repeated string backend_regions = 9;</code>
   * @param index The index of the element to return.
   * @return The backendRegions at the given index.
   */
  String getBackendRegions(int index);
  /**
   * <code>repeated string backend_regions = 9;</code>
   * @param index The index of the value to return.
   * @return The bytes of the backendRegions at the given index.
   */
  ByteString
      getBackendRegionsBytes(int index);

  /**
   * <code>.cloud_datastore.internal.SloTrackingState tracking_state = 1;</code>
   * @return The enum numeric value on the wire for trackingState.
   */
  int getTrackingStateValue();
  /**
   * <code>.cloud_datastore.internal.SloTrackingState tracking_state = 1;</code>
   * @return The trackingState.
   */
  SloTrackingState getTrackingState();

  /**
   * <code>.logs.proto.cloud_datastore.Slo.Sli sli = 2;</code>
   * @return The enum numeric value on the wire for sli.
   */
  int getSliValue();
  /**
   * <code>.logs.proto.cloud_datastore.Slo.Sli sli = 2;</code>
   * @return The sli.
   */
  Slo.Sli getSli();

  /**
   * <code>.logs.proto.cloud_datastore.Slo.Result result = 3;</code>
   * @return The enum numeric value on the wire for result.
   */
  int getResultValue();
  /**
   * <code>.logs.proto.cloud_datastore.Slo.Result result = 3;</code>
   * @return The result.
   */
  Slo.Result getResult();

  /**
   * <code>.google.protobuf.Duration latency = 4;</code>
   * @return Whether the latency field is set.
   */
  boolean hasLatency();
  /**
   * <code>.google.protobuf.Duration latency = 4;</code>
   * @return The latency.
   */
  Duration getLatency();
  /**
   * <code>.google.protobuf.Duration latency = 4;</code>
   */
  DurationOrBuilder getLatencyOrBuilder();
}
