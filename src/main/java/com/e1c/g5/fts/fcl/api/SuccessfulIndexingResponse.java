/*
 * Carries no data; when it is the success side, the indexing request went through.
 */
package com.e1c.g5.fts.fcl.api;

/**
 * A request was indexed.
 */
public final class SuccessfulIndexingResponse {
    private SuccessfulIndexingResponse(Builder builder) {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public SuccessfulIndexingResponse build() {
            return new SuccessfulIndexingResponse(this);
        }
    }
}
