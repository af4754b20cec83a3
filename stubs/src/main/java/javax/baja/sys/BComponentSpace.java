// Stand-in for the Niagara framework's javax.baja.sys.BComponentSpace: the tree of a station's components.
package javax.baja.sys;

import javax.baja.naming.BOrd;

public class BComponentSpace extends BObject
{
  public static final Type TYPE = Sys.loadType(BComponentSpace.class);

  @Override
  public Type getType() { return TYPE; }

  BComponentSpace(BComponent root) { this.root = root; }

  public BComponent getRootComponent() { return root; }

  /** The component of the handle, searched in the tree. */
  public BComponent findByHandle(Object handle) { return find(root, String.valueOf(handle)); }

  private static BComponent find(BComponent c, String handle)
  {
    if (handle.equals(String.valueOf(c.getHandle()))) return c;
    for (BComponent child : c.getChildComponents())
    {
      BComponent found = find(child, handle);
      if (found != null) return found;
    }
    return null;
  }

  public BOrd getAbsoluteOrd() { return BOrd.make("station:"); }

  private final BComponent root;
}
