// Stand-in for the Niagara framework's javax.baja.sys.BIObject: the root of every typed object or interface.
package javax.baja.sys;

public interface BIObject
{
  Type getType();
}
