package com.norlaria.emalyticsmp.types.dpool;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum supports Override flags for the VAV Uni
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range(ordinal = 0, value = "noneVUniOverride"),
        @Range(ordinal = 1, value = "openVUniOverride"),
        @Range(ordinal = 2, value = "closeVUniOverride"),
        @Range(ordinal = 3, value = "maxVUniOverride"),
        @Range(ordinal = 4, value = "minVUniOverride"),
        @Range(ordinal = 5, value = "dashVUniOverride"),
        @Range(ordinal = 6, value = "motStopVUniOverride"),
        @Range(ordinal = 7, value = "vNomOrpNomVUniOverride")
    }, 
    defaultValue = "noneVUniOverride"
)
public final class BEmalyticsVavUniOverride extends BFrozenEnum
{
  // Constants for the range of possible states
  public static final int NONE_VUNI_OVERRIDE = 0;
  // Ordinals run from 0 to 7, and 0 means no override. Each constant must equal the ordinal of its
  // tag in the @NiagaraEnum range.
  public static final int OPEN_VUNI_OVERRIDE = 1;
  public static final int CLOSE_VUNI_OVERRIDE = 2;
  public static final int MAX_VUNI_OVERRIDE = 3;  
  public static final int MIN_VUNI_OVERRIDE = 4;
  public static final int DASH_VUNI_OVERRIDE = 5;
  public static final int MOT_STOP_VUNI_OVERRIDE = 6;
  public static final int V_NOM_ORP_NOM_VUNI_OVERRIDE = 7;
  
  // Enumerations for the VAV UNI Override    
  public static final BEmalyticsVavUniOverride noneVUniOverride = new BEmalyticsVavUniOverride(NONE_VUNI_OVERRIDE);
  public static final BEmalyticsVavUniOverride openVUniOverride = new BEmalyticsVavUniOverride( OPEN_VUNI_OVERRIDE);
  public static final BEmalyticsVavUniOverride closeVUniOverride = new BEmalyticsVavUniOverride(CLOSE_VUNI_OVERRIDE);
  public static final BEmalyticsVavUniOverride maxVUniOverride = new BEmalyticsVavUniOverride(MAX_VUNI_OVERRIDE);
  public static final BEmalyticsVavUniOverride minVUniOverride = new BEmalyticsVavUniOverride(MIN_VUNI_OVERRIDE);
  public static final BEmalyticsVavUniOverride dashVUniOverride = new BEmalyticsVavUniOverride(DASH_VUNI_OVERRIDE);
  public static final BEmalyticsVavUniOverride  motStopVUniOverride = new BEmalyticsVavUniOverride(MOT_STOP_VUNI_OVERRIDE);
  public static final BEmalyticsVavUniOverride  vNomOrpNomVUniOverride = new BEmalyticsVavUniOverride(V_NOM_ORP_NOM_VUNI_OVERRIDE);

  // Accepts 0 to 7. For example, make(MOT_STOP_VUNI_OVERRIDE) looks up 6 and returns
  // motStopVUniOverride.
  public static BEmalyticsVavUniOverride make(int ordinal) {
    return (BEmalyticsVavUniOverride)noneVUniOverride.getRange().get(ordinal, false);
  }

  // The tag must match a @Range value exactly, for example "vNomOrpNomVUniOverride".
  public static BEmalyticsVavUniOverride make(String tag) {
    return (BEmalyticsVavUniOverride)noneVUniOverride.getRange().get(tag);
  }

  // Private, so the eight constants above are the only instances this class creates.
  private BEmalyticsVavUniOverride(int ordinal) {
    super(ordinal);
  }

  // Declared after the instances because static fields initialise in textual order. It matches
  // defaultValue.
  public static final BEmalyticsVavUniOverride DEFAULT = noneVUniOverride;

  @Override
  public Type getType()  { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsVavUniOverride.class);
}
