/*
 * Enumerates the motor manufacturers as a frozen Niagara enum of eleven tags numbered by position
 * from 0 to 10. The int constants name those ordinals, and one singleton is built per ordinal. The
 * two make factories map an ordinal or a tag back to that singleton through the range they share.
 */
package com.norlaria.emalyticsIfSmi;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsIfSmiManufacturerEnum defines the motor manufacturers known to the emalyticsIfSmi.
 */
@NiagaraType
@NiagaraEnum(
  range =
  {
    @Range("AllManufacturers"),
    @Range("Dunkermotoren"),
    @Range("Becker"),
    @Range("Elero"),
    @Range("Selve"),
    @Range("Unknown"),
    @Range("Vestamatic"),
    @Range("Warema"),
    @Range("Groeninger"),
    @Range("Geiger"),
    @Range("GriesserElectronic")
  },
  defaultValue = "Unknown"
)
public final class BEmalyticsIfSmiManufacturerEnum extends BFrozenEnum
{
    // Ordinals follow the @Range order in the annotation. Adding or moving a tag there shifts
    // every later value, and these constants must be renumbered with it.
    public static final int ALL_MANUFACTURERS = 0;
    public static final int DUNKERMOTOREN = 1;
    public static final int BECKER = 2;
    public static final int ELERO = 3;
    public static final int SELVE = 4;
    // Unknown sits at 5, between named manufacturers, and ordinal 0 belongs to AllManufacturers.
    // So make(0) returns AllManufacturers, not Unknown.
    public static final int UNKNOWN = 5;
    public static final int VESTAMATIC = 6;
    public static final int WAREMA = 7;
    public static final int GROENINGER = 8;
    public static final int GEIGER = 9;
    public static final int GRIESSER_ELECTRONIC = 10;

    public static final BEmalyticsIfSmiManufacturerEnum AllManufacturers = new BEmalyticsIfSmiManufacturerEnum(ALL_MANUFACTURERS);
    public static final BEmalyticsIfSmiManufacturerEnum Dunkermotoren = new BEmalyticsIfSmiManufacturerEnum(DUNKERMOTOREN);
    public static final BEmalyticsIfSmiManufacturerEnum Becker = new BEmalyticsIfSmiManufacturerEnum(BECKER);
    public static final BEmalyticsIfSmiManufacturerEnum Elero = new BEmalyticsIfSmiManufacturerEnum(ELERO);
    public static final BEmalyticsIfSmiManufacturerEnum Selve = new BEmalyticsIfSmiManufacturerEnum(SELVE);
    public static final BEmalyticsIfSmiManufacturerEnum Unknown = new BEmalyticsIfSmiManufacturerEnum(UNKNOWN);
    public static final BEmalyticsIfSmiManufacturerEnum Vestamatic = new BEmalyticsIfSmiManufacturerEnum(VESTAMATIC);
    public static final BEmalyticsIfSmiManufacturerEnum Warema = new BEmalyticsIfSmiManufacturerEnum(WAREMA);
    public static final BEmalyticsIfSmiManufacturerEnum Groeninger = new BEmalyticsIfSmiManufacturerEnum(GROENINGER);
    public static final BEmalyticsIfSmiManufacturerEnum Geiger = new BEmalyticsIfSmiManufacturerEnum(GEIGER);
    public static final BEmalyticsIfSmiManufacturerEnum GriesserElectronic = new BEmalyticsIfSmiManufacturerEnum(GRIESSER_ELECTRONIC);

    // Resolves through AllManufacturers' range, which every constant of this type shares.
    // make(String) needs one of the exact tags, such as GriesserElectronic.
    public static BEmalyticsIfSmiManufacturerEnum make(int ordinal)
    {
        return (BEmalyticsIfSmiManufacturerEnum)AllManufacturers.getRange().get(ordinal, false);
    }

    public static BEmalyticsIfSmiManufacturerEnum make(String tag)
    {
        return (BEmalyticsIfSmiManufacturerEnum)AllManufacturers.getRange().get(tag);
    }

    // Private, so the eleven constants above stay the only instances.
    private BEmalyticsIfSmiManufacturerEnum(int ordinal)
    {
        super(ordinal);
    }

    	// Matches the annotation's defaultValue, which makes Unknown (ordinal 5) the default
    	// instead of ordinal 0.
    	public static final BEmalyticsIfSmiManufacturerEnum DEFAULT = Unknown;

        public Type getType() { return TYPE; }
        public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiManufacturerEnum.class);
}
