// Stand-in for the Niagara framework's javax.baja.sys.NotRunningException: a component is not running.
package javax.baja.sys;

public class NotRunningException extends BajaRuntimeException
{
  public NotRunningException() {}
  public NotRunningException(String message) { super(message); }
}
