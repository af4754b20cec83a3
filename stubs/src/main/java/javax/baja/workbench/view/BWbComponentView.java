// Stand-in for the Niagara framework's javax.baja.workbench.view.BWbComponentView: a view of a component.
// While the view shows a running component it is subscribed to it, and each event of the component goes to
// handleComponentEvent.
package javax.baja.workbench.view;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWbComponentView extends BWbView
{
  public static final Type TYPE = Sys.loadType(BWbComponentView.class);

  @Override
  public Type getType() { return TYPE; }

  /** Opens the view headless on the component: starts the view and loads the component into it. */
  public void open(BComponent component) throws Exception
  {
    open();
    loadValue(component, null);
    subscriber.unsubscribeAll();
    subscriber.subscribe(component);
  }

  public void handleComponentEvent(BComponentEvent event) {}

  @Override
  public void stopped() throws Exception { subscriber.unsubscribeAll(); }

  private final Subscriber subscriber = new Subscriber()
  {
    @Override
    public void event(BComponentEvent event) { handleComponentEvent(event); }
  };
}
