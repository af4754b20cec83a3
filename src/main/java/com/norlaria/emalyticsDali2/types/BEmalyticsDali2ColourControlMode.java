/*
 * Defines a frozen Niagara enum with three colour control modes at ordinals 0 to 2: channel,
 * colour and standardized colour control. Each ordinal is kept both as an int constant and as a
 * singleton instance. The make methods map an ordinal or tag back to that instance. channelControl
 * is the default both in the annotation and in DEFAULT.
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
 0	Channel control
 1	Colour control
 2	Standardized Colour Control
*/
@NiagaraEnum(
  range = {
    @Range("channelControl"),
    @Range("colourControl"),
    @Range("standardizedColourControl")
  },
  defaultValue = "channelControl"
)
public final class BEmalyticsDali2ColourControlMode
    extends BFrozenEnum
{
  public static final int CHANNEL_CONTROL             = 0;
  public static final int COLOUR_CONTROL              = 1;
  public static final int STANDARDIZED_COLOUR_CONTROL = 2;

  public static final BEmalyticsDali2ColourControlMode channelControl = new BEmalyticsDali2ColourControlMode(CHANNEL_CONTROL);
  public static final BEmalyticsDali2ColourControlMode colourControl  = new BEmalyticsDali2ColourControlMode(COLOUR_CONTROL);
  public static final BEmalyticsDali2ColourControlMode standardizedColourControl = new BEmalyticsDali2ColourControlMode(STANDARDIZED_COLOUR_CONTROL);

  // Resolves through channelControl's range, so make(2) yields standardizedColourControl.
  public static BEmalyticsDali2ColourControlMode make(int ordinal)
  {
    return (BEmalyticsDali2ColourControlMode)channelControl.getRange().get(ordinal, false);
  }

  // Matches the string against the three range tags, so "colourControl" gives the instance with
  // ordinal 1.
  public static BEmalyticsDali2ColourControlMode make(String tag)
  {
    return (BEmalyticsDali2ColourControlMode)channelControl.getRange().get(tag);
  }

  private BEmalyticsDali2ColourControlMode(int ordinal)
  {
    super(ordinal);
  }

  public static final BEmalyticsDali2ColourControlMode DEFAULT = channelControl;

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2ColourControlMode.class);
}
