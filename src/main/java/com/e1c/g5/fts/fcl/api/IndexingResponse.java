package com.e1c.g5.fts.fcl.api;

/**
 * The answer to index: a success or a failure, the other one null.
 */
public final class IndexingResponse extends ResponseBase<SuccessfulIndexingResponse> {
    private IndexingResponse(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder extends ResponseBase.Builder<SuccessfulIndexingResponse, Builder> {
        private Builder() {
        }

        public IndexingResponse build() {
            return new IndexingResponse(this);
        }
    }
}
