/*
 * Immutable search hit built through its builder. id and omdId default to the empty string and
 * rank to 0, so a hit built without setRank ranks 0.
 */
package com.e1c.g5.fts.fcl.api;

/**
 * One hit: the document's id, its OMD and its rank.
 */
public final class FoundDocument {
    private final String id;
    private final String omdId;
    private final float rank;

    private FoundDocument(Builder builder) {
        id = builder.id;
        omdId = builder.omdId;
        rank = builder.rank;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getId() {
        return id;
    }

    public String getOmdId() {
        return omdId;
    }

    public float getRank() {
        return rank;
    }

    public static final class Builder {
        private String id = "";
        private String omdId = "";
        private float rank;

        private Builder() {
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setOmdId(String omdId) {
            this.omdId = omdId;
            return this;
        }

        public Builder setRank(float rank) {
            this.rank = rank;
            return this;
        }

        /**
         * Lets code that is filling the builder read back the id set so far, before build is
         * called.
         */
        public String getId() {
            return id;
        }

        public FoundDocument build() {
            return new FoundDocument(this);
        }
    }
}
