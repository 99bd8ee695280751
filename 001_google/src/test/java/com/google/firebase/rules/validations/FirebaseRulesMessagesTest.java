/*
 * Checks that FirebaseRulesMessages constants format through their message bundle, and that each
 * constant's placeholder count matches the class of its text.
 */
package com.google.firebase.rules.validations;

import static com.google.firebase.rules.validations.FirebaseRulesMessages.DIVIDE_BY_ZERO_ERROR;
import static com.google.firebase.rules.validations.FirebaseRulesMessages.FUNCTION_SHADOWS_USER_FUNCTION;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.i18n.MessageReference;
import java.lang.reflect.Field;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class FirebaseRulesMessagesTest {
  @Test
  void messagesFormatThroughTheBundle() {
    // The German locale gets this English text here; the three arguments fill the name and the two
    // parameter counts in order.
    assertEquals(
        "Function [f] with 1 parameters shadows a function of an outer scope with 2 parameters.",
        FUNCTION_SHADOWS_USER_FUNCTION.get(Locale.GERMAN).toString("f", "1", "2"));
    assertEquals("Division by zero.", DIVIDE_BY_ZERO_ERROR.get(Locale.ENGLISH).toString());
  }

  @Test
  void everyTextHasThePlaceholdersOfItsReference() throws Exception {
    // getFields lists only public fields, and each is read as a static MessageReference; a
    // reference with 3 placeholders must give text of class Message3, and the field name labels
    // any failure.
    for (Field field : FirebaseRulesMessages.class.getFields()) {
      MessageReference message = (MessageReference) field.get(null);
      assertEquals(
          "Message" + message.getPlaceholdersCount(),
          message.getMessage(Locale.ROOT).getClass().getSimpleName(),
          field.getName());
    }
  }
}
