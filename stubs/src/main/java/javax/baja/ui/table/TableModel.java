// Stand-in for the Niagara framework's javax.baja.ui.table.TableModel: the rows and columns a table shows.
package javax.baja.ui.table;

public abstract class TableModel
{
  public abstract int getRowCount();

  public abstract int getColumnCount();

  public abstract String getColumnName(int col);

  public abstract Object getValueAt(int row, int col);

  /** The object a row stands for. */
  public Object getSubject(int row) { return null; }

  public boolean isColumnSortable(int col) { return true; }

  public BTable getTable() { return table; }

  /** The rows have changed: the table's selection is refreshed. */
  public void updateTable()
  {
    if (table != null) table.getSelection().updateTable();
  }

  BTable table;
}
