/*
 * Copies the fixed inPosition and inRotation values to the outputs while enable is true with a
 * non-null status, and gives both outputs null status otherwise. Each change first goes through
 * the base handler, which forwards output changes to the parent priority controller and runs go on
 * an active trigger. This class then reacts to enable and to edits of the two inputs.
 */
package com.norlaria.emalyticsRoom.shading;

import com.norlaria.emalyticsRoom.util.Resources;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
   // Both inputs are plain doubles defaulting to 100 percent. They carry no status, so they are
   // never treated as missing.
   @NiagaraProperty(
      name = "inPosition",
      type = "double",
      defaultValue = "100.0",
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
   ),
   @NiagaraProperty(
      name = "inRotation",
      type = "double",
      defaultValue = "100.0",
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
   )
})
public class BSunshadeAutomatic extends BAutomaticBase {
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	
	////////////////////////////////////////////////////////////////
	// Property "inPosition"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>inPosition</i> property.
	 */
	public static final Property inPosition = newProperty(0, 100.0, BFacets.make("units", BUnit.getUnit("percent")));;
	
	/**
	 * Get the <i>inPosition</i> property.
	 */
	public double getInPosition() { return getDouble(inPosition); }
	
	/**
	 * Set the <i>inPosition</i> property.
	 */
	public void setInPosition(double v) { setDouble(inPosition, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "inRotation"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>inRotation</i> property.
	 */
	public static final Property inRotation = newProperty(0, 100.0, BFacets.make("units", BUnit.getUnit("percent")));;
	
	/**
	 * Get the <i>inRotation</i> property.
	 */
	public double getInRotation() { return getDouble(inRotation); }
	
	/**
	 * Set the <i>inRotation</i> property.
	 */
	public void setInRotation(double v) { setDouble(inRotation, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BSunshadeAutomatic.class);
	
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	
	
	/**
	 * Changes position and rotation to inPosition and inRotation.
	 */
	@Override
	public void changed(Property property, Context context) {

		if (!isRunning()) return;
		
		// The base runs first. The output writes below raise their own changes, and the base
		// handles those by updating the priority controller.
		super.changed(property, context);
		
		if (property == BAutomaticBase.enable) {
			if (!getEnable().getStatus().isNull() && getEnable().getValue()) {
				// Enabling copies the inputs to the outputs and calls go through setPosRotValues.
				setPosRotValues(getInPosition(), getInRotation());
			}
			else {
				// Disabling, or an enable with null status, gives both outputs null status without
				// calling go.
				setPosRotNull();
			}
		}
		if (property == BSunshadeAutomatic.inPosition || property == BSunshadeAutomatic.inRotation) {
			// Editing either input while disabled only nulls the outputs again. While enabled,
			// both values are rewritten together.
			setValues();
		}
	}
	
	/**
	 * Overwrites the icon.
	 */
	@Override
	public BIcon getIcon() {
		return Resources.PXC_LOGO_ICON;
	}
	
	/**
	 * Sets the position and rotation.
	 */
	private void setValues() {
		
		if (!getEnable().getStatus().isNull() && getEnable().getValue()) {
			setPosRotValues(getInPosition(), getInRotation());
		}
		else {
			setPosRotNull();
		}
	}
}
