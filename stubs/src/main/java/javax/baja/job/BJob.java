// Stand-in for the Niagara framework's javax.baja.job.BJob: a task that runs on its own thread once
// submitted to the station's job service. doRun() does the work (or starts it); the job ends when
// success(), failed() or canceled() is called. The cancel action calls doCancel().
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJob extends BComponent
{
  public static final Property jobState = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, BJobState.unknown, null);
  public BJobState getJobState() { return (BJobState)get(jobState); }
  public void setJobState(BJobState v) { set(jobState, v, null); }

  public static final Property progress = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, 0, null);
  public int getProgress() { return getInt(progress); }
  public void setProgress(int v) { setInt(progress, v, null); }

  public static final Action cancel = newAction(0, null);
  public void cancel() { invoke(cancel, null, null); }

  public static final Type TYPE = Sys.loadType(BJob.class);

  @Override
  public Type getType() { return TYPE; }

  /** Submits this job to the station's job service, which runs it; returns the job's ord. */
  public BOrd submit(Context cx) { return ((BJobService)Sys.getService(BJobService.TYPE)).submit(this, cx); }

  /** Called by the job service: doRun() on a thread of its own; a throw ends the job failed. */
  void launch(Context cx)
  {
    setJobState(BJobState.running);
    log().start("Job started");
    Thread t = new Thread(() ->
    {
      try { doRun(cx); }
      catch (Throwable e) { failed(e); }
    }, "Job:" + toPathString());
    t.setDaemon(true);
    t.start();
  }

  /** Does the job's work, or starts it and returns; the job ends with success(), failed() or canceled(). */
  public abstract void doRun(Context cx) throws Exception;

  /** Asks the running job to stop. */
  public void doCancel(Context cx)
  {
    if (getJobState() == BJobState.running) setJobState(BJobState.canceling);
  }

  public void progress(int percent) { setProgress(percent); }

  /** Tells the service that the job is alive; the stand-in's service times no job out. */
  public void heartbeat() {}

  /** True while the job runs and no cancel has been asked. */
  public boolean isAlive() { return getJobState() == BJobState.running; }

  public void success()
  {
    if (!complete(BJobState.success)) return;
    setProgress(100);
    log().endSuccess();
  }

  public void failed(Throwable cause)
  {
    if (complete(BJobState.failed)) log().endFailed(cause);
  }

  public void canceled()
  {
    if (complete(BJobState.canceled)) log().message("Canceled");
  }

  /** Ends the job in the state; a job that has ended already keeps its end. */
  public synchronized boolean complete(BJobState state)
  {
    if (getJobState().isComplete()) return false;
    setJobState(state);
    return true;
  }

  public JobLog log() { return log; }

  private final JobLog log = new JobLog();
}
