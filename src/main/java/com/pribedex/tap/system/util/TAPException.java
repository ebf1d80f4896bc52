/*
 * Carries a message, a cause or both; each constructor passes its arguments to the matching
 * Exception constructor.
 */
package com.pribedex.tap.system.util;

/**
 * Base of the application's checked exceptions.
 */
public class TAPException extends Exception {
    public TAPException(Throwable cause) {
        super(cause);
    }

    public TAPException(String msg) {
        super(msg);
    }

    public TAPException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
