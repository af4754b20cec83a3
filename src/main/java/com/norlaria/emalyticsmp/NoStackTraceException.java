/*
 * A checked exception that carries only a message and no stack trace, thrown by the network's
 * request methods when a response has the wrong parameter count.
 */
package com.norlaria.emalyticsmp;

/**
 * Exception created without a stack trace.
 */
public class NoStackTraceException
    extends Exception
{
  public NoStackTraceException(String msg)
  {
    // No cause, suppression off, and a non-writable stack trace, so no stack is captured when the
    // exception is built.
    super(msg, null, false, false);
  }
  public NoStackTraceException()
  {
    super("", null, false, false);
  }

////////////////////////////////////////////////////////////////
// Attribute
////////////////////////////////////////////////////////////////

  /**
   * Serialization id
   */
  private static final long serialVersionUID = -3170146613995721598L;
}
