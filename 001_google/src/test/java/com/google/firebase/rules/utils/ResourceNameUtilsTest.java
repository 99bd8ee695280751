/*
 * Checks that ReleaseReference formats a project and release id into a projects/…/releases/… name
 * and parses it back into an equal reference. It also checks that parsing a rulesets name through
 * a Validator throws ValidationException with a readable message.
 */
package com.google.firebase.rules.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.firebase.rules.utils.ResourceNameUtils.ReleaseReference;
import com.google.firebase.rules.validations.ValidationException;
import com.google.firebase.rules.validations.Validator;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class ResourceNameUtilsTest {
  @Test
  void releaseNamesFormatAndParse() throws Exception {
    // The release id may itself contain a slash; it is kept whole after "releases/".
    String name = ReleaseReference.formatName("p", "cloud.firestore/db");
    assertEquals("projects/p/releases/cloud.firestore/db", name);
    ReleaseReference release = ReleaseReference.parse(name);
    assertEquals(ReleaseReference.of("p", "cloud.firestore/db"), release);
    assertEquals(name, release.name());
    assertEquals(
        "Invalid release name [projects/p/rulesets/r].",
        assertThrows(
                ValidationException.class,
                () -> ReleaseReference.parse("projects/p/rulesets/r", new Validator(Locale.ROOT)))
            .getMessage());
  }
}
