/*
 * Lets this package's code raise errors as a TAPException, built from a cause, a message, or both.
 */
package com.pribedex.engine.mds.exception;

import com.pribedex.tap.system.util.TAPException;

public class MDSException extends TAPException{
    public MDSException(Throwable e){
        super(e);
    }
    public MDSException(String msg){
        super(msg);
    }
    public MDSException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
