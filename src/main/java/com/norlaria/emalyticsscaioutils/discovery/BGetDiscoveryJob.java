/*
 * Runs device discovery on the network at the given ORD as a job. It stores the serialized JSON
 * result on the supplied `BDiscovery` component.
 */
package com.norlaria.emalyticsscaioutils.discovery;

import java.util.List;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BGetDiscoveryJob extends BSimpleJob {
  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BGetDiscoveryJob.class);

  BOrd scaIoNetworkOrd;
  BDiscovery discovery = null;

  public BGetDiscoveryJob() {}

  public BGetDiscoveryJob(BOrd scaIoNetworkOrd, BDiscovery discovery) {
    this.scaIoNetworkOrd = scaIoNetworkOrd;
    // `discovery` must be non-null before `run`, since the result is written to it
    // unconditionally; the no-argument constructor leaves it null.
    this.discovery = discovery;
  }

  @Override
  public void run(Context context) throws Exception {
    List<DiscoveryUtil.DeviceDiscoveryObject> result = DiscoveryUtil.discoverDevices(scaIoNetworkOrd, log());

    // The whole device list is serialized to one JSON string and stored in a single property,
    // replacing any earlier result.
    discovery.setFullDiscoveryResult(
      DiscoveryUtil.DeviceDiscoveryObject.toJsonString(result)
    );

    log().message("Converted to JSON");
    log().message("Set Result Property");

    log().endSuccess();
  }
}
