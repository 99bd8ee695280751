// Replaces the internal com.google.common.money.CurrencyCode enum of ISO 4217 currency codes; here
// a class, which its only user (CurrencyInfo) names as a type without making or reading one.
package com.google.common.money;

/** An ISO 4217 currency code. */
public final class CurrencyCode {
  private CurrencyCode() {}
}
