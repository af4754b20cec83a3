/*
 * Ties the edge node's point tree into the driver framework. The three type getters name the
 * device that owns these points, the folder type to create and the proxy extension type points may
 * carry. Its two transient folders hold the last discovery, as in the device point folder.
 */
package com.norlaria.niagarasparkplugb.point;

import com.norlaria.niagarasparkplugb.BSparkplugBDevice;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * The points of an edge node: its own metrics directly, its devices' metrics in device point
 * folders.
 */
@NiagaraType
@NiagaraProperty(name = "discoveredDevices", type = "BFolder", defaultValue = "new BFolder()", flags = Flags.HIDDEN | Flags.TRANSIENT)
@NiagaraProperty(name = "discoveredPoints", type = "BFolder", defaultValue = "new BFolder()", flags = Flags.HIDDEN | Flags.TRANSIENT)
public class BSparkplugBPointDeviceExt extends BPointDeviceExt implements BISparkplugBPointFolder
{
  public static final Property discoveredDevices = newProperty(Flags.HIDDEN | Flags.TRANSIENT, new BFolder(), null);
  public BComponent getDiscoveredDevices() { return (BComponent) get(discoveredDevices); }

  public static final Property discoveredPoints = newProperty(Flags.HIDDEN | Flags.TRANSIENT, new BFolder(), null);
  public BComponent getDiscoveredPoints() { return (BComponent) get(discoveredPoints); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBPointDeviceExt.class);

  @Override
  public Type getDeviceType() { return BSparkplugBDevice.TYPE; }

  /**
   * New folders are created as plain point folders. A device point folder, whose importName sets
   * the device id, has to be made on purpose.
   */
  @Override
  public Type getPointFolderType() { return BSparkplugBPointFolder.TYPE; }

  /**
   * This is the base type, so the boolean, numeric, enum and string extensions all fit points
   * here.
   */
  @Override
  public Type getProxyExtType() { return BSparkplugBPointExtension.TYPE; }
}
