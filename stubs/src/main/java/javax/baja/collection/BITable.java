// Stand-in for the Niagara framework's javax.baja.collection.BITable: a table of rows, such as the result of a
// bql or neql query, walked with a cursor.
package javax.baja.collection;

import javax.baja.sys.BIObject;

public interface BITable<T> extends BIObject
{
  TableCursor<T> cursor();
}
