package com.norlaria.platIlc2050bi.tcpipsettings;

import com.norlaria.platIlc2050bi.BIlc2050biPlatformService;
import com.tridium.driver.util.DrUtil;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * TCP/IP Settings configuration.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "ipRoutes",
  type = "BIlc2050biPlatformIpRoutes",
  defaultValue = "new BIlc2050biPlatformIpRoutes()"
)
public class BIlc2050biTcpIpSettingsContainer extends BComponent {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "ipRoutes"

  /**
   * Slot for the {@code ipRoutes} property.
   * @see com.norlaria.platIlc2050bi.tcpipsettings.BIlc2050biTcpIpSettingsContainer#getIpRoutes
   * @see com.norlaria.platIlc2050bi.tcpipsettings.BIlc2050biTcpIpSettingsContainer#setIpRoutes
   */
  public static final Property ipRoutes = newProperty(0, new BIlc2050biPlatformIpRoutes(), null);

  public BIlc2050biPlatformIpRoutes getIpRoutes() { return (BIlc2050biPlatformIpRoutes)get(ipRoutes); }

  public void setIpRoutes(BIlc2050biPlatformIpRoutes v) { set(ipRoutes, v, null); }

  //endregion Property "ipRoutes"

  
  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BIlc2050biTcpIpSettingsContainer.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


	/*- ------------ Useful Methods ----------------------- -*/

  public BIlc2050biPlatformService getScaPlatformService(){
		// Returns null when there is no BIlc2050biPlatformService ancestor. The routes component
		// reaches the service only through this method.
		return (BIlc2050biPlatformService) DrUtil.getParent(this, BIlc2050biPlatformService.TYPE);
	}


	/*- ------------ Component Overrides ----------------------- -*/
	public boolean isParentLegal(BComponent parent) {
		// Restricting the parent guarantees that getScaPlatformService finds the service.
		return parent instanceof BIlc2050biPlatformService;
	}
	

	/**
	 * Check if a component is a legal child.
	 *
	 * @param component - The component to check if is legal.
	 * @return Returns if the component is a legal child.
	 */
	public boolean isChildLegal(BComponent component) {
		// The only legal child is the routes component, which is held in the ipRoutes property.
		return (component instanceof BIlc2050biPlatformIpRoutes);
	}

}
