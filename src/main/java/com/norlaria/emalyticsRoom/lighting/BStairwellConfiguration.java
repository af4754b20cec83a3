/*
 * Holds four configuration values as Niagara component slots with defaults: two hold durations of
 * 120 seconds and 0 minutes, a warning duration of 20 seconds and a subtrahend of 20 percent. The
 * class has no logic of its own. Other components read the values through the getters. Each setter
 * writes through the slot framework with a null context, so the new value is stored on the
 * component and raised as a property change, like any edit.
 */
package com.norlaria.emalyticsRoom.lighting;

import com.norlaria.common.ComponentSubscriber;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * The annotations and the slot block below describe the same properties twice. Each name, type,
 * default and units facet in an annotation is repeated in a newProperty call, so editing one side
 * without the other puts the declared slots and the real slots out of step.
 */
@NiagaraType
@NiagaraProperties(
{
   // The three durations are BRelTime values and can be read in milliseconds. Nothing in this
   // class keeps them positive or orders them against each other, and holdTimeLong defaults to
   // zero. warnSubtrahend is a plain double; its percent facet labels it but does not limit its
   // range.
   @NiagaraProperty(
      name = "holdTimeShort",
      type = "BRelTime",
      defaultValue = "BRelTime.makeSeconds(120)"
   ),
   @NiagaraProperty(
         name = "warnTime",
         type = "BRelTime",
         defaultValue = "BRelTime.makeSeconds(20)"
   ),
   @NiagaraProperty(
         name = "warnSubtrahend",
         type = "double",
         defaultValue = "20.0",
         facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
   ),
   @NiagaraProperty(
         name = "holdTimeLong",
         type = "BRelTime",
         defaultValue = "BRelTime.makeMinutes(0)"
   )
})
public class BStairwellConfiguration extends  BComponent {
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	
	////////////////////////////////////////////////////////////////
	// Property "holdTimeShort"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>holdTimeShort</i> property.
	 */
	public static final Property holdTimeShort = newProperty(0, BRelTime.makeSeconds(120), null);;
	
	/**
	 * Get the <i>holdTimeShort</i> property.
	 */
	public BRelTime getHoldTimeShort() { return (BRelTime)get(holdTimeShort); }
	
	/**
	 * Set the <i>holdTimeShort</i> property.
	 */
	public void setHoldTimeShort(BRelTime v) { set(holdTimeShort, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "warnTime"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>warnTime</i> property.
	 */
	public static final Property warnTime = newProperty(0, BRelTime.makeSeconds(20), null);;
	
	/**
	 * Get the <i>warnTime</i> property.
	 */
	public BRelTime getWarnTime() { return (BRelTime)get(warnTime); }
	
	/**
	 * Set the <i>warnTime</i> property.
	 */
	public void setWarnTime(BRelTime v) { set(warnTime, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "warnSubtrahend"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>warnSubtrahend</i> property.
	 */
	public static final Property warnSubtrahend = newProperty(0, 20.0, BFacets.make("units", BUnit.getUnit("percent")));;
	
	/**
	 * Get the <i>warnSubtrahend</i> property.
	 */
	public double getWarnSubtrahend() { return getDouble(warnSubtrahend); }
	
	/**
	 * Set the <i>warnSubtrahend</i> property.
	 */
	public void setWarnSubtrahend(double v) { setDouble(warnSubtrahend, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "holdTimeLong"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>holdTimeLong</i> property.
	 */
	public static final Property holdTimeLong = newProperty(0, BRelTime.makeMinutes(0), null);;
	
	/**
	 * Get the <i>holdTimeLong</i> property.
	 */
	public BRelTime getHoldTimeLong() { return (BRelTime)get(holdTimeLong); }
	
	/**
	 * Set the <i>holdTimeLong</i> property.
	 */
	public void setHoldTimeLong(BRelTime v) { set(holdTimeLong, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	// The type is loaded once from the Java class and returned by getType, which is how the
	// framework recognises instances of this component.
	public static final Type TYPE = Sys.loadType(BStairwellConfiguration.class);
	
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	
	private ComponentSubscriber subscriber;
}
