package com.norlaria.emalyticscatanio.point;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsCatanIoPointDiscoveryOption enumerates the point discovery options
 */

@NiagaraType
@NiagaraEnum (
  range = { @Range("allOffline"),
            @Range("configuredOnline")},
  defaultValue = "allOffline")
public final class BEmalyticsCatanIoPointDiscoveryOption
  extends BFrozenEnum
{
  /*-----------------BEGIN GENERATED CODE-----------------*/

  /** ordinal for the allOffline enum constant. */
  public static final int ALL_OFFLINE = 0;

  /** ordinal for the configuredOnline enum constant. */
  public static final int CONFIGURED_ONLINE = 1;

  /**
   * allOffline enum constant - ordinal is {@value #ALL_OFFLINE}.
   */
  public final static BEmalyticsCatanIoPointDiscoveryOption allOffline =
          new BEmalyticsCatanIoPointDiscoveryOption(ALL_OFFLINE);

  /**
   * configuredOnline enum constant - ordinal is {@value #CONFIGURED_ONLINE}.
   */
  public final static BEmalyticsCatanIoPointDiscoveryOption configuredOnline =
          new BEmalyticsCatanIoPointDiscoveryOption(CONFIGURED_ONLINE);

  /**
   * Get the frozen enum singleton from its ordinal.
   *
   * @param ordinal the ordinal of the desired singleton
   * @return the frozen enum singleton
   * @throws IndexOutOfBoundsException if ordinal out of range
   */
  public static BEmalyticsCatanIoPointDiscoveryOption make(int ordinal) { return (BEmalyticsCatanIoPointDiscoveryOption)allOffline.getRange().get(ordinal, false); }

  /**
   * Get the frozen enum singleton from its string tag.
   *
   * @param tag the tag of the desired singleton
   * @return the frozen enum singleton
   * @throws IndexOutOfBoundsException if tag not valid
   */
  public static BEmalyticsCatanIoPointDiscoveryOption make(String tag) { return (BEmalyticsCatanIoPointDiscoveryOption)allOffline.getRange().get(tag); }

  /**
   * Private constructor.
   * Use one of the defined constants as needed.
   */
  private BEmalyticsCatanIoPointDiscoveryOption(int ordinal) { super(ordinal); }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  /** Constant that indicates the logical default instance. */
  public static final BEmalyticsCatanIoPointDiscoveryOption DEFAULT = allOffline;

  /**
   * Returns this object's Type.
   * Subclasses must declare a constant of the same name.
   */
  public Type getType() { return TYPE; }

  /**
   * The Type instance for BEmalyticsCatanIoPointDiscoveryOption.
   * Subclasses must declare a constant of the same name.
   * EMP(emalyticsCatanIo:EmalyticsCatanIoPointDiscoveryOption)
   */
  @SuppressWarnings("hiding")
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoPointDiscoveryOption.class);

  /*-----------------END GENERATED CODE-------------------*/
}
