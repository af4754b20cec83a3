// Stand-in for the Niagara framework's javax.baja.sys.BVector: a struct that holds dynamic properties.
package javax.baja.sys;

public class BVector extends BStruct
{
  public static final Type TYPE = Sys.loadType(BVector.class);

  @Override
  public Type getType() { return TYPE; }

  public Property add(String name, BValue value) { return addSlot(name, value, 0, BFacets.NULL, null); }
  public Property add(String name, BValue value, int flags) { return addSlot(name, value, flags, BFacets.NULL, null); }

  public void remove(Property prop) { removeSlot(prop); }
}
