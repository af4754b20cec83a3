/*
 * A folder for Dali proxy points that can host point discovery by itself. It forwards every
 * discovery call to the point extension of the device that owns it, so preferences, discovered
 * objects and submitted jobs are shared with the device's point extension rather than kept per
 * folder. The network and device accessors cast their results, so the folder must sit under a Dali
 * network and device; anywhere else those casts throw ClassCastException.
 */
package com.norlaria.emalyticsDali2.point;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Device;
import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointFolder;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/*
 Contains Dali proxies.
 */
public class BEmalyticsDali2PointFolder
  extends BNPointFolder implements BINDiscoveryHost
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BEmalyticsDali2PointFolder.class );

////////////////////////////////////////////////////////////////
// Abstract Accessors
////////////////////////////////////////////////////////////////

  public final BEmalyticsDali2Network getEmalyticsDali2Network()
  {
    return (BEmalyticsDali2Network) getNetwork();
  }

  public final BEmalyticsDali2Device getEmalyticsDali2Device()
  {
    return (BEmalyticsDali2Device) getDevice();
  }

////////////////////////////////////////////////////////////////
// BINDiscoveryHost
////////////////////////////////////////////////////////////////

  public BNDiscoveryPreferences getDiscoveryPreferences()
  {
    // Returns the device point extension's preferences, so changes made through a folder use the
    // same preferences object the extension returns.
    return this.getEmalyticsDali2Device().getPoints().getDiscoveryPreferences();
  }

  public BINDiscoveryObject[] getDiscoveryObjects( BNDiscoveryPreferences prefs ) throws Exception
  {
    // Leads through the point extension to the device's own discovery, with the preferences passed
    // along unchanged.
    return this.getEmalyticsDali2Device().getPoints().getDiscoveryObjects( prefs );
  }

  public BOrd submitDiscoveryJob(BNDiscoveryPreferences preferences)
  {
    // The job is submitted through the device's point extension, and the ord that submission
    // returns is passed straight back to the caller.
    return this.getEmalyticsDali2Device().getPoints().submitDiscoveryJob( preferences );
  }
}
