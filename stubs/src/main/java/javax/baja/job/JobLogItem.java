// Stand-in for the Niagara framework's javax.baja.job.JobLogItem: one entry of a job's log.
package javax.baja.job;

import javax.baja.sys.BAbsTime;

public class JobLogItem
{
  public static final int MESSAGE = 0;
  public static final int START = 1;
  public static final int SUCCESS = 2;
  public static final int CANCELED = 3;
  public static final int FAILED = 4;

  public JobLogItem(int id, String message, Throwable cause)
  {
    this.id = id;
    this.message = message;
    this.cause = cause;
  }

  public int getId() { return id; }
  public String getMessage() { return message; }
  public Throwable getCause() { return cause; }
  public BAbsTime getTimestamp() { return timestamp; }

  @Override
  public String toString() { return message + (cause == null ? "" : ": " + cause); }

  private final int id;
  private final String message;
  private final Throwable cause;
  private final BAbsTime timestamp = BAbsTime.now();
}
