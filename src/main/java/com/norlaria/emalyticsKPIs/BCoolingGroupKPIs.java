package com.norlaria.emalyticsKPIs;

import com.norlaria.emalyticsKPIs.enums.BKeyPerformanceIndicatorColor;
import com.norlaria.emalyticsKPIs.structs.BKeyPerformanceIndicator;
import com.norlaria.emalyticsKPIs.structs.BPerformanceIndicator;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BCoolingGroupKPIs leverages the capacity of the BBasicKPIs class, adding its own logic and
 * calculation to be responsible for the correct KPI calculation for the cooling group.
 *
 * @see com.norlaria.emalyticsKPIs.BBasicKPIs
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "KPICS_a",
                type = "BKeyPerformanceIndicator",
                defaultValue = "new BKeyPerformanceIndicator(\"KPICS_a\")",
                flags = Flags.READONLY,
                facets = {@Facet(
                        name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")",
                        value = "2)"
                )}
        ),
        @NiagaraProperty(
                name = "KPICS_b",
                type = "BKeyPerformanceIndicator",
                defaultValue = "new BKeyPerformanceIndicator(\"KPICS_b\")",
                flags = Flags.READONLY,
                facets = {@Facet(
                        name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")",
                        value = "2)"
                )}
        ),
        @NiagaraProperty(
                name = "KPICS_c",
                type = "BKeyPerformanceIndicator",
                defaultValue = "new BKeyPerformanceIndicator(\"KPICS_c\")",
                flags = Flags.READONLY,
                facets = {@Facet(
                        name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")",
                        value = "2)"
                )}
        ),
        @NiagaraProperty(
                name = "coolingDemandValue",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
                flags = Flags.SUMMARY | Flags.TRANSIENT,
                facets = {@Facet(
                        name = "BFacets.makeBoolean(BString.make(\"hasCoolingDemand\")",
                        value = "BString.make(\"hasNoCoolingDemand\"))"
                )}
        ),
        @NiagaraProperty(
                name = "coolingValvePositionValue",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)",
                flags = Flags.SUMMARY | Flags.TRANSIENT,
                facets = {@Facet(
                        name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")",
                        value = "2)"
                )}
        ),
        @NiagaraProperty(
                name = "supplyPumpOutputValue",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)",
                flags = Flags.SUMMARY | Flags.TRANSIENT,
                facets = {@Facet(
                        name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")",
                        value = "2)"
                )}
        ),
        @NiagaraProperty(
                name = "PICSh_a",
                type = "BPerformanceIndicator",
                defaultValue = "new BPerformanceIndicator(\"PICSh_a\")",
                flags = Flags.READONLY
        ),
        @NiagaraProperty(
                name = "PICSh_c",
                type = "BPerformanceIndicator",
                defaultValue = "new BPerformanceIndicator(\"PICSh_c\")",
                flags = Flags.READONLY
        ),
        @NiagaraProperty(
                name = "PICSh_d",
                type = "BPerformanceIndicator",
                defaultValue = "new BPerformanceIndicator(\"PICSh_d\")",
                flags = Flags.READONLY
        ),
        @NiagaraProperty(
                name = "PICSh_xa",
                type = "BPerformanceIndicator",
                defaultValue = "new BPerformanceIndicator(\"PICSh_xa\")",
                flags = Flags.READONLY
        )
})
public class BCoolingGroupKPIs extends BBasicKPIs {
    //region KPICS_a
    public static final Property KPICS_a = newProperty(Flags.READONLY, new BKeyPerformanceIndicator("KPICS_a"), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

    /**
     * Get the {@code KPICS_a} property.
     *
     * @see #KPICS_a
     */
    public BKeyPerformanceIndicator getKPICS_a() {
        return (BKeyPerformanceIndicator) get(KPICS_a);
    }

    /**
     * Set the {@code KPICS_a} property.
     *
     * @see #KPICS_a
     */
    public void setKPICS_a(BKeyPerformanceIndicator v) {
        set(KPICS_a, v, null);
    }
    //endregion KPICS_a

    //region KPICS_b
    public static final Property KPICS_b = newProperty(Flags.READONLY, new BKeyPerformanceIndicator("KPICS_b"), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

    /**
     * Get the {@code KPICS_b} property.
     *
     * @see #KPICS_b
     */
    public BKeyPerformanceIndicator getKPICS_b() {
        return (BKeyPerformanceIndicator) get(KPICS_b);
    }

    /**
     * Set the {@code KPICS_b} property.
     *
     * @see #KPICS_b
     */
    public void setKPICS_b(BKeyPerformanceIndicator v) {
        set(KPICS_b, v, null);
    }
    //endregion KPICS_b

    //region KPICS_c
    public static final Property KPICS_c = newProperty(Flags.READONLY, new BKeyPerformanceIndicator("KPICS_c"), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

    /**
     * Get the {@code KPICS_c} property.
     *
     * @see #KPICS_c
     */
    public BKeyPerformanceIndicator getKPICS_c() {
        return (BKeyPerformanceIndicator) get(KPICS_c);
    }

    /**
     * Set the {@code KPICS_c} property.
     *
     * @see #KPICS_c
     */
    public void setKPICS_c(BKeyPerformanceIndicator v) {
        set(KPICS_c, v, null);
    }
    //endregion KPICS_c

    //region CoolingDemandValue
    public static final Property coolingDemandValue = newProperty(Flags.SUMMARY | Flags.TRANSIENT, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.makeBoolean(BString.make("hasCoolingDemand"), BString.make("hasNoCoolingDemand"))));

    /**
     * Get the {@code coolingDemandValue} property.
     *
     * @see #coolingDemandValue
     */
    public BStatusBoolean getCoolingDemandValue() {
        return (BStatusBoolean) get(coolingDemandValue);
    }

    /**
     * Set the {@code coolingDemandValue} property.
     *
     * @see #coolingDemandValue
     */
    public void setCoolingDemandValue(BStatusBoolean v) {
        set(coolingDemandValue, v, null);
    }
    //endregion CoolingDemandValue

    //region CoolingValvePositionValue

    public static final Property coolingValvePositionValue = newProperty(Flags.SUMMARY | Flags.TRANSIENT, new BStatusNumeric(0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

    /**
     * Get the {@code coolingValvePositionValue} property.
     *
     * @see #coolingValvePositionValue
     */
    public BStatusNumeric getCoolingValvePositionValue() {
        return (BStatusNumeric) get(coolingValvePositionValue);
    }

    /**
     * Set the {@code coolingValvePositionValue} property.
     *
     * @see #coolingValvePositionValue
     */
    public void setCoolingValvePositionValue(BStatusNumeric v) {
        set(coolingValvePositionValue, v, null);
    }
    //endregion CoolingValvePositionValue

    //region SupplyPumpOutputValue
    public static final Property supplyPumpOutputValue = newProperty(Flags.SUMMARY | Flags.TRANSIENT, new BStatusNumeric(0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

    /**
     * Get the {@code supplyPumpOutputValue} property.
     *
     * @see #supplyPumpOutputValue
     */
    public BStatusNumeric getSupplyPumpOutputValue() {
        return (BStatusNumeric) get(supplyPumpOutputValue);
    }

    /**
     * Set the {@code supplyPumpOutputValue} property.
     *
     * @see #supplyPumpOutputValue
     */
    public void setSupplyPumpOutputValue(BStatusNumeric v) {
        set(supplyPumpOutputValue, v, null);
    }
    //endregion SupplyPumpOutputValue

    //region PICSh_a
    public static final Property PICSh_a = newProperty(Flags.READONLY, new BPerformanceIndicator("PICSh_a"), null);

    /**
     * Get the {@code PICSh_a} property.
     *
     * @see #PICSh_a
     */
    public BPerformanceIndicator getPICSh_a() {
        return (BPerformanceIndicator) get(PICSh_a);
    }

    /**
     * Set the {@code PICSh_a} property.
     *
     * @see #PICSh_a
     */
    public void setPICSh_a(BPerformanceIndicator v) {
        set(PICSh_a, v, null);
    }
    //endregion PICSh_a

    //region PICSh_c
    public static final Property PICSh_c = newProperty(Flags.READONLY, new BPerformanceIndicator("PICSh_c"), null);

    /**
     * Get the {@code PICSh_c} property.
     *
     * @see #PICSh_c
     */
    public BPerformanceIndicator getPICSh_c() {
        return (BPerformanceIndicator) get(PICSh_c);
    }

    /**
     * Set the {@code PICSh_c} property.
     *
     * @see #PICSh_c
     */
    public void setPICSh_c(BPerformanceIndicator v) {
        set(PICSh_c, v, null);
    }
    //endregion PICSh_c

    //region PICSh_d
    public static final Property PICSh_d = newProperty(Flags.READONLY, new BPerformanceIndicator("PICSh_d"), null);

    /**
     * Get the {@code PICSh_d} property.
     *
     * @see #PICSh_d
     */
    public BPerformanceIndicator getPICSh_d() {
        return (BPerformanceIndicator) get(PICSh_d);
    }

    /**
     * Set the {@code PICSh_d} property.
     *
     * @see #PICSh_d
     */
    public void setPICSh_d(BPerformanceIndicator v) {
        set(PICSh_d, v, null);
    }
    //endregion PICSh_d

    //region PICSh_xa
    public static final Property PICSh_xa = newProperty(Flags.READONLY, new BPerformanceIndicator("PICSh_xa"), null);

    /**
     * Get the {@code PICSh_xa} property.
     *
     * @see #PICSh_xa
     */
    public BPerformanceIndicator getPICSh_xa() {
        return (BPerformanceIndicator) get(PICSh_xa);
    }

    /**
     * Set the {@code PICSh_xa} property.
     *
     * @see #PICSh_xa
     */
    public void setPICSh_xa(BPerformanceIndicator v) {
        set(PICSh_xa, v, null);
    }
    //endregion PICSh_xa

    //region Type
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BCoolingGroupKPIs.class);
    //endregion Type

    public BCoolingGroupKPIs() {
        // These three properties are transient, so they are not persisted. After a restart they
        // hold 0 or false with null status, which the checks in inputMonitoring treat as not
        // running.
        inputs = new Property[]{
                coolingValvePositionValue,
                supplyPumpOutputValue,
                coolingDemandValue,
        };
    }

    /**
     * Runs through each input to start or stop the respective performance indicator, based on the
     * current value and status of the input.
     */
    @Override
    public void inputMonitoring() {
        // While disabled, no input is evaluated. Only stopPerformanceIndicator(false) is called,
        // in place of the per-indicator start and stop decisions.
        if (getEnabled()) {
            // Any nonzero value counts as running, including a negative one, but only with a valid
            // status. A 0 value or an invalid status stops PICSh_a.
            if (getSupplyPumpOutputValue().getValue() != 0 && getSupplyPumpOutputValue().getStatus().isValid()) {
                getPICSh_a().start();
            } else {
                getPICSh_a().stop(false);
            }

            // The limit is strict: an output of exactly 90 does not start PICSh_c.
            if (getSupplyPumpOutputValue().getValue() > 90 && getSupplyPumpOutputValue().getStatus().isValid()) {
                getPICSh_c().start();
            } else {
                getPICSh_c().stop(false);
            }

            // The valve is judged by the same strict limit and validity rule as the pump: above 90
            // and valid starts PICSh_d.
            if (getCoolingValvePositionValue().getValue() > 90 && getCoolingValvePositionValue().getStatus().isValid()) {
                getPICSh_d().start();
            } else {
                getPICSh_d().stop(false);
            }

            // Demand has to be true and valid. A true value with an invalid status stops PICSh_xa,
            // and that also shrinks the denominator of every KPI ratio.
            if (getCoolingDemandValue().getValue() && getCoolingDemandValue().getStatus().isValid()) {
                getPICSh_xa().start();
            } else {
                getPICSh_xa().stop(false);
            }
        } else {
            stopPerformanceIndicator(false);
        }
    }

    /**
     * Calculates the key performance indicators as ratios of the performance indicators to the cooling demand
     * time, sets their color, raises an alarm when one turns red and then resets the performance indicators.
     *
     * @see com.norlaria.emalyticsKPIs.structs.BKeyPerformanceIndicator
     */
    @Override
    public void doCalculate() {
        // The base calculation runs before the cooling-specific ratios are computed.
        super.doCalculate();

        // Both initial values are always overwritten before they are used. The two variables are
        // reused for each of the three KPIs in turn.
        double value = 0.0;
        BKeyPerformanceIndicatorColor color = BKeyPerformanceIndicatorColor.DEFAULT;

        // When PICSh_xa is 0 the ratio is forced to 0, so this KPI turns green with no alarm
        // however large PICSh_a is. Otherwise, for example, 660 / 600 = 1.1 and 780 / 600 = 1.3.
        // The double cast keeps the division fractional even if both indicator values are
        // integral.
        value = (getPICSh_xa().getValue() == 0) ? 0 : (double) getPICSh_a().getValue() / getPICSh_xa().getValue();
        // Bands for this ratio: above 1.2 is red, 1.1 up to and including 1.2 is yellow, below 1.1
        // is green. A ratio of exactly 1.2 is therefore yellow.
        if (value > 1.2) {
            color = BKeyPerformanceIndicatorColor.red;
            // This alarm is sent on every calculation in which the ratio is above the limit, not
            // only when the color first changes to red.
            sendAlarm(getKPICS_a().getTypeName());
        } else if (value >= 1.1)
            color = BKeyPerformanceIndicatorColor.yellow;
        else
            color = BKeyPerformanceIndicatorColor.green;
        getKPICS_a().setColor(color);
        getKPICS_a().setValue(value);

        // KPICS_b is built from PICSh_c, not PICSh_b. It shares the PICSh_xa denominator and the
        // zero guard, so it is 0 and green whenever PICSh_xa is 0.
        value = (getPICSh_xa().getValue() == 0) ? 0 : (double) getPICSh_c().getValue() / getPICSh_xa().getValue();
        // Bands here are tighter than for KPICS_a: above 0.2 is red, 0.1 to 0.2 is yellow, below
        // 0.1 is green. For example, 90 / 600 = 0.15 is yellow.
        if (value > 0.2) {
            color = BKeyPerformanceIndicatorColor.red;
            sendAlarm(getKPICS_b().getTypeName());
        } else if (value >= 0.1)
            color = BKeyPerformanceIndicatorColor.yellow;
        else
            color = BKeyPerformanceIndicatorColor.green;
        getKPICS_b().setColor(color);
        getKPICS_b().setValue(value);

        // KPICS_c is built from PICSh_d. It uses the same denominator and guard as the two ratios
        // above, and the same 0.1 and 0.2 bands follow.
        value = (getPICSh_xa().getValue() == 0) ? 0 : (double) getPICSh_d().getValue() / getPICSh_xa().getValue();
        if (value > 0.2) {
            color = BKeyPerformanceIndicatorColor.red;
            sendAlarm(getKPICS_c().getTypeName());
        } else if (value >= 0.1)
            color = BKeyPerformanceIndicatorColor.yellow;
        else
            color = BKeyPerformanceIndicatorColor.green;
        getKPICS_c().setColor(color);
        getKPICS_c().setValue(value);

        // This stays after all three ratios, so every KPI in one pass reads the same indicator
        // values. If it moved earlier, the later KPIs would read the indicators after the reset.
        doResetPerformanceIndicators();
        // This runs last, after all colors and values are set and the indicators are reset.
        generateVisObject();
    }
}
