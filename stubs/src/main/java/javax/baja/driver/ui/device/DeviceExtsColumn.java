// Stand-in for the Niagara framework's javax.baja.driver.ui.device.DeviceExtsColumn: the names of a
// device's extensions.
package javax.baja.driver.ui.device;

import java.util.StringJoiner;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.workbench.mgr.MgrColumn;

public class DeviceExtsColumn extends MgrColumn
{
  /**
   * This stub ignores the prototype, unlike Niagara, which takes the device extensions the column
   * shows from it.
   */
  public DeviceExtsColumn(BDevice prototype) { super("Exts"); }

  @Override
  public Object get(Object row)
  {
    if (!(row instanceof BDevice)) return "";
    StringJoiner j = new StringJoiner(", ");
    for (BDeviceExt ext : ((BDevice)row).getChildren(BDeviceExt.class)) j.add(ext.getName());
    return j.toString();
  }
}
