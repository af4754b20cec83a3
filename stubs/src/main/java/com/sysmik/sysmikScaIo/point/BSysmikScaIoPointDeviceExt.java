// Stand-in for the SCA-IO driver module's point extension of a terminal: its points, and their discovery
// from the terminal's channels.
package com.sysmik.sysmikScaIo.point;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.sysmik.sysmikScaIo.BSysmikScaIoDevice;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointDeviceExt;

public class BSysmikScaIoPointDeviceExt extends BNPointDeviceExt
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoPointDeviceExt.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public Type getDeviceType() { return BSysmikScaIoDevice.TYPE; }

  @Override
  public Type getProxyExtType() { return BSysmikScaIoProxyExt.TYPE; }

  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception
  {
    return getDevice().getDiscoveryObjects(prefs);
  }
}
