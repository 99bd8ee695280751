/*
 * Immutable value holding a module's qualified name and alias, both required non-null. equals
 * compares both fields against any ModuleQualifier.Module through its accessors, and hashCode
 * combines the same two fields.
 */
package com.google.firebase.rules.lang;

import org.jspecify.nullness.Nullable;

final class AutoValue_ModuleQualifier_Module extends ModuleQualifier.Module {

  private final String qualifiedName;

  private final String alias;

  AutoValue_ModuleQualifier_Module(
      String qualifiedName,
      String alias) {
    // A null argument fails at construction with NullPointerException, so the later methods need
    // no null checks.
    if (qualifiedName == null) {
      throw new NullPointerException("Null qualifiedName");
    }
    this.qualifiedName = qualifiedName;
    if (alias == null) {
      throw new NullPointerException("Null alias");
    }
    this.alias = alias;
  }

  @Override
  String qualifiedName() {
    return qualifiedName;
  }

  @Override
  String alias() {
    return alias;
  }

  @Override
  public String toString() {
    return "Module{"
        + "qualifiedName=" + qualifiedName + ", "
        + "alias=" + alias
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ModuleQualifier.Module) {
      ModuleQualifier.Module that = (ModuleQualifier.Module) o;
      return this.qualifiedName.equals(that.qualifiedName())
          && this.alias.equals(that.alias());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash is multiplied by 1000003 before each field's hash is XOR-ed in, so field order
    // affects the result, and it uses the same fields as equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= qualifiedName.hashCode();
    h$ *= 1000003;
    h$ ^= alias.hashCode();
    return h$;
  }

}
