/*
 * Immutable request holding the request info and at most one non-null payload. Each of the three
 * payload setters nulls the other two payloads and records the matching request type, so the last
 * setter called wins. If no setter is called, the type and all payloads stay null.
 */
package com.e1c.g5.fts.fcl.api;

/**
 * Indexes or deletes documents; setting one of the three requests sets the request type.
 */
public final class IndexingRequest {
    public enum RequestType {
        INDEXDOCUMENTS,
        DELETEDOCUMENTS,
        DELETEDOCUMENTSBYOMD
    }

    private final RequestInfo info;
    /**
     * Null when no payload setter was called. Otherwise it names the only payload that may be
     * non-null.
     */
    private final RequestType requestType;
    private final IndexDocumentsRequest indexDocuments;
    private final DeleteDocumentsRequest deleteDocuments;
    private final DeleteDocumentsByOmdRequest deleteDocumentsByOmd;

    private IndexingRequest(Builder builder) {
        info = builder.info;
        requestType = builder.requestType;
        indexDocuments = builder.indexDocuments;
        deleteDocuments = builder.deleteDocuments;
        deleteDocumentsByOmd = builder.deleteDocumentsByOmd;
    }

    public static Builder builder() {
        return new Builder();
    }

    public RequestInfo getInfo() {
        return info;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public IndexDocumentsRequest getIndexDocuments() {
        return indexDocuments;
    }

    public DeleteDocumentsRequest getDeleteDocuments() {
        return deleteDocuments;
    }

    public DeleteDocumentsByOmdRequest getDeleteDocumentsByOmd() {
        return deleteDocumentsByOmd;
    }

    public static final class Builder {
        private RequestInfo info;
        private RequestType requestType;
        private IndexDocumentsRequest indexDocuments;
        private DeleteDocumentsRequest deleteDocuments;
        private DeleteDocumentsByOmdRequest deleteDocumentsByOmd;

        private Builder() {
        }

        /**
         * Separate from the payload choice, and stays null unless set.
         */
        public Builder setInfo(RequestInfo info) {
            this.info = info;
            return this;
        }

        /**
         * For example, setDeleteDocuments(d) followed by setIndexDocuments(i) keeps only i, with
         * type INDEXDOCUMENTS. A null argument still sets the type.
         */
        public Builder setIndexDocuments(IndexDocumentsRequest indexDocuments) {
            this.indexDocuments = indexDocuments;
            deleteDocuments = null;
            deleteDocumentsByOmd = null;
            requestType = RequestType.INDEXDOCUMENTS;
            return this;
        }

        public Builder setDeleteDocuments(DeleteDocumentsRequest deleteDocuments) {
            this.deleteDocuments = deleteDocuments;
            indexDocuments = null;
            deleteDocumentsByOmd = null;
            requestType = RequestType.DELETEDOCUMENTS;
            return this;
        }

        public Builder setDeleteDocumentsByOmd(DeleteDocumentsByOmdRequest deleteDocumentsByOmd) {
            this.deleteDocumentsByOmd = deleteDocumentsByOmd;
            indexDocuments = null;
            deleteDocuments = null;
            requestType = RequestType.DELETEDOCUMENTSBYOMD;
            return this;
        }

        public IndexingRequest build() {
            return new IndexingRequest(this);
        }
    }
}
