// Stand-in for the Niagara framework's com.tridium.ndriver.ui.device.NDeviceModel.
package com.tridium.ndriver.ui.device;

import javax.baja.driver.ui.device.DeviceModel;

public class NDeviceModel extends DeviceModel
{
  public NDeviceModel(BNDeviceManager manager) { super(manager); }
}
