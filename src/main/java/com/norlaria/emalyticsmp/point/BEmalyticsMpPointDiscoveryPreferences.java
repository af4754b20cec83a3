/*
 * Discovery preferences that differ from the base only by naming BEmalyticsMpPointDiscoveryLeaf as
 * the leaf type. Discovery driven by these preferences therefore works with this driver's point
 * leaves.
 */
package com.norlaria.emalyticsmp.point;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Discovery preferences for point discovery.
 *
 */
@NiagaraType
public class BEmalyticsMpPointDiscoveryPreferences
        extends BNDiscoveryPreferences
{

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsMpPointDiscoveryPreferences.class);

//endregion Type

  /**
   * {@inheritDoc}
   */
  public Type getDiscoveryLeafType()
  {
    return BEmalyticsMpPointDiscoveryLeaf.TYPE;
  }
}
