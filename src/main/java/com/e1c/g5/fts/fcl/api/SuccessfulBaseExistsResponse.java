/*
 * Answers whether a base exists. FCL.exists returns this as a success even when the base is
 * missing, with the flag set to false.
 */
package com.e1c.g5.fts.fcl.api;

/**
 * Whether a base exists.
 */
public final class SuccessfulBaseExistsResponse {
    private final boolean exists;

    private SuccessfulBaseExistsResponse(Builder builder) {
        exists = builder.exists;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean getExists() {
        return exists;
    }

    public static final class Builder {
        /**
         * The flag is false unless setExists(true) is called.
         */
        private boolean exists;

        private Builder() {
        }

        public Builder setExists(boolean exists) {
            this.exists = exists;
            return this;
        }

        public SuccessfulBaseExistsResponse build() {
            return new SuccessfulBaseExistsResponse(this);
        }
    }
}
