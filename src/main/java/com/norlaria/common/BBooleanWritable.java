package com.norlaria.common;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBooleanWritable represents a special version of a BBooleanWritable
 * which implements a special output calculation: the overridden status
 * is set for priority levels 1 and 8 and the active level is reported.
 */
@NiagaraType
public class BBooleanWritable extends javax.baja.control.BBooleanWritable
{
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
    public static final Type TYPE = Sys.loadType(BBooleanWritable.class);

//endregion Type

//region Actions

    /**
     * Invoked when this output total level in list has changed.
     */
    @Override
    public void onExecute(BStatusValue out, Context cx)
    {
        // The cast expects the output to be a BStatusBoolean; any other type throws
        // ClassCastException.
        setOutValue((BStatusBoolean)out, cx);
    }

//endregion Actions

//region Helper methods

    /**
     * Set the status value.
     * @param out
     */
    public void setOutValue(BStatusBoolean out, Context cx)
    {
        // get the lowest active priority level input value
        BStatusValue active = null;
        // Only read after a valid level is found, so the starting 16 never reaches the output.
        int activeLevel = 16;
        for (int i = 1; i <= 16; i++)  // 16 is lowest priority
        {
            BStatusValue in = getLevel(BPriorityLevel.make(i));
            // The scan stops at the first valid input, so level 1 beats level 2 and so on; inputs
            // whose status is not valid are skipped.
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
            // The fallback status is copied as it is, unlike the active branch below.
            BStatusBoolean fallback = getFallback();
            out.setValue(fallback.getValue());
            out.setStatus(fallback.getStatus());
            
            // The fallback enum value marks that no priority level supplied the output.
            out.setStatus("activeLevel", BDynamicEnum.make(BPriorityLevel.fallback));
        }
    
        // otherwise copy the active in status and value to out
        else
        {
            out.setValue(((BStatusBoolean)active).getValue());

            // Status is rebuilt from zero, so no flag of the winning input is carried over; only
            // the overridden bit can be set.
            int status = 0;
            if (activeLevel == 1 || activeLevel == 8)
            {
              status |= 0x20; // overridden
            }
            out.setStatus(status);

            // Example: a valid value at level 8 with nothing valid at 1 to 7 gives activeLevel 8
            // and the overridden bit.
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
