package com.norlaria.emalyticsroomswitch.jobs;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Adds a shared firmware file and the device list to the per-device sync options, which are copied
 * into each device's job.
 */
@NiagaraType
@NiagaraProperties
({
        // The file is applied to devices only when uploadFirmware is set.
        @NiagaraProperty(
                name = "file",
                type = "BOrd",
                defaultValue = "BOrd.NULL"
        ),
        @NiagaraProperty(
                name = "snrList",
                type = "BString",
                defaultValue = "BString.DEFAULT"
        ),
})
public class BEmalyticsRoomSwitchSyncBatchJobPreferences
        extends BEmalyticsRoomSwitchSyncJobPreferences
{
    //region Properties
    //region Property "file"
    
    /**
     * Slot for the {@code file} property.
     * @see #getFile
     * @see #setFile
     */
    public static final Property file = newProperty(0, BOrd.NULL, null);
    
    /**
     * Get the {@code file} property.
     * @see #file
     */
    public BOrd getFile() { return (BOrd)get(file); }
    
    /**
     * Set the {@code file} property.
     * @see #file
     */
    public void setFile(BOrd v) { set(file, v, null); }
    
    //endregion Property "file"

    //region Property "snrList"
    public static final Property snrList = newProperty(0, BString.DEFAULT, null);

    // Names are joined by BEmalyticsRoomSwitchSyncBatchJob.SNR_LIST_SEPARATOR. The empty default
    // selects no device.
    public String getSnrList()
    {
        return getString(snrList);
    }

    public void setSnrList( String val )
    {
        setString( snrList, val, null);
    }
    //endregion Property "snrList"
    
    //endregion Properties
    
    //region Type
    
    /**
    * @return  the Type object representing this instance.
    */
    @Override
    public Type getType() { return TYPE; }
    
    /**
    * The Type object representing this instance.
    */
    public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchSyncBatchJobPreferences.class);
    
    //endregion Type
}
