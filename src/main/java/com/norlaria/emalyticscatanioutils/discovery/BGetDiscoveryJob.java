/*
 * Performs a full discovery of a CatanIo network in the background and stores the result as JSON
 * on the BDiscovery component that created the job. run starts the driver's own discovery job with
 * the component's addressing option and polls it for up to about sixty seconds. It then adds a
 * leaf describing the network's local device and lets DiscoveryUtil collect supported devices,
 * with their points and groups, and serialize them. The JSON string is written back through
 * setFullDiscoveryResult.
 */
package com.norlaria.emalyticscatanioutils.discovery;

import com.norlaria.emalyticscatanio.BEmalyticsCatanIoLocalDevice;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoNetwork;
import com.norlaria.emalyticscatanio.learn.BEmalyticsCatanIoDeviceDiscoveryLeaf;
import com.norlaria.emalyticscatanio.learn.BEmalyticsCatanIoDeviceDiscoveryPreferences;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryJob;

import java.util.ArrayList;
import java.util.List;

import javax.baja.job.BJob;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
@NiagaraType
public class BGetDiscoveryJob extends BSimpleJob {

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
  public static final Type TYPE = Sys.loadType(BGetDiscoveryJob.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  BOrd networkOrd;
  /**
   * The owning component, read again in run for the addressing option and written at the end with
   * the result.
   */
  BDiscovery discovery = null;

  public BGetDiscoveryJob() {
    super();
  }

  /**
   * The network ord is copied from the component now, so changing that property after the job is
   * created does not affect this run; the addressing option, by contrast, is read only when run
   * executes.
   */
  public BGetDiscoveryJob(BDiscovery discovery) {
      super();
      this.networkOrd = discovery.getEmalyticsCatanIoNetworkOrd();
      this.discovery = discovery;
  }

  @Override
  public void run(Context context) throws Exception {
      // The resolved component must be a BNNetwork, a discovery host and, further down, a
      // BEmalyticsCatanIoNetwork, or the casts throw and the job fails.
      BNNetwork network = (BNNetwork) networkOrd.resolve().getComponent();

      log().message("GetDiscoveryJob start");
      // Discover devices
      BNDiscoveryJob job = new BNDiscoveryJob((BINDiscoveryHost) network);
      BEmalyticsCatanIoDeviceDiscoveryPreferences prefs = new BEmalyticsCatanIoDeviceDiscoveryPreferences();
      prefs.setAddressing(discovery.getAddressingDiscoveryOpt());
      job.setDiscoveryPreferences(prefs);

      // submit returns an ord relative to the station; joining it with the station scheme lets it
      // be resolved to the live job component polled below.
      BOrd runningJobOrd = BOrd.make(BOrd.make("station:"), job.submit(context));
      log().message("Catan IO Network discovery started");

      BJob runningJob = (BJob) runningJobOrd.resolve().getComponent();
      int counter = 0;
      // Wait up to 60 seconds for the discovery job to finish
      do {
        // The body sleeps before the first check, so the wait lasts at least one second; after 60
        // passes the loop ends even if the inner job is still alive, and whatever root objects it
        // has found by then are used.
        counter++;
          heartbeat(); // call this method in your jobs 'heartbeat' to avoid timeout
          try
          {
              Thread.sleep(1000);
          }
          catch (InterruptedException e)
          {
              // An interrupt ends this job, with the cause wrapped in an unchecked exception.
              throw new RuntimeException(e);
          }
      } while (counter < 60 && runningJob.isAlive());
      BINDiscoveryObject[] rootDiscoveryObjects = job.getRootDiscoveryObjects();

      //Extend with info of local device
      BEmalyticsCatanIoLocalDevice localDevice = ((BEmalyticsCatanIoNetwork)network).getLocalDevice();
      BEmalyticsCatanIoDeviceDiscoveryLeaf localDeviceLeaf = new BEmalyticsCatanIoDeviceDiscoveryLeaf();
      localDeviceLeaf.setModelName(localDevice.getModelName());
      localDeviceLeaf.setModelNumber(localDevice.getModelNumber());
      localDeviceLeaf.setModelRevision(localDevice.getModelRevision());
      // Address -1 marks the local device leaf; because it is prepended it leads the JSON list,
      // but only when its model name is one that DiscoveryUtil recognizes.
      localDeviceLeaf.setAddress(-1);
      rootDiscoveryObjects = prepend(rootDiscoveryObjects, localDeviceLeaf);

      heartbeat(); // call this method in your jobs 'heartbeat' to avoid timeout
      List<DiscoveryUtil.DeviceDiscoveryObject> resultList = new ArrayList<>();
      DiscoveryUtil.getDiscoveryDevices(log(), rootDiscoveryObjects, resultList);
      log().message("Catan IO Network discovery finished");
      heartbeat(); // call this method in your jobs 'heartbeat' to avoid timeout
      String json = DiscoveryUtil.DeviceDiscoveryObject.toJsonString(resultList);
      discovery.setFullDiscoveryResult(json);
      log().success("Converted to JSON");
      log().message("Set Result Property");
      log().endSuccess(); // to set the job log to success
  }

    /**
     * Builds a new array one element longer with value at index 0; for example two roots become
     * three, with the local leaf first and the originals at indexes 1 and 2. arr itself is left
     * unchanged.
     */
    BINDiscoveryObject[] prepend(BINDiscoveryObject[] arr, BINDiscoveryObject value) {
        BINDiscoveryObject[] result = new BINDiscoveryObject[arr.length + 1];
        result[0] = value;
        System.arraycopy(arr, 0, result, 1, arr.length);
        return result;
    }
}
