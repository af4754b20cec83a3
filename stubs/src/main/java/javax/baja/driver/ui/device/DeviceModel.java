// Stand-in for the Niagara framework's javax.baja.driver.ui.device.DeviceModel: devices and device folders.
package javax.baja.driver.ui.device;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.folder.FolderModel;

public class DeviceModel extends FolderModel
{
  public DeviceModel(BDeviceManager manager) { super(manager); }

  @Override
  protected MgrColumn[] makeColumns()
  {
    return new MgrColumn[] { new MgrColumn.Name(), new MgrColumn.Type(), new MgrColumn.Prop(BDevice.status), new MgrColumn.Prop(BDevice.enabled, MgrColumn.EDITABLE) };
  }

  @Override
  public Type getBaseNewType() { return BDevice.TYPE; }

  @Override
  public Type getFolderType() { return BDeviceFolder.TYPE; }
}
