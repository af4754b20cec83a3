// Stand-in for the Niagara framework's javax.baja.ui.BWidget: a headless widget, a component whose child
// widgets are its content; enabled state is kept in a field. linkTo joins a source widget's topic to an
// action of this one directly (widgets are not mounted in the station), and the link acts once the widget
// tree runs: the host starts a view or editor when it opens it.
package javax.baja.ui;

import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWidget extends BComponent
{
  public static final Type TYPE = Sys.loadType(BWidget.class);

  @Override
  public Type getType() { return TYPE; }

  public boolean isEnabled() { return enabled; }

  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /** The shell the widget sits in: headless, the top widget of its tree. */
  public BWidget getShell()
  {
    BWidget top = this;
    while (top.getParent() instanceof BWidget) top = (BWidget)top.getParent();
    return top;
  }

  /** Adds a link on this widget from the source's slot to the target slot of this widget. */
  public BLink linkTo(String name, BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    BLink link = new BLink(source, sourceSlot.getName(), targetSlot.getName());
    add(name, link);
    if (isRunning()) link.activate();
    return link;
  }

  /** Opens the widget headless: starts its tree and activates the links in it. */
  public void open()
  {
    start();
    activateLinks(this);
  }

  private static void activateLinks(BComponent c)
  {
    for (BLink link : c.getLinks()) link.activate();
    for (BComponent child : c.getChildComponents()) activateLinks(child);
  }

  private boolean enabled = true;
}
