/*
 * Holds one typed value of a document: a double, a long, a text or a timestamp, with propType
 * saying which one applies. Each builder setter stores its value and sets propType at the same
 * time, so the type follows the last setter called. Readers should switch on getPropType before
 * reading a value.
 */
package com.e1c.g5.fts.fcl.api;

/**
 * One value of a document; setting a value sets its type.
 */
public final class Property {
    public enum PropType {
        DOUBLE_NUM,
        INT_NUM,
        TEXT,
        TS,
        REF
    }

    private final PropType propType;
    private final double doubleNum;
    private final long intNum;
    private final String text;
    private final Timestamp ts;

    private Property(Builder builder) {
        propType = builder.propType;
        doubleNum = builder.doubleNum;
        intNum = builder.intNum;
        text = builder.text;
        ts = builder.ts;
    }

    public static Builder builder() {
        return new Builder();
    }

    public PropType getPropType() {
        return propType;
    }

    public double getDoubleNum() {
        return doubleNum;
    }

    public long getIntNum() {
        return intNum;
    }

    public String getText() {
        return text;
    }

    public Timestamp getTs() {
        return ts;
    }

    public static final class Builder {
        /**
         * propType stays null if build is called before any setter.
         */
        private PropType propType;
        private double doubleNum;
        private long intNum;
        private String text = "";
        /**
         * ts stays null until setTs is called; text defaults to an empty string.
         */
        private Timestamp ts;

        private Builder() {
        }

        /**
         * Each setter overwrites propType but leaves the other fields alone: setIntNum(42) then
         * setText("x") gives TEXT, with getIntNum still 42.
         */
        public Builder setDoubleNum(double doubleNum) {
            this.doubleNum = doubleNum;
            propType = PropType.DOUBLE_NUM;
            return this;
        }

        public Builder setIntNum(long intNum) {
            this.intNum = intNum;
            propType = PropType.INT_NUM;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            propType = PropType.TEXT;
            return this;
        }

        public Builder setTs(Timestamp ts) {
            this.ts = ts;
            propType = PropType.TS;
            return this;
        }

        public Property build() {
            return new Property(this);
        }
    }
}
