// Stand-in for the Niagara framework's com.tridium.ndriver.BNDevice: the base of a device of an ndriver
// network.
package com.tridium.ndriver;

import java.util.logging.Logger;

import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.driver.BDevice;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNDevice extends BDevice
{
  public static final Type TYPE = Sys.loadType(BNDevice.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public BNNetwork getNetwork() { return (BNNetwork)super.getNetwork(); }

  /** The network's logger. */
  public Logger getLogger()
  {
    BNNetwork n = getNetwork();
    return n != null ? n.getLogger() : Logger.getLogger(getType().getTypeSpec());
  }

  /** The points this device offers to a point discovery; none unless the device overrides it. */
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception
  {
    return new BINDiscoveryObject[0];
  }
}
