package com.e1c.g5.fts.fcl.api;

/**
 * The request asks for something the library does not do.
 */
public class UnsupportedFeatureException extends FclException {
    public UnsupportedFeatureException(String message) {
        super(message);
    }
}
