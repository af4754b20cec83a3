/*
 * Runs automatic device creation for a CatanIo network as a background job. The two-argument
 * constructor captures the network ord and whether existing devices are cleared first, and run
 * passes both, with this job's log, to DiscoveryUtil.autoReadDevices.
 */
package com.norlaria.emalyticscatanioutils.discovery;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BAutoDiscoverJob extends BSimpleJob {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    /**
     * Get the type.
     */
    @Override
    public Type getType() { return TYPE; }

    /**
     * Type.
     */
    public static final Type TYPE = Sys.loadType(BAutoDiscoverJob.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    BOrd catanIoNetworkOrd;
    boolean removeAllExistent;

    /**
     * Leaves the ord null and the flag false, so only the two-argument constructor gives run a
     * network to read.
     */
    public BAutoDiscoverJob() {
        super();
    }

    public BAutoDiscoverJob(BOrd catanIoNetworkOrd, boolean removeAllExistent) {
        super();
        this.catanIoNetworkOrd = catanIoNetworkOrd;
        this.removeAllExistent = removeAllExistent;
    }

    @Override
    public void run(Context context) throws Exception {
        // Errors raised inside autoReadDevices are caught there and written to this job's log
        // rather than thrown out of run.
        DiscoveryUtil.autoReadDevices(catanIoNetworkOrd, removeAllExistent, log());

    }

}
