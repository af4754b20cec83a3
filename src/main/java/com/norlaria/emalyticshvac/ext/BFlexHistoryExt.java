package com.norlaria.emalyticshvac.ext;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BHistoryRecordMode;

import java.io.IOException;
import java.util.logging.Level;

import javax.baja.history.BCollectionInterval;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BTrendRecord;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Flexible history extension. Provides modes interval, cov, or cov+interval.
 */
@NiagaraType
@NiagaraProperties({
    // The slot fields below repeat these defaults; a change here has to be made there too.
    @NiagaraProperty(name = "recordMode", type = "BHistoryRecordMode", defaultValue = "BHistoryRecordMode.DEFAULT"),
    @NiagaraProperty(name = "interval", type = "BRelTime", defaultValue = "BRelTime.makeMinutes(15)") })
@NiagaraActions({ @NiagaraAction(name = "triggerWrite"),
    @NiagaraAction(name = "intervalElapsed", flags = Flags.HIDDEN) })
public abstract class BFlexHistoryExt extends BHistoryExt {

  /**
   * Slot for the {@code recordMode} property.
   */
  public static final Property recordMode = newProperty(0, BHistoryRecordMode.DEFAULT, null);

  /**
   * Get the {@code recordMode} property. Decides how to history works.
   *
   * @return result of get(recordMode)
   */
  public BHistoryRecordMode getRecordMode() {
    return (BHistoryRecordMode) get(recordMode);
  }

  /**
   * Set the {@code recordMode} property. Decides how the history works.
   *
   * @param v result of set(recordMode)
   */
  public void setRecordMode(BHistoryRecordMode v) {
    set(recordMode, v, null);
  }

  /**
   * Slot for the {@code interval} property.
   */
  public static final Property interval = newProperty(0, BRelTime.makeMinutes(15), null);

  /**
   * Get the {@code interval} property.
   *
   * @return result of get(interval)
   */
  public BRelTime getInterval() {
    return (BRelTime) get(interval);
  }

  /**
   * Set the {@code interval} property.
   *
   * @param v result of set(interval)
   */
  public void setInterval(BRelTime v) {
    set(interval, v, null);
  }

  /**
   * Action for the {@code triggerWrite} action. Writes a record right away.
   */
  public static final Action triggerWrite = newAction(0, null);

  public void triggerWrite() {
    invoke(triggerWrite, null, null);
  }

  /**
   * Action for the {@code intervalElapsed} action. Writes a record at each interval.
   */
  public static final Action intervalElapsed = newAction(Flags.HIDDEN, null);

  public void intervalElapsed() {
    invoke(intervalElapsed, null, null);
  }

  /**
   * Type for this class.
   *
   * @return type
   */
  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BFlexHistoryExt.class);

  private Clock.Ticket ticket;
  private final Object lock = new Object();
  private static final BIcon icon = Resources.PXC_LOGO_ICON;
  private BStatusValue lastValue;

  /**
   * Track state change.
   *
   * @param p  given property
   * @param cx given context
   */
  @Override
  public void changed(final Property p, final Context cx) {
    super.changed(p, cx);

    // process event if running
    if ((cx != Context.decoding) && isRunning()) {

      // interval changed, reschedule if it is valid
      if (p.equals(interval)) {
        // An interval of zero or less is ignored here, so any existing ticket keeps its previous
        // period.
        if (!isValidInterval(getInterval())) {
          return;
        }
        // if in interval mode and extension is active, then update schedule
        if (isIntervalMode() && this.getActive()) {
          // Rescheduled from now so the new period applies at once; scheduleCollection cancels the
          // old ticket first.
          this.scheduleCollection(BAbsTime.make());
        }
        // if mode changed, then update or cancel schedule
      }
      else if (p.equals(recordMode)) {
        // if in interval mode and extension is active, then reschedule
        if (isIntervalMode() && this.getActive()) {
          // Any mode with an interval part reschedules; cov alone cancels the ticket below.
          this.scheduleCollection(BAbsTime.make());
        }
        else {
          // collection not allowed, cancel schedule
          synchronized (this.lock) {
            if (this.ticket != null) {
              this.ticket.cancel();
              this.ticket = null;
            }
          }
        }
      }
    }
  }

  /**
   * Set the history to irregular mode.
   */
  @Override
  public void started() throws Exception {
    super.started();
    // The history gets an irregular interval because this extension decides when records are
    // written.
    this.getHistoryConfig().setInterval(BCollectionInterval.makeIrregular());
  }

  /**
   * Clean up the ticket.
   */
  @Override
  public void stopped() throws Exception {
    super.stopped();
    synchronized (this.lock) {
      if (this.ticket != null) {
        this.ticket.cancel();
        this.ticket = null;
      }
    }
  }

  /**
   * Get this objects icon.
   *
   * @return BIcon
   */
  @Override
  public BIcon getIcon() {
    return icon;
  }

  /**
   * Called when the parent point changes. In COV modes a record is written if the value has
   * changed.
   * 
   * @param timestamp
   * @param out
   * @throws IOException
   */
  public final void pointChanged(final BAbsTime timestamp, final BStatusValue out) throws IOException {
    // Interval-only mode ignores point changes here.
    if ((this.getRecordMode() == BHistoryRecordMode.cov) || (this.getRecordMode() == BHistoryRecordMode.covAndInterval)) {
      if (this.lastValue == null) {
        // The first value after start is always written; a copy is kept as the baseline so later
        // changes to out do not alter it.
        this.lastValue = (BStatusValue) out.newCopy(true);
        this.writeRecord(timestamp, out);
      }
      else if (this.isChange(this.lastValue, out)) {
        this.lastValue.copyFrom(out);
        this.writeRecord(timestamp, out);
      }
    }
  }

  /**
   * Compare two StatusValues, return true if changed
   * 
   * @param oldValue
   * @param newValue
   * @return
   */
  protected boolean isChange(final BStatusValue oldValue, final BStatusValue newValue) {
    // Any difference counts as a change; subclasses may override this to compare differently.
    return (!oldValue.equivalent(newValue));
  }

  /**
   * Schedule the collection. This function calculates the next execution time and stores the
   * resulting clock ticket. It has to be called each time the schedule has changed.
   *
   * @param from base time for calculation
   */
  private void scheduleCollection(final BAbsTime from) {

    // calculate next execution time
    BAbsTime start;
    BRelTime interval = this.getInterval();
    try {
      if (isValidInterval(interval)) {
        // calculate start
        if (this.getActivePeriod().isActive(from)) {
          start = this.getActivePeriod().getActiveStart(from);
          // Example: the active period starts at 08:00, the interval is 15 minutes and from is
          // 08:20. Start steps 08:00, 08:15, 08:30, so the first run is 08:30. isAfter is strict,
          // so a slot equal to from also moves on one step.
          while (!start.isAfter(from)) {
            // the current interval is already executed, go to the next one
            start = start.add(interval);
          }
        }
        else {
          // find the next active slot date
          start = this.getActivePeriod().getNextActive(from);
          if (start == null) {
            // no active date found, update at midnight
            start = BAbsTime.make(from, BTime.make(0, 0, 0, 0));
            // increment start date in steps of 'interval' until it's in the future
            while (!start.isAfter(from)) {
              start = start.add(interval);
            }
          }
        }

        if (log.isLoggable(Level.FINE)) {
          String s = "Collection scheduled. " + "(start=" + start.toString(BHistoryRecord.TIMESTAMP_FACETS) + ", "
            + "interval=" + this.getInterval().toString(BHistoryRecord.TIMESTAMP_FACETS) + ")";
          log.fine(s);
        }
      }
      else {
        // An invalid interval leaves the current ticket as it is.
        return;
      }
    }
    catch (RuntimeException e) {
      // A failed calculation cancels the old ticket so it cannot keep running on a stale schedule,
      // then the exception is rethrown.
      synchronized (this.lock) {
        if (this.ticket != null) {
          this.ticket.cancel();
          this.ticket = null;
        }
      }
      throw e;
    }

    // schedule
    synchronized (this.lock) {
      if (this.ticket != null) {
        this.ticket.cancel();
        this.ticket = null;
      }
      // A ticket is only created while the component is running; the ticket field is only written
      // under lock.
      if (this.isRunning()) {
        // The clock invokes intervalElapsed first at start, then every interval, until the ticket
        // is cancelled.
        this.ticket = Clock.schedulePeriodically(this, start, interval, BFlexHistoryExt.intervalElapsed, null);
      }
    }
  }

  /**
   * When the clock changes the collection is rescheduled.
   * 
   * @param shift
   * @throws Exception
   */
  @Override
  public void clockChanged(final BRelTime shift) throws Exception {

    // check the message from the super class
    super.clockChanged(shift);

    // clock has changed so just reschedule
    if (this.isIntervalMode() && this.getActive()) {
      // A clock shift makes the old start time meaningless, so the schedule is rebuilt from now.
      this.scheduleCollection(BAbsTime.make());
    }
  }

  /**
   * This method for handling status updates. Checks whether the properties are valid with the
   * current mode setting.
   */
  @Override
  public void updateStatus() {
    super.updateStatus();

    // check status - don't override a fault
    if (!this.isIntervalMode()) {
      // In cov alone the interval is not checked.
      return;
    }
    else if (this.getStatus().isFault()) {
      return;
    }
    else {
      // check interval, must be > 0
      if (!this.isValidInterval(this.getInterval())) {
        BStatus newStatus = BStatus.makeFault(this.getStatus(), true);
        // The fault cause is only written when the status actually changes.
        if (!this.getStatus().equals(newStatus)) {
          this.setStatus(newStatus);
          this.setFaultCause("Invalid interval: " + this.getInterval().toString());
        }
      }
      else {
        // clear the error
        this.setFaultCause("");
      }
    }
  }

  /**
   * Check interval. Must be greater than zero.
   *
   * @param interval BRelTime
   * @return true if interval is greater zero else false.
   */
  private boolean isValidInterval(final BRelTime interval) {
    return interval.getMillis() > 0;
  }

  /**
   * Being activated. In interval mode a first record is written if the activation started less
   * than 5 seconds ago and the collection is scheduled. In COV mode the current value is written.
   */
  public void activated(final BAbsTime startTime, final BAbsTime currentTime, final BStatusValue value) throws IOException {

    if (this.isIntervalMode()) {
      // setup schedule
      if (log.isLoggable(Level.FINE)) {
        String s = this.getSlotPath() + ": activated " + "(start=" + startTime.toString(BHistoryRecord.TIMESTAMP_FACETS)
          + ", current=" + currentTime.toString(BHistoryRecord.TIMESTAMP_FACETS) + ")";
        log.fine(s);
      }
      // fire first record only if the activation was faster than 5 seconds
      if ((startTime.getMillis() + 5000) > currentTime.getMillis()) {
        this.writeRecord(currentTime, value);
      }
      // Scheduled from currentTime, so the first periodic write comes after the record just
      // written.
      this.scheduleCollection(currentTime);
    }
    else if (this.isCovMode()) {
      // covAndInterval is handled by the branch above, so this runs for cov alone.
      if (this.lastValue == null) {
        this.lastValue = (BStatusValue) value.newCopy(true);
      }
      else {
        this.lastValue.copyFrom(value);
      }
      this.writeRecord(currentTime, value);
    }

  }

  /**
   * Being deactivated. Cancels the collection schedule and writes the current value in COV mode.
   * 
   * @param currentTime
   * @param value
   */
  public void deactivated(final BAbsTime currentTime, final BStatusValue value) throws IOException {
    // The ticket is cancelled in every mode, not just interval modes.
    synchronized (this.lock) {
      if (this.ticket != null) {
        this.ticket.cancel();
        this.ticket = null;
      }
    }
    if (this.isCovMode()) {
      if (this.lastValue == null) {
        this.lastValue = (BStatusValue) value.newCopy(true);
      }
      else {
        this.lastValue.copyFrom(value);
      }
      this.writeRecord(currentTime, value);
    }
  }

  /**
   * Do the trigger write action. Triggers writing a point.
   */
  public void doTriggerWrite() {
    // Ignored while inactive; the interval action has no such check.
    if (!getActive()) {
      return;
    }
    // Refreshes the COV baseline so the next point change is compared against the value written
    // here.
    setLastValue();
    try {
      writeRecord(BAbsTime.make(), this.getParentPoint().getStatusValue());
    }
    catch (Exception e) {
      // the value was not recorded, so drop the baseline and let the next point change be written
      this.lastValue = null;
      log.log(Level.WARNING, this.getSlotPath() + ": trigger write failed", e);
    }
  }

  /**
   * Do the commit action for "interval" modes. Retrieves the current point status value and writes
   * the record.
   */
  public void doIntervalElapsed() {
    this.setLastValue();
    try {
      writeRecord(BAbsTime.make(), this.getParentPoint().getStatusValue());
    }
    catch (Exception e) {
      // the value was not recorded, so drop the baseline and let the next point change be written
      this.lastValue = null;
      log.log(Level.WARNING, this.getSlotPath() + ": interval write failed", e);
    }

  }

  /**
   * Write a new record.
   * 
   * @param timestamp
   * @param value
   */
  protected abstract void writeRecord(BAbsTime timestamp, BStatusValue value) throws IOException;

  protected boolean isIntervalMode() {
    return (this.getRecordMode() == BHistoryRecordMode.interval) || (this.getRecordMode() == BHistoryRecordMode.covAndInterval);
  }

  protected boolean isCovMode() {
    return (this.getRecordMode() == BHistoryRecordMode.cov) || (this.getRecordMode() == BHistoryRecordMode.covAndInterval);
  }

  protected abstract BTrendRecord getTrendRecord();

  private void setLastValue() {
    BStatusValue out = this.getParentPoint().getStatusValue();
    if (this.lastValue == null) {
      this.lastValue = (BStatusValue) out.newCopy(true);
    }
    else {
      this.lastValue.copyFrom(out);
    }
  }

}
