// Stand-in for the Niagara framework's javax.baja.driver.BDeviceFolder: a folder of devices in a network.
package javax.baja.driver;

import com.tridium.driver.util.DrUtil;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDeviceFolder extends BComponent
{
  public static final Type TYPE = Sys.loadType(BDeviceFolder.class);

  @Override
  public Type getType() { return TYPE; }

  /** The network above this folder, or null. */
  public BDeviceNetwork getNetwork()
  {
    return (BDeviceNetwork)DrUtil.getParent(this, BDeviceNetwork.TYPE);
  }

  @Override
  public boolean isParentLegal(BComponent parent) { return parent instanceof BDeviceNetwork || parent instanceof BDeviceFolder; }
}
