// Stand-in for the Niagara framework's javax.baja.ui.pane.BEdgePane: widgets at the top, bottom, left,
// right and center.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BEdgePane extends BPane
{
  public static final Type TYPE = Sys.loadType(BEdgePane.class);

  @Override
  public Type getType() { return TYPE; }

  public void setCenter(BWidget w) { put("center", w); }
  public void setBottom(BWidget w) { put("bottom", w); }
  public void setTop(BWidget w) { put("top", w); }

  public BWidget getCenter() { return (BWidget)get("center"); }
  public BWidget getBottom() { return (BWidget)get("bottom"); }

  private void put(String edge, BWidget w)
  {
    if (get(edge) != null) remove(edge);
    add(edge, w);
  }
}
