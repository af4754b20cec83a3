// Stand-in for the Niagara framework's javax.baja.job.JobLog: the log of a job, a list of items that the
// job's code adds while it runs; each item also goes to the "job" logger.
package javax.baja.job;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JobLog
{
  public void message(String message) { add(JobLogItem.MESSAGE, message, null); }
  public void start(String message) { add(JobLogItem.START, message, null); }
  public void success(String message) { add(JobLogItem.SUCCESS, message, null); }
  public void failed(String message) { add(JobLogItem.FAILED, message, null); }
  public void failed(String message, Throwable cause) { add(JobLogItem.FAILED, message, cause); }

  public void endSuccess() { success("Success"); }
  public void endFailed(String message) { failed(message); }
  public void endFailed(Throwable cause) { failed(String.valueOf(cause.getMessage()), cause); }

  public JobLogItem[] getItems()
  {
    synchronized (items) { return items.toArray(new JobLogItem[0]); }
  }

  private void add(int id, String message, Throwable cause)
  {
    synchronized (items) { items.add(new JobLogItem(id, message, cause)); }
    LOG.log(id == JobLogItem.FAILED ? Level.WARNING : Level.FINE, message, cause);
  }

  private static final Logger LOG = Logger.getLogger("job");
  private final List<JobLogItem> items = new ArrayList<>();
}
