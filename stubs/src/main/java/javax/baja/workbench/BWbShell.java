// Stand-in for the Niagara framework's javax.baja.workbench.BWbShell: the Workbench window, headless. Its
// active ord is the component a view is opened on (the station's root where none is).
package javax.baja.workbench;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWbShell extends BWidget
{
  public static final Type TYPE = Sys.loadType(BWbShell.class);

  @Override
  public Type getType() { return TYPE; }

  public BOrd getActiveOrd() { return activeOrd; }

  public void setActiveOrd(BOrd ord) { activeOrd = ord; }

  /** The target of the active ord; its object is null where the ord does not resolve (no station). */
  public OrdTarget getActiveOrdTarget()
  {
    try { return new OrdTarget(activeOrd, activeOrd.get()); }
    catch (RuntimeException e) { return new OrdTarget(activeOrd, null); }
  }

  private BOrd activeOrd = BOrd.make("station:|slot:/");
}
