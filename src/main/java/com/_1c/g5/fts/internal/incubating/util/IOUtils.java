/*
 * Closes resources in iteration order and keeps going after a failure, so that each resource gets
 * a close attempt before any IOException is rethrown.
 */
package com._1c.g5.fts.internal.incubating.util;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils
{
	/** Закрывает все по порядку; первое IOException выбрасывается, остальные добавляются к нему как suppressed */
	public static void closeInOrder( Iterable< Closeable > closeables ) throws IOException
	{
		SingleAssignmentValue< IOException > mainExc = new SingleAssignmentValue<>();
		for( Closeable closeable : closeables )
		{
			try
			{
				// Only IOException is caught here; a runtime exception from close stops the loop
				// at once, and the remaining resources stay open.
				closeable.close();
			}
			catch( IOException exc )
			{
				if( mainExc.isSet() )
				{
					mainExc.get().addSuppressed( exc );
				}
				else
					mainExc.setOnce( exc );
			}
		}

		// The exception is thrown only after every close has been attempted.
		if( mainExc.isSet() )
			throw mainExc.get();
	}

	private IOUtils()
	{
	}
}
