package com.norlaria.emalyticshvac.hvac.heating;

import com.tridium.kitIo.conv.BTabularConversion;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 Heating Curve Points

 This heating curve component is working based on defined 
 curve points. The result of the defined temperature curve
 is a table of (XY) points. The curve calculation will
 be executed based on this data.
 
 The heating curve is used to calculate a setpoint
 for valves or another output.
 */
@NiagaraType
/*
 Heating Curve is used to calculate the setpoint
 value for heating system.
 */
@NiagaraProperties({ 
	@NiagaraProperty(
			name = "points",
			type = "BTabularConversion",
			defaultValue = "BTabularConversion.DEFAULT"
	),
	@NiagaraProperty(
			name ="pointsString",
			type = "String",
			flags = Flags.READONLY,
			defaultValue= "\"\""
	),
})
@NiagaraAction(
	name = "setPointList",
	parameterType = "BString",
	defaultValue = "BString.DEFAULT"
)
public class
BHeatingCircuitPoints extends BHeatingCicruitBase
{	
	/*+ ------------------------------------------------------------ + */
	/*+                           PROPERTIES                         + */
	/*+ ------------------------------------------------------------ + */
	
	//---------------------------------------------
	// P R O P E R T Y - points
	//---------------------------------------------
	public BTabularConversion getPoints() { return (BTabularConversion)get(points); }
	public void setPoints(BTabularConversion v) { set(points, v, null); }

	//---------------------------------------------
	// P R O P E R T Y - pointsString
	//---------------------------------------------
	public String getPointsString() { return getString(pointsString); }
	public void setPointsString(String v) { setString(pointsString, v, null); }
	
	
	/*+ ------------------------------------------------------------ + */
	/*+                           ACTIONS  	                        + */
	/*+ ------------------------------------------------------------ + */
	
	//---------------------------------------------
	// A C T I O N - setPointList
	//---------------------------------------------
	public void setPointList(BString p) { invoke(setPointList, p, null); }
	
	
	/*+ ------------------------------------------------------------ + */
	/*+                        STATIC VARIABLES	                    + */
	/*+ ------------------------------------------------------------ + */
	
		// PROPERTIES
	public static final Property 	points 		= newProperty(0, BTabularConversion.DEFAULT, null);
	// Read-only mirror of the encoded point table, written by computePointsString rather than by
	// users.
	public static final Property	pointsString = newProperty(Flags.READONLY, "", null);		
		// ACTIONS
	public static final Action 		setPointList = newAction(0, BString.DEFAULT, null);
	
		// TYPE
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHeatingCircuitPoints.class);

	
	/*+ ------------------------------------------------------------ + */
	/*+                        CONSTRUCTORS		                    + */
	/*+ ------------------------------------------------------------ + */
	
	public BHeatingCircuitPoints() {
		// facets for slots
		setFacets(BFacets.make(BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 1))));
	}
	
	
	/*+ ------------------------------------------------------------ + */
	/*+                          METHODS      			            + */
	/*+ ------------------------------------------------------------ + */
	
	
	@Override
	public void changed(Property property, Context context) {
		// Changes are ignored until the component is running, so pointsString only follows edits
		// made while running.
		if (this.isRunning()) {
			// A points change is handled here alone and never reaches super.changed. Every other
			// property goes on to the base class.
			if (property == points) {
				this.computePointsString();
			} else {
				super.changed(property, context);
			}	
		}
	}
	
	public void doSetPointList(BString p) {
		String pointList = p.getString();
		
		
		BTabularConversion conv = this.getPoints();
		
		try {
			// The text is parsed by the current table's decodeFromString, so it must use the
			// format that encodeToString produces.
			this.setPoints((BTabularConversion)conv.decodeFromString(pointList));
		} catch (IOException e) {
			// On a parse failure the points keep their previous value and the action returns
			// normally.
			e.printStackTrace();
		}
	}
	
	private void computePointsString() {
		setPointsString(getPoints().encodeToString());
	}

	@Override
	public double calculateCurve(double outsideTemp, double setpoint) {
		
		Array<BTabularConversion.XYPoint> points = this.getPoints().getPoints();
		
		// The result is taken from the configured XY points, with the outside temperature as
		// input.
		return BHeatingCurvePoints.calculateCurve(outsideTemp, points);
		
	}
}
