package com.norlaria.emalyticsroomswitch.user;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class calculates group operation value.
 * <p>
 * To force group output calculation, call action calcGroupOut, otherwise
 * group output value is calculated 128ms after the last group event
 * or input change.
 * <p>
 * Input and feedback slot names have format "In 1"/"Out 1" (postfix is an integer number).
 */
@NiagaraType
@NiagaraProperties
({
/*
 Groupevent value.
 */
@NiagaraProperty(
        name = "groupOut",
        type = "BInteger",
        defaultValue = "BInteger.DEFAULT",
        flags = Flags.READONLY | Flags.SUMMARY
),
/*
 Number of actors into the group.
 */
@NiagaraProperty(
        name = "actorsAmount",
        type = "BInteger",
        defaultValue = "BInteger.make(4)"
),
/*
 Internal.
 Last non-zero GV for the block (for saving context between operation sessions).
 */
@NiagaraProperty(
        name = "lastMaxGroupEvent",
        type = "BInteger",
        defaultValue = "BInteger.make(100)",
        flags = Flags.READONLY | Flags.HIDDEN
),
/*
 Internal.
 Last group evet value for the block (for saving context between operation sessions).
 */
@NiagaraProperty(
        name = "lastGroupEvent",
        type = "BInteger",
        defaultValue = "BInteger.DEFAULT",
        flags = Flags.READONLY | Flags.HIDDEN
),
/*
 Optional dimming level.
 When several actors are on, they may have different values.
 In this case, dimming aims for "optional dimming level" to
 prevent dimming lights from actors with lesser dimming
 level to switch off.
 */
@NiagaraProperty(
        name = "groupDimThreshold",
        type = "BInteger",
        defaultValue = "BInteger.make(90)",
        flags = Flags.HIDDEN
)
})
@NiagaraActions
({
@NiagaraAction(
        name = "onGroupEvent",
        parameterType =  "BInteger",
        defaultValue = "BInteger.DEFAULT",
        flags = Flags.SUMMARY
),
@NiagaraAction(
        name = "calcGroupOut",
        flags = Flags.HIDDEN
)
})
public class BGroupManager  extends BComponent
{
        // Slot names cannot hold the space in "In 1", so SlotPath.escape encodes it. Every lookup
        // must go through this helper, and names read back from slots must be unescaped before
        // they are matched against IN_SLOT_PATTERN.
        private static String indexedSlotNameWithPrefix(final String prefix, final int idx) {
                return SlotPath.escape(prefix + " " + idx);
        }
        //region Property "groupOut"

        /**
         * Slot for the {@code groupOut} property.
         * Groupevent value.
         * @see #getGroupOut
         * @see #setGroupOut
         */
        public static final Property groupOut = newProperty(Flags.READONLY | Flags.SUMMARY, BInteger.DEFAULT.getInt(), null);

        /**
         * Get the {@code groupOut} property.
         * Groupevent value.
         * @see #groupOut
         */
        public int getGroupOut() { return getInt(groupOut); }

        /**
         * Set the {@code groupOut} property.
         * Groupevent value.
         * @see #groupOut
         */
        public void setGroupOut(int v) { setInt(groupOut, v, null); }

        //endregion

        //region Property "actorsAmount"

        /**
         * Slot for the {@code actorsAmount} property.
         * Number of actors into the group.
         * @see #getActorsAmount
         * @see #setActorsAmount
         */
        public static final Property actorsAmount = newProperty(0, BInteger.make(4).getInt(), null);

        /**
         * Get the {@code actorsAmount} property.
         * Number of actors into the group.
         * @see #actorsAmount
         */
        public int getActorsAmount() { return getInt(actorsAmount); }

        /**
         * Set the {@code actorsAmount} property.
         * Number of actors into the group.
         * @see #actorsAmount
         */
        public void setActorsAmount(int v) { setInt(actorsAmount, v, null); }

        //endregion

        //region Property "lastMaxGroupEvent"

        /**
         * Slot for the {@code lastMaxGroupEvent} property.
         * Internal.
         * Last non-zero GV for the block (for saving context between operation sessions).
         * @see #getLastMaxGroupEvent
         * @see #setLastMaxGroupEvent
         */
        public static final Property lastMaxGroupEvent = newProperty(Flags.READONLY | Flags.HIDDEN, BInteger.make(100).getInt(), null);

        /**
         * Get the {@code lastMaxGroupEvent} property.
         * Internal.
         * Last non-zero GV for the block (for saving context between operation sessions).
         * @see #lastMaxGroupEvent
         */
        public int getLastMaxGroupEvent() { return getInt(lastMaxGroupEvent); }

        /**
         * Set the {@code lastMaxGroupEvent} property.
         * Internal.
         * Last non-zero GV for the block (for saving context between operation sessions).
         * @see #lastMaxGroupEvent
         */
        public void setLastMaxGroupEvent(int v) { setInt(lastMaxGroupEvent, v, null); }

        //endregion

        //region Property "lastGroupEvent"

        /**
         * Slot for the {@code lastGroupEvent} property.
         * Internal.
         * Last group evet value for the block (for saving context between operation sessions).
         * @see #getLastGroupEvent
         * @see #setLastGroupEvent
         */
        public static final Property lastGroupEvent = newProperty(Flags.READONLY | Flags.HIDDEN, BInteger.DEFAULT.getInt(), null);

        /**
         * Get the {@code lastGroupEvent} property.
         * Internal.
         * Last group evet value for the block (for saving context between operation sessions).
         * @see #lastGroupEvent
         */
        public int getLastGroupEvent() { return getInt(lastGroupEvent); }

        /**
         * Set the {@code lastGroupEvent} property.
         * Internal.
         * Last group evet value for the block (for saving context between operation sessions).
         * @see #lastGroupEvent
         */
        public void setLastGroupEvent(int v) { setInt(lastGroupEvent, v, null); }

        //endregion

        //region Property "groupDimThreshold"

        /**
         * Slot for the {@code groupDimThreshold} property.
         * Optional dimming level.
         * When several actors are on, they may have different values.
         * In this case, dimming aims for "optional dimming level" to
         * prevent dimming lights from actors with lesser dimming
         * level to switch off.
         * @see #getGroupDimThreshold
         * @see #setGroupDimThreshold
         */
        public static final Property groupDimThreshold = newProperty(Flags.HIDDEN, BInteger.make(90).getInt(), null);

        /**
         * Get the {@code groupDimThreshold} property.
         * Optional dimming level.
         * When several actors are on, they may have different values.
         * In this case, dimming aims for "optional dimming level" to
         * prevent dimming lights from actors with lesser dimming
         * level to switch off.
         * @see #groupDimThreshold
         */
        public int getGroupDimThreshold() { return getInt(groupDimThreshold); }

        /**
         * Set the {@code groupDimThreshold} property.
         * Optional dimming level.
         * @see #groupDimThreshold
         */
        public void setGroupDimThreshold(int v) { setInt(groupDimThreshold, v, null); }

        //endregion

        //region Action "onGroupEvent"

        /**
         * Slot for the {@code onGroupEvent} action.
         * @see #onGroupEvent(BInteger parameter)
         */
        public static final Action onGroupEvent = newAction(Flags.SUMMARY, BInteger.DEFAULT, null);

        /**
         * Invoke the {@code onGroupEvent} action.
         * @see #onGroupEvent
         */
        public void onGroupEvent(BInteger parameter) { invoke(onGroupEvent, parameter, null); }

        //endregion

        //region Action "calcGroupOut"

        /**
         * Slot for the {@code calcGroupOut} action.
         * @see #calcGroupOut()
         */
        public static final Action calcGroupOut = newAction(Flags.HIDDEN, null);

        /**
         * Invoke the {@code calcGroupOut} action.
         * @see #calcGroupOut
         */
        public void calcGroupOut() { invoke(calcGroupOut, null, null); }

        //endregion

        //region Type

        @Override
        public Type getType() { return TYPE; }
        public static final Type TYPE = Sys.loadType(BGroupManager.class);

        //endregion

        //region Private members

        private static final String OUT_SLOT_PREFIX = "Out";
        private static final String IN_SLOT_PREFIX = "In";

        // Matched with matches() against unescaped names, so only a whole name "In <digits>"
        // counts. Out slots and other names starting with "In" are never taken as inputs.
        private static final Pattern IN_SLOT_PATTERN = Pattern.compile("In (\\d+)");

        // Maps an actor index to the value written to its Out slot; doCalcGroupOut writes only the
        // indices present here. The capacity comes from the default actorsAmount at construction
        // and is only a hint. This is not a property, so after a restart it holds only entries
        // later added by regenerateSlots, changed or doOnGroupEvent.
        private final Map<Integer, Integer> inputToLastValueDim = new HashMap<>(getActorsAmount());

        // Pending one-shot calcGroupOut. It is read and replaced only under syncLock and cancelled
        // before each new schedule, so only the latest one fires.
        private Clock.Ticket groupOutTimer = null;

        /**
         * Guards groupOutTimer and the group out calculation.
         */
        private final Object syncLock = new Object();

        //endregion

        public void started() throws Exception {
                // changed() ignores everything until the component runs, so this is where the
                // In/Out pairs are first brought in line with actorsAmount.
                regenerateSlots();
        }

        /**
         * Callback for {@code onGroupEvent} action.
         * Stores the group value for the matching actors, updates lastMaxGroupEvent
         * and lastGroupEvent and schedules calcGroupOut 128ms later.
         */
        public void doOnGroupEvent(BInteger gv) {
                // Events that arrive before start or after stop are dropped, and no calculation is
                // scheduled.
                if (!isRunning()) {
                        return;
                }

                // The finally block schedules the calculation even if the loop throws, so every
                // accepted event ends in a calcGroupOut.
                try {
                        // Cancel any pending calculation first; the one scheduled in finally then
                        // covers this event.
                        synchronized (syncLock) {
                                if (groupOutTimer != null) {
                                        groupOutTimer.cancel();
                                }
                        }

                        int gvInt = gv.getInt();

                        //Clear every Out status and save the group value for the actors it applies to
                        for (int i = 1; i <= getActorsAmount(); i++) {
                                // A null status counts as off (level 0). Any other status,
                                // including stale, uses the numeric value.
                                BStatusNumeric lv = (BStatusNumeric)get(indexedSlotNameWithPrefix(IN_SLOT_PREFIX, i));
                                //null value = off
                                int lvInt = lv.getStatus().isNull() ? 0 : (int)lv.getValue();

                                //clear out status
                                ((BStatusNumeric)get(indexedSlotNameWithPrefix(OUT_SLOT_PREFIX, i)))
                                        .setStatus(BStatus.nullStatus);

                                // Decides per actor whether the event applies to it. A falling or
                                // repeated value that is below 100 and is not the last non-zero
                                // level dims down: only actors brighter than gv follow, or all of
                                // them when gv is 0. Otherwise it raises: only actors darker than
                                // gv follow, or all of them when gv is 100. Example: last event
                                // 60, last max 60, gv 40 gives deltaV -20, so actors at 70 and 50
                                // get 40 and one at 30 keeps its stored value.
                                int deltaV = gvInt - getLastGroupEvent();
                                if ((deltaV <= 0 && gvInt != getLastMaxGroupEvent() && gvInt < 100)
                                        ? lvInt > gvInt || gvInt == 0
                                        : lvInt < gvInt || gvInt == 100)
                                {
                                        // A matching actor takes the group value itself, not its
                                        // own input level.
                                        int outValue = gvInt;
                                        inputToLastValueDim.put(i, outValue);
                                }
                        }

                        //update last group event
                        if (gvInt > 0) {
                                // Zero is never stored here, so the level in use before switching
                                // off survives an off event.
                                setLastMaxGroupEvent(gvInt);
                        }
                        // doCalcGroupOut overwrites this with the computed group out, so the next
                        // deltaV is measured against that result and not against this raw event.
                        setLastGroupEvent(gvInt);
                } finally {
                        synchronized (syncLock) {
                                // 512 / 4 = 128 ms. A new event inside that window cancels this
                                // schedule and starts the wait again.
                                groupOutTimer = Clock.schedule(this, BRelTime.make(512 / 4), calcGroupOut, null);
                        }
                }
        }

        /**
         * Slot changed handling.
         * Adds/removes dynamic slots and calls calcGroupOut 128ms later.
         */
        public void changed(Property property, Context context) {
                if (!isRunning()) {
                        return;
                }

                boolean calcRequired = false;

                // The slot count changes, so any pending calculation is dropped and a new one is
                // scheduled after the pairs are rebuilt.
                if (property == actorsAmount) {
                        synchronized (syncLock) {
                                if (groupOutTimer != null) {
                                        groupOutTimer.cancel();
                                }
                        }

                        regenerateSlots();

                        //execute calculation afterwards
                        calcRequired = true;
                } else {
                        // The raw name is escaped, so only the prefix is tested on it and the
                        // pattern is matched on the unescaped form. Writes to Out slots from
                        // doCalcGroupOut also arrive here and are filtered out by this prefix
                        // test.
                        String name = property.getName();
                        if (name.startsWith(IN_SLOT_PREFIX)) {
                                Matcher matcher = IN_SLOT_PATTERN.matcher(SlotPath.unescape(name));
                                if (matcher.matches()) {
                                        int lIdx = Integer.parseInt(matcher.group(1), 10);

                                        //clear out status
                                        ((BStatusNumeric)get(indexedSlotNameWithPrefix(OUT_SLOT_PREFIX, lIdx)))
                                                .setStatus(BStatus.nullStatus);

                                        BStatusNumeric lv = (BStatusNumeric)get(indexedSlotNameWithPrefix(IN_SLOT_PREFIX, lIdx));
                                        // With a null input the stored value is kept, the Out slot
                                        // stays in null status until the next calculation, and this
                                        // change neither schedules nor cancels one.
                                        if (lv.getStatus().isNull()) {
                                                return;
                                        }

                                        synchronized (syncLock) {
                                                if (groupOutTimer != null) {
                                                        groupOutTimer.cancel();
                                                }
                                        }

                                        //dimmed lv (for updating group out)
                                        inputToLastValueDim.put(lIdx, (int)lv.getValue());

                                        //execute calculation afterwards
                                        calcRequired = true;
                                }
                        }
                }

                if (calcRequired) {
                        synchronized (syncLock) {
                                //delay calcGroupOut() so that changes arriving close together are handled once
                                groupOutTimer = Clock.schedule(this, BRelTime.make(512 / 4), calcGroupOut, null);
                        }
                }
        }

        /**
         * Part of group event handling.
         * Finally it:
         * 1. computes group out value (see {@code computeGroupForDimLights})
         * 2. writes required out value to all actors
         * 3. writes its group out value
         */
        public void doCalcGroupOut() {
                // The whole calculation and its writes run under syncLock. Running is checked
                // again because the timer fires up to 128 ms after it was scheduled.
                synchronized (syncLock) {
                        //postponed action
                        if (!isRunning()) {
                                return;
                        }

                        int groupOut = computeGroupForDimLights();

                        //transmit value to all actors
                        for (Map.Entry<Integer, Integer> e : inputToLastValueDim.entrySet()) {
                                set(
                                        indexedSlotNameWithPrefix(OUT_SLOT_PREFIX, e.getKey()),
                                        new BStatusNumeric(
                                                e.getValue(),
                                                BStatus.ok
                                        ),
                                        null
                                );
                        }

                        setGroupOut(groupOut);
                        // Stores the computed value, not the event value, as the reference for the
                        // next deltaV in doOnGroupEvent.
                        setLastGroupEvent(groupOut);
                }
        }

        /**
         * Algorithm for group behavior in case of group event.
         * Returns the highest stored dim value; if it is 100 or more and the
         * stored values differ, groupDimThreshold is returned instead.
         * Computed value will be written into a button group out.
         */
        private int computeGroupForDimLights() {
                // An empty map gives 0.
                int dimmed1stStepValue = !inputToLastValueDim.isEmpty() ? Collections.max(inputToLastValueDim.values()) : 0;

                boolean allDimValuesSame = true;
                for (Integer v : inputToLastValueDim.values()) {
                        if (!v.equals(dimmed1stStepValue)) {
                                allDimValuesSame = false;
                                break;
                        }
                }

                // Example with the default threshold 90: {70, 40} gives 70, {100, 100} gives 100,
                // and {100, 40} gives 90.
                return (dimmed1stStepValue < 100)
                        ? dimmed1stStepValue
                        : (allDimValuesSame ? dimmed1stStepValue : getGroupDimThreshold());
        }

        private void regenerateSlots() {
                // Holds the indices of the existing In slots in slot order, with the last listed
                // one on top.
                Stack<Integer> existing = new Stack<>();

                Slot[] slotsArray = getSlotsArray();
                for (Slot sl : slotsArray)  {
                        String slName = SlotPath.unescape(sl.getName());
                        Matcher matcher = IN_SLOT_PATTERN.matcher(slName);
                        if (matcher.matches()) {
                                existing.add(Integer.parseInt(matcher.group(1), 10));
                        }
                }

                //not very perfect as when one of the middle in/out pairs is deleted we can't notice it here
                int diff = getActorsAmount() - existing.size();
                if (diff > 0) {
                        // Seeds 0 so that a group with no inputs starts numbering at 1.
                        if (existing.isEmpty()) {
                                existing.push(0);
                        }

                        while (diff-- != 0) {
                                // Each new index is one above the top of the stack. Example: In 1
                                // to In 4 with actorsAmount 6 adds In 5/Out 5, then In 6/Out 6.
                                Integer idx = existing.push(existing.peek() + 1);

                                // A new input starts at 0 with stale status, not null, so it
                                // counts as level 0. Its Out slot stays null until the first
                                // calculation, and its map entry is 0.
                                add(indexedSlotNameWithPrefix(IN_SLOT_PREFIX, idx),
                                        new BStatusNumeric(0, BStatus.stale),
                                        1032,
                                        null, null);

                                add(indexedSlotNameWithPrefix(OUT_SLOT_PREFIX, idx),
                                        new BStatusNumeric(0, BStatus.nullStatus),
                                        Flags.READONLY | Flags.SUMMARY,
                                        null, null);

                                inputToLastValueDim.put(idx, 0);
                        }
                } else if (diff < 0) {
                        // Removes the In slots listed last, together with their Out pair and map
                        // entry. Example: In 1 to In 6 with actorsAmount 4 removes 6, then 5.
                        while (diff++ != 0) {
                                Integer idx = existing.pop();
                                remove(indexedSlotNameWithPrefix(IN_SLOT_PREFIX, idx), null);
                                remove(indexedSlotNameWithPrefix(OUT_SLOT_PREFIX, idx), null);

                                inputToLastValueDim.remove(idx);
                        }
                }
        }
}
