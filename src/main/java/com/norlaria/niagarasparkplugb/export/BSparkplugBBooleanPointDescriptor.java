/*
 * Publishes a boolean point by sending its out value through the shared boolean conversion. It
 * turns a host's command back into a BBoolean for the point's set action.
 */
package com.norlaria.niagarasparkplugb.export;

import com.norlaria.niagarasparkplugb.util.SparkplugBDataType;
import com.norlaria.niagarasparkplugb.util.SparkplugBExportUtil;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Publishes a boolean point as a metric (data type Boolean unless another is set).
 */
@NiagaraType
public class BSparkplugBBooleanPointDescriptor extends BSparkplugBPointDescriptor
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBBooleanPointDescriptor.class);

  /**
   * Used only while the descriptor's dataType is 0.
   */
  @Override
  protected int getDefaultDataType() { return SparkplugBDataType.Boolean.toIntValue(); }

  /**
   * The conversion ignores getMetricDataType, so a non-Boolean dataType still gets the boolean
   * conversion's result.
   */
  @Override
  protected Object toMetricValue(BStatusValue value) { return SparkplugBExportUtil.getConvertedBooleanValue(value); }

  /**
   * The cast throws ClassCastException on a non-Boolean command such as a number 1. write catches
   * it, logs it and returns false.
   */
  @Override
  protected BValue toSetValue(Object value, BControlPoint point) { return BBoolean.make((Boolean) value); }
}
