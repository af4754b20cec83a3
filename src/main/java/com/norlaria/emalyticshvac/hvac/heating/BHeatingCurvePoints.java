package com.norlaria.emalyticshvac.hvac.heating;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BHeatingMode;
import com.tridium.kitIo.conv.BTabularConversion;
import com.tridium.kitIo.conv.BTabularConversion.XYPoint;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "outsideTemp",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
    name = "roomTemp",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
    name = "normalSetpoint",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(20.0D)"
  ),
  @NiagaraProperty(
    name = "economySetpoint",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(15.0D)"
  ),
  @NiagaraProperty(
    name = "protectionSetpoint",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(5.0D)"
  ),
  @NiagaraProperty(
    name = "standbySetpoint",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(5.0D)"
  ),
  @NiagaraProperty(
    name = "startStop",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = 8,
    facets = {
      @Facet(name = "BFacets.TRUE_TEXT", value = "\"Enabled\""),
      @Facet(name = "BFacets.FALSE_TEXT", value = "\"Off\"")
    }
  ),
  @NiagaraProperty(
    name = "startStopValue",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
    name = "heatingMode",
    type = "BHeatingMode",
    defaultValue = "BHeatingMode.DEFAULT",
    flags = 8
  ),
  @NiagaraProperty(
    name = "parallelShift",
    type = "double",
    defaultValue = "0.0D"
  ),
  @NiagaraProperty(
    name = "points",
    type = "BTabularConversion",
    defaultValue = "BTabularConversion.DEFAULT"
  ),
  @NiagaraProperty(
    name = "pointsString",
    type = "String",
    defaultValue = "\"\"",
    flags = 9
  ),
  @NiagaraProperty(
    name = "minimumOutput",
    type = "double",
    defaultValue = "20.0D"
  ),
  @NiagaraProperty(
    name = "maximumOutput",
    type = "double",
    defaultValue = "70.0D"
  ),
  @NiagaraProperty(
    name = "standbyThreshold",
    type = "double",
    defaultValue = "10D",
    facets = @Facet(value = "1)", name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")")
  ),
  @NiagaraProperty(
    name = "offset",
    type = "double",
    defaultValue = "5.0D"
  ),
  @NiagaraProperty(
    name = "offsetDeadband",
    type = "double",
    defaultValue = "3.0D"
  ),
  @NiagaraProperty(
    name = "heatStorageCapacity",
    type = "int",
    defaultValue = "0",
    facets = @Facet(value = "0)", name = "BFacets.makeNumeric(BUnit.getUnit(\"hour\")")
  )
})
@NiagaraAction(
  name = "setPointList",
  parameterType = "BString",
  defaultValue = "BString.DEFAULT"
)
public class BHeatingCurvePoints extends BNumericPoint {
  public BStatusNumeric getOutsideTemp() {
	  return (BStatusNumeric) get(outsideTemp);
  }

  public void setOutsideTemp(BStatusNumeric outsideTemp) {
	  set(BHeatingCurvePoints.outsideTemp, outsideTemp, null);
  }
  /**
   * The current outside temperature. If its status is null, the output is 0.
   */
  public static final Property outsideTemp = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), null);

  public BStatusNumeric getRoomTemp() {
	  return (BStatusNumeric) get(roomTemp);
  }

  public void setRoomTemp(BStatusNumeric roomTemp) {
	  set(BHeatingCurvePoints.roomTemp, roomTemp, null);
  }
  /**
   * The current room temperature. Needed to handle the offset. If its status is null, no offset is added.
   */
  public static final Property roomTemp = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), null);

  public BStatusNumeric getNormalSetpoint() {
	  return (BStatusNumeric) get(normalSetpoint);
  }

  public void setNormalSetpoint(BStatusNumeric normalSetpoint) {
	  set(BHeatingCurvePoints.normalSetpoint, normalSetpoint, null);
  }
  /**
   * The target room temperature in normal mode
   */
  public static final Property normalSetpoint = newProperty(0, new BStatusNumeric(20.0), null);

  public BStatusNumeric getEconomySetpoint() {
	  return (BStatusNumeric) get(economySetpoint);
  }

  public void setEconomySetpoint(BStatusNumeric economySetpoint) {
	  set(BHeatingCurvePoints.economySetpoint, economySetpoint, null);
  }
  /**
   * The target room temperature if economy is on
   */
  public static final Property economySetpoint = newProperty(0, new BStatusNumeric(15.0), null);

  public BStatusNumeric getProtectionSetpoint() {
	  return (BStatusNumeric) get(protectionSetpoint);
  }

  public void setProtectionSetpoint(BStatusNumeric protectionSetpoint) {
	  set(BHeatingCurvePoints.protectionSetpoint, protectionSetpoint, null);
  }
  /**
   * The target room temperature if protection is on
   */
  public static final Property protectionSetpoint = newProperty(0, new BStatusNumeric(5.0), null);

  public BStatusNumeric getStandbySetpoint() {
	  return (BStatusNumeric) get(standbySetpoint);
  }

  public void setStandbySetpoint(BStatusNumeric standbySetpoint) {
	  set(BHeatingCurvePoints.standbySetpoint, standbySetpoint, null);
  }
  /**
   * The target room temperature if standby is on
   */
  public static final Property standbySetpoint = newProperty(0, new BStatusNumeric(5.0), null);

  public BStatusBoolean getStartStop() {
	  return (BStatusBoolean) get(startStop);
  }

  public void setStartStop(BStatusBoolean startStop) {
	  set(BHeatingCurvePoints.startStop, startStop, null);
  }
  /**
   * Special start stop option, that allows to use a given value instead of the calculated value
   */
  public static final Property startStop = newProperty(8, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.make("trueText", "Enabled"),BFacets.make("falseText", "Off")));

  public BStatusNumeric getStartStopValue() {
	  return (BStatusNumeric) get(startStopValue);
  }

  public void setStartStopValue(BStatusNumeric startStopValue) {
	  set(BHeatingCurvePoints.startStopValue, startStopValue, null);
  }
  /**
   * The input of the startStop option
   */
  public static final Property startStopValue = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), null);

  public BHeatingMode getHeatingMode() {
	  return (BHeatingMode) get(heatingMode);
  }

  public void setHeatingMode(BHeatingMode heatingMode) {
	  set(BHeatingCurvePoints.heatingMode, heatingMode, null);
  }
  /**
   * The heating mode, which selects the active setpoint. If off, the output is 0.
   */
  public static final Property heatingMode = newProperty(8, BHeatingMode.DEFAULT, null);

  public double getParallelShift() {
	  return getDouble(parallelShift);
  }

  public void setParallelShift(double parallelShift) {
	  setDouble(BHeatingCurvePoints.parallelShift, parallelShift, null);
  }
  public static final Property parallelShift = newProperty(0, 0.0, null);

  public BTabularConversion getPoints() {
	  return (BTabularConversion) get(points);
  }

  public void setPoints(BTabularConversion points) {
	  set(BHeatingCurvePoints.points, points, null);
  }
  /**
   * A list with X-Y points to perform the heating curve. The list should be in ascending X order
   */
  public static final Property points = newProperty(0, BTabularConversion.DEFAULT, null);

  public String getPointsString() {
	  return getString(pointsString);
  }

  public void setPointsString(String pointsString) {
	  setString(BHeatingCurvePoints.pointsString, pointsString, null);
  }
  public static final Property pointsString = newProperty(9, "", null);

  public double getMinimumOutput() {
	  return getDouble(minimumOutput);
  }

  public void setMinimumOutput(double minimumOutput) {
	  setDouble(BHeatingCurvePoints.minimumOutput, minimumOutput, null);
  }
  /**
   * The smallest allowed output value.
   */
  public static final Property minimumOutput = newProperty(0, 20.0, null);

  public double getMaximumOutput() {
	  return getDouble(maximumOutput);
  }

  public void setMaximumOutput(double maximumOutput) {
	  setDouble(BHeatingCurvePoints.maximumOutput, maximumOutput, null);
  }
  /**
   * The highest allowed output value
   */
  public static final Property maximumOutput = newProperty(0, 70.0, null);

  public double getStandbyThreshold() {
	  return getDouble(standbyThreshold);
  }

  public void setStandbyThreshold(double standbyThreshold) {
	  setDouble(BHeatingCurvePoints.standbyThreshold, standbyThreshold, null);
  }
  /**
   * If the outside temperature is higher than this value, the output is 0. If the output
   * should never be disabled, this value should be set very high
   */
  public static final Property standbyThreshold = newProperty(0, 10.0, BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"),
	        1)));

  public double getOffset() {
	  return getDouble(offset);
  }

  public void setOffset(double offset) {
	  setDouble(BHeatingCurvePoints.offset, offset, null);
  }
  /**
   * Factor applied to the difference between the active setpoint and the room temperature;
   * the product is added to the output.
   */
  public static final Property offset = newProperty(0, 5.0, null);

  public double getOffsetDeadband() {
	  return getDouble(offsetDeadband);
  }

  public void setOffsetDeadband(double offsetDeadband) {
	  setDouble(BHeatingCurvePoints.offsetDeadband, offsetDeadband, null);
  }
  /**
   * Deadband of the offset. The offset is only added if the room temperature is at least
   * this much below the active setpoint.
   */
  public static final Property offsetDeadband = newProperty(0, 3.0, null);

  public int getHeatStorageCapacity() {
	  return getInt(heatStorageCapacity);
  }

  public void setHeatStorageCapacity(int heatStorageCapacity) {
	  setInt(BHeatingCurvePoints.heatStorageCapacity, heatStorageCapacity, null);
  }
  /**
   * Period of time in hours the heat is stored in a building. Averages the measured outside temperatures
   * over this period and uses the average instead of the current outside temperature. 0 means, that the heat storage is disabled.
   */
  public static final Property heatStorageCapacity = newProperty(0, 0, BFacets.make(BFacets.makeNumeric(BUnit.getUnit("hour"),
	        0)));

  public static final Action setPointList = newAction(0, BString.DEFAULT, null);
  public void setPointList(BString parameter) { invoke(setPointList, parameter, null); }

  @Override
  public Type getType() {
	  return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHeatingCurvePoints.class);

  private Timer timer;
  private ArrayBlockingQueue<Double> avgList;
  private int itemCnt = 0;
  public Logger log = Logger.getLogger(getClass().getSimpleName());

  public BHeatingCurvePoints() {
    super();

    // Output and setpoint slots share these facets through getSlotFacets.
    setFacets(BFacets.make(BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 1))));
  }

  /*
  * Life Cycle
  * ************************************************************
  * */

  @Override
  public void started() throws Exception {
    super.started();

    // With capacity 0, avgList stays null and no sampling runs.
    if (getHeatStorageCapacity() > 0) {
      // Four samples per hour match the 15-minute timer, so 24 hours gives a queue of 96 samples.
      itemCnt = getHeatStorageCapacity() * 4;
      avgList = new ArrayBlockingQueue<>(itemCnt);

      startTimer();
    }
  }

  @Override
  public void stopped() throws Exception {
    super.stopped();

    // Only the timer is cancelled; the collected samples remain in avgList.
    stopTimer();
  }

  @Override
  public void changed(Property property, Context context) {
    super.changed(property, context);

    // Changes made before the component is running are not handled here; started covers heat
    // storage.
    if (isRunning()) {
      if (property.equals(points)) {
        computePointsString();
      } else if (property.equals(heatStorageCapacity)) {
        if (getHeatStorageCapacity() == 0) {
          stopTimer();
          // With avgList null, getAverage returns NaN and updateAverage does nothing.
          avgList = null;
        } else {
          // A new queue discards all earlier samples, so the average restarts from empty after
          // every capacity change.
          itemCnt = getHeatStorageCapacity() * 4;
          avgList = new ArrayBlockingQueue<>(itemCnt);

          startTimer();
        }
      }
    }
  }

  /*
  * Overrides
  * ************************************************************
  * */

  @Override
  public void onExecute(BStatusValue statusValue, Context context) {
	BStatusNumeric out = (BStatusNumeric) statusValue;

	// Status is null
	if (getOutsideTemp().getStatus().isNull()) {
		out.setValue(0);
		return;
	}

	// Heating is off
	if (getHeatingMode() == BHeatingMode.off) {
		out.setValue(0);
		return;
	}
	
	// Outside temperature is higher than standbyThreshold
	if (getOutsideTemp().getValue() > getStandbyThreshold()) {
		out.setValue(0);
		return;
	}

	double getOutsideTempVal =  getOutsideTemp().getValue();
	double ecoSP = getEconomySetpoint().getValue();
	double protectSP = getProtectionSetpoint().getValue();
	double standbySP = getStandbySetpoint().getValue();
	double normalSP = getNormalSetpoint().getValue();
	// Any mode other than economy, protection or standby uses the normal setpoint.
	double setPoint = getHeatingMode() == BHeatingMode.economy ? ecoSP :
			getHeatingMode() == BHeatingMode.protection ? protectSP : 
			getHeatingMode() == BHeatingMode.standby ? standbySP : normalSP;  //Set the setpoint based on the heating mode
	// Read even when its status is null; it is only used after the status check below.
	double roomTemp = getRoomTemp().getValue();

	// Special option to use the startStopValue
	if ((!getStartStopValue().getStatus().isNull() && !getStartStop().getStatus().isNull() && getStartStop().getValue())) {
		out.setValue(getStartStopValue().getValue());
	} else if (!getOutsideTemp().getStatus().isNull() && !getNormalSetpoint().getStatus().isNull() && !getEconomySetpoint().getStatus().isNull()) {
		Array<XYPoint> points = getPoints().getPoints();
		double avg = getAverage();
		// The averaged outside temperature replaces the live one only when heat storage is enabled
		// and at least one sample exists; otherwise getAverage returns NaN and the live value is
		// kept.
		getOutsideTempVal = (getHeatStorageCapacity() != 0 && avg == avg ? avg : getOutsideTempVal); // avg == avg is false for NaN
		// Shift the curve for setpoints other than 20
		double difference = setPoint - 20d;
		// The curve is shifted along a 30 degree line: cos ≈ 0.866, sin = 0.5. With setpoint 15 the
		// difference is -5, the curve input moves by about +4.33 and the result falls by 2.5.
		double alpha = Math.toRadians(30);
		getOutsideTempVal -= Math.cos(alpha) * difference;
		double result = calculateCurve(getOutsideTempVal, points);
		result += Math.sin(alpha) * difference;

		// Add the parallel shift
		result += getParallelShift();

		// Only handle offset, if the room temperature is known and far enough below the setpoint
		if (!getRoomTemp().getStatus().isNull()
				&& setPoint - roomTemp >= getOffsetDeadband()) {
			// Only take offset into account if the room temperature is below the setpoint
			result += roomTemp > setPoint ? 0 : (setPoint - roomTemp) * getOffset();
		}

		// Clamp the result
		result = result > getMaximumOutput() ?
				getMaximumOutput() :
				Math.max(result, getMinimumOutput());

				out.setValue(result);
	} else {
		// Reached when the normal or economy setpoint has a null status.
		out.setValue(getMinimumOutput());
	}
  }

  /*
  * Controller
  * ************************************************************
  * */

  public static double calculateCurve(double outsideTemp, Array<XYPoint> points) {
    // An empty point list skips the loop and yields 0.
    double result = 0;

    // Points must be in ascending x order; the first x2 at or above outsideTemp selects the
    // segment.
    for (int i = 0; i < points.size() - 1; i++) {
      XYPoint curPoint = points.get(i);
      XYPoint nextPoint = points.get(i + 1);

      double x1 = curPoint.x();
      double y1 = curPoint.y();

      double x2 = nextPoint.x();
      double y2 = nextPoint.y();

      // Outside temperature is smaller than the smallest x value
      if (i == 0 && outsideTemp < x1) {
        result = y1;
        break;
      }

      // Outside temperature is bigger than the biggest x value
      if (i == points.size() - 2 && outsideTemp > x2) {
        result = y2;
        break;
      }

      // x-position found
      if (outsideTemp <= x2) {
        // Linear interpolation between neighbouring points. Example: points (-10,70) and (20,20)
        // with 5 outside give 70 + 15 × (-50/30) = 45.
        result = y1 + (outsideTemp - x1) * ((y2 - y1) / (x2 - x1));
        break;
      }
    }

    return result;
  }

  /*
  * Icon and facets
  * ************************************************************
  * */

  @Override
  public BIcon getIcon() {
    return Resources.PXC_LOGO_ICON;
  }

  @Override
  public BFacets getSlotFacets(Slot slot) {
    // These slots show the point's own facets, set in the constructor to celsius with one decimal
    // place.
    if (slot == outsideTemp
            || slot == normalSetpoint
            || slot == economySetpoint
            || slot == standbySetpoint
            || slot == protectionSetpoint
            || slot == startStopValue
            || slot == minimumOutput
            || slot == maximumOutput
            || slot == out) {
      return getFacets();
    } else {
      return super.getSlotFacets(slot);
    }
  }

  /*
  * Actions and helpers
  * ************************************************************
  * */

  public void doSetPointList(BString string) {
    String str = string.getString();
    BTabularConversion conv = getPoints();

    try {
      // Setting points fires changed, which refreshes pointsString while the component is running.
      setPoints((BTabularConversion) conv.decodeFromString(str));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void computePointsString() {
    BTabularConversion conv = getPoints();
    setPointsString(conv.encodeToString());
  }

  // Avg outside temperature
  // Samples the outside temperature every 15 minutes

  private void startTimer() {
    // Cancelling first means only one timer feeds the queue, even when the capacity changes
    // repeatedly.
    stopTimer();

    TimerTask task = new TimerTask() {
      public void run() {
        updateAverage();
      }
    };

    timer = new Timer();
    // The first sample is taken 15 minutes after start (900000 ms), so until then the average is
    // NaN and the live outside temperature is used.
    timer.schedule(task, 15 * 60 * 1000, 15 * 60 * 1000);
  }

  private void stopTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  private void updateAverage() {
    if (avgList == null) {
      return;
    }

    // An invalid reading stores nothing and drops the oldest sample, so the window shrinks while
    // the input stays invalid.
    if (!getOutsideTemp().getStatus().isValid()) {
      avgList.poll();
      return;
    }

    double value = getOutsideTemp().getValue();

    // When the queue is full, offer fails; the oldest sample is dropped and the new one added, so
    // the queue keeps the most recent readings.
    if (!avgList.offer(value)) {
      avgList.poll();
      avgList.offer(value);
    }
  }

  private double getAverage() {
    if (avgList == null) {
      return Double.NaN;
    }

    double avg = Double.NaN;
    // The timer thread writes the queue while execute reads it; summing an array snapshot keeps
    // the count and the sum consistent with each other.
    Double[] arr = avgList.toArray(new Double[0]);

    if (arr.length > 0) {
      avg = 0;

      for (Double val : arr) {
        avg += val;
      }

      avg /= arr.length;
    }

    // The whole queue is written only at FINEST, inside the FINER check.
    if (log.isLoggable(Level.FINER)) {
      log.finer("Heat storage items: " + arr.length + "# Average temperature: " + avg);
      log.finest("Heat storage list: " + avgList);
    }

    return avg;
  }
}
