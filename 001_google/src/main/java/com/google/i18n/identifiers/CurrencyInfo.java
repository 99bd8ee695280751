package com.google.i18n.identifiers;

import com.google.common.base.Preconditions;
import com.google.common.money.CurrencyCode;

import java.util.Comparator;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;

import javax.annotation.Nullable;

import org.joda.time.LocalDate;

/**
 * An interface used to get information about ISO 4217 currency codes in relation to regions, and
 * vice versa.
 */
public interface CurrencyInfo {
  /**
   * A half-open range [start, limit); a null bound means unbounded on that side.
   */
  public static class DateRange {
    public final LocalDate start;
    public final LocalDate limit;

    public DateRange(@Nullable LocalDate start, @Nullable LocalDate limit) {
      // start equal to limit is allowed and gives an empty range.
      if (start != null && limit != null && limit.isBefore(start)) {
        throw new IllegalArgumentException("limit before start");
      }
      this.start = start;
      this.limit = limit;
    }

    /**
     * Returns true if the referenced date is contained in this range.
     */
    public boolean contains(LocalDate date) {
      Preconditions.checkNotNull(date);
      // The limit is exclusive and the start inclusive: with start 2000-01-01 and limit
      // 2001-01-01, 2000-12-31 is contained and 2001-01-01 is not.
      return (limit == null || date.isBefore(limit))
          && (start == null || !date.isBefore(start));
    }

    /**
     * Returns true if this date range definitely contains the referenced date range.
     * The referenced date range may be before, after, or overlap with this one.
     */
    public boolean contains(DateRange range) {
      Preconditions.checkNotNull(range);
      // An unbounded side of this range needs nothing from the other; a bounded side requires the
      // other's bound on that side to be non-null and inside it, since a null there means
      // unbounded.
      if (limit == null) {
        if (start == null) {
          return true;
        } else {
          return range.start != null && !range.start.isBefore(start);
        }
      } else if (start == null) {
        // Limits may be equal because both are exclusive.
        return range.limit != null && !limit.isBefore(range.limit);
      } else {
        return range.start != null && range.limit != null
            && !range.start.isBefore(start) && !limit.isBefore(range.limit);
      }
    }

    @Override
    public int hashCode() {
      return Objects.hash(start, limit);
    }

    @Override
    public boolean equals(Object rhs) {
      return rhs instanceof DateRange && equals((DateRange) rhs);
    }

    public boolean equals(DateRange rhs) {
      return rhs != null
          && Objects.equals(start, rhs.start)
          && Objects.equals(limit, rhs.limit);
    }

    @Override
    public String toString() {
      if (start == null) {
        if (limit == null) {
          return "always";
        }
        return "until " + limit;
      }
      if (limit == null) {
        return "since " + start;
      }
      return "from " + start + " to " + limit;
    }
  }

  /**
   * Orders by limit descending with a null (open) limit first, then by start descending with a
   * null start last; e.g. "since 2000" sorts before "from 1990 to 2005".
   */
  public static class DateRangeLSComparator implements Comparator<DateRange> {
    private int compareLimits(LocalDate lhs, LocalDate rhs) {
      if (lhs == null) {
        return rhs == null ? 0 : -1;
      }
      if (rhs == null) {
        return 1;
      }
      // Negated to make later limits sort first.
      return -lhs.compareTo(rhs);
    }

    private int compareStarts(LocalDate lhs, LocalDate rhs) {
      if (lhs == null) {
        return rhs == null ? 0 : 1;
      }
      if (rhs == null) {
        return -1;
      }
      return -lhs.compareTo(rhs);
    }

    @Override
    public int compare(DateRange lhs, DateRange rhs) {
      int result = compareLimits(lhs.limit, rhs.limit);
      if (result == 0) {
        result = compareStarts(lhs.start, rhs.start);
      }
      return result;
    }
  }

  /**
   * Shared stateless comparator used to sort date ranges greatest limit first.
   */
  public static final DateRangeLSComparator LSCOMPARATOR = new DateRangeLSComparator();

  /**
   * Get the regions which currently use the specified currency code.
   * A region uses a currency code if it either uses it as a legal tender, as
   * a matter of convenience, or as the regional currency.
   *
   * <p>If the currency was used in historical context, but currently
   * {@link #getCurrenciesInCurrentUse()} does not return it, and therefore
   * {@link #inCurrentUse(CurrencyCode)} returns false, the returned set
   * can be empty.
   *
   * @return the set of region codes currently using this currency code.
   * The result does not include special regions like EU, ZZ or XF
   */
  Set<RegionCode> getRegionsCurrentlyUsingCurrency(CurrencyCode currencyCode);

  /**
   * Get the regions which ever used the specified currency code.
   * A region uses a currency code if it either uses it as a legal tender, as
   * a matter of convenience, or as the regional currency.
   *
   * @return the set of region codes which ever used this currency code.
   * The result includes regions that are historical at the time of the call.
   * The result does not include special regions like EU, ZZ or XF
   */
  Set<RegionCode> getRegionsThatEverUsedCurrency(CurrencyCode currencyCode);

  /**
   * Get the well-defined (not special) region codes that used the referenced
   * currency code on the referenced date.  A region uses a currency code if it either uses it as
   * a legal tender, as a matter of convenience, or as the regional currency.
   *
   * @return set of regions that used the currency on the referenced date.
   */
  Set<RegionCode> getRegionsUsingCurrencyOn(CurrencyCode currencyCode, LocalDate date);

  /**
   * Get the currencies in use on the referenced date.
   */
  Set<CurrencyCode> getCurrenciesInUseOn(LocalDate date);

  /**
   * Get the currencies a region uses on the referenced date.
   */
  Set<CurrencyCode> getCurrenciesInUseInRegionOn(RegionCode region, LocalDate date);

  /**
   * Get the set of all currencies in current use.
   */
  Set<CurrencyCode> getCurrenciesInCurrentUse();

  /**
   * Get the sorted set of date ranges where the referenced currency is in use.  The greatest limit
   * sorts first, the set may be empty.
   */
  SortedSet<DateRange> getDatesInUse(CurrencyCode currencyCode);

  /**
   * Return all date ranges during which this currency was used in the region.
   * The empty set means the currency has never been used there.
   */
  SortedSet<DateRange> getDatesInUseInRegion(CurrencyCode currencyCode, RegionCode region);

  /**
   * Returns true if the currency is currently in use.
   */
  boolean inCurrentUse(CurrencyCode currencyCode);

  /**
   * Returns true if the currency is in use on the referenced date.
   */
  boolean inUseOn(CurrencyCode currencyCode, LocalDate date);

  /**
   * Return true if the currency is currently in use in the region.
   */
  boolean inCurrentUseInRegion(CurrencyCode currencyCode, RegionCode region);

  /**
   * Return true if the currency is in use in the region on the referenced date.
   */
  boolean inUseInRegionOn(CurrencyCode currencyCode, RegionCode region, LocalDate date);

  /**
   * Get a single currency for the referenced region on the referenced date.
   */
  CurrencyCode getCurrency(RegionCode region, LocalDate date);
}
