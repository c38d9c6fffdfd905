/*
 * Immutable id of a base. The builder collects parts in the order added, and build copies them
 * into an unmodifiable list, so later addIdPart calls on the builder leave ids already built
 * unchanged.
 */
package com.e1c.g5.fts.fcl.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Identifies a base by its ordered id parts.
 */
public final class BaseId {
    private final List<String> idPart;

    private BaseId(Builder builder) {
        idPart = Collections.unmodifiableList(new ArrayList<>(builder.idPart));
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<String> getIdPartList() {
        return idPart;
    }

    public static final class Builder {
        private final List<String> idPart = new ArrayList<>();

        private Builder() {
        }

        /**
         * Duplicates are kept, and no part is checked.
         */
        public Builder addIdPart(String idPart) {
            this.idPart.add(idPart);
            return this;
        }

        public BaseId build() {
            return new BaseId(this);
        }
    }
}
