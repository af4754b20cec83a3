// Stand-in for the Niagara framework's com.tridium.ndriver.discover.BNDiscoveryJob: on the job's thread it
// asks its host for the discovery objects with its preferences (the host's own when none were set) and puts
// them, with any the host added itself while it ran, in its discovery folder.
package com.tridium.ndriver.discover;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

public class BNDiscoveryJob extends BSimpleJob
{
  public static final Property discovered = newProperty(Flags.TRANSIENT | Flags.READONLY, new BFolder(), null);

  public static final Type TYPE = Sys.loadType(BNDiscoveryJob.class);

  @Override
  public Type getType() { return TYPE; }

  public BNDiscoveryJob() {}

  public BNDiscoveryJob(BINDiscoveryHost host) { this.host = host; }

  public BINDiscoveryHost getHost() { return host; }

  /** The preferences to discover with; they refer back to this job. */
  public void setDiscoveryPreferences(BNDiscoveryPreferences prefs)
  {
    this.prefs = prefs;
    prefs.setJob(this);
  }

  public BNDiscoveryPreferences getDiscoveryPreferences() { return prefs; }

  @Override
  public void run(Context cx) throws Exception
  {
    if (prefs == null) setDiscoveryPreferences(host.getDiscoveryPreferences());
    BINDiscoveryObject[] found = host.getDiscoveryObjects(prefs);
    if (found != null) for (BINDiscoveryObject o : found) addDiscoveryObject(o);
    log().message(getRootDiscoveryObjects().length + " objects discovered");
  }

  public boolean isCanceled()
  {
    BJobState s = getJobState();
    return s == BJobState.canceling || s == BJobState.canceled;
  }

  /** Adds a discovered object (a leaf or a group) to the discovery folder. */
  public void addDiscoveryObject(BINDiscoveryObject o) { discoveryFolder().add(null, (BValue)o); }

  /** The folder that holds what was discovered. */
  public BComponent discoveryFolder() { return (BComponent)get(discovered); }

  public BINDiscoveryObject[] getRootDiscoveryObjects() { return discoveryFolder().getChildren(BINDiscoveryObject.class); }

  private BINDiscoveryHost host;
  private volatile BNDiscoveryPreferences prefs;
}
