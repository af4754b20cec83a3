package com.norlaria.emalyticshvac.hvac.controller;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.common.Observer;
import com.tridium.kitControl.BLoopPoint;
import com.tridium.kitControl.enums.BDisableAction;
import com.tridium.kitControl.enums.BLoopAction;
import com.tridium.kitControl.timer.BBooleanDelay;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Splits one setpoint/controlled-variable pair across up to four PID loops run in sequence. The
 * combined loop outputs select the active sequence. Per-sequence delay blocks then switch the loop
 * enables, and inactive loops are parked by their disable actions.
 */
@NiagaraType
@NiagaraProperties({ @NiagaraProperty(name = "enable", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false)", flags = 8), @NiagaraProperty(name = "setPoint", type = "BStatusNumeric", defaultValue = "new BStatusNumeric()", flags = 8), @NiagaraProperty(name = "controlledVariable", type = "BStatusNumeric", defaultValue = "new BStatusNumeric()", flags = 8, facets = { @Facet("BFacets.makeNumeric()") }),
		@NiagaraProperty(name = "sequences", type = "int", defaultValue = "3", facets = { @Facet(name = "BFacets.makeInt(1", value = " 4)") }),
		@NiagaraProperty(name = "startSequence", type = "int", defaultValue = "1", facets = { @Facet(name = "BFacets.makeInt(1", value = " 4)") }), 
		@NiagaraProperty(name = "out1", type = "int", defaultValue = "0", flags = 9, facets = { @Facet(name = "BFacets.makeInt(BUnit.getUnit(\"percent\")", value = "0, 100)") }), @NiagaraProperty(name = "out2", type = "int", defaultValue = "0", flags = 9, facets = {
				@Facet(name = "BFacets.makeInt(BUnit.getUnit(\"percent\")", value = "0, 100)") }), @NiagaraProperty(name = "out3", type = "int", defaultValue = "0", flags = 9, facets = {
						@Facet(name = "BFacets.makeInt(BUnit.getUnit(\"percent\")", value = "0, 100)") }), @NiagaraProperty(name = "out4", type = "int", defaultValue = "0", flags = 9, facets = {
								@Facet(name = "BFacets.makeInt(BUnit.getUnit(\"percent\")", value = "0, 100)") }), @NiagaraProperty(name = "delayLoop1", type = "BBooleanDelay", defaultValue = "new BBooleanDelay()"),
		@NiagaraProperty(name = "delayLoop2", type = "BBooleanDelay", defaultValue = "new BBooleanDelay()"), @NiagaraProperty(name = "delayLoop3", type = "BBooleanDelay", defaultValue = "new BBooleanDelay()"), @NiagaraProperty(name = "delayLoop4", type = "BBooleanDelay", defaultValue = "new BBooleanDelay()"),
		@NiagaraProperty(name = "loopPoint1", type = "BLoopPoint", defaultValue = "new BLoopPoint()"), @NiagaraProperty(name = "loopPoint2", type = "BLoopPoint", defaultValue = "new BLoopPoint()"),
		@NiagaraProperty(name = "loopPoint3", type = "BLoopPoint", defaultValue = "new BLoopPoint()"), @NiagaraProperty(name = "loopPoint4", type = "BLoopPoint", defaultValue = "new BLoopPoint()") })
public class BSequenceController extends BComponent implements Observer {

	/*- BSequenceController properties -*/

	/**
	 * Slot for the {@code enable} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#getEnable
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setEnable
	 */
	public static final Property enable = newProperty(8, new BStatusBoolean(false), null);

	/**
	 * Get the {@code enable} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#enable
	 */
	public BStatusBoolean getEnable() {
		return (BStatusBoolean) get(enable);
	}

	/**
	 * Set the {@code enable} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#enable
	 */
	public void setEnable(final BStatusBoolean v) {
		set(enable, v, null);
	}

	/**
	 * Slot for the {@code setPoint} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#getSetPoint
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setSetPoint
	 */
	public static final Property setPoint = newProperty(8, new BStatusNumeric(), null);

	/**
	 * Get the {@code setPoint} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setPoint
	 */
	public BStatusNumeric getSetPoint() {
		return (BStatusNumeric) get(setPoint);
	}

	/**
	 * Set the {@code setPoint} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setPoint
	 */
	public void setSetPoint(final BStatusNumeric v) {
		set(setPoint, v, null);
	}

	/**
	 * Slot for the {@code controlledVariable} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#getControlledVariable
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setControlledVariable
	 */
	public static final Property controlledVariable = newProperty(8, new BStatusNumeric(), null);

	/**
	 * Get the {@code controlledVariable} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#controlledVariable
	 */
	public BStatusNumeric getControlledVariable() {
		return (BStatusNumeric) get(controlledVariable);
	}

	/**
	 * Set the {@code controlledVariable} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#controlledVariable
	 */
	public void setControlledVariable(final BStatusNumeric v) {
		set(controlledVariable, v, null);
	}

	/**
	 * Slot for the {@code sequences} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#getSequences
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setSequences
	 */
	public static final Property sequences = newProperty(0, 3, BFacets.make(BFacets.makeInt(1, 4)));

	/**
	 * Get the {@code sequences} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#sequences
	 */
	public int getSequences() {
		return getInt(sequences);
	}

	/**
	 * Set the {@code sequences} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#sequences
	 */
	public void setSequences(final int v) {
		setInt(sequences, v, null);
	}

	/**
	 * Slot for the {@code startSequence} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#getStartSequence
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setStartSequence
	 */
	public static final Property startSequence = newProperty(0, 1, BFacets.make(BFacets.makeInt(1, 4)));

	/**
	 * Get the {@code startSequence} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#startSequence
	 */
	public int getStartSequence() {
		return getInt(startSequence);
	}

	/**
	 * Set the {@code startSequence} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#startSequence
	 */
	public void setStartSequence(final int v) {
		setInt(startSequence, v, null);
	}

	/**
	 * Slot for the {@code out1} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#getOut1
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setOut1
	 */
	public static final Property out1 = newProperty(9, 0, BFacets.make(BFacets.makeInt(BUnit.getUnit("percent"), 0, 100)));

	/**
	 * Get the {@code out1} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#out1
	 */
	public int getOut1() {
		return getInt(out1);
	}

	/**
	 * Set the {@code out1} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#out1
	 */
	public void setOut1(final int v) {
		setInt(out1, v, null);
	}

	/**
	 * Slot for the {@code out2} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#getOut2
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setOut2
	 */
	public static final Property out2 = newProperty(9, 0, BFacets.make(BFacets.makeInt(BUnit.getUnit("percent"), 0, 100)));

	/**
	 * Get the {@code out2} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#out2
	 */
	public int getOut2() {
		return getInt(out2);
	}

	/**
	 * Set the {@code out2} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#out2
	 */
	public void setOut2(final int v) {
		setInt(out2, v, null);
	}

	/**
	 * Slot for the {@code out3} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#getOut3
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setOut3
	 */
	public static final Property out3 = newProperty(9, 0, BFacets.make(BFacets.makeInt(BUnit.getUnit("percent"), 0, 100)));

	/**
	 * Get the {@code out3} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#out3
	 */
	public int getOut3() {
		return getInt(out3);
	}

	/**
	 * Set the {@code out3} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#out3
	 */
	public void setOut3(final int v) {
		setInt(out3, v, null);
	}

	/**
	 * Slot for the {@code out4} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#getOut4
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setOut4
	 */
	public static final Property out4 = newProperty(9, 0, BFacets.make(BFacets.makeInt(BUnit.getUnit("percent"), 0, 100)));

	/**
	 * Get the {@code out4} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#out4
	 */
	public int getOut4() {
		return getInt(out4);
	}

	/**
	 * Set the {@code out4} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#out4
	 */
	public void setOut4(final int v) {
		setInt(out4, v, null);
	}

	/**
	 * Slot for the {@code delayLoop1} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#getDelayLoop1
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setDelayLoop1
	 */
	public static final Property delayLoop1 = newProperty(0, new BBooleanDelay(), null);

	/**
	 * Get the {@code delayLoop1} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#delayLoop1
	 */
	public BBooleanDelay getDelayLoop1() {
		return (BBooleanDelay) get(delayLoop1);
	}

	/**
	 * Set the {@code delayLoop1} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#delayLoop1
	 */
	public void setDelayLoop1(final BBooleanDelay v) {
		set(delayLoop1, v, null);
	}

	/**
	 * Slot for the {@code delayLoop2} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#getDelayLoop2
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setDelayLoop2
	 */
	public static final Property delayLoop2 = newProperty(0, new BBooleanDelay(), null);

	/**
	 * Get the {@code delayLoop2} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#delayLoop2
	 */
	public BBooleanDelay getDelayLoop2() {
		return (BBooleanDelay) get(delayLoop2);
	}

	/**
	 * Set the {@code delayLoop2} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#delayLoop2
	 */
	public void setDelayLoop2(final BBooleanDelay v) {
		set(delayLoop2, v, null);
	}

	/**
	 * Slot for the {@code delayLoop3} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#getDelayLoop3
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setDelayLoop3
	 */
	public static final Property delayLoop3 = newProperty(0, new BBooleanDelay(), null);

	/**
	 * Get the {@code delayLoop3} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#delayLoop3
	 */
	public BBooleanDelay getDelayLoop3() {
		return (BBooleanDelay) get(delayLoop3);
	}

	/**
	 * Set the {@code delayLoop3} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#delayLoop3
	 */
	public void setDelayLoop3(final BBooleanDelay v) {
		set(delayLoop3, v, null);
	}

	/**
	 * Slot for the {@code delayLoop4} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#getDelayLoop4
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setDelayLoop4
	 */
	public static final Property delayLoop4 = newProperty(0, new BBooleanDelay(), null);

	/**
	 * Get the {@code delayLoop4} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#delayLoop4
	 */
	public BBooleanDelay getDelayLoop4() {
		return (BBooleanDelay) get(delayLoop4);
	}

	/**
	 * Set the {@code delayLoop4} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#delayLoop4
	 */
	public void setDelayLoop4(final BBooleanDelay v) {
		set(delayLoop4, v, null);
	}

	/**
	 * Slot for the {@code loopPoint1} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#getLoopPoint1
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setLoopPoint1
	 */
	public static final Property loopPoint1 = newProperty(0, new BLoopPoint(), null);

	/**
	 * Get the {@code loopPoint1} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#loopPoint1
	 */
	public BLoopPoint getLoopPoint1() {
		return (BLoopPoint) get(loopPoint1);
	}

	/**
	 * Set the {@code loopPoint1} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#loopPoint1
	 */
	public void setLoopPoint1(final BLoopPoint v) {
		set(loopPoint1, v, null);
	}

	/**
	 * Slot for the {@code loopPoint2} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#getLoopPoint2
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setLoopPoint2
	 */
	public static final Property loopPoint2 = newProperty(0, new BLoopPoint(), null);

	/**
	 * Get the {@code loopPoint2} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#loopPoint2
	 */
	public BLoopPoint getLoopPoint2() {
		return (BLoopPoint) get(loopPoint2);
	}

	/**
	 * Set the {@code loopPoint2} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#loopPoint2
	 */
	public void setLoopPoint2(final BLoopPoint v) {
		set(loopPoint2, v, null);
	}

	/**
	 * Slot for the {@code loopPoint3} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#getLoopPoint3
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setLoopPoint3
	 */
	public static final Property loopPoint3 = newProperty(0, new BLoopPoint(), null);

	/**
	 * Get the {@code loopPoint3} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#loopPoint3
	 */
	public BLoopPoint getLoopPoint3() {
		return (BLoopPoint) get(loopPoint3);
	}

	/**
	 * Set the {@code loopPoint3} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#loopPoint3
	 */
	public void setLoopPoint3(final BLoopPoint v) {
		set(loopPoint3, v, null);
	}

	/**
	 * Slot for the {@code loopPoint4} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#getLoopPoint4
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#setLoopPoint4
	 */
	public static final Property loopPoint4 = newProperty(0, new BLoopPoint(), null);

	/**
	 * Get the {@code loopPoint4} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#loopPoint4
	 */
	public BLoopPoint getLoopPoint4() {
		return (BLoopPoint) get(loopPoint4);
	}

	/**
	 * Set the {@code loopPoint4} property.
	 * 
	 * @see com.norlaria.emalyticshvac.hvac.controller.BSequenceController#loopPoint4
	 */
	public void setLoopPoint4(final BLoopPoint v) {
		set(loopPoint4, v, null);
	}

	//region Type
	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BSequenceController.class);
	// endregion Type

	private boolean enableSeq1, enableSeq2, enableSeq3, enableSeq4;
	private double loopVal1, loopVal2, loopVal3, loopVal4;
	private BDisableAction disableAction1, disableAction2, disableAction3, disableAction4;
	private ComponentSubscriber subscriber;
	private boolean isFirstRunAfterEnabling;
	private boolean wasEnabled;

	public BSequenceController() {
		// computeOutput reads these actions. Changing them changes whether loop 1 is inverted and
		// whether it is sent to zero or maxValue outside its sequence.
		getLoopPoint1().setLoopAction(BLoopAction.direct);
		getLoopPoint2().setLoopAction(BLoopAction.reverse);
		getLoopPoint3().setLoopAction(BLoopAction.reverse);
		getLoopPoint4().setLoopAction(BLoopAction.reverse);
	}

	// region lifecycle

	@Override
	public void started() throws Exception {
		// Reuses an existing subscriber, so a second start does not replace it.
		if (subscriber == null) {
			subscriber = new ComponentSubscriber();
		}
		subscriber.subscribe(getLoopPoint1());
		subscriber.subscribe(getLoopPoint2());
		subscriber.subscribe(getLoopPoint3());
		subscriber.subscribe(getLoopPoint4());
		subscriber.subscribe(getDelayLoop1());
		subscriber.subscribe(getDelayLoop2());
		subscriber.subscribe(getDelayLoop3());
		subscriber.subscribe(getDelayLoop4());
		// The observer is added after all eight child components are subscribed.
		subscriber.add(this);
		// An enable already true at start is no enabling edge.
		wasEnabled = getEnable().getValue();
	}

	@Override
	public void stopped() throws Exception {
		if (subscriber != null) {
			// The observer is removed before unsubscribing. Clearing the field makes the next
			// start build a fresh subscriber.
			subscriber.remove(this);
			subscriber.unsubscribeAll();
			subscriber = null;
		}
	}

	// endregion lifecycle

	// region slot changed

	@Override
	public void changed(Property p, Context cx) {
		if (p.equals(enable)) {
			if (!getEnable().getValue()) {
				// reset all outputs
				setOut1(0);
				setOut2(0);
				setOut3(0);
				setOut4(0);
				// reset all loops (disable action zero)
				if (!getLoopPoint1().getLoopEnable().getValue() && getLoopPoint1().getOut().getValue() != 0) {
					// An already disabled loop keeps its last output. Setting zero and pulsing
					// enable forces that output to 0. Loops that are still enabled are left to
					// computeOutput below, which assigns zero actions to all loops because loopSum
					// is 0 while disabled.
					getLoopPoint1().setDisableAction(BDisableAction.zero);
					getLoopPoint1().getLoopEnable().setValue(true);
					getLoopPoint1().getLoopEnable().setValue(false);
				}
				if (!getLoopPoint2().getLoopEnable().getValue() && getLoopPoint2().getOut().getValue() != 0) {
					getLoopPoint2().setDisableAction(BDisableAction.zero);
					getLoopPoint2().getLoopEnable().setValue(true);
					getLoopPoint2().getLoopEnable().setValue(false);
				}
				if (!getLoopPoint3().getLoopEnable().getValue() && getLoopPoint3().getOut().getValue() != 0) {
					getLoopPoint3().setDisableAction(BDisableAction.zero);
					getLoopPoint3().getLoopEnable().setValue(true);
					getLoopPoint3().getLoopEnable().setValue(false);
				}
				if (!getLoopPoint4().getLoopEnable().getValue() && getLoopPoint4().getOut().getValue() != 0) {
					getLoopPoint4().setDisableAction(BDisableAction.zero);
					getLoopPoint4().getLoopEnable().setValue(true);
					getLoopPoint4().getLoopEnable().setValue(false);
				}
			} else if (!wasEnabled) {
				isFirstRunAfterEnabling = true;
			}
			wasEnabled = getEnable().getValue();
			// When disabling, this clears every sequence flag and every delay input. When
			// enabling, it starts from the configured start sequence instead of the loop outputs.
			computeOutput();
		} else if (p.equals(setPoint)) {
			// all loops have same setpoint
			getLoopPoint1().getSetpoint().setValue(getSetPoint().getValue());
			getLoopPoint2().getSetpoint().setValue(getSetPoint().getValue());
			getLoopPoint3().getSetpoint().setValue(getSetPoint().getValue());
			getLoopPoint4().getSetpoint().setValue(getSetPoint().getValue());
		} else if (p.equals(controlledVariable)) {
			// all loops have same controlled variable
			getLoopPoint1().getControlledVariable().setValue(getControlledVariable().getValue());
			getLoopPoint2().getControlledVariable().setValue(getControlledVariable().getValue());
			getLoopPoint3().getControlledVariable().setValue(getControlledVariable().getValue());
			getLoopPoint4().getControlledVariable().setValue(getControlledVariable().getValue());
		} else if (p.equals(sequences)) {
			// A change of startSequence is not handled here. That value is read only on the first
			// run after enabling.
			computeOutput();
		}
	}

	// endregion slot changed

	// region Observer

	@Override
	public void update(BComponentEvent event) {
		BComponent component = event.getSourceComponent();
		Property property = component.getProperty(event.getSlotName());
		if (component instanceof BLoopPoint) {
			if ("out".equals(property.getName())) {
				if (getEnable().getValue()) {
					// Outputs are copied only while enabled, so after disabling they stay at the 0
					// written in changed(). The int cast truncates, so 57.9 becomes 57.
					setOut1((int) getLoopPoint1().getOut().getValue());
					setOut2((int) getLoopPoint2().getOut().getValue());
					setOut3((int) getLoopPoint3().getOut().getValue());
					setOut4((int) getLoopPoint4().getOut().getValue());
				}
				// Recomputed even while disabled, so a loop that drifts still gets a zero disable
				// action.
				computeOutput();
			}
		} else if (component instanceof BBooleanDelay) {
			if ("out".equals(property.getName())) {
				// All four enables are refreshed from their delays whenever any delay output
				// changes, not just the one that fired.
				getLoopPoint1().getLoopEnable().setValue(getDelayLoop1().getOut().getValue());
				getLoopPoint2().getLoopEnable().setValue(getDelayLoop2().getOut().getValue());
				getLoopPoint3().getLoopEnable().setValue(getDelayLoop3().getOut().getValue());
				getLoopPoint4().getLoopEnable().setValue(getDelayLoop4().getOut().getValue());
			}
		}
	}

	// endregion Observer

	private void computeOutput() {
		// Maps the four loop outputs to the active sequence. It sets each loop's disable action
		// and feeds the sequence flags to the delay blocks. It runs on enable changes, on
		// sequences changes and on every loop output change, so loop outputs feed back into which
		// sequence is active.
		final double val1 = getLoopPoint1().getOut().getValue();
		final double val2 = getLoopPoint2().getOut().getValue();
		final double val3 = getLoopPoint3().getOut().getValue();
		final double val4 = getLoopPoint4().getOut().getValue();

		// Loop 1 is compared only with loop 2 here. When their actions differ (the default: loop 1
		// direct, loop 2 reverse), loop 1 counts as 100 - out, so a loop 1 held at 0 counts as a
		// full band. For example, val1 = 40 and the rest 0 gives loopVal1 = 60 and loopSum = 1.6,
		// which is sequence 1 only.
		boolean isDirect1 = getLoopPoint1().getLoopAction() == BLoopAction.direct;
		boolean isDirect2 = getLoopPoint2().getLoopAction() == BLoopAction.direct;
		boolean isDirect3 = getLoopPoint3().getLoopAction() == BLoopAction.direct;
		boolean isDirect4 = getLoopPoint4().getLoopAction() == BLoopAction.direct;
		// reverse controller reverses output
		loopVal1 = isDirect1 != isDirect2 ? 100 - val1 : val1;

		loopVal2 = val2;
		loopVal3 = val3;
		loopVal4 = val4;

		// 0 when disabled, otherwise 1 plus the sum of the loop outputs as fractions
		final double loopSum = getEnable().getValue() ? loopVal1 / 100.0 + loopVal2 / 100.0 + loopVal3 / 100.0 + loopVal4 / 100.0 + 1 : 0;

		// Bands are inclusive at both ends, so a sum of exactly 2, 3 or 4 enables two adjacent
		// sequences. The later if block below then decides the disable actions, but both delay
		// inputs still get true. A sum of 0 (disabled) enables none.
		if (!isFirstRunAfterEnabling) {
			// get 'sequence enable' signal out of 'loop output'
			enableSeq1 = loopSum >= 1 && loopSum <= 2 && getSequences() >= 1;
			enableSeq2 = loopSum >= 2 && loopSum <= 3 && getSequences() >= 2;
			enableSeq3 = loopSum >= 3 && loopSum <= 4 && getSequences() >= 3;
			enableSeq4 = loopSum >= 4 && loopSum <= 5 && getSequences() >= 4;
		} else {
			// first run after enabling: start with the configured start sequence
			enableSeq1 = getStartSequence() == 1;
			enableSeq2 = getStartSequence() == 2;
			enableSeq3 = getStartSequence() == 3;
			enableSeq4 = getStartSequence() == 4;
		}

		if (!enableSeq1 && !enableSeq2 && !enableSeq3 && !enableSeq4) {
			disableAction1 = BDisableAction.zero;
			disableAction2 = BDisableAction.zero;
			disableAction3 = BDisableAction.zero;
			disableAction4 = BDisableAction.zero;
		}
		// These blocks run in order and each overwrites all four actions, so the highest enabled
		// sequence wins. Loops below the active one are pushed to full (maxValue, or zero for an
		// inverted loop 1) and loops above to zero. For example, in sequence 3 with defaults, loop
		// 1 is at 0 and counts as 100, and loop 2 is at max. That gives a sum of 3 + out3/100 +
		// out4/100, which stays in the 3..4 band, assuming loop outputs span 0..100.
		if (enableSeq1) {
			// sequence1 active
			disableAction1 = BDisableAction.hold;
			disableAction2 = BDisableAction.zero;
			disableAction3 = BDisableAction.zero;
			disableAction4 = BDisableAction.zero;
		}
		if (enableSeq2) {
			// sequence2 active
			disableAction1 = isDirect1 != isDirect2 ? BDisableAction.zero : BDisableAction.maxValue;
			disableAction2 = BDisableAction.hold;
			disableAction3 = BDisableAction.zero;
			disableAction4 = BDisableAction.zero;
		}
		if (enableSeq3) {
			// sequence3 active
			disableAction1 = isDirect1 != isDirect3 ? BDisableAction.zero : BDisableAction.maxValue;
			disableAction2 = BDisableAction.maxValue;
			disableAction3 = BDisableAction.hold;
			disableAction4 = BDisableAction.zero;
		}
		if (enableSeq4) {
			// sequence4 active
			disableAction1 = isDirect1 != isDirect4 ? BDisableAction.zero : BDisableAction.maxValue;
			disableAction2 = BDisableAction.maxValue;
			disableAction3 = BDisableAction.maxValue;
			disableAction4 = BDisableAction.hold;
		}

		// Disable actions must be written before the enable pulse below, so each loop drops out
		// with the action of the sequence just chosen.
		getLoopPoint1().setDisableAction(disableAction1);
		getLoopPoint2().setDisableAction(disableAction2);
		getLoopPoint3().setDisableAction(disableAction3);
		getLoopPoint4().setDisableAction(disableAction4);

		// disable actions finished, write to controller
		if (isFirstRunAfterEnabling) {
			// Pulses every loop's enable so each settles on its new disable action. This is done
			// only on the first run after enabling, because afterwards the delay blocks drive the
			// loop enables.
			toggleEnable(getLoopPoint1());
			toggleEnable(getLoopPoint2());
			toggleEnable(getLoopPoint3());
			toggleEnable(getLoopPoint4());
			// Cleared here so every later call takes the sequence from loopSum. The flag is
			// therefore false whenever this method returns.
			isFirstRunAfterEnabling = false;
		}
		// update sequences
		getDelayLoop1().getIn().setValue(enableSeq1);
		// Sequence flags go to the delay inputs, not to the loops. update() copies the delay
		// outputs to the loop enables, so a loop follows a sequence change only after its delay.
		getDelayLoop2().getIn().setValue(enableSeq2);
		getDelayLoop3().getIn().setValue(enableSeq3);
		getDelayLoop4().getIn().setValue(enableSeq4);
	}

	// Turns the loop on and back off, leaving it disabled, so it applies its current disable
	// action.
	private void toggleEnable(BLoopPoint loop) {
		loop.getLoopEnable().setValue(true);
		loop.getLoopEnable().setValue(false);
	}

}
