/*
 * Runs a chain of child sequence components as one staged controller, picking one child as the
 * current sequence, activating it and switching to a neighbour once the current one sits at an
 * output limit. Setpoint and controlled variable are copied into every child, and the relation
 * between them decides whether the search for the next sequence moves to higher or lower numbers.
 * Sequence numbers are 1-based positions in the child list, with -1 meaning none is active.
 * started() first disables everything and then runs checkForErrors, which starts the configured
 * start sequence if the inputs are valid. sequenceFinished, sequenceActionChanged and
 * sequenceReadyChanged take reports about a sequence, and a switch then happens on a
 * java.util.Timer thread after the sequence's up or down delay. The shared state
 * (currentSequenceNo, the error slots, delayTimer and delayTask) is rewritten by all of these
 * paths.
 */
package com.norlaria.emalyticshvac.hvac.controller;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BControlDirection;
import com.tridium.kitControl.enums.BLoopAction;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/**
 * Sequence Controller with error detection and delay functionality
 **/
@NiagaraProperties({
        // The first four properties are outputs written by the controller's own logic; the last
        // five are inputs, and changes to them reach changed() once the component runs.
        @NiagaraProperty(name = "error", type = "boolean", defaultValue = "false", flags = 9),
        @NiagaraProperty(name = "errorCause", type = "String", defaultValue = "\"\"", flags = 9),
        @NiagaraProperty(name = "delayActive", type = "boolean", defaultValue = "false", flags = 9),
        @NiagaraProperty(name = "currentSequenceNo", type = "int", defaultValue = "1", flags = 9),
        @NiagaraProperty(name = "enable", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(true)", flags = 8),
        @NiagaraProperty(name = "controlDirection", type = "BControlDirection", defaultValue = "BControlDirection.DEFAULT", flags = 8),
        @NiagaraProperty(name = "controlledVariable", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", flags = 8),
        @NiagaraProperty(name = "setpoint", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", flags = 8),
        @NiagaraProperty(name = "startSequenceNo", type = "int", defaultValue = "1", flags = 8) })

public class BHvacSequenceController extends BComponent
{
    // Set by checkForErrors whenever it has collected a cause, and also by
    // checkForInvalidSequenceNo when no sequence can be made current.
    public static final Property error = newProperty(9, false, null);

    public boolean getError() {
        return getBoolean(error);
    }

    public void setError(boolean v) {
        setBoolean(error, v, null);
    }

    // Causes are appended with a trailing "; ", so with both inputs null it reads "Controlled
    // Variable missing; Setpoint missing; ".
    public static final Property errorCause = newProperty(9, "", null);

    public String getErrorCause() {
        return getString(errorCause);
    }

    public void setErrorCause(String v) {
        setString(errorCause, v, null);
    }
    // Mirrors a pending delay: set true in startDelayTimer after scheduling, and set false by
    // stopDelayTimer or by the task when it fires.
    public static final Property delayActive = newProperty(9, false, null);

    public boolean getDelayActive() {
        return getBoolean(delayActive);
    }

    public void setDelayActive(boolean v) {
        setBoolean(delayActive, v, null);
    }

    // A 1-based position in the child list, or -1 when no sequence is current; started() sets it
    // to -1 through disable() before any check runs.
    public static final Property currentSequenceNo = newProperty(9, 1, null);

    public int getCurrentSequenceNo() {
        return getInt(currentSequenceNo);
    }

    public void setCurrentSequenceNo(int v) {
        setInt(currentSequenceNo, v, null);
    }



    // A null status counts as disabled everywhere this value is read, just like a false value.
    public static final Property enable = newProperty(8, new BStatusBoolean(true), null);

    public BStatusBoolean getEnable() {
        return (BStatusBoolean)get(enable);
    }

    public void setEnable(BStatusBoolean v) {
        set(enable, v, null);
    }

    //-------------------------------------------------------------------------
    // Property: controlDirection
    //-------------------------------------------------------------------------

    public static final Property controlDirection = newProperty(8, BControlDirection.DEFAULT, null);

    public BControlDirection getControlDirection() {
        return (BControlDirection)get(controlDirection);
    }

    public void setControlDirection(BControlDirection v) {
        set(controlDirection, v, null);
    }

    //-------------------------------------------------------------------------
    // Property: controlledVariable
    //-------------------------------------------------------------------------

    public static final Property controlledVariable = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), null);

    public BStatusNumeric getControlledVariable() {
        return (BStatusNumeric)get(controlledVariable);
    }

    public void setControlledVariable(BStatusNumeric v) {
        set(controlledVariable, v, null);
    }

    //-------------------------------------------------------------------------
    // Property: setpoint
    //-------------------------------------------------------------------------

    public static final Property setpoint = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), null);

    public BStatusNumeric getSetpoint() {
        return (BStatusNumeric)get(setpoint);
    }

    public void setSetpoint(BStatusNumeric v) {
        set(setpoint, v, null);
    }

    //-------------------------------------------------------------------------
    // Property: startSequenceNo
    //-------------------------------------------------------------------------

    public static final Property startSequenceNo = newProperty(8, 1, null);

    public int getStartSequenceNo() {
        return getInt(startSequenceNo);
    }

    public void setStartSequenceNo(int v) {
        setInt(startSequenceNo, v, null);
    }

    //-------------------------------------------------------------------------
    // Type
    //-------------------------------------------------------------------------

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BHvacSequenceController.class);

    //-------------------------------------------------------------------------
    // Fields
    //-------------------------------------------------------------------------

    private static final Logger LOG = Logger.getLogger(BHvacSequenceController.class.getName());
    // Non-null only while a delay is pending; sequenceFinished relies on this to avoid scheduling
    // a second delay, and every write to it is made while holding this object's monitor.
    private Timer delayTimer;
    // The task scheduled last; a firing task compares itself with this field so that a task that
    // was replaced does nothing.
    private TimerTask delayTask;
    // Set once in started(); until then sequenceFinished returns without scheduling anything.
    private boolean started=false;
    //-------------------------------------------------------------------------
    // Component Framework
    //-------------------------------------------------------------------------

    @Override
    public void started() throws Exception
    {
        // Disabling first deactivates every child and sets the number to -1, so the check below
        // starts from a known state; passing true lets it activate the start sequence when the
        // inputs are valid.
        disable();
        started=true;
        checkForErrors(true);

    }

    @Override
    public void changed(Property property, Context context)
    {
        // Changes made before the component runs are dropped here; started() runs a full check
        // instead.
        if (!isRunning())
        {
            return;
        }
        if(property==controlDirection || property==setpoint || property==controlledVariable || property==enable|| property==startSequenceNo)
        {
            // Only an enable change passes true, so a valid enable change restarts from
            // startSequenceNo, while other input changes restart only when an error has just
            // cleared.
            checkForErrors(property==enable);
        }
        if (property ==controlledVariable)
        {
            // Each child gets its own copy, so every sequence controls against the same value
            // without sharing one instance.
            setSequenceProperty("controlledVariable", getControlledVariable());
        }
        else if (property ==setpoint)
        {
            setSequenceProperty("setpoint", getSetpoint());
        }
        else if (property == controlDirection)
        {
            // While disabled, in error or with a null enable status, a new control direction only
            // updates the error state; no sequence is switched.
            if (getEnable().getStatus().isNull() || !getEnable().getValue() || getError())
                return;
            // If the current sequence still matches the new direction, it stays current and only
            // its end position is checked; otherwise the delay is dropped, the sequence is
            // deactivated and a matching ready one is searched for.
            BHvacSequenceBase curSeq = getSequence(getCurrentSequenceNo());
            if (curSeq != null &&
                    ((getControlDirection() == BControlDirection.all) ||
                            (getControlDirection() == BControlDirection.direct && curSeq.getLoopAction() == BLoopAction.direct) ||
                            (getControlDirection() == BControlDirection.reverse && curSeq.getLoopAction() == BLoopAction.reverse)))
            {
                if (checkIfInEndPosition(curSeq))
                {
                    sequenceFinished();
                }
            }
            else
            {
                stopDelayTimer();
                if (curSeq != null)
                {
                    curSeq.deactivate(true);
                }
                BHvacSequenceBase nextSeq = null;
                // With true as the first argument the search moves only on a mismatch. Example:
                // children 1 direct, 2 reverse and 3 reverse, current 2, direction changed to
                // direct: it steps down to 1, which is direct, and returns 1 if that child is
                // ready.
                int seqNo = getNextReadySequence(true,true );
                if (seqNo != -1)
                {
                    nextSeq = getSequence(seqNo);
                }
                if (nextSeq != null && seqNo != -1)
                {
                    setCurrentSequenceNo(seqNo);
                    initSequenceOutputs();
                    nextSeq.activate(true);
                }
                else
                {
                    // No matching sequence: with -1, checkForInvalidSequenceNo sets the error and
                    // deactivates all children.
                    setCurrentSequenceNo(-1);
                    checkForInvalidSequenceNo();
                }

            }
        }
    }

    // For a new sequence child, for example one named Seq1, this adds the slots Seq1_Active and
    // Seq1_Out and links the child's active and out into them. The child is then seeded with
    // copies of the current setpoint and controlled variable, because changed() pushes them only
    // on later changes. Rechecking errors updates the sequence counts.
    public void added(Property p, Context cx)
    {
        if (!isRunning())
        {
            return;
        }
        if (p.getType().is(BHvacSequenceBase.TYPE))
        {
            String activeName = p.getName() + "_Active";
            String outName = p.getName() + "_Out";
            BHvacSequenceBase seq = (BHvacSequenceBase)this.get(p);

            add(activeName, BBoolean.make(false), 9);
            add(outName, new BStatusNumeric(0), 9);

            add(outName + "Link", new BLink(seq.getOrdInSpace(), "out", outName, true));
            add(activeName + "Link", new BLink(seq.getOrdInSpace(), "active", activeName, true));

            seq.setControlledVariable((BStatusNumeric) getControlledVariable().newCopy());
            seq.setSetpoint((BStatusNumeric) getSetpoint().newCopy());
            checkForErrors(false);
        }
    }

    // Unlike added(), this runs whether or not the component is running; each companion slot is
    // checked before removal because any of them may already be gone.
    @Override
    public void removed(Property property, BValue oldValue, Context context)
    {
        if (property.getType().is(BHvacSequenceBase.TYPE))
        {
            String activeName = property.getName() + "_Active";
            String outName = property.getName() + "_Out";

            if (get(activeName ) !=null)
                remove(activeName);
            if (get(outName) !=null)
                remove(outName);
            if (get(outName + "Link") !=null)
                remove(outName + "Link");
            if (get(activeName + "Link") !=null)
                remove(activeName + "Link");

            checkForErrors(false);
        }
    }

    @Override
    public BIcon getIcon() { return Resources.PXC_LOGO_ICON; }


    //-------------------------------------------------------------------------
    // Methods
    //-------------------------------------------------------------------------
    private List<BHvacSequenceBase> getSequences()
    {
        // Sequence numbers come from this order, so child order defines numbering; the list is
        // rebuilt from the children on each call.
        return Arrays.asList(getChildren(BHvacSequenceBase.class));
    }

    // Set by slot name, so each child receives its own copy of the value.
    private void setSequenceProperty(String propertyName, BValue value)
    {
        for (BHvacSequenceBase seq : getSequences())
        {
            seq.set(propertyName, value.newCopy());
        }
    }
    // Returns a 1-based sequence number or -1, starting from the current sequence (or the start
    // sequence when none is current). With false as the first argument, cv below setpoint scans
    // upward and otherwise downward, for the first ready child whose action fits the control
    // direction. If none is found and ignoreReadyness holds, the other direction is scanned from
    // the far end, the current sequence included. Example: setpoint 21 and cv 19 with current 2 of
    // 4, child 3 not ready, child 4 ready and direction all: the result is 4.
    private int getNextReadySequence(boolean todo2,boolean ignoreReadyness)
    {
        int seqNo = getCurrentSequenceNo();

        if (seqNo == -1)
        {
            seqNo = getStartSequenceNo();
        }

        BHvacSequenceBase curSeq = getSequence(seqNo);
        if (curSeq == null)
        {
            return -1;
        }

        double setpoint = getSetpoint().getValue();
        double cv = getControlledVariable().getValue();
        // A current sequence that is not ready forces the fallback scan, so the search can still
        // leave it in the opposite direction.
        if (!curSeq.isReady())
        {
            ignoreReadyness = true;
        }
        // Equality, cv == setpoint, counts as a downward search.
        boolean searchDir = cv < setpoint; // true => up=higherSequences, false => down=lesserSequences
        boolean sequenceFound = false;
        if (!todo2)
        {
            if (!searchDir)
            {
                while (--seqNo >= 1)
                {
                    BHvacSequenceBase seq = getSequence(seqNo);
                    if (seq == null)
                    {
                        return -1; // sequences not contineous
                    }
                    if (seq.isReady() && (getControlDirection() == BControlDirection.all ||
                            (getControlDirection() == BControlDirection.direct && seq.getLoopAction() == BLoopAction.direct) ||
                            (getControlDirection() == BControlDirection.reverse && seq.getLoopAction() == BLoopAction.reverse)))
                    {
                        sequenceFound = true;
                        break;
                    }
                }
                if (!sequenceFound && ignoreReadyness) // search upwards
                {
                    while (true)
                    {
                        seqNo++;
                        // The size is read again on each step, so the scan ends one past the last
                        // child.
                        if (seqNo > getSequences().size())
                        {
                            break;
                        }
                        BHvacSequenceBase seq = getSequence(seqNo);
                        if (seq == null)
                        {
                            return -1; // sequences not contineous
                        }

                        if (seq.isReady() && (getControlDirection() == BControlDirection.all ||
                                (getControlDirection() == BControlDirection.direct && seq.getLoopAction() == BLoopAction.direct) ||
                                (getControlDirection() == BControlDirection.reverse && seq.getLoopAction() == BLoopAction.reverse)))
                        {
                            break;
                        }
                    }
                }
            }
            else
            {
                while (true)
                {
                    seqNo++;
                    if (seqNo > getSequences().size())
                    {
                        break;
                    }
                    BHvacSequenceBase seq = getSequence(seqNo);
                    if (seq == null)
                    {
                        return -1; // sequences not contineous
                    }
                    if (seq.isReady() && (getControlDirection() == BControlDirection.all ||
                            (getControlDirection() == BControlDirection.direct && seq.getLoopAction() == BLoopAction.direct) ||
                            (getControlDirection() == BControlDirection.reverse && seq.getLoopAction() == BLoopAction.reverse)))
                    {
                        sequenceFound = true;
                        break;
                    }
                }
                if (!sequenceFound && ignoreReadyness) // search downwards
                {
                    while (--seqNo >= 1)
                    {
                        BHvacSequenceBase seq = getSequence(seqNo);
                        if (seq == null)
                        {
                            return -1; // sequences not contineous
                        }
                        if (seq.isReady() && (getControlDirection() == BControlDirection.all ||
                                (getControlDirection() == BControlDirection.direct && seq.getLoopAction() == BLoopAction.direct) ||
                                (getControlDirection() == BControlDirection.reverse && seq.getLoopAction() == BLoopAction.reverse)))
                        {
                            break;
                        }
                    }
                }
            }
        }
        else
        {
            // If neither mismatch case applies, seqNo keeps the current or start number, and that
            // number is returned.
            if (getControlDirection() == BControlDirection.direct && curSeq.getLoopAction() == BLoopAction.reverse) // search down
            {
                while (true)
                {
                    seqNo--;
                    if (seqNo < 1)
                    {
                        break;
                    }
                    BHvacSequenceBase seq = getSequence(seqNo);
                    if (seq == null)
                    {
                        return -1; // sequences not contineous
                    }
                    if (seq.getLoopAction() == BLoopAction.direct && seq.isReady())
                    {
                        break;
                    }
                }
            }
            else if (getControlDirection() == BControlDirection.reverse && curSeq.getLoopAction() == BLoopAction.direct)
            {
                while (true)
                {
                    seqNo++;
                    if (seqNo > getSequences().size())
                    {
                        break;
                    }
                    BHvacSequenceBase seq = getSequence(seqNo);
                    if (seq == null)
                    {
                        return -1; // sequences not contineous
                    }
                    if (seq.getLoopAction() == BLoopAction.reverse && seq.isReady())
                    {
                        break;
                    }
                }
            }
        }

        // Scans that run off either end leave 0 or size+1, and both become -1 here.
        if (seqNo <=0 || seqNo > getSequences().size())
        {
            return -1;
        }

        return seqNo;
    }



    // Maps the 1-based number to a list index; -1, 0 or anything above the size gives null.
    private BHvacSequenceBase getSequence(int sequenceNo)
    {
        int seqNo= sequenceNo-1;
        if (seqNo <  0)
        {
            return null;
        }
        if (seqNo >= getSequences().size())
        {
            return null;
        }
        return getSequences().get(seqNo);
    }

    // Shares this object's monitor with startDelayTimer and the task's check. Cancelling the Timer
    // drops its pending task; delayTask is left as is because the task's null check on delayTimer
    // already stops it.
    private synchronized void stopDelayTimer()
    {
        LOG.finer("stopped delay timer");
        if (delayTimer != null)
        {
            delayTimer.cancel();
            delayTimer = null;
        }
        setDelayActive(false);
    }

    // The delay comes from the current sequence: a reverse one at its minimum or a direct one at
    // its maximum counts as down and uses delayDown, and any other state uses delayUp. Example: a
    // direct sequence with max 100 and out 100 waits delayDown.
    private synchronized void startDelayTimer()
    {
        stopDelayTimer();

        // The task is built before the guards below; if they return early it is never scheduled,
        // and delayActive stays false from stopDelayTimer.
        TimerTask task=new TimerTask() {
            @Override
            public void run()
            {
                if (LOG.isLoggable(Level.FINEST))
                {
                    LOG.finest("Delay task executed");
                }

                // The field is cleared first so that sequenceFinished can schedule the next delay.
                // Error and enable are rechecked because they may have changed while the delay was
                // pending. A delay that was stopped or replaced meanwhile does nothing.
                synchronized (BHvacSequenceController.this)
                {
                    if (delayTimer == null || delayTask != this)
                        return;
                    delayTimer = null;
                    setDelayActive(false);
                }

                // Runs on the Timer's own thread; the reads from here on are made outside the
                // monitor.
                if (getError())
                {
                    return;
                }
                if (getEnable().getStatus().isNull() || !getEnable().getValue())
                {
                    return;
                }
                BHvacSequenceBase sequence = getSequence(getCurrentSequenceNo());
                if (sequence == null)
                    return;
                double value = sequence.getOut().getValue();
                // Switches only if the current sequence is still not ready or still pinned at a
                // limit; if its output has left the limit during the delay, nothing happens.
                if (!sequence.isReady() || value == sequence.getMinValue() || value == sequence.getMaxValue())
                {
                    int nextSeqNo = getNextReadySequence(false,false );
                    if (nextSeqNo == -1)
                    {
                        return;
                    }

                    // True means moving to a lower number. Moving down to a direct sequence or up
                    // to a reverse one starts it at its minimum: current 3 to direct 2 gives true,
                    // current 1 to reverse 2 gives true, and current 1 to direct 2 gives false.
                    boolean direction = nextSeqNo < getCurrentSequenceNo();
                    BHvacSequenceBase nextSeq = getSequence(nextSeqNo);
                    if (nextSeq == null)
                    {
                        return;
                    }
                    boolean startOnMinVal=(direction && nextSeq.getLoopAction() == BLoopAction.direct)|| (!direction && nextSeq.getLoopAction() == BLoopAction.reverse);
                    // The number is updated before the old sequence is deactivated and the new one
                    // activated.
                    setCurrentSequenceNo(nextSeqNo);
                    sequence.deactivate(false);
                    nextSeq.activate(startOnMinVal);
                }
            }};
        if (getCurrentSequenceNo() <= 0)
        {
            return;
        }
        BHvacSequenceBase sequence = getSequence(getCurrentSequenceNo());
        if (sequence == null)
        {
            return;
        }
        boolean direction = (sequence.getOut().getValue()== sequence.getMinValue() && sequence.getLoopAction() == BLoopAction.reverse) ||
                (sequence.getOut().getValue() == sequence.getMaxValue() && sequence.getLoopAction() == BLoopAction.direct);

        long delay = direction ? sequence.getDelayDown().getMillis() : sequence.getDelayUp().getMillis();

        // Because this method holds the monitor, the task's synchronized check waits until
        // delayTask is assigned below, even for a zero delay.
        delayTimer=new Timer();
        delayTimer.schedule(task,delay);
        delayTask = task;
        setDelayActive(true);

        if (LOG.isLoggable(Level.FINE))
        {
            LOG.fine("Ctrl: scheduled " + (direction ? "DOWN" : "UP") + " delay for sequence " + sequence.getDisplayName(null) + ": " + delay);
        }
    }

    // Collects causes for the inputs and the start number first. When disabled, only those are
    // recorded and everything is deactivated. Otherwise sequence-count causes are added, and a
    // valid state activates the start sequence only if enable just changed or an error just
    // cleared. Example: enabled, direction direct and all children reverse gives "No sequences
    // existent for direct ctrl; ", so the controller is disabled.
    private void checkForErrors(boolean enabledChanged)
    {
        boolean enabled =!getEnable().getStatus().isNull() && getEnable().getValue();
        boolean wasErr= getError(); // Before editing
        StringBuilder str=new StringBuilder();
        if (getControlledVariable().getStatus().isNull())
        {
            str.append("Controlled Variable missing; ");
        }
        if (getSetpoint().getStatus().isNull())
        {
            str.append("Setpoint missing; ");
        }
        if (getStartSequenceNo() < 1)
        {
            str.append("Start Sequence No to small; ");
        }
        // With no children and a start of 1, this message is added as well.
        if (getStartSequenceNo() > getSequences().size())
        {
            str.append("Start Sequence No to large; ");
        }
        if (!enabled)
        {
            setErrorCause(str.toString());
            setError(getErrorCause().length()>0);
            disable();
            return;
        }
        long coolNo = getSequences().stream().filter(x -> x.getLoopAction() == BLoopAction.direct).count();
        long heatNo = getSequences().stream().filter( x -> x.getLoopAction() == BLoopAction.reverse).count();

        // The else-if chain adds at most one of these three messages.
        if (getSequences().size() == 0)
        {
            str.append("No sequences existent; ");
        }
        else if (getControlDirection() == BControlDirection.direct && coolNo <= 0)
        {
            str.append("No sequences existent for direct ctrl; ");
        }
        else if (getControlDirection() == BControlDirection.reverse && heatNo <= 0)
        {
            str.append("No sequences existent for reverse ctrl; ");
        }
        String errCause = str.toString();
        if (errCause.length() == 0)
        {
            setErrorCause("");
            setError(false);
        }
        else
        {
            setError(true);
            setErrorCause(errCause);
        }
        // wasErr was read before this call's updates, so a change from error to valid runs
        // enable() and restarts from the start sequence. A valid state with no such change leaves
        // the running sequence alone.
        if (enabled && !getError() && (enabledChanged || wasErr)) // activate first sequence
        {
            enable();
        }

        if (!enabled || getError())
        {
            disable();
        }
    }

    // The start sequence is used unless it is not ready or its action opposes the direction; in
    // that case a search runs from the start number, since the current number was just set to it.
    // If the search returns -1, the old startSeq is ignored and the number becomes -1. The final
    // check then sets or clears the error.
    private void enable()
    {
        BHvacSequenceBase startSeq = getSequence(getStartSequenceNo());
        setCurrentSequenceNo( getStartSequenceNo());

        int startSeqNo= getStartSequenceNo();

        if (startSeq != null && (!startSeq.isReady() ||
                (startSeq.getLoopAction() == BLoopAction.direct && getControlDirection() == BControlDirection.reverse) ||
                (startSeq.getLoopAction() == BLoopAction.reverse && getControlDirection() == BControlDirection.direct)))
        {
            startSeqNo = getNextReadySequence(false,true);
            if (startSeqNo != -1)
            {
                startSeq = getSequence(startSeqNo);
            }
        }

        if (startSeq != null && startSeqNo != -1)
        {
            setCurrentSequenceNo(startSeqNo);
            initSequenceOutputs();
            startSeq.activate(true);
        }
        else
        {
            setCurrentSequenceNo(-1);
        }
        checkForInvalidSequenceNo();
    }


    // Each child is deactivated with true, and the delay is stopped first so that a pending task
    // cannot switch sequences afterwards.
    private void disable()
    {
        stopDelayTimer();
        for (BHvacSequenceBase seq: getSequences())
        {
            seq.deactivate(true);
        }
        setCurrentSequenceNo(-1);
    }

    // An in-range number clears error and cause, replacing whatever an earlier check wrote.
    private void checkForInvalidSequenceNo()
    {
        if (getCurrentSequenceNo() < 1 || getCurrentSequenceNo() > getSequences().size())
        {
            setErrorCause("No sequence availlable for activation");
            setError(true);
            disable();
        }
        else
        {
            setErrorCause("");
            setError(false);
        }
    }

    // True when the output sits exactly at a limit while the control error pushes further that
    // way. Example: a direct sequence with min 0 and out 0, setpoint 22 and cv 20 gives true.
    private boolean checkIfInEndPosition(BHvacSequenceBase seq)
    {
        if (seq == null)
        {
            return false;
        }
        double min = seq.getMinValue();
        double max = seq.getMaxValue();
        double out = seq.getOut().getValue();
        double setpoint=getSetpoint().getValue();
        double cv=getControlledVariable().getValue();
        BLoopAction action = seq.getLoopAction();
        return ((BLoopAction.direct == action && out == min && setpoint > cv) || // seq out at minimum && cv < setpoint
                (BLoopAction.direct == action && out == max && setpoint < cv) || // seq out at maximum && cv > setpoint
                (BLoopAction.reverse == action && out == max && setpoint > cv) || // seq out at maximum && cv < setpoint
                (BLoopAction.reverse == action && out == min && setpoint < cv));  // seq out at minimum && cv > setpoint
    }

    // Presets outputs around the current sequence: lower-numbered children sit at min if direct
    // and max if reverse, higher-numbered ones the other way round, and the current one takes its
    // loop's output. Children that are not ready get 0. Example: current 2 of three direct
    // children gives 1 at min, 2 from its loop and 3 at max.
    private void initSequenceOutputs()
    {
        List<BHvacSequenceBase> sequences = getSequences();
        int curIndex=getCurrentSequenceNo();
        BHvacSequenceBase curSeq = getSequence(curIndex);
        if (curSeq == null)
            return;
        for (BHvacSequenceBase sequence: sequences)
        {
            // The children are distinct objects, so indexOf gives each one's own position.
            int index=sequences.indexOf(sequence) + 1;

            if (!sequence.isReady())
            {
                sequence.getOut().setValue(0);
                continue;
            }
            if (index == curIndex)
            {
                // There is no continue here, but both branches below fail for the current index.
                sequence.getOut().setValue(sequence.getLoop().getOut().getValue());
            }
            if (index < curIndex)
            {
                if (sequence.getLoopAction() == BLoopAction.direct)
                {
                    sequence.getOut().setValue(sequence.getMinValue());
                }
                else
                {
                    sequence.getOut().setValue(sequence.getMaxValue());
                }
            }
            else if (index>curIndex)
            {
                if (sequence.getLoopAction() == BLoopAction.direct)
                {
                    sequence.getOut().setValue(sequence.getMaxValue());
                }
                else
                {
                    sequence.getOut().setValue(sequence.getMinValue());
                }
            }
        }
    }
    // A pending delay makes repeated end reports do nothing, so the countdown is not restarted. A
    // delay is scheduled only if a candidate exists now, and the task searches again when it
    // fires.
    public synchronized void sequenceFinished()
    {
        if (getEnable().getStatus().isNull() || !getEnable().getValue() || !isRunning())
        {
            stopDelayTimer();
            return;
        }
        if (!started )
            return;
        if (delayTimer != null)
        {
            return;
        }
        int nextSeqNo = getNextReadySequence(false,false);
        if (nextSeqNo == -1)
        {
            return;
        }
        startDelayTimer();
    }



    // The reported sequence is ignored unless it is ready. Outputs are preset again; if nothing is
    // current, a sequence is picked and activated, but only when both inputs are non-null. The
    // current sequence's end position is then checked, and if the reported sequence's action now
    // opposes the direction, another sequence is sought.
    public void sequenceActionChanged(BHvacSequenceBase sequence)
    {
        if (getEnable().getStatus().isNull() || !getEnable().getValue() || !isRunning())
        {
            stopDelayTimer();
            return;
        }
        if (LOG.isLoggable(Level.FINE))
        {
            LOG.fine("sequenceActionChanged: " + sequence.getName());
        }
        if (!sequence.isReady())
        {
            return;
        }
        initSequenceOutputs();

        if (getCurrentSequenceNo() < 1)
        {
            int nextSeqNo = getNextReadySequence(false,true);
            if (nextSeqNo == -1 || getSetpoint().getStatus().isNull() || getControlledVariable().getStatus().isNull())
            {
                return;
            }
            setCurrentSequenceNo(nextSeqNo);
            // Not null here, because nextSeqNo was checked to be in range.
            getSequence(nextSeqNo).activate(true);
            setErrorCause("");
            setError(false);

        }
        BHvacSequenceBase seq = getSequence(getCurrentSequenceNo());
        if (seq == null)
            return;

        if (checkIfInEndPosition(seq))
        {
            sequenceFinished();
        }
        // This tests the reported sequence, which may differ from the current one.
        if ((sequence.getLoopAction() == BLoopAction.direct && getControlDirection() == BControlDirection.reverse) ||
                (sequence.getLoopAction() == BLoopAction.reverse && getControlDirection() == BControlDirection.direct))
        {
            int nextSeqNo = getNextReadySequence(false,true);
            if (nextSeqNo == -1)
            {
                setCurrentSequenceNo(-1);
                checkForInvalidSequenceNo();
            }
            else
            {
                sequenceFinished();
            }

        }
    }


    // A sequence that became ready can fill an empty current slot. If the current sequence itself
    // became not ready, another is sought: none gives -1 and an error, and otherwise
    // sequenceFinished schedules a delay, whose task switches because the current one is still not
    // ready.
    public void sequenceReadyChanged(BHvacSequenceBase sequence)
    {
        if (getEnable().getStatus().isNull() || !getEnable().getValue()|| !isRunning())
        {
            stopDelayTimer();
            return;
        }
        if (LOG.isLoggable(Level.FINE))
        {
            LOG.fine("sequenceReadyChanged: " + sequence.getName());
        }
        if (sequence.isReady()) // activate Sequence
        {
            initSequenceOutputs();
            if (getCurrentSequenceNo() < 1)
            {
                int nextSeqNo = getNextReadySequence(false,true);
                if (nextSeqNo == -1 || getSetpoint().getStatus().isNull() || getControlledVariable().getStatus().isNull())
                    return;
                setCurrentSequenceNo(nextSeqNo);
                 getSequence(nextSeqNo).activate(true);
                setErrorCause("");
                setError(false);
            }
        }
        BHvacSequenceBase seq = getSequence(getCurrentSequenceNo());
        if (seq == null)
            return;

        // The end position is checked only when the reported sequence is ready.
        if (sequence.isReady() && checkIfInEndPosition(seq))
        {
            sequenceFinished();
        }
        if( seq == sequence && !sequence.isReady())
        {
            int nextSeqNo=getNextReadySequence(false,true);
            if (nextSeqNo == -1)
            {
                setCurrentSequenceNo(-1);
                checkForInvalidSequenceNo();
            }
            else
            {
                sequenceFinished();
            }
        }
    }

}
