/*
 * Checks that a timestamp is indexed as three special terms whose calendar values follow the
 * analyzer's time zone, and that the first byte of a term decides its special term type.
 */
package com._1c.g5.fts.fcl.internal.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com._1c.g5.fts.fcl.internal.term.SpecialTermType;
import com.e1c.g5.fts.fcl.api.Timestamp;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.lucene.util.BytesRef;
import org.junit.Test;

public class DataTypeAnalyzerTest {

  @Test
  public void timestampGivesDateMonthDayAndYearTermsInTheTimeZone() {
    // 2023-03-05T23:30:00Z, already March 6 in Moscow
    Timestamp ts = Timestamp.builder().setSeconds(1678059000L).build();
    // The synonyms come in the order date, month-day, year, and each starts with the type byte 1,
    // 2 or 3.
    List<BytesRef> utc = new DataTypeAnalyzer(Locale.US, TimeZone.getTimeZone("UTC")).getIndexingSynonyms(ts);
    assertEquals(Arrays.asList(
      new BytesRef(new byte[] {1, 0x07, (byte) 0xE7, 2, 5}),
      new BytesRef(new byte[] {2, 2, 5}),
      new BytesRef(new byte[] {3, 0x07, (byte) 0xE7})), utc);
    // Only the last byte of the month-day term changes, from 5 to 6, when the analyzer uses the
    // Moscow zone.
    assertEquals(new BytesRef(new byte[] {2, 2, 6}),
      new DataTypeAnalyzer(Locale.US, TimeZone.getTimeZone("Europe/Moscow")).getIndexingSynonyms(ts).get(1));

    assertEquals(SpecialTermType.DATE, SpecialTermType.detectSpecialTermType(utc.get(0)));
    assertEquals(SpecialTermType.MONTH_DAY, SpecialTermType.detectSpecialTermType(utc.get(1)));
    assertEquals(SpecialTermType.YEAR, SpecialTermType.detectSpecialTermType(utc.get(2)));
    // A plain text term is not special and gives null, while the lead bytes 0 and 4 throw
    // IllegalStateException.
    assertNull(SpecialTermType.detectSpecialTermType(new BytesRef("2023")));
    assertThrows(IllegalStateException.class, () -> SpecialTermType.detectSpecialTermType(new BytesRef(new byte[] {0})));
    assertThrows(IllegalStateException.class, () -> SpecialTermType.detectSpecialTermType(new BytesRef(new byte[] {4})));
  }
}
