/*
 * A separate type for boolean points with no code of its own. BSparkplugBPointExtension converts
 * values by the kind of the point it sits on, not by this class.
 */
package com.norlaria.niagarasparkplugb.point;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The proxy extension of a boolean point on a Sparkplug B metric.
 */
@NiagaraType
public class BSparkplugBBooleanPointExt extends BSparkplugBPointExtension
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBBooleanPointExt.class);
}
