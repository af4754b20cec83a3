/*
 * Defines a frozen Niagara enum of four KPI status colours, with the not-enough-valid-data state
 * as ordinal 0 and default. The annotation's range ties each tag to its int constant, and the
 * static singletons are built from those same constants. Both make methods resolve values through
 * that range, while getString maps ordinals back to the tags by hand.
 */
package com.norlaria.emalyticsKPIs.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range =  {
  @Range(value = "notEnoughValidData", ordinal = BKeyPerformanceIndicatorColor.NOT_ENOUGH_VALID_DATA),
  @Range(value = "red", ordinal = BKeyPerformanceIndicatorColor.RED),
  @Range(value = "yellow", ordinal = BKeyPerformanceIndicatorColor.YELLOW), 
  @Range(value = "green", ordinal = BKeyPerformanceIndicatorColor.GREEN) 
  },
  defaultValue = "notEnoughValidData")
public final class BKeyPerformanceIndicatorColor
  extends BFrozenEnum
{
  // These ordinals must stay equal to the @Range ordinals and to the getString switch cases, or
  // tags and instances will no longer match.
  public final static int NOT_ENOUGH_VALID_DATA = 0;
  public final static int RED = 1;
  public final static int YELLOW = 2;
  public final static int GREEN = 3;
  
  public static final BKeyPerformanceIndicatorColor notEnoughValidData = new BKeyPerformanceIndicatorColor(NOT_ENOUGH_VALID_DATA);
  public static final BKeyPerformanceIndicatorColor red = new BKeyPerformanceIndicatorColor(RED);
  public static final BKeyPerformanceIndicatorColor yellow = new BKeyPerformanceIndicatorColor(YELLOW);
  public static final BKeyPerformanceIndicatorColor green = new BKeyPerformanceIndicatorColor(GREEN);

  public static BKeyPerformanceIndicatorColor make(int ordinal)
  {
    // Any singleton exposes the shared range, so notEnoughValidData is used here only to reach it.
    return (BKeyPerformanceIndicatorColor)notEnoughValidData.getRange().get(ordinal, false);
  }

  public static BKeyPerformanceIndicatorColor make(String tag)
  {
    return (BKeyPerformanceIndicatorColor)notEnoughValidData.getRange().get(tag);
  }

  // Private, so only the four static instances exist.
  private BKeyPerformanceIndicatorColor(int ordinal)
  {
    super(ordinal);
  }

  // Same instance as notEnoughValidData, matching the annotation's defaultValue.
  public static final BKeyPerformanceIndicatorColor DEFAULT = notEnoughValidData;

  public Type getType() { return TYPE; }
  
  
  /*
  ** @formatter:off
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Type TYPE = Sys.loadType(BKeyPerformanceIndicatorColor.class);
 
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  /*@formatter:on*/
  
  public String getString() {
    switch(getOrdinal()) {
    case RED : return "red";
    case YELLOW : return "yellow";
    case GREEN : return "green";
    // Catches ordinal 0 and any ordinal outside 1 to 3, so for example ordinal 0 yields
    // "notEnoughValidData".
    default : return "notEnoughValidData";
    }
  }
}
