package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.exception.InvalidConversionException;

/** Hides the ids of users in the values that hold them, and recovers them. */
public interface UserIdObfuscator {

  /** Writes ids as their decimal digits. */
  UserIdObfuscator IDENTITY =
      new UserIdObfuscator() {
        @Override
        public String obfuscate(long userId) {
          return Long.toString(userId);
        }

        @Override
        public long unobfuscate(String obfuscatedUserId) throws InvalidConversionException {
          try {
            return Long.parseLong(obfuscatedUserId);
          } catch (NumberFormatException e) {
            throw new InvalidConversionException("Invalid user id: " + obfuscatedUserId, e);
          }
        }
      };

  String obfuscate(long userId);

  /** @throws InvalidConversionException if the string is not an obfuscated id */
  long unobfuscate(String obfuscatedUserId) throws InvalidConversionException;
}
