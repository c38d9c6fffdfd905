/*
 * Immutable list of document ids in the order added. build copies the builder's list, so the built
 * request is unchanged by later addId calls on the same builder.
 */
package com.e1c.g5.fts.fcl.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ids of the documents to delete.
 */
public final class DeleteDocumentsRequest {
    private final List<String> id;

    private DeleteDocumentsRequest(Builder builder) {
        id = Collections.unmodifiableList(new ArrayList<>(builder.id));
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<String> getIdList() {
        return id;
    }

    public static final class Builder {
        private final List<String> id = new ArrayList<>();

        private Builder() {
        }

        /**
         * No check is made, so repeated ids are kept.
         */
        public Builder addId(String id) {
            this.id.add(id);
            return this;
        }

        public DeleteDocumentsRequest build() {
            return new DeleteDocumentsRequest(this);
        }
    }
}
