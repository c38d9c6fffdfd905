/*
 * A point in time held as a count of whole seconds since the Unix epoch, set through Builder.
 */
package com.e1c.g5.fts.fcl.api;

/**
 * A point in time, in seconds since the epoch.
 */
public final class Timestamp {
    private final long seconds;

    private Timestamp(Builder builder) {
        seconds = builder.seconds;
    }

    public static Builder builder() {
        return new Builder();
    }

    public long getSeconds() {
        return seconds;
    }

    public static final class Builder {
        /**
         * The default of 0 is the epoch itself when setSeconds is never called.
         */
        private long seconds;

        private Builder() {
        }

        public Builder setSeconds(long seconds) {
            this.seconds = seconds;
            return this;
        }

        public Timestamp build() {
            return new Timestamp(this);
        }
    }
}
