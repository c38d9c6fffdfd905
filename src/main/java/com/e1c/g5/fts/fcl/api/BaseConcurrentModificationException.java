package com.e1c.g5.fts.fcl.api;

/**
 * The base is being created, dropped or accessed by another caller.
 */
public class BaseConcurrentModificationException extends FclException {
    public BaseConcurrentModificationException(String message) {
        super(message);
    }
}
