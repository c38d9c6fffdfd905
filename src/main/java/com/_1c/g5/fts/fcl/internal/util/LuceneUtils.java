/*
 * Converts between Lucene BytesRef, protobuf ByteString and Java strings, drains token streams,
 * and builds term queries. The AND and OR helpers turn a field and a list of words into Terms
 * through makeTermList, then pass them to booleanQuery with MUST or SHOULD.
 */
package com._1c.g5.fts.fcl.internal.util;

import com._1c.g5.fts.internal.incubating.util.IteratorUtils;
import com.e1c.annotations.Nullable;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.util.BytesRef;

/**
 * Хелперы для чистого Lucene (без дополнений вроде PB и т.п.)
 */
public final class LuceneUtils
{
	public static BytesRef makeBytesRef( ByteString bytes )
	{
		return new BytesRef( bytes.toByteArray() );
	}

	public static BytesRef makeBytesRef( String str )
	{
		// The string is encoded as UTF-8, so a non-ASCII character takes several bytes in the
		// term.
		return new BytesRef( str.getBytes( StandardCharsets.UTF_8 ) );
	}

	public static ByteString bytesRef2PB( BytesRef bytes )
	{
		// Only the slice from offset to offset + length is copied, not the whole backing array of
		// the BytesRef.
		return ByteString.copyFrom( bytes.bytes, bytes.offset, bytes.length );
	}

	/** Return a copy of the {@link BytesRef}'s bytes, or the shared empty array */
	public static byte[] getBytes( BytesRef bytesRef )
	{
		int len = bytesRef.length;
		if( 0 == len )
			return BytesRef.EMPTY_BYTES;

		// The copy honours offset, so a BytesRef that points into the middle of a shared buffer
		// yields just its own bytes.
		return Arrays.copyOfRange( bytesRef.bytes, bytesRef.offset, bytesRef.offset + len );
	}

	/** Reads the whole token stream, invoking the callback per token, and closes it */
	public static void readTokenStream( TokenStream tokenStream, @Nullable Runnable callback ) throws IOException
	{
		try( TokenStream ts = tokenStream )
		{
			// The TokenStream contract requires reset before the first incrementToken and end
			// after the last one; try-with-resources closes the stream even when reading throws.
			ts.reset();
			while( ts.incrementToken() )
			{
				// A null callback still consumes every token, which is useful when a filter in the
				// stream has side effects.
				if( null != callback )
				{
					callback.run();
				}
			}
			ts.end();
		}
	}

	public static List<Term> makeTermList( String field, List<BytesRef> words )
	{
		// Each word becomes a Term in the same field, in list order.
		return IteratorUtils.toList( Lists.transform( words, word -> new Term( field, word ) ) );
	}

	public static Query andQuery( String field, List<BytesRef> words )
	{
		return andQuery( makeTermList( field, words ) );
	}

	public static Query andQuery( Collection<Term> terms )
	{
		return booleanQuery( BooleanClause.Occur.MUST, terms );
	}

	public static Query orQuery( String field, List<BytesRef> words )
	{
		return orQuery( makeTermList( field, words ) );
	}

	public static Query orQuery( Collection<Term> terms )
	{
		return booleanQuery( BooleanClause.Occur.SHOULD, terms );
	}

	public static Query booleanQuery( BooleanClause.Occur occur, Collection<Term> terms )
	{
		// An empty term collection is rejected, because a boolean query with no clauses would
		// match nothing useful.
		if( terms.isEmpty() )
			throw new IllegalArgumentException( "tried to create booleanQuery(" + occur + ") with empty terms" );
		// A single MUST term is returned as a plain TermQuery; a single SHOULD term still goes
		// into a BooleanQuery with one clause.
		if( 1 == terms.size() && occur == BooleanClause.Occur.MUST )
			return new TermQuery( terms.iterator().next() );

		// для Occur.SHOULD требуем совпадения хотя бы одного терма
		BooleanQuery.Builder builder = new BooleanQuery.Builder();
		if( occur == BooleanClause.Occur.SHOULD )
			builder.setMinimumNumberShouldMatch( 1 );
		// Every term is added with the same occur, so mixed AND/OR queries need nesting outside
		// this method.
		for( final Term term : terms )
			builder.add( new TermQuery( term ), occur );
		return builder.build();
	}

	private LuceneUtils()
	{
	}
}
