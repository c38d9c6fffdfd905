/*
 * Encodes only the year of a Calendar as a three-byte term: the YEAR type id and two big-endian
 * year bytes, or null outside 0..65535.
 */
package com._1c.g5.fts.fcl.internal.term;

import java.util.Calendar;

import org.apache.lucene.util.BytesRef;

public class YearSpecialTerm extends SpecialTerm
{
	@Override
	public SpecialTermType getType()
	{
		return SpecialTermType.YEAR;
	}

	public BytesRef encode( Calendar c )
	{
		int year = c.get( Calendar.YEAR );
		if( year < 0 || year > 65535 )
			return null;
		return new BytesRef( new byte[] { getType().getTypeId(), ( byte )( year >> 8 ),
				( byte )( year & 0xff )
		} );
	}
}
