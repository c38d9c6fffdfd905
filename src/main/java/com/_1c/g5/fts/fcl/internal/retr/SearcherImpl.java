/*
 * Answers search requests against the index behind an IndexWriter and turns every outcome into a
 * SearchResponse stamped with the request's qid and sid. The call chain is search, then
 * searchNHandleExceptions, then searchForward. searchForward takes a reference-counted searcher
 * over a reader opened from the writer and lets searchInverted parse the text and fetch the top
 * hits, with an optional OMD filter. ForwardReader then fills in the hits past the starting
 * offset. The shared reader is swapped under the object lock, and exceptions are mapped to a
 * FailedResponse instead of being thrown.
 */
package com._1c.g5.fts.fcl.internal.retr;

import com._1c.g5.fts.fcl.internal.FieldLayout;
import com._1c.g5.fts.fcl.internal.analysis.AnalysisMode;
import com._1c.g5.fts.fcl.internal.analysis.FtsAnalyzerImpl;
import com._1c.g5.fts.fcl.internal.analysis.IFtsAnalyzer;
import com._1c.g5.fts.fcl.internal.qp.QueryParser;
import com._1c.g5.fts.fcl.internal.util.ApiUtils;
import com._1c.g5.fts.fcl.internal.util.LuceneUtils;
import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5.fts.fcl.api.FailedResponse;
import com.e1c.g5.fts.fcl.api.FoundDocument;
import com.e1c.g5.fts.fcl.api.ISearcher;
import com.e1c.g5.fts.fcl.api.LocaleId;
import com.e1c.g5.fts.fcl.api.QueryException;
import com.e1c.g5.fts.fcl.api.SearchRequest;
import com.e1c.g5.fts.fcl.api.SearchResponse;
import com.e1c.g5.fts.fcl.api.SuccessfulSearchResponse;
import com.e1c.g5.fts.fcl.api.TooManyWordsException;
import com.e1c.g5.fts.fcl.api.UnsupportedFeatureException;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.google.common.collect.Lists;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearcherImpl implements ISearcher, Closeable
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SearcherImpl.class);

    /**
     * Shared response with no documents, returned when the starting offset is at or past the
     * number of hits.
     */
    private static final SuccessfulSearchResponse EMPTY_SUCCESS =
        SuccessfulSearchResponse.builder().build();

    private final IndexWriter indexWriter;

    /**
     * Guarded by this object's lock; null until the first search opens it.
     */
    private DirectoryReader currentReader;

    public SearcherImpl(IndexWriter indexWriter)
    {
        this.indexWriter = indexWriter;
    }

    @Nonnull
    @Override
    public SearchResponse search(SearchRequest request)
    {
        final RetrievalContext context = new RetrievalContext(request);
        // Never throws for search failures, since searchNHandleExceptions catches every Throwable
        // and returns a builder.
        final SearchResponse.Builder response = searchNHandleExceptions(context);
        response
            .setQid(context.getQid())
            .setSid(context.getSid());

        return response.build();
    }

    // Implementation of joint API ISearcher & Closeable

    @Override
    public synchronized void close() throws IOException
    {
        if (null != currentReader)
            currentReader.close();
    }

    /**
     * Synchronized because it swaps the shared reader. Reopening from the writer also sees changes
     * that are not yet committed. The returned searcher holds a reference to its reader, which the
     * caller releases; a replaced reader closes once its last search has released it.
     */
    private synchronized IndexSearcher getIndexSearcher() throws IOException
    {
        // First call opens a reader straight from the writer.
        if (null == currentReader)
            currentReader = DirectoryReader.open(indexWriter);
        else
        {
            // openIfChanged returns null when nothing changed; the true argument asks for all
            // deletes to be applied.
            final DirectoryReader newReader =
                DirectoryReader.openIfChanged(currentReader, indexWriter, true);
            if (null != newReader)
            {
                currentReader.close();
                currentReader = newReader;
            }
        }

        // This extra reference is released by decRef in searchForward's finally block.
        currentReader.incRef();
        return new IndexSearcher(currentReader);
    }

    private TopDocs searchInverted(RetrievalContext context)
        throws IOException, QueryException
    {
        // Hits before the offset must be fetched too and are dropped later: offset 20 and numDocs
        // 10 ask for the top 30 hits.
        final int numResultRequired = context.getRequest().getStartingOffset() + context.getRequest().getNumDocs();
        assert numResultRequired > 0;

        final LocaleId localeId = context.getRequest().getInfo().getLocaleId();
        // A new analyzer in SEARCH mode is built per request from the request's locale and time
        // zone.
        final IFtsAnalyzer analyzer = new FtsAnalyzerImpl(
            new Locale(localeId.getLanguage(), localeId.getCountry()),
            TimeZone.getTimeZone(context.getRequest().getInfo().getTimezoneId()),
            AnalysisMode.SEARCH);

        final QueryParser qp = new QueryParser(analyzer);
        final Query userQuery = qp.parse(context.getRequest().getQuery());
        final Query query = addFilters(userQuery, makeOmdFilter(context));

        return Objects.requireNonNull(context.getIndexSearcher()).search(query, numResultRequired);
    }

    /**
     * Returns the user query unchanged when every filter is null. Otherwise the user query becomes
     * a MUST clause and each non-null filter a FILTER clause, which narrows the matches without
     * affecting scores.
     */
    private static Query addFilters(Query userQuery, Query ... filters)
    {
        boolean hasFilters = false;
        for (Query filter : filters)
        {
            if (null != filter)
            {
                hasFilters = true;
                break;
            }
        }

        if (!hasFilters)
            return userQuery;

        final BooleanQuery.Builder result =
            new BooleanQuery.Builder()
                .add(new BooleanClause(userQuery, BooleanClause.Occur.MUST));

        for (Query filter : filters)
        {
            if (null != filter)
                result.add(new BooleanClause(filter, BooleanClause.Occur.FILTER));
        }

        return result.build();
    }

    @Nullable
    private static Query makeOmdFilter(RetrievalContext context)
    {
        // Returning null tells addFilters to add no OMD restriction.
        if (!context.getRequest().hasOmdFilter())
            return null;

        // Built by LuceneUtils.orQuery over the OMD field from the filter's ids, each converted to
        // BytesRef.
        return LuceneUtils.orQuery(FieldLayout.OMD,
            Lists.transform(context.getRequest().getOmdFilter().getOmdIdList(),
                id -> LuceneUtils.makeBytesRef(id)));
    }

    private SearchResponse.Builder searchForward(RetrievalContext context)
        throws IOException, QueryException
    {
        // Must run before searchInverted and ForwardReader, which both read the searcher from the
        // context.
        context.setIndexSearcherOnce(getIndexSearcher());
        try
        {
            final TopDocs found = searchInverted(context);

            // With offset 20 and only 15 hits, the page is empty and the shared empty success is
            // returned.
            if (context.getRequest().getStartingOffset() >= found.scoreDocs.length)
                return SearchResponse
                    .builder()
                    .setSuccess(EMPTY_SUCCESS);

            // With offset 20 and 30 hits, hits 20 to 29 are kept, still in rank order.
            final ScoreDoc[] docsOfInterest =
                Arrays.copyOfRange(found.scoreDocs, context.getRequest().getStartingOffset(), found.scoreDocs.length);
            assert docsOfInterest.length > 0;

            final List<FoundDocument> results = new ForwardReader(context, docsOfInterest).populateFoundDocuments();
            return SearchResponse
                .builder()
                .setSuccess(SuccessfulSearchResponse
                    .builder()
                    .addAll(results)
                    .build());
        } finally
        {
            // Releases the reference taken in getIndexSearcher on every path, so a replaced reader
            // can close.
            context.getIndexSearcher().getIndexReader().decRef();
        }
    }

    private SearchResponse.Builder searchNHandleExceptions(RetrievalContext context)
    {
        final FailedResponse failure;
        try
        {
            return searchForward(context);
        } catch (BooleanQuery.TooManyClauses exc)
        {
            failure = ApiUtils.wrapException(new TooManyWordsException(IMessagesList.Messages.tooManyWords()));
        } catch (QueryException | UnsupportedFeatureException e)
        {
            failure = ApiUtils.wrapException(e);
        } catch (CorruptIndexException exc)
        {
            LOGGER.warn(
                String.format("during search request processing (%s)", context.getRequestInfoString()), exc);
            failure = ApiUtils.wrapException(new com.e1c.g5.fts.fcl.api.CorruptIndexException(exc.getMessage()));
        } catch (IOException exc)
        {
            LOGGER.warn(
                String.format("during search request processing (%s)", context.getRequestInfoString()), exc);
            failure = ApiUtils.SYSTEM_FAULT;
        } catch (Throwable exc)
        {
            LOGGER.warn(
                String.format("unexpected exception during search request processing (%s)", context.getRequestInfoString()), exc);
            failure = ApiUtils.SYSTEM_FAULT;
        }

        return SearchResponse.builder().setFailure(failure);
    }

    @Localizable
    interface IMessagesList
    {
        IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

        @DefaultString("Query matched too many words.")
        String tooManyWords();
    }

}
