// Stand-in for the Niagara framework's javax.baja.workbench.mgr.MgrEdit: an edit of rows that is committed
// when its dialog is answered ok: the editable cells go into the targets, and targets that have no parent yet
// (new or added) become children of the component the manager shows, under unique names.
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.CommandArtifact;

public class MgrEdit
{
  public static final int NEW = 1, ADD = 2, EDIT = 3, MATCH = 4;

  public MgrEdit(BAbstractManager manager, String title)
  {
    this.manager = manager;
    this.title = title;
  }

  public BAbstractManager getManager() { return manager; }

  public String getTitle() { return title; }

  public boolean isNew() { return mode == NEW; }

  public boolean isAdd() { return mode == ADD; }

  public boolean isEdit() { return mode == EDIT || mode == MATCH; }

  void setMode(int mode) { this.mode = mode; }

  /** The columns edited: the editable columns of the manager's model. */
  protected MgrColumn[] makeColumns()
  {
    List<MgrColumn> cols = new ArrayList<>();
    for (MgrColumn c : manager.getModel().getColumns()) if (c.isEditable()) cols.add(c);
    return cols.toArray(new MgrColumn[0]);
  }

  public MgrColumn[] getColumns()
  {
    if (columns == null) columns = makeColumns();
    return columns;
  }

  public MgrEditRow addRow(BComponent target, String name)
  {
    MgrEditRow row = new MgrEditRow(this, target, name);
    rows.add(row);
    return row;
  }

  /** A row of the component, or of a new component of the first type where the object is none. */
  public MgrEditRow addRow(Object o, MgrTypeInfo[] types) throws Exception
  {
    return addRow(o instanceof BComponent ? (BComponent)o : manager.getModel().newInstance(types[0]));
  }

  public MgrEditRow addRow(BComponent target) { return addRow(target, target.getName() != null ? target.getName() : target.getType().getTypeName()); }

  public MgrEditRow[] getRows() { return rows.toArray(new MgrEditRow[0]); }

  /** The name a new row's component is added under: its name, made unique. */
  public String getUniqueName(MgrEditRow row) { return getUniqueName(row, row.getName()); }

  /**
   * The base name (escaped, unless it is a slot name already), with a number added where the parent or an
   * earlier row holds it already.
   */
  public String getUniqueName(MgrEditRow row, String base)
  {
    BComponent parent = manager.getModel().getTarget();
    String escaped = SlotPath.isValidName(base) ? base : SlotPath.escape(base);
    String name = escaped;
    for (int i = 1; parent.get(name) != null || taken.contains(name); i++) name = escaped + i;
    taken.add(name);
    return name;
  }

  /** Whether the edit's dialog opens with all its rows selected. */
  public boolean getSelectAll() { return true; }

  /** Shows the edit's dialog (its content is this edit); true where it is answered ok. */
  public boolean prompt() throws Exception
  {
    return BDialog.open(manager, title, this, BDialog.okCancel) == BDialog.ok;
  }

  /** Prompts, and commits on ok. */
  public CommandArtifact invoke(Context cx) throws Exception
  {
    if (prompt()) commit(cx);
    return null;
  }

  /** Saves the cells into the targets; new and added targets join the manager's component. */
  public void commit(Context cx) throws Exception
  {
    BComponent parent = manager.getModel().getTarget();
    for (MgrEditRow row : rows)
    {
      row.saveCells();
      if (row.getTarget().getParent() == null) parent.add(getUniqueName(row), row.getTarget(), cx);
      else if (row.getTarget().getParent() == parent && !row.getName().equals(row.getTarget().getName()))
        parent.rename(row.getTarget().getPropertyInParent(), SlotPath.escape(row.getName()));
    }
    manager.getModel().load(parent);
  }

  private final BAbstractManager manager;
  private final String title;
  private final List<MgrEditRow> rows = new ArrayList<>();
  private final List<String> taken = new ArrayList<>();
  private MgrColumn[] columns;
  private int mode;
}
