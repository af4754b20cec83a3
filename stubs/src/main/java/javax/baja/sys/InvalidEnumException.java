// Stand-in for the Niagara framework's javax.baja.sys.InvalidEnumException: no such ordinal or tag.
package javax.baja.sys;

public class InvalidEnumException extends BajaRuntimeException
{
  public InvalidEnumException(String message) { super(message); }
}
