// Stand-in for the Niagara framework's javax.baja.collection.BITable: the rows of a query's result, read
// through a cursor.
package javax.baja.collection;

import javax.baja.sys.BIObject;

public interface BITable<T> extends BIObject
{
  TableCursor<T> cursor();
}
