/*
 * Encodes only the month and day of a Calendar as a three-byte term: the MONTH_DAY type id, then
 * Calendar.MONTH (zero-based) and DAY_OF_MONTH as one byte each, so the year is dropped.
 */
package com._1c.g5.fts.fcl.internal.term;

import java.util.Calendar;

import org.apache.lucene.util.BytesRef;

/**
 * Кодирование MonthDay: месяц и день месяца
 */
public class MonthDaySpecialTerm extends SpecialTerm
{
	@Override
	public SpecialTermType getType()
	{
		return SpecialTermType.MONTH_DAY;
	}

	public BytesRef encode( Calendar c )
	{
		// These asserts keep both values below 128, the positive range of a signed byte.
		assert c.get( Calendar.DAY_OF_MONTH ) < 128;
		assert c.get( Calendar.MONTH ) < 128;
		return new BytesRef( new byte[] { getType().getTypeId(), ( byte )c.get( Calendar.MONTH ),
				( byte )c.get( Calendar.DAY_OF_MONTH )
		} );
	}
}
