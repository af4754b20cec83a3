package com.norlaria.emalyticshvac.util;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BEdge;

import java.util.Timer;
import java.util.TimerTask;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BImpulseSwitch provides a property that is pulsing depending on the BEdge
 * and holdingTime properties
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "facets",
                type = "BFacets",
                defaultValue = "BFacets.makeBoolean()"
        ),
        @NiagaraProperty(
                name = "out",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean(false)",
                flags = Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY
        ),
        @NiagaraProperty(
                name = "outNot",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean(true)",
                flags = Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY
        ),
        @NiagaraProperty(
                name = "in",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean(false)",
                flags = Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "edgeDetection",
                type = "BEdge",
                defaultValue = "BEdge.DEFAULT"
        ),
        @NiagaraProperty(
                name = "holdingTime",
                type = "BRelTime",
                defaultValue = "BRelTime.make(60 * 1000L)",
                facets =
                {
                        @Facet(name = "BFacets.MIN", value = "BRelTime.make(0)"),
                        @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "true")
                }
        ),
        @NiagaraProperty(
                name = "enableRetrigger",
                type = "boolean",
                defaultValue = "true"
        )
})
public class BImpulseSwitch extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@formatter:off*/
/*@generated*/

////////////////////////////////////////////////////////////////
// Property "facets"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code facets} property.
   * @see #getFacets
   * @see #setFacets
   */
  public static final Property facets = newProperty(0, BFacets.makeBoolean(), null);

  /**
   * Get the {@code facets} property.
   * @see #facets
   */
  public BFacets getFacets() { return (BFacets)get(facets); }

  /**
   * Set the {@code facets} property.
   * @see #facets
   */
  public void setFacets(BFacets v) { set(facets, v, null); }

////////////////////////////////////////////////////////////////
// Property "out"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code out} property.
   * @see #getOut
   * @see #setOut
   */
  public static final Property out = newProperty(Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY, new BStatusBoolean(false), null);

  /**
   * Get the {@code out} property.
   * @see #out
   */
  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }

  /**
   * Set the {@code out} property.
   * @see #out
   */
  public void setOut(BStatusBoolean v) { set(out, v, null); }

////////////////////////////////////////////////////////////////
// Property "outNot"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code outNot} property.
   * @see #getOutNot
   * @see #setOutNot
   */
  public static final Property outNot = newProperty(Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY, new BStatusBoolean(true), null);

  /**
   * Get the {@code outNot} property.
   * @see #outNot
   */
  public BStatusBoolean getOutNot() { return (BStatusBoolean)get(outNot); }

  /**
   * Set the {@code outNot} property.
   * @see #outNot
   */
  public void setOutNot(BStatusBoolean v) { set(outNot, v, null); }

////////////////////////////////////////////////////////////////
// Property "in"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code in} property.
   * @see #getIn
   * @see #setIn
   */
  public static final Property in = newProperty(Flags.SUMMARY, new BStatusBoolean(false), null);

  /**
   * Get the {@code in} property.
   * @see #in
   */
  public BStatusBoolean getIn() { return (BStatusBoolean)get(in); }

  /**
   * Set the {@code in} property.
   * @see #in
   */
  public void setIn(BStatusBoolean v) { set(in, v, null); }

////////////////////////////////////////////////////////////////
// Property "edgeDetection"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code edgeDetection} property.
   * @see #getEdgeDetection
   * @see #setEdgeDetection
   */
  public static final Property edgeDetection = newProperty(0, BEdge.DEFAULT, null);

  /**
   * Get the {@code edgeDetection} property.
   * @see #edgeDetection
   */
  public BEdge getEdgeDetection() { return (BEdge)get(edgeDetection); }

  /**
   * Set the {@code edgeDetection} property.
   * @see #edgeDetection
   */
  public void setEdgeDetection(BEdge v) { set(edgeDetection, v, null); }

////////////////////////////////////////////////////////////////
// Property "holdingTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code holdingTime} property.
   * @see #getHoldingTime
   * @see #setHoldingTime
   */
  public static final Property holdingTime = newProperty(0, BRelTime.make(60 * 1000L),
    BFacets.make(BFacets.make("min", BRelTime.make(0)), BFacets.make("showMilliseconds", true)));

  /**
   * Get the {@code holdingTime} property.
   * @see #holdingTime
   */
  public BRelTime getHoldingTime() { return (BRelTime)get(holdingTime); }

  /**
   * Set the {@code holdingTime} property.
   * @see #holdingTime
   */
  public void setHoldingTime(BRelTime v) { set(holdingTime, v, null); }

////////////////////////////////////////////////////////////////
// Property "enableRetrigger"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code enableRetrigger} property.
   * @see #getEnableRetrigger
   * @see #setEnableRetrigger
   */
  public static final Property enableRetrigger = newProperty(0, true, null);

  /**
   * Get the {@code enableRetrigger} property.
   * @see #enableRetrigger
   */
  public boolean getEnableRetrigger() { return getBoolean(enableRetrigger); }

  /**
   * Set the {@code enableRetrigger} property.
   * @see #enableRetrigger
   */
  public void setEnableRetrigger(boolean v) { setBoolean(enableRetrigger, v, null); }

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Type for this object.
   */
  public static final Type TYPE = Sys.loadType(BImpulseSwitch.class);

  // temporary variables
  private boolean lastState = false;
  private Timer timer;

  @Override
  public void started() throws Exception {
	getOutNot().setValue(!getOut().getValue());
	getOutNot().setStatus(getOut().getStatus());
  }

  /**
   * This method gets called when any property value is changed
   * @param property Changed property
   * @param context the context in which the change is being made
   */
  @Override
  public void changed(Property property, Context context)
  {
	if (!isRunning()) { return; }

	if (property == in) {
	  if (getHoldingTime().getMillis() == 0) {
		runEdgeSwitch();
	  } else {
		runEdgeTrigger();
	  }
	} else if (property == holdingTime) {
	  getOut().setValue(false);
	} else if (property == out) {
	  getOutNot().setValue(!getOut().getValue());
	  getOutNot().setStatus(getOut().getStatus());
	}
  }

  public void runEdgeSwitch() {
	BStatus status = getIn().getStatus();
	boolean currentState = getIn().getValue();
	boolean currentOutput = getOut().getValue();

	if (getEdgeDetection() == BEdge.rising) {
	  if (!lastState && currentState) {
		currentOutput = !currentOutput;
	  }
	} else {
	  if (lastState && !currentState) {
		currentOutput = !currentOutput;
	  }
	}

	// output the new current Value
	getOut().setValue(currentOutput);
	getOut().setStatus(status);

	// save the value of currentState for the next run
	lastState = currentState;
  }

  public void runEdgeTrigger(){
	boolean inValue = getIn().getValue();
	boolean outValue = getOut().getValue();
	boolean enableRetrigger = getEnableRetrigger();

	if (getEdgeDetection() == BEdge.rising) {
	  if (!lastState && inValue &&
		  (timer == null || enableRetrigger)) {
		outValue = true;
		startTimer();
	  }
	} else {
	  if (lastState && !inValue &&
		  (timer == null || enableRetrigger)) {
		outValue = true;
		startTimer();
	  }
	}

	// output the new current Value
	getOut().setValue(outValue);
	getOut().setStatus(getIn().getStatus());

	// save the value of currentState for the next run
	lastState = inValue;
  }

  public BIcon getIcon() {
	return Resources.PXC_LOGO_ICON;
  }

  private void startTimer() {
	stopTimer();

	TimerTask task = new TimerTask() {
	  @Override
	  public void run() {
		stopTimer();
		getOut().setValue(false);
		getOut().setStatus(getIn().getStatus());
	  }
	};

	timer = new Timer();
	timer.schedule(task, getHoldingTime().getMillis());


  }

  private void stopTimer() {
	if (timer != null) {
	  timer.cancel();
	  timer = null;
	}
  }
}
