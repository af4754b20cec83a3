package com.norlaria.platIlc2050bi.util;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen direction enum with fixed ordinals Input=0, Output=1 and Both=2, and Input as the
 * default. Reordering the ranges changes the stored ordinals.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("Input"),
    @Range("Output"),
    @Range("Both")
  },
  defaultValue = "Input"
)

public final class BIlc2050biDirectionEnum extends BFrozenEnum  {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


   /**
    * Ordinal for Input
    */
   public static final int INPUT = 0;
   
   /**
    * Ordinal for Output
    */
   public static final int OUTPUT = 1;
   
   /**
    * Ordinal for Both
    */
   public static final int BOTH = 2;
   
   /**
    * BIlc2050biDirectionEnum constant for Input.
    */
   public static final BIlc2050biDirectionEnum Input = new BIlc2050biDirectionEnum(INPUT);
   
   /**
    * BIlc2050biDirectionEnum constant for Output.
    */
   public static final BIlc2050biDirectionEnum Output = new BIlc2050biDirectionEnum(OUTPUT);
   
   /**
    * BIlc2050biDirectionEnum constant for Both.
    */
   public static final BIlc2050biDirectionEnum Both = new BIlc2050biDirectionEnum(BOTH);
   
  /**
   * Factory method with ordinal.
   */
  public static BIlc2050biDirectionEnum make(int ordinal)
  {
    // Only ordinals 0 to 2 belong to this range.
    return (BIlc2050biDirectionEnum)Input.getRange().get(ordinal, false);
  }
     

  /**
   * Factory method with tag.
   */
  public static BIlc2050biDirectionEnum make(String tag)
  {
    // The tag must be exactly "Input", "Output" or "Both".
    return (BIlc2050biDirectionEnum)Input.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BIlc2050biDirectionEnum(int ordinal)
  {
    super(ordinal);
  }

  // This must match the annotation's defaultValue.
  public static final BIlc2050biDirectionEnum DEFAULT = Input;
    
  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BIlc2050biDirectionEnum.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
 
}
