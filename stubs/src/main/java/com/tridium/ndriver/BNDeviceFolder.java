// Stand-in for the Niagara framework's com.tridium.ndriver.BNDeviceFolder: a folder of devices in an ndriver
// network.
package com.tridium.ndriver;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNDeviceFolder extends BDeviceFolder
{
  public static final Type TYPE = Sys.loadType(BNDeviceFolder.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public BNNetwork getNetwork() { return (BNNetwork)super.getNetwork(); }
}
