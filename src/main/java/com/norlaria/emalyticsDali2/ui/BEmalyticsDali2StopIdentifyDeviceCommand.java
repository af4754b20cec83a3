/*
 * Adds a device manager command that is always enabled and, when invoked, asks the network to stop
 * any running identify.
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
 * Device manager command that stops a running identify on the network.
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

public class BEmalyticsDali2StopIdentifyDeviceCommand extends BNDeviceMgrAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2StopIdentifyDeviceCommand.class);



  public String getUiName()
  {
    return "commands.stopIdentify";
  }


  public int getFlags()
  {
    return 23;
  }


  /// ----------------------------------------------------------------------
  /// Update Method
  /// ----------------------------------------------------------------------

  public void update(BNDeviceManager controller,
                     NMgrControllerUtil.NDeviceMgrAgentCommand command)
  {
    // No selection or state is checked, so the command can run even with an empty learn table.
    command.setEnabled(true);
  }

  /// ----------------------------------------------------------------------
  /// Invoke Method
  /// ----------------------------------------------------------------------

  public CommandArtifact doInvoke(BNDeviceManager controller, BNNetwork network)
  {
    try
    {
      // The network must be a BEmalyticsDali2Network; any other type throws a ClassCastException
      // here, and the catch below only prints it.
      BEmalyticsDali2Network net = (BEmalyticsDali2Network)network;
      net.stopIdentify();
    }
    catch (Exception x)
    {
      x.printStackTrace();
    }

    // The method returns null whether or not stopIdentify succeeded.
    return null;
  }
}
