/*
 * A non-instantiable utility holder that has no members besides its private constructor.
 */
package com._1c.g5.fts.internal.incubating.util;

public final class CollectionUtils
{
	private CollectionUtils()
	{
	}
}
