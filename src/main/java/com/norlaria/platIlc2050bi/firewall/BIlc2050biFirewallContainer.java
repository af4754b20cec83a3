/*
 * Groups the firewall rule components under the platform service and reads stored rules back from
 * the local platform. It reaches the platform only through the service's cached network, so rule
 * reads and writes depend on the service having found its network first. The rule components call
 * readRule() right after each write to confirm the value was stored.
 */
package com.norlaria.platIlc2050bi.firewall;

import com.norlaria.platIlc2050bi.BIlc2050biPlatformService;
import com.norlaria.platIlc2050bi.util.BIlc2050biDirectionEnum;
import com.sysmik.sysmikScaIo.BSysmikScaIoNetwork;
import com.sysmik.sysmikScaIo.BSysmikScaIoPlatform;
import com.tridium.driver.util.DrUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BIlc2050biFirewallContainer extends BComponent
{

	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BIlc2050biFirewallContainer.class);

	private static final Logger logger = Logger.getLogger("plat.ilc2050bi"); 
	
	public BIlc2050biPlatformService getScaPlatformService()
	{
		// Returns the nearest ancestor of the platform service type found by DrUtil.getParent.
		return (BIlc2050biPlatformService) DrUtil.getParent(this, BIlc2050biPlatformService.TYPE);
	}


	/**
	 * Helper to get the local SCA platform.
	 * @return the local platform, or null if it is invalid.
	 */
	public BSysmikScaIoPlatform getLocalPlatform()
	{
		// A null cached network and a network without a local platform are handled the same way: a
		// SEVERE log, then fault cause and fault status on the service, not on this container.
		BSysmikScaIoNetwork net = getScaPlatformService().getIoNetwork();
		BSysmikScaIoPlatform platform = net == null ? null : net.getLocalPlatform();

		if(platform == null)
		{
			String msg = "Platform Invalid (null)";

			if(logger.isLoggable(Level.SEVERE)) logger.severe(msg);
			getScaPlatformService().setFaultCause(msg);
			getScaPlatformService().setStatus(BStatus.fault);
			return null;
		}
		return platform;
	}

	/**
	 * Gives null for an id outside 1 to 10, for a missing platform, or while the service is down.
	 * Ordinals 0 and 2 both read the input key and 1 reads the output key, so for ordinal 2 only
	 * the input side is returned. For example, id 3 with ordinal 2 reads firewall.inputRule3. Any
	 * other ordinal returns null.
	 */
	public String readRule(int id, BIlc2050biDirectionEnum direction)
	{
     if ((id<1)
      || (id>10)) return null;

     BSysmikScaIoPlatform platform = getLocalPlatform();
	 if(platform == null) return null;

	 if(getScaPlatformService().getStatus().equals(BStatus.down )) return null;
   
	 String rule = null;
	 int dir = direction.getOrdinal();
	 
	 switch(dir)
	 {
    	case 0: //input config
        case 2: //both config read input
        {
    		rule = platform.getCfg("firewall.inputRule"+id);
    	} break;
	
        case 1: //output config
        {
    		rule = platform.getCfg("firewall.outputRule"+id);
    	} break;
	 }
	 return rule;
	}

	/**
	 * Allowed only under the platform service, holding only the two rule types.
	 */
	public boolean isParentLegal(BComponent parent)
	{ 
		return parent instanceof BIlc2050biPlatformService;
	}

	public boolean isChildLegal(BComponent child) 
	{ 
		return child instanceof BIlc2050biPlatformFirewallRuleGeneric
			|| child instanceof BIlc2050biPlatformFirewallRuleByPort;
	}
}
