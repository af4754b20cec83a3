// Stand-in for the Niagara framework's com.tridium.fox.sys.BFoxSession: Workbench's session with a station.
// Headless, Workbench runs in the station's own VM: the session is the one on the running station, whose
// "station" navigation child is the station's component space.
package com.tridium.fox.sys;

import javax.baja.naming.BISession;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxSession extends BObject implements BISession
{
  public static final Type TYPE = Sys.loadType(BFoxSession.class);

  @Override
  public Type getType() { return TYPE; }

  /** The session on the running station. */
  public static final BFoxSession LOCAL = new BFoxSession();

  @Override
  public Object getNavChild(String name)
  {
    return name.equals("station") && Sys.getStation() != null ? Sys.getStation().getComponentSpace() : null;
  }
}
