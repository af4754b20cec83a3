/*
 * Lists the eleven IO point kinds as a Niagara frozen enum, with ioTypeUnspecified at ordinal 0 as
 * the default. Each singleton carries the ordinal that matches its tag's position in the @Range
 * list. The make methods map a saved ordinal or tag to the matching singleton through the shared
 * range, so callers get one of the fields below rather than a new object.
 */
package com.norlaria.emalyticscatanio.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * IO type values.
 */
@NiagaraType
@NiagaraEnum(range = {
    @Range("ioTypeUnspecified"),
    @Range("ioTypeAi"),
    @Range("ioTypeAo"),
    @Range("ioTypeDi"),
    @Range("ioTypeDif"),
    @Range("ioTypeCounter"),
    @Range("ioTypeCounterf"),
    @Range("ioTypeDo"),
    @Range("ioTypeDor"),
    @Range("ioTypeAv"),
    @Range("ioTypeDv")
},
defaultValue = "ioTypeUnspecified")
public final class BEmalyticsCatanIoIoType extends BFrozenEnum {
    // Ordinal 0 is kept for the unspecified value and the rest follow the tag order, so
    // ioTypeCounterf, the seventh tag, is 6.
    public static final int IO_TYPE_UNSPECIFIED = 0;
    public static final int IO_TYPE_AI = 1;
    public static final int IO_TYPE_AO = 2;
    public static final int IO_TYPE_DI = 3;
    public static final int IO_TYPE_DIF = 4;
    public static final int IO_TYPE_COUNTER = 5;
    public static final int IO_TYPE_COUNTERF = 6;
    public static final int IO_TYPE_DO = 7;
    public static final int IO_TYPE_DOR = 8;
    public static final int IO_TYPE_AV = 9;
    public static final int IO_TYPE_DV = 10;

    public static final BEmalyticsCatanIoIoType ioTypeUnspecified = new BEmalyticsCatanIoIoType(IO_TYPE_UNSPECIFIED);
    public static final BEmalyticsCatanIoIoType ioTypeAi = new BEmalyticsCatanIoIoType(IO_TYPE_AI);
    public static final BEmalyticsCatanIoIoType ioTypeAo = new BEmalyticsCatanIoIoType(IO_TYPE_AO);
    public static final BEmalyticsCatanIoIoType ioTypeDi = new BEmalyticsCatanIoIoType(IO_TYPE_DI);
    public static final BEmalyticsCatanIoIoType ioTypeDif = new BEmalyticsCatanIoIoType(IO_TYPE_DIF);
    public static final BEmalyticsCatanIoIoType ioTypeCounter = new BEmalyticsCatanIoIoType(IO_TYPE_COUNTER);
    public static final BEmalyticsCatanIoIoType ioTypeCounterf = new BEmalyticsCatanIoIoType(IO_TYPE_COUNTERF);
    public static final BEmalyticsCatanIoIoType ioTypeDo = new BEmalyticsCatanIoIoType(IO_TYPE_DO);
    public static final BEmalyticsCatanIoIoType ioTypeDor = new BEmalyticsCatanIoIoType(IO_TYPE_DOR);
    public static final BEmalyticsCatanIoIoType ioTypeAv = new BEmalyticsCatanIoIoType(IO_TYPE_AV);
    public static final BEmalyticsCatanIoIoType ioTypeDv = new BEmalyticsCatanIoIoType(IO_TYPE_DV);

    // Looks up by number through ioTypeUnspecified's range, which every singleton shares; for
    // example make(8) resolves to ioTypeDor.
    public static BEmalyticsCatanIoIoType make(int ordinal) {
        return (BEmalyticsCatanIoIoType)ioTypeUnspecified.getRange().get(ordinal, false);
    }

    public static BEmalyticsCatanIoIoType make(String tag) {
        return (BEmalyticsCatanIoIoType)ioTypeUnspecified.getRange().get(tag);
    }

    // Private, so no instances exist beyond the eleven static fields and code can compare these
    // values with ==.
    private BEmalyticsCatanIoIoType(int ordinal) {
        super(ordinal);
    }

    public Type getType() { return TYPE; }

    // Registers the class with the Niagara type system; getType returns this value for every
    // instance.
    public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoIoType.class);
    public static final BEmalyticsCatanIoIoType DEFAULT = ioTypeUnspecified;
}
