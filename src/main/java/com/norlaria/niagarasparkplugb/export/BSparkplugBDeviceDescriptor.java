/*
 * Describes one device of the station's edge node. Its point descriptors become the device's
 * metrics. checkConfiguration decides whether the device can be published; when useDeviceName is
 * set, it first copies the target component's name into exportName. The check then sets both
 * deviceStatus and the inherited status and cause. It runs when the component starts and again on
 * every isPublishable call.
 */
package com.norlaria.niagarasparkplugb.export;

import com.norlaria.niagarasparkplugb.util.SparkplugBImportUtil;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A device of the station's edge node: its point descriptors are the device's metrics, published
 * in a DBIRTH under the export name (with useDeviceName, the name of the component that ord
 * names).
 */
@NiagaraType
@NiagaraProperty(name = "deviceStatus", type = "BStatus", defaultValue = "BStatus.ok", flags = Flags.READONLY | Flags.TRANSIENT)
@NiagaraProperty(name = "useDeviceName", type = "boolean", defaultValue = "false")
public class BSparkplugBDeviceDescriptor extends BSparkplugBDescriptor implements BISparkplugBExportFolder
{
  /**
   * Always set to the same value as the inherited status, by checkConfiguration.
   */
  public static final Property deviceStatus = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getDeviceStatus() { return (BStatus) get(deviceStatus); }
  public void setDeviceStatus(BStatus v) { set(deviceStatus, v, null); }

  /**
   * When set, exportName is overwritten from the target on each check, so a hand-entered name does
   * not last.
   */
  public static final Property useDeviceName = newProperty(0, false, null);
  public boolean getUseDeviceName() { return getBoolean(useDeviceName); }
  public void setUseDeviceName(boolean v) { setBoolean(useDeviceName, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBDeviceDescriptor.class);

  @Override
  public BSparkplugBExportTable getExports()
  {
    // Walks up to the export table that holds this descriptor, so the manager opens the same table
    // from a device as from the table itself.
    return SparkplugBImportUtil.findParent(this, BSparkplugBExportTable.class);
  }

  /** Whether the device can be published: enabled, with an export name. */
  protected synchronized boolean checkConfiguration()
  {
    // If the ord does not resolve, the earlier export name stays, so the device can still pass
    // with that name.
    if (getUseDeviceName())
    {
      BComponent target = resolveTarget();
      if (target != null) setExportName(target.getName());
    }
    // Disabled takes priority over an empty name. Both together give the cause "disabled".
    boolean ok = getEnabled() && !getExportName().isEmpty();
    setDeviceStatus(ok ? BStatus.ok : BStatus.fault);
    if (ok) ok();
    else fault(getEnabled() ? "no export name" : "disabled");
    return ok;
  }

  /** Checks the configuration; true if the device can be published. */
  public boolean isPublishable()
  {
    // This is not a plain read: each call may rewrite exportName and the status properties.
    return checkConfiguration();
  }

  @Override
  public void started() throws Exception
  {
    // Runs the check at startup so status and cause show the configuration before anything asks
    // whether the device can be published.
    checkConfiguration();
  }
}
