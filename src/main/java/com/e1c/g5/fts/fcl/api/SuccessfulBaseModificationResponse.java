/*
 * Carries no data; when a create or drop returns it as the success side, the change was made.
 */
package com.e1c.g5.fts.fcl.api;

/**
 * A base was created or dropped.
 */
public final class SuccessfulBaseModificationResponse {
    private SuccessfulBaseModificationResponse(Builder builder) {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public SuccessfulBaseModificationResponse build() {
            return new SuccessfulBaseModificationResponse(this);
        }
    }
}
