/*
 * Groups the points of one device under an edge node's points. A proxy extension finds the nearest
 * such folder above it and uses its importName as the device id, so every point below it, however
 * deep, belongs to this device. The two hidden folders keep what the last discovery found.
 */
package com.norlaria.niagarasparkplugb.point;

import javax.baja.driver.point.BPointFolder;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * The points of one device of an edge node; importName is the device id of its Sparkplug topics.
 */
@NiagaraType
@NiagaraProperty(name = "importName", type = "String", defaultValue = "")
@NiagaraProperty(name = "discoveredDevices", type = "BFolder", defaultValue = "new BFolder()", flags = Flags.HIDDEN | Flags.TRANSIENT)
@NiagaraProperty(name = "discoveredPoints", type = "BFolder", defaultValue = "new BFolder()", flags = Flags.HIDDEN | Flags.TRANSIENT)
public class BSparkplugBDevicePointFolder extends BPointFolder implements BISparkplugBPointFolder
{
  /**
   * An empty value is still passed on as a device id, not as null. Only a point with no device
   * folder above it gets null.
   */
  public static final Property importName = newProperty(0, "", null);
  public String getImportName() { return getString(importName); }
  public void setImportName(String v) { setString(importName, v, null); }

  /**
   * Both folders are hidden and transient, so they are not shown and not saved. After a restart
   * they stay empty until the next discovery.
   */
  public static final Property discoveredDevices = newProperty(Flags.HIDDEN | Flags.TRANSIENT, new BFolder(), null);
  public BComponent getDiscoveredDevices() { return (BComponent) get(discoveredDevices); }

  public static final Property discoveredPoints = newProperty(Flags.HIDDEN | Flags.TRANSIENT, new BFolder(), null);
  public BComponent getDiscoveredPoints() { return (BComponent) get(discoveredPoints); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBDevicePointFolder.class);
}
