package com.pribedex.engine.etl.exception;

import com.pribedex.tap.system.util.TAPException;

/**
 * 
 * ETLException is an all-purpose exception to encapsulate unexpected exceptions
 * that occur within the ETLEngine. It offers some convenience constructors for
 * setting inner exceptions.
 * 
 *
 */
public class ETLException extends TAPException {

  /**
   * Constructs a new ETLException from a cause exception.
   * 
   * @param cause
   *            the original exception that caused the problem within the
   *            ETLEngine.
   */
  public ETLException(Throwable cause) {
    super(cause);
  }

  /**
   * Constructs a new ETLException from a message.
   * 
   * @param msg
   *            the message describing the exception.
   */
  public ETLException(String msg) {
    super(msg);
  }

  /**
   * Constructs a new ETLException from a message and a cause exception.
   * 
   * @param msg
   *            the message describing the exception.
   * @param cause
   *            the original exception that caused the problem.
   */
  public ETLException(String msg, Throwable cause) {
    super(msg, cause);
  }
    
}
