// Stand-in for the Niagara framework's javax.baja.driver.point.BPointFolder: a folder of proxy points below
// a device's point extension.
package javax.baja.driver.point;

import com.tridium.driver.util.DrUtil;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPointFolder extends BComponent
{
  public static final Type TYPE = Sys.loadType(BPointFolder.class);

  @Override
  public Type getType() { return TYPE; }

  /** The point extension above this folder, or null. */
  public BPointDeviceExt getDeviceExt()
  {
    return (BPointDeviceExt)DrUtil.getParent(this, BPointDeviceExt.TYPE);
  }

  public BDevice getDevice()
  {
    BPointDeviceExt ext = getDeviceExt();
    return ext == null ? null : ext.getDevice();
  }

  public BDeviceNetwork getNetwork()
  {
    BDevice d = getDevice();
    return d == null ? null : d.getNetwork();
  }

  @Override
  public boolean isParentLegal(BComponent parent) { return parent instanceof BPointDeviceExt || parent instanceof BPointFolder; }
}
