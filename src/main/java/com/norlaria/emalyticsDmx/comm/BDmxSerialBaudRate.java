package com.norlaria.emalyticsDmx.comm;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.serial.BSerialBaudRate;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The DMX512 line speed of 250000 baud, which the standard serial baud rates lack.
 */
@NiagaraType
public final class BDmxSerialBaudRate extends BSerialBaudRate
{
  public static final BDmxSerialBaudRate baud250000 = new BDmxSerialBaudRate(250000);

  private BDmxSerialBaudRate(int baud) { super(baud); }

  public static final BDmxSerialBaudRate DEFAULT = baud250000;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDmxSerialBaudRate.class);
}
