// Stand-in for the Niagara framework's javax.baja.driver.BDeviceExt: a component that extends a device with
// one of its functions (its points, its authentication, ...).
package javax.baja.driver;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceExt extends BComponent
{
  public static final Type TYPE = Sys.loadType(BDeviceExt.class);

  @Override
  public Type getType() { return TYPE; }

  /** The device above this extension, or null. */
  public BDevice getDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent()) if (p instanceof BDevice) return (BDevice)p;
    return null;
  }

  public BDeviceNetwork getNetwork()
  {
    BDevice d = getDevice();
    return d == null ? null : d.getNetwork();
  }

  @Override
  public boolean isParentLegal(BComponent parent) { return parent instanceof BDevice; }
}
