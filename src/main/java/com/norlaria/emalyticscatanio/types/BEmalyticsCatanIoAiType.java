/*
 * Declares the fixed set of analog input modes as a Niagara frozen enum of eleven singletons. Each
 * singleton is built with the int constant that matches the position of its tag in the @Range
 * list. Callers turn a stored ordinal or tag back into the shared singleton through the two make
 * methods, which look it up in the enum's range, and voltage is the default.
 */
package com.norlaria.emalyticscatanio.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Analog input types.
 */
@NiagaraType
@NiagaraEnum(range = {
    @Range("voltage"),
    @Range("current0_20mA"),
    @Range("current4_20mA"),
    @Range("resistor10k"),
    @Range("resistor180k"),
    @Range("temperaturePt1000Din"),
    @Range("temperatureNi1000Din"),
    @Range("temperatureNi1000Lg"),
    @Range("temperatureNtc10K"),
    @Range("temperatureNtc10KPre"),
    @Range("temperatureNtc20K")
},
defaultValue = "voltage")
public final class BEmalyticsCatanIoAiType  extends BFrozenEnum  {
    // Each constant equals the zero-based position of its tag in the @Range list above, so
    // reordering or inserting a tag there means renumbering these; for example resistor10k is the
    // fourth tag and gets 3.
    public static final int VOLTAGE = 0;
    public static final int CURRENT_0_20M_A = 1;
    public static final int CURRENT_4_20M_A = 2;
    public static final int RESISTOR_10K = 3;
    public static final int RESISTOR_180K = 4;
    public static final int TEMPERATURE_PT_1000DIN = 5;
    public static final int TEMPERATURE_NI_1000DIN = 6;
    public static final int TEMPERATURE_NI_1000LG = 7;
    public static final int TEMPERATURE_NTC_10K = 8;
    public static final int TEMPERATURE_NTC_10KPRE = 9;
    public static final int TEMPERATURE_NTC_20K = 10;

    public static final BEmalyticsCatanIoAiType voltage = new BEmalyticsCatanIoAiType(VOLTAGE);
    public static final BEmalyticsCatanIoAiType current0_20mA = new BEmalyticsCatanIoAiType(CURRENT_0_20M_A);
    public static final BEmalyticsCatanIoAiType current4_20mA = new BEmalyticsCatanIoAiType(CURRENT_4_20M_A);
    public static final BEmalyticsCatanIoAiType resistor10k = new BEmalyticsCatanIoAiType(RESISTOR_10K);
    public static final BEmalyticsCatanIoAiType resistor180k = new BEmalyticsCatanIoAiType(RESISTOR_180K);
    public static final BEmalyticsCatanIoAiType temperaturePt1000Din = new BEmalyticsCatanIoAiType(TEMPERATURE_PT_1000DIN);
    public static final BEmalyticsCatanIoAiType temperatureNi1000Din = new BEmalyticsCatanIoAiType(TEMPERATURE_NI_1000DIN);
    public static final BEmalyticsCatanIoAiType temperatureNi1000Lg = new BEmalyticsCatanIoAiType(TEMPERATURE_NI_1000LG);
    public static final BEmalyticsCatanIoAiType temperatureNtc10K = new BEmalyticsCatanIoAiType(TEMPERATURE_NTC_10K);
    public static final BEmalyticsCatanIoAiType temperatureNtc10KPre = new BEmalyticsCatanIoAiType(TEMPERATURE_NTC_10KPRE);
    public static final BEmalyticsCatanIoAiType temperatureNtc20K = new BEmalyticsCatanIoAiType(TEMPERATURE_NTC_20K);

    // Any singleton gives access to the same range, so voltage serves only as an entry point; the
    // result is cast back because the range hands out the base enum type.
    public static BEmalyticsCatanIoAiType make(int ordinal) {
        return (BEmalyticsCatanIoAiType)voltage.getRange().get(ordinal, false);
    }

    public static BEmalyticsCatanIoAiType make(String tag) {
        return (BEmalyticsCatanIoAiType)voltage.getRange().get(tag);
    }

    // Private, so the eleven fields above are the only instances and values can be compared by
    // identity.
    private BEmalyticsCatanIoAiType(int ordinal) {
        super(ordinal);
    }

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoAiType.class);
    public static final BEmalyticsCatanIoAiType DEFAULT = voltage;
}
