package com._1c.g5.fts.fcl.internal.term;

/**
 * Общий предок для всех специальных типов, которые индексируются по-особенному, отличному от simple string
 */
public abstract class SpecialTerm
{
	/**
	 * The id returned here is written as the first byte of every encoded term.
	 */
	public abstract SpecialTermType getType();
}
