// Stand-in for the Niagara framework's javax.baja.sys.Cursor: a forward-only walk over objects.
package javax.baja.sys;

public interface Cursor<E>
{
  boolean next();

  Object get();

  // The stand-in's cursors walk rows already in memory, so closing has nothing to release.
  default void close()
  {
  }
}
