// Stand-in for the Niagara framework's javax.baja.driver.ui.device.DeviceController.
package javax.baja.driver.ui.device;

import javax.baja.workbench.mgr.folder.FolderController;

public class DeviceController extends FolderController
{
  public DeviceController(BDeviceManager manager) { super(manager); }
}
