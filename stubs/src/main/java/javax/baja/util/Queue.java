// Stand-in for the Niagara framework's javax.baja.util.Queue: a bounded first-in first-out queue between
// threads.
package javax.baja.util;

import java.util.LinkedList;

import javax.baja.sys.BajaRuntimeException;

public class Queue
{
  public Queue() { this(Integer.MAX_VALUE); }

  public Queue(int maxSize) { this.maxSize = maxSize; }

  /** Adds the item at the end; a full queue refuses it. */
  public synchronized void enqueue(Object item)
  {
    if (items.size() >= maxSize) throw new BajaRuntimeException("queue full (" + maxSize + ")");
    items.addLast(item);
    notifyAll();
  }

  /** The first item, waiting up to the timeout in milliseconds; null when none came. */
  public synchronized Object dequeue(long timeout) throws InterruptedException
  {
    long end = System.currentTimeMillis() + timeout;
    while (items.isEmpty())
    {
      long left = end - System.currentTimeMillis();
      if (left <= 0) return null;
      wait(left);
    }
    return items.removeFirst();
  }

  public synchronized int size() { return items.size(); }

  protected final LinkedList<Object> items = new LinkedList<>();
  private final int maxSize;
}
