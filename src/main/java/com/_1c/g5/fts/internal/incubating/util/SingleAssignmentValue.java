/*
 * Holds a value that may be set at most once and uses null to mean unset, so get returns null
 * until setOnce succeeds.
 */
package com._1c.g5.fts.internal.incubating.util;

import com.e1c.annotations.Nullable;

public class SingleAssignmentValue< T >
{
	private T value;

	public SingleAssignmentValue()
	{
		this.value = null;
	}

	@Nullable
	public T get()
	{
		return value;
	}

	public boolean isSet()
	{
		return value != null;
	}

	public void setOnce( T value )
	{
		// Null is refused because isSet would still report false afterwards.
		if( null == value )
			throw new NullPointerException( "null value is indistinguishable from non-set value, "
					+ "consider using java.util.Optional" );
		// A second call throws even if it passes the same value.
		if( this.isSet() )
			throw new IllegalStateException( "attempted second assignment" );
		this.value = value;
		assert null != this.value;
	}
}
