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

  public OrdTarget getActiveOrdTarget() { return new OrdTarget(activeOrd, activeOrd.get()); }

  private BOrd activeOrd = BOrd.make("station:|slot:/");
}
