/*
 * Frozen Niagara enum of room switch point functions, ordinals 0 to 14, with unknown as the
 * default. Each value maps to a protocol control flag (getControlFlag), a display label
 * (description) and a flag for whether the device sends an initial reading. valueOf maps payload
 * variants back to enum values. in2 is the only value treated as indexed, and its label can carry
 * a number.
 */
package com.norlaria.emalyticsroomswitch.point;

import com.norlaria.emalyticsroomswitch.message.ump.payload.EControlFlags.EBasic;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EVariant;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@SuppressWarnings("unused")
@NiagaraType
@NiagaraEnum(range = {
  @Range("unknown"),
  @Range("introOn"),
  @Range("audioOn"),
  @Range("displayOn"),
  @Range("proximity"),
  @Range("temperature"),
  @Range("humidity"),
  @Range("motionDetector"),
  @Range("lux"),
  @Range("voc"),
  @Range("co2"),
  @Range("in2"),
  @Range("page"),
  @Range("volume"),
  @Range("actor")
}, defaultValue = "unknown")
/**
 * Enum of different functions.
 */
public final class BPointVariants
  extends BFrozenEnum
{
  // Each ordinal matches the position of its @Range entry above, so reordering either side alone
  // would mismatch tags and numbers.
  public final static int UNKNOWN=0;
  public final static int INTRO_ON=1;
  public final static int AUDIO_ON=2;
  public final static int DISPLAY_ON=3;
  public final static int PROXIMITY=4;
  public final static int TEMPERATURE=5;
  public final static int HUMIDITY=6;
  public final static int MOTION_DETECTOR=7;
  public final static int LUX=8;
  public final static int VOC=9;
  public final static int CO_2=10;
  public final static int IN_2=11;
  public final static int PAGE=12;
  public final static int VOLUME=13;
  public final static int ACTOR=14;

  // Singleton instances, so identity comparison such as isIndexed's this == in2 is reliable.
  public static final BPointVariants unknown = new BPointVariants(UNKNOWN);
  public static final BPointVariants introOn = new BPointVariants(INTRO_ON);
  public static final BPointVariants audioOn = new BPointVariants(AUDIO_ON);
  public static final BPointVariants displayOn = new BPointVariants(DISPLAY_ON);
  public static final BPointVariants proximity = new BPointVariants(PROXIMITY);
  public static final BPointVariants temperature = new BPointVariants(TEMPERATURE);
  public static final BPointVariants humidity = new BPointVariants(HUMIDITY);
  public static final BPointVariants motionDetector = new BPointVariants(MOTION_DETECTOR);
  public static final BPointVariants lux = new BPointVariants(LUX);
  public static final BPointVariants voc = new BPointVariants(VOC);
  public static final BPointVariants co2 = new BPointVariants(CO_2);
  public static final BPointVariants in2 = new BPointVariants(IN_2);
  public static final BPointVariants page = new BPointVariants(PAGE);
  public static final BPointVariants volume = new BPointVariants(VOLUME);
  public static final BPointVariants actor = new BPointVariants(ACTOR);

  // Looks up an existing instance by number in this enum's range, for example make(10) gives co2.
  public static BPointVariants make(int ordinal)
  {
    return (BPointVariants)unknown.getRange().get(ordinal, false);
  }

  // Looks up an existing instance by its tag, for example make("motionDetector") gives
  // motionDetector.
  public static BPointVariants make(String tag)
  {
    return (BPointVariants)unknown.getRange().get(tag);
  }

  private BPointVariants(int ordinal) { super(ordinal);}
  // Matches the defaultValue "unknown" in the annotation.
  public static final BPointVariants DEFAULT = unknown;

  public @Override
  Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(com.norlaria.emalyticsroomswitch.point.BPointVariants.class);

  // True only for temperature, humidity, lux, co2 and in2. For example humidity (6) returns true,
  // while motionDetector (7) and voc (9) return false.
  public boolean hasInitialResponse()
  {
    switch (getOrdinal())
    {
      case BPointVariants.TEMPERATURE:
      case BPointVariants.HUMIDITY:
      case BPointVariants.LUX:
      case BPointVariants.CO_2:
      case BPointVariants.IN_2:
        // VOC is not listed: it has no initial response
        return true;

      default:
        return false;
    }
  }

  // Returns null for unknown, introOn and actor, because they have no change request flag, so
  // callers must handle null. Every other value maps to exactly one EBasic request.
  public EBasic getControlFlag()
  {
    switch (getOrdinal())
    {
      case BPointVariants.AUDIO_ON:
        return EBasic.AUDIO_ACTIVE_CHANGE_REQUEST;
      case BPointVariants.DISPLAY_ON:
        return EBasic.DISPLAY_ACTIVE_CHANGE_REQUEST;
      case BPointVariants.PROXIMITY:
        return EBasic.PROXIMITY_SENSOR_CHANGE_REQUEST;
      case BPointVariants.TEMPERATURE:
        return EBasic.I2C_TEMPERATURE_CHANGE_REQUEST;
      case BPointVariants.HUMIDITY:
        return EBasic.I2C_HUMIDITY_CHANGE_REQUEST;
      case BPointVariants.MOTION_DETECTOR:
        return EBasic.I2C_MOTION_SENSOR_CHANGE_REQUEST;
      case BPointVariants.LUX:
        return EBasic.LUX_CHANGE_REQUEST;
      case BPointVariants.VOC:
        return EBasic.I2C_VOC_CHANGE_REQUEST;
      case BPointVariants.CO_2:
        return EBasic.I2C_CO2_CHANGE_REQUEST;
      case BPointVariants.IN_2:
        return EBasic.I2C_IN2_CHANGE_REQUEST;
      case BPointVariants.PAGE:
        return EBasic.PAGE_CHANGE_REQUEST;
      case BPointVariants.VOLUME:
        return EBasic.VOLUME_CHANGE_REQUEST;

      default:
        return null;
    }
  }

  // Only in2 and actor use count, and a negative count gives the bare label.
  public static String description(BPointVariants v, int count)
  {
    switch (v.getOrdinal())
    {
      case BPointVariants.INTRO_ON:
        return "Intro Video Active";
      case BPointVariants.AUDIO_ON:
        return "Audio Active";
      case BPointVariants.DISPLAY_ON:
        return "Display Active";
      case BPointVariants.PROXIMITY:
        return "Proximity Sensor";
      case BPointVariants.TEMPERATURE:
        return "Temperature";
      case BPointVariants.HUMIDITY:
        return "RH Sensor";
      case BPointVariants.MOTION_DETECTOR:
        return "Motion Detector";
      case BPointVariants.LUX:
        return "Light Sensor";
      case BPointVariants.VOC:
        return "VOC Sensor";
      case BPointVariants.CO_2:
        return "Carbon Dioxide Sensor";
      case BPointVariants.IN_2:
        // Example: count 3 gives "IN2 Input 3", and count -1 gives "IN2 Input".
        return count < 0 ? "IN2 Input" : "IN2 Input " + count;
      case BPointVariants.PAGE:
        return "Current Page";
      case BPointVariants.VOLUME:
        return "Audio Volume";
      case BPointVariants.ACTOR:
        return count < 0 ? "Actor" : "Actor " + count;

      default:
        return "Unknown";
    }
  }

  // Only seven payload variants map to a value; every other one gives unknown. The introOn,
  // audioOn, displayOn, proximity, motionDetector, volume and actor values are never returned
  // here. A null argument throws NullPointerException from the switch.
  public static BPointVariants valueOf(EVariant payloadVariant)
  {
    switch (payloadVariant)
    {
      case ID_LUX:
        return lux;
      case ID_PAGE_INDEX:
        return page;
      case ID_I2C_TEMPERATURE:
        return temperature;
      case ID_I2C_HUMIDITY:
        return humidity;
      case ID_I2C_CO2:
        return co2;
      case ID_I2C_IN2:
        return in2;
      case ID_I2C_VOC:
        return voc;
      default:
        return unknown;
    }
  }

  // True for in2 alone; actor also takes a number in description but is not reported as indexed
  // here.
  public boolean isIndexed()
  {
    return this == in2;
  }

}
