/*
 * Defines the type ids carried in the first byte of each special term and maps a term's first byte
 * back to its type. When the enum initializes, it fills a static lookup array indexed by id from
 * its constants, and detectSpecialTermType reads that array.
 */
package com._1c.g5.fts.fcl.internal.term;

import com.e1c.annotations.Nullable;

import org.apache.lucene.util.BytesRef;

/*
	Первый байт терма - идентификатор типа (0-31):
		0 зарезервировано
		1 date
		2 month-day
		3 year-only
		4-30 свободны
		31 зарезервировано
	*/

public enum SpecialTermType
{
	FIRST_IS_RESERVED( (byte)0 ),
	DATE( (byte)1 ),
	MONTH_DAY( (byte)2 ),
	YEAR( (byte)3 ),

	LAST_IS_RESERVED( (byte)31 );

	private static final SpecialTermType[] typeId2Type;

	protected final byte typeId;

	static
	{
		// The array is sized 32 so that every id from 0 to 31 is a valid index; unassigned slots
		// stay null.
		typeId2Type = new SpecialTermType[ LAST_IS_RESERVED.getTypeId() + 1 ];

		for( SpecialTermType type : values() )
		{
			typeId2Type[ type.getTypeId() ] = type;
		}
	}

	@Nullable
	public static SpecialTermType detectSpecialTermType( BytesRef term )
	{
		if( 0 == term.length )
		{
			return null;
		}
		byte typeId = term.bytes[ term.offset ];
		// A byte outside 0..31, including a negative one that comes from a raw value above 127,
		// means the term is not special, so the result is null rather than an error.
		if( typeId < FIRST_IS_RESERVED.getTypeId() || typeId > LAST_IS_RESERVED.getTypeId() )
		{
			return null;
		}
		// Ids 0 and 31 are reserved, so a term that starts with either one is treated as corrupt.
		if( typeId == FIRST_IS_RESERVED.getTypeId() || typeId == LAST_IS_RESERVED.getTypeId() )
			throw new IllegalStateException( "found term with reserved type: " + typeId );
		SpecialTermType result = typeId2Type[ typeId ];
		// A free id such as 4 is in range but has no constant, so it throws.
		if( null == result )
			throw new IllegalStateException( "found yet unused term type: " + typeId );

		return result;
	}

	SpecialTermType( byte typeId )
	{
		assert typeId >= 0 && typeId <= 31;
		this.typeId = typeId;
	}

	public byte getTypeId()
	{
		return typeId;
	}
}
