/*
 * Defines the fixed set of six analog input kinds as a Niagara frozen enum;
 * BInlineAnalogConversion switches on its ordinals to choose a scaling and stores the ordinal when
 * it is encoded.
 */
package com.norlaria.modbusBk;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The tag order here sets each tag's ordinal, so it must stay in step with the int constants
 * below.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("raw"),
    @Range("voltage_0_10_V"),
    @Range("current_4_20_mA"),
    @Range("temperature_C"),
    @Range("temperature_F"),
    @Range("percent")
  },
  defaultValue = "raw"
)
public final class BAnalogTypeEnum
  extends BFrozenEnum
{
  // BInlineAnalogConversion writes these numbers out when it is encoded, so changing one changes
  // how saved conversions decode.
  public static final int RAW = 0;
  public static final int VOLTAGE_0_10_V = 1;
  public static final int CURRENT_4_20_M_A = 2;
  public static final int TEMPERATURE_C = 3;
  public static final int TEMPERATURE_F = 4;
  public static final int PERCENT = 5;

  // Each constant is the single instance for its ordinal, which lets callers compare with ==.
  public static final BAnalogTypeEnum raw = new BAnalogTypeEnum(RAW);
  public static final BAnalogTypeEnum voltage_0_10_V = new BAnalogTypeEnum(VOLTAGE_0_10_V);
  public static final BAnalogTypeEnum current_4_20_mA = new BAnalogTypeEnum(CURRENT_4_20_M_A);
  public static final BAnalogTypeEnum temperature_C = new BAnalogTypeEnum(TEMPERATURE_C);
  public static final BAnalogTypeEnum temperature_F = new BAnalogTypeEnum(TEMPERATURE_F);
  public static final BAnalogTypeEnum percent = new BAnalogTypeEnum(PERCENT);

  public static BAnalogTypeEnum make(int ordinal) { return (BAnalogTypeEnum)raw.getRange().get(ordinal, false); }
  // Looks up by tag name; for example "percent" gives percent.
  public static BAnalogTypeEnum make(String tag) { return (BAnalogTypeEnum)raw.getRange().get(tag); }

  private BAnalogTypeEnum(int ordinal) { super(ordinal); }

  // raw is the default, and with it the conversion copies values unchanged.
  public static final BAnalogTypeEnum DEFAULT = raw;

////////////////////////////////////////////////////////////////
// BFrozenEnum
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** Type for BAnalogTypeEnum. */
  public static final Type TYPE = Sys.loadType(BAnalogTypeEnum.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
