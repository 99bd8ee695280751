package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoOneOf;
import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.errorprone.annotations.Immutable;

import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

/**
 * A reference to a single Entity.
 *
 * <p>EntityRefs are built from a {@link PartitionRef} and a list of {@link PathElement}s, which
 * define the location of an entity in the hierarchy implied by ancestor relationships.
 */
@Immutable
@AutoValue
public abstract class EntityRef implements ResourceRef {
  public static final EntityRef EMPTY = createEmpty(PartitionRef.EMPTY);

  /**
   * Upper bound on the number of elements in a key path. Nothing in this class enforces it.
   */
  public static final int MAX_KEY_PATH_LENGTH = 100;

  /**
   * A valid ResourceId is either a String or Long.
   *
   * <p>If the ResourceId is a String, the value is not permitted to be the empty string. If it is a
   * long value, it is not permitted to be zero.
   */
  @Immutable
  @AutoOneOf(ResourceId.IdType.class)
  public abstract static class ResourceId {
    public static enum IdType {
      NUMBER,
      STRING
    }

    public abstract IdType typeOf();

    public boolean typeOfNumber() {
      return typeOf().equals(IdType.NUMBER);
    }

    public boolean typeOfString() {
      return typeOf().equals(IdType.STRING);
    }

    public abstract String string();

    public abstract long number();

    public static ResourceId ofString(String string) {
      // Empty strings and zero are rejected, so these values never act as real ids.
      Preconditions.checkArgument(
          !Strings.isNullOrEmpty(string),
          "Resource ID must be non-null, null-empty string");
      return AutoOneOf_EntityRef_ResourceId.string(string);
    }

    public static ResourceId ofNumber(long number) {
      Preconditions.checkArgument(number != 0L, "Resource ID must be a non-zero id");
      return AutoOneOf_EntityRef_ResourceId.number(number);
    }
  }

  @Immutable
  @AutoValue
  public abstract static class PathElement {
    public abstract String collectionId();

    /** Null values represent a 'placeholder' or, 'incomplete' identifier. */
    @Nullable
    public abstract ResourceId resourceId();

    public static PathElement create(String collectionId, @Nullable ResourceId resourceId) {
      return new AutoValue_EntityRef_PathElement(collectionId, resourceId);
    }

    public static PathElement createWithName(String collectionId, String name) {
      return create(collectionId, ResourceId.ofString(name));
    }

    public static PathElement createWithId(String collectionId, long id) {
      return create(collectionId, ResourceId.ofNumber(id));
    }

    public static PathElement createIncomplete(String collectionId) {
      return create(collectionId, null);
    }

    /**
     * Returns true if this {@link PathElement} has the same {@link #collectionId} as the provided
     * {@link PathElement} and is missing a {@link PathElement#resourceId} or the provided
     * {@link PathElement} is identical to this one.
     */
    public boolean isPrefixOf(PathElement other) {
      // An incomplete element matches any element with the same collection id. The reverse does
      // not hold.
      return equals(other) || ((resourceId() == null) && collectionId().equals(other.collectionId()));
    }
  }

  /** The path of an entity is the concatenation of (ordered) PathElements. */
  @AutoValue
  public abstract static class Path {
    public static final Path EMPTY = Path.create(ImmutableList.of());

    public abstract ImmutableList<PathElement> elements();

    /** Create a immutable Path from the given list of path elements. */
    public static Path create(List<PathElement> elements) {
      return new AutoValue_EntityRef_Path(ImmutableList.copyOf(elements));
    }

    public boolean isEmpty() {
      return elements().isEmpty();
    }

    /** Returns the number of PathElements. */
    public int size() {
      return elements().size();
    }

    public PathElement lastElement() {
      return Iterables.getLast(elements());
    }

    /** Pass-through for the constituent parts of the {@link #lastElement()} */
    public String collectionId() {
      return lastElement().collectionId();
    }

    /** Pass-through for the constituent parts of the {@link #lastElement()} */
    @Nullable
    public ResourceId resourceId() {
      return lastElement().resourceId();
    }

    /** Returns a copy of {@code this} with the given element appended. */
    @CheckReturnValue
    public Path append(PathElement element) {
      return Path.create(ImmutableList.<PathElement>builder()
          .addAll(elements())
          .add(element)
          .build());
    }

    /** Returns a copy of {@code this} Path with elements in {@code other} */
    @CheckReturnValue
    public Path concat(Path other) {
      return Path.create(ImmutableList.<PathElement>builder()
          .addAll(elements())
          .addAll(other.elements())
          .build());
    }

    /** Returns a copy of {@code this} Path without its last element. */
    public Path parent() {
      // An empty path throws here, because subList gets an end index of -1.
      return Path.create(elements().subList(0, elements().size() - 1));
    }

    @CheckReturnValue
    public Path truncate(int numElements) {
      // Returns this path unchanged when numElements is at least the size. A negative value
      // throws.
      if (numElements >= size()) {
        return this;
      }
      return Path.create(elements().subList(0, numElements));
    }

    /**
     * Returns true if {@code other} is at least as long as this path and each element of this path
     * is a prefix of the element at the same position in {@code other}.
     */
    public boolean isPrefixOf(Path other) {
      Iterator<PathElement> pi = elements().iterator();
      Iterator<PathElement> oi = other.elements().iterator();
      while (pi.hasNext()) {
        // Stops early once this path is used up. For example [A/1] is a prefix of [A/1, B/2], but
        // the reverse is not.
        if (!oi.hasNext() || !pi.next().isPrefixOf(oi.next())) {
          return false;
        }
      }
      return true;
    }
  }

  public abstract PartitionRef partitionRef();

  public abstract ImmutableList<PathElement> pathElements();

  /** Returns the Path for the entity, the ordered concatenation of its elements. */
  @Memoized
  public Path path() {
    return Path.create(pathElements());
  }

  /** Returns a {@link EntityRef} from all but the last element of {@code this}. */
  @Memoized
  public EntityRef parent() {
    // An empty path has no parent, so this throws IllegalStateException.
    Preconditions.checkState(!pathElements().isEmpty());

    int pathSize = pathElements().size();
    return EntityRef.create(partitionRef(), pathElements().subList(0, pathSize - 1));
  }

  /** Returns a new {@link EntityRef} from the first element of {@code this}. */
  @Memoized
  public EntityRef entityGroup() {
    Preconditions.checkState(!pathElements().isEmpty());

    // The entity group is the root element, so a one-element ref is its own group.
    return EntityRef.create(partitionRef(), pathElements().subList(0, 1));
  }

  /** Returns the last of the constituent {@link PathElement}s */
  public PathElement lastPathElement() {
    Preconditions.checkState(!pathElements().isEmpty());
    return Iterables.getLast(pathElements());
  }

  /** Pass-through for the constituent {@link #lastPathElement()} */
  public String collectionId() {
    return lastPathElement().collectionId();
  }

  /** Pass-through for the constituent {@link #lastPathElement()} */
  @Nullable
  public ResourceId resourceId() {
    return lastPathElement().resourceId();
  }

  /** Returns a copy of this {@link EntityRef} with the given path element added. */
  @CheckReturnValue
  public EntityRef append(PathElement element) {
    return EntityRef.create(partitionRef(), path().append(element));
  }

  /**
   * Truncates the list of elements of a key to length specified.  Throws an exception if length
   * exceeds the number of elements in the key.
   */
  @CheckReturnValue
  public EntityRef truncate(int length) {
    // Unlike Path.truncate, a length greater than the path size throws here.
    return EntityRef.create(partitionRef(), pathElements().subList(0, length));
  }

  /** Creates an {@link EntityRef} with an empty path in the given partition ref. */
  public static EntityRef createEmpty(PartitionRef partitionRef) {
    return create(partitionRef, Path.EMPTY);
  }

  public static EntityRef create(PartitionRef partitionRef, List<PathElement> path) {
    return new AutoValue_EntityRef(partitionRef, ImmutableList.copyOf(path));
  }

  public static EntityRef create(PartitionRef partitionRef, Path path) {
    // Path elements are already immutable, so they are used without a copy.
    return new AutoValue_EntityRef(partitionRef, path.elements());
  }

  public static EntityRef create(PartitionRef partitionRef, PathElement element) {
    return create(partitionRef, ImmutableList.of(element));
  }
}
