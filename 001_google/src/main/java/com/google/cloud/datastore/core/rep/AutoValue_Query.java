/*
 * Holds an immutable set of query settings (scope, semantics, kind, ancestor, filter condition,
 * ordering, grouping, projection, cursors, offset, limit and property mask) and a mutable Builder
 * that assembles one. The builder keeps each setting in a boxed or nullable field so that null
 * marks "not yet set". build() rejects the query if any of nine required settings is still null;
 * otherwise it hands every field to the private constructor. The scope is either supplied whole
 * through scope(...) or edited in place through scopeBuilder(). Once scopeBuilder() has been
 * called, scope(...) is refused. toBuilder() copies a finished query back into a builder so it can
 * be changed and rebuilt, and equals and hashCode cover all seventeen properties.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;

import java.util.Optional;

import javax.annotation.Nullable;

final class AutoValue_Query extends Query {

  private final QueryScope scope;

  private final Query.Semantics semantics;

  private final String kind;

  private final EntityRef ancestor;

  private final boolean isShallow;

  private final Condition condition;

  private final ImmutableList<PropertyPathWithDirection> orderBy;

  private final ImmutableList<PropertyPath> groupBy;

  private final ImmutableList<PropertyPath> projection;

  private final boolean selectOnlyKeys;

  private final boolean allowDuplicateResults;

  private final Cursor startCursor;

  private final Cursor endCursor;

  private final int offset;

  /**
   * Boxed, so null is a legal value here, unlike offset, which is a primitive int and always holds
   * a number.
   */
  private final Integer limit;

  private final PropertyMask propertyMask;

  private final Cursor resumeCursor;

  /**
   * Stores each argument as given, with no null checks or copying; the non-null rules for required
   * references are enforced by the Builder setters and by build() before this runs.
   */
  private AutoValue_Query(
      QueryScope scope,
      Query.Semantics semantics,
      @Nullable String kind,
      @Nullable EntityRef ancestor,
      boolean isShallow,
      @Nullable Condition condition,
      ImmutableList<PropertyPathWithDirection> orderBy,
      ImmutableList<PropertyPath> groupBy,
      ImmutableList<PropertyPath> projection,
      boolean selectOnlyKeys,
      boolean allowDuplicateResults,
      @Nullable Cursor startCursor,
      @Nullable Cursor endCursor,
      int offset,
      @Nullable Integer limit,
      PropertyMask propertyMask,
      @Nullable Cursor resumeCursor) {
    this.scope = scope;
    this.semantics = semantics;
    this.kind = kind;
    this.ancestor = ancestor;
    this.isShallow = isShallow;
    this.condition = condition;
    this.orderBy = orderBy;
    this.groupBy = groupBy;
    this.projection = projection;
    this.selectOnlyKeys = selectOnlyKeys;
    this.allowDuplicateResults = allowDuplicateResults;
    this.startCursor = startCursor;
    this.endCursor = endCursor;
    this.offset = offset;
    this.limit = limit;
    this.propertyMask = propertyMask;
    this.resumeCursor = resumeCursor;
  }

  @Override
  public QueryScope scope() {
    return scope;
  }

  @Override
  public Query.Semantics semantics() {
    return semantics;
  }

  @Nullable
  @Override
  public String kind() {
    return kind;
  }

  @Nullable
  @Override
  public EntityRef ancestor() {
    return ancestor;
  }

  @Override
  public boolean isShallow() {
    return isShallow;
  }

  @Nullable
  @Override
  public Condition condition() {
    return condition;
  }

  @Override
  public ImmutableList<PropertyPathWithDirection> orderBy() {
    return orderBy;
  }

  @Override
  public ImmutableList<PropertyPath> groupBy() {
    return groupBy;
  }

  @Override
  public ImmutableList<PropertyPath> projection() {
    return projection;
  }

  @Override
  public boolean selectOnlyKeys() {
    return selectOnlyKeys;
  }

  @Override
  public boolean allowDuplicateResults() {
    return allowDuplicateResults;
  }

  @Nullable
  @Override
  public Cursor startCursor() {
    return startCursor;
  }

  @Nullable
  @Override
  public Cursor endCursor() {
    return endCursor;
  }

  @Override
  public int offset() {
    return offset;
  }

  @Nullable
  @Override
  public Integer limit() {
    return limit;
  }

  @Override
  public PropertyMask propertyMask() {
    return propertyMask;
  }

  @Nullable
  @Override
  public Cursor resumeCursor() {
    return resumeCursor;
  }

  /**
   * Lists every property in declaration order; string concatenation prints null fields as "null"
   * instead of throwing.
   */
  @Override
  public String toString() {
    return "Query{"
        + "scope=" + scope + ", "
        + "semantics=" + semantics + ", "
        + "kind=" + kind + ", "
        + "ancestor=" + ancestor + ", "
        + "isShallow=" + isShallow + ", "
        + "condition=" + condition + ", "
        + "orderBy=" + orderBy + ", "
        + "groupBy=" + groupBy + ", "
        + "projection=" + projection + ", "
        + "selectOnlyKeys=" + selectOnlyKeys + ", "
        + "allowDuplicateResults=" + allowDuplicateResults + ", "
        + "startCursor=" + startCursor + ", "
        + "endCursor=" + endCursor + ", "
        + "offset=" + offset + ", "
        + "limit=" + limit + ", "
        + "propertyMask=" + propertyMask + ", "
        + "resumeCursor=" + resumeCursor
        + "}";
  }

  /**
   * Accepts any Query, not only this class, and reads the other side through its accessors, so a
   * different Query implementation holding the same values compares equal. Nullable fields get a
   * null guard. The lists compare element by element in order, so the same orderBy entries in
   * another order are unequal.
   */
  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Query) {
      Query that = (Query) o;
      return this.scope.equals(that.scope())
          && this.semantics.equals(that.semantics())
          && (this.kind == null ? that.kind() == null : this.kind.equals(that.kind()))
          && (this.ancestor == null ? that.ancestor() == null : this.ancestor.equals(that.ancestor()))
          && this.isShallow == that.isShallow()
          && (this.condition == null ? that.condition() == null : this.condition.equals(that.condition()))
          && this.orderBy.equals(that.orderBy())
          && this.groupBy.equals(that.groupBy())
          && this.projection.equals(that.projection())
          && this.selectOnlyKeys == that.selectOnlyKeys()
          && this.allowDuplicateResults == that.allowDuplicateResults()
          && (this.startCursor == null ? that.startCursor() == null : this.startCursor.equals(that.startCursor()))
          && (this.endCursor == null ? that.endCursor() == null : this.endCursor.equals(that.endCursor()))
          && this.offset == that.offset()
          && (this.limit == null ? that.limit() == null : this.limit.equals(that.limit()))
          && this.propertyMask.equals(that.propertyMask())
          && (this.resumeCursor == null ? that.resumeCursor() == null : this.resumeCursor.equals(that.resumeCursor()));
    }
    return false;
  }

  /**
   * Folds the properties in the same order as equals: multiply the running value by 1000003, then
   * XOR in the next property's hash. Nulls add 0, and booleans add 1231 or 1237, the values
   * Boolean.hashCode uses. First step: h = 1 becomes 1000003, which is then XOR-ed with
   * scope.hashCode(). Overflow wraps silently, as Java int arithmetic does.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.scope.hashCode();
    h *= 1000003;
    h ^= this.semantics.hashCode();
    h *= 1000003;
    h ^= (kind == null) ? 0 : this.kind.hashCode();
    h *= 1000003;
    h ^= (ancestor == null) ? 0 : this.ancestor.hashCode();
    h *= 1000003;
    h ^= isShallow ? 1231 : 1237;
    h *= 1000003;
    h ^= (condition == null) ? 0 : this.condition.hashCode();
    h *= 1000003;
    h ^= this.orderBy.hashCode();
    h *= 1000003;
    h ^= this.groupBy.hashCode();
    h *= 1000003;
    h ^= this.projection.hashCode();
    h *= 1000003;
    h ^= selectOnlyKeys ? 1231 : 1237;
    h *= 1000003;
    h ^= allowDuplicateResults ? 1231 : 1237;
    h *= 1000003;
    h ^= (startCursor == null) ? 0 : this.startCursor.hashCode();
    h *= 1000003;
    h ^= (endCursor == null) ? 0 : this.endCursor.hashCode();
    h *= 1000003;
    // offset serves as its own hash, so an offset of 5 XORs in 5.
    h ^= this.offset;
    h *= 1000003;
    h ^= (limit == null) ? 0 : this.limit.hashCode();
    h *= 1000003;
    h ^= this.propertyMask.hashCode();
    h *= 1000003;
    h ^= (resumeCursor == null) ? 0 : this.resumeCursor.hashCode();
    return h;
  }

  /**
   * Returns a new builder preloaded with this query's values; changes made through it never touch
   * this instance.
   */
  @Override
  public Query.Builder toBuilder() {
    return new AutoValue_Query.Builder(this);
  }

  /**
   * Primitive settings are held as Boolean or Integer so that null means unset, which lets build()
   * tell a missing required value from false or 0.
   */
  static final class Builder extends Query.Builder {
    /**
     * While non-null, this builder owns the scope being assembled and the scope field is null;
     * build() turns it into the final scope.
     */
    private QueryScope.Builder scopeBuilder;
    private QueryScope scope;
    private Query.Semantics semantics;
    private String kind;
    private EntityRef ancestor;
    private Boolean isShallow;
    private Condition condition;
    private ImmutableList<PropertyPathWithDirection> orderBy;
    private ImmutableList<PropertyPath> groupBy;
    private ImmutableList<PropertyPath> projection;
    private Boolean selectOnlyKeys;
    private Boolean allowDuplicateResults;
    private Cursor startCursor;
    private Cursor endCursor;
    private Integer offset;
    private Integer limit;
    private PropertyMask propertyMask;
    private Cursor resumeCursor;

    Builder() {
    }

    /**
     * Copies through accessors, so any Query implementation works as a source. scopeBuilder stays
     * null, so the copied scope is kept as a finished value until scopeBuilder() is called.
     */
    private Builder(Query source) {
      this.scope = source.scope();
      this.semantics = source.semantics();
      this.kind = source.kind();
      this.ancestor = source.ancestor();
      this.isShallow = source.isShallow();
      this.condition = source.condition();
      this.orderBy = source.orderBy();
      this.groupBy = source.groupBy();
      this.projection = source.projection();
      this.selectOnlyKeys = source.selectOnlyKeys();
      this.allowDuplicateResults = source.allowDuplicateResults();
      this.startCursor = source.startCursor();
      this.endCursor = source.endCursor();
      this.offset = source.offset();
      this.limit = source.limit();
      this.propertyMask = source.propertyMask();
      this.resumeCursor = source.resumeCursor();
    }

    /**
     * Refuses to run after scopeBuilder() has handed out a builder, because build() prefers that
     * builder and would silently discard a value set here.
     */
    @Override
    public Query.Builder scope(QueryScope scope) {
      if (scope == null) {
        throw new NullPointerException("Null scope");
      }
      if (scopeBuilder != null) {
        throw new IllegalStateException("Cannot set scope after calling scopeBuilder()");
      }
      this.scope = scope;
      return this;
    }

    /**
     * Creates the nested builder lazily: from scratch if no scope is set, otherwise from the
     * current scope's toBuilder(). In the second case the scope field is cleared, so the builder
     * becomes the single source. Repeated calls return the same builder, so edits accumulate.
     */
    @Override
    public QueryScope.Builder scopeBuilder() {
      if (scopeBuilder == null) {
        if (scope == null) {
          scopeBuilder = QueryScope.builder();
        } else {
          scopeBuilder = scope.toBuilder();
          scope = null;
        }
      }
      return scopeBuilder;
    }

    @Override
    public Query.Builder semantics(Query.Semantics semantics) {
      if (semantics == null) {
        throw new NullPointerException("Null semantics");
      }
      this.semantics = semantics;
      return this;
    }

    @Override
    public Query.Builder kind(@Nullable String kind) {
      this.kind = kind;
      return this;
    }

    @Override
    public Query.Builder ancestor(@Nullable EntityRef ancestor) {
      this.ancestor = ancestor;
      return this;
    }

    /**
     * Lets code read the ancestor before build(); returns null both when it was never set and when
     * it was set to null, and the two cannot be told apart here.
     */
    @Nullable
    @Override
    public EntityRef ancestor() {
      return ancestor;
    }

    @Override
    public Query.Builder isShallow(boolean isShallow) {
      this.isShallow = isShallow;
      return this;
    }

    /**
     * Returns empty until isShallow(boolean) has been called, so callers can tell "unset" from
     * false before build() would fail on it.
     */
    @Override
    public Optional<Boolean> isShallow() {
      if (isShallow == null) {
        return Optional.empty();
      }
      else {
        return Optional.of(isShallow);
      }
    }

    @Override
    public Query.Builder condition(@Nullable Condition condition) {
      this.condition = condition;
      return this;
    }

    /**
     * Protected, so it serves the builder hierarchy and this package rather than general callers.
     * Like ancestor(), it returns null whether the condition was never set or was set to null.
     */
    @Nullable
    @Override
    protected Condition condition() {
      return condition;
    }

    /**
     * Null is rejected. The list is stored without copying; as an ImmutableList it cannot change
     * afterwards.
     */
    @Override
    public Query.Builder orderBy(ImmutableList<PropertyPathWithDirection> orderBy) {
      if (orderBy == null) {
        throw new NullPointerException("Null orderBy");
      }
      this.orderBy = orderBy;
      return this;
    }

    @Override
    public Query.Builder groupBy(ImmutableList<PropertyPath> groupBy) {
      if (groupBy == null) {
        throw new NullPointerException("Null groupBy");
      }
      this.groupBy = groupBy;
      return this;
    }

    @Override
    public Query.Builder projection(ImmutableList<PropertyPath> projection) {
      if (projection == null) {
        throw new NullPointerException("Null projection");
      }
      this.projection = projection;
      return this;
    }

    @Override
    public Query.Builder selectOnlyKeys(boolean selectOnlyKeys) {
      this.selectOnlyKeys = selectOnlyKeys;
      return this;
    }

    @Override
    public Query.Builder allowDuplicateResults(boolean allowDuplicateResults) {
      this.allowDuplicateResults = allowDuplicateResults;
      return this;
    }

    @Override
    public Query.Builder startCursor(@Nullable Cursor startCursor) {
      this.startCursor = startCursor;
      return this;
    }

    /**
     * Accepts null without a check; build() treats endCursor as optional.
     */
    @Override
    public Query.Builder endCursor(Cursor endCursor) {
      this.endCursor = endCursor;
      return this;
    }

    /**
     * Autoboxed into Integer so build() can tell whether this was ever called; an explicit 0
     * counts as set.
     */
    @Override
    public Query.Builder offset(int offset) {
      this.offset = offset;
      return this;
    }

    /**
     * Null is accepted, and build() does not require a limit.
     */
    @Override
    public Query.Builder limit(Integer limit) {
      this.limit = limit;
      return this;
    }

    @Override
    public Query.Builder propertyMask(PropertyMask propertyMask) {
      if (propertyMask == null) {
        throw new NullPointerException("Null propertyMask");
      }
      this.propertyMask = propertyMask;
      return this;
    }

    /**
     * Accepts null without a check; resumeCursor is optional in build().
     */
    @Override
    public Query.Builder resumeCursor(Cursor resumeCursor) {
      this.resumeCursor = resumeCursor;
      return this;
    }

    /**
     * Resolves the scope first: an outstanding scopeBuilder wins over any earlier value, and if
     * neither exists a scope is built from a fresh QueryScope.builder(), so callers need not set
     * one. Then it checks the nine required settings and names every missing one in a single
     * exception. For example, with semantics and offset unset the message reads "Missing required
     * properties: semantics offset".
     */
    @Override
    public Query build() {
      // scopeBuilder is not cleared afterwards, so a later build() on the same builder rebuilds
      // the scope from it again, including any edits made in between.
      if (scopeBuilder != null) {
        this.scope = scopeBuilder.build();
      } else if (this.scope == null) {
        // This local shadows the field, so the field stays null and a later scope(...) call on
        // this builder is still allowed.
        QueryScope.Builder scopeBuilder = QueryScope.builder();
        this.scope = scopeBuilder.build();
      }
      if (semantics == null
          || isShallow == null
          || orderBy == null
          || groupBy == null
          || projection == null
          || selectOnlyKeys == null
          || allowDuplicateResults == null
          || offset == null
          || propertyMask == null) {
        StringBuilder missing = new StringBuilder();
        if (semantics == null) {
          missing.append(" semantics");
        }
        if (isShallow == null) {
          missing.append(" isShallow");
        }
        if (orderBy == null) {
          missing.append(" orderBy");
        }
        if (groupBy == null) {
          missing.append(" groupBy");
        }
        if (projection == null) {
          missing.append(" projection");
        }
        if (selectOnlyKeys == null) {
          missing.append(" selectOnlyKeys");
        }
        if (allowDuplicateResults == null) {
          missing.append(" allowDuplicateResults");
        }
        if (offset == null) {
          missing.append(" offset");
        }
        if (propertyMask == null) {
          missing.append(" propertyMask");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing isShallow, selectOnlyKeys, allowDuplicateResults and offset cannot hit null here
      // because the check above would already have thrown.
      return new AutoValue_Query(
          this.scope,
          this.semantics,
          this.kind,
          this.ancestor,
          this.isShallow,
          this.condition,
          this.orderBy,
          this.groupBy,
          this.projection,
          this.selectOnlyKeys,
          this.allowDuplicateResults,
          this.startCursor,
          this.endCursor,
          this.offset,
          this.limit,
          this.propertyMask,
          this.resumeCursor);
    }

  }

}
