/*
 * Is the root of what the station exports as its edge node. Point descriptors placed directly in
 * it are node metrics, and device descriptors are devices. It holds the naming rule that point
 * descriptors use when their export name is empty. Being its own export folder, it lets the
 * manager treat it and device descriptors alike.
 */
package com.norlaria.niagarasparkplugb.export;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What the network publishes of the station as its Sparkplug B edge node: point descriptors
 * directly in it are the node's metrics, device descriptors its devices. Its tags go into the
 * system info metric.
 */
@NiagaraType
@NiagaraProperty(name = "pointDescriptorProperties", type = "BSparkplugBPointDescriptorProperties", defaultValue = "new BSparkplugBPointDescriptorProperties()")
public class BSparkplugBExportTable extends BComponent implements BISparkplugBExportFolder
{
  /**
   * Read by every point descriptor under this table, through findParent in getMetricName, when its
   * export name is empty.
   */
  public static final Property pointDescriptorProperties = newProperty(0, new BSparkplugBPointDescriptorProperties(), null);
  public BSparkplugBPointDescriptorProperties getPointDescriptorProperties() { return (BSparkplugBPointDescriptorProperties) get(pointDescriptorProperties); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBExportTable.class);

  @Override
  public BSparkplugBExportTable getExports()
  {
    // The table is its own export folder.
    return this;
  }
}
