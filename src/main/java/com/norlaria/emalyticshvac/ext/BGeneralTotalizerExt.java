package com.norlaria.emalyticshvac.ext;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.common.Observer;
import com.norlaria.common.Resources;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.control.BDiscretePoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BPointExtension;
import javax.baja.control.enums.BCountTransition;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * startValueCount and startValueTime are repeated as hand-written slot fields below, so defaults
 * and facets must match.
 */
@NiagaraType
@NiagaraProperties({
	@NiagaraProperty(
			name = "startValueCount",
			type = "int",
			defaultValue = "0",
			facets = @Facet(name="BFacets.MIN", value="0")
			),
    @NiagaraProperty(
        name = "startValueTime",
        type = "BRelTime",
        defaultValue = "BRelTime.DEFAULT",
        flags = Flags.SUMMARY
        )
})
public class BGeneralTotalizerExt extends BPointExtension implements Observer {

  /**
   * Count Transition Property
   */
  public static final Property changeOfStateCountTransition = newProperty(0, BCountTransition.both, null);

  /**
   * propagateFlags: Status Flags that will be propagated
   */
  public static final Property propagateFlags = newProperty(0, BStatus.make(BStatus.DISABLED | BStatus.FAULT | BStatus.DOWN), null);

  /**
   * invalidValueFlags: Status Flags (any bit match) for invalid value
   */
  public static final Property invalidValueFlags = newProperty(0, BStatus.make(BStatus.DISABLED | BStatus.FAULT | BStatus.DOWN), null);

  /**
   * changeOfStateTime: Time of last state changed.
   */
  public static final Property changeOfStateTime = newProperty(Flags.READONLY, BAbsTime.make(), null);

  /**
   * changeOfStateCount: Number of counted state transitions
   */
  public static final Property changeOfStateCount = newProperty(Flags.READONLY, 0, null);

  /**
   * timeOfStateCountReset: set after reset
   */
  public static final Property timeOfStateCountReset = newProperty(Flags.READONLY, BAbsTime.make(), null);

  /**
   * elapsedActiveTime
   */
  public static final Property elapsedActiveTime = newProperty(Flags.READONLY, BRelTime.DEFAULT, null);

  /**
   * elapsedActiveTimeNumeric
   */
  public static final Property elapsedActiveTimeNumeric = newProperty(Flags.READONLY, new BStatusNumeric(), null);

  /**
   * timeOfActiveTimeReset: set after reset
   */
  public static final Property timeOfActiveTimeReset = newProperty(Flags.READONLY, BAbsTime.make(), null);

  /**
   * eaTimeUpdateInterval: Interval for updating the elapsed time property
   */
  public static final Property eaTimeUpdateInterval = newProperty(Flags.SUMMARY, BRelTime.makeSeconds(10), null);

  /**
   * timerExpired: Internal event after 1 second
   */
  public static final Action timerExpired = newAction(Flags.HIDDEN, null);

  /**
   * resetChangeOfStateCount: Action to reset the Count
   */
  public static final Action resetChangeOfStateCount = newAction(Flags.CONFIRM_REQUIRED, null);

  /**
   * resetElapsedActiveTime: Action to reset the time
   */
  public static final Action resetElapsedActiveTime = newAction(Flags.CONFIRM_REQUIRED, null);

  /**
   * Lock object
   */
  private final Object lock = new Object();

  /**
   * Timer Ticket for 1 second update
   */
  private Clock.Ticket ticket;

  /** Last state flag */
  private boolean lastActive;

  /** Force update flag */
  private boolean forceUpdate;

  /** Last EAT Update Time */
  private long lastEATUpdateTime = 0;

  /** lastActiveTime, 0 for no active time counting */
  private long lastActiveTime = 0;

  /** elapsed time in milliseconds */
  private long elapsedTimeMillis = 0;

  private final Logger log = Logger.getLogger("BGeneralTotalizerExt");

  // Supplies parent change events to this extension in place of a point subscription.
  private final ComponentSubscriber subscriber = new ComponentSubscriber();

  /** 
   * Slot for the startValueCount property.
   */
  public static final Property startValueCount = newProperty(0, 0, BFacets.make("min", 0));
  
  /** 
   * Slot for the startValueTime property.
   * @see #getStartValueTime
   * @see #setStartValueTime
   */
  public static final Property startValueTime = newProperty(Flags.SUMMARY, BRelTime.DEFAULT, null);

  /**
   * Type definition.
   */
  public static final Type TYPE = Sys.loadType(BGeneralTotalizerExt.class);

  /* ------------------------------------------------------------------------------------
   * Methods
   * ------------------------------------------------------------------------------------ */

  /**
   * ChangeOfStateCountTransition property accessor
   */
  public BCountTransition getChangeOfStateCountTransition() {
    return (BCountTransition) get(changeOfStateCountTransition);
  }

  /**
   * ChangeOfStateCountTransition property mutator
   */
  public void setChangeOfStateCountTransition(BCountTransition v) {
    set(changeOfStateCountTransition, v, null);
  }

  /**
   * PropagateFlags property accessor
   */
  public BStatus getPropagateFlags() {
    return (BStatus) get(propagateFlags);
  }

  /**
   * PropagateFlags property mutator
   */
  public void setPropagateFlags(BStatus v) {
    set(propagateFlags, v, null);
  }

  /**
   * InvalidValueFlags property accessor
   */
  public BStatus getInvalidValueFlags() {
    return (BStatus) get(invalidValueFlags);
  }

  /**
   * InvalidValueFlags property mutator
   */
  public void setInvalidValueFlags(BStatus v) {
    set(invalidValueFlags, v, null);
  }

  /**
   * ChangeOfStateTime property accessor
   */
  public BAbsTime getChangeOfStateTime() {
    return (BAbsTime) get(changeOfStateTime);
  }

  /**
   * ChangeOfStateTime property mutator
   */
  public void setChangeOfStateTime(BAbsTime v) {
    set(changeOfStateTime, v, null);
  }

  /**
   * ChangeOfStateCount property accessor
   */
  public int getChangeOfStateCount() {
    return getInt(changeOfStateCount);
  }

  /**
   * ChangeOfStateCount property mutator
   */
  public void setChangeOfStateCount(int v) {
    setInt(changeOfStateCount, v, null);
  }

  /**
   * TimeOfStateCountReset property accessor
   */
  public BAbsTime getTimeOfStateCountReset() {
    return (BAbsTime) get(timeOfStateCountReset);
  }

  /**
   * TimeOfStateCountReset property mutator
   */
  public void setTimeOfStateCountReset(BAbsTime v) {
    set(timeOfStateCountReset, v, null);
  }

  /**
   * ElapsedActiveTime property accessor
   */
  public BRelTime getElapsedActiveTime() {
    return (BRelTime) get(elapsedActiveTime);
  }

  /**
   * ElapsedActiveTime property mutator
   */
  public void setElapsedActiveTime(BRelTime v) {
    set(elapsedActiveTime, v, null);
  }

  /**
   * ElapsedActiveTimeNumeric property accessor
   */
  public BStatusNumeric getElapsedActiveTimeNumeric() {
    return (BStatusNumeric) get(elapsedActiveTimeNumeric);
  }

  /**
   * ElapsedActiveTimeNumeric property mutator
   */
  public void setElapsedActiveTimeNumeric(BStatusNumeric v) {
    set(elapsedActiveTimeNumeric, v, null);
  }

  /**
   * TimeOfActiveTimeReset property accessor
   */
  public BAbsTime getTimeOfActiveTimeReset() {
    return (BAbsTime) get(timeOfActiveTimeReset);
  }

  /**
   * TimeOfActiveTimeReset property mutator
   */
  public void setTimeOfActiveTimeReset(BAbsTime v) {
    set(timeOfActiveTimeReset, v, null);
  }

  /**
   * EaTimeUpdateInterval property accessor
   */
  public BRelTime getEaTimeUpdateInterval() {
    return (BRelTime) get(eaTimeUpdateInterval);
  }

  /**
   * EaTimeUpdateInterval property mutator
   */
  public void setEaTimeUpdateInterval(BRelTime v) {
    set(eaTimeUpdateInterval, v, null);
  }

  /**
   * BGeneralTotalizerExt action accessor
   */
  public void timerExpired() {
    invoke(timerExpired, null, null);
  }

  /**
   * BGeneralTotalizerExt action accessor
   */
  public void resetChangeOfStateCount() {
    invoke(resetChangeOfStateCount, null, null);
  }

  /**
   * BGeneralTotalizerExt action accessor
   */
  public void resetElapsedActiveTime() {
    invoke(resetElapsedActiveTime, null, null);
  }

  /* ------------------------------------------------------------------------------------
   * Properties & Methods
   * ------------------------------------------------------------------------------------ */

  /**
   * StartValueCount property accessor.
   */
  public int getStartValueCount() {
    return getInt(startValueCount);
  }
  
  /**
   * StartValueCount property mutator.
   */
  public void setStartValueCount(int v) {
    setInt(startValueCount, v, null);
  }
  
  /**
   * StartValueTime property accessor.
   */
  public BRelTime getStartValueTime() {
    return (BRelTime) get(startValueTime);
  }
  
  /**
   * StartValueTime property mutator.
   */
  public void setStartValueTime(BRelTime v) {
    set(startValueTime, v, null);
  }
  
  /**
   * Returns the type
   */
  @Override
  public Type getType() {
    return TYPE;
  }

  /**
   * @return Slot Icon
   */
  public BIcon getIcon() {
    return Resources.PXC_LOGO_ICON;
  }

  /*------------------------------------------------------------
     STARTED/STOPPED/PROP_CHANGE/ACTIONS etc ...
    ------------------------------------------------------------*/

  /**
   * Started. Initializes the elapsed time and subscribes to the parent point.
   */
  @Override
  public void started() {

    // init last elapsed active time
    elapsedTimeMillis = getElapsedActiveTime().getMillis();

    // update now
    update(getParentPoint().getOutStatusValue());

    // add observer to the subscriber
    subscriber.subscribe(getParentPoint());
    // This observer routes parent events to update(BComponentEvent). update() has already run once
    // above, so the state is current before the first event arrives.
    subscriber.add(this);
  }

  /**
   * Stopped. Cancel ticket. Unsubscribe from the parent point.
   */
  @Override
  public void stopped() {
    // The ticket is cancelled before unsubscribing, so no timer update runs after stop.
    if (ticket != null) {
      ticket.cancel();
    }
    subscriber.unsubscribeAll();
  }

  public boolean requiresPointSubscription() {
    // No point subscription is requested; the ComponentSubscriber watches the parent directly.
    return false;
  }

  @Override
  public boolean isParentLegal(final BComponent parent) {
    // update() casts to BIEnum or BNumericPoint, so only these two parent kinds are accepted.
    return parent instanceof BDiscretePoint || parent instanceof BNumericPoint;
  }

  protected boolean isSiblingLegal(final BComponent sibling) {
    return true;
  }

  /**
   * Timer expired. Updates the active time.
   */
  public void doTimerExpired() {
    update(getParentPoint().getOutStatusValue());
  }

  /**
   * Point has been executed. Updates count and active time.
   *
   * @param out point output value
   * @param cx  execution context
   */
  public void onExecute(final BStatusValue out, final Context cx) {
    update(out);
  }

  /**
   * Default event handler for properties.
   *
   * @param prop BComponent property
   * @param cx   execution context
   */
  @Override
  public void changed(final Property prop, final Context cx) {
  }

  /**
   * ResetChangeOfStateCount action accessor
   */
  public void doResetChangeOfStateCount() {
    // The count resets to startValueCount, not to zero.
    setChangeOfStateCount(getStartValueCount());
    setTimeOfStateCountReset(Clock.time());
  }

  /**
   * ResetElapsedActiveTime action accessor
   */
  public void doResetElapsedActiveTime() {
    setElapsedActiveTime(getStartValueTime());
    // The numeric mirror is reset as well, so both show the same start value.
    getElapsedActiveTimeNumeric().setValue(getStartValueTime().getMillis());
    setTimeOfActiveTimeReset(Clock.time());
    // Zero means no running interval, so the update below adds no time from before the reset. It
    // restarts counting if the point is still active.
    lastActiveTime = 0;
    elapsedTimeMillis = getStartValueTime().getMillis();

    BControlPoint point = getParentPoint();
    if (point != null) {
      update(point.getOutStatusValue());
    }

    // Set after the update above, so the next update that has an elapsed time publishes it even
    // inside eaTimeUpdateInterval.
    forceUpdate = true;
  }

  /**
   * Does nothing.
   */
  public void doResetService() {
  }

  /**
   * Update
   *
   * @param out StatusValue from source
   */
  private void update(final BStatusValue out) {

    // init count for currently transition
    int cosCount = -1;
    // init lastChangeTime
    BAbsTime cosTime = null;
    // init elapsedActiveTime
    BRelTime elapsedTime = null;

    // lock context
    synchronized (lock) {

      // process source
      BStatus status = out.getStatus();
      boolean isActive;
      BControlPoint point = this.getParentPoint();

      if (point instanceof BDiscretePoint) {
        // Discrete parents must deliver a BIEnum; activity comes from its enum.
        BIEnum source = (BIEnum) out;
        isActive = source.getEnum().isActive();
      }
      else {
        // Numeric parents read the parent's current out, not the argument. Any non-zero value
        // counts as active, and an invalid parent status counts as inactive.
        BStatus parentStatus = point.getOutStatusValue().getStatus();
        if (parentStatus.isValid()) {
          BNumericPoint numericPoint = (BNumericPoint) point;
          isActive = (numericPoint.getOut().getValue() != 0.0);
        }
        else {
          isActive = false;
        }

      }

      // check if count should be increased
      boolean countIt = false;
      // only status bits not in invalid mask
      if ((status.getBits() & getInvalidValueFlags().getBits()) == 0) {
        // Ordinals 0 and 1 are taken as the inactive-to-active and active-to-inactive cases; any
        // other ordinal counts both directions.
        switch (getChangeOfStateCountTransition().getOrdinal()) {
        // inactive to active transition
        case 0:
          countIt = ((lastActive == false) && (isActive == true));
          break;
        // active to inactive transition
        case 1:
          countIt = ((lastActive == true) && (isActive == false));
          break;
        // any transition
        default:
          countIt = (lastActive != isActive);
          break;
        }

        // store active state
        lastActive = isActive;
      }

      // only if state has changed
      if (countIt) {
        // Samples whose status matches invalidValueFlags leave lastActive unchanged, so a
        // transition across an invalid period is counted when the next valid sample arrives.
        cosCount = getChangeOfStateCount() + 1;
        cosTime = Clock.time();
      }

      // update time
      long now = Clock.ticks();
      if (lastActiveTime != 0) {
        // Time uses Clock ticks, not wall time. Example: lastActiveTime 5000 and now 6000 add 1000
        // ms to the total.
        elapsedTimeMillis += (now - lastActiveTime);
        elapsedTime = BRelTime.make(elapsedTimeMillis);
      }

      // schedule timer for time update
      // only status bits not in invalid mask
      if (isActive && ((status.getBits() & getInvalidValueFlags().getBits()) == 0)) {
        // Counting restarts from now. The 1 second timer keeps the total growing while the point
        // value stays unchanged.
        lastActiveTime = now;
        if ((ticket == null) || ticket.isExpired()) {
          // At most one live ticket is kept; an expired one is replaced.
          ticket = Clock.schedulePeriodically(this, BRelTime.make(1000), timerExpired, null);
        }
      }
      else {
        if ((ticket != null) && !ticket.isExpired()) {
          ticket.cancel();
        }
        // Zero stops accumulation until the point is active and valid again.
        lastActiveTime = 0;
      }

      // propagate count
      if (cosTime != null) {
        // The count and its time are set together and only when a transition was counted.
        setChangeOfStateCount(cosCount);
        setChangeOfStateTime(cosTime);
      }

      // propagate time
      if ((elapsedTime != null) &&
          (((now - lastEATUpdateTime) > getEaTimeUpdateInterval().getMillis()) || forceUpdate)) {
        // Publishing is throttled. With a 10 s interval and the 1 s timer, it happens on the first
        // tick more than 10 s after the last one, or at once when forceUpdate is set. Because
        // lastEATUpdateTime starts at 0, the first publish after start is normally immediate.
        setElapsedActiveTime(elapsedTime);
        getElapsedActiveTimeNumeric().setValue(elapsedTime.getMillis());
        lastEATUpdateTime = now;
        forceUpdate = false;
      }

      // propagate status
      getElapsedActiveTimeNumeric().setStatus(BStatus.make(status.getBits() & getPropagateFlags().getBits()));
    }
  }

  /**
   * ComponentSubscriber update
   * @param event component event
   */
  @Override
  public void update(BComponentEvent event) {
    String slotName = event.getSlotName();

    // here we actually did something
    if (log.isLoggable(Level.FINEST)) {
      log.finest("ComponentSubscriber update: " + slotName);
    }

    if (getParentPoint() instanceof BNumericPoint) {
      // Only numeric parents are refreshed from subscription events, and only for the out slot.
      // Discrete parents update through onExecute and the timer.
      if ("out".equals(slotName)) {
        update(getParentPoint().getOutStatusValue());
      }
    }
  }

}
