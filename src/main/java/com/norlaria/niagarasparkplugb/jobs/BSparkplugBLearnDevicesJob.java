/*
 * Runs a device learn as a background job. run asks the network to publish its state and sleeps
 * for the network's discovery time. It then reads the network's node keys once and turns each key
 * into a learn entry in a folder that getLearnedDevices hands out. Nodes that answer only after
 * the sleep are not listed.
 */
package com.norlaria.niagarasparkplugb.jobs;

import com.norlaria.niagarasparkplugb.BSparkplugBNetwork;
import com.norlaria.niagarasparkplugb.learn.BSparkplugBLearnDeviceEntry;
import com.norlaria.niagarasparkplugb.util.SparkplugBUtils;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Learns the edge nodes on the broker: the network announces the host again, so that the edge
 * nodes publish their births, waits the network's discovery time and lists each edge node whose
 * birth it has.
 */
@NiagaraType
public class BSparkplugBLearnDevicesJob extends BSimpleJob
{
  public BSparkplugBLearnDevicesJob() {}

  public BSparkplugBLearnDevicesJob(BSparkplugBNetwork network)
  {
    this.network = network;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBLearnDevicesJob.class);

  /** The learned edge nodes, as BSparkplugBLearnDeviceEntry children. */
  public BComponent getLearnedDevices() { return learned; }

  @Override
  public void run(Context cx) throws Exception
  {
    network.publishState(true);
    // The sleep holds this job's thread for the whole discovery time. An interrupt ends run with
    // InterruptedException before any entry is added.
    Thread.sleep(network.getDiscoveryTime().getMillis());
    for (String key : network.getNodeKeys())
    {
      // The key is split at the first slash only, so "G1/Node/A" gives group G1 and edge node
      // "Node/A". A key without a slash gives a single element, and ids[1] then throws.
      String[] ids = key.split("/", 2);
      BSparkplugBLearnDeviceEntry entry = new BSparkplugBLearnDeviceEntry();
      entry.setDeviceName(ids[1]);
      entry.setGroupId(ids[0]);
      entry.setEdgeNodeId(ids[1]);
      entry.setImportName(ids[1]);
      // Keys are escaped into slot names because they hold a slash. A second key with the same
      // escaped name makes add fail.
      learned.add(SparkplugBUtils.toNiagaraSyntax(key), entry);
      log().message("edge node " + key);
    }
  }

  private BSparkplugBNetwork network;
  /**
   * This is a plain field, not a property, so the entries are not saved with the job, and each new
   * job starts with an empty folder.
   */
  private final BFolder learned = new BFolder();
}
