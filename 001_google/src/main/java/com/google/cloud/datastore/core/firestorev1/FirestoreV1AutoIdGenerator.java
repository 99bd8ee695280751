package com.google.cloud.datastore.core.firestorev1;

import java.util.Random;

/** Generates the ids of documents created without one, as the Firestore client libraries do. */
public final class FirestoreV1AutoIdGenerator {

  private static final String ALPHABET =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

  private static final int LENGTH = 20;

  private FirestoreV1AutoIdGenerator() {}

  /** A new id of 20 letters and digits, each drawn from {@code random}. */
  public static String generate(Random random) {
    char[] id = new char[LENGTH];
    for (int i = 0; i < LENGTH; i++) {
      id[i] = ALPHABET.charAt(random.nextInt(ALPHABET.length()));
    }
    return new String(id);
  }
}
