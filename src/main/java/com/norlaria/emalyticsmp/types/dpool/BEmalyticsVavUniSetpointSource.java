/*
 * Represents two setpoint source choices, analog at ordinal 0 and bus at ordinal 1, as a Niagara
 * frozen enum. Instances come only from the static constants, which the make lookups resolve
 * through their shared range.
 */
package com.norlaria.emalyticsmp.types.dpool;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Vavuni Setpoint Source.
 *
**/
@NiagaraType
@NiagaraEnum(
   range = {
      @Range("analogVUniSpSrc"),
      @Range("busVUniSpSrc"),
   },
   defaultValue = "analogVUniSpSrc"
)
public final class BEmalyticsVavUniSetpointSource
   extends BFrozenEnum
{
   public static BEmalyticsVavUniSetpointSource make(int ordinal)
   {
      // Resolves through the shared range, so make(1) returns busVUniSpSrc.
      return (BEmalyticsVavUniSetpointSource)analogVUniSpSrc.getRange().get(ordinal, false);
   }

   public static BEmalyticsVavUniSetpointSource make(String tag)
   {
      return (BEmalyticsVavUniSetpointSource)analogVUniSpSrc.getRange().get(tag);
   }

   private BEmalyticsVavUniSetpointSource(int ordinal)
   {
      super(ordinal);
   }

   public Type getType() { return TYPE; }

   public static final Type TYPE = Sys.loadType(BEmalyticsVavUniSetpointSource.class);

   // These values must stay aligned with the Range order in the annotation, since the range maps
   // ordinals to tags by that order.
   public static final int ANALOG_VUNI_SP_SRC = 0;
   public static final int BUS_VUNI_SP_SRC = 1;

   public static final BEmalyticsVavUniSetpointSource analogVUniSpSrc = new BEmalyticsVavUniSetpointSource(ANALOG_VUNI_SP_SRC);
   public static final BEmalyticsVavUniSetpointSource busVUniSpSrc = new BEmalyticsVavUniSetpointSource(BUS_VUNI_SP_SRC);

   // Refers to the ordinal 0 instance, matching the annotation's defaultValue.
   public static final BEmalyticsVavUniSetpointSource DEFAULT = analogVUniSpSrc;
}
