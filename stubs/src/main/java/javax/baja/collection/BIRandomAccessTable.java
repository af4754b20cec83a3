// Stand-in for the Niagara framework's javax.baja.collection.BIRandomAccessTable: a table whose rows are
// reached by index, each row giving the cell of a column.
package javax.baja.collection;

import javax.baja.sys.BIObject;

public interface BIRandomAccessTable<T> extends BITable<T>
{
  /** A row of the table. */
  interface Row
  {
    BIObject cell(Column column);
  }

  int size();

  Row get(int index);

  ColumnList getColumns();
}
