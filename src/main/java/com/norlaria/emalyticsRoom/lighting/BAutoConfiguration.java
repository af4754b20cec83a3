/*
 * Stores a set of brightness, presence and manual-mode settings as frozen Niagara properties. Each
 * property has a default and a typed get and set pair built on BComponent's get, getDouble and
 * getBoolean. The settings are an action and two delays triggered by brightness, a pair of lux
 * thresholds, an action and an off delay triggered by presence, two flags by which each input can
 * take the other into account, and two manual-mode switches. The class acts on none of these
 * values itself. When a setting changes on a running component, changed passes the event to the
 * component two levels above, and that component has to react to the new value.
 */
package com.norlaria.emalyticsRoom.lighting;

import com.norlaria.emalyticsRoom.enums.BSensorAction;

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
 * The annotations list each slot's name, type, default and facets, and the static Property fields
 * below repeat the same values in the same order. The newProperty calls are what the running class
 * defines, so a changed default or facet has to be made in both places to keep them matching. All
 * slots use flags 0, so none is read-only, hidden or transient. The default thresholds leave a
 * gap, on at 500 lux and off at 1000 lux, so a reading of 750 lux is above one and below the
 * other. Each delay defaults to five minutes, which is 300 seconds.
 */
@NiagaraType
@NiagaraProperties
({
    // SLOT brightness
    @NiagaraProperty(
        name = "brightnessAction",
        type = "BSensorAction",
        defaultValue = "BSensorAction.turnOff"
    ),
    @NiagaraProperty(
        name = "brightnessOnDelay",
        type = "BRelTime",
        defaultValue = "BRelTime.makeMinutes(5)"
    ),
    @NiagaraProperty(
        name = "brightnessOffDelay",
        type = "BRelTime",
        defaultValue = "BRelTime.makeMinutes(5)"
    ),
    @NiagaraProperty(
        name = "brightnessOnThreshold",
        type = "double",
        defaultValue = "500.0",
        facets = @Facet( name = "BFacets.UNITS", 
            value = "BUnit.getUnit(\"lux\")" )
    ),
    @NiagaraProperty(
        name = "brightnessOffThreshold",
        type = "double",
        defaultValue = "1000.0",
        facets = @Facet( name = "BFacets.UNITS", 
            value = "BUnit.getUnit(\"lux\")" )
    ),
    @NiagaraProperty(
        name = "brightnessConsiderPresence",
        type = "boolean",
        defaultValue = "true"
    ),
    
    // SLOT presence
    @NiagaraProperty(
        name = "presenceAction",
        type = "BSensorAction",
        defaultValue = "BSensorAction.turnOnOff"
    ),
    @NiagaraProperty(
        name = "presenceOffDelay",
        type = "BRelTime",
        defaultValue = "BRelTime.makeMinutes(5)"
    ),
    @NiagaraProperty(
        name = "presenceConsiderBrightness",
        type = "boolean",
        defaultValue = "true"
    ),
    @NiagaraProperty(
        name = "presenceChangeToAuto",
        type = "boolean",
        defaultValue = "true"
    ),
    
    // SLOT automatic
    @NiagaraProperty(
        name = "enableManualMode",
        type = "boolean",
        defaultValue = "true"
    ),
    @NiagaraProperty(
        name = "offHandlingInManualMode",
        type = "boolean",
        defaultValue = "true"
    )
})

public class BAutoConfiguration
    extends BComponent
{
    
    //**********************************************************************************************
    //Slots
    //**********************************************************************************************
    
    /* <properties name="brightness"> */

    /**brightnessAction**/
    public static final Property brightnessAction = newProperty( 0, BSensorAction.turnOff, null );
    
    /**Gets brightnessAction**/
    public BSensorAction getBrightnessAction()                       { return (BSensorAction)get( brightnessAction ); }
    /**Sets brightnessAction**/
    public void setBrightnessAction( BSensorAction v )              { set(brightnessAction, v, null); }
    
    /**brightnessOnDelay**/
    public static final Property brightnessOnDelay = newProperty( 0, BRelTime.makeMinutes(5), null );
    
    /**Gets brightnessOnDelay**/
    public BRelTime getBrightnessOnDelay()                       { return (BRelTime)get( brightnessOnDelay ); }
    /**Sets brightnessOnDelay**/
    public void setBrightnessOnDelay( BRelTime v )              { set(brightnessOnDelay, v, null); }
    
    /**brightnessOffDelay**/
    public static final Property brightnessOffDelay = newProperty( 0, BRelTime.makeMinutes(5), null );
    
    /**Gets brightnessOffDelay**/
    public BRelTime getBrightnessOffDelay()                       { return (BRelTime)get( brightnessOffDelay ); }
    /**Sets brightnessOffDelay**/
    public void setBrightnessOffDelay( BRelTime v )              { set(brightnessOffDelay, v, null); }
    
    /** brightnessOnThreshold **/
    public static final Property brightnessOnThreshold = newProperty(0,500.0,BFacets.make("units", BUnit.getUnit("lux")));
    
    /** Gets brightnessOnThreshold **/
    public double getBrightnessOnThreshold()                       { return getDouble(brightnessOnThreshold); }
    /** Sets brightnessOnThreshold **/
    public void setBrightnessOnThreshold( double v )                { setDouble(brightnessOnThreshold, v, null); } 
    
    
    /** brightnessOffThreshold **/
    public static final Property brightnessOffThreshold = newProperty(0,1000.0,BFacets.make("units", BUnit.getUnit("lux")));
    
    /** Gets brightnessOffThreshold **/
    public double getBrightnessOffThreshold()                       { return getDouble(brightnessOffThreshold); }
    /** Sets brightnessOffThreshold **/
    public void setBrightnessOffThreshold( double v )                { setDouble(brightnessOffThreshold, v, null); } 
    
    /** brightnessConsiderPresence **/
    public static final Property brightnessConsiderPresence = newProperty(0,true,null);
    
    /** Gets brightnessConsiderPresence **/
    public boolean getBrightnessConsiderPresence()                       { return getBoolean(brightnessConsiderPresence); }
    /** Sets brightnessConsiderPresence **/
    public void setBrightnessConsiderPresence( boolean v )               { setBoolean(brightnessConsiderPresence, v, null); } 

    /* </properties> */
    
    /* <properties name="presence"> */
    
    /**presenceAction**/
    public static final Property presenceAction = newProperty( 0, BSensorAction.turnOnOff, null );
    
    /**Gets presenceAction**/
    public BSensorAction getPresenceAction()                       { return (BSensorAction)get( presenceAction ); }
    /**Sets presenceAction**/
    public void setPresenceAction( BSensorAction v )              { set(presenceAction, v, null); }
    
    /**presenceOffDelay**/
    public static final Property presenceOffDelay = newProperty( 0, BRelTime.makeMinutes(5), null );
    
    /**Gets presenceOffDelay**/
    public BRelTime getPresenceOffDelay()                       { return (BRelTime)get( presenceOffDelay ); }
    /**Sets presenceOffDelay**/
    public void setPresenceOffDelay( BRelTime v )              { set(presenceOffDelay, v, null); }
    
    /** presenceConsiderBrightness **/
    public static final Property presenceConsiderBrightness = newProperty(0,true,null);
    
    /** Gets presenceConsiderBrightness **/
    public boolean getPresenceConsiderBrightness()                       { return getBoolean(presenceConsiderBrightness); }
    /** Sets presenceConsiderBrightness **/
    public void setPresenceConsiderBrightness( boolean v )               { setBoolean(presenceConsiderBrightness, v, null); } 
    
    /** presenceChangeToAuto **/
    public static final Property presenceChangeToAuto = newProperty(0,true,null);
    
    /** Gets presenceChangeToAuto **/
    public boolean getPresenceChangeToAuto()                       { return getBoolean(presenceChangeToAuto); }
    /** Sets presenceChangeToAuto **/
    public void setPresenceChangeToAuto( boolean v )               { setBoolean(presenceChangeToAuto, v, null); }
    
    /* </properties> */
    
    /* <properties name="automation"> */
    
    /** enableManualMode **/
    public static final Property enableManualMode = newProperty(0,true,null);
    
    /** Gets enableManualMode **/
    public boolean getEnableManualMode()                       { return getBoolean(enableManualMode); }
    /** Sets enableManualMode **/
    public void setEnableManualMode( boolean v )               { setBoolean(enableManualMode, v, null); }
    
    /** offHandlingInManualMode **/
    public static final Property offHandlingInManualMode = newProperty(0,true,null);
    
    /** Gets offHandlingInManualMode **/
    public boolean getOffHandlingInManualMode()                       { return getBoolean(offHandlingInManualMode); }
    /** Sets offHandlingInManualMode **/
    public void setOffHandlingInManualMode( boolean v )               { setBoolean(offHandlingInManualMode, v, null); }
    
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
    public final static Type TYPE = Sys.loadType(BAutoConfiguration.class);
    

    /**
     * Event invoked when a property value
     * changes; forwarded to the grandparent component.
     */
    public void changed(Property property, Context context)
    {
        // isRunning is false until the component has been started and again after it stops. Values
        // set while a station loads, or before the component starts, are stored but not forwarded.
        // The grandparent therefore gets no change event for the initial values and has to read
        // them itself when it starts. This guard also keeps the upward calls below from running
        // for components that are not yet in a running tree.
        if (!isRunning()) return ;
        // getParent returns the complex that holds this component, and getParentComponent returns
        // that holder's own parent component, so the event skips one level and lands two levels
        // up. Both results are dereferenced without a check, so a running instance must sit under
        // a parent that itself has a parent component. The Property passed on is one of this
        // class's static fields, such as brightnessAction, not a slot of the receiver. The
        // receiver can tell which setting moved by comparing against BAutoConfiguration's fields
        // by identity. The original Context goes along unchanged.
        getParent().getParentComponent().changed(property, context);
    }
}
