/*
 * Lets edge nodes be grouped in folders under the network. The network's point routing searches
 * recursively into these folders to find the devices.
 */
package com.norlaria.niagarasparkplugb;

import javax.baja.driver.BDeviceFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A folder of Sparkplug B edge nodes.
 */
@NiagaraType
public class BSparkplugBDeviceFolder extends BDeviceFolder
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBDeviceFolder.class);
}
