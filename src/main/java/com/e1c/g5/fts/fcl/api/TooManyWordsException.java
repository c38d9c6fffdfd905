package com.e1c.g5.fts.fcl.api;

/**
 * The query matches too many words.
 */
public class TooManyWordsException extends QueryException {
    public TooManyWordsException(String message) {
        super(message);
    }
}
