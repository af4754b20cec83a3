// Stand-in for the Niagara framework's javax.baja.sys.BStruct: a complex with frozen slots only, held by value.
package javax.baja.sys;

public abstract class BStruct extends BComplex
{
  public static final Type TYPE = Sys.loadType(BStruct.class);

  @Override
  public Type getType() { return TYPE; }
}
