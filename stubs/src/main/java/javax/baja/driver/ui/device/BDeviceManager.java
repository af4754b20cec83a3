// Stand-in for the Niagara framework's javax.baja.driver.ui.device.BDeviceManager: the manager of the
// devices of a network or device folder.
package javax.baja.driver.ui.device;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.folder.BFolderManager;

public abstract class BDeviceManager extends BFolderManager
{
  public static final Type TYPE = Sys.loadType(BDeviceManager.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  protected MgrModel makeModel() { return new DeviceModel(this); }

  @Override
  protected MgrController makeController() { return new DeviceController(this); }
}
