/*
 * Immutable document built through its nested builder. build copies the property and
 * embedded-document lists into unmodifiable lists, so later builder calls leave it unchanged.
 * Embedded documents are Documents themselves, so trees of any depth can be built. By default, id
 * and omdId are empty strings, created is null and version is 0.
 */
package com.e1c.g5.fts.fcl.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A document to index: its id, its OMD, its properties and the documents embedded in it.
 */
public final class Document {
    private final String id;
    private final String omdId;
    private final List<Property> properties;
    /**
     * Null unless setCreated was called; hasCreated tests for this.
     */
    private final Timestamp created;
    private final long version;
    private final List<Document> embeddedDocuments;

    private Document(Builder builder) {
        id = builder.id;
        omdId = builder.omdId;
        properties = Collections.unmodifiableList(new ArrayList<>(builder.properties));
        created = builder.created;
        version = builder.version;
        // Only the list is copied; the embedded Documents are immutable themselves.
        embeddedDocuments = Collections.unmodifiableList(new ArrayList<>(builder.embeddedDocuments));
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

    public List<Property> getPropertiesList() {
        return properties;
    }

    public Timestamp getCreated() {
        return created;
    }

    public long getVersion() {
        return version;
    }

    public List<Document> getEmbeddedDocumentsList() {
        return embeddedDocuments;
    }

    /**
     * False for a document built without setCreated. Version has no such test, so an explicit 0
     * cannot be told apart from an unset one.
     */
    public boolean hasCreated() {
        return null != created;
    }

    public static final class Builder {
        private String id = "";
        private String omdId = "";
        private final List<Property> properties = new ArrayList<>();
        private Timestamp created;
        private long version;
        private final List<Document> embeddedDocuments = new ArrayList<>();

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

        /**
         * Adds a single property per call; properties keep the order of the calls.
         */
        public Builder addProperties(Property properties) {
            this.properties.add(properties);
            return this;
        }

        public Builder setCreated(Timestamp created) {
            this.created = created;
            return this;
        }

        public Builder setVersion(long version) {
            this.version = version;
            return this;
        }

        public Builder addEmbeddedDocuments(Document embeddedDocuments) {
            this.embeddedDocuments.add(embeddedDocuments);
            return this;
        }

        public Document build() {
            return new Document(this);
        }
    }
}
