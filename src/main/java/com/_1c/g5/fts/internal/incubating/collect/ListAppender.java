/*
 * Collects elements, nulls included, by appending each one to a list supplied by the caller, who
 * keeps that list and reads from it.
 */
package com._1c.g5.fts.internal.incubating.collect;

import com.e1c.annotations.Nullable;

import java.util.List;

public class ListAppender< E > implements IOutputCollector< E >
{
	private final List< E > list;

	public ListAppender( List< E > list )
	{
		this.list = list;
	}

	@Override
	public void setNext( final @Nullable E e )
	{
		list.add( e );
	}
}
