/*
 * Keeps the ids of a learned edge node as three text properties, each empty until set.
 * BSparkplugBLearnDeviceEntry extends it and adds importName.
 */
package com.norlaria.niagarasparkplugb.learn;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A Sparkplug B edge node learned from its birth message.
 */
@NiagaraType
@NiagaraProperty(name = "deviceName", type = "String", defaultValue = "")
@NiagaraProperty(name = "groupId", type = "String", defaultValue = "")
@NiagaraProperty(name = "edgeNodeId", type = "String", defaultValue = "")
public class BSparkplugBLearnEdgeNodeEntry extends BComponent
{
  /**
   * The learn job sets this to the edge node id as well, so by default it equals edgeNodeId.
   */
  public static final Property deviceName = newProperty(0, "", null);
  public String getDeviceName() { return getString(deviceName); }
  public void setDeviceName(String v) { setString(deviceName, v, null); }

  /**
   * The learn job fills this with the part of the node key before the first slash.
   */
  public static final Property groupId = newProperty(0, "", null);
  public String getGroupId() { return getString(groupId); }
  public void setGroupId(String v) { setString(groupId, v, null); }

  /**
   * The learn job fills this with the part of the node key after the first slash. Together with
   * groupId it names the node in its Sparkplug topics.
   */
  public static final Property edgeNodeId = newProperty(0, "", null);
  public String getEdgeNodeId() { return getString(edgeNodeId); }
  public void setEdgeNodeId(String v) { setString(edgeNodeId, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBLearnEdgeNodeEntry.class);
}
