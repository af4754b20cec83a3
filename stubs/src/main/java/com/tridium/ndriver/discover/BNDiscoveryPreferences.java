// Stand-in for the Niagara framework's com.tridium.ndriver.discover.BNDiscoveryPreferences: the settings of a
// discovery, and the job that runs with them (set when a discovery job takes them).
package com.tridium.ndriver.discover;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNDiscoveryPreferences extends BStruct
{
  public static final Property doNotAskAgain = newProperty(0, false, null);
  public boolean getDoNotAskAgain() { return getBoolean(doNotAskAgain); }
  public void setDoNotAskAgain(boolean v) { setBoolean(doNotAskAgain, v, null); }

  public static final Type TYPE = Sys.loadType(BNDiscoveryPreferences.class);

  @Override
  public Type getType() { return TYPE; }

  /** Prepares the preferences before they are shown to the user. */
  public void init() {}

  /** The type of the leaves that the discovery makes. */
  public Type getDiscoveryLeafType() { return BNDiscoveryLeaf.TYPE; }

  /** The job that runs with these preferences, or null. */
  public BNDiscoveryJob getJob() { return job; }

  void setJob(BNDiscoveryJob job) { this.job = job; }

  private volatile BNDiscoveryJob job;
}
