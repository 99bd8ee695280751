/*
 * Enumerates the built-in type names of the rules language, each paired with a lowercase name used
 * in rules text, and indexes the constants by that name for reverse lookup.
 */
package com.google.firebase.rules.lang.type;

import com.google.common.collect.ImmutableMap;

public enum TypeName {
  BOOL("bool"),
  BYTES("bytes"),
  CONSTRAINT("constraint"),
  DURATION("duration"),
  FLOAT("float"),
  INT("int"),
  LATLNG("latlng"),
  LIST("list"),
  SET("set"),
  NUMBER("number"),
  MAP("map"),
  STRING("string"),
  TIMESTAMP("timestamp"),
  PATH_TEMPLATE("path"),
  MAP_DIFF("map_diff");
  public static final ImmutableMap<String, TypeName> typesMap;

  private String friendlyName;

  static {
    // Built once from values() in the static initializer. ImmutableMap.Builder.build() throws if
    // two constants share a name, so names must stay distinct.
    ImmutableMap.Builder<String, TypeName> mapBuilder = ImmutableMap.builder();
    for (TypeName typeName : TypeName.values()) {
      mapBuilder.put(typeName.friendlyName, typeName);
    }
    typesMap = mapBuilder.build();
  }

  private TypeName(String friendlyName) {
    this.friendlyName = friendlyName;
  }

  /**
   * Lookup is by the lowercase name and is case sensitive. For example, "path" gives
   * PATH_TEMPLATE, while "PATH_TEMPLATE" or any unknown name gives null.
   */
  public static TypeName fromString(String friendlyName) {
    try {
      return typesMap.get(friendlyName);
    } catch (NullPointerException e) {
      return null;
    }
  }

  /** @return the friendly name that will be used when referencing this type. */
  @Override
  public String toString() {
    return friendlyName;
  }

  public String getFriendlyName() {
    return friendlyName;
  }
}
