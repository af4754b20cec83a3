// Stand-in for the Niagara framework's javax.baja.naming.BISession: a session with a station.
package javax.baja.naming;

import javax.baja.sys.BIObject;

public interface BISession extends BIObject
{
  /** The child of the session's navigation tree of that name ("station": the station's component space). */
  Object getNavChild(String name);
}
