/*
 * Defines a frozen Niagara enum of twenty-six kinds of output point, from powerLevel at ordinal 0
 * to freeDimLevel at ordinal 25, with powerLevel as the default. Each int constant gives an
 * ordinal and each named instance wraps one of them. The two make methods find those instances
 * through the enum range reached via powerLevel, so callers can store either the int or the tag
 * and recover the shared instance.
 */
package com.norlaria.emalyticsDali2.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

/*
 * Defining the output point types
 * 
 */
@NiagaraEnum(range =
        {
          @Range("powerLevel"), 
          @Range("batteryCharge"), 
          @Range("lampEmergencyTime"), 
          @Range("lampTotalOperationTime"), 
          @Range("nextFunctionTest"), 
          @Range("nextDurationTest"), 
          @Range("durationTestResult"), 
          @Range("emergencyMode"), 
          @Range("thermalLoad"), 
          @Range("thermalOverloadTime"),
          @Range("dimmerTemperature"), 
          @Range("rmsSupplyVoltage"), 
          @Range("supplyFrequency"), 
          @Range("rmsLoadVoltage"), 
          @Range("rmsLoadCurrent"), 
          @Range("realLoadPower"), 
          @Range("outputLevel"), 
          @Range("colourTemperature"), 
          @Range("xCoordinate"), 
          @Range("yCoordinate"), 
          @Range("redDimLevel"), 
          @Range("greenDimLevel"), 
          @Range("blueDimLevel"), 
          @Range("whiteDimLevel"), 
          @Range("amberDimLevel"), 
          @Range("freeDimLevel"), 
        },
        defaultValue = "powerLevel")

public final class BEmalyticsDali2PointType
  extends BFrozenEnum
{
    // Ordinals run without gaps from 0 to 25, in the same order as the annotation's range list. A
    // position in that list and its constant here must agree, so inserting a type in the middle
    // renumbers every later entry and changes what stored ordinals mean.
    public static final int POWER_LEVEL = 0;
    public static final int BATTERY_CHARGE = 1;
    public static final int LAMP_EMERGENCY_TIME = 2;
    public static final int LAMP_TOTAL_OPERATION_TIME = 3;
    public static final int NEXT_FUNCTION_TEST = 4;
    public static final int NEXT_DURATION_TEST = 5;
    public static final int DURATION_TEST_RESULT = 6;
    public static final int EMERGENCY_MODE = 7;
    // Ordinals 8 to 15 cover the thermal, supply and load readings, placed after the battery,
    // lamp, test and emergency entries at 1 to 7.
    public static final int THERMAL_LOAD = 8;
    public static final int THERMAL_OVERLOAD_TIME = 9;
    public static final int DIMMER_TEMPERATURE = 10;
    public static final int RMS_SUPPLY_VOLTAGE = 11;
    public static final int SUPPLY_FREQUENCY = 12;
    public static final int RMS_LOAD_VOLTAGE = 13;
    public static final int RMS_LOAD_CURRENT = 14;
    public static final int REAL_LOAD_POWER = 15;
    // Ordinals 16 to 25 cover the output level, colour temperature, the x and y coordinates and
    // the per-colour dim levels. freeDimLevel at 25 is the last ordinal, so no constant exists for
    // any value above 25.
    public static final int OUTPUT_LEVEL = 16;
    public static final int COLOUR_TEMPERATURE = 17;
    public static final int X_COORDINATE = 18;
    public static final int Y_COORDINATE = 19;
    public static final int RED_DIM_LEVEL = 20;
    public static final int GREEN_DIM_LEVEL = 21;
    public static final int BLUE_DIM_LEVEL = 22;
    public static final int WHITE_DIM_LEVEL = 23;
    public static final int AMBER_DIM_LEVEL = 24;
    public static final int FREE_DIM_LEVEL = 25;    

    // One instance per ordinal, created during class load; because the constructor is private,
    // these are the only instances.
    public static final BEmalyticsDali2PointType powerLevel     = new BEmalyticsDali2PointType(POWER_LEVEL);
    public static final BEmalyticsDali2PointType batteryCharge     = new BEmalyticsDali2PointType(BATTERY_CHARGE);
    public static final BEmalyticsDali2PointType lampEmergencyTime     = new BEmalyticsDali2PointType(LAMP_EMERGENCY_TIME);
    public static final BEmalyticsDali2PointType lampTotalOperationTime     = new BEmalyticsDali2PointType(LAMP_TOTAL_OPERATION_TIME);
    public static final BEmalyticsDali2PointType nextFunctionTest     = new BEmalyticsDali2PointType(NEXT_FUNCTION_TEST);
    public static final BEmalyticsDali2PointType nextDurationTest     = new BEmalyticsDali2PointType(NEXT_DURATION_TEST);
    public static final BEmalyticsDali2PointType durationTestResult     = new BEmalyticsDali2PointType(DURATION_TEST_RESULT);
    public static final BEmalyticsDali2PointType emergencyMode     = new BEmalyticsDali2PointType(EMERGENCY_MODE);
    public static final BEmalyticsDali2PointType thermalLoad     = new BEmalyticsDali2PointType(THERMAL_LOAD);
    public static final BEmalyticsDali2PointType thermalOverloadTime     = new BEmalyticsDali2PointType(THERMAL_OVERLOAD_TIME);
    public static final BEmalyticsDali2PointType dimmerTemperature     = new BEmalyticsDali2PointType(DIMMER_TEMPERATURE);
    public static final BEmalyticsDali2PointType rmsSupplyVoltage     = new BEmalyticsDali2PointType(RMS_SUPPLY_VOLTAGE);
    public static final BEmalyticsDali2PointType supplyFrequency     = new BEmalyticsDali2PointType(SUPPLY_FREQUENCY);
    public static final BEmalyticsDali2PointType rmsLoadVoltage     = new BEmalyticsDali2PointType(RMS_LOAD_VOLTAGE);
    public static final BEmalyticsDali2PointType rmsLoadCurrent     = new BEmalyticsDali2PointType(RMS_LOAD_CURRENT);
    public static final BEmalyticsDali2PointType realLoadPower     = new BEmalyticsDali2PointType(REAL_LOAD_POWER);
    public static final BEmalyticsDali2PointType outputLevel     = new BEmalyticsDali2PointType(OUTPUT_LEVEL);
    public static final BEmalyticsDali2PointType colourTemperature     = new BEmalyticsDali2PointType(COLOUR_TEMPERATURE);
    public static final BEmalyticsDali2PointType xCoordinate     = new BEmalyticsDali2PointType(X_COORDINATE);
    public static final BEmalyticsDali2PointType yCoordinate     = new BEmalyticsDali2PointType(Y_COORDINATE);
    public static final BEmalyticsDali2PointType redDimLevel     = new BEmalyticsDali2PointType(RED_DIM_LEVEL);
    public static final BEmalyticsDali2PointType greenDimLevel     = new BEmalyticsDali2PointType(GREEN_DIM_LEVEL);
    public static final BEmalyticsDali2PointType blueDimLevel     = new BEmalyticsDali2PointType(BLUE_DIM_LEVEL);
    public static final BEmalyticsDali2PointType whiteDimLevel     = new BEmalyticsDali2PointType(WHITE_DIM_LEVEL);
    public static final BEmalyticsDali2PointType amberDimLevel     = new BEmalyticsDali2PointType(AMBER_DIM_LEVEL);
    public static final BEmalyticsDali2PointType freeDimLevel     = new BEmalyticsDali2PointType(FREE_DIM_LEVEL);
    

    // Returns the constant registered at that ordinal; e.g. make(16) gives outputLevel and make(0)
    // gives powerLevel.
    public static BEmalyticsDali2PointType make(int ordinal)
    {
      return (BEmalyticsDali2PointType)powerLevel.getRange().get(ordinal, false);
    }

    // Matches the exact tag from the range list; e.g. "rmsLoadCurrent" gives the constant at
    // ordinal 14.
    public static BEmalyticsDali2PointType make(String tag)
    {
      return (BEmalyticsDali2PointType)powerLevel.getRange().get(tag);
    }
    
    private BEmalyticsDali2PointType(int ordinal)
    {
      super(ordinal);
    }

    // Same object as powerLevel, matching the annotation's defaultValue.
    public static final BEmalyticsDali2PointType DEFAULT = powerLevel;

    // The type is registered with the Niagara type system from this class, and getType returns it
    // for every instance.
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsDali2PointType.class);    
    
  }
