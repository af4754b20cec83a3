// Stand-in for the Niagara framework's com.tridium.ndriver.point.BNProxyExt: the proxy extension of a point
// of an ndriver device.
package com.tridium.ndriver.point;

import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.BNNetwork;

import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNProxyExt extends BProxyExt
{
  public static final Type TYPE = Sys.loadType(BNProxyExt.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public BNPointDeviceExt getDeviceExt() { return (BNPointDeviceExt)super.getDeviceExt(); }

  @Override
  public BNDevice getDevice() { return (BNDevice)super.getDevice(); }

  @Override
  public BNNetwork getNetwork() { return (BNNetwork)super.getNetwork(); }
}
