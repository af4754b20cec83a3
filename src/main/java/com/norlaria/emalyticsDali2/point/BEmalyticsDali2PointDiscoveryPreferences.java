/*
 * Discovery preferences for Dali points whose only change is naming the Dali point discovery leaf
 * as the leaf type, so discovered items are built as those leaves.
 */
package com.norlaria.emalyticsDali2.point;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/*
 Preferences used for discovering Dali points.
 */
public class BEmalyticsDali2PointDiscoveryPreferences
  extends BNDiscoveryPreferences
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BEmalyticsDali2PointDiscoveryPreferences.class );

  public Type getDiscoveryLeafType()
  {
    return BEmalyticsDali2PointDiscoveryLeaf.TYPE;
  }
}
