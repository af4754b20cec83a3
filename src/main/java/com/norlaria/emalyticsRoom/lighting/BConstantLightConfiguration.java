/*
 * Stores a lux setpoint defaulting to 500, a boolean for setpoint adjustment and a BRelTime delay
 * defaulting to 60 seconds, each as a frozen property with typed accessors. Like
 * BAutoConfiguration, it does not act on these values itself. While it is running, it hands every
 * property change to the component two levels up.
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
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * The three annotated slots are repeated by the static Property fields below, in the same order
 * and with the same defaults. The newProperty values are the ones the running class uses, so a
 * change to a default or facet must be made in both places.
 */
@NiagaraType
@NiagaraProperties
({
    // The setpoint carries a lux units facet. Below, that facet is built with the literal key
    // units, which is the key BFacets.UNITS names. The loopEnableDelay default of 60 seconds is
    // 60000 milliseconds as a BRelTime.
    @NiagaraProperty(
      name = "constantLightSetpoint",
      type = "double",
      defaultValue = "500",
      facets = @Facet( name = "BFacets.UNITS", 
         value = "BUnit.getUnit(\"lux\")" )
   ),
    @NiagaraProperty(
      name = "enableSetpointAdjustment",
      type = "boolean",
      defaultValue = "true"
   ),
   @NiagaraProperty(
      name = "loopEnableDelay",
      type = "BRelTime",
      defaultValue = "BRelTime.makeSeconds(60)"
   )
})
public class BConstantLightConfiguration
    extends BComponent
{
    
    //**********************************************************************************************
    //Slots
    //**********************************************************************************************
    
    /* <properties name="constantLight"> */
    
    
    /**constantLightSetpoint**/
    public static final Property constantLightSetpoint = newProperty(0,500.0,BFacets.make("units", BUnit.getUnit("lux")));
    
    /**Gets constantLightSetpoint**/
    public double getConstantLightSetpoint()                       { return getDouble(constantLightSetpoint); }
    /**Sets constantLightSetpoint**/
    public void setConstantLightSetpoint( double v )               { setDouble(constantLightSetpoint, v, null); }  
    
    /**enableSetpointAdjustment**/
    public static final Property enableSetpointAdjustment = newProperty(0,true,null);
    
    /**Gets enableSetpointAdjustment**/
    public boolean getEnableSetpointAdjustment()                       { return getBoolean(enableSetpointAdjustment); }
    /**Sets enableSetpointAdjustment**/
    public void setEnableSetpointAdjustment( boolean v )               { setBoolean(enableSetpointAdjustment, v, null); } 
    
    /**loopEnableDelay**/
    public static final Property loopEnableDelay = newProperty(0, BRelTime.makeSeconds(60), null);
    
    /**Gets loopEnableDelay**/
    public BRelTime getLoopEnableDelay()                       { return (BRelTime)get(loopEnableDelay); }
    /**Sets loopEnableDelay**/
    public void setLoopEnableDelay(BRelTime v)              { set(loopEnableDelay, v, null); }
    
    /* </properties> */

    
    //**********************************************************************************************
    //BObject
    //**********************************************************************************************
    
    /**
     * Get the <code>Type</code>.
     */
    public Type getType() { return TYPE; }
    /**
     * The instance type.
     */
    public final static Type TYPE = Sys.loadType(BConstantLightConfiguration.class);
    

    /**
     * Event invoked when a property value
     * changes.  See <code>BObject</code>.
     */
    public void changed(Property property, Context context)
    {
        // Nothing is forwarded until the component is started, so values restored at load reach
        // the grandparent only if it reads them itself.
        if (!isRunning()) return ;
        // Forwards to the parent of this component's parent, and that component must exist while
        // this one runs. It receives this class's own Property objects, such as
        // constantLightSetpoint, and can compare against them by identity.
        getParent().getParentComponent().changed(property, context);
    }
    
    
     private ComponentSubscriber subscriber; 
}
