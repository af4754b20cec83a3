package com.norlaRia.emalyticsRestClient;

import com.tridium.ndriver.BNDeviceFolder;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Groups devices below the network. Folders may nest inside each other.
 */
@NiagaraType
public class BEmalyticsRestClientDeviceFolder extends BNDeviceFolder {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsRestClientDeviceFolder.class);

    //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    final public BEmalyticsRestClientNetwork getEmalyticsRestClientNetwork() {
        // This cast relies on isParentLegal, which allows only the network or another folder as
        // parent.
        return (BEmalyticsRestClientNetwork) getNetwork();
    }

    @Override
    public boolean isParentLegal(BComponent parent) {
        // we may only be placed in network or under other folders
        return (parent instanceof BEmalyticsRestClientNetwork) || (parent instanceof BEmalyticsRestClientDeviceFolder);
    }
}
