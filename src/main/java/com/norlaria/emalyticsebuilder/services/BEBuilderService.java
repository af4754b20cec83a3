/*
 * Niagara service that holds a network manager and a manager component as properties. When the
 * station starts the service, it creates the Visu folder with its Konfigurator px view, then the
 * eBuilderProject folder and the file directories. Both setup helpers log and swallow their own
 * errors, so a setup failure does not stop the start. Views and actions reach the running instance
 * through getService().
 */
package com.norlaria.emalyticsebuilder.services;

import com.norlaria.emalyticsebuilder.management.BManager;
import com.norlaria.emalyticsebuilder.management.BNetworkManager;

import java.util.logging.Logger;

import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * e!Builder Hintergrunddienst. Legt beim Start die Visu und den
 * Projekt-Ordner an.
 */
@NiagaraType
@NiagaraProperties
({
     // Declares the same two properties, with the same names, types and defaults, that the
     // Properties region below defines by hand.
     @NiagaraProperty(
         name = "networkManager",
         type = "BNetworkManager",
         defaultValue = "new BNetworkManager()"
     ),
     @NiagaraProperty(
         name = "manager",
         type = "BManager",
         defaultValue = "new BManager()"
     )
})
public class BEBuilderService extends BAbstractService
{

//region Properties

    public static final Property networkManager = newProperty(0, new BNetworkManager(), null);
    // The getter casts the stored value, so a value of another type stored through the generic
    // set() would throw ClassCastException here.
    public BNetworkManager getNetworkManager() { return (BNetworkManager) get(networkManager); }
    public void setNetworkManager(BNetworkManager v) { set(networkManager, v, null); }

    // Flag value 0 gives the slot no flags such as readonly or hidden.
    public static final Property manager = newProperty(0, new BManager(), null);
    public BManager getManager() { return (BManager) get(manager); }
    public void setManager(BManager v) { set(manager, v, null); }

//endregion Properties

//region Type

    @Override
    public Type getType()
    {
        return TYPE;
    }

    // Sys.loadType registers this class with the Niagara type system; getType, getServiceTypes and
    // getService all rely on this TYPE.
    public static final Type TYPE = Sys.loadType(BEBuilderService.class);

//endregion Type

//region Fields
    private static final BIcon icon = BIcon.make("module://emalyticsHVAC/icons/pxcLogo.png");
    private Logger log = Logger.getLogger(getClass().getSimpleName());

//endregion Fields

//region Service stuff
    public BIcon getIcon()
    {
        return icon;
    }

    // Registering under its own TYPE is what lets Sys.getService(TYPE) in getService() find this
    // instance.
    @Override
    public Type[] getServiceTypes()
    {
        return new Type[] { TYPE };
    }

    // Runs Visu setup, then project setup. Each step catches its own exceptions, so nothing is
    // thrown from here. The station-dependent steps skip their work while Sys.getStation() is
    // null, and they leave an existing folder or view unchanged.
    @Override
    public void serviceStarted() throws Exception
    {
        //Visu (px-View "Konfigurator" unter /Visu) anlegen.
        VisuAutoSetup.ensureVisu();

        //Projekt-Ordner /eBuilderProject und File-Verzeichnisse anlegen.
        ProjectAutoSetup.ensureProject();
    }

    @Override
    public void serviceStopped() throws Exception {}

    @Override
    public BIDataValue toDataValue() { return null; }

    @Override
    public String toString(Context context) { return null; }

    @Override
    public boolean equivalent(Object obj) { return false; }
//endregion Service stuff

//region Static helpers

    /**
     * Bequemer statischer Zugriff aus Views und Actions:
     *   BEBuilderService.getService()
     *   BEBuilderService.getService().getNetworkManager()
     *   BEBuilderService.getService().getManager()
     */
    public static BEBuilderService getService()
    {
        // Callers chain getNetworkManager() or getManager() on the result, so this must run in a
        // station where this service is installed.
        return (BEBuilderService) Sys.getService(TYPE);
    }

//endregion Static helpers

}
