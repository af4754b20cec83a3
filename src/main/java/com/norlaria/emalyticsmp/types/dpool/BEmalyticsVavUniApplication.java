package com.norlaria.emalyticsmp.types.dpool;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum supports Applications flags for the VAV Uni
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range(ordinal = 0, value = "flowCtrlVUniApp"),
        @Range(ordinal = 1, value = "pressureCtrlVUniApp"),
        @Range(ordinal = 2, value = "roomPressureCtrlVUniApp"),
        @Range(ordinal = 3, value = "flowMeasurementVUniApp")
    }, 
    defaultValue = "flowCtrlVUniApp"
)
public final class BEmalyticsVavUniApplication extends BFrozenEnum
{
  // Constants for the range of possible states
  public static final int FLOW_CTRL_VUNI_APP = 0;
  // Ordinals run from 0 to 3 with no gaps. Each one must equal the ordinal of its tag in the
  // @NiagaraEnum range.
  public static final int PRESSURE_CTRL_VUNI_APP = 1;
  public static final int ROOM_PRESSURE_CTRL_VUNI_APP = 2;
  public static final int FLOW_MEASUREMENT_VUNI_APP = 3;
  
  // Enumerations for the VAV Uni Application
  public static final BEmalyticsVavUniApplication flowCtrlVUniApp = new BEmalyticsVavUniApplication(FLOW_CTRL_VUNI_APP);
  public static final BEmalyticsVavUniApplication pressureCtrlVUniApp = new BEmalyticsVavUniApplication(PRESSURE_CTRL_VUNI_APP);
  public static final BEmalyticsVavUniApplication roomPressureCtrlVUniApp = new BEmalyticsVavUniApplication(ROOM_PRESSURE_CTRL_VUNI_APP);
  public static final BEmalyticsVavUniApplication flowMeasurementVUniApp = new BEmalyticsVavUniApplication(FLOW_MEASUREMENT_VUNI_APP);

  // Accepts 0 to 3. For example, make(2) returns roomPressureCtrlVUniApp.
  public static BEmalyticsVavUniApplication make(int ordinal) {
    return (BEmalyticsVavUniApplication)flowCtrlVUniApp.getRange().get(ordinal, false);
  }

  // The tag must match a @Range value exactly, for example "flowMeasurementVUniApp".
  public static BEmalyticsVavUniApplication make(String tag) {
    return (BEmalyticsVavUniApplication)flowCtrlVUniApp.getRange().get(tag);
  }

  private BEmalyticsVavUniApplication(int ordinal) {
    super(ordinal);
  }

  // Declared after the instances because static fields initialise in textual order. It matches
  // defaultValue.
  public static final BEmalyticsVavUniApplication DEFAULT = flowCtrlVUniApp;

  @Override
  public Type getType()  { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsVavUniApplication.class);
}
