// Stand-in for the Niagara framework's com.tridium.ndriver.ui.device.BNDeviceMgrAgent: a command that a
// module adds to the device manager of its network (registered with @AgentOn on the network type).
package com.tridium.ndriver.ui.device;

import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.ui.NMgrControllerUtil;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;

public abstract class BNDeviceMgrAgent extends BObject
{
  public static final Type TYPE = Sys.loadType(BNDeviceMgrAgent.class);

  @Override
  public Type getType() { return TYPE; }

  /** The lexicon key of the command's label in the agent's module. */
  public abstract String getUiName();

  public int getFlags() { return 15; }

  /** Enables or disables the command for the manager's selections. */
  public void update(BNDeviceManager manager, NMgrControllerUtil.NDeviceMgrAgentCommand command) {}

  public abstract CommandArtifact doInvoke(BNDeviceManager manager, BNNetwork network);
}
