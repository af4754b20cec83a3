// Stand-in for the Niagara framework's javax.baja.nre.util.Array: a growable list that knows its element
// class, so that trim() gives a typed array.
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Array<T> implements Iterable<T>
{
  public Array(Class<T> cls) { this.cls = cls; }

  public Array(Class<T> cls, T[] items)
  {
    this(cls);
    for (T t : items) list.add(t);
  }

  @SuppressWarnings("unchecked")
  public Array(T[] items) { this((Class<T>)items.getClass().getComponentType(), items); }

  public Array<T> add(T t) { list.add(t); return this; }
  public Array<T> addAll(T[] ts) { for (T t : ts) list.add(t); return this; }
  public Array<T> addAll(java.util.Collection<? extends T> ts) { list.addAll(ts); return this; }
  public T get(int i) { return list.get(i); }
  public T first() { return list.isEmpty() ? null : list.get(0); }
  public int size() { return list.size(); }
  public boolean isEmpty() { return list.isEmpty(); }
  public boolean contains(T t) { return list.contains(t); }
  public void clear() { list.clear(); }
  public T remove(int i) { return list.remove(i); }

  @SuppressWarnings("unchecked")
  public T[] trim() { return list.toArray((T[])java.lang.reflect.Array.newInstance(cls, list.size())); }

  @Override
  public Iterator<T> iterator() { return list.iterator(); }

  private final Class<T> cls;
  private final List<T> list = new ArrayList<>();
}
