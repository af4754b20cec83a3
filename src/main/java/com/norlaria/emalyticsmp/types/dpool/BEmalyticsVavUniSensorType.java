/*
 * Models five fixed sensor choices as a Niagara frozen enum, with ordinals 0 to 4 following the
 * order of the Range list in the annotation. The constructor is private, so the only instances are
 * the static constants below. Both make lookups resolve through the range reached via the none
 * instance, which every instance shares.
 */
package com.norlaria.emalyticsmp.types.dpool;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Vavuni Sensor Type.
 *
**/
@NiagaraType
@NiagaraEnum(
   range = {
      @Range("noneVUniSensorType"),
      @Range("activeVUniSensorType"),
      @Range("passiveVUniSensorType"),
      @Range("dashVUniSensorType"),
      @Range("switchVUniSensorType"),
   },
   defaultValue = "noneVUniSensorType"
)
public final class BEmalyticsVavUniSensorType
   extends BFrozenEnum
{
   // Resolves the ordinal through the shared range; for example, make(3) yields dashVUniSensorType
   // because the range order matches the int constants.
   public static BEmalyticsVavUniSensorType make(int ordinal)
   {
      return (BEmalyticsVavUniSensorType)noneVUniSensorType.getRange().get(ordinal, false);
   }

   // Matches by tag name, so make("switchVUniSensorType") yields the instance with ordinal 4.
   public static BEmalyticsVavUniSensorType make(String tag)
   {
      return (BEmalyticsVavUniSensorType)noneVUniSensorType.getRange().get(tag);
   }

   private BEmalyticsVavUniSensorType(int ordinal)
   {
      super(ordinal);
   }

   public Type getType() { return TYPE; }

   public static final Type TYPE = Sys.loadType(BEmalyticsVavUniSensorType.class);

   // Each value must equal the position of its tag in the annotation range, or ordinal lookups
   // would map to the wrong choice.
   public static final int NONE_VUNI_SENSOR_TYPE = 0;
   public static final int ACTIVE_VUNI_SENSOR_TYPE = 1;
   public static final int PASSIVE_VUNI_SENSOR_TYPE = 2;
   public static final int DASH_VUNI_SENSOR_TYPE = 3;
   public static final int SWITCH_VUNI_SENSOR_TYPE = 4;

   public static final BEmalyticsVavUniSensorType noneVUniSensorType = new BEmalyticsVavUniSensorType(NONE_VUNI_SENSOR_TYPE);
   public static final BEmalyticsVavUniSensorType activeVUniSensorType = new BEmalyticsVavUniSensorType(ACTIVE_VUNI_SENSOR_TYPE);
   public static final BEmalyticsVavUniSensorType passiveVUniSensorType = new BEmalyticsVavUniSensorType(PASSIVE_VUNI_SENSOR_TYPE);
   public static final BEmalyticsVavUniSensorType dashVUniSensorType = new BEmalyticsVavUniSensorType(DASH_VUNI_SENSOR_TYPE);
   public static final BEmalyticsVavUniSensorType switchVUniSensorType = new BEmalyticsVavUniSensorType(SWITCH_VUNI_SENSOR_TYPE);

   // Refers to the ordinal 0 instance, matching the annotation's defaultValue.
   public static final BEmalyticsVavUniSensorType DEFAULT = noneVUniSensorType;
}
