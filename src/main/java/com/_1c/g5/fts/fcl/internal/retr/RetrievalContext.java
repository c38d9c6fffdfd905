/*
 * Holds the state of one search request: the request itself, two random identifiers prefixed Q and
 * S that appear in log messages and in the response, and an index searcher assigned once per
 * request.
 */
package com._1c.g5.fts.fcl.internal.retr;

import com._1c.g5.fts.internal.incubating.util.SingleAssignmentValue;
import com.e1c.annotations.Nullable;
import com.e1c.g5.fts.fcl.api.SearchRequest;

import java.util.UUID;

import org.apache.lucene.search.IndexSearcher;

class RetrievalContext
{
    private final SearchRequest request;
    private final String qid;
    private final String sid;

    private final SingleAssignmentValue<IndexSearcher> indexSearcher = new SingleAssignmentValue<>();

    RetrievalContext(SearchRequest request)
    {
        this.request = request;
        // A UUID without dashes is 32 hex digits, so each id is the prefix followed by 32 hex
        // characters.
        this.qid = "Q" + UUID.randomUUID().toString().replace("-", "");
        this.sid = "S" + UUID.randomUUID().toString().replace("-", "");
    }

    SearchRequest getRequest()
    {
        return request;
    }

    String getQid()
    {
        return qid;
    }

    String getSid()
    {
        return sid;
    }

    String getRequestInfoString()
    {
        return String.format("qid: %s, sid: %s", getQid(), getSid());
    }

    /**
     * Callers in this package wrap the value with requireNonNull because it is used only after
     * setIndexSearcherOnce.
     */
    @Nullable
    IndexSearcher getIndexSearcher()
    {
        return indexSearcher.get();
    }

    void setIndexSearcherOnce(IndexSearcher indexSearcher)
    {
        this.indexSearcher.setOnce(indexSearcher);
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "(" + getRequestInfoString() + ")";
    }

}
