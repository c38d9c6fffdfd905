/*
 * Describes one search: the query text, the page to return, the locale info for analysis, and an
 * optional OMD filter. Builder collects the fields and build copies them. The tests show the page
 * is counted from startingOffset in the same rank order that an unpaged search uses.
 */
package com.e1c.g5.fts.fcl.api;

/**
 * Words to search for, with the page of hits to answer: numDocs hits from startingOffset.
 */
public final class SearchRequest {
    private final String query;
    private final int startingOffset;
    private final int numDocs;
    private final RequestInfo info;
    private final OmdFilter omdFilter;

    private SearchRequest(Builder builder) {
        query = builder.query;
        startingOffset = builder.startingOffset;
        numDocs = builder.numDocs;
        info = builder.info;
        omdFilter = builder.omdFilter;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    public int getStartingOffset() {
        return startingOffset;
    }

    public int getNumDocs() {
        return numDocs;
    }

    public RequestInfo getInfo() {
        return info;
    }

    public OmdFilter getOmdFilter() {
        return omdFilter;
    }

    /**
     * The filter is optional; hasOmdFilter is the way to tell whether a caller set one, since the
     * builder leaves it null by default.
     */
    public boolean hasOmdFilter() {
        return null != omdFilter;
    }

    public static final class Builder {
        /**
         * Defaults: an empty query, offset 0 and numDocs 0, and info and omdFilter null.
         * FclTestSupport.search always sets numDocs to 100.
         */
        private String query = "";
        private int startingOffset;
        private int numDocs;
        private RequestInfo info;
        private OmdFilter omdFilter;

        private Builder() {
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        /**
         * With offset 1 and numDocs 1 a search returns only the second hit, as
         * searchesAllWordsPagesAndFilters checks.
         */
        public Builder setStartingOffset(int startingOffset) {
            this.startingOffset = startingOffset;
            return this;
        }

        public Builder setNumDocs(int numDocs) {
            this.numDocs = numDocs;
            return this;
        }

        public Builder setInfo(RequestInfo info) {
            this.info = info;
            return this;
        }

        public Builder setOmdFilter(OmdFilter omdFilter) {
            this.omdFilter = omdFilter;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(this);
        }
    }
}
