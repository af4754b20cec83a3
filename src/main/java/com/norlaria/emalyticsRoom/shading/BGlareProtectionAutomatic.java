/*
 * Drives a shade from a brightness reading using two thresholds, with a dead band between them.
 * Once brightness has stayed above activateThreshold for onDelay, the activate position and
 * rotation are output. Once it has stayed below deactivateThreshold for offDelay, the deactivate
 * values are output. The on/off state is kept in bOut and the pending delay in delayTimer, both
 * changed only under this object's monitor, which the timer thread also takes. Property changes
 * come in through changed, which either rewrites the outputs at once or lets checkBrightness start
 * or cancel a delay. When a delay expires, execute recomputes the state and writes the outputs
 * through the base's setPosRotValues, which passes them on with go.
 */
package com.norlaria.emalyticsRoom.shading;

import com.norlaria.emalyticsRoom.util.Resources;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
   // brightness and shadingCorrection start with null status. For shadingCorrection, null status
   // means no correction in setOutput. The status of brightness is never checked, so its value is
   // compared as it stands: the default 0.0 counts as 0 lux.
   @NiagaraProperty(
         name = "brightness",
         type = "BStatusNumeric",
         defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
		 flags = 8,
		 facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"lux\")")
   ),
   @NiagaraProperty(
         name = "shadingCorrection",
         type = "BStatusNumeric",
         defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
         flags = 8,
         facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
   ),
   
   /* Advanced Setup */
   
   @NiagaraProperty(
         name = "activateThreshold",
         type = "double",
         defaultValue = "100.0",
         facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"lux\")")
   ),
   @NiagaraProperty(
         name = "deactivateThreshold",
         type = "double",
         defaultValue = "50.0",
         facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"lux\")")
   ),
   @NiagaraProperty(
         name = "onDelay",
         type = "BRelTime",
         defaultValue = "BRelTime.makeMinutes(0)"
   ),
   @NiagaraProperty(
         name = "offDelay",
         type = "BRelTime",
         defaultValue = "BRelTime.makeMinutes(5)"
   ),
   @NiagaraProperty(
         name = "activatePosition",
         type = "BStatusNumeric",
         defaultValue = "new BStatusNumeric(100.0)",
         facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
   ),
   @NiagaraProperty(
         name = "activateRotation",
         type = "BStatusNumeric",
         defaultValue = "new BStatusNumeric(100.0)",
         facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
   ),
   @NiagaraProperty(
         name = "deactivatePosition",
         type = "BStatusNumeric",
         defaultValue = "new BStatusNumeric(0.0)",
         facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
   ),
   @NiagaraProperty(
         name = "deactivateRotation",
         type = "BStatusNumeric",
         defaultValue = "new BStatusNumeric(0.0)",
         facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
   )
})
public class BGlareProtectionAutomatic extends BAutomaticBase {
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	
	////////////////////////////////////////////////////////////////
	// Property "brightness"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>brightness</i> property.
	 */
	public static final Property brightness = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make("units", BUnit.getUnit("lux")));;
	
	/**
	 * Get the <i>brightness</i> property.
	 */
	public BStatusNumeric getBrightness() { return (BStatusNumeric)get(brightness); }
	
	/**
	 * Set the <i>brightness</i> property.
	 */
	public void setBrightness(BStatusNumeric v) { set(brightness, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "shadingCorrection"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>shadingCorrection</i> property.
	 */
	public static final Property shadingCorrection = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make("units", BUnit.getUnit("percent")));;
	
	/**
	 * Get the <i>shadingCorrection</i> property.
	 */
	public BStatusNumeric getShadingCorrection() { return (BStatusNumeric)get(shadingCorrection); }
	
	/**
	 * Set the <i>shadingCorrection</i> property.
	 */
	public void setShadingCorrection(BStatusNumeric v) { set(shadingCorrection, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "activateThreshold"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>activateThreshold</i> property.
	 */
	public static final Property activateThreshold = newProperty(0, 100.0, BFacets.make("units", BUnit.getUnit("lux")));;
	
	/**
	 * Get the <i>activateThreshold</i> property.
	 */
	public double getActivateThreshold() { return getDouble(activateThreshold); }
	
	/**
	 * Set the <i>activateThreshold</i> property.
	 */
	public void setActivateThreshold(double v) { setDouble(activateThreshold, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "deactivateThreshold"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>deactivateThreshold</i> property.
	 */
	public static final Property deactivateThreshold = newProperty(0, 50.0, BFacets.make("units", BUnit.getUnit("lux")));;
	
	/**
	 * Get the <i>deactivateThreshold</i> property.
	 */
	public double getDeactivateThreshold() { return getDouble(deactivateThreshold); }
	
	/**
	 * Set the <i>deactivateThreshold</i> property.
	 */
	public void setDeactivateThreshold(double v) { setDouble(deactivateThreshold, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "onDelay"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>onDelay</i> property.
	 */
	public static final Property onDelay = newProperty(0, BRelTime.makeMinutes(0), null);;
	
	/**
	 * Get the <i>onDelay</i> property.
	 */
	public BRelTime getOnDelay() { return (BRelTime)get(onDelay); }
	
	/**
	 * Set the <i>onDelay</i> property.
	 */
	public void setOnDelay(BRelTime v) { set(onDelay, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "offDelay"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>offDelay</i> property.
	 */
	public static final Property offDelay = newProperty(0, BRelTime.makeMinutes(5), null);;
	
	/**
	 * Get the <i>offDelay</i> property.
	 */
	public BRelTime getOffDelay() { return (BRelTime)get(offDelay); }
	
	/**
	 * Set the <i>offDelay</i> property.
	 */
	public void setOffDelay(BRelTime v) { set(offDelay, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "activatePosition"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>activatePosition</i> property.
	 */
	public static final Property activatePosition = newProperty(0, new BStatusNumeric(100.0), BFacets.make("units", BUnit.getUnit("percent")));;
	
	/**
	 * Get the <i>activatePosition</i> property.
	 */
	public BStatusNumeric getActivatePosition() { return (BStatusNumeric)get(activatePosition); }
	
	/**
	 * Set the <i>activatePosition</i> property.
	 */
	public void setActivatePosition(BStatusNumeric v) { set(activatePosition, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "activateRotation"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>activateRotation</i> property.
	 */
	public static final Property activateRotation = newProperty(0, new BStatusNumeric(100.0), BFacets.make("units", BUnit.getUnit("percent")));;
	
	/**
	 * Get the <i>activateRotation</i> property.
	 */
	public BStatusNumeric getActivateRotation() { return (BStatusNumeric)get(activateRotation); }
	
	/**
	 * Set the <i>activateRotation</i> property.
	 */
	public void setActivateRotation(BStatusNumeric v) { set(activateRotation, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "deactivatePosition"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>deactivatePosition</i> property.
	 */
	public static final Property deactivatePosition = newProperty(0, new BStatusNumeric(0.0), BFacets.make("units", BUnit.getUnit("percent")));;
	
	/**
	 * Get the <i>deactivatePosition</i> property.
	 */
	public BStatusNumeric getDeactivatePosition() { return (BStatusNumeric)get(deactivatePosition); }
	
	/**
	 * Set the <i>deactivatePosition</i> property.
	 */
	public void setDeactivatePosition(BStatusNumeric v) { set(deactivatePosition, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "deactivateRotation"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>deactivateRotation</i> property.
	 */
	public static final Property deactivateRotation = newProperty(0, new BStatusNumeric(0.0), BFacets.make("units", BUnit.getUnit("percent")));;
	
	/**
	 * Get the <i>deactivateRotation</i> property.
	 */
	public BStatusNumeric getDeactivateRotation() { return (BStatusNumeric)get(deactivateRotation); }
	
	/**
	 * Set the <i>deactivateRotation</i> property.
	 */
	public void setDeactivateRotation(BStatusNumeric v) { set(deactivateRotation, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BGlareProtectionAutomatic.class);
	
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	
	private boolean bOut = false;		// activate sunshade output pins
	private static final Logger LOG = Logger.getLogger(BGlareProtectionAutomatic.class.getName());
	// Holds the one pending delay, or null when none is pending. The timer task compares its own
	// timer to this field by identity, so a task from a timer that was stopped or replaced can
	// tell it is stale.
	private Timer delayTimer;
	
	/**
	 * Executes the selected brightness compare and sets the output.
	 */
	@Override
	public void started() throws Exception {
		// The base start sends the stored outputs through go before they are recomputed below.
		super.started();
		if (!getEnable().getStatus().isNull() && getEnable().getValue()) {
			// At start the state comes straight from the brightness, with no on or off delay.
			execute();
		}
		else {
			// When disabled at start, both outputs get null status and bOut keeps its value.
			setPosRotNull();
		}
	}
	
	/**
	 * Checks brightness to force state change and sets output for modified
	 * arguments. Starts/stops timer for the activate- and deactivate-delay.
	 */
	@Override
	public void changed(Property property, Context context) {
		
		// Changes that arrive while the component is not running are ignored, including changes to
		// enable.
		if (!isRunning()) return;
		
		// A trigger counts only when its status is not null and its value is true. A trigger going
		// false or null falls through to checkBrightness like any other property.
		boolean isTrigger = property == BAutomaticBase.trigger && !getTrigger().getStatus().isNull() && getTrigger().getValue();
		
		if (property == BAutomaticBase.outPosition || property == BAutomaticBase.outRotation) {
			// The base asks the parent priority controller to update. There is no return here, so
			// checkBrightness still runs afterwards.
			super.changed(property, context);
		} else if (property == BAutomaticBase.enable) {
			if (!isEnabled()) {
				// Disabling cancels any pending delay and nulls the outputs. bOut is left stale,
				// but it is recomputed by execute when the component is enabled again.
				stopDelayTimer();
				setPosRotNull();
				return;
			}
			// Enabling sets the state at once from the current brightness, ignoring onDelay, and
			// then falls through to checkBrightness.
			execute();
		} else if (property == BGlareProtectionAutomatic.shadingCorrection || isTrigger) {
			// A correction change or an active trigger rewrites the outputs from the current bOut
			// and leaves any pending delay running.
			setOutput();
			return;
		}
		
		// Any other change (brightness, thresholds, delays, activate or deactivate values, an
		// inactive trigger) only re-evaluates the delay. A new activate or deactivate value
		// reaches the outputs on the next setOutput.
		checkBrightness();
	}
	
	/**
	 * Overwrites the icon.
	 */
	@Override
	public BIcon getIcon() {
		return Resources.PXC_LOGO_ICON;
	}

	@Override
	public void stopped() throws Exception {
		// Cancelling here ends the timer's thread, so no delayed execute runs after the component
		// stops.
		stopDelayTimer();
	}
	
	// Sets bOut from a strict comparison. With a threshold of 100, brightness 100 gives false and
	// 101 gives true. When an off delay expires at, say, 40 lux, bOut becomes false. The timer is
	// cleared last, so a task that calls this also removes its own entry.
	private synchronized void execute() {
		bOut = getBrightness().getValue() > getActivateThreshold();
		setOutput();
		stopDelayTimer();
	}
	
	private synchronized void setOutput() {
		// Nothing is written while disabled; the outputs keep the null status set on disable.
		if (!isEnabled()) return;

		BStatusNumeric position = null;
		boolean correctionActive = !getShadingCorrection().getStatus().isNull();
		boolean activatePosActive = !getActivatePosition().getStatus().isNull();
		boolean activateRotActive = !getActivateRotation().getStatus().isNull();
		
		
		// While active, the position is the smaller of the correction and activatePosition when
		// both have non-null status. Correction 60 with activatePosition 100 gives 60; correction
		// 100 with activatePosition 80 gives 80. Equal values take activatePosition.
		if (bOut) {
			if (correctionActive) {
				if (!activatePosActive) position = getShadingCorrection();
				else {
					if (getShadingCorrection().getValue() < getActivatePosition().getValue()) position = getShadingCorrection();
					else position = getActivatePosition();
				}
			}
			else {
				position = getActivatePosition();
			}
		}
		else position = getDeactivatePosition();
		
		// Rotation is not limited by the correction. It is simply the activate or the deactivate
		// value.
		BStatusNumeric rotation = bOut ? getActivateRotation() : getDeactivateRotation();
		// Only the numbers are passed on. The statuses of the chosen inputs are not carried over
		// to the outputs.
		setPosRotValues(position.getValue(), rotation.getValue());
	}
	
	private synchronized void stopDelayTimer() {
		LOG.finer("entered stopDelayTimer");
		if (delayTimer != null) {
			// Cancelling discards the scheduled task and ends the timer's thread. A task that is
			// already running still finishes, but its identity check stops it from acting.
			delayTimer.cancel();
			delayTimer = null;
		}
	}
	
	private synchronized void startDelayTimer(final boolean on) {
		LOG.finer("entered startDelayTimer");
		// Any earlier delay is dropped first, so at most one timer is pending, and each call
		// creates a new timer with its own thread.
		stopDelayTimer();
		final Timer timer = new Timer();
		
		final TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Because the task takes the same monitor as the synchronized methods, it waits
				// for a handler on another thread to finish. It then sees delayTimer as that
				// handler left it.
				synchronized (BGlareProtectionAutomatic.this) {
					// A task whose timer has been replaced or stopped does nothing.
					if (delayTimer != timer) return;
				// This runs on the timer thread. The lock is reentrant, so nested calls back into
				// the synchronized methods from the output changes do not block.
				execute();
				stopDelayTimer();
				}
			}
		};
		
		// A zero delay, the default for onDelay, runs the task as soon as the timer thread picks
		// it up. A negative value makes Timer.schedule throw IllegalArgumentException.
		long delay = on ? getOnDelay().getMillis() : getOffDelay().getMillis();
		
		// The field is set while the monitor is held, so the task cannot make its identity check
		// before this timer is recorded.
		delayTimer = timer;
		delayTimer.schedule(task, delay);
	}
	
	private synchronized void checkBrightness() {
		if (!isEnabled()) return;
		
		// With thresholds of 100 and 50: brightness 120 while off is an on request, and 40 while
		// on is an off request. Anything between 50 and 100 is neither, so it cancels a pending
		// delay, which is the dead band.
		boolean onRequest = (getBrightness().getValue() > getActivateThreshold()) && !bOut;
		boolean offRequest = (getBrightness().getValue() < getDeactivateThreshold()) && bOut;

		if (onRequest) {
			// An already pending delay is not restarted, so further readings beyond the threshold
			// do not push the switch back. The delay counts from the first crossing.
			if (delayTimer == null) startDelayTimer(true);
		} else if (offRequest) {
			if (delayTimer == null) startDelayTimer(false);
		} else {
		 	// Brightness that has returned inside the band, or already matches bOut, cancels any
		 	// pending delay.
		 	stopDelayTimer();
		}
	}
	
	private boolean isEnabled() {
		// A null enable status counts as disabled, the same as false.
		return !getEnable().getStatus().isNull() && getEnable().getValue();
	}
}
