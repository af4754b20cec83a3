/*
 * Runs device discovery as a background job. The network ord and the removal flag are captured
 * when the job is built, and run passes them, with the job's own log, to
 * DiscoveryUtil.autoReadDevices, which does the work. The no-argument constructor leaves the ord
 * null and the flag false, so a job that is meant to run is built with the two-argument form.
 */
package com.norlaria.emalyticsscaioutils.discovery;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BAutoDiscoverJob
    extends BSimpleJob
{

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norlaria.emalyticsscaioutils.discovery.BAutoDiscoverJob(36097618)1.0$ @*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAutoDiscoverJob.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

 
  BOrd scaIoNetworkOrd;
  boolean removeAllExistent;

  public BAutoDiscoverJob()
  {
    
  }

  public BAutoDiscoverJob(BOrd scaIoNetworkOrd, boolean removeAllExistent)
  {
    this.scaIoNetworkOrd = scaIoNetworkOrd;
    this.removeAllExistent = removeAllExistent;
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  @Override
  public void run(Context context)
      throws Exception
  {
    // Any exception from the discovery call leaves run unchanged and reaches the job framework,
    // which records it as the job's outcome.
    DiscoveryUtil.autoReadDevices(scaIoNetworkOrd, removeAllExistent, log());
  }
}
