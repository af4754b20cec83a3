/*
 * Computes a heating circuit's supply temperature target as a numeric point, and derives its
 * valve, pump and status outputs from that target. Each execution picks the setpoint for the
 * active mode and shifts the outside temperature into the subclass's heating curve. It then adds
 * the parallel shift and room compensation, clamps the result, and runs a priority chain: off,
 * sensor fault, summer off, warm water, party, then the mode rules. Two loop components regulate
 * supply and return temperatures against this output and a return threshold, and the lower of
 * their outputs becomes the valve request. Timers on their own threads end party and warm water
 * periods and drive a slow outside temperature filter; an optional ramp smooths the output and
 * reports back through update, which runs execution again.
 */
package com.norlaria.emalyticshvac.hvac.heating;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.common.Observer;
import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BHeatingMode2;
import com.norlaria.emalyticshvac.enums.BHeatingStatus;
import com.norlaria.emalyticshvac.enums.BHeatingUnoccupationMode;
import com.norlaria.emalyticshvac.hvac.controller.BLoopPoint;
import com.tridium.kitControl.enums.BLoopAction;
import com.tridium.kitControl.timer.BNumericDelay;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Heating circuit configuration
 */
@NiagaraType
@NiagaraProperties({@NiagaraProperty(name = "pumpRequest", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false)", flags = 11, facets = {@Facet(name = "BFacets.TRUE_TEXT", value = "\"On\""),
      @Facet(name = "BFacets.FALSE_TEXT", value = "\"Off\"")}),
      @NiagaraProperty(name = "valveRequest", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0)", flags = 11, facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")),
      @NiagaraProperty(name = "valveCtrl", type = "String", defaultValue = "-", flags = 11),
      @NiagaraProperty(name = "heatingStatus", type = "BHeatingStatus", defaultValue = "BHeatingStatus.DEFAULT", flags = 11),
      @NiagaraProperty(name = "setpoint", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0D)", flags = 11),
      @NiagaraProperty(name = "dampedOutsideTemp", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0D)", flags = 11),
      @NiagaraProperty(name = "partyExpiration", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = 3),
      @NiagaraProperty(name = "warmWaterExpiration", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = 3),
      @NiagaraProperty(name = "outsideTemp", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)"),
      @NiagaraProperty(name = "roomTemp", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)"),
      @NiagaraProperty(name = "supplyTemp", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)"),
      @NiagaraProperty(name = "returnTemp", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)"),
      @NiagaraProperty(name = "partyButton", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
      @NiagaraProperty(name = "warmWaterRequest", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
      @NiagaraProperty(name = "heatingMode", type = "BHeatingMode2", defaultValue = "BHeatingMode2.DEFAULT", flags = 8),
      @NiagaraProperty(name = "comfortSetpoint", type = "double", defaultValue = "21.0D"),
      @NiagaraProperty(name = "precomfortSetpoint", type = "double", defaultValue = "18.0D"),
      @NiagaraProperty(name = "economySetpoint", type = "double", defaultValue = "15.0D"),
      @NiagaraProperty(name = "protectionSetpoint", type = "double", defaultValue = "10.0D"),
      @NiagaraProperty(name = "minimumOutput", type = "double", defaultValue = "20.0D"),
      @NiagaraProperty(name = "maximumOutput", type = "double", defaultValue = "70.0D"),
      @NiagaraProperty(name = "roomCompensationFactor", type = "double", defaultValue = "4.0D"),
      @NiagaraProperty(name = "roomCompensationDeadband", type = "double", defaultValue = "0.0", facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")")),
      @NiagaraProperty(name = "parallelShift", type = "double", defaultValue = "0.0D", facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")")),
      @NiagaraProperty(name = "economyFrostThreshold", type = "double", defaultValue = "10.0D"),
      @NiagaraProperty(name = "protectionFrostThreshold", type = "double", defaultValue = "5.0D"),
      @NiagaraProperty(name = "roomFrostThreshold", type = "double", defaultValue = "12.0D"),
      @NiagaraProperty(name = "frostThresholdHysteresis", type = "double", defaultValue = "1.0D", facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")")),
      @NiagaraProperty(name = "unoccupationMode", type = "BHeatingUnoccupationMode", defaultValue = "BHeatingUnoccupationMode.DEFAULT"),
      @NiagaraProperty(name = "returnTempThreshold", type = "double", defaultValue = "50.0D"),
      @NiagaraProperty(name = "summerOffThreshold1", type = "double", defaultValue = "18.0D"),
      @NiagaraProperty(name = "summerOffThreshold2", type = "double", defaultValue = "16.0D"),
      @NiagaraProperty(name = "summerOffTimeConstant", type = "BRelTime", defaultValue = "BRelTime.makeHours(36)"),
      @NiagaraProperty(name = "partyTime", type = "BRelTime", defaultValue = "BRelTime.makeHours(1)"),
      @NiagaraProperty(name = "warmWaterTime", type = "BRelTime", defaultValue = "BRelTime.makeHours(1)"),
      @NiagaraProperty(name = "useRamp", type = "boolean", defaultValue = "false"),
      @NiagaraProperty(name = "ramp", type = "BNumericDelay", defaultValue = "new BNumericDelay()"),
      @NiagaraProperty(name = "supplyTempLoop", type = "BLoopPoint", defaultValue = "new BLoopPoint()"),
      @NiagaraProperty(name = "returnTempLoop", type = "BLoopPoint", defaultValue = "new BLoopPoint()")})
public abstract class BHeatingCicruitBase extends BNumericPoint implements Observer {

   // Output telling whether the circulation pump should run. calculatePumpRequest decides it with
   // hysteresis, and it is forced false when the mode is off or summer off is entered.
   public static final Property pumpRequest = newProperty(11, new BStatusBoolean(false),
         BFacets.make(BFacets.make("trueText", "On"), BFacets.make("falseText", "Off")));

   public BStatusBoolean getPumpRequest() {
      return (BStatusBoolean) get(pumpRequest);
   }

   public void setPumpRequest(BStatusBoolean v) {
      set(pumpRequest, v, null);
   }

   // Output valve opening in percent. It is the lower of the two loop outputs, or 0 when the mode
   // is off or neither supply nor return temperature has a usable status.
   public static final Property valveRequest = newProperty(11, new BStatusNumeric(0.0),
         BFacets.make("units", BUnit.getUnit("percent")));

   public BStatusNumeric getValveRequest() {
      return (BStatusNumeric) get(valveRequest);
   }

   public void setValveRequest(BStatusNumeric v) {
      set(valveRequest, v, null);
   }

   // Output text naming the loop that currently sets the valve; "-" when no loop does.
   public static final Property valveCtrl = newProperty(11, "-", null);

   public String getValveCtrl() {
      return getString(valveCtrl);
   }

   public void setValveCtrl(String v) {
      setString(valveCtrl, v, null);
   }

   // Output status set by each branch of onExecute. The summer off branch reads it back to decide
   // whether summer off is already active.
   public static final Property heatingStatus = newProperty(11, BHeatingStatus.DEFAULT, null);

   public BHeatingStatus getHeatingStatus() {
      return (BHeatingStatus) get(heatingStatus);
   }

   public void setHeatingStatus(BHeatingStatus v) {
      set(heatingStatus, v, null);
   }

   // Output room setpoint chosen for the current mode. Each call to calculateResult rewrites it,
   // and calculatePumpRequest compares outValue against it.
   public static final Property setpoint = newProperty(11, new BStatusNumeric(0.0), null);

   public BStatusNumeric getSetpoint() {
      return (BStatusNumeric) get(setpoint);
   }

   public void setSetpoint(BStatusNumeric v) {
      set(setpoint, v, null);
   }

   // Output filtered outside temperature. Starting the damping timer seeds it with the raw value,
   // and the timer then moves it every five minutes; onExecute makes its status null whenever the
   // raw input's status is null.
   public static final Property dampedOutsideTemp = newProperty(11, new BStatusNumeric(0.0), null);

   public BStatusNumeric getDampedOutsideTemp() {
      return (BStatusNumeric) get(dampedOutsideTemp);
   }

   public void setDampedOutsideTemp(BStatusNumeric v) {
      set(dampedOutsideTemp, v, null);
   }

   // End time of the running party period; BAbsTime.NULL while none runs.
   public static final Property partyExpiration = newProperty(3, BAbsTime.NULL, null);

   public BAbsTime getPartyExpiration() {
      return (BAbsTime) get(partyExpiration);
   }

   public void setPartyExpiration(BAbsTime v) {
      set(partyExpiration, v, null);
   }

   public static final Property warmWaterExpiration = newProperty(3, BAbsTime.NULL, null);

   public BAbsTime getWarmWaterExpiration() {
      return (BAbsTime) get(warmWaterExpiration);
   }

   public void setWarmWaterExpiration(BAbsTime v) {
      set(warmWaterExpiration, v, null);
   }

   // A null status here means no outside temperature. The curve is then skipped, the damping timer
   // stops and onExecute reports fault.
   public static final Property outsideTemp = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), null);

   public BStatusNumeric getOutsideTemp() {
      return (BStatusNumeric) get(outsideTemp);
   }

   public void setOutsideTemp(BStatusNumeric v) {
      set(outsideTemp, v, null);
   }

   // When its status is not null, room temperature drives room compensation, and in protection
   // mode it switches frost protection from outside to room thresholds.
   public static final Property roomTemp = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), null);

   public BStatusNumeric getRoomTemp() {
      return (BStatusNumeric) get(roomTemp);
   }

   public void setRoomTemp(BStatusNumeric v) {
      set(roomTemp, v, null);
   }

   // Controlled variable of the supply loop. A null status disables that loop and takes it out of
   // valve selection.
   public static final Property supplyTemp = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), null);

   public BStatusNumeric getSupplyTemp() {
      return (BStatusNumeric) get(supplyTemp);
   }

   public void setSupplyTemp(BStatusNumeric v) {
      set(supplyTemp, v, null);
   }

   public static final Property returnTemp = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), null);

   public BStatusNumeric getReturnTemp() {
      return (BStatusNumeric) get(returnTemp);
   }

   public void setReturnTemp(BStatusNumeric v) {
      set(returnTemp, v, null);
   }

   // Only a change from not pressed to pressed, with a non-null status, toggles the party timer.
   public static final Property partyButton = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

   public BStatusBoolean getPartyButton() {
      return (BStatusBoolean) get(partyButton);
   }

   public void setPartyButton(BStatusBoolean v) {
      set(partyButton, v, null);
   }

   // Each change to true restarts the warm water timer; false or a null status stops it.
   public static final Property warmWaterRequest = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

   public BStatusBoolean getWarmWaterRequest() {
      return (BStatusBoolean) get(warmWaterRequest);
   }

   public void setWarmWaterRequest(BStatusBoolean v) {
      set(warmWaterRequest, v, null);
   }

   // Selects the setpoint and the status branch. Off disables both loops and zeroes the output,
   // valve and pump.
   public static final Property heatingMode = newProperty(8, BHeatingMode2.DEFAULT, null);

   public BHeatingMode2 getHeatingMode() {
      return (BHeatingMode2) get(heatingMode);
   }

   public void setHeatingMode(BHeatingMode2 v) {
      set(heatingMode, v, null);
   }

   // Used in comfort mode, during a party, and for any mode that calculateResult does not match
   // explicitly.
   public static final Property comfortSetpoint = newProperty(0, 21.0, null);

   public double getComfortSetpoint() {
      return getDouble(comfortSetpoint);
   }

   public void setComfortSetpoint(double v) {
      setDouble(comfortSetpoint, v, null);
   }

   public static final Property precomfortSetpoint = newProperty(0, 18.0, null);

   public double getPrecomfortSetpoint() {
      return getDouble(precomfortSetpoint);
   }

   public void setPrecomfortSetpoint(double v) {
      setDouble(precomfortSetpoint, v, null);
   }

   public static final Property economySetpoint = newProperty(0, 15.0, null);

   public double getEconomySetpoint() {
      return getDouble(economySetpoint);
   }

   public void setEconomySetpoint(double v) {
      setDouble(economySetpoint, v, null);
   }

   public static final Property protectionSetpoint = newProperty(0, 10.0, null);

   public double getProtectionSetpoint() {
      return getDouble(protectionSetpoint);
   }

   public void setProtectionSetpoint(double v) {
      setDouble(protectionSetpoint, v, null);
   }

   // Lower clamp of the curve result. onExecute also applies it as a floor unless a branch set
   // prio, and uses it as the output in the fault and warm water states.
   public static final Property minimumOutput = newProperty(0, 20.0, null);

   public double getMinimumOutput() {
      return getDouble(minimumOutput);
   }

   public void setMinimumOutput(double v) {
      setDouble(minimumOutput, v, null);
   }

   // Upper clamp of the curve result. It is also the output while room-based protection is
   // heating.
   public static final Property maximumOutput = newProperty(0, 70.0, null);

   public double getMaximumOutput() {
      return getDouble(maximumOutput);
   }

   public void setMaximumOutput(double v) {
      setDouble(maximumOutput, v, null);
   }

   // Output change per kelvin of setpoint minus room temperature. With 4.0, a room 1 K below the
   // setpoint raises the target by 4.
   public static final Property roomCompensationFactor = newProperty(0, 4.0, null);

   public double getRoomCompensationFactor() {
      return getDouble(roomCompensationFactor);
   }

   public void setRoomCompensationFactor(double v) {
      setDouble(roomCompensationFactor, v, null);
   }

   // Compensation applies only when the absolute setpoint-to-room difference is at least this
   // value; with 0.0 it always applies.
   public static final Property roomCompensationDeadband = newProperty(0, 0.0,
         BFacets.make("units", BUnit.getUnit("kelvin")));

   public double getRoomCompensationDeadband() {
      return getDouble(roomCompensationDeadband);
   }

   public void setRoomCompensationDeadband(double v) {
      setDouble(roomCompensationDeadband, v, null);
   }

   public static final Property parallelShift = newProperty(0, 0.0, BFacets.make("units", BUnit.getUnit("kelvin")));

   public double getParallelShift() {
      return getDouble(parallelShift);
   }

   public void setParallelShift(double v) {
      setDouble(parallelShift, v, null);
   }

   // In economy on-demand operation, heating stops above this outside temperature. Once heating,
   // it stops only above this value plus the hysteresis.
   public static final Property economyFrostThreshold = newProperty(0, 10.0, null);

   public double getEconomyFrostThreshold() {
      return getDouble(economyFrostThreshold);
   }

   public void setEconomyFrostThreshold(double v) {
      setDouble(economyFrostThreshold, v, null);
   }

   public static final Property protectionFrostThreshold = newProperty(0, 5.0, null);

   public double getProtectionFrostThreshold() {
      return getDouble(protectionFrostThreshold);
   }

   public void setProtectionFrostThreshold(double v) {
      setDouble(protectionFrostThreshold, v, null);
   }

   // Room temperature threshold for protection mode when a room sensor is present. It works with
   // the same hysteresis as the outside thresholds.
   public static final Property roomFrostThreshold = newProperty(0, 12.0, null);

   public double getRoomFrostThreshold() {
      return getDouble(roomFrostThreshold);
   }

   public void setRoomFrostThreshold(double v) {
      setDouble(roomFrostThreshold, v, null);
   }

   // Added to a frost threshold while that threshold's latch is set. For example, with economy 10
   // and hysteresis 1, heating that started at 10 or below continues until outside exceeds 11.
   public static final Property frostThresholdHysteresis = newProperty(0, 1.0,
         BFacets.make("units", BUnit.getUnit("kelvin")));

   public double getFrostThresholdHysteresis() {
      return getDouble(frostThresholdHysteresis);
   }

   public void setFrostThresholdHysteresis(double v) {
      setDouble(frostThresholdHysteresis, v, null);
   }

   public static final Property unoccupationMode = newProperty(0, BHeatingUnoccupationMode.DEFAULT, null);

   public BHeatingUnoccupationMode getUnoccupationMode() {
      return (BHeatingUnoccupationMode) get(unoccupationMode);
   }

   public void setUnoccupationMode(BHeatingUnoccupationMode v) {
      set(unoccupationMode, v, null);
   }

   // Setpoint of the return loop; changed copies each new value into the loop.
   public static final Property returnTempThreshold = newProperty(0, 50.0, null);

   public double getReturnTempThreshold() {
      return getDouble(returnTempThreshold);
   }

   public void setReturnTempThreshold(double v) {
      setDouble(returnTempThreshold, v, null);
   }

   // Summer off holds while the raw outside temperature is above this value or the damped
   // temperature is above summerOffThreshold2.
   public static final Property summerOffThreshold1 = newProperty(0, 18.0, null);

   public double getSummerOffThreshold1() {
      return getDouble(summerOffThreshold1);
   }

   public void setSummerOffThreshold1(double v) {
      setDouble(summerOffThreshold1, v, null);
   }

   public static final Property summerOffThreshold2 = newProperty(0, 16.0, null);

   public double getSummerOffThreshold2() {
      return getDouble(summerOffThreshold2);
   }

   public void setSummerOffThreshold2(double v) {
      setDouble(summerOffThreshold2, v, null);
   }

   // Time constant of the damping filter. With 36 h and a five-minute sample, each sample has a
   // weight of 1/432. Changing it restarts a running damping timer.
   public static final Property summerOffTimeConstant = newProperty(0, BRelTime.makeHours(36), null);

   public BRelTime getSummerOffTimeConstant() {
      return (BRelTime) get(summerOffTimeConstant);
   }

   public void setSummerOffTimeConstant(BRelTime v) {
      set(summerOffTimeConstant, v, null);
   }

   // Party period length. It is read when the timer starts, so a change affects only later starts.
   public static final Property partyTime = newProperty(0, BRelTime.makeHours(1), null);

   public BRelTime getPartyTime() {
      return (BRelTime) get(partyTime);
   }

   public void setPartyTime(BRelTime v) {
      set(partyTime, v, null);
   }

   public static final Property warmWaterTime = newProperty(0, BRelTime.makeHours(1), null);

   public BRelTime getWarmWaterTime() {
      return (BRelTime) get(warmWaterTime);
   }

   public void setWarmWaterTime(BRelTime v) {
      set(warmWaterTime, v, null);
   }

   // When true, output changes go through the ramp's input instead of being written straight to
   // outValue.
   public static final Property useRamp = newProperty(0, false, null);

   public boolean getUseRamp() {
      return getBoolean(useRamp);
   }

   public void setUseRamp(boolean v) {
      setBoolean(useRamp, v, null);
   }

   public static final Property ramp = newProperty(0, new BNumericDelay(), null);

   public BNumericDelay getRamp() {
      return (BNumericDelay) get(ramp);
   }

   public void setRamp(BNumericDelay v) {
      set(ramp, v, null);
   }

   // Its setpoint follows this point's out and its controlled variable follows supplyTemp.
   public static final Property supplyTempLoop = newProperty(0, new BLoopPoint(), null);

   public BLoopPoint getSupplyTempLoop() {
      return (BLoopPoint) get(supplyTempLoop);
   }

   public void setSupplyTempLoop(BLoopPoint v) {
      set(supplyTempLoop, v, null);
   }

   // Its setpoint follows returnTempThreshold and its controlled variable follows returnTemp.
   public static final Property returnTempLoop = newProperty(0, new BLoopPoint(), null);

   public BLoopPoint getReturnTempLoop() {
      return (BLoopPoint) get(returnTempLoop);
   }

   public void setReturnTempLoop(BLoopPoint v) {
      set(returnTempLoop, v, null);
   }

   @Override
   public Type getType() {
      return TYPE;
   }

   public static final Type TYPE = Sys.loadType(BHeatingCicruitBase.class);

   public BHeatingCicruitBase () {
      // Celsius with one decimal. getSlotFacets hands these same facets to the listed temperature
      // slots.
      this.setFacets(BFacets.make(BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 1))));
      
      // Each ramp step moves its output by at most 1.0.
      this.getRamp().setMaxStepSize(1.0);
      Slot in = this.getRamp().getSlot("in");
      Slot out = this.getRamp().getSlot("out");
      // make ramp in/out read-only
      this.getRamp().setFlags(in, this.getRamp().getFlags(in) | 1);
      this.getRamp().setFlags(out, this.getRamp().getFlags(out) | 1);
   }
   
   @Override
   public void started() throws Exception {
      // Registers this component as the observer whose update receives events from the components
      // subscribed next. Without these subscriptions, ramp output changes would never reach
      // update.
      subcriber.add(this);
      
      subcriber.subscribe(this.getRamp());
      subcriber.subscribe(this.getSupplyTempLoop());
      subcriber.subscribe(this.getReturnTempLoop());
      
      this.getSupplyTempLoop().setLoopAction(BLoopAction.reverse);
      this.getReturnTempLoop().setLoopAction(BLoopAction.reverse);

      // Loop inputs are copied once here. Afterwards changed keeps them in sync, but only while
      // the component is running.
      this.getSupplyTempLoop().getSetpoint().copyFrom(this.getOut());
      this.getSupplyTempLoop().getControlledVariable().copyFrom(this.getSupplyTemp());

      this.getReturnTempLoop().getSetpoint().setValue(this.getReturnTempThreshold());
      this.getReturnTempLoop().getControlledVariable().copyFrom(this.getReturnTemp());
      
      // Each loop runs only when the mode is not off and its own sensor status is not null;
      // changed applies the same rule again.
      final boolean isOff = this.getHeatingMode() == BHeatingMode2.off;
      this.getReturnTempLoop().getLoopEnable().setValue(!isOff && !this.getReturnTemp().getStatus().isNull());
      this.getSupplyTempLoop().getLoopEnable().setValue(!isOff && !this.getSupplyTemp().getStatus().isNull());

      // With the ramp on, the target goes to the ramp input while the ramp output starts at
      // minimumOutput. The output therefore climbs from the minimum at start-up instead of
      // jumping.
      if (getUseRamp()) {
         this.getRamp().getIn().setValue(calculateResult());
         this.getRamp().getOut().setValue(this.getMinimumOutput());
      } else {
         this.outValue = calculateResult();
      }
      // Damping starts only with a valid outside temperature; otherwise changed starts it once one
      // arrives.
      if (!this.getOutsideTemp().getStatus().isNull()) {
         startTempTimer();
      }

      // Runs onExecute once so all outputs are set right after start.
      doExecute();
   }

   @Override
   public void stopped() {
      // Removes the observer, drops all subscriptions and cancels all three timers, so no timer
      // thread calls doExecute after stop.
      subcriber.remove(this);
      subcriber.unsubscribeAll();
      stopPartyTimer();
      stopWwbTimer();
      stopTempTimer();
   }

   @Override
   public void changed(Property property, Context context) {
      // Ignores changes made before start, for example while loading; started does the same
      // syncing itself.
      if (!isRunning()) {
         return;
      }
      
      if (property == this.useRamp) {
         // Switching the ramp on sets both its input and output to the current target, so the
         // output does not ramp from a stale value. Switching it off zeroes both.
         if (getUseRamp()) {
            this.getRamp().getIn().setValue(calculateResult());
            this.getRamp().getOut().setValue(calculateResult());
         } else {
            this.getRamp().getIn().setValue(0.0);
            this.getRamp().getOut().setValue(0.0);
         }
      }
      
      if (property == this.partyButton) {
         // Toggles on a rising edge only. Example: false then true starts a party, or ends one
         // already running; true then true does nothing.
         if (!this.getPartyButton().getStatus().isNull() && this.getPartyButton().getValue() && !buttonPressed) {
            if (partyTimer != null) {
               stopPartyTimer();
            } else {
               startPartyTimer();
            }
         }
         // Stored even when the status is null, so the next change compares against it.
         buttonPressed = this.getPartyButton().getValue();
      } else if (property == this.warmWaterRequest) {
         if (!this.getWarmWaterRequest().getStatus().isNull() && this.getWarmWaterRequest().getValue()) {
            startWwbTimer();
         } else {
            stopWwbTimer();
         }
      } else if (property == this.outsideTemp) {
         if (!this.getOutsideTemp().getStatus().isNull()) {
            // A running timer picks up the new value at its next tick. Restarting it here would
            // reseed the damped value with the raw reading.
            if (tempDampTimer == null) {
               startTempTimer();
            } else {
               // will be updated by timer
            }
         } else {
            stopTempTimer();
         }
      } else if (property == this.out) {
         this.getSupplyTempLoop().getSetpoint().copyFrom(this.getOut());
      } else if (property == this.supplyTemp) {
         this.getSupplyTempLoop().getControlledVariable().copyFrom(this.getSupplyTemp());
      } else if (property == this.returnTemp) {
         this.getReturnTempLoop().getControlledVariable().copyFrom(this.getReturnTemp());
      } else if (property == this.returnTempThreshold) {
         this.getReturnTempLoop().getSetpoint().setValue(this.getReturnTempThreshold());
      } else if (property == this.summerOffTimeConstant) {
         // Restarting applies the new time constant, but it also reseeds dampedOutsideTemp with
         // the current raw outside temperature.
         if (tempDampTimer != null) {
            startTempTimer();
         }
      }
      
      // Loop enables depend on the mode and on the sensor statuses, so they are re-evaluated
      // whenever any of those changes.
      if (property == this.supplyTemp || property == this.returnTemp || property == this.heatingMode) {
         final boolean isOff = this.getHeatingMode() == BHeatingMode2.off;
         this.getReturnTempLoop().getLoopEnable().setValue(!isOff && !this.getReturnTemp().getStatus().isNull());
         this.getSupplyTempLoop().getLoopEnable().setValue(!isOff && !this.getSupplyTemp().getStatus().isNull());
      }
   }
   
   @Override
   public void onExecute(BStatusValue value, Context context) {
      // value is this point's out; each branch below writes outValue into it before returning.
      BStatusNumeric out = (BStatusNumeric) value;

      // Computes the target first. calculateResult also refreshes the setpoint property, which
      // calculatePumpRequest relies on.
      setOutValue(calculateResult());
      
      this.getDampedOutsideTemp().setStatusNull(this.getOutsideTemp().getStatus().isNull());

      final boolean returnOk = !this.getReturnTemp().getStatus().isNull();
      final boolean supplyOk = !this.getSupplyTemp().getStatus().isNull();
      final double supplyVal = this.getSupplyTempLoop().getOut().getValue();
      final double returnVal = this.getReturnTempLoop().getOut().getValue();
      double valveVal;
      String valveCtrl;

      // With both sensors valid, the lower loop output wins. Example: supply loop 60 and return
      // loop 40 give valve 40 and "Return Loop"; on a tie the supply loop is named.
      if ((!supplyOk && !returnOk) || this.getHeatingMode() == BHeatingMode2.off) {
         valveVal = 0.0;
         valveCtrl = "-";
      } else if (!returnOk) {
         valveVal = supplyVal;
         valveCtrl = SUPPLY_STR;
      } else if (!supplyOk) {
         valveVal = returnVal;
         valveCtrl = RETURN_STR;
      } else {
         valveVal = Math.min(supplyVal, returnVal);
         valveCtrl = supplyVal <= returnVal ? SUPPLY_STR : RETURN_STR;
      }

      this.getValveRequest().setValue(valveVal);
      setValveCtrl(valveCtrl);
      
      // prio marks branches whose output must skip the minimum floor applied at the end.
      boolean prio = false;

      // OFF-Mode       
      if (this.getHeatingMode() == BHeatingMode2.off) {
         // Off comes first in the chain and ends any party or warm water period.
         this.setHeatingStatus(BHeatingStatus.off);
         setOutValue(0.0);
         out.setValue(outValue);

         stopPartyTimer();
         stopWwbTimer();

         this.getPumpRequest().setValue(false);
         return;
      }

      // outsideTemp null
      if (this.getOutsideTemp().getStatus().isNull()) {
         // With no outside temperature, the output is held at minimumOutput; the pump is still
         // decided with hysteresis.
         this.setHeatingStatus(BHeatingStatus.fault);
         setOutValue(this.getMinimumOutput());
         out.setValue(outValue);

         stopPartyTimer();
         stopWwbTimer();

         this.getPumpRequest().setValue(calculatePumpRequest());
         return;
      }

      // Summeroff
      if (this.getHeatingStatus() != BHeatingStatus.summerOff
            && (this.getOutsideTemp().getValue() > this.getSummerOffThreshold1() || this.getDampedOutsideTemp().getValue() > this.getSummerOffThreshold2())) {
         // Entered when the raw outside temperature is above threshold1 or the damped one is above
         // threshold2. With defaults, raw 17 and damped 16.5 enter summer off.
         this.setHeatingStatus(BHeatingStatus.summerOff);
         setOutValue(0.0);
         out.setValue(outValue);

         stopPartyTimer();
         stopWwbTimer();

         this.getPumpRequest().setValue(false);
         return;
      } else if (this.getHeatingStatus() == BHeatingStatus.summerOff
            && (this.getOutsideTemp().getValue() > this.getSummerOffThreshold1() || this.getDampedOutsideTemp().getValue() > this.getSummerOffThreshold2())) {
         // While either condition still holds, returning leaves the status, out and pump
         // unchanged. Once both are false, execution falls through to the chain below, which
         // overwrites the status.
         return;
      }

      // Warmwasserbetrieb
      if (wwbTimer != null) {
         // Warm water ranks above party and the modes, and holds the output at minimum with prio
         // set.
         this.setHeatingStatus(BHeatingStatus.warmWater);
         setOutValue(this.getMinimumOutput());
         prio = true;

         // Partybetrieb
      } else if (partyTimer != null) {
         // Sets only the status. While partyTimer exists, calculateResult has already used the
         // comfort setpoint.
         this.setHeatingStatus(BHeatingStatus.party);

         // Comfort
      } else if (this.getHeatingMode() == BHeatingMode2.comfort) {
         this.setHeatingStatus(BHeatingStatus.comfort);

         // Precomfort
      } else if (this.getHeatingMode() == BHeatingMode2.precomfort) {
         this.setHeatingStatus(BHeatingStatus.precomfort);

         // Economy
      } else if (this.getHeatingMode() == BHeatingMode2.economy) {
         // OnDemand
         if (this.getUnoccupationMode() == BHeatingUnoccupationMode.onDemand) {
            // Latch example with threshold 10 and hysteresis 1: while heating, outside 10.5 keeps
            // heating and 11.2 turns it off. While off, heating resumes once outside drops to 10
            // or lower.
            double threshold = isEcoFrost ? this.getEconomyFrostThreshold() + this.getFrostThresholdHysteresis() : this.getEconomyFrostThreshold();
            if (this.getOutsideTemp().getValue() > threshold) {
               this.setHeatingStatus(BHeatingStatus.economyOff);
               setOutValue(0.0);
               prio = true;
               isEcoFrost = false;
            } else {
               this.setHeatingStatus(BHeatingStatus.economy);
               isEcoFrost = true;
            }
         } else {
            // LocalAutomatic
            this.setHeatingStatus(BHeatingStatus.economy);
         }
         // Protection
      } else if (this.getHeatingMode() == BHeatingMode2.protection) {
         // Without a room sensor, protection uses the outside temperature thresholds; with one, it
         // works on room temperature.
         if (this.getRoomTemp().getStatus().isNull()) {
            // OnDemand
            if (this.getUnoccupationMode() == BHeatingUnoccupationMode.onDemand) {
               double threshold = isProtectionFrost ? this.getProtectionFrostThreshold() + this.getFrostThresholdHysteresis() : this.getProtectionFrostThreshold();
               if (this.getOutsideTemp().getValue() > threshold) {
                  this.setHeatingStatus(BHeatingStatus.protectionOff);
                  setOutValue(0.0);
                  prio = true;
                  isProtectionFrost = false;
               } else {
                  isProtectionFrost = true;
                  this.setHeatingStatus(BHeatingStatus.protection);
               }
            } else {
               // LocalAutomatic
               this.setHeatingStatus(BHeatingStatus.protection);
            }
         } else {
            // Example with threshold 12 and hysteresis 1: once heating at maximumOutput, a room at
            // 12.5 keeps heating and above 13 stops. After stopping, heating resumes at 12 or
            // below.
            double threshold = isRoomFrost ? this.getRoomFrostThreshold() + this.getFrostThresholdHysteresis() : this.getRoomFrostThreshold();
            if (this.getRoomTemp().getValue() > threshold) {
               this.setHeatingStatus(BHeatingStatus.protectionRoomOff);
               setOutValue(0.0);
               prio = true;
               isRoomFrost = false;
            } else {
               isRoomFrost = true;
               this.setHeatingStatus(BHeatingStatus.protectionRoom);
               setOutValue(this.getMaximumOutput());
               prio = true;
            }
         }
      }

      // Limits
      if (!prio && outValue < this.getMinimumOutput()) {
         // Lifts the output to minimumOutput; the maximum was already applied in calculateResult.
         setOutValue(this.getMinimumOutput());
      }

      // With the ramp on, outValue is whatever update last copied from the ramp output, not the
      // value just passed to setOutValue.
      out.setValue(outValue);
      // The pump is decided after out is written, using the final outValue.
      this.getPumpRequest().setValue(calculatePumpRequest());
   }

   @Override
   public BIcon getIcon() {
      return Resources.PXC_LOGO_ICON;
   }

   @Override
   public BFacets getSlotFacets(Slot slot) {
      // These temperature slots share the point's own Celsius facets from the constructor, so they
      // show the same unit and precision.
      if (slot == this.outsideTemp || slot == this.comfortSetpoint || slot == this.economySetpoint || slot == this.minimumOutput || slot == this.maximumOutput
            || slot == this.precomfortSetpoint || slot == this.economyFrostThreshold || slot == this.protectionFrostThreshold || slot == this.roomTemp
            || slot == this.roomFrostThreshold || slot == this.summerOffThreshold1 || slot == this.summerOffThreshold2 || slot == this.setpoint
            || slot == this.dampedOutsideTemp || slot == this.supplyTemp || slot == this.returnTemp || slot == this.returnTempThreshold
            || slot == this.protectionSetpoint) {
         return this.getFacets();
      }
      return super.getSlotFacets(slot);
   }

   // Abstract Method to calculate Target Temperature
   public abstract double calculateCurve(double outsideTemp, double setpointValue);

   // Period of the damping filter, 300000 ms or five minutes. It is used both as the timer's first
   // delay and as its period.
   private static final int SAMPLING_RATE_MILLIS = 5 * 60 * 1000;
   // Texts written to valveCtrl to name the active loop.
   private static final String SUPPLY_STR = "Supply Loop";
   private static final String RETURN_STR = "Return Loop";

   private boolean rampEnabled;
   // Holds this observer and the subscribed ramp and loops; stopped clears both.
   private final ComponentSubscriber subcriber = new ComponentSubscriber();
   private final Logger log = Logger.getLogger(this.getClass().getSimpleName());
   // A non-null timer means its period is running. onExecute and calculateResult test these for
   // null to detect the party and warm water states.
   private Timer partyTimer, wwbTimer, tempDampTimer;
   // Last computed output. onExecute writes it to out; with the ramp on, only update sets it.
   private double outValue = 0.0;
   // The frost latches start false and persist between executions to give the hysteresis.
   // buttonPressed is the party button value from the previous change.
   private boolean isProtectionFrost, isEcoFrost, isRoomFrost, buttonPressed;

   @Override
   public void update(BComponentEvent event) {
      String slotName = event.getSlotName();
      // Reacts to a change on any slot named out in any subscribed component, not just the ramp.
      // It always copies the ramp output before rerunning execution; without the ramp, onExecute
      // then overwrites outValue from calculateResult.
      if ("out".equals(slotName)) {
         outValue = this.getRamp().getOut().getValue();
         doExecute();
      }
   }
   
   private double calculateResult() {
      double outsideTemp = this.getOutsideTemp().getValue();
      double ecoSP = this.getEconomySetpoint();
      double protectSP = this.getProtectionSetpoint();
      double precomfortSP = this.getPrecomfortSetpoint();
      double comfortSP = this.getComfortSetpoint();

      // A party overrides the mode with the comfort setpoint. Economy, protection and precomfort
      // use their own setpoints, and any other mode, including comfort and off, falls back to
      // comfort.
      double result, setPoint = partyTimer != null ? comfortSP : this.getHeatingMode() == BHeatingMode2.economy ? ecoSP
            : this.getHeatingMode() == BHeatingMode2.protection ? protectSP : this.getHeatingMode() == BHeatingMode2.precomfort ? precomfortSP : comfortSP;

      // Set setpoint
      this.getSetpoint().setValue(setPoint);
      double roomTemp = this.getRoomTemp().getValue();

      result = 0.0;
      if (!this.getOutsideTemp().getStatus().isNull()) {
         // A setpoint away from 20 shifts the curve along a 30-degree line: the outside input
         // moves by cos30 times the difference and the result by sin30 times it. Example: setpoint
         // 21 turns outside 0 into about -0.866 and adds 0.5.
         double difference = setPoint - 20.0;
         double alpha = Math.toRadians(30.0);
         double test = Math.cos(alpha);
         double mult = test * difference;

         outsideTemp = outsideTemp - (Math.cos(alpha) * difference);

         // Subclasses supply the curve from the shifted outside temperature and the setpoint.
         result = calculateCurve(outsideTemp, setPoint);
         result += Math.sin(alpha) * difference;

         result += this.getParallelShift();

         // Raumfühlerkompensation
         if (!this.getRoomTemp().getStatus().isNull() && Math.abs(setPoint - roomTemp) >= this.getRoomCompensationDeadband()) {
            // Example: setpoint 21, room 20, factor 4 and deadband 0 add 4 to the target.
            result += (setPoint - roomTemp) * this.getRoomCompensationFactor();
         }

         // Limits
         result = result > this.getMaximumOutput() ? this.getMaximumOutput() : Math.max(result, this.getMinimumOutput());
      }
      // Returns 0.0 when the outside temperature is null. Otherwise it returns the clamped value:
      // anything above maximumOutput becomes the maximum and the rest is raised to at least
      // minimumOutput, so 75 becomes 70 and 12 becomes 20 with defaults.
      return result;
   }
   
   private boolean calculatePumpRequest() {
      // Compares the status with BStatus.nullStatus directly rather than calling isNull.
      final boolean outsideNull = this.getOutsideTemp().getStatus() == BStatus.nullStatus;

      // Hysteresis: a stopped pump starts when outside is below protectionFrostThreshold or
      // outValue exceeds the setpoint by more than 3, e.g. above 24 with setpoint 21. A running
      // pump stays on while outside is at most the threshold plus 1, or outValue is not below the
      // setpoint; so outValue 22 keeps a running pump on but does not start a stopped one.
      if (!this.getPumpRequest().getValue()) {
         return (!outsideNull && this.getOutsideTemp().getValue() < this.getProtectionFrostThreshold()) 
               || outValue > this.getSetpoint().getValue() + 3.0;
      } else {
         return (!outsideNull && !(this.getOutsideTemp().getValue() > this.getProtectionFrostThreshold() + 1.0)) 
               || !(outValue < this.getSetpoint().getValue());
      }
   }

   private void startPartyTimer() {
      // Stopping first keeps at most one party timer. Each start creates a new Timer whose task
      // runs on that timer's own thread: it clears the expiration, drops the timer and reruns
      // execution so the status leaves party.
      stopPartyTimer();
      TimerTask task = new TimerTask() {
         @Override
         public void run() {
            BHeatingCicruitBase.this.setPartyExpiration(BAbsTime.NULL);
            BHeatingCicruitBase.this.stopPartyTimer();
            BHeatingCicruitBase.this.doExecute();
         }
      };
      // Expiration is the current time plus partyTime, one hour ahead with the default.
      this.setPartyExpiration(BAbsTime.make(Clock.millis() + this.getPartyTime().getMillis()));
      partyTimer = new Timer();
      partyTimer.schedule(task, this.getPartyTime().getMillis());
      // Reruns execution so the comfort setpoint and party status take effect at once.
      doExecute();
   }

   private void stopPartyTimer() {
      // The expiration is cleared even when no timer exists. onExecute calls this in the off,
      // fault and summer off branches.
      this.setPartyExpiration(BAbsTime.NULL);
      if (partyTimer != null) {
         partyTimer.cancel();
         partyTimer = null;
      }
   }
   
   private void startWwbTimer() {
      // Same pattern as the party timer, for the warm water period.
      stopWwbTimer();
      TimerTask task = new TimerTask() {
         @Override
         public void run() {
            BHeatingCicruitBase.this.setWarmWaterExpiration(BAbsTime.NULL);
            BHeatingCicruitBase.this.stopWwbTimer();
            BHeatingCicruitBase.this.doExecute();
         }
      };
      // Expiration is the current time plus warmWaterTime.
      this.setWarmWaterExpiration(BAbsTime.make(Clock.millis() + this.getWarmWaterTime().getMillis()));
      wwbTimer = new Timer();
      wwbTimer.schedule(task, this.getWarmWaterTime().getMillis());
      doExecute();
   }

   private void stopWwbTimer() {
      this.setWarmWaterExpiration(BAbsTime.NULL);
      if (wwbTimer != null) {
         wwbTimer.cancel();
         wwbTimer = null;
      }
   }
   
   private void startTempTimer() {
      stopTempTimer();
      // With a null outside temperature no timer is created, so dampedOutsideTemp keeps its last
      // value.
      if (this.getOutsideTemp().getStatus().isNull()) {
         return;
      }
      TimerTask task = new TimerTask() {
         @Override
         public void run() {
            BHeatingCicruitBase.this.getDampedOutsideTemp().setValue(dampOutsideTemp());
         }
      };
      // Seeds the filter with the raw value, so the damped temperature starts equal to the raw
      // one.
      this.getDampedOutsideTemp().setValue(this.getOutsideTemp().getValue());
      tempDampTimer = new Timer();
      // The first filter step runs five minutes after start, then every five minutes, on the
      // timer's own thread.
      tempDampTimer.schedule(task, SAMPLING_RATE_MILLIS, SAMPLING_RATE_MILLIS);
   }

   private void stopTempTimer() {
      if (tempDampTimer != null) {
         tempDampTimer.cancel();
         tempDampTimer = null;
      }
   }

   private double dampOutsideTemp() {
      final double yn1 = this.getDampedOutsideTemp().getValue();
      final double rXn = this.getOutsideTemp().getValue();
      // Sample weight: period divided by time constant, 300000 / 129600000 = 1/432 with defaults.
      final double kun = (double) SAMPLING_RATE_MILLIS / this.getSummerOffTimeConstant().getMillis();
      // First-order low-pass step. Example: previous 10 and raw 20 give (10 + 20/432) / (1 +
      // 1/432), about 10.023, so the damped value moves about 0.023 K per sample.
      return (yn1 + kun * rXn) / (1.0 + kun);
   }
   
   private void setOutValue(double value) {
      if (getUseRamp()) {
         // With the ramp on, only the ramp input changes here, and only when the value differs.
         // outValue follows later through update once the ramp output changes.
         if (this.getRamp().getIn().getValue() != value) {
            this.getRamp().getIn().setValue(value);
         }
      } else {
         this.outValue = value;
      }
   }
}
