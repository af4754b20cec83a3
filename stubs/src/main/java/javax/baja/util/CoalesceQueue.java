// Stand-in for the Niagara framework's javax.baja.util.CoalesceQueue: a queue in which an ICoalesceable item
// whose key is already pending merges into the pending item, keeping its place.
package javax.baja.util;

import java.util.ListIterator;

public class CoalesceQueue extends Queue
{
  public CoalesceQueue() { super(); }

  public CoalesceQueue(int maxSize) { super(maxSize); }

  @Override
  public synchronized void enqueue(Object item)
  {
    if (item instanceof ICoalesceable)
    {
      Object key = ((ICoalesceable)item).getCoalesceKey();
      for (ListIterator<Object> it = items.listIterator(); it.hasNext(); )
      {
        Object pending = it.next();
        if (pending instanceof ICoalesceable && ((ICoalesceable)pending).getCoalesceKey().equals(key))
        {
          it.set(((ICoalesceable)pending).coalesce((ICoalesceable)item));
          return;
        }
      }
    }
    super.enqueue(item);
  }
}
