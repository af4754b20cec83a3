package com.norlaria.emalyticsroomswitch.user;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * This component will accept an input like a press on a push button and will
 * classify the button press input into one of these classifications: - a short
 * press - a long press - a double press Note: - A long press is a press, where
 * the input is high for longPressHold milliseconds or more. - A short press is
 * a press, where the input is high for at least shortPressHold ms but less than
 * longPressHold ms. - A press shorter than shortPressHold ms may start a double
 * press.
 */
@NiagaraType
@NiagaraProperties(
	{
		// All four timing properties are in milliseconds with a facet minimum of 0. The
		// classification in changed() expects shortPressHold not to exceed longPressHold;
		// otherwise every press held at least shortPressHold is classified as long.
		@NiagaraProperty(
				name = "input",
				type = "BBoolean",
				defaultValue = "BBoolean.FALSE",
				flags = 72
				),
 		@NiagaraProperty(
				name = "shortOut",
				type = "BBoolean",
				defaultValue = "BBoolean.FALSE",
				flags = 73
				),
 		@NiagaraProperty(
				name = "longOut",
				type = "BBoolean",
				defaultValue = "BBoolean.FALSE",
				flags = 73
				),
 		@NiagaraProperty(
				name = "doubleOut",
				type = "BBoolean",
				defaultValue = "BBoolean.FALSE",
				flags = 73
				),
 		@NiagaraProperty(
				name = "resetOutputIn",
				type = "BInteger",
				defaultValue = "BInteger.make(25)",
				facets = {
					@Facet(name="SfUtil.KEY_MGR", value="SfUtil.MGR_EDIT"),
					@Facet(name="BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
					@Facet(name="BFacets.MIN", value="0"),
					@Facet(name="BFacets.MAX", value="BInteger.MAX.getLong()")
				}
				),
 		@NiagaraProperty(
				name = "shortPressHold",
				type = "BInteger",
				defaultValue = "BInteger.make(125)",
				facets = {
					@Facet(name="SfUtil.KEY_MGR", value="SfUtil.MGR_EDIT"),
					@Facet(name="BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
					@Facet(name="BFacets.MIN", value="0"),
					@Facet(name="BFacets.MAX", value="BInteger.MAX.getLong()")
				}
				),
 		@NiagaraProperty(
				name = "doublePressGap",
				type = "BInteger",
				defaultValue = "BInteger.make(100)",
				facets = {
					@Facet(name="SfUtil.KEY_MGR", value="SfUtil.MGR_EDIT"),
					@Facet(name="BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
					@Facet(name="BFacets.MIN", value="0"),
					@Facet(name="BFacets.MAX", value="BInteger.MAX.getLong()")
				}
				),
 		@NiagaraProperty(
				name = "longPressHold",
				type = "BInteger",
				defaultValue = "BInteger.make(250)",
				facets = {
					@Facet(name="SfUtil.KEY_MGR", value="SfUtil.MGR_EDIT"),
					@Facet(name="BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
					@Facet(name="BFacets.MIN", value="0"),
					@Facet(name="BFacets.MAX", value="BInteger.MAX.getLong()")
				}
				)
	}
)
public class BButtonClassifier extends BComponent
{
   /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
   /*@ $com.norlaria.emalyticsroomswitch.user.BButtonClassifier(2317396830)1.0$ @*/

   //region Property "input"

   /**
    * Slot for the {@code input} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#getInput
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#setInput
    */
   public static final Property input = newProperty(72, BBoolean.FALSE.getBoolean(), null);

   /**
    * Get the {@code input} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#input
    */
   public boolean getInput() { return getBoolean(input); }

   /**
    * Set the {@code input} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#input
    */
   public void setInput(boolean v) { setBoolean(input, v, null); }

   //endregion Property "input"

   //region Property "shortOut"

   /**
    * Slot for the {@code shortOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#getShortOut
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#setShortOut
    */
   public static final Property shortOut = newProperty(73, BBoolean.FALSE.getBoolean(), null);

   /**
    * Get the {@code shortOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#shortOut
    */
   public boolean getShortOut() { return getBoolean(shortOut); }

   /**
    * Set the {@code shortOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#shortOut
    */
   public void setShortOut(boolean v) { setBoolean(shortOut, v, null); }

   //endregion Property "shortOut"

   //region Property "longOut"

   /**
    * Slot for the {@code longOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#getLongOut
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#setLongOut
    */
   public static final Property longOut = newProperty(73, BBoolean.FALSE.getBoolean(), null);

   /**
    * Get the {@code longOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#longOut
    */
   public boolean getLongOut() { return getBoolean(longOut); }

   /**
    * Set the {@code longOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#longOut
    */
   public void setLongOut(boolean v) { setBoolean(longOut, v, null); }

   //endregion Property "longOut"

   //region Property "doubleOut"

   /**
    * Slot for the {@code doubleOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#getDoubleOut
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#setDoubleOut
    */
   public static final Property doubleOut = newProperty(73, BBoolean.FALSE.getBoolean(), null);

   /**
    * Get the {@code doubleOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#doubleOut
    */
   public boolean getDoubleOut() { return getBoolean(doubleOut); }

   /**
    * Set the {@code doubleOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#doubleOut
    */
   public void setDoubleOut(boolean v) { setBoolean(doubleOut, v, null); }

   //endregion Property "doubleOut"

   //region Property "resetOutputIn"

   /**
    * Slot for the {@code resetOutputIn} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#getResetOutputIn
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#setResetOutputIn
    */
   public static final Property resetOutputIn = newProperty(0, BInteger.make(25).getInt(), BFacets.make(BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("units", BUnit.getUnit("millisecond"))), BFacets.make("min", 0)), BFacets.make("max", BInteger.MAX.getLong())));

   /**
    * Get the {@code resetOutputIn} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#resetOutputIn
    */
   public int getResetOutputIn() { return getInt(resetOutputIn); }

   /**
    * Set the {@code resetOutputIn} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#resetOutputIn
    */
   public void setResetOutputIn(int v) { setInt(resetOutputIn, v, null); }

   //endregion Property "resetOutputIn"

   //region Property "shortPressHold"

   /**
    * Slot for the {@code shortPressHold} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#getShortPressHold
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#setShortPressHold
    */
   public static final Property shortPressHold = newProperty(0, BInteger.make(125).getInt(), BFacets.make(BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("units", BUnit.getUnit("millisecond"))), BFacets.make("min", 0)), BFacets.make("max", BInteger.MAX.getLong())));

   /**
    * Get the {@code shortPressHold} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#shortPressHold
    */
   public int getShortPressHold() { return getInt(shortPressHold); }

   /**
    * Set the {@code shortPressHold} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#shortPressHold
    */
   public void setShortPressHold(int v) { setInt(shortPressHold, v, null); }

   //endregion Property "shortPressHold"

   //region Property "doublePressGap"

   /**
    * Slot for the {@code doublePressGap} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#getDoublePressGap
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#setDoublePressGap
    */
   public static final Property doublePressGap = newProperty(0, BInteger.make(100).getInt(), BFacets.make(BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("units", BUnit.getUnit("millisecond"))), BFacets.make("min", 0)), BFacets.make("max", BInteger.MAX.getLong())));

   /**
    * Get the {@code doublePressGap} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#doublePressGap
    */
   public int getDoublePressGap() { return getInt(doublePressGap); }

   /**
    * Set the {@code doublePressGap} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#doublePressGap
    */
   public void setDoublePressGap(int v) { setInt(doublePressGap, v, null); }

   //endregion Property "doublePressGap"

   //region Property "longPressHold"

   /**
    * Slot for the {@code longPressHold} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#getLongPressHold
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#setLongPressHold
    */
   public static final Property longPressHold = newProperty(0, BInteger.make(250).getInt(), BFacets.make(BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("units", BUnit.getUnit("millisecond"))), BFacets.make("min", 0)), BFacets.make("max", BInteger.MAX.getLong())));

   /**
    * Get the {@code longPressHold} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#longPressHold
    */
   public int getLongPressHold() { return getInt(longPressHold); }

   /**
    * Set the {@code longPressHold} property.
    * @see com.norlaria.emalyticsroomswitch.user.BButtonClassifier#longPressHold
    */
   public void setLongPressHold(int v) { setInt(longPressHold, v, null); }

   //endregion Property "longPressHold"

   //region Type

   @Override
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BButtonClassifier.class);

   //endregion Type

   /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
   // $com.norlaria.emalyticsroomswitch.user.BButtonClassifier(2317396830)1.0$
   // @formatter:on


   // Instance Level Variables
   boolean lastInput;
   // Both times are BAbsTime.NULL until the first leading and trailing edge after started().
   BAbsTime pressStartTime;
   BAbsTime pressEndTime;
   // True after a release shorter than shortPressHold. In that state the next release completes a
   // double press, unless the next press starts too late.
   boolean waitingForDoublePress;

	// instance Level Timer
	Timer resetTimer = null;
	// True while an output pulse is active. It is shared between the thread calling changed() and
	// the timer thread that ends the pulse, hence atomic.
	final AtomicBoolean inTimer = new AtomicBoolean(false);

	// @see javax.baja.sys.BComponent#started()
	public void started() throws Exception {
		// Starting again without a stop would otherwise leave the old timer thread and its pending
		// reset alive.
		if (resetTimer != null) {
			stopped();
		}
		// This is a daemon thread, so a pending reset task does not keep the JVM alive.
		resetTimer = new Timer(true);

		// Every start begins with no press in progress and no pending double press.
		lastInput = false;
		pressStartTime = BAbsTime.NULL;
		pressEndTime = BAbsTime.NULL;
		waitingForDoublePress = false;
		inTimer.set(false);
	}

	// @see javax.baja.sys.BComponent#stopped()
	public void stopped() throws Exception {
		if (resetTimer != null) {
			// The flag is cleared before cancelling, so a reset task that has not yet checked it
			// skips its work.
			inTimer.set(false);
			resetTimer.cancel();
			resetTimer = null;
		}
	}

	// @see javax.baja.sys.BComponent#changed(javax.baja.sys.Property,
	// javax.baja.sys.Context)
	public void changed(Property property, Context context) {
		// Property changes while the component is not running are not classified; resetTimer may
		// also be null then.
		if (!isRunning()) return;

		// inputs are ignored while an output pulse is active
		if (inTimer.get()) {
			// Edges arriving during a pulse are dropped entirely, so neither press time is updated
			// for them.
			return;
		}

		if (property == input) {
			if (getInput()) {
				// start processing the button press, when leading edge
				// detected
				pressStartTime = BAbsTime.now();

				if (waitingForDoublePress) {
					// This is the gap from the previous release to this press. For example, a
					// release at 1000 ms and a new press at 1080 ms give 80 ms, below the default
					// doublePressGap of 100, so the double press stays possible. A new press at
					// 1150 ms gives 150 ms and drops it.
					BRelTime delta = pressEndTime.delta(pressStartTime);
					long deltaMs = delta.getMillis();
					// A gap exactly equal to doublePressGap already counts as too late.
					if (deltaMs >= getDoublePressGap()) {
						// we are too late for a double press
						waitingForDoublePress = false;
					}
				}
			} else {
				// trailing edge: we can now calculate the length of the press
				pressEndTime = BAbsTime.now();
				// This is the hold time of the press just released. With the defaults of 125 and
				// 250, a hold of 80 ms waits for a double press, 200 ms is short, and 250 ms or
				// more is long.
				BRelTime delta = pressStartTime.delta(pressEndTime);
				long deltaMs = delta.getMillis();
				// The second press of a double is not measured, so any hold length, even a long
				// one, gives doubleOut.
				if (waitingForDoublePress) {
					// this must be a double press, when we are waiting for a
					// double press
					setHigh(doubleOut);
					
					waitingForDoublePress = false;
				} else if (deltaMs >= getShortPressHold()) {
					// A hold equal to longPressHold counts as long, and one equal to
					// shortPressHold counts as short.
					if (deltaMs >= getLongPressHold()) {
						// this was seen as a long press
						setHigh(longOut);
					} else {
						// this was seen as a short press
						setHigh(shortOut);
					}
					waitingForDoublePress = false;
				} else {
					// we have seen a very short press, but now we see if a second
					// press will come, so it must be marked a possible double
					// press
					waitingForDoublePress = true;
				}
			}
		}
	}

	// Raises one output and schedules the reset of all three. Only the first call per pulse has an
	// effect, so at most one output is high and only one reset task is pending.
	protected void setHigh(Property property) {
		if (inTimer.compareAndSet(false, true)) {
			set(property, BBoolean.TRUE, null);
			
			// reset all outputs after resetOutputIn milliseconds
			resetTimer.schedule(
				new TimerTask() {
					@Override
					public void run() {
						// Once stopped() has cleared the flag, this reset does nothing.
						if (inTimer.get()) {
							waitingForDoublePress = false;
							
							set(shortOut, BBoolean.FALSE, null);
							set(longOut, BBoolean.FALSE, null);
							set(doubleOut, BBoolean.FALSE, null);
							// The flag is cleared last, so input stays ignored until all three
							// outputs are back to false.
							inTimer.set(false);
						}
					}
				}, getResetOutputIn()
			);
		}
	}
}
