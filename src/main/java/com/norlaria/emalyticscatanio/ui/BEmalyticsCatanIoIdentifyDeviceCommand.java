/*
 * Adds an identify action to the device manager of the network and device-folder types named in
 * the agent annotation. update enables the action when the learn (discovery) table's selection
 * holds at least one BEmalyticsCatanIoDeviceDiscoveryLeaf, or the database table's selection holds
 * at least one BEmalyticsCatanIoDevice. doInvoke walks both selections independently. Each
 * discovery leaf is identified through the network by its address, and each database device
 * through its own identify(). Any exception, including a failed cast of the network, is printed
 * and swallowed.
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

public class BEmalyticsCatanIoIdentifyDeviceCommand extends BNDeviceMgrAgent
{
/*+ ------------ BEGIN BajaAuto Generated Code ------------ +*/

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoIdentifyDeviceCommand.class);

/*+ ------------ END BajaAuto Generated Code -------------- +*/

  public String getUiName() { return "commands.identify"; }

  public int getFlags() { return 23; }

  public void update(BNDeviceManager manager, NMgrControllerUtil.NDeviceMgrAgentCommand ac)
  {
    // The first matching item in either table is enough to enable the action. Each level is
    // null-checked so that a missing learn pane, table or selection falls through to the
    // database-table check instead of failing.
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
    // Checked only after the learn table gave no match, so a leaf selected there enables the
    // action before the database selection is looked at.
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
    // Reached only when neither table holds a matching selection.
    ac.setEnabled(false);
  }

  public CommandArtifact doInvoke(BNDeviceManager manager, BNNetwork network)
  {
    try
    {
      // Cast before either loop, so a network of another type skips both loops and lands in the
      // catch.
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
    		    // The leaf's address is boxed as a BInteger for the network call. The loop does
    		    // not stop at the first match, so every selected leaf is sent.
    		    net.identifyDevice(BInteger.make(((BEmalyticsCatanIoDeviceDiscoveryLeaf)o).getAddress()));
    		  }
		    }
		  }
	    }
	  }
	  // Runs after the learn-table loop regardless of its outcome, so selections in both tables
	  // are all acted on in one invocation.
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
  	            ((BEmalyticsCatanIoDevice)o).identify();
	          }
	        }
		  }
	    }
	  }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  
    // Returns no artifact whether or not the calls succeeded.
    return null;
  }
}
