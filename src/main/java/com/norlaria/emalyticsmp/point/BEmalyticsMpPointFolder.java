/*
 * Point folder that acts as a discovery host by forwarding preferences, discovery objects and job
 * submission to its device's points extension. Every folder under one device therefore shares that
 * extension's preferences and candidate list, whichever folder the request starts from.
 */
package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.BEmalyticsMpDevice;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointFolder;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Folder for device points.
 *
 */
@NiagaraType
public class BEmalyticsMpPointFolder
        extends BNPointFolder
        implements BINDiscoveryHost
{
//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsMpPointFolder.class);

//endregion Type

  /**
   * Provides a typed return value.
   */
  public final BEmalyticsMpDevice getEmalyticsMpDevice()
  {
    // The cast throws ClassCastException if the folder sits under a device of another type, and
    // all three delegating methods depend on it.
    return (BEmalyticsMpDevice)getDevice();
  }

  /**
   * {@inheritDoc}
   */
  public BNDiscoveryPreferences getDiscoveryPreferences()
  {
    return getEmalyticsMpDevice().getPoints().getDiscoveryPreferences();
  }

  /**
   * {@inheritDoc}
   */
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences p) throws Exception {
    return getEmalyticsMpDevice().getPoints().getDiscoveryObjects( p );
  }

  /**
   * {@inheritDoc}
   */
  public BOrd submitDiscoveryJob(BNDiscoveryPreferences p) {
    return getEmalyticsMpDevice().getPoints().submitDiscoveryJob( p );
  }
}
