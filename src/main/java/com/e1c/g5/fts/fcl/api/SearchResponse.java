/*
 * Answers a search with either a SuccessfulSearchResponse or a FailedResponse, through
 * ResponseBase, plus a query id and a search id. The ids are kept even when the search fails; the
 * tests expect them to start with Q and S on an empty query too.
 */
package com.e1c.g5.fts.fcl.api;

/**
 * The answer to search: a success or a failure, the other one null, with the query's and
 * the search's ids.
 */
public final class SearchResponse extends ResponseBase<SuccessfulSearchResponse> {
    private final String qid;
    private final String sid;

    private SearchResponse(Builder builder) {
        super(builder);
        qid = builder.qid;
        sid = builder.sid;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQid() {
        return qid;
    }

    public String getSid() {
        return sid;
    }

    public static final class Builder extends ResponseBase.Builder<SuccessfulSearchResponse, Builder> {
        /**
         * Both ids default to an empty string if the searcher never sets them.
         */
        private String qid = "";
        private String sid = "";

        private Builder() {
        }

        public Builder setQid(String qid) {
            this.qid = qid;
            return this;
        }

        public Builder setSid(String sid) {
            this.sid = sid;
            return this;
        }

        public SearchResponse build() {
            return new SearchResponse(this);
        }
    }
}
