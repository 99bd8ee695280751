/*
 * Converts the internal index model into V3 index protos and turns a missing-index error into a V3
 * error. convertIndexes maps each ServingIndex through convertIndex, which relies on
 * convertIndexDef for the kind, ancestor and parent flags, version and properties. Each property
 * goes through convertIndexPropertyDef. The two convertIndex overloads then overwrite the id and
 * state that convertIndexDef set by default, and only the CompositeIndex overload maps the state
 * through convertIndexState. convertNeedIndexException uses convertIndexDefToYaml to append YAML
 * suggestions. The class holds no mutable fields, so the shared INSTANCE can serve concurrent
 * callers.
 */
package com.google.cloud.datastore.core.appengv3.converter;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.cloud.datastore.core.appengv3.AppEngV3DatabaseRefExtractor;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.rep.CompositeIndex;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Direction;
import com.google.cloud.datastore.core.rep.IndexDef;
import com.google.cloud.datastore.core.rep.IndexDef.IndexAncestor;
import com.google.cloud.datastore.core.rep.IndexDef.PropertyDef;
import com.google.cloud.datastore.core.rep.IndexDef.PropertyDef.Mode;
import com.google.cloud.datastore.core.rep.NeedIndexException;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.PropertyPathSegment;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.SchemaChangeState;
import com.google.cloud.datastore.core.rep.ServingIndex;
import com.google.cloud.datastore.core.rep.converter.EquivalentMessageConverter;
import com.google.cloud.datastore.core.rep.converter.GoogleSqlPropertyPathFromRepConverter;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.storage.onestore.v3.OnestoreEntity;
import com.google.storage.onestore.v3.OnestoreEntity.CompositeIndex.State;
import com.google.storage.onestore.v3.OnestoreEntity.Index;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("JdkObsolete")
public class IndexAppEngV3FromRepConverter {
  /**
   * The constructor is private, so this shared instance is the only one.
   */
  public static final IndexAppEngV3FromRepConverter INSTANCE = new IndexAppEngV3FromRepConverter();

  /**
   * Id given to every built-in form in convertIndexDef; USER_DEFINED leaves the id unset and
   * relies on convertIndex to supply it.
   */
  private static final long BUILTIN_INDEX_ID = 0;

  private IndexAppEngV3FromRepConverter() {}

  /** Converts a sequence of ServingIndexes to the AppEng V3 format. */
  public ImmutableList<OnestoreEntity.CompositeIndex> convertIndexes(
      DatabaseRef database, ImmutableList<ServingIndex> indexes) {
    // Output order matches input order, and an empty input list yields an empty list.
    ImmutableList.Builder<OnestoreEntity.CompositeIndex> v3Indexes = ImmutableList.builder();
    for (ServingIndex index : indexes) {
      OnestoreEntity.CompositeIndex v3Index = convertIndex(database, index);
      v3Indexes.add(v3Index);
    }
    return v3Indexes.build();
  }

  /** Converts a CompositeIndex to the AppEng V3 Proto2 format. */
  @SuppressWarnings("deprecation")
  public com.google.storage.onestore.v3.proto2api.OnestoreEntity.CompositeIndex
      convertIndexToProto2CompositeIndex(DatabaseRef databaseRef, CompositeIndex index) {
    // Builds the V3 message with the regular conversion first, then re-expresses it as the proto2
    // API message type through a converter built from that type's parser.
    return EquivalentMessageConverter.create(
            com.google.storage.onestore.v3.proto2api.OnestoreEntity.CompositeIndex.parser())
        .apply(convertIndex(databaseRef, index));
  }

  /** Converts a CompositeIndex to the AppEng V3 format. */
  public OnestoreEntity.CompositeIndex convertIndex(DatabaseRef database, CompositeIndex repIndex) {
    // convertIndexDef already set an id for built-in forms and a READ_WRITE state; both are
    // overwritten here with the stored id and the mapped state.
    OnestoreEntity.CompositeIndex v3Index = convertIndexDef(database, repIndex.definition());
    v3Index.setId(repIndex.id());
    v3Index.setState(convertIndexState(repIndex.state()));
    return v3Index;
  }

  /**
   * A serving index is always reported as READ_WRITE, whatever its history, unlike the
   * CompositeIndex overload.
   */
  public OnestoreEntity.CompositeIndex convertIndex(DatabaseRef database, ServingIndex repIndex) {
    OnestoreEntity.CompositeIndex v3Index = convertIndexDef(database, repIndex.definition());
    v3Index.setId(repIndex.id());
    v3Index.setState(State.READ_WRITE);
    return v3Index;
  }

  /** Converts an IndexDef to the AppEng V3 format. */
  public OnestoreEntity.CompositeIndex convertIndexDef(DatabaseRef database, IndexDef indexDef) {
    OnestoreEntity.CompositeIndex v3IndexDef = new OnestoreEntity.CompositeIndex();
    AppEngV3DatabaseRefExtractor.set(v3IndexDef, database);
    // Firestore semantics changes how property names are encoded, permits ARRAY_CONTAINS
    // properties and marks the definition as Version.V2 at the end.
    boolean isFirestore = indexDef.semantics().equals(Query.Semantics.FIRESTORE);

    // Default state; both convertIndex overloads replace it.
    v3IndexDef.setState(State.READ_WRITE);

    Index definition = v3IndexDef.getMutableDefinition();
    // Properties are appended in the order indexDef lists them, which becomes the column order of
    // the V3 index.
    for (PropertyDef propertyDef : indexDef.propertyDefs()) {
      definition.addProperty(convertIndexPropertyDef(propertyDef, isFirestore));
    }

    // The form decides the entity type, the ancestor flag and whether the built-in id is set; for
    // example KEY_ASCENDING gives an empty entity type, ancestor true and id 0.
    switch (indexDef.form()) {
      case KIND_AND_KEY_ASCENDING:
      case BUILTIN_SINGLE_PROPERTY:
        {
          v3IndexDef.setId(BUILTIN_INDEX_ID);
          v3IndexDef.getMutableDefinition().setEntityType(indexDef.kind()).setAncestor(false);
          break;
        }
      case KEY_ASCENDING:
        {
          v3IndexDef.setId(BUILTIN_INDEX_ID);
          v3IndexDef.getMutableDefinition().setEntityType("").setAncestor(true);
          break;
        }
      case KIND_AND_PARENT_ASCENDING:
        {
          v3IndexDef.setId(BUILTIN_INDEX_ID);
          v3IndexDef
              .getMutableDefinition()
              .setEntityType(indexDef.kind())
              .setAncestor(false)
              .setParent(true);
          break;
        }
      case KINDLESS_SCATTER:
        {
          v3IndexDef.setId(BUILTIN_INDEX_ID);
          v3IndexDef.getMutableDefinition().setEntityType("").setAncestor(false);
          break;
        }
      case USER_DEFINED:
        {
          v3IndexDef.getMutableDefinition().setEntityType(indexDef.kind()).setAncestor(indexDef.isAncestor());
          break;
        }
      // The Firestore collection built-in forms throw IllegalArgumentException; any unlisted form
      // reaches default and leaves the entity type and ancestor flag unset.
      case BUILTIN_FIRESTORE_COLLECTION_SINGLE_PROPERTY:
      case BUILTIN_FIRESTORE_COLLECTION_GROUP_SINGLE_PROPERTY:
        {
          throw new IllegalArgumentException("Unknown index type.");
        }
      default:
        break;
    }

    // Checked after the switch, so a PARENT ancestor sets the parent flag for any form, including
    // USER_DEFINED.
    if (indexDef.indexAncestor().equals(IndexAncestor.PARENT)) {
      // Mark the V3 definition as a parent index.
      v3IndexDef.getMutableDefinition().setParent(true);
    }

    if (isFirestore) {
      v3IndexDef.getMutableDefinition().setVersion(Index.Version.V2);
    }

    return v3IndexDef;
  }

  public Index.Property convertIndexPropertyDef(PropertyDef propertyDef, boolean isFirestore) {
    Index.Property v3PropertyDef = new Index.Property();
    PropertyPath path = propertyDef.path();
    // A path ending in an all-array-elements segment becomes an ARRAY_CONTAINS property named by
    // the path without that segment. For example, an index on every element of tags is named tags.
    // Outside Firestore, checkArgument throws IllegalArgumentException.
    if (path.lastSegment() instanceof PropertyPathSegment.AllArrayElements) {
      Preconditions.checkArgument(
          isFirestore,
          "ARRAY_CONTAINS not allowed in Cloud Datastore.");
      path = path.dropLastPathSegment();
      v3PropertyDef.setMode(Index.Property.Mode.ARRAY_CONTAINS);
    }
    // Firestore names use the GoogleSQL path encoding; Datastore names join segments into a single
    // string.
    if (isFirestore) {
      v3PropertyDef.setName(
          GoogleSqlPropertyPathFromRepConverter.NAME_INSTANCE.convertPropertyPath(path));
    } else {
      v3PropertyDef.setName(path.asPropertyNameWithDelimiterAmbiguity().string());
    }
    Direction direction = propertyDef.direction();
    // A null direction leaves the proto's direction unset.
    if (direction != null) {
      switch (direction) {
        case ASCENDING:
          v3PropertyDef.setDirection(Index.Property.Direction.ASCENDING);
          break;
        case DESCENDING:
          v3PropertyDef.setDirection(Index.Property.Direction.DESCENDING);
          break;
      }
    }

    // Applied after the array check, so GEOSPATIAL replaces ARRAY_CONTAINS if both apply.
    if (propertyDef.mode() == Mode.GEOSPATIAL) {
      v3PropertyDef.setMode(Index.Property.Mode.GEOSPATIAL);
    }
    return v3PropertyDef;
  }

  /** Converts a NeedIndexException to a V3 exception whose message lists the missing indexes as YAML. */
  public DatastoreException convertNeedIndexException(
      NeedIndexException needIndexException) {
    // The message stays as the exception's own text when no missing index has a non-existent
    // reason.
    String message = needIndexException.getMessage();
    if (needIndexException.missingIndexes().stream()
        .anyMatch(idx -> idx.reason().nonExistent())) {
      // Only non-existent indexes contribute YAML. Exactly one gives the singular "recommended
      // index is:", and more give the plural wording.
      List<IndexDef> indexDefs = new ArrayList<>();
      for (NeedIndexException.MissingIndex index : needIndexException.missingIndexes()) {
        if (index.reason().nonExistent()) {
          indexDefs.add(index.nonExistentComposite());
        }
      }

      // All non-existent indexes are listed in a single message.

      if (indexDefs.size() > 1) {
        message = message + " recommended indexes are:";
      } else {
        message = message + " recommended index is:";
      }

      // Each YAML block follows a newline; one missing index of kind Foo turns "X" into "X
      // recommended index is:\n- kind: Foo" plus a line separator.
      for (IndexDef indexDef : indexDefs) {
        String yaml = convertIndexDefToYaml(indexDef);
        message = message + "\n" + yaml;
      }
    }
    // Carries the NEED_INDEX code and keeps the original exception as the cause.
    return new DatastoreException(
        message,
        DatastoreV3Pb.Error.ErrorCode.NEED_INDEX,
        needIndexException);
  }

  @VisibleForTesting
  String convertIndexDefToYaml(IndexDef indexDef) {
    StringBuilder yamlBuilder = new StringBuilder();
    // Lines end with %n, the platform line separator. Kind Foo with ancestor and a descending
    // property bar yields "- kind: Foo", "  ancestor: yes", "  properties:", "  - name: bar", "
    // direction: desc".
    yamlBuilder.append(String.format("- kind: %s%n", indexDef.kind()));
    if (indexDef.isAncestor()) {
      yamlBuilder.append(String.format("  ancestor: yes%n"));
    }
    List<PropertyDef> propertyDefs = indexDef.propertyDefs();
    if (!propertyDefs.isEmpty()) {
      yamlBuilder.append(String.format("  properties:%n"));
      for (PropertyDef propertyDef : propertyDefs) {
        // Names use the lossy string form of the path; ascending properties get no direction line.
        yamlBuilder.append(
            String.format("  - name: %s%n", propertyDef.path().asStringLossy()));
        if (propertyDef.direction() == Direction.DESCENDING) {
          yamlBuilder.append(String.format("    direction: desc%n"));
        }

        if (propertyDef.mode() == Mode.GEOSPATIAL) {
          yamlBuilder.append(String.format("    mode: geospatial%n"));
        }
      }
    }
    return yamlBuilder.toString();
  }

  /**
   * Converts the given SchemaChangeState to the V3 proto representation. Note that some
   * intermediate states of the state machine also become a part of this conversion.
   */
  public State convertIndexState(SchemaChangeState state) {
    // The error flag takes precedence over every workflow state.
    if (state.error()) {
      return State.ERROR;
    }
    // SERVING maps to READ_WRITE, ENABLING and NON_SERVING map to WRITE_ONLY, and CREATED,
    // DISABLING and DELETED all map to DELETED.
    switch (state.workflowState()) {
      case SERVING:
        return State.READ_WRITE;
      case ENABLING:
      case NON_SERVING:
        return State.WRITE_ONLY;
      case CREATED:
      case DELETED:
      case DISABLING:
        return State.DELETED;
    }
    // Reached only when the workflow state is none of the six listed values.
    throw new IllegalArgumentException(String.format("Unknown index state: %s", state));
  }
}
