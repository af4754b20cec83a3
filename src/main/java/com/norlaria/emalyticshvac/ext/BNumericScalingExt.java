package com.norlaria.emalyticshvac.ext;

import com.norlaria.common.Resources;
import com.norlaria.common.Rounder;
import com.tridium.kitIo.conv.BTabularConversion;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BNumericPoint;
import javax.baja.control.BPointExtension;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Numeric Scaling Extension.
 * 
 */
@NiagaraType
@NiagaraProperties({
		// The flags value is passed to the generated slot unchanged. The table's points drive
		// scale(), and changing them re-executes the parent point.
		@NiagaraProperty(
			name = "conversion",
			type = "BTabularConversion",
			defaultValue = "BTabularConversion.DEFAULT",
			flags = 8),
		@NiagaraProperty(
			name = "useOutScaled",
			type = "boolean",
			defaultValue = "false"),
		@NiagaraProperty(
			name = "enableScaling",
			type = "boolean",
			defaultValue = "true"),
		@NiagaraProperty(
			name = "numericFacets",
			type = "BFacets",
			defaultValue = "BFacets.make(\"precision\", 2)"),
		@NiagaraProperty(
			name = "updateOnDelta",
			type = "double",
			defaultValue = "0.0"),
		@NiagaraProperty(
			name = "enableRounding",
			type = "boolean",
			defaultValue = "false"),
		@NiagaraProperty(
			name = "roundPrecision",
			type = "int",
			defaultValue = "1"),
		@NiagaraProperty(
			name = "linearScaling",
			type = "double",
			defaultValue = "1.0"),
		@NiagaraProperty(
			name = "offset",
			type = "double",
			defaultValue = "0.0"),
		@NiagaraProperty(
			name = "ignoreMinorValues",
			type = "boolean",
			defaultValue = "false") })
public final class BNumericScalingExt extends BPointExtension {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "conversion"

  /**
   * Slot for the {@code conversion} property.
   * @see #getConversion
   * @see #setConversion
   */
  public static final Property conversion = newProperty(8, BTabularConversion.DEFAULT, null);
  
  /**
   * Get the {@code conversion} property.
   * @see #conversion
   */
  public BTabularConversion getConversion() { return (BTabularConversion)get(conversion); }
  
  /**
   * Set the {@code conversion} property.
   * @see #conversion
   */
  public void setConversion(BTabularConversion v) { set(conversion, v, null); }

  //endregion Property "conversion"

  //region Property "useOutScaled"

  /**
   * Slot for the {@code useOutScaled} property.
   * @see #getUseOutScaled
   * @see #setUseOutScaled
   */
  public static final Property useOutScaled = newProperty(0, false, null);
  
  /**
   * Get the {@code useOutScaled} property.
   * @see #useOutScaled
   */
  public boolean getUseOutScaled() { return getBoolean(useOutScaled); }
  
  /**
   * Set the {@code useOutScaled} property.
   * @see #useOutScaled
   */
  public void setUseOutScaled(boolean v) { setBoolean(useOutScaled, v, null); }

  //endregion Property "useOutScaled"

  //region Property "enableScaling"

  /**
   * Slot for the {@code enableScaling} property.
   * @see #getEnableScaling
   * @see #setEnableScaling
   */
  public static final Property enableScaling = newProperty(0, true, null);
  
  /**
   * Get the {@code enableScaling} property.
   * @see #enableScaling
   */
  public boolean getEnableScaling() { return getBoolean(enableScaling); }
  
  /**
   * Set the {@code enableScaling} property.
   * @see #enableScaling
   */
  public void setEnableScaling(boolean v) { setBoolean(enableScaling, v, null); }

  //endregion Property "enableScaling"

  //region Property "numericFacets"

  /**
   * Slot for the {@code numericFacets} property.
   * @see #getNumericFacets
   * @see #setNumericFacets
   */
  public static final Property numericFacets = newProperty(0, BFacets.make("precision", 2), null);
  
  /**
   * Get the {@code numericFacets} property.
   * @see #numericFacets
   */
  public BFacets getNumericFacets() { return (BFacets)get(numericFacets); }
  
  /**
   * Set the {@code numericFacets} property.
   * @see #numericFacets
   */
  public void setNumericFacets(BFacets v) { set(numericFacets, v, null); }

  //endregion Property "numericFacets"

  //region Property "updateOnDelta"

  /**
   * Slot for the {@code updateOnDelta} property.
   * @see #getUpdateOnDelta
   * @see #setUpdateOnDelta
   */
  public static final Property updateOnDelta = newProperty(0, 0.0, null);
  
  /**
   * Get the {@code updateOnDelta} property.
   * @see #updateOnDelta
   */
  public double getUpdateOnDelta() { return getDouble(updateOnDelta); }
  
  /**
   * Set the {@code updateOnDelta} property.
   * @see #updateOnDelta
   */
  public void setUpdateOnDelta(double v) { setDouble(updateOnDelta, v, null); }

  //endregion Property "updateOnDelta"

  //region Property "enableRounding"

  /**
   * Slot for the {@code enableRounding} property.
   * @see #getEnableRounding
   * @see #setEnableRounding
   */
  public static final Property enableRounding = newProperty(0, false, null);
  
  /**
   * Get the {@code enableRounding} property.
   * @see #enableRounding
   */
  public boolean getEnableRounding() { return getBoolean(enableRounding); }
  
  /**
   * Set the {@code enableRounding} property.
   * @see #enableRounding
   */
  public void setEnableRounding(boolean v) { setBoolean(enableRounding, v, null); }

  //endregion Property "enableRounding"

  //region Property "roundPrecision"

  /**
   * Slot for the {@code roundPrecision} property.
   * @see #getRoundPrecision
   * @see #setRoundPrecision
   */
  public static final Property roundPrecision = newProperty(0, 1, null);
  
  /**
   * Get the {@code roundPrecision} property.
   * @see #roundPrecision
   */
  public int getRoundPrecision() { return getInt(roundPrecision); }
  
  /**
   * Set the {@code roundPrecision} property.
   * @see #roundPrecision
   */
  public void setRoundPrecision(int v) { setInt(roundPrecision, v, null); }

  //endregion Property "roundPrecision"

  //region Property "linearScaling"

  /**
   * Slot for the {@code linearScaling} property.
   * @see #getLinearScaling
   * @see #setLinearScaling
   */
  public static final Property linearScaling = newProperty(0, 1.0, null);
  
  /**
   * Get the {@code linearScaling} property.
   * @see #linearScaling
   */
  public double getLinearScaling() { return getDouble(linearScaling); }
  
  /**
   * Set the {@code linearScaling} property.
   * @see #linearScaling
   */
  public void setLinearScaling(double v) { setDouble(linearScaling, v, null); }

  //endregion Property "linearScaling"

  //region Property "offset"

  /**
   * Slot for the {@code offset} property.
   * @see #getOffset
   * @see #setOffset
   */
  public static final Property offset = newProperty(0, 0.0, null);
  
  /**
   * Get the {@code offset} property.
   * @see #offset
   */
  public double getOffset() { return getDouble(offset); }
  
  /**
   * Set the {@code offset} property.
   * @see #offset
   */
  public void setOffset(double v) { setDouble(offset, v, null); }

  //endregion Property "offset"

  //region Property "ignoreMinorValues"

  /**
   * Slot for the {@code ignoreMinorValues} property.
   * @see #getIgnoreMinorValues
   * @see #setIgnoreMinorValues
   */
  public static final Property ignoreMinorValues = newProperty(0, false, null);
  
  /**
   * Get the {@code ignoreMinorValues} property.
   * @see #ignoreMinorValues
   */
  public boolean getIgnoreMinorValues() { return getBoolean(ignoreMinorValues); }
  
  /**
   * Set the {@code ignoreMinorValues} property.
   * @see #ignoreMinorValues
   */
  public void setIgnoreMinorValues(boolean v) { setBoolean(ignoreMinorValues, v, null); }

  //endregion Property "ignoreMinorValues"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericScalingExt.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	/*-
	 ============================================================
	 = DEFINE PRIVATE MEMBERS
	 ============================================================
	 */

	private Logger log = null;
	// This is the name of the slot kept on the point's parent while useOutScaled is on. changed()
	// adds and removes it, and onExecute writes into it.
	private final String propName = "outScaled";
	// This is the last value that passed the delta test, kept unrounded. It starts at 0.0, so the
	// first execute is measured against 0.0.
	private double lastValue = 0.0;

	// The logger is created once, under the component's name. Its level is set to OFF on every
	// call, so the finer and finest messages in scale() never print.
	public final Logger log() {
		if (log == null) {
			log = Logger.getLogger(this.getName());
		}
		log.setLevel(Level.OFF);
		return log;
	}


	/*-
	 ============================================================
	 = PUBLIC BEHAVIORS
	 ============================================================
	 */


	@Override
	public void changed(Property property, Context context) {

		// Property changes made before the component is running are ignored, so no execute happens
		// and no slot is added or removed then.
		if (!this.isRunning()) {
			return;
		}

		// Every setting that changes the computed value re-executes the parent point, so the
		// output follows at once. numericFacets only affects display, so it is not in this list.
		if (property == conversion ||
				property == roundPrecision ||
				property == enableRounding ||
				property == enableScaling ||
				property == linearScaling ||
				property == offset ||
				property == ignoreMinorValues ||
				property == updateOnDelta) {

			getParentPoint().execute();

		} else if (property == useOutScaled) {
			// The slot is added only if it is absent, so turning the flag on twice does not fail
			// or duplicate it. It starts at 0.0 until the next execute.
			if (getUseOutScaled()) {

				BComponent parent = this.getParentPoint()
						.getParentComponent();

				Property prop = parent.getProperty(propName);
				if (prop == null) {
					prop = parent.add(propName, new BStatusNumeric(0.0),
							9);
					parent.setDisplayName(prop, BFormat.make("Out Scaled"),
							null);
				}

			} else {
				// Turning the flag off removes the slot from the point's parent, if it is there.
				BComponent parent = this.getParentPoint()
						.getParentComponent();

				Property prop = parent.getProperty(propName);

				if (prop != null) {
					parent.remove(prop);
				}

			}
		}

	}

	@Override
	public void onExecute(BStatusValue statusValue, Context context) {

		// This cast relies on isParentLegal allowing only numeric points.
		final BStatusNumeric out = (BStatusNumeric) statusValue;

		final double inVal = out.getValue();

		BStatusNumeric output;
		// With useOutScaled, the point's own value is left unscaled and only its status is copied.
		// This branch adds the outScaled slot if changed() has not, as when the flag was set
		// before the component was running.
		if (getUseOutScaled()) {
			BComponent parent = this.getParentPoint()
					.getParentComponent();
			Property prop = parent.getProperty(propName);
			if (prop == null) {
				prop = parent.add(propName, new BStatusNumeric(0.0), 9);
				parent.setDisplayName(prop, BFormat.make("Out Scaled"), null);
			}
			output = (BStatusNumeric) parent.get(prop);
			output.setStatus(out.getStatus());
		} else {
			output = out;
		}

		double result = inVal;

		// The table is applied first, then the linear factor and offset are always applied. For
		// example, a table result of 20 with linearScaling 2 and offset 5 gives 45. The defaults
		// 1.0 and 0.0 leave the value unchanged.
		if (getEnableScaling()) {
			result = this.scale(result);
		}

		result = result * getLinearScaling() + getOffset();


		// This holds the maximum, so the output never falls. For example, with lastValue 10 and a
		// new result of 8, the result stays 10.
		if (getIgnoreMinorValues()) {
			if (lastValue > result) {
				result = lastValue;
			}
		}


		// The default delta of 0.0 always passes. With delta 0.5, lastValue 20 and a result of
		// 20.3, the output stays 20. A NaN result fails the test, so the held value is written
		// instead.
		if (Math.abs(lastValue - result) >= getUpdateOnDelta()) {

			// The unrounded value is stored, so later delta tests compare raw values rather than
			// rounded ones.
			lastValue = result;
			if (getEnableRounding()) {
				result = Rounder.round(result, getRoundPrecision());
			}
			output.setValue(result);

		} else {

			// Below the delta, the held value is written again, rounded if rounding is enabled.
			result = lastValue;

			if (getEnableRounding()) {
				result = Rounder.round(lastValue, getRoundPrecision());
			}
			output.setValue(result);
		}
	}

	@Override
	public boolean isParentLegal(BComponent parent) {
		// This restricts the parent to numeric points, which the cast in onExecute needs.
		return super.isParentLegal(parent) && parent instanceof BNumericPoint;
	}


	public BIcon getIcon() {
		return Resources.PXC_LOGO_ICON;
	}

	@Override
	public BFacets getSlotFacets(Slot slot) {
		// These three slots are shown with numericFacets, which is two decimals by default.
		if (slot == updateOnDelta || slot == linearScaling || slot == offset) {
			return getNumericFacets();
		} else {
			return super.getSlotFacets(slot);
		}
	}

	/*-
	 ============================================================
	 = PRIVATE BEHAVIORS
	 ============================================================
	 */

	/**
	 * Interpolates the input linearly between the points of the conversion
	 * table, clamping to the first and last point outside its range.
	 */
	private double scale(double inVal) {

		Array<BTabularConversion.XYPoint> points = getConversion().getPoints();

		// At least two points are needed, and x is taken to rise from point to point. With fewer
		// than two points the loop is skipped and NaN is returned.
		for (int i = 0; i < points.size() - 1; i++) {
			final BTabularConversion.XYPoint curPoint = points.get(i);
			final BTabularConversion.XYPoint nextPoint = points.get(i + 1);

			final double x1 = curPoint.x();
			final double y1 = curPoint.y();
			final double x2 = nextPoint.x();
			final double y2 = nextPoint.y();
			
			log().finest(String.format("P2 (%s, %s)", x2, y2));
			
			// Below the first x, the output clamps to the first y. An input equal to x1
			// interpolates to y1.
			if (i == 0 && inVal < x1) {
				return y1;
			}
			// Above the last x, the output clamps to the last y.
			if (i == points.size() - 2 && inVal > x2) {
				return y2;
			}

			// The first segment whose end reaches the input is used. For points (0,0) and
			// (10,100), an input of 4 gives 0 + 4 * (100 / 10) = 40.
			if (inVal <= x2) {
				log().finer(String.format("p1(%s, %s)  p2(%s, %s)", x1, y1, x2, y2));
				return y1 + (inVal - x1)
						* ((y2 - y1) / (x2 - x1));
			}

		}
		// This is reached with fewer than two points or with a NaN input, since every comparison
		// with NaN fails.
		return Double.NaN;
	}

}
