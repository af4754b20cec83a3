/*
 * Defines the selectable languages as a Niagara frozen enum of five singletons, with unspecified
 * at ordinal 0 as the default, and converts stored ordinals or tags back into those singletons.
 */
package com.norlaria.emalyticscatanio.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Supported languages.
 */
@NiagaraType
@NiagaraEnum(range = {
    @Range("unspecified"),
    @Range("enUs"),
    @Range("deDe"),
    @Range("frFr"),
    @Range("itIt")
},
defaultValue = "unspecified")
public final class BEmalyticsCatanIoLanguage extends BFrozenEnum {
    // Values mirror the @Range order, so frFr, the fourth tag, is 3; keep both lists aligned when
    // adding a language.
    public static final int UNSPECIFIED = 0;
    public static final int EN_US = 1;
    public static final int DE_DE = 2;
    public static final int FR_FR = 3;
    public static final int IT_IT = 4;

    public static final BEmalyticsCatanIoLanguage unspecified = new BEmalyticsCatanIoLanguage(UNSPECIFIED);
    public static final BEmalyticsCatanIoLanguage enUs = new BEmalyticsCatanIoLanguage(EN_US);
    public static final BEmalyticsCatanIoLanguage deDe = new BEmalyticsCatanIoLanguage(DE_DE);
    public static final BEmalyticsCatanIoLanguage frFr = new BEmalyticsCatanIoLanguage(FR_FR);
    public static final BEmalyticsCatanIoLanguage itIt = new BEmalyticsCatanIoLanguage(IT_IT);

    public static BEmalyticsCatanIoLanguage make(int ordinal) {
        return (BEmalyticsCatanIoLanguage)unspecified.getRange().get(ordinal, false);
    }

    // Resolves a tag such as "deDe" through the range reached via unspecified and casts the result
    // to this class.
    public static BEmalyticsCatanIoLanguage make(String tag) {
        return (BEmalyticsCatanIoLanguage)unspecified.getRange().get(tag);
    }

    // Private, so the five fields are the only instances.
    private BEmalyticsCatanIoLanguage(int ordinal) {
        super(ordinal);
    }

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoLanguage.class);
    public static final BEmalyticsCatanIoLanguage DEFAULT = unspecified;
 }
