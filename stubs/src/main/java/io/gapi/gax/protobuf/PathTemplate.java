// Replaces Google's internal path template (io.gapi.gax.protobuf.PathTemplate), handing on to
// api-common's com.google.api.pathtemplate.PathTemplate.
package io.gapi.gax.protobuf;

import com.google.common.collect.ImmutableList;
import java.util.List;
import java.util.Map;

/** A resource name pattern whose {@code *} stands for one segment and {@code **} for more. */
public final class PathTemplate {
  private final com.google.api.pathtemplate.PathTemplate template;

  private PathTemplate(com.google.api.pathtemplate.PathTemplate template) {
    this.template = template;
  }

  public static PathTemplate create(String template) {
    return new PathTemplate(com.google.api.pathtemplate.PathTemplate.create(template));
  }

  /**
   * The parts of {@code path} that the wildcards stand for, in order.
   *
   * @throws IllegalArgumentException if the path does not fit the template
   */
  public List<String> decode(String path) {
    Map<String, String> values = template.validatedMatch(path, "Invalid resource name");
    return template.vars().stream().map(values::get).collect(ImmutableList.toImmutableList());
  }

  public boolean matches(String path) {
    return template.matches(path);
  }
}
