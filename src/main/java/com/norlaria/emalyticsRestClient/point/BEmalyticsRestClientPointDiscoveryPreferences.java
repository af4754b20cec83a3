/*
 * Discovery preferences for this driver's points. getDiscoveryLeafType names
 * BEmalyticsRestClientPointDiscoveryLeaf as the type of each discovered row, which is how the
 * device extension's discovery is tied to that leaf.
 */
package com.norlaRia.emalyticsRestClient.point;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BEmalyticsRestClientPointDiscoveryPreferences extends BNDiscoveryPreferences
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    // Type
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BEmalyticsRestClientPointDiscoveryPreferences.class);
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public Type getDiscoveryLeafType( )
    {
        return BEmalyticsRestClientPointDiscoveryLeaf.TYPE;
    }

}
