/*
 * Defines a frozen five-value Niagara enum of damper states: undefined, closed, open, closing and
 * opening, with undefined as the default. The static constants are its only instances, and the
 * make methods turn an ordinal or a tag into one of them through the range every instance shares.
 */
package com.norlaria.emalyticshvac.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range =
  { @Range("undefined"), 
    @Range("closed"), 
    @Range("open"), 
    @Range("closing"), 
    @Range("opening") 
  },
  defaultValue = "undefined")
public final class BDamperStatus extends BFrozenEnum {
  // Values run 0 to 4 in the annotation's tag order, so OPENING at 4 is the fifth tag.
  public static final int UNDEFINED = 0;
  public static final int CLOSED = 1;
  public static final int OPEN = 2;
  public static final int CLOSING = 3;
  public static final int OPENING = 4;

  public static final BDamperStatus undefined = new BDamperStatus(UNDEFINED);
  public static final BDamperStatus closed = new BDamperStatus(CLOSED);
  public static final BDamperStatus open = new BDamperStatus(OPEN);
  public static final BDamperStatus closing = new BDamperStatus(CLOSING);
  public static final BDamperStatus opening = new BDamperStatus(OPENING);
    
  // Looks up the shared range through the undefined constant; make(3) gives closing.
  public static BDamperStatus make(int ordinal)
  {
    return (BDamperStatus)undefined.getRange().get(ordinal, false);
  }

  // Resolves a tag such as "open" to the matching constant through the same range.
  public static BDamperStatus make(String tag)
  {
    return (BDamperStatus)undefined.getRange().get(tag);
  }
  
  private BDamperStatus(int ordinal) { super(ordinal); }
  
//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////  

  public Type getType() { return TYPE; }
  
  
//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////
  
  public static final BDamperStatus DEFAULT = undefined;
    
  public static final Type TYPE = Sys.loadType(BDamperStatus.class);
}
