// Stand-in for the Niagara framework's javax.baja.ui.pane.BPane: a widget that lays out child widgets.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BPane extends BWidget
{
  public static final Type TYPE = Sys.loadType(BPane.class);

  @Override
  public Type getType() { return TYPE; }
}
