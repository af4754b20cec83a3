/*
 * Defines a frozen three-value Niagara enum with tags all, direct and reverse, defaulting to all;
 * the static constants are its only instances, and the two make methods map an ordinal or a tag
 * back onto them through the type's shared range.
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
  { @Range("all"), 
    @Range("direct"), 
    @Range("reverse") 
  },
  defaultValue = "all")
public final class BControlDirection extends BFrozenEnum {
  // Each int matches its tag's position in the annotation's range, so REVERSE is 2, the third tag.
  public static final int ALL = 0;
  public static final int DIRECT = 1;
  public static final int REVERSE = 2;

  public static final BControlDirection all = new BControlDirection(ALL);
  public static final BControlDirection direct = new BControlDirection(DIRECT);
  public static final BControlDirection reverse = new BControlDirection(REVERSE);
  
  // Any constant would do as the handle, since every instance shares one range; make(2) yields
  // reverse.
  public static BControlDirection make(int ordinal)
  {
    return (BControlDirection)all.getRange().get(ordinal, false);
  }

  // Resolves a tag such as "direct" through the same range.
  public static BControlDirection make(String tag)
  {
    return (BControlDirection)all.getRange().get(tag);
  }
  
  private BControlDirection(int ordinal) { super(ordinal); }
    
//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////  

  public Type getType() { return TYPE; }
  
  public static final BControlDirection DEFAULT = all;
  
//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////
  
  public static final Type TYPE = Sys.loadType(BControlDirection.class);
}
