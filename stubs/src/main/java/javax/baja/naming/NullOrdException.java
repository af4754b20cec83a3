// Stand-in for the Niagara framework's javax.baja.naming.NullOrdException: the null ord was resolved.
package javax.baja.naming;

public class NullOrdException extends UnresolvedException
{
  public NullOrdException() { super("null ord"); }
}
