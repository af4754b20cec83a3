/*
 * Runs the network's configuration read as a background job on its own thread. The job passes
 * itself to `readNetworkConfig`, and when that returns or throws, `end` turns the outcome into
 * failed, canceled or success. Cancelling sets the canceling state and interrupts the thread.
 */
package com.norlaria.emalyticsDali2;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BReadNetworkConfigJob
    extends BJob
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReadNetworkConfigJob.class);
 
  /**
   * Construct with no params.
   */
  public BReadNetworkConfigJob()
  {
  }
  
  public BReadNetworkConfigJob(BEmalyticsDali2Network net)
  {
    // With the no-argument constructor the network stays null, so `run` throws, and the job ends
    // as failed.
    network = net;
  }
  
  public void doRun(Context cx)
  {
    thread = new JobThread(toPathString(), cx);
    thread.start();
  }
  
  public void doCancel(Context cx)
  {
    if (getJobState().isRunning()) 
    {
      setJobState(BJobState.canceling);
      // An interrupt alone doesn't stop the read; `readNetworkConfig` has to react to it.
      if (thread != null) thread.interrupt();
    }
  }

  protected void end()
  {
    // An exception takes precedence over cancellation, so a read that throws after a cancel is
    // reported as failed.
    if (jobException != null) failed(jobException);
    else if (isCanceled()) canceled();
    else success();
  }

  public boolean isCanceled()
  {
    return getJobState() == BJobState.canceling || getJobState() == BJobState.canceled;
  }

  public String toString(Context cx)
  {
    return TextUtil.toFriendly(getType().getModule().getModuleName())+" Read Network Config";
  }

  class JobThread extends Thread
  {

    JobThread(String name, Context cx)
    {
      super(name);
      this.cx = cx;
    }

    public void run()
    {
      try
      {
        network.readNetworkConfig(BReadNetworkConfigJob.this);
      }
      catch (Exception e)
      {
        jobException = e;
      }
      // This is called from the worker thread after both normal return and exception, so the job
      // always reaches a final state.
      BReadNetworkConfigJob.this.end();
    }

    Context   cx;
  }
  
  private BEmalyticsDali2Network network = null;
  private Exception   jobException = null;
  private JobThread   thread;
}
