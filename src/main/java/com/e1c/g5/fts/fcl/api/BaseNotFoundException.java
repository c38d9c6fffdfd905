package com.e1c.g5.fts.fcl.api;

/**
 * No base has the given id.
 */
public class BaseNotFoundException extends FclException {
    public BaseNotFoundException(String message) {
        super(message);
    }
}
