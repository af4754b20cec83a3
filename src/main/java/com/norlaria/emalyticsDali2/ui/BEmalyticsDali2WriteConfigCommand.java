/*
 * Adds a device manager command, always enabled, that starts the network's write network config
 * job and attaches it to the learn view.
 */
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
 * Device manager command that starts the write network config job.
 */
@NiagaraType
(
  agent =
  @AgentOn
  (
  types =
  {
    "emalyticsDali2:EmalyticsDali2Network"
    ,"emalyticsDali2:EmalyticsDali2DeviceFolder"
  }
  )
)

public class BEmalyticsDali2WriteConfigCommand extends BNDeviceMgrAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2WriteConfigCommand.class);



  public String getUiName()
  {
    return "commands.writeNetworkConfig";
  }


  public int getFlags()
  {
    return 23;
  }


  /// ----------------------------------------------------------------------
  /// Update Method
  /// ----------------------------------------------------------------------

  public void update(BNDeviceManager controller, NMgrControllerUtil.NDeviceMgrAgentCommand command)
  {
    // The command needs no selection, so it is enabled whatever the learn table holds.
    command.setEnabled(true);
  }

  /// ----------------------------------------------------------------------
  /// Invoke Method
  /// ----------------------------------------------------------------------

  public CommandArtifact doInvoke(BNDeviceManager controller, BNNetwork network)
  {
    // Learn mode is switched on first, before the job is attached to the learn view with setJob.
    controller.getController().learnMode.setSelected(true);
    try
    {
      BEmalyticsDali2Network net = (BEmalyticsDali2Network)network;
      // submitWriteNetworkConfigJob returns the job that setJob hands to the learn view. If the
      // cast or the submit fails, the error is printed and no job is set, but learn mode stays on.
      controller.getLearn().setJob(net.submitWriteNetworkConfigJob());
    }
    catch (Exception x)
    {
      x.printStackTrace();
    }

    return null;
  }
}
