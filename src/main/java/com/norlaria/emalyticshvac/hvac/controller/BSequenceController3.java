package com.norlaria.emalyticshvac.hvac.controller;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.common.Observer;
import com.norlaria.common.Resources;
import com.norlaria.common.Rounder;
import com.tridium.kitControl.enums.BDisableAction;
import com.tridium.kitControl.enums.BLoopAction;
import com.tridium.kitControl.timer.BBooleanDelay;

import java.util.Timer;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BSequenceController3 splits a control loop across up to four sequences,
 * each driven by its own BLoopPoint. The setpoint and controlled variable
 * are passed on to all loop points. The current sequence number is derived
 * from the scaled loop point outputs, and BBooleanDelay components delay
 * enabling a loop point when switching between sequences.
 *
 * @see BLoopPoint
 * @see BBooleanDelay
 */

@NiagaraType
@NiagaraProperties(
        {
                @NiagaraProperty(
                        name = "facets",
                        type = "BFacets",
                        defaultValue = "BFacets.makeNumeric(BUnit.getUnit(\"percent\"), 1, 0.0, 100.0)"
                ),
                @NiagaraProperty(
                        name = "out1",
                        type = "BStatusNumeric",
                        defaultValue = "new BStatusNumeric(0.0, BStatus.ok)",
                        flags = Flags.READONLY | Flags.SUMMARY
                ),
                @NiagaraProperty(
                        name = "out2",
                        type = "BStatusNumeric",
                        defaultValue = "new BStatusNumeric(0.0, BStatus.ok)",
                        flags = Flags.READONLY | Flags.SUMMARY
                ),
                @NiagaraProperty(
                        name = "out3",
                        type = "BStatusNumeric",
                        defaultValue = "new BStatusNumeric(0.0, BStatus.ok)",
                        flags = Flags.READONLY | Flags.SUMMARY
                ),
                @NiagaraProperty(
                        name = "out4",
                        type = "BStatusNumeric",
                        defaultValue = "new BStatusNumeric(0.0, BStatus.ok)",
                        flags = Flags.READONLY | Flags.SUMMARY
                ),
                @NiagaraProperty(
                        name = "sequenceNo",
                        type = "BStatusNumeric",
                        defaultValue = "new BStatusNumeric(0.0, BStatus.ok)",
                        flags = Flags.READONLY | Flags.HIDDEN
                ),
                @NiagaraProperty(
                        name = "delayActive",
                        type = "boolean",
                        defaultValue = "false",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "enable",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(true)",
                        flags = Flags.SUMMARY
                ),
                @NiagaraProperty(
                        name = "roundOutput",
                        type = "boolean",
                        defaultValue = "true"
                ),
                @NiagaraProperty(
                        name = "roundPrecision",
                        type = "int",
                        defaultValue = "1",
                        flags = Flags.HIDDEN,
                        facets = {
                                @Facet(name = "BFacets.make(\"min\"", value = "0)"),
                                @Facet(name = "BFacets.make(\"max\"", value = "5)")
                        }
                ),
                @NiagaraProperty(
                        name = "setPoint",
                        type = "BStatusNumeric",
                        defaultValue = "new BStatusNumeric()",
                        flags = Flags.SUMMARY
                ),
                @NiagaraProperty(
                        name = "controlledVariable",
                        type = "BStatusNumeric",
                        defaultValue = "new BStatusNumeric()",
                        flags = Flags.SUMMARY,
                        facets = @Facet("BFacets.makeNumeric()")
                ),
                @NiagaraProperty(
                        name = "sequences",
                        type = "int",
                        defaultValue = "3",
                        facets = @Facet(name = "BFacets.makeInt(1", value = " 4)")
                ),
                @NiagaraProperty(
                        name = "startSequence",
                        type = "int",
                        defaultValue = "1",
                        facets = @Facet(name = "BFacets.makeInt(1", value = " 4)")
                ),
                @NiagaraProperty(
                        name = "delay1To2",
                        type = "BRelTime",
                        defaultValue = "BRelTime.makeSeconds(1)"
                ),
                @NiagaraProperty(
                        name = "delay2To1",
                        type = "BRelTime",
                        defaultValue = "BRelTime.makeSeconds(1)"
                ),
                @NiagaraProperty(
                        name = "delay2To3",
                        type = "BRelTime",
                        defaultValue = "BRelTime.makeSeconds(1)"
                ),
                @NiagaraProperty(
                        name = "delay3To2",
                        type = "BRelTime",
                        defaultValue = "BRelTime.makeSeconds(1)"
                ),
                @NiagaraProperty(
                        name = "delay3To4",
                        type = "BRelTime",
                        defaultValue = "BRelTime.makeSeconds(1)"
                ),
                @NiagaraProperty(
                        name = "delay4To3",
                        type = "BRelTime",
                        defaultValue = "BRelTime.makeSeconds(1)"
                ),
                @NiagaraProperty(
                        name = "delayLoop1",
                        type = "BBooleanDelay",
                        defaultValue = "new BBooleanDelay()",
                        flags = Flags.HIDDEN
                ),
                @NiagaraProperty(
                        name = "delayLoop2",
                        type = "BBooleanDelay",
                        defaultValue = "new BBooleanDelay()",
                        flags = Flags.HIDDEN
                ),
                @NiagaraProperty(
                        name = "delayLoop3",
                        type = "BBooleanDelay",
                        defaultValue = "new BBooleanDelay()",
                        flags = Flags.HIDDEN
                ),
                @NiagaraProperty(
                        name = "delayLoop4",
                        type = "BBooleanDelay",
                        defaultValue = "new BBooleanDelay()",
                        flags = Flags.HIDDEN
                ),
                @NiagaraProperty(
                        name = "loopPoint1",
                        type = "BLoopPoint",
                        defaultValue = "new BLoopPoint()"
                ),
                @NiagaraProperty(
                        name = "loopPoint2",
                        type = "BLoopPoint",
                        defaultValue = "new BLoopPoint()"
                ),
                @NiagaraProperty(
                        name = "loopPoint3",
                        type = "BLoopPoint",
                        defaultValue = "new BLoopPoint()"
                ),
                @NiagaraProperty(
                        name = "loopPoint4",
                        type = "BLoopPoint",
                        defaultValue = "new BLoopPoint()"
                ),
                @NiagaraProperty(
                        name = "executeTime",
                        type = "BRelTime",
                        defaultValue = "BRelTime.make(500L)",
                        facets = @Facet(name = "BFacets.make(\"showMilliseconds\"", value = "BBoolean.TRUE)")
                )
        }
)
@NiagaraAction(
        name = "timerExpired",
        flags = Flags.HIDDEN | Flags.ASYNC
)

public class BSequenceController3 extends BComponent implements Observer {

    ////////////////////////////////////////////////////////////////
    // Property "facets"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code facets} property.
     *
     * @see #getFacets
     * @see #setFacets
     */
    public static final Property facets = newProperty(0, BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0.0, 100.0), null);

    /**
     * Get the {@code facets} property.
     *
     * @see #facets
     */
    public BFacets getFacets() {
        return (BFacets) get(facets);
    }

    /**
     * Set the {@code facets} property.
     *
     * @see #facets
     */
    public void setFacets(BFacets v) {
        set(facets, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "out1"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code out1} property.
     *
     * @see #getOut1
     * @see #setOut1
     */
    public static final Property out1 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.ok), null);

    /**
     * Get the {@code out1} property.
     *
     * @see #out1
     */
    public BStatusNumeric getOut1() {
        return (BStatusNumeric) get(out1);
    }

    /**
     * Set the {@code out1} property.
     *
     * @see #out1
     */
    public void setOut1(BStatusNumeric v) {
        set(out1, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "out2"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code out2} property.
     *
     * @see #getOut2
     * @see #setOut2
     */
    public static final Property out2 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.ok), null);

    /**
     * Get the {@code out2} property.
     *
     * @see #out2
     */
    public BStatusNumeric getOut2() {
        return (BStatusNumeric) get(out2);
    }

    /**
     * Set the {@code out2} property.
     *
     * @see #out2
     */
    public void setOut2(BStatusNumeric v) {
        set(out2, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "out3"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code out3} property.
     *
     * @see #getOut3
     * @see #setOut3
     */
    public static final Property out3 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.ok), null);

    /**
     * Get the {@code out3} property.
     *
     * @see #out3
     */
    public BStatusNumeric getOut3() {
        return (BStatusNumeric) get(out3);
    }

    /**
     * Set the {@code out3} property.
     *
     * @see #out3
     */
    public void setOut3(BStatusNumeric v) {
        set(out3, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "out4"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code out4} property.
     *
     * @see #getOut4
     * @see #setOut4
     */
    public static final Property out4 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.ok), null);

    /**
     * Get the {@code out4} property.
     *
     * @see #out4
     */
    public BStatusNumeric getOut4() {
        return (BStatusNumeric) get(out4);
    }

    /**
     * Set the {@code out4} property.
     *
     * @see #out4
     */
    public void setOut4(BStatusNumeric v) {
        set(out4, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "sequenceNo"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code sequenceNo} property.
     *
     * @see #getSequenceNo
     * @see #setSequenceNo
     */
    public static final Property sequenceNo = newProperty(Flags.READONLY | Flags.HIDDEN, new BStatusNumeric(0.0, BStatus.ok), null);

    /**
     * Get the {@code sequenceNo} property.
     *
     * @see #sequenceNo
     */
    public BStatusNumeric getSequenceNo() {
        return (BStatusNumeric) get(sequenceNo);
    }

    /**
     * Set the {@code sequenceNo} property.
     *
     * @see #sequenceNo
     */
    public void setSequenceNo(BStatusNumeric v) {
        set(sequenceNo, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "delayActive"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code delayActive} property.
     *
     * @see #getDelayActive
     * @see #setDelayActive
     */
    public static final Property delayActive = newProperty(Flags.READONLY, false, null);

    /**
     * Get the {@code delayActive} property.
     *
     * @see #delayActive
     */
    public boolean getDelayActive() {
        return getBoolean(delayActive);
    }

    /**
     * Set the {@code delayActive} property.
     *
     * @see #delayActive
     */
    public void setDelayActive(boolean v) {
        setBoolean(delayActive, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "enable"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code enable} property.
     *
     * @see #getEnable
     * @see #setEnable
     */
    public static final Property enable = newProperty(Flags.SUMMARY, new BStatusBoolean(true), null);

    /**
     * Get the {@code enable} property.
     *
     * @see #enable
     */
    public BStatusBoolean getEnable() {
        return (BStatusBoolean) get(enable);
    }

    /**
     * Set the {@code enable} property.
     *
     * @see #enable
     */
    public void setEnable(BStatusBoolean v) {
        set(enable, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "roundOutput"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code roundOutput} property.
     *
     * @see #getRoundOutput
     * @see #setRoundOutput
     */
    public static final Property roundOutput = newProperty(0, true, null);

    /**
     * Get the {@code roundOutput} property.
     *
     * @see #roundOutput
     */
    public boolean getRoundOutput() {
        return getBoolean(roundOutput);
    }

    /**
     * Set the {@code roundOutput} property.
     *
     * @see #roundOutput
     */
    public void setRoundOutput(boolean v) {
        setBoolean(roundOutput, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "roundPrecision"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code roundPrecision} property.
     *
     * @see #getRoundPrecision
     * @see #setRoundPrecision
     */
    public static final Property roundPrecision = newProperty(Flags.HIDDEN, 1, BFacets.make(BFacets.make(BFacets.make("min", 0)), BFacets.make(BFacets.make("max", 5))));

    /**
     * Get the {@code roundPrecision} property.
     *
     * @see #roundPrecision
     */
    public int getRoundPrecision() {
        return getInt(roundPrecision);
    }

    /**
     * Set the {@code roundPrecision} property.
     *
     * @see #roundPrecision
     */
    public void setRoundPrecision(int v) {
        setInt(roundPrecision, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "setPoint"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code setPoint} property.
     *
     * @see #getSetPoint
     * @see #setSetPoint
     */
    public static final Property setPoint = newProperty(Flags.SUMMARY, new BStatusNumeric(), null);

    /**
     * Get the {@code setPoint} property.
     *
     * @see #setPoint
     */
    public BStatusNumeric getSetPoint() {
        return (BStatusNumeric) get(setPoint);
    }

    /**
     * Set the {@code setPoint} property.
     *
     * @see #setPoint
     */
    public void setSetPoint(BStatusNumeric v) {
        set(setPoint, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "controlledVariable"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code controlledVariable} property.
     *
     * @see #getControlledVariable
     * @see #setControlledVariable
     */
    public static final Property controlledVariable = newProperty(Flags.SUMMARY, new BStatusNumeric(), BFacets.makeNumeric());

    /**
     * Get the {@code controlledVariable} property.
     *
     * @see #controlledVariable
     */
    public BStatusNumeric getControlledVariable() {
        return (BStatusNumeric) get(controlledVariable);
    }

    /**
     * Set the {@code controlledVariable} property.
     *
     * @see #controlledVariable
     */
    public void setControlledVariable(BStatusNumeric v) {
        set(controlledVariable, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "sequences"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code sequences} property.
     *
     * @see #getSequences
     * @see #setSequences
     */
    public static final Property sequences = newProperty(0, 3, BFacets.make(BFacets.makeInt(1, 4)));

    /**
     * Get the {@code sequences} property.
     *
     * @see #sequences
     */
    public int getSequences() {
        return getInt(sequences);
    }

    /**
     * Set the {@code sequences} property.
     *
     * @see #sequences
     */
    public void setSequences(int v) {
        setInt(sequences, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "startSequence"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code startSequence} property.
     *
     * @see #getStartSequence
     * @see #setStartSequence
     */
    public static final Property startSequence = newProperty(0, 1, BFacets.make(BFacets.makeInt(1, 4)));

    /**
     * Get the {@code startSequence} property.
     *
     * @see #startSequence
     */
    public int getStartSequence() {
        return getInt(startSequence);
    }

    /**
     * Set the {@code startSequence} property.
     *
     * @see #startSequence
     */
    public void setStartSequence(int v) {
        setInt(startSequence, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "delay1To2"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code delay1To2} property.
     *
     * @see #getDelay1To2
     * @see #setDelay1To2
     */
    public static final Property delay1To2 = newProperty(0, BRelTime.makeSeconds(1), null);

    /**
     * Get the {@code delay1To2} property.
     *
     * @see #delay1To2
     */
    public BRelTime getDelay1To2() {
        return (BRelTime) get(delay1To2);
    }

    /**
     * Set the {@code delay1To2} property.
     *
     * @see #delay1To2
     */
    public void setDelay1To2(BRelTime v) {
        set(delay1To2, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "delay2To1"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code delay2To1} property.
     *
     * @see #getDelay2To1
     * @see #setDelay2To1
     */
    public static final Property delay2To1 = newProperty(0, BRelTime.makeSeconds(1), null);

    /**
     * Get the {@code delay2To1} property.
     *
     * @see #delay2To1
     */
    public BRelTime getDelay2To1() {
        return (BRelTime) get(delay2To1);
    }

    /**
     * Set the {@code delay2To1} property.
     *
     * @see #delay2To1
     */
    public void setDelay2To1(BRelTime v) {
        set(delay2To1, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "delay2To3"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code delay2To3} property.
     *
     * @see #getDelay2To3
     * @see #setDelay2To3
     */
    public static final Property delay2To3 = newProperty(0, BRelTime.makeSeconds(1), null);

    /**
     * Get the {@code delay2To3} property.
     *
     * @see #delay2To3
     */
    public BRelTime getDelay2To3() {
        return (BRelTime) get(delay2To3);
    }

    /**
     * Set the {@code delay2To3} property.
     *
     * @see #delay2To3
     */
    public void setDelay2To3(BRelTime v) {
        set(delay2To3, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "delay3To2"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code delay3To2} property.
     *
     * @see #getDelay3To2
     * @see #setDelay3To2
     */
    public static final Property delay3To2 = newProperty(0, BRelTime.makeSeconds(1), null);

    /**
     * Get the {@code delay3To2} property.
     *
     * @see #delay3To2
     */
    public BRelTime getDelay3To2() {
        return (BRelTime) get(delay3To2);
    }

    /**
     * Set the {@code delay3To2} property.
     *
     * @see #delay3To2
     */
    public void setDelay3To2(BRelTime v) {
        set(delay3To2, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "delay3To4"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code delay3To4} property.
     *
     * @see #getDelay3To4
     * @see #setDelay3To4
     */
    public static final Property delay3To4 = newProperty(0, BRelTime.makeSeconds(1), null);

    /**
     * Get the {@code delay3To4} property.
     *
     * @see #delay3To4
     */
    public BRelTime getDelay3To4() {
        return (BRelTime) get(delay3To4);
    }

    /**
     * Set the {@code delay3To4} property.
     *
     * @see #delay3To4
     */
    public void setDelay3To4(BRelTime v) {
        set(delay3To4, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "delay4To3"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code delay4To3} property.
     *
     * @see #getDelay4To3
     * @see #setDelay4To3
     */
    public static final Property delay4To3 = newProperty(0, BRelTime.makeSeconds(1), null);

    /**
     * Get the {@code delay4To3} property.
     *
     * @see #delay4To3
     */
    public BRelTime getDelay4To3() {
        return (BRelTime) get(delay4To3);
    }

    /**
     * Set the {@code delay4To3} property.
     *
     * @see #delay4To3
     */
    public void setDelay4To3(BRelTime v) {
        set(delay4To3, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "delayLoop1"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code delayLoop1} property.
     *
     * @see #getDelayLoop1
     * @see #setDelayLoop1
     */
    public static final Property delayLoop1 = newProperty(Flags.HIDDEN, new BBooleanDelay(), null);

    /**
     * Get the {@code delayLoop1} property.
     *
     * @see #delayLoop1
     */
    public BBooleanDelay getDelayLoop1() {
        return (BBooleanDelay) get(delayLoop1);
    }

    /**
     * Set the {@code delayLoop1} property.
     *
     * @see #delayLoop1
     */
    public void setDelayLoop1(BBooleanDelay v) {
        set(delayLoop1, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "delayLoop2"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code delayLoop2} property.
     *
     * @see #getDelayLoop2
     * @see #setDelayLoop2
     */
    public static final Property delayLoop2 = newProperty(Flags.HIDDEN, new BBooleanDelay(), null);

    /**
     * Get the {@code delayLoop2} property.
     *
     * @see #delayLoop2
     */
    public BBooleanDelay getDelayLoop2() {
        return (BBooleanDelay) get(delayLoop2);
    }

    /**
     * Set the {@code delayLoop2} property.
     *
     * @see #delayLoop2
     */
    public void setDelayLoop2(BBooleanDelay v) {
        set(delayLoop2, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "delayLoop3"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code delayLoop3} property.
     *
     * @see #getDelayLoop3
     * @see #setDelayLoop3
     */
    public static final Property delayLoop3 = newProperty(Flags.HIDDEN, new BBooleanDelay(), null);

    /**
     * Get the {@code delayLoop3} property.
     *
     * @see #delayLoop3
     */
    public BBooleanDelay getDelayLoop3() {
        return (BBooleanDelay) get(delayLoop3);
    }

    /**
     * Set the {@code delayLoop3} property.
     *
     * @see #delayLoop3
     */
    public void setDelayLoop3(BBooleanDelay v) {
        set(delayLoop3, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "delayLoop4"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code delayLoop4} property.
     *
     * @see #getDelayLoop4
     * @see #setDelayLoop4
     */
    public static final Property delayLoop4 = newProperty(Flags.HIDDEN, new BBooleanDelay(), null);

    /**
     * Get the {@code delayLoop4} property.
     *
     * @see #delayLoop4
     */
    public BBooleanDelay getDelayLoop4() {
        return (BBooleanDelay) get(delayLoop4);
    }

    /**
     * Set the {@code delayLoop4} property.
     *
     * @see #delayLoop4
     */
    public void setDelayLoop4(BBooleanDelay v) {
        set(delayLoop4, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "loopPoint1"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code loopPoint1} property.
     *
     * @see #getLoopPoint1
     * @see #setLoopPoint1
     */
    public static final Property loopPoint1 = newProperty(0, new BLoopPoint(), null);

    /**
     * Get the {@code loopPoint1} property.
     *
     * @see #loopPoint1
     */
    public BLoopPoint getLoopPoint1() {
        return (BLoopPoint) get(loopPoint1);
    }

    /**
     * Set the {@code loopPoint1} property.
     *
     * @see #loopPoint1
     */
    public void setLoopPoint1(BLoopPoint v) {
        set(loopPoint1, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "loopPoint2"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code loopPoint2} property.
     *
     * @see #getLoopPoint2
     * @see #setLoopPoint2
     */
    public static final Property loopPoint2 = newProperty(0, new BLoopPoint(), null);

    /**
     * Get the {@code loopPoint2} property.
     *
     * @see #loopPoint2
     */
    public BLoopPoint getLoopPoint2() {
        return (BLoopPoint) get(loopPoint2);
    }

    /**
     * Set the {@code loopPoint2} property.
     *
     * @see #loopPoint2
     */
    public void setLoopPoint2(BLoopPoint v) {
        set(loopPoint2, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "loopPoint3"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code loopPoint3} property.
     *
     * @see #getLoopPoint3
     * @see #setLoopPoint3
     */
    public static final Property loopPoint3 = newProperty(0, new BLoopPoint(), null);

    /**
     * Get the {@code loopPoint3} property.
     *
     * @see #loopPoint3
     */
    public BLoopPoint getLoopPoint3() {
        return (BLoopPoint) get(loopPoint3);
    }

    /**
     * Set the {@code loopPoint3} property.
     *
     * @see #loopPoint3
     */
    public void setLoopPoint3(BLoopPoint v) {
        set(loopPoint3, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "loopPoint4"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code loopPoint4} property.
     *
     * @see #getLoopPoint4
     * @see #setLoopPoint4
     */
    public static final Property loopPoint4 = newProperty(0, new BLoopPoint(), null);

    /**
     * Get the {@code loopPoint4} property.
     *
     * @see #loopPoint4
     */
    public BLoopPoint getLoopPoint4() {
        return (BLoopPoint) get(loopPoint4);
    }

    /**
     * Set the {@code loopPoint4} property.
     *
     * @see #loopPoint4
     */
    public void setLoopPoint4(BLoopPoint v) {
        set(loopPoint4, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "executeTime"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code executeTime} property.
     * Specifies how often the block and its loop points execute.  The on and
     * off delays can only be as accurate as this setting.
     *
     * @see #getExecuteTime
     * @see #setExecuteTime
     */
    public static final Property executeTime = newProperty(0, BRelTime.make(500L), BFacets.make(BFacets.make("showMilliseconds", BBoolean.TRUE)));

    /**
     * Get the {@code executeTime} property.
     * Specifies how often the block and its loop points execute.  The on and
     * off delays can only be as accurate as this setting.
     *
     * @see #executeTime
     */
    public BRelTime getExecuteTime() {
        return (BRelTime) get(executeTime);
    }

    /**
     * Set the {@code executeTime} property.
     * Specifies how often the block and its loop points execute.  The on and
     * off delays can only be as accurate as this setting.
     *
     * @see #executeTime
     */
    public void setExecuteTime(BRelTime v) {
        set(executeTime, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Action "timerExpired"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code timerExpired} action.
     *
     * @see #timerExpired()
     */
    public static final Action timerExpired = newAction(Flags.HIDDEN | Flags.ASYNC, null);

    /**
     * Invoke the {@code timerExpired} action.
     *
     * @see #timerExpired
     */
    public void timerExpired() {
        invoke(timerExpired, null, null);
    }

    //endtype

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BSequenceController3.class);


    // These hold the disable actions chosen by the last computeOutput. Every run reassigns all
    // four before they are applied.
    private BDisableAction disableAction1;
    private BDisableAction disableAction2;
    private BDisableAction disableAction3;
    private BDisableAction disableAction4;

    private final Logger log = Logger.getLogger("BSequenceController");
    // This holds the periodic schedule from initTimer. It is cancelled before rescheduling and
    // when the component stops.
    private Clock.Ticket ticket;

    /*
        Allowed range and default of the execute time in milliseconds
     */
    public static long LOOP_MAX_EXECUTE_TIME = 60 * 1000;
    public static long LOOP_MIN_EXECUTE_TIME = 100;
    public static long LOOP_DEFAULT_EXECUTE_TIME = 500;

    // This starts false, so after a station start the first run uses the computed value. Only a
    // change of enable to true sets it.
    private boolean isFirstRunAfterEnabling;

    private Timer timer;

    // It exists only between started and stopped and is set to null on stop.
    private ComponentSubscriber subscriber;


    // Loop point 1 acts directly and the others in reverse. computeOutput inverts loop point 1's
    // scaled output when it differs from loop point 2. Off delays are zero, so leaving a sequence
    // takes effect immediately; only the on delays come from the delayXToY settings.
    public BSequenceController3() {
        getLoopPoint1().setLoopAction(BLoopAction.direct);
        getLoopPoint2().setLoopAction(BLoopAction.reverse);
        getLoopPoint3().setLoopAction(BLoopAction.reverse);
        getLoopPoint4().setLoopAction(BLoopAction.reverse);
        getDelayLoop1().setOffDelay(BRelTime.make(0));
        getDelayLoop2().setOffDelay(BRelTime.make(0));
        getDelayLoop3().setOffDelay(BRelTime.make(0));
        getDelayLoop4().setOffDelay(BRelTime.make(0));
    }

    /**
     * Callback when a component has been started.  Schedules the periodic
     * timer and subscribes to the loop points.
     */
    @Override
    public void started() throws Exception {
        super.started();

        // The periodic schedule starts before the loop points are subscribed. Until the first
        // timer run, outputs keep their last values.
        initTimer();

        subscriber = new ComponentSubscriber();

        // Registers this block as observer, so update receives the loop point events below.
        subscriber.add(this);

        subscriber.subscribe(getLoopPoint1());
        subscriber.subscribe(getLoopPoint2());
        subscriber.subscribe(getLoopPoint3());
        subscriber.subscribe(getLoopPoint4());
    }


    /**
     * Callback when a component has been stopped.
     */
    @Override
    public void stopped() throws Exception {
        super.stopped();

        // Cancelling stops further timerExpired invocations, and therefore further computeOutput
        // runs, after stop.
        if (ticket != null) ticket.cancel();

        // Subscriptions are dropped before the subscriber is discarded. It is recreated on the
        // next start.
        subscriber.unsubscribeAll();
        subscriber.removeAll();
        subscriber = null;
    }

    /**
     * Passes changed inputs and settings on to the loop points.
     */
    @Override
    public void changed(Property p, Context cx) {
        // Changes made before the component is running, for example while properties are loaded,
        // are not forwarded to the loop points or recomputed.
        if (!isRunning()) return;
        super.changed(p, cx);
        if (p.equals(enable)) {

            // The block outputs and sequenceNo drop to 0 at once, without waiting for the next
            // timer run.
            if (!getEnable().getValue()) {

                getOut1().setValue(0.0);
                getOut2().setValue(0.0);
                getOut3().setValue(0.0);
                getOut4().setValue(0.0);
                getSequenceNo().setValue(0.0);
                // A loop point that is already disabled but still drives a non-zero output, for
                // example from hold or maxValue, is switched to zero and pulsed so it applies that
                // now. Loop points still enabled are disabled by computeOutput below, which feeds
                // false into every delay. computeOutput then sets minValue as the disable action
                // on all four.
                if (!getLoopPoint1().getLoopEnable().getValue() &&
                        getLoopPoint1().getOut().getValue() != 0.0)
                    setDisableAction(getLoopPoint1(), BDisableAction.zero);
                if (!getLoopPoint2().getLoopEnable().getValue() &&
                        getLoopPoint2().getOut().getValue() != 0.0)
                    setDisableAction(getLoopPoint2(), BDisableAction.zero);
                if (!getLoopPoint3().getLoopEnable().getValue() &&
                        getLoopPoint3().getOut().getValue() != 0.0)
                    setDisableAction(getLoopPoint3(), BDisableAction.zero);
                if (!getLoopPoint4().getLoopEnable().getValue() &&
                        getLoopPoint4().getOut().getValue() != 0.0)
                    setDisableAction(getLoopPoint4(), BDisableAction.zero);
            } else {
                // The next computeOutput, called just below, takes the startSequence path.
                isFirstRunAfterEnabling = true;    // true after block first enabled
            }
            computeOutput();
        } else if (p.equals(setPoint)) {
            // Only the numeric value is passed on. The status of the input is not copied to the
            // loop points.
            getLoopPoint1().getSetpoint().setValue(getSetPoint().getValue());
            getLoopPoint2().getSetpoint().setValue(getSetPoint().getValue());
            getLoopPoint3().getSetpoint().setValue(getSetPoint().getValue());
            getLoopPoint4().getSetpoint().setValue(getSetPoint().getValue());
        } else if (p.equals(controlledVariable)) {
            // The controlled variable is passed to all four loop points. Disabled sequences still
            // track it, but they act only through their disable action.
            getLoopPoint1().getControlledVariable().setValue(getControlledVariable().getValue());
            getLoopPoint2().getControlledVariable().setValue(getControlledVariable().getValue());
            getLoopPoint3().getControlledVariable().setValue(getControlledVariable().getValue());
            getLoopPoint4().getControlledVariable().setValue(getControlledVariable().getValue());
        } else if (p.equals(sequences)) {
            // A changed sequence count takes effect at once instead of on the next timer run.
            computeOutput();
        } else if (p.equals(executeTime)) {
            // Execute time is kept within 100 ms .. 60 s, so 50 ms becomes 100 ms and 120 s
            // becomes 60 s. setExecuteTime fires changed again with the clamped value, so the code
            // below also runs for the clamped value.
            if (getExecuteTime().getMillis() < LOOP_MIN_EXECUTE_TIME) {
                setExecuteTime(BRelTime.make(LOOP_MIN_EXECUTE_TIME));
            } else if (getExecuteTime().getMillis() > LOOP_MAX_EXECUTE_TIME) {
                setExecuteTime(BRelTime.make(LOOP_MAX_EXECUTE_TIME));
            }
            // The block's timer is rescheduled, and every loop point gets the same period, so all
            // of them run at the same rate.
            initTimer();
            getLoopPoint1().setExecuteTime(getExecuteTime());
            getLoopPoint2().setExecuteTime(getExecuteTime());
            getLoopPoint3().setExecuteTime(getExecuteTime());
            getLoopPoint4().setExecuteTime(getExecuteTime());
        } else if (p.equals(roundOutput)) {
            // Only the rounding flag is forwarded to the loop points. roundPrecision is used by
            // this block's own rounding.
            getLoopPoint1().setRoundOutput(getRoundOutput());
            getLoopPoint2().setRoundOutput(getRoundOutput());
            getLoopPoint3().setRoundOutput(getRoundOutput());
            getLoopPoint4().setRoundOutput(getRoundOutput());

        }
    }

    /**
     * The output slots use the configured facets.
     */
    @Override
    public BFacets getSlotFacets(Slot slot) {
        // Every slot whose name starts with "out" (out1 to out4) uses the configurable facets, by
        // default percent with one decimal, 0..100.
        if (slot.getName().startsWith("out"))
            return getFacets();
        else
            return super.getSlotFacets(slot);
    }

    public BIcon getIcon() {
        return Resources.PXC_LOGO_ICON;
    }

//////////////////////////////////////////////////////
// private
//////////////////////////////////////////////////////

    private double lastBaseValue = 0.0;

    private void computeOutput() {
        // computeOutput runs on every timer period, on any enable change, and when the sequence
        // count changes.
        log.finest("entered computeOutput");
        /*
            Get the current outputs of the loop points
         */
        double outPut1 = getLoopPoint1().getOut().getValue();
        double outPut2 = getLoopPoint2().getOut().getValue();
        double outPut3 = getLoopPoint3().getOut().getValue();
        double outPut4 = getLoopPoint4().getOut().getValue();

        /*
            true if the loop point acts directly, false if it acts in reverse
        */
        boolean loopAction1 = (getLoopPoint1().getLoopAction() == BLoopAction.direct);
        boolean loopAction2 = (getLoopPoint2().getLoopAction() == BLoopAction.direct);
        boolean loopAction3 = (getLoopPoint3().getLoopAction() == BLoopAction.direct);
        boolean loopAction4 = (getLoopPoint4().getLoopAction() == BLoopAction.direct);
        /* Invert the output of the first loop point if its action differs from the second one */
        double valueOut1 = scale(outPut1, getLoopPoint1().getMinimumOutput(), getLoopPoint1().getMaximumOutput());
        // The first loop point is inverted when its action differs from the second, so every
        // scaled value rises as the sequence advances. For example, a scaled 30 becomes 70.
        valueOut1 = ((loopAction1 == loopAction2) ? valueOut1 : 100 - valueOut1);

        double valueOut2 = scale(outPut2, getLoopPoint2().getMinimumOutput(), getLoopPoint2().getMaximumOutput());
        double valueOut3 = scale(outPut3, getLoopPoint3().getMinimumOutput(), getLoopPoint3().getMaximumOutput());
        double valueOut4 = scale(outPut4, getLoopPoint4().getMinimumOutput(), getLoopPoint4().getMaximumOutput());
        double baseValue = 0.0;

        // The sequence position is one plus the scaled outputs divided by 100. With the default
        // actions (loop point 1 direct, the rest reverse), loop point 1 is inverted. So loop point
        // 1 at 0 % counts as 100, loop point 2 at 40 %, and the others at 0 give 1 + 1.0 + 0.4 + 0
        // + 0 = 2.4. While the block is disabled the value stays 0.0, so no range below can match.
        if (getEnable().getValue()) baseValue = (valueOut1 / 100) + (valueOut2 / 100)
                + (valueOut3 / 100) + (valueOut4 / 100) + 1;

        // sequenceNo carries the fractional value, for example 2.4, not a whole sequence number.
        // It is 0.0 while disabled.
        getSequenceNo().setValue(baseValue);

        boolean enableSeq1;
        boolean enableSeq2;
        boolean enableSeq3;
        boolean enableSeq4;
        if (!getEnable().getValue()) {
            enableSeq1 = false;
            enableSeq2 = false;
            enableSeq3 = false;
            enableSeq4 = false;
        } else if (!isFirstRunAfterEnabling) {
            // The ranges are closed at both ends, so a value of exactly 2.0, 3.0 or 4.0 enables
            // two neighbouring sequences at once. A sequence beyond the configured count is never
            // enabled, so with sequences = 2 a value of 3.5 enables nothing and all outputs go to
            // 0. Scaled values are not clamped, so a loop point outside its own min/max range can
            // push the value below 1.0 or above 5.0, and then nothing is enabled either.
            enableSeq1 = (baseValue >= 1.0 && baseValue <= 2.0 && getSequences() >= 1);
            enableSeq2 = (baseValue >= 2.0 && baseValue <= 3.0 && getSequences() >= 2);
            enableSeq3 = (baseValue >= 3.0 && baseValue <= 4.0 && getSequences() >= 3);
            enableSeq4 = (baseValue >= 4.0 && baseValue <= 5.0 && getSequences() >= 4);
        } else {
            // On the first run after enable turns true, only startSequence decides which sequence
            // is enabled. The computed value is ignored.
            enableSeq1 = (this.getStartSequence() == 1);
            enableSeq2 = (this.getStartSequence() == 2);
            enableSeq3 = (this.getStartSequence() == 3);
            enableSeq4 = (this.getStartSequence() == 4);
        }

        // With no sequence enabled, whether disabled or out of range, every loop point is set to
        // fall to its minimum output.
        if (!enableSeq1 && !enableSeq2 && !enableSeq3 && !enableSeq4) {
            disableAction1 = BDisableAction.minValue;
            disableAction2 = BDisableAction.minValue;
            disableAction3 = BDisableAction.minValue;
            disableAction4 = BDisableAction.minValue;
        }

        // These blocks run in ascending order and each one assigns all four actions. When two
        // neighbouring sequences are both enabled at a boundary, the higher one's actions win.
        // Sequences below the active one are parked at maxValue and sequences above it at
        // minValue. Loop point 1 is the exception: it takes minValue instead of maxValue when its
        // action differs, because its output counts inverted.
        if (enableSeq1) {
            disableAction1 = BDisableAction.hold;
            disableAction2 = BDisableAction.minValue;
            disableAction3 = BDisableAction.minValue;
            disableAction4 = BDisableAction.minValue;
        }
        if (enableSeq2) {
            // If loop point 1 acts opposite to loop point 2, its "finished" end is its minimum
            // output. That matches the inversion applied to valueOut1.
            disableAction1 = ((loopAction1 != loopAction2) ? BDisableAction.minValue : BDisableAction.maxValue);
            disableAction2 = BDisableAction.hold;
            disableAction3 = BDisableAction.minValue;
            disableAction4 = BDisableAction.minValue;
        }
        if (enableSeq3) {
            disableAction1 = ((loopAction1 != loopAction3) ? BDisableAction.minValue : BDisableAction.maxValue);
            disableAction2 = BDisableAction.maxValue;
            disableAction3 = BDisableAction.hold;
            disableAction4 = BDisableAction.minValue;
        }
        if (enableSeq4) {
            disableAction1 = ((loopAction1 != loopAction4) ? BDisableAction.minValue : BDisableAction.maxValue);
            disableAction2 = BDisableAction.maxValue;
            disableAction3 = BDisableAction.maxValue;
            disableAction4 = BDisableAction.hold;
        }

        getLoopPoint1().setDisableAction(disableAction1);
        getLoopPoint2().setDisableAction(disableAction2);
        getLoopPoint3().setDisableAction(disableAction3);
        getLoopPoint4().setDisableAction(disableAction4);

        // On the first run after enabling, the on delays are zeroed so the start sequence is
        // enabled without waiting. The loop points are pulsed so each one applies the disable
        // action just set. isFirstRunAfterEnabling is cleared here, so later runs use the computed
        // value.
        if (isFirstRunAfterEnabling) {
            isFirstRunAfterEnabling = false;
            toggleEnable(getLoopPoint1());
            toggleEnable(getLoopPoint2());
            toggleEnable(getLoopPoint3());
            toggleEnable(getLoopPoint4());
            getDelayLoop1().setOnDelay(BRelTime.make(0));
            getDelayLoop2().setOnDelay(BRelTime.make(0));
            getDelayLoop3().setOnDelay(BRelTime.make(0));
            getDelayLoop4().setOnDelay(BRelTime.make(0));
        } else {
            // Sequence 1 can only be entered from sequence 2, so it always uses delay2To1.
            getDelayLoop1().setOnDelay(getDelay2To1());
            // The on delay of sequence 2 depends on the side it is entered from. Below 2.0 the
            // entry is from sequence 1, and above 2.0 it is from sequence 3. At exactly 2.0 the
            // direction of change since the last run decides. If the value has not changed, the
            // previous on delay is kept.
            if (baseValue < 2.0)
                getDelayLoop2().setOnDelay(getDelay1To2());
            else if (baseValue > 2.0)
                getDelayLoop2().setOnDelay(getDelay3To2());
            else if (lastBaseValue < baseValue)
                getDelayLoop2().setOnDelay(getDelay1To2());
            else if (lastBaseValue > baseValue)
                getDelayLoop2().setOnDelay(getDelay3To2());

            // The same rule applies to sequence 3 around 3.0: delay2To3 from below and delay4To3
            // from above.
            if (baseValue < 3.0)
                getDelayLoop3().setOnDelay(getDelay2To3());
            else if (baseValue > 3.0)
                getDelayLoop3().setOnDelay(getDelay4To3());
            else if (lastBaseValue < baseValue)
                getDelayLoop3().setOnDelay(getDelay2To3());
            else if (lastBaseValue > baseValue)
                getDelayLoop3().setOnDelay(getDelay4To3());

            // Sequence 4 can only be entered from sequence 3, so it always uses delay3To4.
            getDelayLoop4().setOnDelay(getDelay3To4());
        }

        // This must stay after the delay selection, which compares against the previous run's
        // value.
        lastBaseValue = baseValue;
        // The on delays are set above before the delay inputs change.
        getDelayLoop1().getIn().setValue(enableSeq1);
        getDelayLoop2().getIn().setValue(enableSeq2);
        getDelayLoop3().getIn().setValue(enableSeq3);
        getDelayLoop4().getIn().setValue(enableSeq4);

        // The block outputs are zero while no sequence is enabled. Otherwise they copy the loop
        // point outputs, rounded if roundOutput is set.
        if (!enableSeq1 && !enableSeq2 && !enableSeq3 && !enableSeq4) {
            getOut1().setValue(0.0);
            getOut2().setValue(0.0);
            getOut3().setValue(0.0);
            getOut4().setValue(0.0);
        } else {
            getOut1().setValue(round(getLoopPoint1().getOut().getValue()));
            getOut2().setValue(round(getLoopPoint2().getOut().getValue()));
            getOut3().setValue(round(getLoopPoint3().getOut().getValue()));
            getOut4().setValue(round(getLoopPoint4().getOut().getValue()));
        }

        // A loop point is enabled only once its delay output turns true, after the on delay. The
        // off delays are zero (see the constructor), so leaving a sequence disables its loop point
        // on the same run.
        getLoopPoint1().getLoopEnable().setValue(getDelayLoop1().getOut().getValue());
        getLoopPoint2().getLoopEnable().setValue(getDelayLoop2().getOut().getValue());
        getLoopPoint3().getLoopEnable().setValue(getDelayLoop3().getOut().getValue());
        getLoopPoint4().getLoopEnable().setValue(getDelayLoop4().getOut().getValue());
        // This is true while any loop point is waiting out its on delay.
        setDelayActive(getDelayLoop1().getOnDelayActive() || getDelayLoop2().getOnDelayActive() ||
                getDelayLoop3().getOnDelayActive() || getDelayLoop4().getOnDelayActive());
    }

    // This is the handler for timerExpired. It runs once per execute time period.
    public void doTimerExpired() {
        computeOutput();
    }

    private void initTimer() {
        // Any earlier schedule is cancelled first, so only one periodic timer drives
        // computeOutput.
        if (ticket != null) ticket.cancel();
        // Each period invokes the asynchronous timerExpired action, which runs doTimerExpired.
        ticket = Clock.schedulePeriodically(this, getExecuteTime(), timerExpired, null);
    }

    // Setting loopEnable true then false leaves the loop point disabled. The transition makes it
    // re-apply its current disable action. Callers must set the disable action first.
    private void toggleEnable(BLoopPoint loop) {
        loop.getLoopEnable().setValue(true);
        loop.getLoopEnable().setValue(false);
    }

    // The action is set before the pulse so the pulse applies the new action rather than the old
    // one.
    private void setDisableAction(BLoopPoint loop, BDisableAction action) {
        loop.setDisableAction(action);
        toggleEnable(loop);
    }

    // With roundOutput set, values pass through Rounder with roundPrecision (0..5, default 1).
    // Otherwise they pass unchanged.
    private double round(double value) {
        if (getRoundOutput())
            return Rounder.round(value, getRoundPrecision());
        else
            return value;
    }

    // This maps inVal onto 0..100 % of the loop point's range. For min 20 and max 80: 50 gives (50
    // − 20) × 100 / 60 = 50, 80 gives 100, and 90 gives 116.67, because the result is not clamped.
    private double scale(double inVal, double min, double max) {
        double outVal = 0.0 + ((inVal - min) * (100.0 / (max - min)));
        return outVal;
    }

//////////////////////////////////////////////////////
// Observer
//////////////////////////////////////////////////////

    /**
     * Re-applies the disabled state of a loop point when its minimum or
     * maximum output range changes.
     */
    @Override
    public void update(BComponentEvent event) {
        // Events from anything other than a loop point are ignored, even though this observer is
        // registered for the loop point subscriptions only.
        BComponent source = event.getSourceComponent();
        if (!(source instanceof BLoopPoint)) return;
        Property slot = source.getProperty(event.getSlotName());
        // The event slot may not be a property, for example an action or topic. Such events are
        // ignored.
        if (slot == null) return;
        switch (slot.getName()) {
            case "minimumOutput":
            case "maximumOutput":
                BLoopPoint loop = (BLoopPoint) source;
                // A disabled loop point whose output range changed is pulsed so a minValue or
                // maxValue action follows the new limits. Enabled loop points are left alone.
                if (!loop.getLoopEnable().getValue()) {
                    loop.getLoopEnable().setValue(true);
                    loop.getLoopEnable().setValue(false);
                }
                break;
        }
    }
}
