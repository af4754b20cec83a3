// Stand-in for the Niagara framework's javax.baja.workbench.mgr.MgrEditRow: one row of an edit: the target
// component (new, to be added, or existing), its name and the cells of the edit's columns.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

public class MgrEditRow
{
  MgrEditRow(MgrEdit edit, BComponent target, String name)
  {
    this.edit = edit;
    this.target = target;
    this.name = name;
  }

  public MgrEdit getEdit() { return edit; }

  public BComponent getTarget() { return target; }

  public String getName() { return name; }

  public void setName(String name) { this.name = name; }

  /** The name the component is added under unless the user types another. */
  public void setDefaultName(String name) { this.name = name; }

  public BValue getCell(int colIndex) { return cells()[colIndex]; }

  public BValue getCell(MgrColumn col) { return getCell(indexOf(col)); }

  public void setCell(int colIndex, BValue value) { cells()[colIndex] = value; }

  public void setCell(MgrColumn col, BValue value) { setCell(indexOf(col), value); }

  /** Reads every cell from the target. */
  public void loadCells() throws Exception
  {
    MgrColumn[] cols = edit.getColumns();
    for (int i = 0; i < cols.length; i++) cells()[i] = cols[i].load(this);
  }

  /** Writes the editable cells into the target. */
  void saveCells() throws Exception
  {
    MgrColumn[] cols = edit.getColumns();
    for (int i = 0; i < cols.length; i++)
      if (cols[i].isEditable() && cells()[i] != null) cols[i].save(this, cells()[i], null);
  }

  private int indexOf(MgrColumn col)
  {
    MgrColumn[] cols = edit.getColumns();
    for (int i = 0; i < cols.length; i++) if (cols[i] == col) return i;
    throw new IllegalArgumentException("Column not in the edit: " + col.getDisplayName());
  }

  private BValue[] cells()
  {
    if (cells == null) cells = new BValue[edit.getColumns().length];
    return cells;
  }

  private final MgrEdit edit;
  private final BComponent target;
  private String name;
  private BValue[] cells;
}
