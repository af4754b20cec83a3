/*
 * Links a point to its metric through the network. readSubscribed asks the network for the latest
 * Metric of this extension and hands it to update, which turns the raw value into a status value
 * by the point's kind. write passes the write value to the network's sendCommand. Both calls take
 * the extension itself, so the network can look at importName, getDeviceId and
 * getSparkplugBDataType.
 */
package com.norlaria.niagarasparkplugb.point;

import com.norlaria.niagarasparkplugb.BSparkplugBNetwork;
import com.norlaria.niagarasparkplugb.util.SparkplugBDataType;
import com.norlaria.niagarasparkplugb.util.SparkplugBImportUtil;

import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.eclipse.tahu.message.model.Metric;

/**
 * Proxy extension of a point on one Sparkplug B metric: importName is the metric's name, on the
 * edge node itself or, inside a device point folder, on that device. Values come from the birth
 * and data messages; a write of a writable point is sent as a command (NCMD/DCMD).
 */
@NiagaraType
@NiagaraProperty(name = "importName", type = "String", defaultValue = "")
@NiagaraProperty(name = "dataType", type = "int", defaultValue = "0")
public class BSparkplugBPointExtension extends BProxyExt
{
  public static final Property importName = newProperty(0, "", null);
  public String getImportName() { return getString(importName); }
  public void setImportName(String v) { setString(importName, v, null); }

  public static final Property dataType = newProperty(0, 0, null);
  public int getDataType() { return getInt(dataType); }
  public void setDataType(int v) { setInt(dataType, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBPointExtension.class);

  @Override
  public Type getDeviceExtType() { return BSparkplugBPointDeviceExt.TYPE; }

  /** The device id of the device point folder above, null for a metric of the edge node itself. */
  public String getDeviceId()
  {
    // The search starts above this extension, so it reaches the point and then its folders. Any
    // depth of plain folders inside a device folder still yields that device's id.
    BSparkplugBDevicePointFolder folder = SparkplugBImportUtil.findParent(this, BSparkplugBDevicePointFolder.class);
    return folder == null ? null : folder.getImportName();
  }

  /** The Sparkplug data type of the metric: the one set, else the plain one of the point's kind. */
  public SparkplugBDataType getSparkplugBDataType()
  {
    // 0 is Unknown, so only a type set on import wins here. An unlisted number such as 99 turns
    // into Unknown rather than falling back.
    if (getDataType() != 0) return SparkplugBDataType.fromInteger(getDataType());
    if (isBoolean()) return SparkplugBDataType.Boolean;
    if (isString()) return SparkplugBDataType.String;
    // Enum points fall back to Int32, since an ordinal is a whole number. Any other kind, numeric
    // included, falls back to Double.
    if (isEnum()) return SparkplugBDataType.Int32;
    return SparkplugBDataType.Double;
  }

  @Override
  public void readSubscribed(Context cx) throws Exception
  {
    BSparkplugBNetwork network = (BSparkplugBNetwork) getNetwork();
    // Without a network or a metric yet, neither readOk nor readFail runs, so the point keeps its
    // last value and status.
    Metric metric = network == null ? null : network.getMetric(this);
    if (metric != null) update(metric);
  }

  @Override
  public boolean write(Context cx) throws Exception
  {
    ((BSparkplugBNetwork) getNetwork()).sendCommand(this, getWriteValue());
    // This is reached only if sendCommand returns, so a throw there leaves the write unconfirmed.
    // The value is confirmed once it is sent, without waiting for a reply.
    writeOk(getWriteValue());
    return true;
  }

  /** A value of the metric arrived (birth or data message). */
  public void update(Metric metric)
  {
    Object v = metric.getValue();
    // getIsNull is a Boolean that may itself be null, and Boolean.TRUE.equals treats that case as
    // false.
    if (v == null || Boolean.TRUE.equals(metric.getIsNull()))
    {
      readFail("null value");
      return;
    }
    BStatusValue value;
    // A Boolean is kept as it is. A number counts as true unless it is zero, so 0.0 gives false
    // and 2 gives true. Anything else goes by its text, where only "true" in any letter case gives
    // true.
    if (isBoolean()) value = new BStatusBoolean(v instanceof Boolean ? (Boolean) v : v instanceof Number ? ((Number) v).doubleValue() != 0 : Boolean.parseBoolean(v.toString()));
    else if (isString()) value = new BStatusString(v.toString());
    else if (isEnum())
    {
      BEnumRange range = (BEnumRange) getPointFacets().getFacet(BFacets.RANGE);
      // A value that is not a Number throws ClassCastException. intValue drops the fraction, so
      // 2.9 becomes ordinal 2. Without a range facet, the enum is made from the ordinal alone.
      int ordinal = ((Number) v).intValue();
      value = new BStatusEnum(range == null ? BDynamicEnum.make(ordinal) : BDynamicEnum.make(ordinal, range));
    }
    else value = new BStatusNumeric(v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).doubleValue());
    // A throw in any branch above leaves update before this line, so the point keeps its old value
    // and status.
    readOk(value);
  }
}
