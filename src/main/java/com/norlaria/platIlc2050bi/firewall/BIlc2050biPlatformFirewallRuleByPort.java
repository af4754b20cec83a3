/*
 * Firewall rule that puts a port number into a rule template and writes the result to the local
 * platform's configuration. Direction picks the input key, the output key or both, and id numbers
 * the key. Each edit of id, port, rule or direction made while running builds the rule, writes it
 * and reads it back through the parent firewall container. A mismatch sets this component's status
 * to fault with a cause. Writes happen only when the parent container finds a local platform and
 * the service is not down.
 */
package com.norlaria.platIlc2050bi.firewall;

import com.norlaria.platIlc2050bi.util.BIlc2050biDirectionEnum;
import com.sysmik.sysmikScaIo.BSysmikScaIoPlatform;
import com.tridium.driver.util.DrUtil;

import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties(
{
    // Status and fault cause describe only this component's most recent write attempt;
    // platform-level failures are reported on the service instead.
    @NiagaraProperty(
		  name = "status",
		  type = "BStatus",
		  defaultValue = "BStatus.ok",
    flags = 9
		),

    @NiagaraProperty(
	    name = "faultCause",
	  	type = "BString",
		  defaultValue = "BString.make(\"\")",
			flags = 9
		),

    @NiagaraProperty(
			name = "id",
	    type = "int",
		  defaultValue = "1",
    flags = 72,
    facets = {
      @Facet(name = "BFacets.MIN", value = "1"),
      @Facet(name = "BFacets.MAX", value = "10")
    }
		),
    
    @NiagaraProperty(
			name = "direction",
	    type = "BIlc2050biDirectionEnum",
		  defaultValue = "BIlc2050biDirectionEnum.make(0)",
	    flags = 8
		),
    
    @NiagaraProperty(
			name = "rule",
	    type = "BString",
		  defaultValue = "BString.make(\"iifname eth0 tcp dport $PORT drop\")",
	    flags = 8
		),

    @NiagaraProperty(
			name = "port",
	    type = "int",
		  defaultValue = "0",
      flags = 72,
      facets = {
      @Facet(name = "BFacets.MIN", value = "0"),
      @Facet(name = "BFacets.MAX", value = "Integer.MAX_VALUE")
    }
    )
})

public class BIlc2050biPlatformFirewallRuleByPort extends BComponent
{
	public BStatus getStatus() 
	{ 
		return (BStatus)get(status); 
	}
	public void setStatus(BStatus v) 
	{ 
		set(status, v, null); 
	}
	//Property
	public static final Property status = newProperty(9, BStatus.ok, null);

	
	public String getFaultCause() 
	{ 
		return getString(faultCause); 
	}
	public void setFaultCause(String v) 
	{ 
		setString(faultCause, v, null); 
	}
	//Property
	public static final Property faultCause = newProperty(9, BString.make(""), null);

	
	public int getId() 
	{ 
		return getInt(id); 
	}
	public void setId(int v) 
	{ 
		setInt(id, v, null); 
	}
	//Property
	public static final Property id = newProperty(72, 1, BFacets.make(BFacets.make(BFacets.MIN, 1), BFacets.make(BFacets.MAX, 10)));


	public BIlc2050biDirectionEnum getDirection() 
	{ 
		return (BIlc2050biDirectionEnum)get(direction); 
	}
	public void setDirection(BIlc2050biDirectionEnum v) 
	{ 
		set(direction, v, null); 
	}
	//Property
	public static final Property direction = newProperty(8, BIlc2050biDirectionEnum.make(0), null);
	

	// Template text; changed() replaces every $PORT in it with the current port before writing.
	public String getRule() 
	{ 
		return getString(rule); 
	}
	public void setRule(String v) 
	{ 
		setString(rule, v, null); 
	}
	//Property
	public static final Property rule = newProperty(8, BString.make("iifname eth0 tcp dport $PORT drop"), null);
	
	
	// Facets allow 0 up to Integer.MAX_VALUE, and changed() inserts the number as it stands.
	public int getPort() 
	{ 
		return getInt(port); 
	}
	public void setPort(int v) 
	{ 
		setInt(port, v, null); 
	}
	//Property
	public static final Property port = newProperty(72, 0, BFacets.make(BFacets.make(BFacets.MIN, 0), BFacets.make(BFacets.MAX, Integer.MAX_VALUE)));
	
	@Override

	public Type getType() 
	{ 
		return TYPE; 
	}
	public static final Type TYPE = Sys.loadType(BIlc2050biPlatformFirewallRuleByPort.class);

	//Logger
	private static final Logger logger = Logger.getLogger("plat.ilc2050bi"); 

	// Writes nothing at start, so a rule reaches the platform only after one of its properties is
	// edited while running.
	public void started() throws Exception
	{

	}

	// Changes that arrive while the component is not running are ignored.
	public void changed(Property p, Context cx)
	{
		if(!isRunning()) return;
    
    if( p.equals(id) 
    || p.equals(port) 
 	|| p.equals(rule)
    || p.equals(direction) )
    {
			// Each attempt starts from ok with an empty cause; later steps set fault if they fail.
			setStatus(BStatus.ok);
			setFaultCause("");

            int id = getId();
            // The range 1 to 10 matches the ids readRule() accepts; an id outside it faults here
            // and nothing is written.
            if ((id<1) || (id>10))
            {
				setStatus(BStatus.fault);
  	            setFaultCause("Invalid ID.");
                return;
            }

            int port = getPort();

            BIlc2050biFirewallContainer firewallContainer = (BIlc2050biFirewallContainer) DrUtil.getParent(this, BIlc2050biFirewallContainer.TYPE);
            BSysmikScaIoPlatform platform = firewallContainer.getLocalPlatform();
            // Both early exits leave this component ok after the reset above; only the
            // missing-platform case marks the service, through getLocalPlatform().
            if(platform == null) return;
            if(firewallContainer.getScaPlatformService().getStatus().equals(BStatus.down)) return;

            int dir = getDirection().getOrdinal();
            String result = "";
            // Example: the default template with port 502 becomes "iifname eth0 tcp dport 502
            // drop".
            String finalRule = getRule().replace("$PORT", Integer.toString(port));

            // Ordinal 2 writes the input key first; if the input read-back fails, the method
            // returns before the output key is written.
            if((dir == 0) //input type
            || (dir == 2)) //both type write input
            {
               platform.setCfg("firewall.inputRule" + id, finalRule);
               result = firewallContainer.readRule(id, BIlc2050biDirectionEnum.Input);
               // A null read-back, for example when readRule() finds the service down, counts as a
               // failed save.
               if(!finalRule.equals(result))
               {
                  setStatus(BStatus.fault);
		          setFaultCause("Cannot save input rule.");
			      return;
               }
            }

          // An output mismatch sets fault, but the input key written above for ordinal 2 stays as
          // it is.
          if((dir == 1) //output type
          || (dir == 2)) //both type write output
          {
              platform.setCfg("firewall.outputRule" + id, finalRule);
             result = firewallContainer.readRule(id, BIlc2050biDirectionEnum.Output);
             if(!finalRule.equals(result))
               {
                  setStatus(BStatus.fault);
                  setFaultCause("Cannot save output rule.");
               }
            }
                 
	}


	}

	// Leaf component that lives only under a firewall container.
	public boolean isParentLegal(BComponent parent) { return parent instanceof BIlc2050biFirewallContainer; }
	public boolean isChildLegal(BComponent child) { return false; }
	
}
