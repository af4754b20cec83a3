/*
 * Declares a Niagara component type that adds nothing to BComponent except reporting its own
 * registered Type.
 */
package com.norlaria.emalyticsdevicetemplatespxc;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public @NiagaraType class BDummy
  extends BComponent
{
  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * Loaded once when the class initializes, and getType returns this same instance.
   */
  public static final Type TYPE = Sys.loadType(BDummy.class);
}
