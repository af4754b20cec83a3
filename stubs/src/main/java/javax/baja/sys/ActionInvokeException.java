// Stand-in for the Niagara framework's javax.baja.sys.ActionInvokeException: an action failed.
package javax.baja.sys;

public class ActionInvokeException extends BajaRuntimeException
{
  public ActionInvokeException(String message) { super(message); }
  public ActionInvokeException(Throwable cause) { super(cause); }
}
