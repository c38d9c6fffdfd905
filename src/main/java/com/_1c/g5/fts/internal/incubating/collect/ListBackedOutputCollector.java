/*
 * Collects elements, nulls included, into an ArrayList that it creates itself. getList exposes
 * this live list directly, and clear empties it so the collector can be reused; the capacity
 * argument only presizes the list.
 */
package com._1c.g5.fts.internal.incubating.collect;

import com.e1c.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ListBackedOutputCollector< E > implements IOutputCollector< E >
{
	private final List< E > list;

	public ListBackedOutputCollector()
	{
		list = new ArrayList<>();
	}

	public ListBackedOutputCollector( int initialCapacity )
	{
		list = new ArrayList<>( initialCapacity );
	}

	public List< E > getList()
	{
		return list;
	}

	public void clear()
	{
		list.clear();
	}

	@Override
	public void setNext( final @Nullable E e )
	{
		list.add( e );
	}
}
