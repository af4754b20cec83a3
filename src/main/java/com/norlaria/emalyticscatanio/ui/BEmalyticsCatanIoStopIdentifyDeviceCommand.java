/*
 * Adds a stop-identify action to the device manager of the network and device-folder types in the
 * agent annotation, mirroring the identify command. update enables the action if the learn table's
 * selection contains a BEmalyticsCatanIoDeviceDiscoveryLeaf or the database table's selection
 * contains a BEmalyticsCatanIoDevice. doInvoke then handles both selections in turn. It sends
 * stopIdentifyDevice through the network with each leaf's address, and calls stopIdentify() on
 * each database device. Exceptions are printed and swallowed, and no artifact is returned.
 */
package com.norlaria.emalyticscatanio.ui;

import com.norlaria.emalyticscatanio.BEmalyticsCatanIoDevice;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoNetwork;
import com.norlaria.emalyticscatanio.learn.BEmalyticsCatanIoDeviceDiscoveryLeaf;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.ui.NMgrControllerUtil;
import com.tridium.ndriver.ui.device.BNDeviceManager;
import com.tridium.ndriver.ui.device.BNDeviceMgrAgent;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;

@NiagaraType (agent=@AgentOn (
    types = { "emalyticsCatanIo:EmalyticsCatanIoNetwork", "emalyticsCatanIo:EmalyticsCatanIoDeviceFolder" }))

public class BEmalyticsCatanIoStopIdentifyDeviceCommand extends BNDeviceMgrAgent
{
/*+ ------------ BEGIN BajaAuto Generated Code ------------ +*/

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoStopIdentifyDeviceCommand.class);

/*+ ------------ END BajaAuto Generated Code -------------- +*/

  public String getUiName() { return "commands.stopIdentify"; }

  public int getFlags() { return 23; }

  public void update(BNDeviceManager manager, NMgrControllerUtil.NDeviceMgrAgentCommand ac)
  {
    // The learn table is searched first. A match there returns at once with the action enabled,
    // without looking at the database table.
    if (manager.getLearn() != null)
    {
      if(manager.getLearn().getTable() != null)
      {
        if(manager.getLearn().getTable().getSelectedObjects() != null)
        {
          for (Object o: manager.getLearn().getTable().getSelectedObjects())
          {
            if (o instanceof BEmalyticsCatanIoDeviceDiscoveryLeaf)
            {
              ac.setEnabled(true);
              return;
            }
          }
        }
      }
    }
    // Reached when the learn pane, its table or its selection is null, or when none of the
    // selected objects is a discovery leaf.
    if (manager.getController() != null)
    {
      if(manager.getController().getTable() != null)
      {
        if(manager.getController().getTable().getSelectedComponents() != null)
        {
          for (BComponent o: manager.getController().getTable().getSelectedComponents())
          {
            if (o instanceof BEmalyticsCatanIoDevice)
            {
              ac.setEnabled(true);
              return;
            }
          }
        }
      }
    }
    // Disabled only after both selections have been checked and neither contains a matching type.
    ac.setEnabled(false);
  }

  public CommandArtifact doInvoke(BNDeviceManager manager, BNNetwork network)
  {
    try
    {
      // A network that is not a BEmalyticsCatanIoNetwork throws here, before any device is
      // touched.
      BEmalyticsCatanIoNetwork net = (BEmalyticsCatanIoNetwork)network;
      
	  
	  if (manager.getLearn() != null)
	  {
	    if(manager.getLearn().getTable() != null)
	    {
		  if(manager.getLearn().getTable().getSelectedObjects() != null)
		  {
		    for (Object o: manager.getLearn().getTable().getSelectedObjects())
		    {
		      if (o instanceof BEmalyticsCatanIoDeviceDiscoveryLeaf)
		      {
    		    // Every selected leaf is handled because the loop never breaks. Its address is
    		    // wrapped in a BInteger for the network method.
    		    net.stopIdentifyDevice(BInteger.make(((BEmalyticsCatanIoDeviceDiscoveryLeaf)o).getAddress()));
    		  }
		    }
		  }
	    }
	  }
	  // Processed after the learn-table loop, so a mixed selection across both tables stops all of
	  // them in one call.
	  if (manager.getController() != null)
	  {
	    if(manager.getController().getTable() != null)
	    {
		  if(manager.getController().getTable().getSelectedComponents() != null)
		  {
	        for (BComponent o: manager.getController().getTable().getSelectedComponents())
	        {
	          if (o instanceof BEmalyticsCatanIoDevice)
	          {
  	            ((BEmalyticsCatanIoDevice)o).stopIdentify();
	          }
	        }
		  }
	    }
	  }
    }
    catch(Exception ex)
    {
      // An exception thrown part-way through leaves earlier calls in effect and skips the
      // remaining ones.
      ex.printStackTrace();
    }
  
    return null;
  }
}
