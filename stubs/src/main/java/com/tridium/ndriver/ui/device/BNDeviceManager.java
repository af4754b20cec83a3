// Stand-in for the Niagara framework's com.tridium.ndriver.ui.device.BNDeviceManager: the device manager of
// an ndriver network or device folder, with discovery and the network's agent commands.
package com.tridium.ndriver.ui.device;

import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.ui.NMgrLearn;

import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;

public class BNDeviceManager extends BDeviceManager
{
  public static final Type TYPE = Sys.loadType(BNDeviceManager.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  protected MgrModel makeModel() { return new NDeviceModel(this); }

  @Override
  protected MgrController makeController() { return new NDeviceController(this); }

  @Override
  protected MgrLearn makeLearn() { return new NMgrLearn(this); }

  /** The network the shown component is or lies in. */
  public BNNetwork getNetwork()
  {
    for (Object c = getCurrentValue(); c instanceof BComplex; c = ((BComplex)c).getParent())
      if (c instanceof BNNetwork) return (BNNetwork)c;
    return null;
  }
}
