package com.norlaria.common;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNumericWritable represents a special version of a BNumericWritable
 * that optionally rounds the output value and sets the overridden status
 * for priority levels 1 and 8.
 */
@NiagaraType
@NiagaraProperties({
    // Rounding is on by default with one decimal; roundPrecision is hidden and limited to 0 to 5
    // by its facets.
    @NiagaraProperty(
        name = "roundOutput",
        type = "boolean",
        facets = {},
        flags = 0,
        defaultValue = "true"
    ),
    @NiagaraProperty(
        name = "roundPrecision",
        type = "int",
        facets = {@Facet(name = "BFacets.make(\"min\"", value = "0)"),
        @Facet(name = "BFacets.make(\"max\"", value = "5)")},
        flags = Flags.HIDDEN,
        defaultValue = "1"
    )
})
public class BNumericWritable extends javax.baja.control.BNumericWritable
{
//region Property "roundOutput"

    /**
     * Slot for the {@code roundOutput} property.
     * @see #getRoundOutput
     * @see #setRoundOutput
     */
    public static final Property roundOutput = newProperty(0, true,null);

    /**
     * Get the {@code roundOutput} property.
     * @see #roundOutput
     */
    public boolean getRoundOutput() { return getBoolean(roundOutput); }

    /**
     * Set the {@code roundOutput} property.
     * @see #roundOutput
     */
    public void setRoundOutput(boolean v) { setBoolean(roundOutput, v, null); }

//endregion Property "roundOutput"

//region Property "roundPrecision"

    /**
     * Slot for the {@code roundPrecision} property.
     * @see #getRoundPrecision
     * @see #setRoundPrecision
     */
    public static final Property roundPrecision = newProperty(Flags.HIDDEN, 1,
            BFacets.make(
                BFacets.make(BFacets.make(BFacets.MIN, 0)),
                BFacets.make(BFacets.make(BFacets.MAX, 5))
            ));

    /**
     * Get the {@code roundPrecision} property.
     * @see #roundPrecision
     */
    public int getRoundPrecision() { return getInt(roundPrecision); }

    /**
     * Set the {@code roundPrecision} property.
     * @see #roundPrecision
     */
    public void setRoundPrecision(int v) { setInt(roundPrecision, v, null); }

//endregion Property "roundPrecision"

//region Type

    /**
     * Returns the type {@link Type} instance of this component.
     * @return {@link Type}
     */
    @Override
    public Type getType() { return TYPE; }

    /**
     * The {@link Type} instance of this component.
     */
    public static final Type TYPE = Sys.loadType(BNumericWritable.class);

//endregion Type

//region Actions

    /**
     * Invoked when this output total level in list has changed.
     */
    public void onExecute(BStatusValue out, Context cx)
    {
        // The output must be a BStatusNumeric, or the cast throws.
        setOutValue((BStatusNumeric)out, cx);
    }

//endregion Actions

//region Helper methods

    public double round(double value)
    {
        // With rounding off the value passes through unchanged.
        if (getRoundOutput())
        {
            // Example: 21.46 with precision 1 gives 21.5; with precision 0 it gives 21.0.
            return Rounder.round(value, getRoundPrecision());
        }
        
        return value;
    }

    // Returns the winning input or the fallback as stored, without rounding, so it can differ from
    // out by the rounding step.
    public BStatusNumeric getCurrentIn()
    {
        // get the lowest active priority level input value
        BStatusValue active = null;
        // Same scan as setOutValue: the first valid level from 1 to 16 wins.
        for (int i = 1; i <= 16; i++)  // 16 is lowest priority
        {
            BStatusValue in = getLevel(BPriorityLevel.make(i));
            if (in.getStatus().isValid())
            {
                active = in;
                break;
            }
        }

        // if no levels are active, use fallback as Current In
        if (active == null)
        {
            active = getFallback();
        }
        
        // The cast expects the levels and the fallback to hold numeric status values.
        return (BStatusNumeric)active;
    }
    
    /**
     * Set the status value.
     * @param out
     */
    public void setOutValue(BStatusNumeric out, Context cx)
    {
        // get the lowest active priority level input value
        BStatusValue active = null;
        // Only read after a valid level is found.
        int activeLevel = 16;
        for (int i = 1; i <= 16; i++)  // 16 is lowest priority
        {
            BStatusValue in = getLevel(BPriorityLevel.make(i));
            if (in.getStatus().isValid())
            {
                active = in;
                activeLevel = i;
                break;
            }
        }
        
        // if no levels are active, use fallback output
        if (active == null)
        {
            BStatusNumeric fallback = getFallback();
            // Both branches round, so the output has the configured precision whether it comes
            // from a level or from the fallback.
            out.setValue(round(fallback.getValue()));
            out.setStatus(fallback.getStatus());

            out.setStatus("activeLevel", BDynamicEnum.make(BPriorityLevel.fallback));
        }
    
        // otherwise copy the active in status and value to out
        else
        {
            out.setValue(round(((BStatusNumeric)active).getValue()));

            // Status starts from zero, so flags of the input are dropped; levels 1 and 8 get the
            // overridden bit.
            int status = 0;
            if (activeLevel == 1 || activeLevel == 8)
            {
              status |= 0x20; // overridden
            }
            out.setStatus(status);

            // Example: nothing valid at levels 1 to 7 and 42.37 at level 8 gives out 42.4,
            // overridden, activeLevel 8.
            out.setStatus("activeLevel", BDynamicEnum.make(BPriorityLevel.make(activeLevel)));
        }
    }

//endregion Helper Methods

    @Override
    public BIcon getIcon() 
    { 
        return Resources.PXC_LOGO_ICON; 
    }

}
