/*
 * Adds a read-network-config action to the device manager of the annotated network and
 * device-folder types. update enables the action only when the database table's selection holds at
 * least one BEmalyticsCatanIoDevice; discovery-table selections play no part. doInvoke switches
 * learn mode on and calls setSelectedForJob(true) on each selected device. It then submits the
 * network's read-config job and passes the returned job to the learn pane through setJob.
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
public class BEmalyticsCatanIoReadConfigCommand extends BNDeviceMgrAgent
{
/*+ ------------ BEGIN BajaAuto Generated Code ------------ +*/

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoReadConfigCommand.class);

/*+ ------------ END BajaAuto Generated Code -------------- +*/

  public String getUiName() { return "commands.readNetworkConfig"; }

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
      // Learn mode is switched on before any device is flagged or the job is submitted. This
      // happens even when the table or its selection turns out to be null.
      controller.learnMode.setSelected(true);

  	  if(controller.getTable() != null)
  	  {
  	    if(controller.getTable().getSelectedComponents() != null)
  	    {
          for(BComponent component: controller.getTable().getSelectedComponents())
          {
            // Only selected devices are flagged here; this command sets no flag to false.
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
      // Runs even if no device was flagged. A network of another type, or a missing learn pane,
      // ends in the catch below, where the error is printed and the command still returns null.
      manager.getLearn().setJob(net.submitReadNetworkConfigJob());
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    return null;  
  }
  
  
}
