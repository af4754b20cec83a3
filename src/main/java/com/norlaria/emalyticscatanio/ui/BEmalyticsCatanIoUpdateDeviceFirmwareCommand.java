/*
 * Adds a firmware-update action to the device manager of the annotated network and device-folder
 * types. update enables the action only when at least one BEmalyticsCatanIoDevice is selected in
 * the database table. doInvoke switches on learn mode, calls setSelectedForJob(true) on every
 * selected device, and submits the network's firmware-update job. The returned job is then given
 * to the learn pane via setJob.
 */
package com.norlaria.emalyticscatanio.ui;

import com.norlaria.emalyticscatanio.BEmalyticsCatanIoDevice;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoNetwork;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.ui.NMgrControllerUtil;
import com.tridium.ndriver.ui.device.BNDeviceManager;
import com.tridium.ndriver.ui.device.BNDeviceMgrAgent;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.MgrController;

@NiagaraType (agent=@AgentOn (types={"emalyticsCatanIo:EmalyticsCatanIoNetwork", "emalyticsCatanIo:EmalyticsCatanIoDeviceFolder"}))
public class BEmalyticsCatanIoUpdateDeviceFirmwareCommand extends BNDeviceMgrAgent
{
/*+ ------------ BEGIN BajaAuto Generated Code ------------ +*/

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoUpdateDeviceFirmwareCommand.class);

/*+ ------------ END BajaAuto Generated Code -------------- +*/

  public String getUiName() { return "commands.update"; }

  public int getFlags() { return 23; }

  public void update(BNDeviceManager manager, NMgrControllerUtil.NDeviceMgrAgentCommand ac)
  {
  	MgrController controller = manager.getController();
  	if(controller != null)
  	{
  	  if(controller.getTable() != null)
  	  {
  	    if(controller.getTable().getSelectedComponents() != null)
  	    {
          // The loop returns on the first device found, so a single device anywhere in a mixed
          // selection is enough to enable the action.
          for(BComponent component: controller.getTable().getSelectedComponents())
          {
            if(component instanceof BEmalyticsCatanIoDevice)
            {
              ac.setEnabled(true);
              return;
            }
          }  	  
	    }
	  }  
	}  
    ac.setEnabled(false);
  }

  public CommandArtifact doInvoke(BNDeviceManager manager, BNNetwork network)
  {
  	MgrController controller = manager.getController();
  	if(controller != null)
  	{
      // Switched on as soon as a controller exists, before the table and selection checks below.
      controller.learnMode.setSelected(true);

  	  if(controller.getTable() != null)
  	  {
  	    if(controller.getTable().getSelectedComponents() != null)
  	    {
          for(BComponent component: controller.getTable().getSelectedComponents())
          {
            // Non-device components in the selection are skipped without error.
            if(component instanceof BEmalyticsCatanIoDevice)
            {
              ((BEmalyticsCatanIoDevice)component).setSelectedForJob(true);
            }
          }  	  
	    }
	  }  
	}  
	
    try
    {
      BEmalyticsCatanIoNetwork net = (BEmalyticsCatanIoNetwork)network;
      // Submitted whether or not any device was flagged above. A wrong network type or a null
      // learn pane throws into the catch, and the method still returns null.
      manager.getLearn().setJob(net.submitUpdateFirmwareJob());
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    return null;  
  }
  
  
}
