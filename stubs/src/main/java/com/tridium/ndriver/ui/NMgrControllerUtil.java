// Stand-in for the Niagara framework's com.tridium.ndriver.ui.NMgrControllerUtil: the device manager
// command of a BNDeviceMgrAgent.
package com.tridium.ndriver.ui;

import com.tridium.ndriver.ui.device.BNDeviceManager;
import com.tridium.ndriver.ui.device.BNDeviceMgrAgent;

import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrController;

public final class NMgrControllerUtil
{
  /** Runs the agent on the manager and the network it shows; the agent's update() enables it. */
  public static class NDeviceMgrAgentCommand extends MgrController.MgrCommand
  {
    public NDeviceMgrAgentCommand(BNDeviceManager manager, BNDeviceMgrAgent agent)
    {
      super(manager, Lexicon.make(agent.getClass()), agent.getUiName());
      this.manager = manager;
      this.agent = agent;
      setFlags(agent.getFlags());
    }

    public BNDeviceMgrAgent getAgent() { return agent; }

    public void update() { agent.update(manager, this); }

    @Override
    public CommandArtifact doInvoke() { return agent.doInvoke(manager, manager.getNetwork()); }

    private final BNDeviceManager manager;
    private final BNDeviceMgrAgent agent;
  }

  private NMgrControllerUtil() {}
}
