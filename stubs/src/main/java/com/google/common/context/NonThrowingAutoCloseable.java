// Replaces Google's internal AutoCloseable without checked exceptions
// (com.google.common.context.NonThrowingAutoCloseable).
package com.google.common.context;

/** An {@link AutoCloseable} whose {@code close} throws no checked exception. */
public interface NonThrowingAutoCloseable extends AutoCloseable {
  @Override
  void close();
}
