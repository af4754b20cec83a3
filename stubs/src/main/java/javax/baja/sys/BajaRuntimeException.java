// Stand-in for the Niagara framework's javax.baja.sys.BajaRuntimeException.
package javax.baja.sys;

public class BajaRuntimeException extends RuntimeException
{
  public BajaRuntimeException() {}
  public BajaRuntimeException(String message) { super(message); }
  public BajaRuntimeException(String message, Throwable cause) { super(message, cause); }
  public BajaRuntimeException(Throwable cause) { super(cause); }
}
