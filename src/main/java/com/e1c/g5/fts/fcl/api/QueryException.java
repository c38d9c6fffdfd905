package com.e1c.g5.fts.fcl.api;

/**
 * The query cannot be run.
 */
public class QueryException extends FclException {
    public QueryException(String message) {
        super(message);
    }
}
