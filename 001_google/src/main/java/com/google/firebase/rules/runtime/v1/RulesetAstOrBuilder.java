package com.google.firebase.rules.runtime.v1;

/**
 * Read-only view shared by the RulesetAst message and its builder, so code that only inspects a
 * ruleset can accept either without forcing a build. The repeated getters follow protobuf rules:
 * an absent list reads as empty, never null, and an index outside zero to count minus one throws.
 * The fingerprint reads as an empty ByteString when unset, and the version reads as its zero enum
 * value when unset.
 */
public interface RulesetAstOrBuilder extends
      com.google.protobuf.MessageOrBuilder {

    /**
     *
     * Files of this Ruleset.
     *
     *
     * <code>repeated .google.firebase.rules.v1.File file_metadata = 1;</code>
     */
    java.util.List<com.google.firebase.rules.v1.File>
        getFileMetadataList();
    /**
     *
     * Files of this Ruleset.
     *
     *
     * <code>repeated .google.firebase.rules.v1.File file_metadata = 1;</code>
     */
    com.google.firebase.rules.v1.File getFileMetadata(int index);
    /**
     *
     * Files of this Ruleset.
     *
     *
     * <code>repeated .google.firebase.rules.v1.File file_metadata = 1;</code>
     */
    int getFileMetadataCount();
    /**
     *
     * Files of this Ruleset.
     *
     *
     * <code>repeated .google.firebase.rules.v1.File file_metadata = 1;</code>
     */
    java.util.List<? extends com.google.firebase.rules.v1.FileOrBuilder>
        getFileMetadataOrBuilderList();
    /**
     *
     * Files of this Ruleset.
     *
     *
     * <code>repeated .google.firebase.rules.v1.File file_metadata = 1;</code>
     */
    com.google.firebase.rules.v1.FileOrBuilder getFileMetadataOrBuilder(
        int index);

    /**
     *
     * The functions for this Ruleset.
     *
     *
     * <code>repeated .firebase.rules.runtime.v1.Function functions = 2;</code>
     */
    java.util.List<Function>
        getFunctionsList();
    /**
     *
     * The functions for this Ruleset.
     *
     *
     * <code>repeated .firebase.rules.runtime.v1.Function functions = 2;</code>
     */
    Function getFunctions(int index);
    /**
     *
     * The functions for this Ruleset.
     *
     *
     * <code>repeated .firebase.rules.runtime.v1.Function functions = 2;</code>
     */
    int getFunctionsCount();
    /**
     *
     * The functions for this Ruleset.
     *
     *
     * <code>repeated .firebase.rules.runtime.v1.Function functions = 2;</code>
     */
    java.util.List<? extends FunctionOrBuilder>
        getFunctionsOrBuilderList();
    /**
     *
     * The functions for this Ruleset.
     *
     *
     * <code>repeated .firebase.rules.runtime.v1.Function functions = 2;</code>
     */
    FunctionOrBuilder getFunctionsOrBuilder(
        int index);

    /**
     *
     * The service blocks for this Ruleset.
     *
     *
     * <code>repeated .firebase.rules.runtime.v1.ServiceRule service_rules = 3;</code>
     */
    java.util.List<ServiceRule>
        getServiceRulesList();
    /**
     *
     * The service blocks for this Ruleset.
     *
     *
     * <code>repeated .firebase.rules.runtime.v1.ServiceRule service_rules = 3;</code>
     */
    ServiceRule getServiceRules(int index);
    /**
     *
     * The service blocks for this Ruleset.
     *
     *
     * <code>repeated .firebase.rules.runtime.v1.ServiceRule service_rules = 3;</code>
     */
    int getServiceRulesCount();
    /**
     *
     * The service blocks for this Ruleset.
     *
     *
     * <code>repeated .firebase.rules.runtime.v1.ServiceRule service_rules = 3;</code>
     */
    java.util.List<? extends ServiceRuleOrBuilder>
        getServiceRulesOrBuilderList();
    /**
     *
     * The service blocks for this Ruleset.
     *
     *
     * <code>repeated .firebase.rules.runtime.v1.ServiceRule service_rules = 3;</code>
     */
    ServiceRuleOrBuilder getServiceRulesOrBuilder(
        int index);

    /**
     *
     * A fingerprint for this Ruleset.
     *
     *
     * <code>bytes fingerprint = 4;</code>
     */
    com.google.protobuf.ByteString
        getFingerprint();

    /**
     *
     * The version of this AST.
     *
     *
     * <code>.firebase.rules.runtime.v1.RulesetAst.Version version = 5;</code>
     */
    int getVersionValue();
    /**
     *
     * The version of this AST.
     *
     *
     * <code>.firebase.rules.runtime.v1.RulesetAst.Version version = 5;</code>
     */
    RulesetAst.Version getVersion();
  }
