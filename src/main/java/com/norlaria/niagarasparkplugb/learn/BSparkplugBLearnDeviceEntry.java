/*
 * Adds importName to an edge node entry, so one type serves both edge nodes and their devices. The
 * learn job fills importName with the edge node id.
 */
package com.norlaria.niagarasparkplugb.learn;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A learned edge node or a device of an edge node; importName is the Sparkplug id that its
 * messages carry (the device id in a device's topics).
 */
@NiagaraType
@NiagaraProperty(name = "importName", type = "String", defaultValue = "")
public class BSparkplugBLearnDeviceEntry extends BSparkplugBLearnEdgeNodeEntry
{
  /**
   * Holds the bare id; the group and edge node are carried by the inherited properties.
   */
  public static final Property importName = newProperty(0, "", null);
  public String getImportName() { return getString(importName); }
  public void setImportName(String v) { setString(importName, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBLearnDeviceEntry.class);
}
