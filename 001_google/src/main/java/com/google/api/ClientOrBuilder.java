package com.google.api;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by Client and Client.Builder, so code can read the fields without knowing
 * whether it holds a message or a builder.
 */
public interface ClientOrBuilder extends
    MessageOrBuilder {

  /**
   * <pre>
   * The document about which this client should be generated.
   * </pre>
   *
   * <code>optional .google.api.Publication publication = 1;</code>
   */
  boolean hasPublication();
  /**
   * <pre>
   * The document about which this client should be generated.
   * </pre>
   *
   * <code>optional .google.api.Publication publication = 1;</code>
   */
  Publication getPublication();
  /**
   * <pre>
   * The document about which this client should be generated.
   * </pre>
   *
   * <code>optional .google.api.Publication publication = 1;</code>
   */
  PublicationOrBuilder getPublicationOrBuilder();

  /**
   * <pre>
   * End-user settings for this publication
   * </pre>
   *
   * <code>optional .google.api.Gapic gapic = 2;</code>
   */
  boolean hasGapic();
  /**
   * <pre>
   * End-user settings for this publication
   * </pre>
   *
   * <code>optional .google.api.Gapic gapic = 2;</code>
   */
  Gapic getGapic();
  /**
   * <pre>
   * End-user settings for this publication
   * </pre>
   *
   * <code>optional .google.api.Gapic gapic = 2;</code>
   */
  GapicOrBuilder getGapicOrBuilder();
}
