/*
 * Describes one kind of document (OMD) for indexing: its id, its name with synonyms, the names of
 * its properties, a ranking weight and the position of a boost property. Builder gathers these
 * fields, and build copies the property list so the instance stays fixed. FclTestSupport.omd
 * builds OMDs with only an id and a name, so such OMDs keep the builder's defaults for the other
 * fields.
 */
package com.e1c.g5.fts.fcl.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Metadata of one kind of document (OMD): its names, its weight in ranking, and which
 * property, counted from one, holds a document's boost (zero: none).
 */
public final class Omd {
    private final String omdId;
    private final MetaName name;
    private final List<MetaName> properties;
    private final float weight;
    /**
     * Counted from one, so a value of 3 points at getPropertiesList().get(2); the builder's
     * default of 0 means no boost property.
     */
    private final int boostFieldIdxPlusOne;

    private Omd(Builder builder) {
        omdId = builder.omdId;
        name = builder.name;
        properties = Collections.unmodifiableList(new ArrayList<>(builder.properties));
        weight = builder.weight;
        boostFieldIdxPlusOne = builder.boostFieldIdxPlusOne;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getOmdId() {
        return omdId;
    }

    public MetaName getName() {
        return name;
    }

    public List<MetaName> getPropertiesList() {
        return properties;
    }

    public float getWeight() {
        return weight;
    }

    public int getBoostFieldIdxPlusOne() {
        return boostFieldIdxPlusOne;
    }

    public static final class Builder {
        private String omdId = "";
        /**
         * Unlike omdId, the name has no default and stays null until setName is called.
         */
        private MetaName name;
        private final List<MetaName> properties = new ArrayList<>();
        /**
         * The weight defaults to 0.0f when setWeight is never called.
         */
        private float weight;
        private int boostFieldIdxPlusOne;

        private Builder() {
        }

        public Builder setOmdId(String omdId) {
            this.omdId = omdId;
            return this;
        }

        public Builder setName(MetaName name) {
            this.name = name;
            return this;
        }

        public Builder addProperties(MetaName properties) {
            // Properties are kept in the order they are added, and that order is what the
            // one-based boost index counts.
            this.properties.add(properties);
            return this;
        }

        public Builder setWeight(float weight) {
            this.weight = weight;
            return this;
        }

        public Builder setBoostFieldIdxPlusOne(int boostFieldIdxPlusOne) {
            this.boostFieldIdxPlusOne = boostFieldIdxPlusOne;
            return this;
        }

        public Omd build() {
            return new Omd(this);
        }
    }
}
