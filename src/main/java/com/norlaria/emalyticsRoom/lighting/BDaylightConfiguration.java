/*
 * Keeps one setting, a BTabularConversion curve defaulting to BTabularConversion.DEFAULT, as a
 * frozen property with a typed get and set. Unlike BAutoConfiguration, it has no changed override,
 * so this class passes no edit up to any ancestor. Whatever uses the curve has to read it
 * directly.
 */
package com.norlaria.emalyticsRoom.lighting;

import com.norlaria.common.ComponentSubscriber;
import com.tridium.kitIo.conv.BTabularConversion;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The single annotated slot matches the static field below. Keep its name, type and default in
 * step with the newProperty call, which is what defines the slot at run time.
 */
@NiagaraType
@NiagaraProperty(name  = "dayLightCurve",
                 type =  "BTabularConversion",
                 defaultValue = "BTabularConversion.DEFAULT")
public class BDaylightConfiguration
    extends BComponent
{
    
    //**********************************************************************************************
    //Slots
    //**********************************************************************************************
    
    /**dayLightCurve**/
    public static final Property dayLightCurve = newProperty( 0, BTabularConversion.DEFAULT, null );
    
    /**Gets dayLightCurve**/
    public BTabularConversion getDayLightCurve()                       { return (BTabularConversion)get( dayLightCurve ); }
    /**Sets dayLightCurve**/
    public void setDayLightCurve( BTabularConversion v )              { set(dayLightCurve, v, null); }   
    
    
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
    public final static Type TYPE = Sys.loadType(BDaylightConfiguration.class);
    

     private ComponentSubscriber subscriber; 
}
