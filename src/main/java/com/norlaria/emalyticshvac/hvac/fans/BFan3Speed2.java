package com.norlaria.emalyticshvac.hvac.fans;

import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BOperationStatus;
import com.norlaria.emalyticshvac.hvac.BContinuousDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Fan with up to three switched speed outputs, minimum on times per speed and delayed switching down.
 */
@NiagaraType
@NiagaraProperties({

    @NiagaraProperty(name = "motorProtectionOk", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    @NiagaraProperty(name = "serviceSwitchOn", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    @NiagaraProperty(name = "differentialPressureOk", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    @NiagaraProperty(name = "chamberPressureOk", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    
	@NiagaraProperty(name ="outSpeed1", type ="BStatusBoolean", defaultValue ="new BStatusBoolean(false, BStatus.nullStatus)", flags = 9,
	    facets = {@Facet(name = "\"trueText\"", value = "\"On\""), @Facet(name = "\"falseText\"", value = "\"Off\"")}),
    @NiagaraProperty(name ="outSpeed2", type ="BStatusBoolean", defaultValue ="new BStatusBoolean(false, BStatus.nullStatus)", flags = 13,
    facets = {@Facet(name = "\"trueText\"", value = "\"On\""), @Facet(name = "\"falseText\"", value = "\"Off\"")}),
    @NiagaraProperty(name ="outSpeed3", type ="BStatusBoolean", defaultValue ="new BStatusBoolean(false, BStatus.nullStatus)", flags = 13,
    facets = {@Facet(name = "\"trueText\"", value = "\"On\""), @Facet(name = "\"falseText\"", value = "\"Off\"")}),
    @NiagaraProperty(name = "speeds", type = "int", defaultValue = "1",
        facets = {@Facet(name = "BFacets.makeInt(1", value = " 3)")}),

    @NiagaraProperty(name = "minTimeSpeed1", type ="BRelTime", defaultValue ="BRelTime.make(10 * 1000L)"),
    @NiagaraProperty(name = "minTimeSpeed2", type ="BRelTime", defaultValue ="BRelTime.make(10 * 1000L)",flags = Flags.HIDDEN),
    @NiagaraProperty(name = "minTimeSpeed3", type ="BRelTime", defaultValue ="BRelTime.make(10 * 1000L)", flags = Flags.HIDDEN),
    
    @NiagaraProperty(name = "offTimeSpeed2To1", type ="BRelTime", defaultValue ="BRelTime.make(10 * 1000L)", flags = Flags.HIDDEN),
    @NiagaraProperty(name = "offTimeSpeed3To2", type ="BRelTime", defaultValue ="BRelTime.make(10 * 1000L)", flags = Flags.HIDDEN),
    @NiagaraProperty(name = "timerStatus", type ="String", defaultValue = "\"\"", flags = Flags.READONLY),
})
public class BFan3Speed2 extends BContinuousDevice {
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	  public static final Property motorProtectionOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	  //region Property "motorProtectionOk"

	  /**
	   * Get the {@code motorProtectionOk} property.
	   * @see #motorProtectionOk
	   */
	  public BStatusBoolean getMotorProtectionOk() { return (BStatusBoolean)get(motorProtectionOk); }

	  /**
	   * Set the {@code motorProtectionOk} property.
	   * @see #motorProtectionOk
	   */
	  public void setMotorProtectionOk(BStatusBoolean v) { set(motorProtectionOk, v, null); }

	  //endregion Property "motorProtectionOk"

	  ////////////////////////////////////////////////////////////////
	  // Property "serviceSwitchOn"
	  ////////////////////////////////////////////////////////////////

	  public static final Property serviceSwitchOn = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	  //region Property "serviceSwitchOn"

	  /**
	   * Get the {@code serviceSwitchOn} property.
	   * @see #serviceSwitchOn
	   */
	  public BStatusBoolean getServiceSwitchOn() { return (BStatusBoolean)get(serviceSwitchOn); }

	  /**
	   * Set the {@code serviceSwitchOn} property.
	   * @see #serviceSwitchOn
	   */
	  public void setServiceSwitchOn(BStatusBoolean v) { set(serviceSwitchOn, v, null); }

	  //endregion Property "serviceSwitchOn"

	  ////////////////////////////////////////////////////////////////
	  // Property "differentialPressureOk"
	  ////////////////////////////////////////////////////////////////

	  public static final Property differentialPressureOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	  //region Property "differentialPressureOk"

	  /**
	   * Get the {@code differentialPressureOk} property.
	   * @see #differentialPressureOk
	   */
	  public BStatusBoolean getDifferentialPressureOk() { return (BStatusBoolean)get(differentialPressureOk); }

	  /**
	   * Set the {@code differentialPressureOk} property.
	   * @see #differentialPressureOk
	   */
	  public void setDifferentialPressureOk(BStatusBoolean v) { set(differentialPressureOk, v, null); }

	  //endregion Property "differentialPressureOk"

	  ////////////////////////////////////////////////////////////////
	  // Property "chamberPressureOk"
	  ////////////////////////////////////////////////////////////////

	  public static final Property chamberPressureOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	  //region Property "chamberPressureOk"

	  /**
	   * Get the {@code chamberPressureOk} property.
	   * @see #chamberPressureOk
	   */
	  public BStatusBoolean getChamberPressureOk() { return (BStatusBoolean)get(chamberPressureOk); }

	  /**
	   * Set the {@code chamberPressureOk} property.
	   * @see #chamberPressureOk
	   */
	  public void setChamberPressureOk(BStatusBoolean v) { set(chamberPressureOk, v, null); }

	  //endregion Property "chamberPressureOk"

	  ////////////////////////////////////////////////////////////////
	  // Property "outSpeed1"
	  ////////////////////////////////////////////////////////////////

	  public static final Property outSpeed1 = newProperty(9, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.make("trueText", "On"),BFacets.make("falseText", "Off")));

	  //region Property "outSpeed1"

	  /**
	   * Get the {@code outSpeed1} property.
	   * @see #outSpeed1
	   */
	  public BStatusBoolean getOutSpeed1() { return (BStatusBoolean)get(outSpeed1); }

	  /**
	   * Set the {@code outSpeed1} property.
	   * @see #outSpeed1
	   */
	  public void setOutSpeed1(BStatusBoolean v) { set(outSpeed1, v, null); }

	  //endregion Property "outSpeed1"

	  ////////////////////////////////////////////////////////////////
	  // Property "outSpeed2"
	  ////////////////////////////////////////////////////////////////

	  public static final Property outSpeed2 = newProperty(13, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.make("trueText", "On"),BFacets.make("falseText", "Off")));

	  //region Property "outSpeed2"

	  /**
	   * Get the {@code outSpeed2} property.
	   * @see #outSpeed2
	   */
	  public BStatusBoolean getOutSpeed2() { return (BStatusBoolean)get(outSpeed2); }

	  /**
	   * Set the {@code outSpeed2} property.
	   * @see #outSpeed2
	   */
	  public void setOutSpeed2(BStatusBoolean v) { set(outSpeed2, v, null); }

	  //endregion Property "outSpeed2"

	  ////////////////////////////////////////////////////////////////
	  // Property "outSpeed3"
	  ////////////////////////////////////////////////////////////////

	  public static final Property outSpeed3 = newProperty(13, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.make("trueText", "On"),BFacets.make("falseText", "Off")));

	  //region Property "outSpeed3"

	  /**
	   * Get the {@code outSpeed3} property.
	   * @see #outSpeed3
	   */
	  public BStatusBoolean getOutSpeed3() { return (BStatusBoolean)get(outSpeed3); }

	  /**
	   * Set the {@code outSpeed3} property.
	   * @see #outSpeed3
	   */
	  public void setOutSpeed3(BStatusBoolean v) { set(outSpeed3, v, null); }

	  //endregion Property "outSpeed3"

	  ////////////////////////////////////////////////////////////////
	  // Property "speeds"
	  ////////////////////////////////////////////////////////////////

	  public static final Property speeds = newProperty(0, 1,BFacets.make(BFacets.makeInt(1, 3)));

	  //region Property "speeds"

	  /**
	   * Get the {@code speeds} property.
	   * @see #speeds
	   */
	  public int getSpeeds() { return getInt(speeds); }

	  /**
	   * Set the {@code speeds} property.
	   * @see #speeds
	   */
	  public void setSpeeds(int v) { setInt(speeds, v, null); }

	  //endregion Property "speeds"

	  ////////////////////////////////////////////////////////////////
	  // Property "minTimeSpeed1"
	  ////////////////////////////////////////////////////////////////

	  public static final Property minTimeSpeed1 = newProperty(0, BRelTime.make(10 * 1000L),null);

	  //region Property "minTimeSpeed1"

	  /**
	   * Get the {@code minTimeSpeed1} property.
	   * @see #minTimeSpeed1
	   */
	  public BRelTime getMinTimeSpeed1() { return (BRelTime)get(minTimeSpeed1); }

	  /**
	   * Set the {@code minTimeSpeed1} property.
	   * @see #minTimeSpeed1
	   */
	  public void setMinTimeSpeed1(BRelTime v) { set(minTimeSpeed1, v, null); }

	  //endregion Property "minTimeSpeed1"

	  ////////////////////////////////////////////////////////////////
	  // Property "minTimeSpeed2"
	  ////////////////////////////////////////////////////////////////

	  public static final Property minTimeSpeed2 = newProperty(4, BRelTime.make(10 * 1000L),null);

	  //region Property "minTimeSpeed2"

	  /**
	   * Get the {@code minTimeSpeed2} property.
	   * @see #minTimeSpeed2
	   */
	  public BRelTime getMinTimeSpeed2() { return (BRelTime)get(minTimeSpeed2); }

	  /**
	   * Set the {@code minTimeSpeed2} property.
	   * @see #minTimeSpeed2
	   */
	  public void setMinTimeSpeed2(BRelTime v) { set(minTimeSpeed2, v, null); }

	  //endregion Property "minTimeSpeed2"

	  ////////////////////////////////////////////////////////////////
	  // Property "minTimeSpeed3"
	  ////////////////////////////////////////////////////////////////

	  public static final Property minTimeSpeed3 = newProperty(4, BRelTime.make(10 * 1000L),null);

	  //region Property "minTimeSpeed3"

	  /**
	   * Get the {@code minTimeSpeed3} property.
	   * @see #minTimeSpeed3
	   */
	  public BRelTime getMinTimeSpeed3() { return (BRelTime)get(minTimeSpeed3); }

	  /**
	   * Set the {@code minTimeSpeed3} property.
	   * @see #minTimeSpeed3
	   */
	  public void setMinTimeSpeed3(BRelTime v) { set(minTimeSpeed3, v, null); }

	  //endregion Property "minTimeSpeed3"
	
	  ////////////////////////////////////////////////////////////////
	  // Property "offTimeSpeed2To1"
	  ////////////////////////////////////////////////////////////////

	  public static final Property offTimeSpeed2To1 = newProperty(4, BRelTime.make(10 * 1000L),null);

	  //region Property "offTimeSpeed2To1"

	  /**
	   * Get the {@code offTimeSpeed2To1} property.
	   * @see #offTimeSpeed2To1
	   */
	  public BRelTime getOffTimeSpeed2To1() { return (BRelTime)get(offTimeSpeed2To1); }

	  /**
	   * Set the {@code offTimeSpeed2To1} property.
	   * @see #offTimeSpeed2To1
	   */
	  public void setOffTimeSpeed2To1(BRelTime v) { set(offTimeSpeed2To1, v, null); }

	  //endregion Property "offTimeSpeed2To1"

	  ////////////////////////////////////////////////////////////////
	  // Property "offTimeSpeed3To2"
	  ////////////////////////////////////////////////////////////////

	  public static final Property offTimeSpeed3To2 = newProperty(4, BRelTime.make(10 * 1000L),null);

	  //region Property "offTimeSpeed3To2"

	  /**
	   * Get the {@code offTimeSpeed3To2} property.
	   * @see #offTimeSpeed3To2
	   */
	  public BRelTime getOffTimeSpeed3To2() { return (BRelTime)get(offTimeSpeed3To2); }

	  /**
	   * Set the {@code offTimeSpeed3To2} property.
	   * @see #offTimeSpeed3To2
	   */
	  public void setOffTimeSpeed3To2(BRelTime v) { set(offTimeSpeed3To2, v, null); }

	  //endregion Property "offTimeSpeed3To2"
	  
	  ////////////////////////////////////////////////////////////////
	  // Property "timerStatus"
	  ////////////////////////////////////////////////////////////////

	  public static final Property timerStatus = newProperty(Flags.READONLY, "", null);

	  //region Property "timerStatus"

	  /**
	   * Get the {@code timerStatus} property.
	   * @see #timerStatus
	   */
	  public String getTimerStatus() { return getString(timerStatus); }

	  /**
	   * Set the {@code timerStatus} property.
	   * @see #timerStatus
	   */
	  public void setTimerStatus(String v) { setString(timerStatus, v, null); }

	  //endregion Property "timerStatus"

	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	/*+ ------------ BEGIN USER CODE ------------ +*/

	// //////////////////////////////////////////////////////////
	// Class
	// //////////////////////////////////////////////////////////

	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BFan3Speed2.class);
	private final Logger log = Logger.getLogger("BFan3Speed");

	// Errors
	private boolean motorProtectionError;
	private boolean differentialPressureError;
	private boolean serviceSwitchError;
	private boolean chamberPressureError;
	private boolean frostProtectionError;
	private boolean generalError;
	private boolean manualExtError;
	
	// The speed step whose output is driven, where 0 means off. It moves by one step at a time and
	// only while both timers are idle.
	private int currentSpeed = 0;

	private int errorSpeedSetpoint = 0;

	// A non-null reference means that timer is running. Each start creates a new Timer with its
	// own thread, and stop cancels it and nulls the reference.
	private Timer onTimer;
	private Timer offTimer;

	// //////////////////////////////////////////////////////////
	// Constructor
	// //////////////////////////////////////////////////////////

	public BFan3Speed2() {
		// A feedback delta of 0 is set before the feedback-related slots are hidden below.
		setFeedbackDelta(0.0);

		// disable round output display
		setFlags(roundOutput, getFlags(roundOutput) | Flags.HIDDEN);

		setFlags(feedbackDelta, getFlags(feedbackDelta) | Flags.HIDDEN);
		setFlags(inActivate, getFlags(inActivate) | Flags.HIDDEN);
		setFlags(outActivate, getFlags(outActivate) | Flags.HIDDEN);
		setFlags(ackFcError, getFlags(ackFcError) | Flags.HIDDEN);
		setFlags(frequencyConverterOk, getFlags(frequencyConverterOk) | Flags.HIDDEN);

		// unused slots
		setFlags(setActive, getFlags(setActive) | Flags.HIDDEN);
		setFlags(setInactive, getFlags(setInactive) | Flags.HIDDEN);
		setFlags(activateThreshold, getFlags(activateThreshold) | Flags.HIDDEN);
		setFlags(activateOverride, getFlags(activateOverride) | Flags.HIDDEN);
		setFlags(activateAuto, getFlags(activateAuto) | Flags.HIDDEN);
		setFlags(holdValueOnInactive, getFlags(holdValueOnInactive) | Flags.HIDDEN);
		setFlags(activateOverrideHandling, getFlags(activateOverrideHandling) | Flags.HIDDEN);
		setFlags(activateExpiration, getFlags(activateExpiration) | Flags.HIDDEN);
		setFlags(outActivateOverride, getFlags(outActivateOverride) | Flags.HIDDEN);
		setFlags(overrideExpiration, getFlags(overrideExpiration) | Flags.HIDDEN);

		// Output facets start at 0..1 with no decimals, matching the default of one speed.
		// updateFacets widens them when speeds changes.
		BFacets facets = BFacets.make(BFacets.make(BFacets.makeInt(0, 1)), BFacets.make(BFacets.make("precision", 0)));
		setFacets(facets);

		// outActivate starts with null status.
		getOutActivate().setStatusNull(true);
	}

	public void doReset() {
		// Each error flag is rebuilt from the current input, so a cleared fault is only released
		// here. An input with null status counts as no error.
		differentialPressureError = !getDifferentialPressureOk().getStatus().isNull() && !getDifferentialPressureOk().getValue();
		motorProtectionError = !getMotorProtectionOk().getStatus().isNull() && !getMotorProtectionOk().getValue();
		serviceSwitchError = !getServiceSwitchOn().getStatus().isNull() && !getServiceSwitchOn().getValue();
		chamberPressureError = !getChamberPressureOk().getStatus().isNull() && !getChamberPressureOk().getValue();

		super.doReset();
	}

	public void started() throws Exception {
		super.started();
		checkErrorInputs();
	}

	public void changed(Property p, Context cx) {
		super.changed(p, cx);
		// Before the component is running, only the base class reacts to changes. Error checks and
		// execution wait until started.
		if (!isRunning()) {
			return;
		}

		// check if a new fault has occured
		checkErrorInputs();

		// check if number of speeds was changed
		if (p == speeds) {
			if (log.isLoggable(Level.FINER)) {
				log.finer("speed count changed to: " + getSpeeds());
			}

			// Values outside 1..3 leave slot visibility and facets unchanged.
			switch (getSpeeds()) {
			case 1:
				updateFacets(1);
				// hide unused slots
				setFlags(outSpeed2, getFlags(outSpeed2) | Flags.HIDDEN);
				setFlags(outSpeed3, getFlags(outSpeed3) | Flags.HIDDEN);

				setFlags(minTimeSpeed2, getFlags(minTimeSpeed2) | Flags.HIDDEN);
				setFlags(minTimeSpeed3, getFlags(minTimeSpeed3) | Flags.HIDDEN);

				setFlags(offTimeSpeed2To1, getFlags(offTimeSpeed2To1) | Flags.HIDDEN);
				setFlags(offTimeSpeed3To2, getFlags(offTimeSpeed3To2) | Flags.HIDDEN);
				break;
			case 2:
				updateFacets(2);
				// show the speed 2 slots, hide the speed 3 slots
				setFlags(outSpeed2, getFlags(outSpeed2) & ~Flags.HIDDEN);
				setFlags(outSpeed3, getFlags(outSpeed3) | Flags.HIDDEN);

				setFlags(minTimeSpeed2, getFlags(minTimeSpeed2) & ~Flags.HIDDEN);
				setFlags(minTimeSpeed3, getFlags(minTimeSpeed3) | Flags.HIDDEN);

				setFlags(offTimeSpeed2To1, getFlags(offTimeSpeed2To1) & ~Flags.HIDDEN);
				setFlags(offTimeSpeed3To2, getFlags(offTimeSpeed3To2) | Flags.HIDDEN);
				break;
			case 3:
				updateFacets(3);
				// show all speed slots
				setFlags(outSpeed2, getFlags(outSpeed2) & ~Flags.HIDDEN);
				setFlags(outSpeed3, getFlags(outSpeed3) & ~Flags.HIDDEN);

				setFlags(minTimeSpeed2, getFlags(minTimeSpeed2) & ~Flags.HIDDEN);
				setFlags(minTimeSpeed3, getFlags(minTimeSpeed3) & ~Flags.HIDDEN);

				setFlags(offTimeSpeed2To1, getFlags(offTimeSpeed2To1) & ~Flags.HIDDEN);
				setFlags(offTimeSpeed3To2, getFlags(offTimeSpeed3To2) & ~Flags.HIDDEN);
				break;
			}
		}

		// Slots written by onExecute and the timers are excluded. Otherwise writing out, the
		// statuses, the speed outputs or timerStatus would trigger doExecute again from inside its
		// own execution.
		if (!p.equals(out) 
				&& !p.equals(deviceStatus) 
				&& !p.equals(operationStatus) 
				&& !p.equals(outSpeed1)
				&& !p.equals(outSpeed2)
				&& !p.equals(outSpeed3)
				&& !p.equals(faultCause)
				&& !p.equals(timerStatus)) {
			doExecute();
		}
	}

	@Override
	public synchronized void onExecute(BStatusValue o, Context cx) {
		log.finest("entered onExecute");

		BStatusNumeric out = (BStatusNumeric) o;

		boolean emergencyOverridden = !getIn1().getStatus().isNull();

		boolean manualExt = !getManualExt().getStatus().isNull() && getManualExt().getValue();
		boolean unlocked = !getUnlock().getStatus().isNull() && getUnlock().getValue();

		// if calculation failed, apply errors
		boolean valueWasSet;

		// check service switch
		if (manualExt || emergencyOverridden) {
			valueWasSet = super.computeOutputs(out, cx);
		} else if (serviceSwitchError) {
			super.computeOutputs(out, cx);

			// service switch is in service mode
			setOperationStatus(BOperationStatus.serviceSwitch);
			log.fine("Service switch in service mode");

			valueWasSet = true;
		} else {
			valueWasSet = super.computeOutputs(out, cx);
		}

		// check if normal mode should be applied or whether errors need to be
		// calculated
		if (!valueWasSet) {

			// The order sets priority when several faults are active. Motor protection comes
			// first, then differential pressure, then chamber pressure, then the lock. Normal
			// operation runs only when none apply.
			if (motorProtectionError) {
				// motor protection is active
				setOperationStatus(BOperationStatus.motorProtection);
				log.fine("Motor protection active");
			} else if (differentialPressureError) {
				// differential pressure is active
				setOperationStatus(BOperationStatus.differentialPressure);
				log.fine("Differential pressure active");
			} else if (chamberPressureError) {
				// chamber pressure is active
				setOperationStatus(BOperationStatus.chamberPressure);
				log.fine("Chamber pressure active");
			} else if (!unlocked) {
				// system lock is active
				setOperationStatus(BOperationStatus.locked);
				log.fine("locked active");
			} else {
				super.onExecute(out, cx);

				// set status depending on override
				if (getDeviceStatus().getBit(BDeviceStatus.OVERRIDE)) {
					setOperationStatus(BOperationStatus.override);
				} else {
					setOperationStatus(BOperationStatus.normal);
				}

				log.fine("Normal active");
			}
		} 

		// set device state
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.LOCKED, !unlocked));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.MOTOR_PROTECTION, motorProtectionError));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.SERVICE_SWITCH, serviceSwitchError));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.DIFFERENTIAL_PRESSURE, differentialPressureError));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.CHAMBER_PRESSURE, chamberPressureError));

		boolean isNormal = getOperationStatus() == BOperationStatus.normal ? true : false;
		// Bit 1 is set only while the operation status is exactly normal.
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.NORMAL, isNormal));

		if (log.isLoggable(Level.FINE)) {
			log.fine("device state: " + getDeviceStatus().toString(cx));
		}

		// This must run before updateSpeed, because it sets errorSpeedSetpoint, which updateSpeed
		// reads for every status other than normal, override and emergencyOverride.
		computeOutputs(getOperationStatus());

		updateSpeed();
		
		
		List<BStatusBoolean> falseList = new ArrayList<BStatusBoolean>();
		List<BStatusBoolean> trueList = new ArrayList<BStatusBoolean>();
		
		// While the off-timer runs, offTimer is non-null, so every speed output is driven false.
		// The lower speed is only switched on once the off-time has elapsed.
		if(offTimer == null && currentSpeed==1){
			trueList.add(getOutSpeed1());
		} else {
			falseList.add(getOutSpeed1());
		}

		if(offTimer == null && currentSpeed==2){
			trueList.add(getOutSpeed2());
		} else {
			falseList.add(getOutSpeed2());
		}

		if(offTimer == null && currentSpeed==3){
			trueList.add(getOutSpeed3());
		} else {
			falseList.add(getOutSpeed3());
		}

		// All outputs are switched off before the selected one is switched on. Within one pass,
		// two speed outputs are therefore never true at the same time.
		for(BStatusBoolean bool : falseList){
			bool.setValue(false);
		}
		
		for(BStatusBoolean bool : trueList){
			bool.setValue(true);
		}
		
		//calc speed
		boolean s1 = getOutSpeed1().getStatus().isValid() && getOutSpeed1().getValue();
		boolean s2 = getOutSpeed2().getStatus().isValid() && getOutSpeed2().getValue();
		boolean s3 = getOutSpeed3().getStatus().isValid() && getOutSpeed3().getValue();
		
		int speed =0;
		
		// The reported speed is read back from the outputs, not taken from currentSpeed. The
		// highest valid true output wins: s2 and s3 both true gives 3. No valid true output, for
		// example during the off-timer or with a non-valid status, gives 0.
		if(s1 && !s2 && !s3){
			speed = 1;
		} else if (s2 && !s3){
			speed = 2;
		} else if (s3){
			speed = 3;
		}
		
        ((BStatusNumeric)o).setValue(speed);
		
	}

	@Override
	public BFacets getSlotFacets(Slot slot) {
		if (slot.equals(manualValueExt) || slot.equals(frostProtectionValue)) {
			// The upper limit follows the configured number of speeds. The manual and frost
			// protection values are therefore offered only in the range 0..speeds.
			return BFacets.make(BFacets.make(BFacets.make("min",0), BFacets.make("max", getSpeeds())), BFacets.make("precision", 0));
		} else {
			return super.getSlotFacets(slot);
		}
	}

	// //////////////////////////////////////////////////////////
	// User defined methods
	// //////////////////////////////////////////////////////////

	private void updateFacets(int speeds) {
		BFacets facets = BFacets.make(BFacets.make(BFacets.makeInt(0, speeds)), BFacets.make(BFacets.make("precision", 0)));
		setFacets(facets);
	}

	private void updateSpeed() {
		
		log.finer("entered updateSpeed");
		
		int newSpeed = 0;

		BOperationStatus operationStatus = getOperationStatus();

		// Only in these three statuses does the fan follow the input value. In every other status
		// it follows the setpoint chosen by computeOutputs.
		if (operationStatus == BOperationStatus.emergencyOverride || operationStatus == BOperationStatus.override || operationStatus == BOperationStatus.normal) {
			newSpeed = Math.min((int) getCurrentInValue(), getSpeeds());
		} else {
			newSpeed = errorSpeedSetpoint;
		}

		// A new step is taken only when no on- or off-timer is running, and each pass moves
		// currentSpeed by exactly one step. For example, going from 0 to 3 with the default 10 s
		// minimum times turns on speed 1, then speed 2 after 10 s, then speed 3 after another 10
		// s. Each step is triggered by the timer's own doExecute call.
		if (newSpeed != currentSpeed && onTimer == null && offTimer == null){
		
			if (newSpeed > currentSpeed) {
				// switch up
				currentSpeed += 1;
				// The increment must come before startOnTimer, which looks up the minimum time of
				// the new speed.
				startOnTimer();
			} else if (newSpeed < currentSpeed) {
				// switch down
				long offTime = 0;
				// The off-time is chosen from the speed being left, before the decrement below.
				// Leaving 3 uses offTimeSpeed3To2, leaving 2 uses offTimeSpeed2To1, and leaving 1
				// schedules with a delay of 0.
				final long off3T2 = getOffTimeSpeed3To2().getMillis();
				final long off2T1 = getOffTimeSpeed2To1().getMillis();
				final long off1T0 = 0; // speed 0 means switch off immediately
				
				if (currentSpeed == 3) {
					offTime = off3T2;
				} else if (currentSpeed == 2) {
					offTime = off2T1;
				} else if (currentSpeed == 1) {
					offTime = off1T0; 
				}
				
				currentSpeed -= 1;

				startOffTimer(offTime);
				return;
			}

		}
	}

	/**
	 * depending on the current operation status, the outputs are calculated.
	 * @param operationStatus
	 */
	private void computeOutputs(BOperationStatus operationStatus) {
		log.finer("entered computeOutput()");
		// Ordinals not listed here leave errorSpeedSetpoint and the speed output statuses as they
		// were.
		switch (operationStatus.getOrdinal()) {
		case 0:
		case 12:
		case 13:
			setSpeedsStatus(getOut().getStatus());
			break;
		case 3:
			errorSpeedSetpoint = (int) getFrostProtectionValue();
			setSpeedsStatus(getFrostProtectionOk().getStatus());

			break;
		case 1:
			int extVal = (int) getManualValueExt().getValue();
			// A null status or a value outside 0..speeds falls back to 0. For example, with speeds
			// = 2, a manual value of 3 gives 0. The cast truncates, so 1.8 becomes 1.
			if (getManualValueExt().getStatus().isNull() || extVal < 0 || extVal > getSpeeds()) {
				errorSpeedSetpoint = 0;
			} else {
				errorSpeedSetpoint = (int) getManualValueExt().getValue();
			}
			setSpeedsStatus(getManualValueExt().getStatus());
			break;
		case 2:
		case 4:
		case 5:
		case 6:
		case 7:
		case 10:
		case 15:
			errorSpeedSetpoint = 0;
			setSpeedsStatus(BStatus.DEFAULT);
			break;
		case 8:
			setSpeedsStatus(BStatus.disabled);
			errorSpeedSetpoint = 0;
			break;
		default:
			break;
		}
	}

	// All three outputs always share one status. The reported speed is then decided by their
	// values, and only outputs with a valid status count.
	private void setSpeedsStatus(BStatus status) {
		getOutSpeed1().setStatus(status);
		getOutSpeed2().setStatus(status);
		getOutSpeed3().setStatus(status);
	}

	/**
	 * Starts the on-timer to keep the current speed for at least the minimum time defined for that speed.
	 */
	private void startOnTimer() {
		// Any running on-timer is cancelled first, so only one on-timer task can be pending at a
		// time.
		stopOnTimer();
		
		final TimerTask task = new TimerTask() {
			public void run() {
				// Clearing the reference here is what lets updateSpeed take the next step during
				// the doExecute below. That doExecute runs on this Timer's thread.
				synchronized (BFan3Speed2.this) {
					stopOnTimer();
				}
				
				log.finer("onTimer stopped");
				
				// update state
				doExecute();
			}
		};

		onTimer = new Timer();
		// The minimum hold time belongs to the speed just entered. Any currentSpeed outside 1..3
		// schedules with a delay of 0.
		long minTimeSpeed = currentSpeed == 1 ? getMinTimeSpeed1().getMillis() : currentSpeed == 2 ? getMinTimeSpeed2().getMillis() : currentSpeed == 3 ? getMinTimeSpeed3().getMillis() : 0;
		onTimer.schedule(task, minTimeSpeed);
		log.finer("onTimer started");
		setTimerStatus("ON timer active");
	}


	/**
	 * Starts the off-timer; while it runs, all speed outputs are switched off.
	 */
	private void startOffTimer(long offTime) {
		log.finer("entered startOffTimer");
		
		stopOffTimer();
		
		final TimerTask task = new TimerTask() {
			public void run() {
				// Same as the on-timer. The reference is cleared first so the doExecute below
				// switches the lower speed on.
				synchronized (BFan3Speed2.this) {
					stopOffTimer();
				}
				
				log.finer("offTimer stopped");

				// update state
				doExecute();
			}
		};

		offTimer = new Timer();
		offTimer.schedule(task, offTime);
		log.finer("offTimer started");
		setTimerStatus("OFF timer active");
	}
	
	private void stopOnTimer() {
		if (onTimer != null) {
			onTimer.cancel();
			onTimer = null;
		}
		
		// This also clears timerStatus when no on-timer was running. startOnTimer sets the text
		// again after calling this.
		setTimerStatus("");
	}
	
	/**
	 * Cancel the off timer.
	 */
	private void stopOffTimer() {
		if (offTimer != null) {
			offTimer.cancel();
			offTimer = null;
		}
		
		setTimerStatus("");
	}

	/**
	 * Checks the error inputs and set errors if applicable.
	 */
	private void checkErrorInputs() {

		if (!getDifferentialPressureOk().getStatus().isNull() && getDifferentialPressureOk().getValue() == false) {
			differentialPressureError = true;
		}

		if (!getMotorProtectionOk().getStatus().isNull() && getMotorProtectionOk().getValue() == false) {
			motorProtectionError = true;
		}

		if (!getServiceSwitchOn().getStatus().isNull() && getServiceSwitchOn().getValue() == false) {
			serviceSwitchError = true;
		}

		if (!getChamberPressureOk().getStatus().isNull() && getChamberPressureOk().getValue() == false) {
			chamberPressureError = true;
		}

		if (!getFrostProtectionOk().getStatus().isNull() && getFrostProtectionOk().getValue() == false) {
			frostProtectionError = true;
		}

		if (!getError().getStatus().isNull() && getError().getValue() == true) {
			generalError = true;
		}

		manualExtError = !getManualExt().getStatus().isNull() && getManualExt().getValue();
	}

	/*+ ------------ END USER CODE -------------- +*/
}
