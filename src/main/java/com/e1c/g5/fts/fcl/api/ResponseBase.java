/*
 * Base for every response type: it holds either a success value of type S or a FailedResponse. The
 * self-typed Builder lets subclasses chain their own setters after setSuccess or setFailure.
 */
package com.e1c.g5.fts.fcl.api;

/**
 * What every response holds: a success or a failure, the other one null.
 */
abstract class ResponseBase<S> {
    private final S success;
    private final FailedResponse failure;

    ResponseBase(Builder<S, ?> builder) {
        success = builder.success;
        failure = builder.failure;
    }

    public S getSuccess() {
        return success;
    }

    public FailedResponse getFailure() {
        return failure;
    }

    abstract static class Builder<S, B extends Builder<S, B>> {
        private S success;
        private FailedResponse failure;

        /**
         * Setting one side clears the other, so the last of setSuccess and setFailure called
         * decides which side is non-null.
         */
        public B setSuccess(S success) {
            this.success = success;
            failure = null;
            return self();
        }

        public B setFailure(FailedResponse failure) {
            this.failure = failure;
            success = null;
            return self();
        }

        /**
         * The cast holds as long as each subclass declares itself as B, as SearchResponse.Builder
         * does.
         */
        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }
    }
}
