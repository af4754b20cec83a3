package com.norlaria.niagarasparkplugb.export;

import com.norlaria.niagarasparkplugb.util.SparkplugBDataType;
import com.norlaria.niagarasparkplugb.util.SparkplugBExportUtil;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Publishes a enum point as a metric (data type Int32 unless another is set).
 */
@NiagaraType
public class BSparkplugBEnumPointDescriptor extends BSparkplugBPointDescriptor
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBEnumPointDescriptor.class);

  @Override
  protected int getDefaultDataType() { return SparkplugBDataType.Int32.toIntValue(); }

  @Override
  protected Object toMetricValue(BStatusValue value) { return SparkplugBExportUtil.getConvertedEnumValue(value, getMetricDataType()); }
}
