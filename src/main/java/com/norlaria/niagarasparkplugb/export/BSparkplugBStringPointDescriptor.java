/*
 * Publishes a string point through the shared string conversion and turns any command into a
 * BString for the point's set action.
 */
package com.norlaria.niagarasparkplugb.export;

import com.norlaria.niagarasparkplugb.util.SparkplugBDataType;
import com.norlaria.niagarasparkplugb.util.SparkplugBExportUtil;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Publishes a string point as a metric (data type String unless another is set).
 */
@NiagaraType
public class BSparkplugBStringPointDescriptor extends BSparkplugBPointDescriptor
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBStringPointDescriptor.class);

  @Override
  protected int getDefaultDataType() { return SparkplugBDataType.String.toIntValue(); }

  /**
   * Like the boolean kind, the conversion ignores getMetricDataType.
   */
  @Override
  protected Object toMetricValue(BStatusValue value) { return SparkplugBExportUtil.getConvertedStringValue(value); }

  /**
   * Any object is accepted through toString, so a number 5 becomes "5". A null command throws
   * NullPointerException, which write turns into false.
   */
  @Override
  protected BValue toSetValue(Object value, BControlPoint point) { return BString.make(value.toString()); }
}
