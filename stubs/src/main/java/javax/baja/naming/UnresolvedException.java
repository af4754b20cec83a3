// Stand-in for the Niagara framework's javax.baja.naming.UnresolvedException: an ord names nothing.
package javax.baja.naming;

public class UnresolvedException extends javax.baja.sys.BajaRuntimeException
{
  public UnresolvedException(String message) { super(message); }
}
