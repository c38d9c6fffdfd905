package com.e1c.g5.fts.fcl.api;

/**
 * The base's index is damaged.
 */
public class CorruptIndexException extends FclException {
    public CorruptIndexException(String message) {
        super(message);
    }
}
