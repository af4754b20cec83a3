// Stand-in for the Niagara framework's javax.baja.workbench.mgr.MgrLearn: the discovery side of a manager.
// A job set with setJob is waited for (headless, the caller's thread waits up to a minute), then
// jobComplete is called; the learn table shows the roots and, below each group, its children. toRow and
// getTypes turn a discovered object into an edit row of a new or matched component.
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;

public class MgrLearn
{
  public MgrLearn(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  protected MgrColumn[] makeColumns() { return new MgrColumn[] { new MgrColumn.ToString("Name", 0) }; }

  public MgrColumn[] getColumns()
  {
    if (columns == null) columns = MgrColumn.bind(manager, makeColumns());
    return columns;
  }

  public BLearnTable getTable() { return table; }

  /** The title over the learn table. */
  public String makeTableTitle() { return ""; }

  /** The component the manager shows is loaded. */
  public void load(BComponent target) {}

  public BJob getJob() { return job; }

  public void setJob(BOrd jobOrd) throws Exception { setJob((BJob)jobOrd.get()); }

  /** Waits for the job to end, then calls jobComplete. */
  public void setJob(BJob job)
  {
    this.job = job;
    if (job == null) return;
    long end = System.currentTimeMillis() + 60_000;
    while (!job.getJobState().isComplete() && System.currentTimeMillis() < end)
    {
      try { Thread.sleep(20); }
      catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
    }
    // Niagara's MgrLearn calls jobComplete whenever the job ends, but this stub calls it only if
    // the job ends within the minute and the waiting thread is not interrupted, so a longer job
    // never reaches jobComplete.
    if (job.getJobState().isComplete()) jobComplete(job);
  }

  public void jobComplete(BJob job) {}

  public Object[] getRoots() { return roots; }

  public void updateRoots(Object[] roots)
  {
    this.roots = roots == null ? new Object[0] : roots;
    rows.clear();
    for (Object r : this.roots) addRow(r);
    table.getSelection().deselectAll();
  }

  private void addRow(Object o)
  {
    rows.add(o);
    if (isGroup(o) && hasChildren(o)) for (Object c : getChildren(o)) addRow(c);
  }

  public BImage getIcon(Object discovery) { return null; }

  public boolean isGroup(Object discovery) { return false; }

  public boolean hasChildren(Object discovery) { return false; }

  public Object[] getChildren(Object discovery) { return new Object[0]; }

  /** The types a discovered object may be added as. */
  public MgrTypeInfo[] toTypes(Object discovery) throws Exception { return manager.getModel().getNewTypes(); }

  /** The component of the manager's rows that the discovered object stands for, or null. */
  public BComponent getExisting(Object discovery)
  {
    for (BComponent c : manager.getModel().getRows()) if (isExisting(discovery, c)) return c;
    return null;
  }

  /** Sets the row's target and cells from the discovered object. */
  public void toRow(Object discovery, MgrEditRow row) throws Exception {}

  public boolean isMatchable(Object discovery, BComponent database) { return true; }

  /** Whether the component is the one the discovered object stands for. */
  public boolean isExisting(Object discovery, BComponent component) { return false; }

  private final BAbstractManager manager;
  private MgrColumn[] columns;
  private BJob job;
  private Object[] roots = new Object[0];
  private final List<Object> rows = new ArrayList<>();
  private final BLearnTable table = new BLearnTable(new RowsTableModel(rows, this::getColumns))
  {
    @Override
    protected void selectionChanged() { if (manager.getController() != null) manager.getController().learnSelectionChanged(); }
  };
}
