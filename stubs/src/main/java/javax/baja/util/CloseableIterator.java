// Stand-in for the Niagara framework's javax.baja.util.CloseableIterator: an iterator over results that
// holds resources until closed.
package javax.baja.util;

import java.util.Iterator;

public interface CloseableIterator<T> extends Iterator<T>, AutoCloseable
{
  @Override
  default void close() {}
}
