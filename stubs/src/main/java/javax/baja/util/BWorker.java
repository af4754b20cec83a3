// Stand-in for the Niagara framework's javax.baja.util.BWorker: a component that owns a Worker; its thread
// runs while the component runs.
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWorker extends BComponent
{
  public static final Type TYPE = Sys.loadType(BWorker.class);

  @Override
  public Type getType() { return TYPE; }

  public abstract Worker getWorker();

  protected String getWorkerThreadName() { return "Worker:" + toPathString(); }

  @Override
  public void started() throws Exception { startWorker(); }

  @Override
  public void stopped() throws Exception { stopWorker(); }

  public void startWorker() { getWorker().start(getWorkerThreadName()); }

  public void stopWorker() { getWorker().stop(); }
}
