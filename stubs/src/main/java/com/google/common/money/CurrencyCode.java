// Replaces the internal com.google.common.money.CurrencyCode enum of ISO 4217 currency codes; here
// a value class over the JDK's currency data, which its only user (CurrencyInfo) names as a type.
package com.google.common.money;

import java.util.Currency;

/** An ISO 4217 currency code that the JDK's currency data knows; codes compare by their string. */
public final class CurrencyCode {
  private final Currency currency;

  private CurrencyCode(Currency currency) {
    this.currency = currency;
  }

  /**
   * Returns the currency of an upper-case code such as "EUR".
   *
   * @throws IllegalArgumentException if the JDK knows no such currency
   */
  public static CurrencyCode forString(String code) {
    return new CurrencyCode(Currency.getInstance(code));
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof CurrencyCode && ((CurrencyCode) obj).currency.equals(currency);
  }

  @Override
  public int hashCode() {
    return currency.hashCode();
  }

  @Override
  public String toString() {
    return currency.getCurrencyCode();
  }
}
