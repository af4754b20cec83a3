/*
 * A separate type for numeric points with no code of its own. BSparkplugBPointExtension converts
 * values by the kind of the point it sits on, not by this class.
 */
package com.norlaria.niagarasparkplugb.point;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The proxy extension of a numeric point on a Sparkplug B metric.
 */
@NiagaraType
public class BSparkplugBNumericPointExt extends BSparkplugBPointExtension
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBNumericPointExt.class);
}
