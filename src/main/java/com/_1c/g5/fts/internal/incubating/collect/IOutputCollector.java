/*
 * Receives output elements one at a time through setNext; null elements are permitted.
 */
package com._1c.g5.fts.internal.incubating.collect;

import com.e1c.annotations.Nullable;

public interface IOutputCollector< E >
{
	void setNext( @Nullable E next );
}
