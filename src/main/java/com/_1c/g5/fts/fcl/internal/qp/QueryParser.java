/*
 * Turns user query text into a Lucene query by running it through the configured analyzer for the
 * TEXT field. Tokens that share a position (position increment zero) are gathered into one group,
 * which becomes a TermQuery or SynonymQuery. Every group becomes a required clause of a
 * BooleanQuery, and a lone group is returned unwrapped. A fresh TokenProcessor is made per parse
 * and passes itself as a Runnable to LuceneUtils.readTokenStream. Its run method reads the current
 * token attributes into the pending group.
 */
package com._1c.g5.fts.fcl.internal.qp;

import com._1c.g5.fts.fcl.internal.FieldLayout;
import com._1c.g5.fts.fcl.internal.analysis.IFtsAnalyzer;
import com._1c.g5.fts.fcl.internal.util.LuceneUtils;
import com.e1c.g5.fts.fcl.api.EmptyQueryException;
import com.e1c.g5.fts.fcl.api.QueryException;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.apache.lucene.analysis.tokenattributes.TermToBytesRefAttribute;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.SynonymQuery;
import org.apache.lucene.search.TermQuery;

public class QueryParser
{
    private final IFtsAnalyzer analyzer;

    public QueryParser(IFtsAnalyzer analyzer)
    {
        this.analyzer = Preconditions.checkNotNull(analyzer);
    }

    public Query parse(String queryText) throws QueryException, IOException
    {
        // The stream is closed by try-with-resources whether the query is built or parsing throws.
        try (TokenStream ts = analyzer.getConfiguredAnalyzer().tokenStream(FieldLayout.TEXT, queryText))
        {
            final TokenProcessor tp = new TokenProcessor(ts);
            return tp.getQuery();
        }
    }

    /**
     * Single-use processor: getQuery may be called once, and run works only while getQuery is
     * active.
     */
    private static class TokenProcessor implements Runnable
    {
        /**
         * Empty array given to toArray only to fix the element type of the result.
         */
        private static final Term[] TERMS_TYPE_HINT = new Term[0];

        private final TokenStream ts;
        /**
         * Both attributes are fetched once and read again in run, because their contents change as
         * the stream advances.
         */
        private final TermToBytesRefAttribute termAttribute;
        private final PositionIncrementAttribute positionIncrementAttribute;

        /**
         * Lets the very first token have a nonzero increment while no group is buffered yet.
         */
        private boolean isFirstToken = true;

        private boolean inGetQuery;

        private boolean wasInvoked = false;

        private final List<Query> andOperands = new ArrayList<>();
        private final List<Term> synonymTerms = new ArrayList<>();

        TokenProcessor(TokenStream ts)
        {
            this.ts = ts;

            termAttribute = Objects.requireNonNull(ts.getAttribute(TermToBytesRefAttribute.class),
                "existent attribute required");

            positionIncrementAttribute = Objects.requireNonNull(ts.getAttribute(PositionIncrementAttribute.class),
                "existent attribute required");
        }

        Query getQuery() throws IOException
        {
            if (wasInvoked)
                throw new IllegalStateException("second invocation makes no sense");
            wasInvoked = true;

            inGetQuery = true;
            try
            {
                LuceneUtils.readTokenStream(ts, this);
                // The last group is still buffered when the stream ends, so it is flushed here
                // before counting operands.
                flushSynonyms();

                // Reached when the analyzer produced no tokens at all for the text.
                if (andOperands.isEmpty())
                    throw new EmptyQueryException(IMessagesList.Messages.queryIsEmpty());

                if (1 == andOperands.size())
                    return andOperands.get(0);

                final BooleanQuery.Builder bqBuilder = new BooleanQuery.Builder();
                for (Query op : andOperands)
                    bqBuilder.add(op, BooleanClause.Occur.MUST);
                return bqBuilder.build();
            } finally
            {
                // Reset even on failure so that any later call to run is rejected.
                inGetQuery = false;
            }
        }

        @Override
        public void run()
        {
            if (!inGetQuery)
                throw new IllegalStateException("run() is for internal use only");

            // Increment 0 means the token shares the previous position and joins the open group;
            // otherwise the open group is closed first. For tokens a(+1), b(0), c(+1) the result
            // is SynonymQuery(a, b) AND TermQuery(c).
            if (0 == positionIncrementAttribute.getPositionIncrement())
                assert !synonymTerms.isEmpty();
            else
            {
                assert isFirstToken || !synonymTerms.isEmpty();
                flushSynonyms();
            }

            synonymTerms.add(new Term(FieldLayout.TEXT, termAttribute.getBytesRef()));
            isFirstToken = false;
        }

        /**
         * Turns the buffered group into one query operand and empties the buffer; does nothing
         * when the buffer is already empty.
         */
        private void flushSynonyms()
        {
            if (synonymTerms.isEmpty())
                return;

            final Query orQuery;
            if (1 == synonymTerms.size())
                orQuery = new TermQuery(synonymTerms.get(0));
            else
            {
                // SynonymQuery scores its terms as if they were one term, so alternatives at the
                // same position do not raise each other's score.
                orQuery = new SynonymQuery(synonymTerms.toArray(TERMS_TYPE_HINT));
            }

            andOperands.add(orQuery);
            synonymTerms.clear();
        }
    }

    @Localizable
    interface IMessagesList
    {
        IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

        @DefaultString("Query is empty.")
        String queryIsEmpty();
    }
}
