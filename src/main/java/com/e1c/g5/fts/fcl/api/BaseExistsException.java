package com.e1c.g5.fts.fcl.api;

/**
 * The base to create already exists.
 */
public class BaseExistsException extends FclException {
    public BaseExistsException(String message) {
        super(message);
    }
}
