package com.norlaRia.emalyticsDali2.ui;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.ui.NMgrControllerUtil;
import com.tridium.ndriver.ui.device.BNDeviceManager;
import com.tridium.ndriver.ui.device.BNDeviceMgrAgent;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;

/**
 * BEmalyticsDali2ReadConfigCommand is the agent to the device manager command
 * that switches to learn mode and submits a job reading the network configuration.
 *
 */
@NiagaraType(
        agent = @AgentOn(
                types = { "emalyticsDali2:EmalyticsDali2Network", "emalyticsDali2:EmalyticsDali2DeviceFolder" }
            )
)
public class BEmalyticsDali2ReadConfigCommand
  extends BNDeviceMgrAgent
{

    //region BAjc Fields
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsDali2ReadConfigCommand.class);
    //endregion


  public String getUiName()
  {
    return "commands.readNetworkConfig";
  }

  @Override
  public int getFlags() { return 23;  }

  //region BNDeviceMgrAgent implementation
  ///////////////////////////////////////////////////////////////////
  // BNDeviceMgrAgent Implementation
  ///////////////////////////////////////////////////////////////////

  @Override
  public void update(BNDeviceManager deviceManager, NMgrControllerUtil.NDeviceMgrAgentCommand agentCommand)
  {
    // The command is always enabled, with or without a selection.
    agentCommand.setEnabled(true);
  }

  @Override
  public CommandArtifact doInvoke(BNDeviceManager deviceManager, BNNetwork network)
  {
      //  Switch to learn mode and read the network config
      deviceManager.getController().learnMode.setSelected(true);

      // Learn mode is switched on before the job is attached, and that switch is outside the try.
      // If the cast or the submit fails, learn mode stays on and no job is set.
      try
      {
          deviceManager.getLearn().setJob(((BEmalyticsDali2Network)network).submitReadNetworkConfigJob());
      } catch (Exception e) { e.printStackTrace(); }

      // No artifact is returned, so there is nothing to undo.
      return null;
  }
  //endregion
}
