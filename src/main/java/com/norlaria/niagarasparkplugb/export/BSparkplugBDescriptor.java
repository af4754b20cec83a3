/*
 * Holds the settings shared by every export descriptor: the published name, the enabled flag, the
 * ord of the exported component, writability and a Sparkplug data type number. It also holds a
 * status and fault cause that subclasses set through fault and ok as they check or build their
 * output. Subclasses call resolveTarget to reach the component that ord names.
 */
package com.norlaria.niagarasparkplugb.export;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What the station publishes under one Sparkplug B name: the component that ord names, as a
 * device (device descriptor) or a metric (point descriptor) of the station's edge node.
 */
@NiagaraType
@NiagaraProperty(name = "exportName", type = "String", defaultValue = "")
@NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "ord", type = "BOrd", defaultValue = "BOrd.NULL")
@NiagaraProperty(name = "writable", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "dataType", type = "int", defaultValue = "0")
@NiagaraProperty(name = "status", type = "BStatus", defaultValue = "BStatus.ok", flags = Flags.READONLY | Flags.TRANSIENT)
@NiagaraProperty(name = "faultCause", type = "String", defaultValue = "", flags = Flags.READONLY | Flags.TRANSIENT)
public abstract class BSparkplugBDescriptor extends BComponent
{
  /**
   * If this is empty, point descriptors fall back to the export table's naming rule in
   * getMetricName. A device descriptor with it empty is not publishable.
   */
  public static final Property exportName = newProperty(0, "", null);
  public String getExportName() { return getString(exportName); }
  public void setExportName(String v) { setString(exportName, v, null); }

  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property ord = newProperty(0, BOrd.NULL, null);
  public BOrd getOrd() { return (BOrd) get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }

  /**
   * Point descriptors accept commands only when this is true, and they publish it as the writable
   * property of the birth metric.
   */
  public static final Property writable = newProperty(0, false, null);
  public boolean getWritable() { return getBoolean(writable); }
  public void setWritable(boolean v) { setBoolean(writable, v, null); }

  /**
   * Zero means no data type is set, and getMetricDataType then uses the subclass's default.
   */
  public static final Property dataType = newProperty(0, 0, null);
  public int getDataType() { return getInt(dataType); }
  public void setDataType(int v) { setInt(dataType, v, null); }

  /**
   * Transient and read-only, so it is not saved with the station. It holds only what the last
   * check or build set through fault or ok.
   */
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus) get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  /**
   * Stays empty while the status is ok, because ok clears it.
   */
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBDescriptor.class);

  /** The component that ord names, empty if it does not resolve. */
  protected BComponent resolveTarget()
  {
    // Every failure becomes null, so callers only test for null. This includes an unresolvable ord
    // and the ClassCastException when the ord names something that is not a BComponent.
    try
    {
      // A null ord gives null without trying to resolve it.
      return getOrd().isNull() ? null : (BComponent) getOrd().get(this);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * Always set together with the status, so the cause shown belongs to the current fault.
   */
  protected void fault(String cause)
  {
    setStatus(BStatus.fault);
    setFaultCause(cause);
  }

  /**
   * Clears the cause as well, so no stale text stays next to an ok status.
   */
  protected void ok()
  {
    setStatus(BStatus.ok);
    setFaultCause("");
  }
}
