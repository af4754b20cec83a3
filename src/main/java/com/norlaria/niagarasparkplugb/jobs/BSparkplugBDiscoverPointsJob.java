/*
 * Runs as a station job that refreshes the discovered lists of one point folder from the network's
 * stored births. It asks the edge node to rebirth, then sleeps for the discovery time so the fresh
 * NBIRTH and DBIRTH can arrive. After that it clears and refills the folder: devices only when the
 * target is the node's own folder, then the metrics under the node key or the node and device key.
 * Only the two-argument constructor sets the network and target that run needs.
 */
package com.norlaria.niagarasparkplugb.jobs;

import com.norlaria.niagarasparkplugb.BSparkplugBDevice;
import com.norlaria.niagarasparkplugb.BSparkplugBNetwork;
import com.norlaria.niagarasparkplugb.enums.BSparkplugBPointTypeEnum;
import com.norlaria.niagarasparkplugb.learn.BSparkplugBDiscoveryPoint;
import com.norlaria.niagarasparkplugb.learn.BSparkplugBLearnDeviceEntry;
import com.norlaria.niagarasparkplugb.point.BISparkplugBPointFolder;
import com.norlaria.niagarasparkplugb.point.BSparkplugBDevicePointFolder;
import com.norlaria.niagarasparkplugb.util.SparkplugBExportUtil;
import com.norlaria.niagarasparkplugb.util.SparkplugBImportUtil;
import com.norlaria.niagarasparkplugb.util.SparkplugBUtils;

import java.util.Map;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.eclipse.tahu.message.model.Metric;
import org.eclipse.tahu.message.model.MetricDataType;
import org.eclipse.tahu.message.model.PropertyValue;

/**
 * Discovers the points of an edge node (on its point device extension: its devices and its own
 * metrics) or of one of its devices (on a device point folder): asks the edge node for a rebirth,
 * waits the network's discovery time, and stores what the births hold in the target's discovered
 * lists.
 */
@NiagaraType
public class BSparkplugBDiscoverPointsJob extends BSimpleJob
{
  /**
   * Leaves network and target null, which run cannot work with.
   */
  public BSparkplugBDiscoverPointsJob() {}

  public BSparkplugBDiscoverPointsJob(BSparkplugBNetwork network, BComponent target)
  {
    this.network = network;
    this.target = target;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBDiscoverPointsJob.class);

  @Override
  public void run(Context cx) throws Exception
  {
    // The target must sit under a BSparkplugBDevice. Otherwise node is null and the job fails
    // here.
    BSparkplugBDevice node = SparkplugBImportUtil.findParent(target, BSparkplugBDevice.class);
    String nodeKey = node.getNodeKey();
    network.requestRebirth(nodeKey);
    // The wait is the only synchronisation with the rebirth: any birth arriving later is missed,
    // and the stored metrics from before are used instead.
    Thread.sleep(network.getDiscoveryTime().getMillis());

    BISparkplugBPointFolder folder = (BISparkplugBPointFolder) target;
    // Both lists are cleared before anything is read. If the job fails after this point, the
    // folder is left empty rather than holding the old results.
    folder.getDiscoveredDevices().removeAll();
    folder.getDiscoveredPoints().removeAll();
    String key = nodeKey;
    if (target instanceof BSparkplugBDevicePointFolder)
    {
      // For node key "plant/edge1" and import name "pump", the key is "plant/edge1/pump".
      key = nodeKey + "/" + ((BSparkplugBDevicePointFolder) target).getImportName();
    }
    else
    {
      for (String deviceKey : network.getDeviceKeys(nodeKey))
      {
        // Drops the node key and the slash: "plant/edge1/pump" becomes "pump". This assumes every
        // device key starts with the node key followed by "/".
        String deviceId = deviceKey.substring(nodeKey.length() + 1);
        BSparkplugBLearnDeviceEntry entry = new BSparkplugBLearnDeviceEntry();
        entry.setDeviceName(deviceId);
        entry.setGroupId(node.getGroupId());
        entry.setEdgeNodeId(node.getEdgeNodeId());
        entry.setImportName(deviceId);
        // The child name is the device id in Niagara syntax. The entry keeps the raw id as both
        // device name and import name, so the import can match the DBIRTH.
        folder.getDiscoveredDevices().add(SparkplugBUtils.toNiagaraSyntax(deviceId), entry);
      }
    }
    Map<String, Metric> metrics = network.getMetrics(key);
    // A missing map means no birth is stored under the key. The job then fails with the folder
    // already cleared.
    if (metrics == null) throw new IllegalStateException("no birth of " + key);
    for (Metric metric : metrics.values())
    {
      // Node Control commands and bdSeq belong to the session, not to data, so they are not
      // offered as points.
      if (metric.getName().startsWith("Node Control/") || metric.getName().equals("bdSeq")) continue;
      folder.getDiscoveredPoints().add(SparkplugBUtils.toNiagaraSyntax(metric.getName()), toDiscoveryPoint(metric));
    }
    log().message(folder.getDiscoveredDevices().getChildComponents().length + " devices, "
      + folder.getDiscoveredPoints().getChildComponents().length + " points in " + key);
  }

  /** Boolean metrics become boolean points, text ones string points, the others numeric points. */
  static BSparkplugBDiscoveryPoint toDiscoveryPoint(Metric metric)
  {
    // Point name and import name both start as the raw metric name, while the child name in the
    // list is its Niagara-syntax form.
    BSparkplugBDiscoveryPoint point = new BSparkplugBDiscoveryPoint();
    point.setPointName(metric.getName());
    point.setImportName(metric.getName());
    point.setDataType(metric.getDataType().toIntValue());
    // A null value is shown as "null".
    point.setValue(String.valueOf(metric.getValue()));
    PropertyValue writable = metric.getProperties() == null ? null : metric.getProperties().getPropertyValue(SparkplugBExportUtil.WRITABLE_FLAG_STRING);
    // Writable only when the property exists and holds Boolean true. A metric without properties,
    // or with a string "true", counts as read-only.
    point.setIsWritable(writable != null && Boolean.TRUE.equals(writable.getValue()));
    MetricDataType type = metric.getDataType();
    // Other data types keep the point's existing type, including numeric types and types not
    // listed here.
    if (type == MetricDataType.Boolean) point.setPointType(BSparkplugBPointTypeEnum.bool);
    else if (type == MetricDataType.String || type == MetricDataType.Text) point.setPointType(BSparkplugBPointTypeEnum.string);
    return point;
  }

  /**
   * Set only by the two-argument constructor, and used by run for the rebirth, the device keys and
   * the metrics.
   */
  private BSparkplugBNetwork network;
  private BComponent target;
}
