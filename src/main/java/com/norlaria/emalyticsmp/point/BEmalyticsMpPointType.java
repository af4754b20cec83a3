/*
 * Defines a frozen enum of the seventeen point kinds the driver supports and maps each kind to the
 * proxy extension class that serves it. Each int constant is the ordinal of the @Range at the same
 * position, and each static instance wraps that ordinal. The make methods look instances up
 * through the enum range, and getExtClass switches on the ordinal to choose the extension class.
 * Several kinds share one extension class, so a kind does not always have a class of its own.
 */
package com.norlaria.emalyticsmp.point;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
        range = {
                @Range("relative"),
                @Range("relativeRO"),
                @Range("forcedControlRO"),
                @Range("forcedControlWO"),
                @Range("yADConv"),
                @Range("absolutePosRo"),
                @Range("absoluteFlowRo"),
                @Range("cmvTemperature"),
                @Range("getSwitch"),
                @Range("booleanData"),
                @Range("numericData"),
                @Range("stringData"),
                @Range("enumData"),
                @Range("booleanPPData"),
                @Range("numericPPData"),
                @Range("stringPPData"),
                @Range("mpxReleaseBtn")
        },
        defaultValue = "relative"
)
public final class BEmalyticsMpPointType
    extends BFrozenEnum {

  // Ordinals follow the order of the @Range entries, starting at 0. Inserting or reordering a
  // range shifts every later tag, so these constants and the switch in getExtClass must be kept in
  // step with that list.
  public static final int RELATIVE = 0;
  public static final int RELATIVE_RO = 1;
  public static final int FORCED_CONTROL_RO = 2;
  public static final int FORCED_CONTROL_WO = 3;
  public static final int Y_ADCONV = 4;
  public static final int ABSOLUTE_POS_RO = 5;
  public static final int ABSOLUTE_FLOW_RO = 6;
  public static final int CMV_TEMPERATURE = 7;
  public static final int GET_SWITCH = 8;
  public static final int BOOLEAN_DATA = 9;
  public static final int NUMERIC_DATA = 10;
  public static final int STRING_DATA = 11;
  public static final int ENUM_DATA = 12;
  public static final int BOOLEAN_PPDATA = 13;
  public static final int NUMERIC_PPDATA = 14;
  public static final int STRING_PPDATA = 15;
  public static final int MPX_RELEASE_BTN = 16;

  // There is one instance per ordinal, and kinds are compared by ordinal, as getExtClass does.
  public static final BEmalyticsMpPointType relative = new BEmalyticsMpPointType(RELATIVE);
  public static final BEmalyticsMpPointType relativeRO = new BEmalyticsMpPointType(RELATIVE_RO);
  public static final BEmalyticsMpPointType forcedControlRO = new BEmalyticsMpPointType(FORCED_CONTROL_RO);
  public static final BEmalyticsMpPointType forcedControlWO = new BEmalyticsMpPointType(FORCED_CONTROL_WO);
  public static final BEmalyticsMpPointType yADConv = new BEmalyticsMpPointType(Y_ADCONV);
  public static final BEmalyticsMpPointType absolutePosRo = new BEmalyticsMpPointType(ABSOLUTE_POS_RO);
  public static final BEmalyticsMpPointType absoluteFlowRo = new BEmalyticsMpPointType(ABSOLUTE_FLOW_RO);
  public static final BEmalyticsMpPointType cmvTemperature = new BEmalyticsMpPointType(CMV_TEMPERATURE);
  public static final BEmalyticsMpPointType getSwitch = new BEmalyticsMpPointType(GET_SWITCH);
  public static final BEmalyticsMpPointType booleanData = new BEmalyticsMpPointType(BOOLEAN_DATA);
  public static final BEmalyticsMpPointType numericData = new BEmalyticsMpPointType(NUMERIC_DATA);
  public static final BEmalyticsMpPointType stringData = new BEmalyticsMpPointType(STRING_DATA);
  public static final BEmalyticsMpPointType enumData = new BEmalyticsMpPointType(ENUM_DATA);
  public static final BEmalyticsMpPointType booleanPPData = new BEmalyticsMpPointType(BOOLEAN_PPDATA);
  public static final BEmalyticsMpPointType numericPPData = new BEmalyticsMpPointType(NUMERIC_PPDATA);
  public static final BEmalyticsMpPointType stringPPData = new BEmalyticsMpPointType(STRING_PPDATA);
  public static final BEmalyticsMpPointType mpxReleaseBtn = new BEmalyticsMpPointType(MPX_RELEASE_BTN);

  // Resolves an ordinal through the range of the relative instance, which holds every value of
  // this type, and casts the result back to this class. For example, make(14) yields
  // numericPPData.
  public static BEmalyticsMpPointType make(int ordinal) {
    //noinspection CastToConcreteClass
    return (BEmalyticsMpPointType) relative.getRange().get(ordinal, false);
  }

  // Looks a tag up exactly as written in the @Range list. For example, make("cmvTemperature")
  // yields the instance with ordinal 7.
  public static BEmalyticsMpPointType make(String tag) {
    //noinspection CastToConcreteClass
    return (BEmalyticsMpPointType) relative.getRange().get(tag);
  }

  // Private, so the seventeen static fields are the only instances this class creates.
  private BEmalyticsMpPointType(int ordinal) {
    super(ordinal);
  }

/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

  public static final BEmalyticsMpPointType DEFAULT = relative;


  @Override
  public Type getType() {
    return TYPE;
  }

  // Registers this class with the Baja type system; getType returns this value for every instance.
  @SuppressWarnings("unused")
  public static final Type TYPE = Sys.loadType(BEmalyticsMpPointType.class);

  // Some kinds share a data extension: mpxReleaseBtn uses the boolean data class and
  // cmvTemperature uses the numeric data class, so those points are read exactly like booleanData
  // and numericData points. A null argument fails on getOrdinal with a NullPointerException.
  public static Class<? extends BAbstractProxyExt> getExtClass(BEmalyticsMpPointType pointType) {
    switch (pointType.getOrdinal()) {
      case RELATIVE:
        return BEmalyticsMpProxyExtRelative.class;
      case RELATIVE_RO:
        return BEmalyticsMpProxyExtRelativeRo.class;
      case FORCED_CONTROL_RO:
        return BEmalyticsMpProxyExtForcedCtrlRo.class;
      case FORCED_CONTROL_WO:
        return BEmalyticsMpProxyExtForcedCtrl.class;
      case Y_ADCONV:
        return BEmalyticsMpProxyExtYADConvRo.class;
      case ABSOLUTE_POS_RO:
        return BEmalyticsMpProxyExtAbsolutePosRo.class;
      case ABSOLUTE_FLOW_RO:
        return BEmalyticsMpProxyExtAbsoluteFlowRo.class;
      case BOOLEAN_DATA:
      case MPX_RELEASE_BTN:
        return BEmalyticsMpProxyExtBooleanData.class;
      case NUMERIC_DATA:
      case CMV_TEMPERATURE:
        return BEmalyticsMpProxyExtNumericData.class;
      case STRING_DATA:
        return BEmalyticsMpProxyExtStringData.class;
      case ENUM_DATA:
        return BEmalyticsMpProxyExtEnumData.class;
      case GET_SWITCH:
        return BEmalyticsMpProxyExtGetSwitchRo.class;
      case BOOLEAN_PPDATA:
        return BEmalyticsMpProxyExtBooleanPPData.class;
      case NUMERIC_PPDATA:
        return BEmalyticsMpProxyExtNumericPPData.class;
      case STRING_PPDATA:
        return BEmalyticsMpProxyExtStringPPData.class;
    }
    // Reached only for an ordinal that no case lists; the switch as written covers all seventeen
    // declared ordinals.
    throw new IllegalStateException("not supported");
  }
}
