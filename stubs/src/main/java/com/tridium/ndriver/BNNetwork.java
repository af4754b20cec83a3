// Stand-in for the Niagara framework's com.tridium.ndriver.BNNetwork: the base of a driver network written
// on the ndriver toolkit, with a logger and a worker thread for asynchronous work (postAsync).
package com.tridium.ndriver;

import java.util.logging.Logger;

import com.tridium.ndriver.datatypes.BNWorker;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNNetwork extends BDeviceNetwork
{
  public static final Type TYPE = Sys.loadType(BNNetwork.class);

  @Override
  public Type getType() { return TYPE; }

  public Logger getLogger() { return Logger.getLogger(getType().getTypeSpec()); }

  public final Logger log() { return getLogger(); }

  /** The worker that runs this network's asynchronous work. */
  public BNWorker getAsync() { return async; }

  /** Queues the work on the network's worker thread. */
  public void postAsync(Runnable r) { async.post(r); }

  @Override
  protected void frameworkStopped() { async.stopWorker(); }

  private final BNWorker async = new BNWorker();
}
