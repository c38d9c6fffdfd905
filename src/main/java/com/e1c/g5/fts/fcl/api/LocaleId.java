/*
 * Immutable language and country pair built through its builder. Both values are stored as given,
 * with no check of their form.
 */
package com.e1c.g5.fts.fcl.api;

/**
 * The language and country that text is analysed for.
 */
public final class LocaleId {
    private final String language;
    private final String country;

    private LocaleId(Builder builder) {
        language = builder.language;
        country = builder.country;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public static final class Builder {
        /**
         * An unset language or country stays the empty string rather than null; it becomes null
         * only if null is passed to its setter.
         */
        private String language = "";
        private String country = "";

        private Builder() {
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public LocaleId build() {
            return new LocaleId(this);
        }
    }
}
