// Stand-in for the Niagara framework's javax.baja.collection.TableCursor: steps through the rows of a table.
package javax.baja.collection;

public interface TableCursor<T>
{
  /** Moves to the next row; false after the last. */
  boolean next();

  /** The current row. */
  T get();
}
