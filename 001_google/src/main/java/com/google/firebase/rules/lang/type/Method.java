package com.google.firebase.rules.lang.type;

import com.google.common.base.Ascii;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Represents a "method" in a service block. i.e. read, write, get, update, etc.
 *
 * <p>
 * Incontext, this defines what set of actions this code can lead to. i.e. "read" code can lead to
 * "get" or "list" actions.
 */
public interface Method {
  /**
   * Convenient mapping of words to standard methods.
   */
  public static final ImmutableMap<String, Method.StandardMethods> NAME_MAP = ImmutableMap
      .<String, Method.StandardMethods>builder()
      .put("read", Method.StandardMethods.READ)
      .put("write", Method.StandardMethods.WRITE)
      .put("get", Method.StandardMethods.GET)
      .put("list", Method.StandardMethods.LIST)
      .put("create", Method.StandardMethods.CREATE)
      .put("update", Method.StandardMethods.UPDATE)
      .put("delete", Method.StandardMethods.DELETE)
      .build();

  /**
   * The string identifier for this method.
   */
  String id();

  /**
   * Does the methodName match against this method?
   * 
   * <p>
   * e.g. methodName = "read" would return true for a read method, as well as for the get and list
   * methods, since allow read statements allow for get and list.
   *
   * @param methodName
   * @return True if the methodName matches against this method
   */
  boolean appliesTo(String methodName);

  /**
   * Methods that are defined as part of the standard language.
   */
  enum StandardMethods implements Method {
    /**
     * READ and WRITE have no alias; each child names the parent that also covers it.
     */
    READ("read", null),
    WRITE("write", null),
    GET("get", READ),
    LIST("list", READ),
    CREATE("create", WRITE),
    UPDATE("update", WRITE),
    DELETE("delete", WRITE)
    ;

    private final @Nullable Method alias;
    private final String id;

    StandardMethods(String id) {
      this(id, null);
    }
    
    StandardMethods(String id, Method alias) {
      this.alias = alias;
      this.id = id;
    }

    @Override
    public String id() {
      return id;
    }

    @Override
    public boolean appliesTo(String methodName) {
      // Matching is case-insensitive against the constant name and then walks up the alias chain,
      // e.g. GET applies to "get" and "READ".
      return this.name().equals(Ascii.toUpperCase(methodName))
          || (this.alias != null && this.alias.appliesTo(methodName));
    }

    /**
     * Does the ruleMethodName match against methodName?
     *
     * <p>e.g. ruleMethodName = "read" would return true for a read, as well as
     * for the get / list methods, since allow read statements allow for `get`ing
     * and `list`ing.
     *
     * @param ruleMethodName
     *          The method that appears in the rule
     * @param methodName
     *          The method that the current module is handling
     * @return True if the two methods match. False if not.
     */
    public static boolean ruleAppliesToMethod(String ruleMethodName, String methodName) {
      Preconditions.checkNotNull(ruleMethodName);
      Preconditions.checkNotNull(methodName);
      // Equal strings match even when they are not standard methods.
      if (ruleMethodName.equals(methodName)) {
        return true;
      }
      // An unknown methodName yields false unless the two strings were equal; "read" applies to
      // "get", but "get" does not apply to "read".
      return StandardMethods.fromName(methodName).map(method -> method.appliesTo(ruleMethodName))
          .orElse(false);
    }
   
    /**
     * Get the standard method that corresponds to this method name.
     *
     * <p>
     * e.g. fromName("READ") would return Optional.of(StandardMethods.READ).
     *
     * @param name
     * @return StandardMethods that corresponds to "name".
     */
    public static Optional<Method.StandardMethods> fromName(
        @Nullable String name) {
      // Null or empty names give empty, not an exception.
      if (Strings.isNullOrEmpty(name)) {
        return Optional.empty();
      }

      return Optional.ofNullable(NAME_MAP.get(
          // The lookup is case insensitive.
          Ascii.toLowerCase(name)));
    }
  }

}
