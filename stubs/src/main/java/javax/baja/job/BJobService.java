// Stand-in for the Niagara framework's javax.baja.job.BJobService: the station service that runs jobs. A
// submitted job becomes a child of the service and runs on its own thread.
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJobService extends BAbstractService
{
  public static final Type TYPE = Sys.loadType(BJobService.class);

  @Override
  public Type getType() { return TYPE; }

  /** Adds the job below this service, starts it and returns its ord. */
  public BOrd submit(BJob job, Context cx)
  {
    add(null, job, cx);
    job.launch(cx);
    return job.getSlotPathOrd();
  }
}
