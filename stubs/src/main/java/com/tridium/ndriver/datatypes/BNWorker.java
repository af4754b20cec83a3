// Stand-in for the Niagara framework's com.tridium.ndriver.datatypes.BNWorker: a worker component with a
// thread and a queue; post() queues a Runnable (an ICoalesceable one merges with a pending one of the same
// key). The thread runs while the component runs, and starts on the first post when the worker is not
// part of a running tree.
package com.tridium.ndriver.datatypes;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWorker;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.Worker;

public class BNWorker extends BWorker
{
  public static final Type TYPE = Sys.loadType(BNWorker.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public Worker getWorker() { return worker; }

  public void post(Runnable r)
  {
    worker.getQueue().enqueue(r);
    if (!worker.isRunning()) startWorker();
  }

  private final Worker worker = new Worker(new CoalesceQueue());
}
