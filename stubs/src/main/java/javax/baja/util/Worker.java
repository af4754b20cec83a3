// Stand-in for the Niagara framework's javax.baja.util.Worker: a thread that takes Runnable items from a
// queue and runs them one after the other.
package javax.baja.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Worker implements Runnable
{
  public Worker(Queue queue) { this.queue = queue; }

  public Queue getQueue() { return queue; }

  public synchronized boolean isRunning() { return thread != null; }

  /** Starts the worker's thread unless it runs already. */
  public synchronized void start(String threadName)
  {
    if (thread != null) return;
    thread = new Thread(this, threadName);
    thread.setDaemon(true);
    thread.start();
  }

  /** Stops the thread after the item that runs now; pending items stay queued. */
  public synchronized void stop()
  {
    if (thread == null) return;
    thread.interrupt();
    thread = null;
  }

  @Override
  public void run()
  {
    Thread me = Thread.currentThread();
    while (true)
    {
      synchronized (this) { if (thread != me) return; }
      Object item;
      try { item = queue.dequeue(1000); }
      catch (InterruptedException e) { continue; }
      if (!(item instanceof Runnable)) continue;
      try { ((Runnable)item).run(); }
      catch (Throwable e) { LOG.log(Level.WARNING, "work item failed: " + item, e); }
    }
  }

  private static final Logger LOG = Logger.getLogger("sys.worker");
  private final Queue queue;
  private Thread thread;
}
