// Stand-in for the Niagara framework's javax.baja.collection.ColumnList: the columns of a table, in order.
package javax.baja.collection;

import java.util.List;

public final class ColumnList
{
  public ColumnList(List<Column> columns) { this.columns = List.copyOf(columns); }

  public int size() { return columns.size(); }

  public Column get(int index) { return columns.get(index); }

  private final List<Column> columns;
}
