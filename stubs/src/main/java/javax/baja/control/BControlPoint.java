// Stand-in for the Niagara framework's javax.baja.control.BControlPoint: a point of control logic with an
// output (the "out" of its subclass, or whatever getOutStatusValue() returns), facets that describe it, a
// proxy extension that ties it to a driver, and point extensions below it.
// A running point executes when it starts, when one of its inputs (a property holding a status value that
// is not read-only) changes, when its proxy extension's read value changes, and on the execute action:
// onExecute() computes the output in place, then each point extension, the proxy extension first, hears
// onExecute() with the new output. A writable point whose proxy extension reads shows the read value: its
// proxy extension hears the priority array's result instead, to write it.
package javax.baja.control;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BControlPoint extends BComponent implements BIStatus
{
  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public static final Property proxyExt = newProperty(0, new BNullProxyExt(), null);
  public static final Action execute = newAction(Flags.HIDDEN, null);

  public static final Type TYPE = Sys.loadType(BControlPoint.class);

  @Override
  public Type getType() { return TYPE; }

  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  public BAbstractProxyExt getProxyExt() { return (BAbstractProxyExt)get(proxyExt); }
  public void setProxyExt(BAbstractProxyExt v) { set(proxyExt, v, null); }

  /** The output that execution computes. */
  public abstract BStatusValue getOutStatusValue();

  /** The slot of the output. */
  public Property getOutProperty() { return getOutStatusValue().getPropertyInParent(); }

  public BStatusValue getStatusValue() { return getOutStatusValue(); }

  public BFacets getStatusValueFacets() { return getFacets(); }

  @Override
  public BStatus getStatus() { return getOutStatusValue().getStatus(); }

  public boolean isWritablePoint() { return this instanceof BIWritablePoint; }

  public void execute() { invoke(execute, null, null); }

  /**
   * Computes the output in place, then lets the point extensions hear it. A writable point whose proxy
   * extension reads computes its priority array's result for the extension to write, and its output is the
   * extension's read value. The changes that an execution makes itself (on this thread) do not start
   * another one.
   */
  public synchronized void doExecute()
  {
    if (executing) return;
    executing = true;
    try
    {
      BStatusValue out = getOutStatusValue();
      BAbstractProxyExt proxy = getProxyExt();
      BStatusValue read = isWritablePoint() && proxy.isRunning() ? proxy.getReadValue() : null;
      BStatusValue value = read == null ? out : (BStatusValue)out.newCopy();
      onExecute(value, null);
      if (read != null)
      {
        proxy.onExecute(value, null);
        out.copyFrom(read);
      }
      for (BPointExtension ext : getChildren(BPointExtension.class))
        if (ext != proxy || read == null) ext.onExecute(out, null);
    }
    finally { executing = false; }
  }

  /** Computes the output: a point that is not writable takes its proxy extension's read value, if any. */
  public void onExecute(BStatusValue out, Context cx)
  {
    BStatusValue read = getProxyExt().getReadValue();
    if (read != null) out.copyFrom(read);
  }

  /**
   * A writable's output: the input of its active level, with the level as the status facet "activeLevel";
   * a null status where there is none.
   */
  static void executeWritable(BIWritablePoint point, BStatusValue out)
  {
    BPriorityLevel level = point.getActiveLevel();
    if (level == BPriorityLevel.none) out.setStatus(BStatus.nullStatus);
    else out.copyFrom(point.getInStatusValue(level));
    out.setStatus("activeLevel", BDynamicEnum.make(level));
  }

  @Override
  protected void frameworkStarted() { execute(); }

  @Override
  protected void frameworkChanged(Property property, Context context)
  {
    if (get(property) instanceof BStatusValue && (getFlags(property) & Flags.READONLY) == 0) execute();
  }

  /** A point extension may join only where it and the point's other extensions accept each other. */
  @Override
  public boolean isChildLegal(BComponent child)
  {
    if (!(child instanceof BPointExtension)) return true;
    for (BPointExtension ext : getChildren(BPointExtension.class))
      if (!ext.isSiblingLegal(child) || !((BPointExtension)child).isSiblingLegal(ext)) return false;
    return true;
  }

  private boolean executing;
}
