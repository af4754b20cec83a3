package com.norlaria.emalyticscatanioutils;

import com.norlaria.emalyticscatanioutils.discovery.BDiscovery;
import com.norlaria.emalyticscatanioutils.util.Resources;
import com.tridium.tagdictionary.util.TagDictionaryUtil;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BServiceContainer;

/**
 * Station service that holds the discovery component in its importExport slot and can be looked up
 * by type from anywhere in the station.
 */
@NiagaraType

/*
 importExport property holding the discovery component
 */
@NiagaraProperty(
        name = "importExport",
        type = "BDiscovery",
        defaultValue = "new BDiscovery()"
)
public class BCatanIoNetworkService
        extends BAbstractService
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    ////////////////////////////////////////////////////////////////
    // Property "importExport"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the importExport property.
     * @see #getImportExport
     * @see #setImportExport
     */
    public static final Property importExport = newProperty(0, new BDiscovery(),null);

    /**
     * Get the importExport property.
     * @see #importExport
     */
    public BDiscovery getImportExport() { return (BDiscovery)get(importExport); }

    /**
     * Set the importExport property.
     * @see #importExport
     */
    public void setImportExport(BDiscovery v) { set(importExport,v,null); }

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    /**
     * Get the type.
     */
    @Override
    public Type getType() { return TYPE; }

    /**
     * Type.
     */
    public static final Type TYPE = Sys.loadType(BCatanIoNetworkService.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    
    @Override
    public BIcon getIcon()
    {
        return Resources.PXC_LOGO_ICON;
    }

    @Override
    public Type[] getServiceTypes()
    {
        // Registers only under its own type, which is what lets getService find it through
        // Sys.getService(TYPE).
        return new Type[]{TYPE};
    }

    public static BCatanIoNetworkService getService()
    {
        // The cast relies on the service registered for TYPE being this class. The lookup runs on
        // every call and nothing is cached.
        return (BCatanIoNetworkService) Sys.getService(TYPE);
    }

    /**
     * Called when the service is started.
     */
    @Override
    public void serviceStarted()
    {
    }

    /**
     * Called when the service is stopped.
     */
    @Override
    public void serviceStopped()
    {
    }
    
    @Override
    public final boolean isParentLegal( BComponent parent )
    {   
        // The service may only live in a service container. Any other parent is reported through
        // handleIllegalParent and refused.
        if( !(parent instanceof BServiceContainer) )
        {
          TagDictionaryUtil.handleIllegalParent(parent, this, null);
          return false; 
        }
        
        return true;
    }
}
