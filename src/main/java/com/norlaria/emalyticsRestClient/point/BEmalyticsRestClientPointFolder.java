/*
 * A point folder for this driver that adds typed views of its network and device. Each getter
 * casts the inherited lookup, so it throws ClassCastException when the folder sits under another
 * network or device type. A null lookup passes through the cast as null.
 */
package com.norlaRia.emalyticsRestClient.point;

import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientDevice;
import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientNetwork;
import com.tridium.ndriver.point.BNPointFolder;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BEmalyticsRestClientPointFolder extends BNPointFolder
{
    public final BEmalyticsRestClientNetwork getEmalyticsRestClientNetwork() {return (BEmalyticsRestClientNetwork) getNetwork();}

    public final BEmalyticsRestClientDevice getEmalyticsRestClientDevice() {return (BEmalyticsRestClientDevice) getDevice();}

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    // Type
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BEmalyticsRestClientPointFolder.class);
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
