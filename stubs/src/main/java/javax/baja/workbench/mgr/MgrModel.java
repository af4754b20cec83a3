// Stand-in for the Niagara framework's javax.baja.workbench.mgr.MgrModel: the database side of a manager:
// the children of the component it shows that are of the included types, as the rows of its component
// table, with the model's columns; the types new components are made of.
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;
import javax.baja.workbench.component.table.BComponentTable;

public abstract class MgrModel
{
  protected MgrModel(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  protected abstract MgrColumn[] makeColumns();

  public MgrColumn[] getColumns()
  {
    if (columns == null) columns = MgrColumn.bind(manager, makeColumns());
    return columns;
  }

  public String makeTableTitle() { return target == null ? "" : target.getDisplayName(null); }

  public Type getBaseNewType() { return BComponent.TYPE; }

  public Type[] getIncludeTypes() { return new Type[] { getBaseNewType() }; }

  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[] { MgrTypeInfo.make(getBaseNewType()) }; }

  public int getMaxNewInstances() { return 100; }

  public BComponent newInstance(MgrTypeInfo type) throws Exception { return type.newInstance(); }

  /** Whether the component is a row of this model. */
  public boolean accept(BComponent c)
  {
    for (Type t : getIncludeTypes()) if (c.getType().is(t)) return true;
    return false;
  }

  /** Loads the component the manager shows: its accepted children become the rows; selected rows stay selected. */
  public void load(BComponent target)
  {
    List<Object> selected = target == this.target ? List.of(table.getSelectedObjects()) : List.of();
    this.target = target;
    rows.clear();
    for (BComponent c : target.getChildComponents()) if (accept(c)) rows.add(c);
    table.getSelection().setRows(java.util.stream.IntStream.range(0, rows.size()).filter(i -> selected.contains(rows.get(i))).toArray());
  }

  public BComponent getTarget() { return target; }

  public int getRowCount() { return rows.size(); }

  public BComponent getComponent(int row) { return rows.get(row); }

  public BComponent[] getRows() { return rows.toArray(new BComponent[0]); }

  public BComponentTable getTable() { return table; }

  private final BAbstractManager manager;
  private MgrColumn[] columns;
  private BComponent target;
  private final List<BComponent> rows = new ArrayList<>();
  private final BComponentTable table = new BComponentTable(new RowsTableModel(rows, this::getColumns))
  {
    @Override
    protected void selectionChanged() { if (manager.getController() != null) manager.getController().dbSelectionChanged(); }
  };
}
