// Stand-in for the Niagara framework's javax.baja.collection.Tables: table utilities.
package javax.baja.collection;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BObject;

public final class Tables
{
  /** The table with all its rows at hand. */
  @SuppressWarnings("unchecked")
  public static <T> BIRandomAccessTable<T> slurp(BITable<T> table)
  {
    if (table instanceof BIRandomAccessTable) return (BIRandomAccessTable<T>)table;
    List<BObject> rows = new ArrayList<>();
    for (TableCursor<T> c = table.cursor(); c.next(); ) rows.add((BObject)c.get());
    return (BIRandomAccessTable<T>)new BListTable(rows);
  }

  private Tables() {}
}
