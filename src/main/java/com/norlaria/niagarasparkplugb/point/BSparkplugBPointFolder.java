/*
 * Has no code of its own; BSparkplugBPointDeviceExt names this type for new folders. It sets no
 * device id, so its points belong to the edge node unless a device point folder lies above it.
 */
package com.norlaria.niagarasparkplugb.point;

import javax.baja.driver.point.BPointFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A plain folder of Sparkplug B points.
 */
@NiagaraType
public class BSparkplugBPointFolder extends BPointFolder
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBPointFolder.class);
}
