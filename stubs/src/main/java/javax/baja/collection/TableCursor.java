// Stand-in for the Niagara framework's javax.baja.collection.TableCursor: a cursor over the rows of a table.
package javax.baja.collection;

import javax.baja.sys.Cursor;

public interface TableCursor<T> extends Cursor<T>
{
  @Override
  T get();
}
