package com.e1c.g5.fts.fcl.api;

/**
 * The query holds no words.
 */
public class EmptyQueryException extends QueryException {
    public EmptyQueryException(String message) {
        super(message);
    }
}
