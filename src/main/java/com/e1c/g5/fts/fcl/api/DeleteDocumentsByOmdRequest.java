/*
 * Immutable list of OMD ids in the order they were added. build copies the builder's list, so
 * later addOmdId calls on the same builder leave the built request unchanged, and the builder can
 * be reused.
 */
package com.e1c.g5.fts.fcl.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * OMDs whose documents are all deleted.
 */
public final class DeleteDocumentsByOmdRequest {
    private final List<String> omdId;

    private DeleteDocumentsByOmdRequest(Builder builder) {
        omdId = Collections.unmodifiableList(new ArrayList<>(builder.omdId));
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<String> getOmdIdList() {
        return omdId;
    }

    public static final class Builder {
        private final List<String> omdId = new ArrayList<>();

        private Builder() {
        }

        /**
         * Nothing is checked, so duplicates stay in the list.
         */
        public Builder addOmdId(String omdId) {
            this.omdId.add(omdId);
            return this;
        }

        public DeleteDocumentsByOmdRequest build() {
            return new DeleteDocumentsByOmdRequest(this);
        }
    }
}
