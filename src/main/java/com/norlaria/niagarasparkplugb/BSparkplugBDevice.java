/*
 * Represents an edge node as a device under the Sparkplug B network, with its points kept under a
 * point device extension. The group and edge node ids are stored in slot syntax and converted back
 * with SparkplugBUtils.toNormalSyntax to build the node key. That key is how the network indexes
 * the metrics it learned from births, and doPing only asks the network whether the key is present.
 */
package com.norlaria.niagarasparkplugb;

import com.norlaria.niagarasparkplugb.point.BSparkplugBPointDeviceExt;
import com.norlaria.niagarasparkplugb.util.SparkplugBUtils;

import javax.baja.driver.BDevice;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A Sparkplug B edge node, found by its group id and edge node id (in slot syntax, as the device
 * manager fills them in).
 */
@NiagaraType
@NiagaraProperty(name = "groupId", type = "String", defaultValue = "")
@NiagaraProperty(name = "edgeNodeId", type = "String", defaultValue = "")
@NiagaraProperty(name = "points", type = "BSparkplugBPointDeviceExt", defaultValue = "new BSparkplugBPointDeviceExt()")
public class BSparkplugBDevice extends BDevice
{
  public static final Property groupId = newProperty(0, "", null);
  public String getGroupId() { return getString(groupId); }
  public void setGroupId(String v) { setString(groupId, v, null); }

  public static final Property edgeNodeId = newProperty(0, "", null);
  public String getEdgeNodeId() { return getString(edgeNodeId); }
  public void setEdgeNodeId(String v) { setString(edgeNodeId, v, null); }

  public static final Property points = newProperty(0, new BSparkplugBPointDeviceExt(), null);
  public BSparkplugBPointDeviceExt getPoints() { return (BSparkplugBPointDeviceExt) get(points); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBDevice.class);

  @Override
  public Type getNetworkType() { return BSparkplugBNetwork.TYPE; }

  /** The edge node's "group/edgeNodeId" as its topics carry it. */
  public String getNodeKey()
  {
    // This must equal the key that the network builds from a topic's group and edge node fields.
    // Otherwise isOnline, getMetric and updatePoints will not find this node.
    return SparkplugBUtils.toNormalSyntax(getGroupId()) + "/" + SparkplugBUtils.toNormalSyntax(getEdgeNodeId());
  }

  /** Up while the broker has the edge node's birth and no death since. */
  @Override
  public void doPing() throws Exception
  {
    BSparkplugBNetwork network = (BSparkplugBNetwork) getNetwork();
    // A device with no network above it fails the ping too, with the same message.
    if (network != null && network.isOnline(getNodeKey())) pingOk();
    else pingFail("no birth of " + getNodeKey());
  }
}
