// Part of the headless Workbench stand-in (no framework class of this name): the table model of a manager's
// tables, its rows an ordered list and its columns those the manager part gives.
package javax.baja.workbench.mgr;

import java.util.List;
import java.util.function.Supplier;

import javax.baja.ui.table.TableModel;

final class RowsTableModel extends TableModel
{
  RowsTableModel(List<?> rows, Supplier<MgrColumn[]> columns)
  {
    this.rows = rows;
    this.columns = columns;
  }

  @Override
  public int getRowCount() { return rows.size(); }

  @Override
  public int getColumnCount() { return columns.get().length; }

  @Override
  public String getColumnName(int col) { return columns.get()[col].getDisplayName(); }

  @Override
  public Object getValueAt(int row, int col) { return columns.get()[col].get(rows.get(row)); }

  @Override
  public Object getSubject(int row) { return rows.get(row); }

  private final List<?> rows;
  private final Supplier<MgrColumn[]> columns;
}
