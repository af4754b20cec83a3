// Stand-in for the Niagara framework's com.tridium.ndriver.ui.point.NPointController: discovery through the
// shown point device extension or point folder as discovery host.
package com.tridium.ndriver.ui.point;

import com.tridium.ndriver.discover.BINDiscoveryHost;

import javax.baja.driver.ui.point.PointController;
import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;

public class NPointController extends PointController
{
  public NPointController(BNPointManager manager) { super(manager); }

  @Override
  public CommandArtifact doDiscover(Context cx) throws Exception
  {
    super.doDiscover(cx);
    Object host = getManager().getCurrentValue();
    if (host instanceof BINDiscoveryHost)
      getManager().getLearn().setJob(((BINDiscoveryHost)host).submitDiscoveryJob(((BINDiscoveryHost)host).getDiscoveryPreferences()));
    return null;
  }
}
