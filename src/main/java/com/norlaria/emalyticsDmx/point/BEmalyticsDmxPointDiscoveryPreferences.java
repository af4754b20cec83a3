/*
 * Discovery preferences for DMX points, the default discoveryPreferences of the point device
 * extension; they name BEmalyticsDmxPointDiscoveryLeaf, the type getDiscoveryObjects builds, as
 * the leaf type.
 */
package com.norlaria.emalyticsDmx.point;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BEmalyticsDmxPointDiscoveryPreferences
        extends BNDiscoveryPreferences
{
  @Override
  public Type getType()
  {
    return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BEmalyticsDmxPointDiscoveryPreferences.class);
  
  public Type getDiscoveryLeafType()
  {
    return BEmalyticsDmxPointDiscoveryLeaf.TYPE;
  }
  
}
