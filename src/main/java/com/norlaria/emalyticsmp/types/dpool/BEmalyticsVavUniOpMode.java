package com.norlaria.emalyticsmp.types.dpool;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum supports operating modes for the VAV Uni
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range(ordinal = 0, value = "negativePressureVUniOpMode"),
        @Range(ordinal = 1, value = "positivePressureVUniOpMode")   
    }, 
    defaultValue = "negativePressureVUniOpMode"
)
public final class BEmalyticsVavUniOpMode extends BFrozenEnum
{
  // Constants for the range of possible states
  public static final int NEGATIVE_PRESSURE_VUNI_OP_MODE = 0;
  // 0 is negative pressure and 1 is positive pressure. These values must equal the @Range ordinals
  // above.
  public static final int POSITIVE_PRESSURE_VUNI_OP_MODE = 1;
  
  // Enumerations for the VAV UNI Operating Mode
  public static final BEmalyticsVavUniOpMode negativePressureVUniOpMode = new BEmalyticsVavUniOpMode(NEGATIVE_PRESSURE_VUNI_OP_MODE);
  public static final BEmalyticsVavUniOpMode positivePressureVUniOpMode = new BEmalyticsVavUniOpMode(POSITIVE_PRESSURE_VUNI_OP_MODE); 

  // Only 0 and 1 are listed ordinals for this enum.
  public static BEmalyticsVavUniOpMode make(int ordinal) {
    return (BEmalyticsVavUniOpMode)negativePressureVUniOpMode.getRange().get(ordinal, false);
  }

  // The tag must be "negativePressureVUniOpMode" or "positivePressureVUniOpMode", exactly as
  // written.
  public static BEmalyticsVavUniOpMode make(String tag) {
    return (BEmalyticsVavUniOpMode)negativePressureVUniOpMode.getRange().get(tag);
  }

  private BEmalyticsVavUniOpMode(int ordinal) {
    super(ordinal);
  }

  // Must stay below the instances, or it would read null during static initialisation.
  public static final BEmalyticsVavUniOpMode DEFAULT = negativePressureVUniOpMode;

  @Override
  public Type getType()  { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsVavUniOpMode.class);
}
