package com.e1c.g5.fts.fcl.api;

/**
 * The answer to exists: a success or a failure, the other one null.
 */
public final class BaseExistsResponse extends ResponseBase<SuccessfulBaseExistsResponse> {
    private BaseExistsResponse(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder extends ResponseBase.Builder<SuccessfulBaseExistsResponse, Builder> {
        private Builder() {
        }

        public BaseExistsResponse build() {
            return new BaseExistsResponse(this);
        }
    }
}
