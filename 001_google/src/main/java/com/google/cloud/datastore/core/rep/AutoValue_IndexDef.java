/*
 * Adds lazy caching over the superclass, which holds an index's query semantics, kind, ancestor
 * setting and list of property definitions. Each derived value is computed by the superclass on
 * first request and then kept for the object's life: the form, six boolean tests and two sets of
 * property paths. Every cache uses double-checked locking on this instance over volatile fields,
 * so concurrent first calls compute a value only once. The caches are transient and are refilled
 * on demand after deserialization.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.concurrent.LazyInit;

final class AutoValue_IndexDef extends $AutoValue_IndexDef {

  /**
   * Each boolean cache needs a companion $Memoized flag, because false is both the field default
   * and a valid result and so cannot mark "not yet computed"; every pair below follows this
   * pattern.
   */
  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile boolean containsNamespace$Memoized;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile boolean containsNamespace;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile boolean containsOnlyScatterProperty$Memoized;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile boolean containsOnlyScatterProperty;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile boolean containsKey$Memoized;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile boolean containsKey;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile boolean containsKind$Memoized;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile boolean containsKind;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile boolean containsParent$Memoized;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile boolean containsParent;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile boolean containsOnlyAscScatterPropertyPath$Memoized;

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile boolean containsOnlyAscScatterPropertyPath;

  /**
   * Only passes the four values to the superclass; all caches start empty and are filled when
   * first asked for.
   */
  AutoValue_IndexDef(
      Query.Semantics semantics,
      String kind,
      IndexDef.IndexAncestor indexAncestor,
      ImmutableList<IndexDef.PropertyDef> propertyDefs) {
    super(
        semantics,
        kind,
        indexAncestor,
        propertyDefs);
  }

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile IndexDef.Form form;

  @Override
  public IndexDef.Form form() {
    // The first check runs without the lock so the common, already-cached path stays cheap; the
    // second check under the lock stops two threads that both saw null from computing twice.
    if (form == null) {
      synchronized (this) {
        if (form == null) {
          form = super.form();
          // The null result has already been stored, so the field stays null and a later call asks
          // the superclass again instead of caching the failure.
          if (form == null) {
            throw new NullPointerException("form() cannot return null");
          }
        }
      }
    }
    return form;
  }

  @Override
  public boolean containsNamespace() {
    if (!containsNamespace$Memoized) {
      synchronized (this) {
        if (!containsNamespace$Memoized) {
          // Value first, flag second: because the flag is volatile, a thread that reads it as true
          // is guaranteed to see the value written before it.
          containsNamespace = super.containsNamespace();
          containsNamespace$Memoized = true;
        }
      }
    }
    return containsNamespace;
  }

  @Override
  public boolean containsOnlyScatterProperty() {
    if (!containsOnlyScatterProperty$Memoized) {
      synchronized (this) {
        if (!containsOnlyScatterProperty$Memoized) {
          containsOnlyScatterProperty = super.containsOnlyScatterProperty();
          containsOnlyScatterProperty$Memoized = true;
        }
      }
    }
    return containsOnlyScatterProperty;
  }

  @Override
  public boolean containsKey() {
    if (!containsKey$Memoized) {
      synchronized (this) {
        if (!containsKey$Memoized) {
          containsKey = super.containsKey();
          containsKey$Memoized = true;
        }
      }
    }
    return containsKey;
  }

  @Override
  public boolean containsKind() {
    if (!containsKind$Memoized) {
      synchronized (this) {
        if (!containsKind$Memoized) {
          containsKind = super.containsKind();
          containsKind$Memoized = true;
        }
      }
    }
    return containsKind;
  }

  @Override
  public boolean containsParent() {
    if (!containsParent$Memoized) {
      synchronized (this) {
        if (!containsParent$Memoized) {
          containsParent = super.containsParent();
          containsParent$Memoized = true;
        }
      }
    }
    return containsParent;
  }

  @Override
  public boolean containsOnlyAscScatterPropertyPath() {
    if (!containsOnlyAscScatterPropertyPath$Memoized) {
      synchronized (this) {
        if (!containsOnlyAscScatterPropertyPath$Memoized) {
          containsOnlyAscScatterPropertyPath = super.containsOnlyAscScatterPropertyPath();
          containsOnlyAscScatterPropertyPath$Memoized = true;
        }
      }
    }
    return containsOnlyAscScatterPropertyPath;
  }

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile ImmutableSet<PropertyPath> equalityPropertyPaths;

  @Override
  public ImmutableSet<PropertyPath> equalityPropertyPaths() {
    // Uses the same null-as-unset scheme as form(): a computed set is never allowed to be null, so
    // null is free to mark the empty cache.
    if (equalityPropertyPaths == null) {
      synchronized (this) {
        if (equalityPropertyPaths == null) {
          equalityPropertyPaths = super.equalityPropertyPaths();
          if (equalityPropertyPaths == null) {
            throw new NullPointerException("equalityPropertyPaths() cannot return null");
          }
        }
      }
    }
    return equalityPropertyPaths;
  }

  @LazyInit
  @SuppressWarnings("Immutable")
  private transient volatile ImmutableSet<PropertyPath> geospatialPropertyPaths;

  @Override
  public ImmutableSet<PropertyPath> geospatialPropertyPaths() {
    // Cached apart from equalityPropertyPaths and with its own null check, so each set is computed
    // only when it is requested.
    if (geospatialPropertyPaths == null) {
      synchronized (this) {
        if (geospatialPropertyPaths == null) {
          geospatialPropertyPaths = super.geospatialPropertyPaths();
          if (geospatialPropertyPaths == null) {
            throw new NullPointerException("geospatialPropertyPaths() cannot return null");
          }
        }
      }
    }
    return geospatialPropertyPaths;
  }

}
