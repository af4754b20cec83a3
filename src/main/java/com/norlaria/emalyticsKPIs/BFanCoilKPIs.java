/*
 * Times how a fan coil unit runs and turns those times into three KPI ratios, each with a
 * traffic-light color. inputMonitoring reads five status inputs: fan output, heating and cooling
 * valve positions, and heating and cooling demand. On each pass it starts or stops five timed
 * performance indicators. doCalculate divides the accumulated indicator values by the inherited
 * timespanInMillis or by other indicators, colors each ratio, and sends an alarm for red. It then
 * calls doResetPerformanceIndicators and generateVisObject, so the ratios use the values
 * accumulated before the reset.
 */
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
 * Performance KPIs for a fan coil unit
 */
@NiagaraType
@NiagaraProperties({
        // The first three properties are read-only KPI results with percent facets at two
        // decimals. The five inputs after them carry status so that invalid readings can be
        // excluded. The last five are the read-only timers that feed the ratios.
        @NiagaraProperty(
                name = "KPIFC_a",
                type = "BKeyPerformanceIndicator",
                defaultValue = "new BKeyPerformanceIndicator(\"KPIFC_a\")",
                flags = Flags.READONLY,
                facets = {
                        @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")
                }
        ),
        @NiagaraProperty(
                name = "KPIFC_b",
                type = "BKeyPerformanceIndicator",
                defaultValue = "new BKeyPerformanceIndicator(\"KPIFC_b\")",
                flags = Flags.READONLY,
                facets = {
                        @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")
                }
        ),
        @NiagaraProperty(
                name = "KPIFC_c",
                type = "BKeyPerformanceIndicator",
                defaultValue = "new BKeyPerformanceIndicator(\"KPIFC_c\")",
                flags = Flags.READONLY,
                facets = {
                        @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")
                }
        ),
        @NiagaraProperty(
                name = "fanValue",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)",
                flags = 8,
                facets = {
                        @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")
                }
        ),
        @NiagaraProperty(
                name = "heatingValvePositionValue",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)",
                flags = 8,
                facets = {
                        @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")
                }
        ),
        @NiagaraProperty(
                name = "coolingValvePositionValue",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)",
                flags = 8,
                facets = {
                        @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")
                }
        ),
        @NiagaraProperty(
                name = "heatingDemandValue",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
                flags = 8,
                facets = {
                        @Facet(name = "BFacets.makeBoolean(BString.make(\"hasHeatingDemand\")", value = "BString.make(\"noHeatingDemand\"))")
                }
        ),
        @NiagaraProperty(
                name = "coolingDemandValue",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
                flags = 8,
                facets = {
                        @Facet(name = "BFacets.makeBoolean(BString.make(\"hasCoolingDemand\")", value = "BString.make(\"noCoolingDemand\"))")
                }
        ),
        @NiagaraProperty(
                name = "PIFCh_b",
                type = "BPerformanceIndicator",
                defaultValue = "new BPerformanceIndicator(\"PIFCh_b\")",
                flags = Flags.READONLY
        ),
        @NiagaraProperty(
                name = "PIFCh_c",
                type = "BPerformanceIndicator",
                defaultValue = "new BPerformanceIndicator(\"PIFCh_c\")",
                flags = Flags.READONLY
        ),
        @NiagaraProperty(
                name = "PIFCh_xa",
                type = "BPerformanceIndicator",
                defaultValue = "new BPerformanceIndicator(\"PIFCh_xa\")",
                flags = Flags.READONLY
        ),
        @NiagaraProperty(
                name = "PIFCh_xb",
                type = "BPerformanceIndicator",
                defaultValue = "new BPerformanceIndicator(\"PIFCh_xb\")",
                flags = Flags.READONLY
        ),
        @NiagaraProperty(
                name = "PIFCh_xc",
                type = "BPerformanceIndicator",
                defaultValue = "new BPerformanceIndicator(\"PIFCh_xc\")",
                flags = Flags.READONLY
        )
})
public class BFanCoilKPIs extends BBasicKPIs {

    /*- KPIFC_a - Share of the timespan counted in PIFCh_xa -*/
    public static final Property KPIFC_a = newProperty(Flags.READONLY, new BKeyPerformanceIndicator("KPIFC_a"), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

    // Gives the KPI struct that doCalculate changes in place each cycle with setColor and
    // setValue, instead of replacing it through the setter.
    public BKeyPerformanceIndicator getKPIFC_a() {
        return (BKeyPerformanceIndicator) get(KPIFC_a);
    }

    public void setKPIFC_a(BKeyPerformanceIndicator v) {
        set(KPIFC_a, v, null);
    }

    /*- KPIFC_b - PIFCh_b relative to PIFCh_xb -*/
    public static final Property KPIFC_b = newProperty(Flags.READONLY, new BKeyPerformanceIndicator("KPIFC_b"), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

    public BKeyPerformanceIndicator getKPIFC_b() {
        return (BKeyPerformanceIndicator) get(KPIFC_b);
    }

    public void setKPIFC_b(BKeyPerformanceIndicator v) {
        set(KPIFC_b, v, null);
    }

    /*- KPIFC_c - PIFCh_c relative to PIFCh_xc -*/
    public static final Property KPIFC_c = newProperty(Flags.READONLY, new BKeyPerformanceIndicator("KPIFC_c"), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

    public BKeyPerformanceIndicator getKPIFC_c() {
        return (BKeyPerformanceIndicator) get(KPIFC_c);
    }

    public void setKPIFC_c(BKeyPerformanceIndicator v) {
        set(KPIFC_c, v, null);
    }

    // inputMonitoring compares this against zero, so any positive reading with a valid status
    // counts as the fan running.
    public static final Property fanValue = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

    public BStatusNumeric getFanValue() {
        return (BStatusNumeric) get(fanValue);
    }

    public void setFanValue(BStatusNumeric v) {
        set(fanValue, v, null);
    }

    // Only a value strictly above 90 counts toward PIFCh_b, so exactly 90 does not start the
    // timer.
    public static final Property heatingValvePositionValue = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

    public BStatusNumeric getHeatingValvePositionValue() {
        return (BStatusNumeric) get(heatingValvePositionValue);
    }

    public void setHeatingValvePositionValue(BStatusNumeric v) {
        set(heatingValvePositionValue, v, null);
    }

    // Uses the same strict above-90 rule as the heating valve, but drives PIFCh_c.
    public static final Property coolingValvePositionValue = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

    public BStatusNumeric getCoolingValvePositionValue() {
        return (BStatusNumeric) get(coolingValvePositionValue);
    }

    public void setCoolingValvePositionValue(BStatusNumeric v) {
        set(coolingValvePositionValue, v, null);
    }

    // The boolean facets only supply display text for true and false; the logic reads the raw
    // boolean and its status.
    public static final Property heatingDemandValue = newProperty(8, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.makeBoolean(BString.make("hasHeatingDemand"), BString.make("noHeatingDemand"))));

    public BStatusBoolean getHeatingDemandValue() {
        return (BStatusBoolean) get(heatingDemandValue);
    }

    public void setHeatingDemandValue(BStatusBoolean v) {
        set(heatingDemandValue, v, null);
    }

    // Feeds both PIFCh_xc and the "not both demands" test in the PIFCh_xa condition.
    public static final Property coolingDemandValue = newProperty(8, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.makeBoolean(BString.make("hasCoolingDemand"), BString.make("noCoolingDemand"))));

    public BStatusBoolean getCoolingDemandValue() {
        return (BStatusBoolean) get(coolingDemandValue);
    }

    public void setCoolingDemandValue(BStatusBoolean v) {
        set(coolingDemandValue, v, null);
    }

    /*- PIFCh_b - Time in which the heating valve is above 90 % -*/
    public static final Property PIFCh_b = newProperty(Flags.READONLY, new BPerformanceIndicator("PIFCh_b"), null);

    // Its accumulated value is the numerator of KPIFC_b. It runs whenever the heating valve is
    // high, whether or not there is heating demand, so KPIFC_b can exceed 1.
    public BPerformanceIndicator getPIFCh_b() {
        return (BPerformanceIndicator) get(PIFCh_b);
    }

    public void setPIFCh_b(BPerformanceIndicator v) {
        set(PIFCh_b, v, null);
    }

    /*- PIFCh_c - Time in which the cooling valve is above 90 % -*/
    public static final Property PIFCh_c = newProperty(Flags.READONLY, new BPerformanceIndicator("PIFCh_c"), null);

    // Its accumulated value is the numerator of KPIFC_c, counted independently of cooling demand.
    public BPerformanceIndicator getPIFCh_c() {
        return (BPerformanceIndicator) get(PIFCh_c);
    }

    public void setPIFCh_c(BPerformanceIndicator v) {
        set(PIFCh_c, v, null);
    }

    /*- PIFCh_xa - Fan is running while heating and cooling are not both requested. -*/
    public static final Property PIFCh_xa = newProperty(Flags.READONLY, new BPerformanceIndicator("PIFCh_xa"), null);

    // Its accumulated value is divided by timespanInMillis to give KPIFC_a, so both are treated as
    // milliseconds.
    public BPerformanceIndicator getPIFCh_xa() {
        return (BPerformanceIndicator) get(PIFCh_xa);
    }

    public void setPIFCh_xa(BPerformanceIndicator v) {
        set(PIFCh_xa, v, null);
    }

    /*- PIFCh_xb - Time with heating demand. -*/
    public static final Property PIFCh_xb = newProperty(Flags.READONLY, new BPerformanceIndicator("PIFCh_xb"), null);

    // Denominator of KPIFC_b; if it is zero, KPIFC_b is forced to 0 instead of dividing.
    public BPerformanceIndicator getPIFCh_xb() {
        return (BPerformanceIndicator) get(PIFCh_xb);
    }

    public void setPIFCh_xb(BPerformanceIndicator v) {
        set(PIFCh_xb, v, null);
    }

    /*- PIFCh_xc - Time with cooling demand. -*/
    public static final Property PIFCh_xc = newProperty(Flags.READONLY, new BPerformanceIndicator("PIFCh_xc"), null);

    // Denominator of KPIFC_c, with the same zero guard as PIFCh_xb.
    public BPerformanceIndicator getPIFCh_xc() {
        return (BPerformanceIndicator) get(PIFCh_xc);
    }

    public void setPIFCh_xc(BPerformanceIndicator v) {
        set(PIFCh_xc, v, null);
    }

    //region Type

    /**
     * Get the <code>Type</code> for this object.
     */
    @Override
    public Type getType() {
        return TYPE;
    }

    /**
     * <code>Type</code> instance representing this Type.
     */
    public static final Type TYPE = Sys.loadType(BFanCoilKPIs.class);
    public BFanCoilKPIs(){
        super();
        // Stores the five sampled properties in the inputs field inherited from BBasicKPIs, in the
        // order fan, heating valve, cooling valve, heating demand, cooling demand.
        inputs = new Property[]{fanValue, heatingValvePositionValue, coolingValvePositionValue, heatingDemandValue, coolingDemandValue};
    }

    //endregion Type

    //region Action Methods

    @Override
    public void inputMonitoring() {

        // When the component is disabled, nothing is sampled and every indicator is stopped
        // together in the else branch.
        if (getEnabled()) {
            // Both the value test and a valid status are required. A reading of 95 with an invalid
            // status stops PIFCh_b just as a reading of 50 would.
            if (getHeatingValvePositionValue().getValue() > 90 && getHeatingValvePositionValue().getStatus().isValid()) {
                getPIFCh_b().start();
            } else {
                getPIFCh_b().stop(false);
            }
            if (getCoolingValvePositionValue().getValue() > 90 && getCoolingValvePositionValue().getStatus().isValid()) {
                getPIFCh_c().start();
            } else {
                getPIFCh_c().stop(false);
            }

            // Starts PIFCh_xa only when four things hold: the fan is above zero with a valid
            // status, heating and cooling demand are not both true, and at least one demand status
            // is valid. For example, fan 40 with heating true and cooling false starts it, but fan
            // 40 with both demands true stops it.
            if (getFanValue().getValue() > 0 && (!getHeatingDemandValue().getValue() || !getCoolingDemandValue().getValue()) && !(!getHeatingDemandValue().getStatus().isValid() && !getCoolingDemandValue().getStatus().isValid()) && getFanValue().getStatus().isValid()) {
                getPIFCh_xa().start();
            } else {
                getPIFCh_xa().stop(false);
            }

            // Counts heating demand time only while the demand status is valid, so a true value
            // with an invalid status stops PIFCh_xb.
            if (getHeatingDemandValue().getValue() && getHeatingDemandValue().getStatus().isValid()) {
                getPIFCh_xb().start();
            } else {
                getPIFCh_xb().stop(false);
            }

            // Mirrors the heating demand check for cooling and PIFCh_xc.
            if (getCoolingDemandValue().getValue() && getCoolingDemandValue().getStatus().isValid()) {
                getPIFCh_xc().start();
            } else {
                getPIFCh_xc().stop(false);
            }
        } else {
            // Passes false, the same argument each individual stop call above uses.
            stopPerformanceIndicator(false);
        }

    }

    @Override
    public void doCalculate() {
        // Runs the inherited calculation first, before any of the three ratios are derived here.
        super.doCalculate();

        double value = 0.0;
        // value and color are reused for all three KPIs; each block overwrites both before writing
        // them to its own struct.
        BKeyPerformanceIndicatorColor color = BKeyPerformanceIndicatorColor.DEFAULT;

        //KPIFC_a
        value = timespanInMillis == 0 ? 0.0 : (double) getPIFCh_xa().getValue() / (double) timespanInMillis;
        //color
        if (value > 0.2) {
            // KPIFC_a colors are red above 0.2, which also sends an alarm, yellow from 0.1 to 0.2
            // inclusive, and green below 0.1. For example, 18 minutes of PIFCh_xa in a 60-minute
            // timespan gives 0.3, which is red. A zero timespan yields 0, which is green.
            color = BKeyPerformanceIndicatorColor.red;
            sendAlarm(getKPIFC_a().getTypeName());
        } else if (value >= 0.1) {
            color = BKeyPerformanceIndicatorColor.yellow;
        } else {
            color = BKeyPerformanceIndicatorColor.green;
        }
        // The color and the raw fraction are written to the same struct. The stored value is a
        // fraction such as 0.3, not 30.
        getKPIFC_a().setColor(color);
        getKPIFC_a().setValue(value);

        // KPIFC_b
        value = (getPIFCh_xb().getValue() == 0) ? 0 : (double) getPIFCh_b().getValue() / (double) getPIFCh_xb().getValue();
        //color
        if (value > 0.2) {
            // KPIFC_b divides heating-valve-high time by heating-demand time. For example, 6
            // minutes over 40 minutes gives 0.15, which is yellow with no alarm. It uses the same
            // thresholds as KPIFC_a.
            color = BKeyPerformanceIndicatorColor.red;
            sendAlarm(getKPIFC_b().getTypeName());
        } else if (value >= 0.1) {
            color = BKeyPerformanceIndicatorColor.yellow;
        } else {
            color = BKeyPerformanceIndicatorColor.green;
        }
        getKPIFC_b().setColor(color);
        getKPIFC_b().setValue(value);

        // KPIFC_c
        value = (getPIFCh_xc().getValue() == 0) ? 0 : (double) getPIFCh_c().getValue() / (double) getPIFCh_xc().getValue();
        //color
        if (value > 0.2) {
            // KPIFC_c divides cooling-valve-high time by cooling-demand time. With no cooling
            // demand time the value is 0, so the result is green and no alarm is sent.
            color = BKeyPerformanceIndicatorColor.red;
            sendAlarm(getKPIFC_c().getTypeName());
        } else if (value >= 0.1) {
            color = BKeyPerformanceIndicatorColor.yellow;
        } else {
            color = BKeyPerformanceIndicatorColor.green;
        }
        getKPIFC_c().setColor(color);
        getKPIFC_c().setValue(value);

        // Called only after all three KPIs have read the indicator values, so none of the ratios
        // sees the result of this reset call.
        doResetPerformanceIndicators();

        // Runs after all three structs hold their new color and value.
        generateVisObject();

    }
    //endregion Action Methods

}
