// Stand-in for the Niagara framework's javax.baja.workbench.mgr.BAbstractManager: a view that manages the
// children of a component: its model (database rows), controller (commands), learn (discovery) and state
// (kept per component while the manager is closed). Opened headless with open(component).
package javax.baja.workbench.mgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbComponentView;

public abstract class BAbstractManager extends BWbComponentView
{
  public static final Type TYPE = Sys.loadType(BAbstractManager.class);

  @Override
  public Type getType() { return TYPE; }

  protected abstract MgrModel makeModel();

  protected MgrController makeController() { return new MgrController(this); }

  protected MgrLearn makeLearn() { return null; }

  protected MgrState makeState() { return new MgrState(); }

  public MgrModel getModel() { return model; }

  public MgrController getController() { return controller; }

  public MgrLearn getLearn() { return learn; }

  public MgrState getState() { return state; }

  public int getMgrEditState() { return editState; }

  public void setMgrEditState(int state) { editState = state; }

  /** Builds the manager's parts once, loads the component's rows and restores the state kept for it. */
  @Override
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    if (model == null)
    {
      model = makeModel();
      learn = makeLearn();
      controller = makeController();
    }
    BComponent target = (BComponent)value;
    model.load(target);
    if (learn != null) learn.load(target);
    state = STATES.computeIfAbsent(target.getSlotPathOrd().toString(), k -> makeState());
    state.restoreForOrd(this);
    controller.updateCommands();
  }

  /** A child added, removed or renamed on the shown component reloads the rows. */
  @Override
  public void handleComponentEvent(BComponentEvent event)
  {
    int id = event.getId();
    if (model != null && model.getTarget() != null
      && (id == BComponentEvent.PROPERTY_ADDED || id == BComponentEvent.PROPERTY_REMOVED || id == BComponentEvent.PROPERTY_RENAMED))
      model.load(model.getTarget());
  }

  /** Keeps the state of the component for the next time a manager opens on it. */
  @Override
  public void stopped() throws Exception
  {
    super.stopped();
    if (state != null) state.saveForOrd(this);
  }

  private static final Map<String, MgrState> STATES = new ConcurrentHashMap<>();

  private MgrModel model;
  private MgrController controller;
  private MgrLearn learn;
  private MgrState state;
  private int editState;
}
