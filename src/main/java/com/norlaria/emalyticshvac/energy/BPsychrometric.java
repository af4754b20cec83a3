/*
 * Extends the control library's psychrometric block with one extra output, absolute humidity in
 * grams of water per kilogram dry air, which AirCondition computes after the inherited calculation
 * has run. doCalculate reads the unit selection first, because the temperature helpers use that
 * flag to convert between Fahrenheit and metric values. Invalid temperature or humidity leaves the
 * output NaN with its fault bit set.
 */
package com.norlaria.emalyticshvac.energy;

import com.tridium.kitControl.enums.BEnglishMetric;
import com.tridium.kitControl.hvac.Psychrometric;

import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
/**
 * Absolute humidity in grams of water per kilogram dry air.
 */
@NiagaraProperty(
                 name      = "outAbsoluteHumidity",
                 type      = "BStatusNumeric",
                 facets    = @Facet(name    = "BFacets.makeNumeric(BUnit.getUnit(\"grams of water per kilogram dry air\")",
                                    value   = "2)"
                        ),
                 flags     = 11,
                 defaultValue="new BStatusNumeric(Double.NaN, BStatus.fault)")
public class BPsychrometric extends com.tridium.kitControl.energy.BPsychrometric {

    private static final BIcon icon = BIcon.make("module://emalyticsHVAC/icons/pxcLogo.png");

    private Logger log = Logger.getLogger(getClass().getSimpleName());

    @Override
    public BIcon getIcon() {
        return icon;
    }

    /**
     * Defaults to English units until doCalculate refreshes it from the unit selection on each
     * run.
     */
    private boolean isEnglish = true;

    public BStatusNumeric getOutAbsoluteHumidity() { return (BStatusNumeric)get(outAbsoluteHumidity); }
    public void setOutAbsoluteHumidity(BStatusNumeric v) { set(outAbsoluteHumidity, v, null); }
    /**
     * Mirrors the annotation above: flags 11, a faulted NaN default until the first calculation,
     * and two decimals in the unit facets.
     */
    public static final Property outAbsoluteHumidity =
            newProperty(11, new BStatusNumeric(Double.NaN, BStatus.fault),
                        BFacets.make(BFacets.makeNumeric(BUnit.getUnit("grams of water per kilogram dry air"), 2)));



    /**
     * Set and calculate the virtual points values
     */
    @Override
    public void doCalculate()
    {
        super.doCalculate();

        // Must be set before the validity checks and the metric conversion below, since both read
        // isEnglish.
        isEnglish = getUnitSelect().equals(BEnglishMetric.english);

        boolean tempAndRhValid = isTempValid() && isRHValid();

        BStatusNumeric absoluteHumidity = new BStatusNumeric();
        // English input is converted here, so 68 becomes (68 - 32) / 1.8 = 20.
        float temp = getInTempMetric();
        float RH  = (float)getInHumidity().getValue();

        if (tempAndRhValid)
        {
            // Relative humidity comes first and temperature second, the reverse of
            // AirCondition.getAbsoluteHumidity's parameter order.
            absoluteHumidity.setValue(absoluteHumidity(RH, temp));
        } else
        {
            absoluteHumidity.setValue(Double.NaN);
        }
        // Keeps the other status bits of the previous output and only sets or clears the fault bit
        // to match input validity.
        absoluteHumidity.setStatus(BStatus.makeFault(getOutAbsoluteHumidity().getStatus(),!tempAndRhValid));
        setOutAbsoluteHumidity(absoluteHumidity);
    }
    private boolean isTempValid()
    {
        // The library range check works on the Fahrenheit value, so a metric input of 20 is
        // checked as 68.
        return (getInTemp().getStatus().isValid() && Psychrometric.isTempValid(getInTempEnglish()));
    }
    private boolean isRHValid()
    {
        return (getInHumidity().getStatus().isValid() && Psychrometric.isRHValid((float)getInHumidity().getValue()));
    }
    /**
     * convenience method for calculation
     */
    private float getInTempMetric()
    {
        float inTempValue = (float)getInTemp().getValue();
        return isEnglish ? (inTempValue - 32.0f) / 1.8f : inTempValue;
    }
    /**
     * convenience method
     */
    private float getInTempEnglish()
    {
        float inTempValue = (float)getInTemp().getValue();
        return isEnglish ? inTempValue : 1.8f * inTempValue + 32.0f;
    }
    /**
     * absolute humidity: grams of water per kilogram dry air
     */
    public static double absoluteHumidity(final double relHumidity, double temp)
    {
        return AirCondition.getAbsoluteHumidity(temp,relHumidity);
    }

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    /**
     * Get the type.
     */
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPsychrometric.class);

}
