/*
 * Immutable value holding what the template generator needs about one context: its package and
 * names, listener names, a permission descriptor, and per-function and per-field data maps.
 * Instances come only from the nested Builder. Its setters reject null, and its build() refuses to
 * run until all seven properties are set, so every field of a built object is non-null. equals,
 * hashCode and toString cover all seven properties, which lets instances serve as map keys and
 * compare by value.
 */
package com.google.firebase.rules.partners.generator;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.type.FieldDescriptor;
import com.google.firebase.rules.lang.type.FunctionDescriptor;
import com.google.firebase.rules.lang.type.PermissionDescriptor;

import org.jspecify.nullness.Nullable;

final class AutoValue_TemplateData extends TemplateData {

  private final String qualifiedContextPackage;
  private final String qualifiedContextName;
  private final String simpleContextName;
  private final ImmutableSet<String> listeners;
  private final PermissionDescriptor permissionDescriptor;
  private final ImmutableMap<FunctionDescriptor, FunctionData> functionData;
  private final ImmutableMap<FieldDescriptor, FieldData> fieldData;

  /**
   * Private, so the Builder is the only way to create an instance. The constructor checks nothing
   * itself and relies on build() having already rejected nulls.
   */
  private AutoValue_TemplateData(
      String qualifiedContextPackage,
      String qualifiedContextName,
      String simpleContextName,
      ImmutableSet<String> listeners,
      PermissionDescriptor permissionDescriptor,
      ImmutableMap<FunctionDescriptor, FunctionData> functionData,
      ImmutableMap<FieldDescriptor, FieldData> fieldData) {
    this.qualifiedContextPackage = qualifiedContextPackage;
    this.qualifiedContextName = qualifiedContextName;
    this.simpleContextName = simpleContextName;
    this.listeners = listeners;
    this.permissionDescriptor = permissionDescriptor;
    this.functionData = functionData;
    this.fieldData = fieldData;
  }

  @Override
  public String qualifiedContextPackage() {
    return qualifiedContextPackage;
  }

  @Override
  public String qualifiedContextName() {
    return qualifiedContextName;
  }

  @Override
  public String simpleContextName() {
    return simpleContextName;
  }

  @Override
  public ImmutableSet<String> listeners() {
    return listeners;
  }

  @Override
  public PermissionDescriptor permissionDescriptor() {
    return permissionDescriptor;
  }

  @Override
  public ImmutableMap<FunctionDescriptor, FunctionData> functionData() {
    return functionData;
  }

  @Override
  public ImmutableMap<FieldDescriptor, FieldData> fieldData() {
    return fieldData;
  }

  @Override
  public String toString() {
    return "TemplateData{"
        + "qualifiedContextPackage=" + qualifiedContextPackage + ", "
        + "qualifiedContextName=" + qualifiedContextName + ", "
        + "simpleContextName=" + simpleContextName + ", "
        + "listeners=" + listeners + ", "
        + "permissionDescriptor=" + permissionDescriptor + ", "
        + "functionData=" + functionData + ", "
        + "fieldData=" + fieldData
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any TemplateData, not just this class, and reads the other side through its
    // accessors, so another implementation with equal values counts as equal. Fields are
    // dereferenced without null checks because the builder guarantees none is null.
    if (o instanceof TemplateData) {
      TemplateData that = (TemplateData) o;
      return this.qualifiedContextPackage.equals(that.qualifiedContextPackage())
          && this.qualifiedContextName.equals(that.qualifiedContextName())
          && this.simpleContextName.equals(that.simpleContextName())
          && this.listeners.equals(that.listeners())
          && this.permissionDescriptor.equals(that.permissionDescriptor())
          && this.functionData.equals(that.functionData())
          && this.fieldData.equals(that.fieldData());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each property in declaration order multiplies by 1000003 and XORs in
    // that property's hash; int overflow wraps silently. Order matters, since swapping two
    // properties changes the result, and the set of properties must stay the same as the one
    // equals compares.
    int h = 1;
    h *= 1000003;
    h ^= qualifiedContextPackage.hashCode();
    h *= 1000003;
    h ^= qualifiedContextName.hashCode();
    h *= 1000003;
    h ^= simpleContextName.hashCode();
    h *= 1000003;
    h ^= listeners.hashCode();
    h *= 1000003;
    h ^= permissionDescriptor.hashCode();
    h *= 1000003;
    h ^= functionData.hashCode();
    h *= 1000003;
    h ^= fieldData.hashCode();
    return h;
  }

  /**
   * Collects properties one at a time. Setters may be called in any order and more than once, the
   * last value wins, and each returns this for chaining.
   */
  static final class Builder extends TemplateData.Builder {
    private String qualifiedContextPackage;
    private String qualifiedContextName;
    private String simpleContextName;
    private ImmutableSet<String> listeners;
    private PermissionDescriptor permissionDescriptor;
    private ImmutableMap<FunctionDescriptor, FunctionData> functionData;
    private ImmutableMap<FieldDescriptor, FieldData> fieldData;
    Builder() {
    }
    @Override
    Builder qualifiedContextPackage(String qualifiedContextPackage) {
      // Null is refused immediately, so the error points at the setter call rather than surfacing
      // later in build().
      if (qualifiedContextPackage == null) {
        throw new NullPointerException("Null qualifiedContextPackage");
      }
      this.qualifiedContextPackage = qualifiedContextPackage;
      return this;
    }
    @Override
    Builder qualifiedContextName(String qualifiedContextName) {
      if (qualifiedContextName == null) {
        throw new NullPointerException("Null qualifiedContextName");
      }
      this.qualifiedContextName = qualifiedContextName;
      return this;
    }
    @Override
    Builder simpleContextName(String simpleContextName) {
      if (simpleContextName == null) {
        throw new NullPointerException("Null simpleContextName");
      }
      this.simpleContextName = simpleContextName;
      return this;
    }
    @Override
    Builder listeners(ImmutableSet<String> listeners) {
      if (listeners == null) {
        throw new NullPointerException("Null listeners");
      }
      this.listeners = listeners;
      return this;
    }
    @Override
    Builder permissionDescriptor(PermissionDescriptor permissionDescriptor) {
      if (permissionDescriptor == null) {
        throw new NullPointerException("Null permissionDescriptor");
      }
      this.permissionDescriptor = permissionDescriptor;
      return this;
    }
    @Override
    Builder functionData(ImmutableMap<FunctionDescriptor, FunctionData> functionData) {
      if (functionData == null) {
        throw new NullPointerException("Null functionData");
      }
      this.functionData = functionData;
      return this;
    }
    @Override
    Builder fieldData(ImmutableMap<FieldDescriptor, FieldData> fieldData) {
      if (fieldData == null) {
        throw new NullPointerException("Null fieldData");
      }
      this.fieldData = fieldData;
      return this;
    }
    @Override
    TemplateData build() {
      // Checks all seven properties cheaply first and builds an error message only when at least
      // one is missing.
      if (qualifiedContextPackage == null
          || qualifiedContextName == null
          || simpleContextName == null
          || listeners == null
          || permissionDescriptor == null
          || functionData == null
          || fieldData == null) {
        // Names every missing property, not only the first. For example, if listeners and
        // fieldData were never set, the message is "Missing required properties: listeners
        // fieldData".
        StringBuilder missing = new StringBuilder();
        if (qualifiedContextPackage == null) {
          missing.append(" qualifiedContextPackage");
        }
        if (qualifiedContextName == null) {
          missing.append(" qualifiedContextName");
        }
        if (simpleContextName == null) {
          missing.append(" simpleContextName");
        }
        if (listeners == null) {
          missing.append(" listeners");
        }
        if (permissionDescriptor == null) {
          missing.append(" permissionDescriptor");
        }
        if (functionData == null) {
          missing.append(" functionData");
        }
        if (fieldData == null) {
          missing.append(" fieldData");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder can be reused after build(). Later setter calls replace only the builder's own
      // fields and leave instances already built unchanged.
      return new AutoValue_TemplateData(
          qualifiedContextPackage,
          qualifiedContextName,
          simpleContextName,
          listeners,
          permissionDescriptor,
          functionData,
          fieldData);
    }
  }

}
