/*
 * Turns numbers and timestamps into locale-formatted, lower-cased byte terms that serve as extra
 * synonyms. Numbers are formatted without grouping separators, and zero yields no terms. A value
 * whose binary exponent is 19 or more in magnitude is written in scientific notation instead. At
 * indexing time a double may also get an integral form beside the decimal one, while search emits
 * only the decimal form. The shared calendar and formats are mutated by each call, so one instance
 * should not be used from several threads at once.
 */
package com._1c.g5.fts.fcl.internal.analysis;

import com._1c.g5.fts.fcl.internal.term.DateSpecialTerm;
import com._1c.g5.fts.fcl.internal.term.MonthDaySpecialTerm;
import com._1c.g5.fts.fcl.internal.term.YearSpecialTerm;
import com.e1c.g5.fts.fcl.api.Timestamp;
import com.google.common.collect.ImmutableList;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.lucene.util.BytesRef;

/**
 * Produces textual synonyms for numbers and dates, used for indexing and search.
 */
public class DataTypeAnalyzer {

  private static final DateSpecialTerm DATE_TERM = new DateSpecialTerm();
  private static final MonthDaySpecialTerm MONTH_DAY_TERM = new MonthDaySpecialTerm();
  private static final YearSpecialTerm YEAR_TERM = new YearSpecialTerm();

  private final Locale locale;
  private final NumberFormat longsNumberFormat;
  private final NumberFormat doublesNumberFormat;
  private final NumberFormat largeDoublesNumberFormat;
  private final Calendar calendar;

  public DataTypeAnalyzer(Locale locale, TimeZone tz) {
    this.locale = locale;
    longsNumberFormat = createLongNumbersFormat(locale);
    doublesNumberFormat = createDoubleNumbersFormat(locale);
    largeDoublesNumberFormat = createLargeDoubleNumbersFormat(locale);
    calendar = Calendar.getInstance(tz, locale);
  }

  public List<BytesRef> getIndexingSynonyms(double value) {
    if (0.0 == value) {
      return Collections.emptyList();
    }
    if (hasLargeExponent(value)) {
      return Collections.singletonList(getLargeDoubleIndexingSynonym(value));
    }
    // The default locale number format keeps at most three fraction digits, so 1.23456 becomes
    // "1.235" in a dot-decimal locale.
    String mainForm = doublesNumberFormat.format(value).toLowerCase(locale);
    // The cast truncates toward zero. For example, 3.75 gives "3.75" and "3", so both are indexed,
    // while 5.0 gives "5" both ways and yields one term. Values between -1 and 1 truncate to 0 and
    // get no integral form.
    String integralForm = 0L == (long) value ? null : longsNumberFormat.format((long) value).toLowerCase(locale);
    if (null != integralForm && !integralForm.equals(mainForm)) {
      return ImmutableList.of(new BytesRef(mainForm), new BytesRef(integralForm));
    }
    return Collections.singletonList(new BytesRef(mainForm));
  }

  public List<BytesRef> getSearchSynonyms(double value) {
    if (0.0 == value) {
      return Collections.emptyList();
    }
    if (hasLargeExponent(value)) {
      return Collections.singletonList(getLargeDoubleSearchSynonym(value));
    }
    return Collections.singletonList(new BytesRef(doublesNumberFormat.format(value).toLowerCase(locale)));
  }

  /**
   * A long gets the same terms at indexing and at search.
   */
  public List<BytesRef> getIndexingSynonyms(long value) {
    return getSearchSynonyms(value);
  }

  public List<BytesRef> getSearchSynonyms(long value) {
    if (0L == value) {
      return Collections.emptyList();
    }
    return Collections.singletonList(new BytesRef(longsNumberFormat.format(value).toLowerCase(locale)));
  }

  public List<BytesRef> getIndexingSynonyms(Timestamp value) {
    // Timestamp seconds become milliseconds, and the calendar's time zone decides the date fields.
    calendar.setTimeInMillis(value.getSeconds() * 1000L);
    BytesRef date = DATE_TERM.encode(calendar);
    BytesRef monthDay = MONTH_DAY_TERM.encode(calendar);
    BytesRef year = YEAR_TERM.encode(calendar);

    // The date term can be null, and then only the month-day and year terms are returned.
    if (null != date) {
      return ImmutableList.of(date, monthDay, year);
    } else {
      return ImmutableList.of(monthDay, year);
    }
  }

  static NumberFormat createLongNumbersFormat(Locale locale) {
    NumberFormat longsNumberFormat = NumberFormat.getIntegerInstance(locale);
    longsNumberFormat.setGroupingUsed(false);
    return longsNumberFormat;
  }

  static NumberFormat createDoubleNumbersFormat(Locale locale) {
    NumberFormat doublesNumberFormat = NumberFormat.getInstance(locale);
    // Do not format doubles with grouping separators, so that the same
    // plain form is produced for indexing and for search
    doublesNumberFormat.setGroupingUsed(false);
    return doublesNumberFormat;
  }

  static NumberFormat createLargeDoubleNumbersFormat(Locale locale) {
    // Allows up to 18 mantissa fraction digits, so 1.5e20 formats as "1.5E20" and is later
    // lower-cased to "1.5e20".
    NumberFormat largeDoublesNumberFormat = new DecimalFormat("0.##################E0",
      new DecimalFormatSymbols(locale));
    largeDoublesNumberFormat.setGroupingUsed(false);
    return largeDoublesNumberFormat;
  }

  static boolean hasLargeExponent(double value) {
    // This guard is needed because Math.getExponent(0.0) falls below the lower threshold.
    if (0.0 == value) {
      return false;
    }
    // Math.getExponent gives the unbiased binary exponent. For example, 1e6 has exponent 19 and
    // goes scientific, while 500000 has exponent 18 and stays plain; on the small side, values
    // below 2^-18 go scientific.
    int exponent = Math.getExponent(value);
    return exponent <= -19 || exponent >= 19;
  }

  private BytesRef getLargeDoubleIndexingSynonym(double value) {
    return getLargeDoubleSearchSynonym(value);
  }

  private BytesRef getLargeDoubleSearchSynonym(double value) {
    return new BytesRef(largeDoublesNumberFormat.format(value).toLowerCase(locale));
  }
}
