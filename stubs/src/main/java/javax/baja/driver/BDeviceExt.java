// Stand-in for the Niagara framework's javax.baja.driver.BDeviceExt: a component that extends a device with
// one of its functions (its points, its authentication, ...).
package javax.baja.driver;

import com.tridium.driver.util.DrUtil;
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
    return (BDevice)DrUtil.getParent(this, BDevice.TYPE);
  }

  public BDeviceNetwork getNetwork()
  {
    BDevice d = getDevice();
    return d == null ? null : d.getNetwork();
  }

  @Override
  public boolean isParentLegal(BComponent parent) { return parent instanceof BDevice; }
}
