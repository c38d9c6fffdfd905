/*
 * Encodes a Calendar date as a five-byte index term: the DATE type id, the year as two big-endian
 * bytes, then the Calendar.MONTH byte (zero-based) and the day-of-month byte.
 */
package com._1c.g5.fts.fcl.internal.term;

import java.util.Calendar;

import org.apache.lucene.util.BytesRef;

/**
 * Кодирование Date: год (2 байта), месяц и день месяца
 */
public class DateSpecialTerm extends SpecialTerm
{
	@Override
	public SpecialTermType getType()
	{
		return SpecialTermType.DATE;
	}

	public BytesRef encode( Calendar c )
	{
		int year = c.get( Calendar.YEAR );
		// Years outside 0..65535 don't fit in two unsigned bytes, so null is returned; for
		// example, 2024 becomes the bytes 0x07 and 0xE8.
		if( year < 0 || year > 65535 )
			return null;
		assert c.get( Calendar.DAY_OF_MONTH ) < 128;
		assert c.get( Calendar.MONTH ) < 128;
		return new BytesRef( new byte[] { getType().getTypeId(),
				( byte )( year >> 8 ),
				( byte )( year & 0xff ),
				( byte )c.get( Calendar.MONTH ),
				( byte )c.get( Calendar.DAY_OF_MONTH )
		} );
	}
}
