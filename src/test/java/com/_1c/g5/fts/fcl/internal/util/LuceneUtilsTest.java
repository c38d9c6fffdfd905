/*
 * Checks how the boolean query helpers build queries on terms of one field.
 */
package com._1c.g5.fts.fcl.internal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Collections;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.TermQuery;
import org.junit.Test;

public class LuceneUtilsTest
{
	private static final Term A = new Term( "omd", "a" );
	private static final Term B = new Term( "omd", "b" );

	@Test
	public void booleanQueryNeedsTermsAndShouldMatchAtLeastOne()
	{
		// With no terms the helper throws instead of building an empty boolean query.
		assertThrows( IllegalArgumentException.class,
				() -> LuceneUtils.booleanQuery( BooleanClause.Occur.MUST, Collections.emptyList() ) );
		// A single required term collapses to a plain term query, but a single optional term stays
		// wrapped so it keeps the minimum-should-match of 1.
		assertEquals( new TermQuery( A ), LuceneUtils.andQuery( Collections.singletonList( A ) ) );
		assertEquals( new BooleanQuery.Builder().setMinimumNumberShouldMatch( 1 )
				.add( new TermQuery( A ), BooleanClause.Occur.SHOULD ).build(),
				LuceneUtils.orQuery( Collections.singletonList( A ) ) );
		// The field-and-bytes overload builds one SHOULD clause per value in list order, with the
		// same minimum of 1.
		assertEquals( new BooleanQuery.Builder().setMinimumNumberShouldMatch( 1 )
				.add( new TermQuery( A ), BooleanClause.Occur.SHOULD )
				.add( new TermQuery( B ), BooleanClause.Occur.SHOULD ).build(),
				LuceneUtils.orQuery( "omd", Arrays.asList( LuceneUtils.makeBytesRef( "a" ), LuceneUtils.makeBytesRef( "b" ) ) ) );
	}
}
