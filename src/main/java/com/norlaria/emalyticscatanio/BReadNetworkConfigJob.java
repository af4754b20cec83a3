/*
 * Runs the network's configuration read on a background daemon thread and turns its outcome into a
 * final job state. doRun starts JobThread, which calls readNetworkConfig with this job, stores any
 * thrown exception and then calls end. doCancel moves the job to canceling and interrupts that
 * thread. end ranks a stored exception first, then cancellation, and otherwise reports success.
 */
package com.norlaria.emalyticscatanio;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 *
 * Nested Job for Reading Network Settings
 *
 */

@NiagaraType
public class BReadNetworkConfigJob extends BJob
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReadNetworkConfigJob.class);

  /////////////////////////////////////////////////////////////////
// BReadNetworkConfigJob
/////////////////////////////////////////////////////////////////

  private BEmalyticsCatanIoNetwork network = null;
  /**
   * Set only by JobThread when the read throws; because end checks it first, a failure wins over a
   * cancel request.
   */
  private Exception jobException = null;

  public BReadNetworkConfigJob(){}

  /**
   * The network whose readNetworkConfig the thread calls; the no-argument constructor leaves it
   * null, so a job that is run needs this constructor.
   */
  public BReadNetworkConfigJob(BEmalyticsCatanIoNetwork net){
    this.network=net;}

  /**
   * The thread that this job is running in
   */
  private JobThread thread;

///////////////////////////////////////////////////////////////////////////
// Execution Nre Lifecycle
///////////////////////////////////////////////////////////////////////////

  public void doRun(Context cx)
  {
// start job thread
    thread = new JobThread(toPathString(), cx);
    // Daemon, so a read that hangs does not keep the VM from exiting.
    thread.setDaemon(true);
    thread.start();
  }

  public void doCancel(Context cx)
  {
    // A cancel on a job that is not running is ignored, so a finished state is never replaced by
    // canceling.
    if (!getJobState().isRunning()) return;
    setJobState(BJobState.canceling);
    if (thread != null) thread.interrupt();
  }

///////////////////////////////////////////////////////////////////////////
// Execution
///////////////////////////////////////////////////////////////////////////

  class JobThread extends Thread
  {
    JobThread(String name, Context cx)
    {
      super(name);
      this.cx = cx;
    }

    public void run()
    {
      try{
        network.readNetworkConfig(BReadNetworkConfigJob.this);
      }catch(Exception e)
      {
        jobException = e;
      }
      end();
    }

    final Context cx;
  }

  protected void end()
  {
    if(jobException!=null){
      failed(jobException);     }
    else if (isCanceled())
    {
      canceled();
    }
    else {success();}
  }

///////////////////////////////////////////////////////////////////////////
// Utils
///////////////////////////////////////////////////////////////////////////

  public boolean isCanceled()
  {
    // Both states count, so a job that doCancel sets to canceling during the read still ends as
    // canceled.
    return getJobState() == BJobState.canceling || getJobState() == BJobState.canceled;
  }

  public String toString(Context cx)
    {
      return TextUtil.toFriendly(getType().getModule().getModuleName()) + " Read Network Config";
    }


}
