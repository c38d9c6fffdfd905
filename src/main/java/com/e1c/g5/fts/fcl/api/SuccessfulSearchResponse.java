/*
 * Holds the hits of one page of search results, in the order the builder received them. Builder
 * appends lists, and build copies them into a list that cannot be changed.
 */
package com.e1c.g5.fts.fcl.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The hits of one page, best first.
 */
public final class SuccessfulSearchResponse {
    private final List<FoundDocument> documents;

    private SuccessfulSearchResponse(Builder builder) {
        // Copying here means that appending to the builder after build leaves this page unchanged.
        documents = Collections.unmodifiableList(new ArrayList<>(builder.documents));
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<FoundDocument> getDocumentsList() {
        return documents;
    }

    public static final class Builder {
        private final List<FoundDocument> documents = new ArrayList<>();

        private Builder() {
        }

        /**
         * Repeated calls append, so two lists of 2 and 3 hits give 5 hits in call order.
         */
        public Builder addAll(List<FoundDocument> documents) {
            this.documents.addAll(documents);
            return this;
        }

        public SuccessfulSearchResponse build() {
            return new SuccessfulSearchResponse(this);
        }
    }
}
