/*
 * Holds one name and its synonyms as a value built through Builder. The builder collects the main
 * name and any number of synonyms; build copies them into an instance that cannot be changed.
 */
package com.e1c.g5.fts.fcl.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A name of an OMD or of its property, with its synonyms.
 */
public final class MetaName {
    private final String mainName;
    private final List<String> synonyms;

    private MetaName(Builder builder) {
        mainName = builder.mainName;
        // The builder's list is copied before it is wrapped, so later addSynonyms calls on the
        // same builder do not change an instance already built.
        synonyms = Collections.unmodifiableList(new ArrayList<>(builder.synonyms));
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getMainName() {
        return mainName;
    }

    public List<String> getSynonymsList() {
        return synonyms;
    }

    public static final class Builder {
        /**
         * An empty main name is the default when setMainName is never called; synonyms start
         * empty.
         */
        private String mainName = "";
        private final List<String> synonyms = new ArrayList<>();

        private Builder() {
        }

        public Builder setMainName(String mainName) {
            this.mainName = mainName;
            return this;
        }

        public Builder addSynonyms(String synonyms) {
            this.synonyms.add(synonyms);
            return this;
        }

        public MetaName build() {
            return new MetaName(this);
        }
    }
}
