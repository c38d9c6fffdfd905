package com._1c.g5.fts.internal.incubating.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IteratorUtils
{
	/** Copies the elements into a new list, so a lazy view is read once, here */
	public static < T > List< T > toList( Iterable< ? extends T > iterable )
	{
		List< T > result = new ArrayList<>();
		for( T element : iterable )
			result.add( element );
		return result;
	}

	/** Returns a new list of the elements in ascending order; the argument is left as it is */
	public static < T extends Comparable< ? super T > > List< T > sorted( Iterable< ? extends T > iterable )
	{
		List< T > result = toList( iterable );
		Collections.sort( result );
		return result;
	}

	private IteratorUtils()
	{
	}
}
