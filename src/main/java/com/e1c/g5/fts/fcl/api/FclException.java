package com.e1c.g5.fts.fcl.api;

import java.io.IOException;

/**
 * A failure the library reports to its caller; the class name is the failure's code.
 */
public class FclException extends IOException {
    public FclException(String message) {
        super(message);
    }
}
