/*
 * Registers a station service that owns one project access manager as a child property, created by
 * default along with the service. getServiceTypes lists the service's own type, and getService
 * uses that type to look up the running instance through Sys.getService. Other code therefore
 * reaches the manager through getService().getProjectAccessManager().
 */
package com.norlaria.emalyticsCloud.service;

import com.norlaria.emalyticsCloud.util.Resources;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Emalytics Cloud Service holding the project access manager
 */
@NiagaraType
@NiagaraProperty(
    name = "ProjectAccessManager",
    type = "BEmalyticsCloudProjectAccessManager",
    defaultValue = "new BEmalyticsCloudProjectAccessManager()")
public class BEmalyticsCloudService extends BAbstractService {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "ProjectAccessManager"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code ProjectAccessManager} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudService#getProjectAccessManager
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudService#setProjectAccessManager
   */
  public static final Property ProjectAccessManager =
      newProperty(0, new BEmalyticsCloudProjectAccessManager(), null);

  /**
   * Returns the manager held in the slot; replacing it through setProjectAccessManager swaps the
   * whole component, including its credentials and tokens.
   */
  public BEmalyticsCloudProjectAccessManager getProjectAccessManager() {
    return (BEmalyticsCloudProjectAccessManager) get(ProjectAccessManager);
  }

  public void setProjectAccessManager(BEmalyticsCloudProjectAccessManager v) {
    set(ProjectAccessManager, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEmalyticsCloudService.class);

  /*_ ------------ END BAJA AUTO GENERATED CODE -------------- _*/

  private static final BIcon icon = Resources.PXC_LOGO_ICON;

  @Override
  public BIcon getIcon() {
    return icon;
  }

  @Override
  public Type[] getServiceTypes() {
    // Listing TYPE here is what lets getService find this component by that type.
    return new Type[] {TYPE};
  }

  /**
   * Static, so any code can reach the service without holding a reference to the station tree.
   */
  public static BEmalyticsCloudService getService() {
    return (BEmalyticsCloudService) Sys.getService(TYPE);
  }
}
