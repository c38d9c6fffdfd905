package com.e1c.g5.fts.fcl.api;

/**
 * The answer to create or drop: a success or a failure, the other one null.
 */
public final class BaseModificationResponse extends ResponseBase<SuccessfulBaseModificationResponse> {
    private BaseModificationResponse(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder extends ResponseBase.Builder<SuccessfulBaseModificationResponse, Builder> {
        private Builder() {
        }

        public BaseModificationResponse build() {
            return new BaseModificationResponse(this);
        }
    }
}
