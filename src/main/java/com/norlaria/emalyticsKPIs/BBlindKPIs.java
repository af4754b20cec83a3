/*
 * Derives four blind-related key performance indicators for a room zone from eight sensor and
 * setpoint inputs. inputMonitoring evaluates seven conditions on the current input values and
 * statuses and starts or stops one performance indicator per condition, so each indicator runs
 * only while its condition holds. doCalculate later divides pairs of those indicator values,
 * writes each ratio and a colour band into a KPI slot and sends an alarm for the bad band. It then
 * calls doResetPerformanceIndicators and generateVisObject, in that order. Both methods override
 * the base class and share state only through the component's slots.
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
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Declares nineteen slots: four KPI results (flag 1, percent facets with two decimals), eight
 * inputs (three boolean and five numeric in celsius or watts per square meter, flags 10 or 8) and
 * seven performance indicators (flag 1, no facets).
 */
@NiagaraType
@NiagaraProperties({
        // All four KPI slots share the same flags and facets; only the slot name and the string
        // passed to the default instance differ.
        @NiagaraProperty(
                name = "KPIB_a",
                type = "BKeyPerformanceIndicator",
                defaultValue = "new BKeyPerformanceIndicator(\"KPIB_a\")",
                flags = 1,
                facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")
        ),
        @NiagaraProperty(
                name = "KPIB_b",
                type = "BKeyPerformanceIndicator",
                defaultValue = "new BKeyPerformanceIndicator(\"KPIB_b\")",
                flags = 1,
                facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")
        ),
        @NiagaraProperty(
                name = "KPIB_c",
                type = "BKeyPerformanceIndicator",
                defaultValue = "new BKeyPerformanceIndicator(\"KPIB_c\")",
                flags = 1,
                facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")
        ),
        @NiagaraProperty(
                name = "KPIB_d",
                type = "BKeyPerformanceIndicator",
                defaultValue = "new BKeyPerformanceIndicator(\"KPIB_d\")",
                flags = 1,
                facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")
        ),
        @NiagaraProperty(
                name = "blindsPositionValue",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
                flags = 10,
                facets = @Facet(name = "BFacets.makeBoolean(BString.make(\"down\")", value = "BString.make(\"up\"))")
        ),
        @NiagaraProperty(
                name = "roomZoneinUse",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
                flags = 10,
                facets = @Facet(name = "BFacets.makeBoolean(BString.make(\"isInUse\")", value = "BString.make(\"isNotInUse\"))")
        ),
        @NiagaraProperty(
                name = "coolingDemandValue",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
                flags = 10,
                facets = @Facet(name = "BFacets.makeBoolean(BString.make(\"hasCoolingDemand\")", value = "BString.make(\"noCoolingDemand\"))")
        ),
        @NiagaraProperty(
                name = "roomTemperatureValue",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)",
                flags = 10,
                facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "2)")
        ),
        @NiagaraProperty(
                name = "outsideTemperatureValue",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)",
                flags = 10,
                facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "2)")
        ),
        @NiagaraProperty(
                name = "coolingTemperatureSetpoint",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)",
                flags = 8,
                facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "2)")
        ),
        @NiagaraProperty(
                name = "heatingTemperatureSetpoint",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)",
                flags = 8,
                facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "2)")
        ),
        @NiagaraProperty(
                name = "globalRadiationValue",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)",
                flags = 10,
                facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"watts per square meter\")", value = "2)")
        ),
        @NiagaraProperty(
                name = "PIBh_xa",
                type = "BPerformanceIndicator",
                defaultValue = "new BPerformanceIndicator(\"PIBh_xa\")",
                flags = 1
        ),
        @NiagaraProperty(
                name = "PIBh_xb",
                type = "BPerformanceIndicator",
                defaultValue = "new BPerformanceIndicator(\"PIBh_xb\")",
                flags = 1
        ),
        @NiagaraProperty(
                name = "PIBh_xc",
                type = "BPerformanceIndicator",
                defaultValue = "new BPerformanceIndicator(\"PIBh_xc\")",
                flags = 1
        ),
        @NiagaraProperty(
                name = "PIBh_xd",
                type = "BPerformanceIndicator",
                defaultValue = "new BPerformanceIndicator(\"PIBh_xd\")",
                flags = 1
        ),
        @NiagaraProperty(
                name = "PIBh_xe",
                type = "BPerformanceIndicator",
                defaultValue = "new BPerformanceIndicator(\"PIBh_xe\")",
                flags = 1
        ),
        @NiagaraProperty(
                name = "PIBh_xf",
                type = "BPerformanceIndicator",
                defaultValue = "new BPerformanceIndicator(\"PIBh_xf\")",
                flags = 1
        ),
        @NiagaraProperty(
                name = "PIBh_xg",
                type = "BPerformanceIndicator",
                defaultValue = "new BPerformanceIndicator(\"PIBh_xg\")",
                flags = 1
        )
})

public class BBlindKPIs extends BBasicKPIs {
    /*+ ------------------------------------------------------------ BEGIN PARAMETERS ------------------------------------------------------------ +*/
    // region Parameters

    public BKeyPerformanceIndicator getKPIB_a() {
        // Every getter casts the stored slot value to its declared type, so a value of another
        // type placed in the slot through the generic slot API would raise a ClassCastException
        // here.
        return (BKeyPerformanceIndicator) get(KPIB_a);
    }
    // Every setter in this class passes a null context to set.
    public void setKPIB_a(BKeyPerformanceIndicator v) {
        set(KPIB_a, v, null);
    }
    /**
     * Slot for the {@code KPIB_a} property.
     */
    public static final Property KPIB_a = newProperty(1, new BKeyPerformanceIndicator("KPIB_a"), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

    public BKeyPerformanceIndicator getKPIB_b() {
        return (BKeyPerformanceIndicator) get(KPIB_b);
    }
    public void setKPIB_b(BKeyPerformanceIndicator v) {
        set(KPIB_b, v, null);
    }
    /**
     * Slot for the {@code KPIB_b} property.
     */
    public static final Property KPIB_b = newProperty(1, new BKeyPerformanceIndicator("KPIB_b"), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

    public BKeyPerformanceIndicator getKPIB_c() {
        return (BKeyPerformanceIndicator) get(KPIB_c);
    }
    public void setKPIB_c(BKeyPerformanceIndicator v) {
        set(KPIB_c, v, null);
    }
    /**
     * Slot for the {@code KPIB_c} property.
     */
    public static final Property KPIB_c = newProperty(1, new BKeyPerformanceIndicator("KPIB_c"), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

    public BKeyPerformanceIndicator getKPIB_d() {
        return (BKeyPerformanceIndicator) get(KPIB_d);
    }
    public void setKPIB_d(BKeyPerformanceIndicator v) {
        set(KPIB_d, v, null);
    }
    /**
     * Slot for the {@code KPIB_d} property.
     */
    public static final Property KPIB_d = newProperty(1, new BKeyPerformanceIndicator("KPIB_d"), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

    // Blind position is a boolean read by all conditions except B.b and B.e; B.a and B.d need its
    // value false, and B.c and B.f need it true.
    public BStatusBoolean getBlindsPositionValue() {
        return (BStatusBoolean) get(blindsPositionValue);
    }
    public void setBlindsPositionValue(BStatusBoolean v) {
        set(blindsPositionValue, v, null);
    }
    /**
     * Slot for the {@code blindsPositionValue} property.
     */
    public static final Property blindsPositionValue = newProperty(10, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.makeBoolean(BString.make("down"), BString.make("up"))));

    // Zone occupancy alone drives PIBh_xb, and its value splits the conditions: B.a to B.c need it
    // false, B.d and B.e need it true, and B.f and B.g ignore it.
    public BStatusBoolean getRoomZoneinUse() {
        return (BStatusBoolean) get(roomZoneinUse);
    }
    public void setRoomZoneinUse(BStatusBoolean v) {
        set(roomZoneinUse, v, null);
    }
    /**
     * Slot for the {@code roomZoneinUse} property.
     */
    public static final Property roomZoneinUse = newProperty(10, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.makeBoolean(BString.make("isInUse"), BString.make("isNotInUse"))));

    // Cooling demand is read only by B.d and B.e, both of which require it true with valid status.
    public BStatusBoolean getCoolingDemandValue() {
        return (BStatusBoolean) get(coolingDemandValue);
    }
    public void setCoolingDemandValue(BStatusBoolean v) {
        set(coolingDemandValue, v, null);
    }
    /**
     * Slot for the {@code coolingDemandValue} property.
     * Digital signal for cooling demand
     */
    public static final Property coolingDemandValue = newProperty(10, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.makeBoolean(BString.make("hasCoolingDemand"), BString.make("noCoolingDemand"))));

    // Room temperature is compared with the setpoint midpoint in B.a, with the heating setpoint in
    // B.c and with outside temperature in B.g.
    public BStatusNumeric getRoomTemperatureValue() {
        return (BStatusNumeric) get(roomTemperatureValue);
    }
    public void setRoomTemperatureValue(BStatusNumeric v) {
        set(roomTemperatureValue, v, null);
    }
    /**
     * Slot for the {@code roomTemperatureValue} property.
     */
    public static final Property roomTemperatureValue = newProperty(10, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 2)));

    // Outside temperature is read only by B.g.
    public BStatusNumeric getOutsideTemperatureValue() {
        return (BStatusNumeric) get(outsideTemperatureValue);
    }
    public void setOutsideTemperatureValue(BStatusNumeric v) {
        set(outsideTemperatureValue, v, null);
    }
    /**
     * Slot for the {@code outsideTemperatureValue} property.
     */
    public static final Property outsideTemperatureValue = newProperty(10, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 2)));

    // The setpoints carry flag 8 instead of the inputs' 10; B.a reads both and B.c reads only the
    // heating setpoint.
    public BStatusNumeric getCoolingTemperatureSetpoint() {
        return (BStatusNumeric) get(coolingTemperatureSetpoint);
    }
    public void setCoolingTemperatureSetpoint(BStatusNumeric v) {
        set(coolingTemperatureSetpoint, v, null);
    }
    /**
     * Slot for the {@code coolingTemperatureSetpoint} property.
     */
    public static final Property coolingTemperatureSetpoint = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 2)));

    public BStatusNumeric getHeatingTemperatureSetpoint() {
        return (BStatusNumeric) get(heatingTemperatureSetpoint);
    }
    public void setHeatingTemperatureSetpoint(BStatusNumeric v) {
        set(heatingTemperatureSetpoint, v, null);
    }
    /**
     * Slot for the {@code heatingTemperatureSetpoint} property.
     */
    public static final Property heatingTemperatureSetpoint = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 2)));

    // Global radiation is tested as strictly above 200.0 in B.a, B.c, B.d and B.e and strictly
    // below 200.0 in B.f and B.g, so a reading of exactly 200.0 satisfies none of them.
    public BStatusNumeric getGlobalRadiationValue() {
        return (BStatusNumeric) get(globalRadiationValue);
    }
    public void setGlobalRadiationValue(BStatusNumeric v) {
        set(globalRadiationValue, v, null);
    }
    /**
     * Slot for the {@code globalRadiationValue} property.
     */
    public static final Property globalRadiationValue = newProperty(10, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("watts per square meter"), 2)));

    // The seven indicators are started and stopped only in inputMonitoring and read in
    // doCalculate; PIBh_xb is the shared denominator of KPIB_a and KPIB_b, and PIBh_xg is the
    // denominator of KPIB_d.
    public BPerformanceIndicator getPIBh_xa() {
        return (BPerformanceIndicator) get(PIBh_xa);
    }
    public void setPIBh_xa(BPerformanceIndicator v) {
        set(PIBh_xa, v, null);
    }
    /**
     * Slot for the {@code PIBh_xa} property.
     */
    public static final Property PIBh_xa = newProperty(1, new BPerformanceIndicator("PIBh_xa"), null);

    public BPerformanceIndicator getPIBh_xb() {
        return (BPerformanceIndicator) get(PIBh_xb);
    }
    public void setPIBh_xb(BPerformanceIndicator v) {
        set(PIBh_xb, v, null);
    }
    /**
     * Slot for the {@code PIBh_xb} property.
     */
    public static final Property PIBh_xb = newProperty(1, new BPerformanceIndicator("PIBh_xb"), null);

    public BPerformanceIndicator getPIBh_xc() {
        return (BPerformanceIndicator) get(PIBh_xc);
    }
    public void setPIBh_xc(BPerformanceIndicator v) {
        set(PIBh_xc, v, null);
    }
    /**
     * Slot for the {@code PIBh_xc} property.
     */
    public static final Property PIBh_xc = newProperty(1, new BPerformanceIndicator("PIBh_xc"), null);

    public BPerformanceIndicator getPIBh_xd() {
        return (BPerformanceIndicator) get(PIBh_xd);
    }
    public void setPIBh_xd(BPerformanceIndicator v) {
        set(PIBh_xd, v, null);
    }
    /**
     * Slot for the {@code PIBh_xd} property.
     */
    public static final Property PIBh_xd = newProperty(1, new BPerformanceIndicator("PIBh_xd"), null);

    public BPerformanceIndicator getPIBh_xe() {
        return (BPerformanceIndicator) get(PIBh_xe);
    }
    public void setPIBh_xe(BPerformanceIndicator v) {
        set(PIBh_xe, v, null);
    }
    /**
     * Slot for the {@code PIBh_xe} property.
     */
    public static final Property PIBh_xe = newProperty(1, new BPerformanceIndicator("PIBh_xe"), null);

    public BPerformanceIndicator getPIBh_xf() {
        return (BPerformanceIndicator) get(PIBh_xf);
    }
    public void setPIBh_xf(BPerformanceIndicator v) {
        set(PIBh_xf, v, null);
    }
    /**
     * Slot for the {@code PIBh_xf} property.
     */
    public static final Property PIBh_xf = newProperty(1, new BPerformanceIndicator("PIBh_xf"), null);

    public BPerformanceIndicator getPIBh_xg() {
        return (BPerformanceIndicator) get(PIBh_xg);
    }
    public void setPIBh_xg(BPerformanceIndicator v) {
        set(PIBh_xg, v, null);
    }
    /**
     * Slot for the {@code PIBh_xg} property.
     */
    public static final Property PIBh_xg = newProperty(1, new BPerformanceIndicator("PIBh_xg"), null);

    // endregion Parameters
    /*+ ------------------------------------------------------------ END PARAMETERS ------------------------------------------------------------ +*/

    //region > TYPE
    @Override
    public Type getType() {
        // TYPE is resolved once through Sys.loadType when the class is initialised, and getType
        // always returns that same instance.
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BBlindKPIs.class);
    //endregion

    public BBlindKPIs()
    {
        // input monitoring
        inputs = new Property[] { blindsPositionValue, roomZoneinUse, coolingDemandValue, roomTemperatureValue, coolingTemperatureSetpoint, heatingTemperatureSetpoint, globalRadiationValue, outsideTemperatureValue};
    }

    // Each condition joins its value and status tests with &&, so the value tests short-circuit
    // first, and an indicator is stopped whenever any part fails, including an invalid status on
    // any input that condition lists.
    @Override
    public void inputMonitoring() {
        // When disabled, none of the seven conditions is evaluated; the else branch stops the
        // indicators through the inherited stopPerformanceIndicator instead.
        if (getEnabled()) {
            // B.a
            if (!getRoomZoneinUse().getValue() && !getBlindsPositionValue().getValue() && getGlobalRadiationValue().getValue() > 200.0 && getRoomTemperatureValue().getValue() > getHeatingTemperatureSetpoint().getValue() + (getCoolingTemperatureSetpoint().getValue() - getHeatingTemperatureSetpoint().getValue()) / 2 &&
                    getRoomZoneinUse().getStatus().isValid() && getBlindsPositionValue().getStatus().isValid() && getGlobalRadiationValue().getStatus().isValid() && getRoomTemperatureValue().getStatus().isValid() && getCoolingTemperatureSetpoint().getStatus().isValid() && getHeatingTemperatureSetpoint().getStatus().isValid()) {
                // B.a holds when the zone is not in use, the blind value is false, radiation
                // exceeds 200.0 and room temperature is above the midpoint of the heating and
                // cooling setpoints, with all six of those inputs valid. Example: heating 20 and
                // cooling 26 give 20 + (26 - 20) / 2 = 23, so a room at 23.5 passes and one at
                // exactly 23.0 does not.
                getPIBh_xa().start();
            } else {
                // Every branch stops its indicator with the argument false, the same argument the
                // disabled path passes to stopPerformanceIndicator.
                getPIBh_xa().stop(false);
            }
            // B.b
            if (!getRoomZoneinUse().getValue() && getRoomZoneinUse().getStatus().isValid()) {
                // PIBh_xb needs only an unoccupied zone with valid status, and B.a and B.c both
                // include that test, so in any pass where PIBh_xa or PIBh_xc is started, PIBh_xb
                // is started as well.
                getPIBh_xb().start();
            } else {
                getPIBh_xb().stop(false);
            }
            // B.c
            if (!getRoomZoneinUse().getValue() && getBlindsPositionValue().getValue() && getGlobalRadiationValue().getValue() > 200.0 && getRoomTemperatureValue().getValue() < getHeatingTemperatureSetpoint().getValue() &&
                    getRoomZoneinUse().getStatus().isValid() && getBlindsPositionValue().getStatus().isValid() && getGlobalRadiationValue().getStatus().isValid() && getRoomTemperatureValue().getStatus().isValid() && getHeatingTemperatureSetpoint().getStatus().isValid()) {
                // B.c is the unoccupied case with the blind value true, radiation above 200.0 and
                // room temperature strictly below the heating setpoint; the cooling setpoint and
                // outside temperature are not consulted.
                getPIBh_xc().start();
            } else {
                getPIBh_xc().stop(false);
            }
            // B.d
            if (getRoomZoneinUse().getValue() && getCoolingDemandValue().getValue() && getGlobalRadiationValue().getValue() > 200.0 && !getBlindsPositionValue().getValue() &&
                    getCoolingDemandValue().getStatus().isValid() && getGlobalRadiationValue().getStatus().isValid() && getBlindsPositionValue().getStatus().isValid() && getRoomZoneinUse().getStatus().isValid()) {
                // B.d requires an occupied zone with cooling demand, radiation above 200.0 and the
                // blind value false; B.e tests the same conditions without the blind, so PIBh_xd
                // is started only in passes where PIBh_xe is too.
                getPIBh_xd().start();
            } else {
                getPIBh_xd().stop(false);
            }
            // B.e
            if (getRoomZoneinUse().getValue() && getCoolingDemandValue().getValue() && getGlobalRadiationValue().getValue() > 200.0 &&
                    getCoolingDemandValue().getStatus().isValid() && getGlobalRadiationValue().getStatus().isValid() && getRoomZoneinUse().getStatus().isValid()) {
                // Uses the same zone-in-use, cooling-demand and radiation test as B.d, but
                // ignores blind position. This is the denominator of KPIB_c.
                getPIBh_xe().start();
            } else {
                // Because this test ignores blind position, a change of the blind alone switches
                // only PIBh_xd and leaves PIBh_xe as it was.
                getPIBh_xe().stop(false);
            }
            // B.f
            if (getGlobalRadiationValue().getValue() < 200.0 && getBlindsPositionValue().getValue() && getGlobalRadiationValue().getStatus().isValid() && !getGlobalRadiationValue().getStatus().isOverridden() && getBlindsPositionValue().getStatus().isValid()) {
                // B.f requires radiation strictly below 200.0 with a valid, non-overridden status
                // and the blind value true; an overridden radiation reading stops this indicator
                // even when its value qualifies.
                getPIBh_xf().start();
            } else {
                // A radiation reading of exactly 200.0 lands here, since it is not strictly below
                // 200.0.
                getPIBh_xf().stop(false);
            }
            // B.g
            if (getGlobalRadiationValue().getValue() < 200.0 && getRoomTemperatureValue().getValue() < getOutsideTemperatureValue().getValue() &&
                    getGlobalRadiationValue().getStatus().isValid() && !getGlobalRadiationValue().getStatus().isOverridden() && getRoomTemperatureValue().getStatus().isValid() && getOutsideTemperatureValue().getStatus().isValid() && getBlindsPositionValue().getStatus().isValid()) {
                // B.g needs low, non-overridden radiation and room temperature strictly below
                // outside temperature, with valid statuses. Its condition does not contain B.f's:
                // B.f ignores temperatures and B.g ignores the blind value, so either indicator
                // can run while the other is stopped.
                getPIBh_xg().start();
            } else {
                getPIBh_xg().stop(false);
            }
        } else {
            // stopPerformanceIndicator is inherited and is called on each monitoring pass while
            // the component is disabled.
            stopPerformanceIndicator(false);
        }
    }

    // Reads all seven indicators into four ratios and bands before calling
    // doResetPerformanceIndicators at the end, so the ratios always use the values present before
    // that call.
    @Override
    public void doCalculate() {
        // The inherited calculation runs before any indicator is read here.
        super.doCalculate();
        // value and color are reused by all four blocks; each block assigns both before writing
        // them, so nothing carries over from one KPI to the next.
        double value = 0.0;
        BKeyPerformanceIndicatorColor color = BKeyPerformanceIndicatorColor.DEFAULT;

        // KPIB_a = PIBh_xa / PIBh_xb
        value = (getPIBh_xb().getValue() == 0) ? 0 : getPIBh_xa().getValue() / (double)getPIBh_xb().getValue();
        // A zero PIBh_xb yields 0 instead of dividing by zero, and the double cast forces
        // floating-point division. Bands: above 0.5 is red, 0.2 to 0.5 inclusive is yellow, below
        // 0.2 is green. Example: xa 30 and xb 100 give 0.3, yellow; xa 60 gives 0.6, red with an
        // alarm; exactly 0.5 stays yellow.
        if (value > 0.5) {
            color = BKeyPerformanceIndicatorColor.red;
            // sendAlarm is called on each calculation whose value falls in the red band, keyed by
            // the KPI's getTypeName.
            sendAlarm(getKPIB_a().getTypeName());
        } else if (value >= 0.2) {
            color = BKeyPerformanceIndicatorColor.yellow;
        } else {
            color = BKeyPerformanceIndicatorColor.green;
        }
        // Colour and value are written onto the KPI object returned by the getter rather than
        // through setKPIB_a.
        getKPIB_a().setColor(color);
        getKPIB_a().setValue(value);

        // KPIB_b = PIBh_xc / PIBh_xb
        value = (getPIBh_xb().getValue() == 0) ? 0 : getPIBh_xc().getValue() / (double)getPIBh_xb().getValue();
        // KPIB_b shares PIBh_xb as its denominator with KPIB_a and uses the same bands; example:
        // xc 10 and xb 100 give 0.1, green, and a zero xb likewise gives 0, green.
        if (value > 0.5) {
            color = BKeyPerformanceIndicatorColor.red;
            sendAlarm(getKPIB_b().getTypeName());
        } else if (value >= 0.2) {
            color = BKeyPerformanceIndicatorColor.yellow;
        } else {
            color = BKeyPerformanceIndicatorColor.green;
        }
        getKPIB_b().setColor(color);
        getKPIB_b().setValue(value);

        // KPIB_c = PIBh_xd / PIBh_xe
        value = (getPIBh_xe().getValue() == 0) ? 0 : getPIBh_xd().getValue() / (double)getPIBh_xe().getValue();
        // KPIB_c uses the same bands with its own zero guard on PIBh_xe; example: xd 25 and xe 50
        // give 0.5, which is not above 0.5 and so is yellow.
        if (value > 0.5) {
            color = BKeyPerformanceIndicatorColor.red;
            sendAlarm(getKPIB_c().getTypeName());
        } else if (value >= 0.2) {
            color = BKeyPerformanceIndicatorColor.yellow;
        } else {
            color = BKeyPerformanceIndicatorColor.green;
        }
        // Colour is set before value here, as in the other three blocks.
        getKPIB_c().setColor(color);
        getKPIB_c().setValue(value);

        // KPIB_d = PIBh_xf / PIBh_xg
        value = (getPIBh_xg().getValue() == 0) ? 0 : getPIBh_xf().getValue() / (double)getPIBh_xg().getValue();
        // Bands here favour high values: above 0.8 is green, from 0.5 up to 0.8 yellow, and
        // values below 0.5 are red and send an alarm. A zero PIBh_xg yields 0 and so shows red.
        if (value > 0.8) {
            // Example: xf 90 and xg 100 give 0.9, green; xf 50 gives exactly 0.5, yellow; xf 40
            // gives 0.4, red with an alarm.
            color = BKeyPerformanceIndicatorColor.green;
        } else if (value >= 0.5) {
            color = BKeyPerformanceIndicatorColor.yellow;
        } else {
            color = BKeyPerformanceIndicatorColor.red;
            // This is the only one of the four KPIs that alarms on low values; the other three
            // alarm on values above 0.5.
            sendAlarm(getKPIB_d().getTypeName());
        }
        getKPIB_d().setColor(color);
        // KPIB_d is the last KPI written before the indicators are reset.
        getKPIB_d().setValue(value);

        // reset the performance indicators
        doResetPerformanceIndicators();

        // generateVisObject runs after doResetPerformanceIndicators, so it sees the indicators as
        // they are after that call, while all four KPI slots already hold the colour and value
        // computed in this pass.
        generateVisObject();
    }
}
