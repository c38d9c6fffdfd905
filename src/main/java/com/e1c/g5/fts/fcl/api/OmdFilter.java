/*
 * Lists the OMD ids whose hits a search keeps. Builder appends ids one by one, and build copies
 * them into a list that cannot be changed; SearchRequest.hasOmdFilter tells whether a request
 * carries a filter at all.
 */
package com.e1c.g5.fts.fcl.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps only the hits of these OMDs.
 */
public final class OmdFilter {
    private final List<String> omdId;

    private OmdFilter(Builder builder) {
        // If no id was added the list is empty.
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

        public Builder addOmdId(String omdId) {
            this.omdId.add(omdId);
            return this;
        }

        public OmdFilter build() {
            return new OmdFilter(this);
        }
    }
}
