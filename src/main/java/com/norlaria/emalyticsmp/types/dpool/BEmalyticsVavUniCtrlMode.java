package com.norlaria.emalyticsmp.types.dpool;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum supports control modes for the VAV Uni
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range(ordinal = 0, value = "positionVUniCtrlMode"),
        @Range(ordinal = 1, value = "flowVUniCtrlMode")
    }, 
    defaultValue = "positionVUniCtrlMode"
)
public final class BEmalyticsVavUniCtrlMode extends BFrozenEnum
{
  // Constants for the range of possible states
  public static final int POSITION_VUNI_CTRL_MODE = 0;
  // 0 is position control and 1 is flow control. These values must equal the @Range ordinals
  // above.
  public static final int FLOW_VUNI_CTRL_MODE = 1;
  
  // Enumerations for the VAV UNI Control Mode
  public static final BEmalyticsVavUniCtrlMode positionVUniCtrlMode = new BEmalyticsVavUniCtrlMode(POSITION_VUNI_CTRL_MODE);
  public static final BEmalyticsVavUniCtrlMode flowVUniCtrlMode = new BEmalyticsVavUniCtrlMode(FLOW_VUNI_CTRL_MODE);

  // Only 0 and 1 are listed ordinals for this enum.
  public static BEmalyticsVavUniCtrlMode make(int ordinal) {
    return (BEmalyticsVavUniCtrlMode)positionVUniCtrlMode.getRange().get(ordinal, false);
  }

  // The tag must be "positionVUniCtrlMode" or "flowVUniCtrlMode", exactly as written.
  public static BEmalyticsVavUniCtrlMode make(String tag) {
    return (BEmalyticsVavUniCtrlMode)positionVUniCtrlMode.getRange().get(tag);
  }

  private BEmalyticsVavUniCtrlMode(int ordinal) {
    super(ordinal);
  }

  // Declared after the instances because static fields initialise in textual order.
  public static final BEmalyticsVavUniCtrlMode DEFAULT = positionVUniCtrlMode;

  @Override
  public Type getType()  { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsVavUniCtrlMode.class);
}
