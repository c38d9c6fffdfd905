/*
 * Carries the locale and time zone id that a request's text is analysed in. Builder sets both, and
 * the tests build them through FclTestSupport.info, for example en-US in UTC. SearchAnalysisTest
 * shows that the locale changes how numbers are matched.
 */
package com.e1c.g5.fts.fcl.api;

/**
 * The locale and time zone a request is analysed in.
 */
public final class RequestInfo {
    private final LocaleId localeId;
    private final String timezoneId;

    private RequestInfo(Builder builder) {
        localeId = builder.localeId;
        timezoneId = builder.timezoneId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public LocaleId getLocaleId() {
        return localeId;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public static final class Builder {
        /**
         * The locale is null until setLocaleId is called.
         */
        private LocaleId localeId;
        /**
         * The time zone id defaults to an empty string; the tests always pass "UTC".
         */
        private String timezoneId = "";

        private Builder() {
        }

        public Builder setLocaleId(LocaleId localeId) {
            this.localeId = localeId;
            return this;
        }

        public Builder setTimezoneId(String timezoneId) {
            this.timezoneId = timezoneId;
            return this;
        }

        public RequestInfo build() {
            return new RequestInfo(this);
        }
    }
}
