// Stand-in for the Niagara framework's javax.baja.agent.AgentList: the agents (views) offered on an
// object, as type specs in order of preference.
package javax.baja.agent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AgentList
{
  private final List<String> specs;

  public AgentList(String... specs) { this.specs = new ArrayList<>(Arrays.asList(specs)); }

  /** Drops the agent of that type spec, e.g. "ndriver:NDeviceManager". */
  public void remove(String spec) { specs.remove(spec); }

  public String[] list() { return specs.toArray(new String[0]); }
}
