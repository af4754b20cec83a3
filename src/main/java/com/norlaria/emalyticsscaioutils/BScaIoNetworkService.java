/*
 * Registers a station service that holds one BDiscovery component in its importExport slot,
 * through which the CSV and discovery actions are reached. The service advertises only its own
 * type, so getService can look it up by TYPE and cast the result. It accepts only a service
 * container as its parent and refuses any other after reporting it through the tag dictionary
 * helper. Its start and stop hooks perform no work.
 */
package com.norlaria.emalyticsscaioutils;

import com.norlaria.common.Resources;
import com.norlaria.emalyticsscaioutils.discovery.BDiscovery;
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
 * Network service to provide functionality for ScaIo Driver
 */
@NiagaraType

@NiagaraProperty(
  name = "importExport",
  type = "BDiscovery",
  defaultValue = "new BDiscovery()"
)
public class BScaIoNetworkService
    extends BAbstractService
{

  /**
   * Returns the child held in the importExport slot, which defaults to a new BDiscovery.
   */
  public BDiscovery getImportExport() { return (BDiscovery)get(importExport); }
  public void setImportExport(BDiscovery v) { set(importExport, v, null); }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norlaria.emalyticsscaioutils.BScaIoNetworkService(2979906276)1.0$ @*/

  //region Properties

  public static final Property importExport = newProperty(0, new BDiscovery(), null);

  //endregion Properties

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScaIoNetworkService.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// BAbstractService
////////////////////////////////////////////////////////////////
  
  @Override
  public BIcon getIcon()
  {
    return Resources.PXC_LOGO_ICON;
  }

  @Override
  public void serviceStarted()
  {
    // Called when the service is started
  }

  @Override
  public void serviceStopped()
  {
    // Called when the service is stopped
  }
  
  @Override
  public Type[] getServiceTypes()
  {
    // The array holds only this class's TYPE, so the service is registered and found under its own
    // type alone.
    Type[] result = new Type[1];
    result[0] = TYPE;
    return result;
  }

  public static BScaIoNetworkService getService()
  {
    // Looks up the running service by TYPE; the cast holds because getServiceTypes advertises only
    // TYPE.
    return (BScaIoNetworkService) Sys.getService(TYPE);
  }
  
  //
  // Parent methods
  //
  
  @Override
  public final boolean isParentLegal(BComponent parent)
  {
    if (parent instanceof BServiceContainer)
      return true;
    // Any other parent is first handed to the tag dictionary helper, and then the placement is
    // refused.
    TagDictionaryUtil.handleIllegalParent(parent, this, null);
    return false;
  }

}
