// Stand-in for the Niagara framework's javax.baja.sys.BajaException: a checked framework exception.
package javax.baja.sys;

public class BajaException extends Exception
{
  public BajaException() {}
  public BajaException(String message) { super(message); }
  public BajaException(String message, Throwable cause) { super(message, cause); }
  public BajaException(Throwable cause) { super(cause); }
}
