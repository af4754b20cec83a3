// Stand-in for the Niagara framework's com.tridium.ndriver.point.BNPointFolder: a folder of proxy points of
// an ndriver device.
package com.tridium.ndriver.point;

import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.BNNetwork;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNPointFolder extends BPointFolder
{
  public static final Type TYPE = Sys.loadType(BNPointFolder.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public BNPointDeviceExt getDeviceExt() { return (BNPointDeviceExt)super.getDeviceExt(); }

  @Override
  public BNDevice getDevice() { return (BNDevice)super.getDevice(); }

  @Override
  public BNNetwork getNetwork() { return (BNNetwork)super.getNetwork(); }
}
