// Stand-in for the Niagara framework's com.tridium.ndriver.ui.device.NDeviceController: discovery through
// the network (or device folder) as discovery host, and one command for each BNDeviceMgrAgent registered on
// the network's type.
package com.tridium.ndriver.ui.device;

import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.ui.NMgrControllerUtil.NDeviceMgrAgentCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.driver.ui.device.DeviceController;
import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.Agents;

public class NDeviceController extends DeviceController
{
  public NDeviceController(BNDeviceManager manager) { super(manager); }

  /** The commands of the agents on the network the manager shows. */
  public NDeviceMgrAgentCommand[] getAgentCommands()
  {
    if (agentCommands == null)
    {
      BNDeviceManager m = (BNDeviceManager)getManager();
      List<NDeviceMgrAgentCommand> list = new ArrayList<>();
      if (m.getNetwork() != null)
        for (BNDeviceMgrAgent a : Agents.agentsOn(m.getNetwork().getType(), BNDeviceMgrAgent.class)) list.add(new NDeviceMgrAgentCommand(m, a));
      agentCommands = list.toArray(new NDeviceMgrAgentCommand[0]);
    }
    return agentCommands;
  }

  @Override
  protected IMgrCommand[] makeCommands()
  {
    List<IMgrCommand> all = new ArrayList<>(Arrays.asList(super.makeCommands()));
    all.addAll(Arrays.asList(getAgentCommands()));
    return all.toArray(new IMgrCommand[0]);
  }

  @Override
  public void updateCommands()
  {
    super.updateCommands();
    for (NDeviceMgrAgentCommand c : getAgentCommands()) c.update();
  }

  /** Submits a discovery job on the shown component (network or device folder) and learns from it. */
  @Override
  public CommandArtifact doDiscover(Context cx) throws Exception
  {
    super.doDiscover(cx);
    Object host = getManager().getCurrentValue();
    if (host instanceof BINDiscoveryHost)
      getManager().getLearn().setJob(((BINDiscoveryHost)host).submitDiscoveryJob(((BINDiscoveryHost)host).getDiscoveryPreferences()));
    return null;
  }

  private NDeviceMgrAgentCommand[] agentCommands;
}
