/*
 * Immutable failure answer holding a code and a text. The builder starts the code as the empty
 * string and the text as null, so a failure built with no setter has an empty code and a null
 * text.
 */
package com.e1c.g5.fts.fcl.api;

/**
 * A failure: the exception's class name as the code, and its message, which may be null.
 */
public final class FailedResponse {
    private final String exceptionCode;
    private final String exceptionText;

    private FailedResponse(Builder builder) {
        exceptionCode = builder.exceptionCode;
        exceptionText = builder.exceptionText;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getExceptionCode() {
        return exceptionCode;
    }

    public String getExceptionText() {
        return exceptionText;
    }

    public static final class Builder {
        private String exceptionCode = "";
        /**
         * Stays null unless set, so readers of the text need to allow for null.
         */
        private String exceptionText;

        private Builder() {
        }

        public Builder setExceptionCode(String exceptionCode) {
            this.exceptionCode = exceptionCode;
            return this;
        }

        public Builder setExceptionText(String exceptionText) {
            this.exceptionText = exceptionText;
            return this;
        }

        public FailedResponse build() {
            return new FailedResponse(this);
        }
    }
}
