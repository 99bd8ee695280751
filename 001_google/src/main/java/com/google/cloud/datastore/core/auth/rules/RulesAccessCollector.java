package com.google.cloud.datastore.core.auth.rules;

import java.util.Collection;
import java.util.List;

/** Collects what the rules of a request read: the documents, their fields and the ruleset. */
public interface RulesAccessCollector {
  /** Forgets everything collected. */
  void clear();

  /** A document read by the rules. */
  void registerLookup(LookupsToAuthorize.Lookup lookup);

  /** A document read by the rules, with the time the read took and whether it succeeded. */
  void registerLookup(LookupsToAuthorize.Lookup lookup, long durationMicros, boolean success);

  /** Fields of the resource that the rules read, each as the path of its names. */
  void registerFieldAccesses(Collection<List<String>> fields);

  RulesAccessCollector setReleaseName(String releaseName);

  RulesAccessCollector setRulesetName(String rulesetName);
}
