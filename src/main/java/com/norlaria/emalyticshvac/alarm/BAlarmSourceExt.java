package com.norlaria.emalyticshvac.alarm;

import com.norlaria.common.Resources;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Adds an action that fills sourceName from this extension's slot path.
 */
@NiagaraType
@NiagaraAction(
        name = "autoSourceName",
        flags = 0
        )
public class  BAlarmSourceExt extends javax.baja.alarm.ext.BAlarmSourceExt
{
//region Action "autoSourceName"

    /**
     * Slot for the {@code autoSourceName} action.
     * @see #autoSourceName()
     */
    public static final Action autoSourceName = newAction(0,null);

    /**
     * Invoke the {@code autoSourceName} action.
     * @see #autoSourceName
     */
    public void autoSourceName() { invoke(autoSourceName, null, null); }

//endregion Action "autoSourceName"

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
    public static final Type TYPE = Sys.loadType(BAlarmSourceExt.class);
   
//endregion Type


    @Override
    public BIcon getIcon()
    {
        return Resources.PXC_LOGO_ICON;
    }

    public void doAutoSourceName() 
    {
        // Get alarm source extension ord (i.e. /Drivers/BacnetNetwork/DEV1/AI-1/alarmSourceExt)
        BOrd ord = getSlotPathOrd();

        // Remove "slot:/"
        String ordStr = ord.toString();

        // Drops the 6-character "slot:/" prefix, so the ord must start with it. Example:
        // slot:/Drivers/BacnetNetwork/DEV1/AI-1/alarmSourceExt becomes
        // Drivers.BacnetNetwork.DEV1.AI-1.
        String sourceName = ordStr.substring(6);
        // Replace "/" with "."
        sourceName = sourceName.replace('/', '.');
        // Remove last segment (i.e. alarmSourceExt)
        sourceName = sourceName.substring(0,sourceName.lastIndexOf('.'));
        
        // Overwrites any existing sourceName text.
        setSourceName(BFormat.make(sourceName));
    }
}
