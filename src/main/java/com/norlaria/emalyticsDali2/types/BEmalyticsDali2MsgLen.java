/*
 * Defines a frozen Niagara enum of six message-length choices, with bit16 as the default. Each
 * named constant is created from a fixed ordinal, and make looks constants up by ordinal or tag
 * through the enum range reached via bit16.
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
 * DALI - Sending message length
 *
 */
@NiagaraEnum(range =
        {
          @Range("bit16"), 
          @Range("bit24"), 
          @Range("bit25"), 
          @Range("bit20"), 
          @Range("bit32"),
          @Range("noFF"), 
        },
        defaultValue = "bit16")

public final class BEmalyticsDali2MsgLen
  extends BFrozenEnum
{
    // Ordinals follow the order of the annotation's range list, not the bit count, so bit20 is 3
    // and comes after bit25 at 2. A new entry must take the same position in both places.
    public static final int BIT_16 = 0;
    public static final int BIT_24 = 1;
    public static final int BIT_25 = 2;
    public static final int BIT_20 = 3;
    public static final int BIT_32 = 4;
    public static final int NO_FF = 5;

    public static final BEmalyticsDali2MsgLen bit16     = new BEmalyticsDali2MsgLen(BIT_16);
    public static final BEmalyticsDali2MsgLen bit24     = new BEmalyticsDali2MsgLen(BIT_24);
    public static final BEmalyticsDali2MsgLen bit25     = new BEmalyticsDali2MsgLen(BIT_25);
    public static final BEmalyticsDali2MsgLen bit20     = new BEmalyticsDali2MsgLen(BIT_20);
    public static final BEmalyticsDali2MsgLen bit32     = new BEmalyticsDali2MsgLen(BIT_32);
    public static final BEmalyticsDali2MsgLen noFF 		= new BEmalyticsDali2MsgLen(NO_FF);    
    
    // Both factories return the existing constant found in the range, so no instances are created
    // after class load.
    public static BEmalyticsDali2MsgLen make(int ordinal)
    {
      return (BEmalyticsDali2MsgLen)bit16.getRange().get(ordinal, false);
    }

    public static BEmalyticsDali2MsgLen make(String tag)
    {
      return (BEmalyticsDali2MsgLen)bit16.getRange().get(tag);
    }
    
    private BEmalyticsDali2MsgLen(int ordinal)
    {
      super(ordinal);
    }

    // Same object as bit16, matching the annotation's defaultValue.
    public static final BEmalyticsDali2MsgLen DEFAULT = bit16;

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsDali2MsgLen.class);    
    
  }
