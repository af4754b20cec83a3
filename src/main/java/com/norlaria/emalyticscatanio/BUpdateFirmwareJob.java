/*
 * Runs the network's firmware update on a background daemon thread and turns its outcome into a
 * final job state. JobThread clears jobFailed, calls updateFirmware with this job and then calls
 * end. During the update the network can call addFailure, which logs the problem and marks the job
 * failed. doCancel sets canceling and interrupts the thread. end ranks a reported failure above
 * cancellation, and otherwise reports success.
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
 * Nested Job for Firmware Update
 *
 */

@NiagaraType
public class BUpdateFirmwareJob extends BJob
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUpdateFirmwareJob.class);

  /////////////////////////////////////////////////////////////////
// BUpdateFirmwareJob
/////////////////////////////////////////////////////////////////

  private BEmalyticsCatanIoNetwork network = null;


  public BUpdateFirmwareJob(){}

  public BUpdateFirmwareJob(BEmalyticsCatanIoNetwork net){
    this.network=net;}

  /**
   * The thread that this job is running in
   */
  private JobThread thread;
  private boolean jobFailed = false;

///////////////////////////////////////////////////////////////////////////
// Execution Nre Lifecycle
///////////////////////////////////////////////////////////////////////////


  public void doRun(Context cx)
  {
// start job thread
    thread = new JobThread(toPathString(), cx);
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Logs the failure in the job log and sets jobFailed; several calls still lead to a single
   * failed end state.
   */
  public void addFailure(String message, Throwable cause)
  {
    log().failed(message, cause);
    jobFailed = true;
  }



  public void doCancel(Context cx)
  {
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

      // Cleared before each update, so a failure flag left from an earlier run of the same job
      // does not carry over.
      jobFailed = false;
      network.updateFirmware(BUpdateFirmwareJob.this);
      end();
    }

    final Context cx;
  }

  protected void end()
  {
    if (jobFailed)
    {
      log().failed("Job Failed");
      // complete is called with an explicit state here because failures arrive only as messages
      // through addFailure, not as one exception.
      complete(BJobState.failed);
    }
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
    return getJobState() == BJobState.canceling || getJobState() == BJobState.canceled;
  }

  public String toString(Context cx)
  {
    return TextUtil.toFriendly(getType().getModule().getModuleName()) + " Update Firmware";
  }
}
