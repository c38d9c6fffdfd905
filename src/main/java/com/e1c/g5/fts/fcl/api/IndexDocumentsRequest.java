/*
 * Immutable indexing batch built by its builder. build copies the document and OMD lists into
 * unmodifiable lists in the order added, so the builder can be changed or reused afterwards.
 * createMode is false unless setCreateMode(true) is called.
 */
package com.e1c.g5.fts.fcl.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Documents to index with the OMDs they belong to; outside create mode, documents with
 * the same ids are replaced.
 */
public final class IndexDocumentsRequest {
    private final List<Document> documents;
    private final List<Omd> omdInfo;
    private final boolean createMode;

    private IndexDocumentsRequest(Builder builder) {
        documents = Collections.unmodifiableList(new ArrayList<>(builder.documents));
        omdInfo = Collections.unmodifiableList(new ArrayList<>(builder.omdInfo));
        createMode = builder.createMode;
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<Document> getDocumentsList() {
        return documents;
    }

    public List<Omd> getOmdInfoList() {
        return omdInfo;
    }

    public boolean getCreateMode() {
        return createMode;
    }

    public static final class Builder {
        private final List<Document> documents = new ArrayList<>();
        private final List<Omd> omdInfo = new ArrayList<>();
        private boolean createMode;

        private Builder() {
        }

        /**
         * Adds one document per call; nothing checks that its omdId matches any OMD in omdInfo.
         */
        public Builder addDocuments(Document documents) {
            this.documents.add(documents);
            return this;
        }

        /**
         * OMDs are kept as given, duplicates included.
         */
        public Builder addOmdInfo(Omd omdInfo) {
            this.omdInfo.add(omdInfo);
            return this;
        }

        public Builder setCreateMode(boolean createMode) {
            this.createMode = createMode;
            return this;
        }

        public IndexDocumentsRequest build() {
            return new IndexDocumentsRequest(this);
        }
    }
}
