package com.google.firebase.rules.lang;

import static com.google.common.collect.ImmutableMap.toImmutableMap;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Optional;

/**
 * Tells which names before a dot are packages, so that {@code math.abs(x)} is read as the function
 * {@code abs} of package {@code math} and not as a method of a variable {@code math}.
 */
final class ModuleQualifier {
  /** The packages of the language's own functions. */
  private static final ImmutableSet<String> BUILT_IN_PACKAGES =
      ImmutableSet.of("duration", "hashing", "latlng", "math", "timestamp");

  private final ImmutableMap<String, Module> modulesByAlias;

  private ModuleQualifier(ImmutableMap<String, Module> modulesByAlias) {
    this.modulesByAlias = modulesByAlias;
  }

  static ModuleQualifier builtIn() {
    return new ModuleQualifier(
        BUILT_IN_PACKAGES.stream()
            .collect(
                toImmutableMap(
                    name -> name, name -> new AutoValue_ModuleQualifier_Module(name, name))));
  }

  /** The package that the name stands for in source, if it stands for one. */
  Optional<String> qualify(String alias) {
    return Optional.ofNullable(modulesByAlias.get(alias)).map(Module::qualifiedName);
  }

  /** A package and the name it is written under. */
  @AutoValue
  abstract static class Module {
    abstract String qualifiedName();

    abstract String alias();
  }
}
