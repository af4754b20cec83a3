// Stand-in for the Niagara framework's javax.baja.control.BPointExtension: a component below a control
// point that hears each execution of the point with its new output.
package javax.baja.control;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPointExtension extends BComponent
{
  public static final Type TYPE = Sys.loadType(BPointExtension.class);

  @Override
  public Type getType() { return TYPE; }

  /** The point this extension is under, or null. */
  public BControlPoint getParentPoint()
  {
    return getParent() instanceof BControlPoint ? (BControlPoint)getParent() : null;
  }

  /** Called after the point has computed its output. */
  public void onExecute(BStatusValue out, Context cx) {}

  @Override
  public boolean isParentLegal(BComponent parent) { return parent instanceof BControlPoint; }

  /** Whether this extension may sit beside the other child of its point. */
  protected boolean isSiblingLegal(BComponent sibling) { return true; }

  /** Whether the point must stay subscribed for this extension to work; the stand-in never unsubscribes points. */
  public boolean requiresPointSubscription() { return false; }
}
