// Stand-in for the Niagara framework's javax.baja.ui.table.TableSelection: the selected rows of a table;
// each change calls updateTable().
package javax.baja.ui.table;

import java.util.TreeSet;

public class TableSelection
{
  public BTable getTable() { return table; }

  public TableModel getModel() { return table.getModel(); }

  public int[] getRows() { return rows.stream().mapToInt(Integer::intValue).toArray(); }

  public boolean isSelected(int row) { return rows.contains(row); }

  public void select(int row)
  {
    rows.add(row);
    updateTable();
    if (table != null) table.selectionChanged();
  }

  public void deselect(int row)
  {
    rows.remove(row);
    updateTable();
    if (table != null) table.selectionChanged();
  }

  /** Replaces the selection with these rows. */
  public void setRows(int[] selected)
  {
    rows.clear();
    for (int r : selected) rows.add(r);
    updateTable();
    if (table != null) table.selectionChanged();
  }

  public void selectAll()
  {
    for (int i = 0; i < getModel().getRowCount(); i++) rows.add(i);
    updateTable();
    if (table != null) table.selectionChanged();
  }

  public void deselectAll()
  {
    rows.clear();
    updateTable();
    if (table != null) table.selectionChanged();
  }

  /** Called on each change of the selection or of the rows; rows past the end are dropped. */
  public void updateTable()
  {
    if (table != null) rows.removeIf(r -> r >= getModel().getRowCount());
  }

  BTable table;
  private final TreeSet<Integer> rows = new TreeSet<>();
}
