// Stand-in for the Niagara framework's com.tridium.ndriver.point.BNPointDeviceExt: the point extension of an
// ndriver device, and the host of its point discovery.
package com.tridium.ndriver.point;

import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BNDiscoveryJob;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNPointDeviceExt extends BPointDeviceExt implements BINDiscoveryHost
{
  public static final Property discoveryPreferences = newProperty(Flags.HIDDEN, new BNDiscoveryPreferences(), null);
  @Override
  public BNDiscoveryPreferences getDiscoveryPreferences() { return (BNDiscoveryPreferences)get(discoveryPreferences); }
  public void setDiscoveryPreferences(BNDiscoveryPreferences v) { set(discoveryPreferences, v, null); }

  public static final Action submitDiscoveryJob = newAction(Flags.HIDDEN, new BNDiscoveryPreferences(), null);
  @Override
  public BOrd submitDiscoveryJob(BNDiscoveryPreferences prefs) { return (BOrd)invoke(submitDiscoveryJob, prefs, null); }

  public static final Type TYPE = Sys.loadType(BNPointDeviceExt.class);

  @Override
  public Type getType() { return TYPE; }

  /** Keeps a copy of the preferences and submits a discovery job that runs with them. */
  public BOrd doSubmitDiscoveryJob(BNDiscoveryPreferences prefs)
  {
    setDiscoveryPreferences((BNDiscoveryPreferences)prefs.newCopy());
    BNDiscoveryJob job = new BNDiscoveryJob(this);
    job.setDiscoveryPreferences(prefs);
    return job.submit(null);
  }

  @Override
  public BNDevice getDevice() { return (BNDevice)super.getDevice(); }

  @Override
  public BNNetwork getNetwork() { return (BNNetwork)super.getNetwork(); }
}
