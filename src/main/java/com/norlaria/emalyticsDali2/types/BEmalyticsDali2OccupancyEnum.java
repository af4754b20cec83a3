/*
 * Defines a frozen Niagara enum of three occupancy states, vacant, occupied without movement and
 * occupied, with vacant as the default. The named constants are the only instances, and make finds
 * them by ordinal or tag through vacant's range.
 */
package com.norlaria.emalyticsDali2.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/**
 * Define occupancy states
 *
 */
@NiagaraEnum(range =
        {
          @Range("vacant"), 
          @Range("occupiedNoMovement"), 
          @Range("occupied"), 
        },
        defaultValue = "vacant")

public final class BEmalyticsDali2OccupancyEnum
  extends BFrozenEnum
{
    // Ordinals 0 to 2 must match each state's position in the annotation's range list.
    public static final int VACANT = 0;
    public static final int OCCUPIED_NO_MOVEMENT = 1;
    public static final int OCCUPIED = 2;

    public static final BEmalyticsDali2OccupancyEnum vacant     = new BEmalyticsDali2OccupancyEnum(VACANT);
    public static final BEmalyticsDali2OccupancyEnum occupiedNoMovement     = new BEmalyticsDali2OccupancyEnum(OCCUPIED_NO_MOVEMENT);
    public static final BEmalyticsDali2OccupancyEnum occupied     = new BEmalyticsDali2OccupancyEnum(OCCUPIED);


    // Looks up the existing constant; e.g. make(2) returns occupied and make("vacant") returns
    // vacant.
    public static BEmalyticsDali2OccupancyEnum make(int ordinal)
    {
      return (BEmalyticsDali2OccupancyEnum)vacant.getRange().get(ordinal, false);
    }

    public static BEmalyticsDali2OccupancyEnum make(String tag)
    {
      return (BEmalyticsDali2OccupancyEnum)vacant.getRange().get(tag);
    }
    
    private BEmalyticsDali2OccupancyEnum(int ordinal)
    {
      super(ordinal);
    }

    public static final BEmalyticsDali2OccupancyEnum DEFAULT = vacant;

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsDali2OccupancyEnum.class);    
    
  }
