package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.logs.ProblemCode;

/** A rule that a request broke about one entity, e.g. a write precondition on it. */
@AutoValue
public abstract class EntityRefProblem {

  public abstract ProblemCode problemCode();

  public abstract EntityRef entityRef();

  public static EntityRefProblem create(ProblemCode problemCode, EntityRef entityRef) {
    return new AutoValue_EntityRefProblem(problemCode, entityRef);
  }
}
