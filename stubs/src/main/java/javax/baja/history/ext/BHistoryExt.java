// Stand-in for the Niagara framework's javax.baja.history.ext.BHistoryExt: a point extension that collects
// its point's values into a history. While it runs and is enabled it is active: activated() hears the start,
// pointChanged() each execution of the point, deactivated() the end; append() stores a copy of a record in
// the history, which keeps at most the configured capacity. The stand-in's history database is the list of
// records that getRecords() returns.
package javax.baja.history.ext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import javax.baja.control.BPointExtension;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryRecord;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public abstract class BHistoryExt extends BPointExtension
{
  public static final Property enabled = newProperty(0, true, null);
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property activePeriod = newProperty(0, new BActivePeriod(), null);
  public static final Property active = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public static final Property historyName = newProperty(0, BFormat.make("%parent.name%"), null);
  public static final Property historyConfig = newProperty(0, new BHistoryConfig(), null);

  public static final Type TYPE = Sys.loadType(BHistoryExt.class);

  @Override
  public Type getType() { return TYPE; }

  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }
  public BActivePeriod getActivePeriod() { return (BActivePeriod)get(activePeriod); }
  public boolean getActive() { return getBoolean(active); }
  public BFormat getHistoryName() { return (BFormat)get(historyName); }
  public void setHistoryName(BFormat v) { set(historyName, v, null); }
  public BHistoryConfig getHistoryConfig() { return (BHistoryConfig)get(historyConfig); }

  /** The type of the records this extension writes. */
  public abstract Type getRecordType();

  /** The history's records, oldest first. */
  public synchronized List<BHistoryRecord> getRecords() { return new ArrayList<>(records); }

  /** Stores a copy of the record in the history. */
  protected synchronized void append(BHistoryRecord record)
  {
    records.add((BHistoryRecord)record.newCopy(true));
    BCapacity capacity = getHistoryConfig().getCapacity();
    while (capacity.isByRecordCount() && records.size() > capacity.getMaxRecords()) records.remove(0);
  }

  public void pointChanged(BAbsTime timestamp, BStatusValue value) throws IOException {}
  public void activated(BAbsTime startTime, BAbsTime currentTime, BStatusValue value) throws IOException {}
  public void deactivated(BAbsTime currentTime, BStatusValue value) throws IOException {}

  /** Sets the status from the enabled flag. */
  public void updateStatus()
  {
    setStatus(BStatus.makeDisabled(getStatus(), !getEnabled()));
  }

  @Override
  public void onExecute(BStatusValue out, Context cx)
  {
    if (!getActive()) return;
    try { pointChanged(BAbsTime.make(), out); }
    catch (IOException e) { setFaultCause(e.toString()); }
  }

  @Override
  protected void frameworkStarted() { activate(); }

  @Override
  protected void frameworkStopped() { deactivate(); }

  @Override
  protected void frameworkChanged(Property p, Context cx)
  {
    if (p == enabled) { updateStatus(); if (getEnabled()) activate(); else deactivate(); }
  }

  private void activate()
  {
    updateStatus();
    if (getActive() || !getEnabled() || getParentPoint() == null) return;
    setBoolean(active, true, null);
    BAbsTime now = BAbsTime.make();
    try { activated(now, now, getParentPoint().getStatusValue()); }
    catch (IOException e) { setFaultCause(e.toString()); }
  }

  private void deactivate()
  {
    if (!getActive()) return;
    setBoolean(active, false, null);
    try { deactivated(BAbsTime.make(), getParentPoint().getStatusValue()); }
    catch (IOException e) { setFaultCause(e.toString()); }
  }

  protected static final Logger log = Logger.getLogger("history");

  private final List<BHistoryRecord> records = new ArrayList<>();
}
