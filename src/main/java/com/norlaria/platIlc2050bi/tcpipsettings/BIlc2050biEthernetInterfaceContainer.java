package com.norlaria.platIlc2050bi.tcpipsettings;

import com.tridium.driver.util.DrUtil;

import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * ETH Routes configuration.
 *
 */
@NiagaraType
@NiagaraProperty(
        name = "id",
        type = "BString",
        defaultValue = "BString.make(\"\")",
        flags = Flags.READONLY | Flags.HIDDEN
)
public class BIlc2050biEthernetInterfaceContainer  extends BComponent {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "id"

  /**
   * Slot for the {@code id} property.
   * @see com.norlaria.platIlc2050bi.tcpipsettings.BIlc2050biEthernetInterfaceContainer#getId
   * @see com.norlaria.platIlc2050bi.tcpipsettings.BIlc2050biEthernetInterfaceContainer#setId
   */
  public static final Property id = newProperty(Flags.READONLY | Flags.HIDDEN, BString.make(""), null);
  
  public String getId() { return getString(id); }

  
  public void setId(String v) { setString(id, v, null); }

  //endregion Property "id"

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BIlc2050biEthernetInterfaceContainer.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	private static final Logger logger = Logger.getLogger("plat.ilc2050bi");

  /**
   * Writes an edited route slot back to the platform config. This happens only while the service
   * is enabled and not down, and only for slots whose name contains "Gateway" or "Destination", so
   * changes to id are ignored.
   */
  @Override
  public void changed(Property property, Context context) {
    // The cast relies on this container sitting under a BIlc2050biPlatformIpRoutes, which
    // isParentLegal enforces.
    BIlc2050biPlatformIpRoutes ipRoutes = (BIlc2050biPlatformIpRoutes) DrUtil.getParent(this, BIlc2050biPlatformIpRoutes.TYPE);
    if(!ipRoutes.getScaPlatformService().getEnabled()) {
      return;
    }
    if(ipRoutes.getScaPlatformService().getStatus().equals(BStatus.down)) {
      return;
    }
    String propertyName = property.getName();
    // This is a substring match, so any slot name containing either word triggers a save.
    if(!(propertyName.contains("Gateway") || propertyName.contains("Destination"))) {
      return;
    }
    // Only a successful save clears the status to ok. On failure, the fault cause set by
    // saveIpRouteConfig is left in place.
    if(ipRoutes.saveIpRouteConfig(this.getName(), propertyName)){
      ipRoutes.getScaPlatformService().setStatus(BStatus.ok);
      ipRoutes.getScaPlatformService().setFaultCause("");
    }
  }
  
  /*- ------------ Component Overrides ----------------------- -*/
  
  /**
         * Check that the specified parent is a legal parent.
         * @param parent the specified parent.
         * @return true only if parent is a {@link com.norlaria.platIlc2050bi.tcpipsettings.BIlc2050biPlatformIpRoutes}
         */
  @Override
  public boolean isParentLegal(BComponent parent) { return parent instanceof BIlc2050biPlatformIpRoutes; }

  /**
   * Check that the specified child is a legal child.
   * @param child the specified child.
   * @return true only if child is a {@link javax.baja.sys.BString}
   */
  @Override
  public boolean isChildLegal(BComponent child) {
    return child.getType().is(BString.TYPE);
  }
}
