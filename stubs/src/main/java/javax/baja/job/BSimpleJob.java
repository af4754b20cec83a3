// Stand-in for the Niagara framework's javax.baja.job.BSimpleJob: a job whose run() does all the work on the
// job's thread; it ends failed if run() throws, canceled if a cancel was asked, else success.
package javax.baja.job;

import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSimpleJob extends BJob
{
  public static final Type TYPE = Sys.loadType(BSimpleJob.class);

  @Override
  public Type getType() { return TYPE; }

  public abstract void run(Context cx) throws Exception;

  @Override
  public void doRun(Context cx) throws Exception
  {
    try { run(cx); }
    catch (Throwable e)
    {
      failed(e);
      return;
    }
    if (getJobState() == BJobState.canceling) canceled();
    else success();
  }
}
