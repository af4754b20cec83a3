/*
 * Defines a two-value Niagara enum, slot or handle, with slot as the default. Both are singletons
 * with codes 0 and 1, and the make methods return them by code or by tag through the range they
 * share.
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
    {
      @Range("slot"),
      @Range("handle")
    }
  ,
  defaultValue = "slot"
)
public final class BOrdScheme
  extends BFrozenEnum
{

  // make(1) returns handle; the range is reached through slot but is the same from either
  // constant.
  public static BOrdScheme make(int ordinal)
  {
    return (BOrdScheme)slot.getRange().get(ordinal, false);
  }

  // Tags are the @Range names, so make("slot") returns slot.
  public static BOrdScheme make(String tag)
  {
    return (BOrdScheme)slot.getRange().get(tag);
  }

  // Private, so slot and handle are the only instances.
  private BOrdScheme(int ordinal)
  {
    super(ordinal);
  }

  public Type getType() { return TYPE; }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Enum Ranges
////////////////////////////////////////////////////////////////

  public static final int SLOT   = 0;
  public static final int HANDLE = 1;

////////////////////////////////////////////////////////////////
// Enum Definitions
////////////////////////////////////////////////////////////////

  public static final BOrdScheme slot = new BOrdScheme(SLOT);
  public static final BOrdScheme handle = new BOrdScheme(HANDLE);

  // Code 0, matching defaultValue "slot".
  public static final BOrdScheme DEFAULT = slot;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** @exclude */
  public static final Type TYPE = Sys.loadType(BOrdScheme.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
