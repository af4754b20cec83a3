/*
 * Declares the six channel kinds as a Niagara frozen enum, with chTypeUnspecified at ordinal 0 as
 * the default, and resolves a stored ordinal or tag back to its shared singleton through the enum
 * range.
 */
package com.norlaria.emalyticscatanio.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Channel type values.
 */
@NiagaraType
@NiagaraEnum(range = {
    @Range("chTypeUnspecified"),
    @Range("chTypeUi"),
    @Range("chTypeDor"),
    @Range("chTypeUoi"),
    @Range("chTypeDoi"),
    @Range("chTypeUv")
},
defaultValue = "chTypeUnspecified")
public final class BEmalyticsCatanIoChType  extends BFrozenEnum  {
    // The numbers track the order of the @Range tags, for example chTypeUoi is the fourth tag and
    // so has 3; changing one list without the other breaks the mapping.
    public static final int CH_TYPE_UNSPECIFIED = 0;
    public static final int CH_TYPE_UI = 1;
    public static final int CH_TYPE_DOR = 2;
    public static final int CH_TYPE_UOI = 3;
    public static final int CH_TYPE_DOI = 4;
    public static final int CH_TYPE_UV = 5;

    public static final BEmalyticsCatanIoChType chTypeUnspecified = new BEmalyticsCatanIoChType(CH_TYPE_UNSPECIFIED);
    public static final BEmalyticsCatanIoChType chTypeUi = new BEmalyticsCatanIoChType(CH_TYPE_UI);
    public static final BEmalyticsCatanIoChType chTypeDor = new BEmalyticsCatanIoChType(CH_TYPE_DOR);
    public static final BEmalyticsCatanIoChType chTypeUoi = new BEmalyticsCatanIoChType(CH_TYPE_UOI);
    public static final BEmalyticsCatanIoChType chTypeDoi = new BEmalyticsCatanIoChType(CH_TYPE_DOI);
    public static final BEmalyticsCatanIoChType chTypeUv = new BEmalyticsCatanIoChType(CH_TYPE_UV);

    public static BEmalyticsCatanIoChType make(int ordinal) {
        return (BEmalyticsCatanIoChType)chTypeUnspecified.getRange().get(ordinal, false);
    }

    // Looks up by tag text such as "chTypeDoi", reaching the range through chTypeUnspecified; the
    // cast relies on the range holding only this class's values.
    public static BEmalyticsCatanIoChType make(String tag) {
        return (BEmalyticsCatanIoChType)chTypeUnspecified.getRange().get(tag);
    }

    private BEmalyticsCatanIoChType(int ordinal) {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoChType.class);
    public static final BEmalyticsCatanIoChType DEFAULT = chTypeUnspecified;
}
