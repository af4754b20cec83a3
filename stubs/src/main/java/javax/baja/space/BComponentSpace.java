// Stand-in for the Niagara framework's javax.baja.space.BComponentSpace: the tree of a station's components.
package javax.baja.space;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BComponentSpace extends BObject
{
  public static final Type TYPE = Sys.loadType(BComponentSpace.class);

  @Override
  public Type getType() { return TYPE; }

  public BComponentSpace(BComponent root) { this.root = root; }

  public BComponent getRootComponent() { return root; }

  /** Brings a client's copy of the space up to date: the station's own space always is. */
  public void sync() {}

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
