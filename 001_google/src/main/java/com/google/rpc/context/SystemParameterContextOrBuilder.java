package com.google.rpc.context;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read access to the system-parameter fields; field number 5 is absent from the numbering, so tag
 * numbers skip from 4 to 6.
 */
public interface SystemParameterContextOrBuilder extends MessageOrBuilder {
  /**
   * <code>string api_key = 1;</code>
   */
  String getApiKey();
  /**
   * <code>string api_key = 1;</code>
   */
  ByteString getApiKeyBytes();

  /**
   * <code>string alt = 2;</code>
   */
  String getAlt();
  /**
   * <code>string alt = 2;</code>
   */
  ByteString getAltBytes();

  /**
   * <code>string callback = 3;</code>
   */
  String getCallback();
  /**
   * <code>string callback = 3;</code>
   */
  ByteString getCallbackBytes();

  /**
   * <code>string quota_user = 4;</code>
   */
  String getQuotaUser();
  /**
   * <code>string quota_user = 4;</code>
   */
  ByteString getQuotaUserBytes();

  /**
   * <code>string field_mask = 6;</code>
   */
  String getFieldMask();
  /**
   * <code>string field_mask = 6;</code>
   */
  ByteString getFieldMaskBytes();

  /**
   * <code>string visibilities = 7;</code>
   */
  String getVisibilities();
  /**
   * <code>string visibilities = 7;</code>
   */
  ByteString getVisibilitiesBytes();

  /**
   * <code>string request_reason = 8;</code>
   */
  String getRequestReason();
  /**
   * <code>string request_reason = 8;</code>
   */
  ByteString getRequestReasonBytes();

  /**
   * <code>string api_client = 9;</code>
   */
  String getApiClient();
  /**
   * <code>string api_client = 9;</code>
   */
  ByteString getApiClientBytes();

  /**
   * <code>string user_project = 10;</code>
   */
  String getUserProject();
  /**
   * <code>string user_project = 10;</code>
   */
  ByteString getUserProjectBytes();

  /**
   * <code>string pretty_print = 11;</code>
   */
  String getPrettyPrint();
  /**
   * <code>string pretty_print = 11;</code>
   */
  ByteString getPrettyPrintBytes();

  /**
   * <code>string project_override = 12;</code>
   */
  String getProjectOverride();
  /**
   * <code>string project_override = 12;</code>
   */
  ByteString getProjectOverrideBytes();
}
