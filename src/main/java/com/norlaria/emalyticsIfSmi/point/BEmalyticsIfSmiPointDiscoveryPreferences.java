/*
 * Discovery preferences for SMI point discovery. Beyond the type slot, their one behaviour is
 * naming BEmalyticsIfSmiPointDiscoveryLeaf as the leaf type, so every discovered row is created as
 * that class.
 */
package com.norlaria.emalyticsIfSmi.point;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BEmalyticsIfSmiPointDiscoveryPreferences extends BNDiscoveryPreferences
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    
    //@formatter:off
    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
    
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiPointDiscoveryPreferences.class);
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    
    @Override
    public Type getDiscoveryLeafType() { return BEmalyticsIfSmiPointDiscoveryLeaf.TYPE; }
    
}
