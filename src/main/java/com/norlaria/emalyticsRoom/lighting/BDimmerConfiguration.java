/*
 * Stores three dimming settings as frozen properties with typed accessors: a BDimOnValueSelect
 * choice, a boolean defaulting to false, and a BRelTime defaulting to five seconds. There is no
 * changed override, so this class forwards no edit upward. Consumers must read the values when
 * they need them.
 */
package com.norlaria.emalyticsRoom.lighting;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.emalyticsRoom.enums.BDimOnValueSelect;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The annotation block and the static Property fields declare the same three slots in the same
 * order. Change defaults in both places, since the newProperty calls define the running slots.
 */
@NiagaraType
@NiagaraProperties
({
    // No facets are attached here, so dimSpeed is a plain duration with no range limit set by this
    // class. Five seconds is 5000 milliseconds. All three slots use flags 0, which leaves them
    // editable and persisted.
    @NiagaraProperty(
      name = "dimOnValue",
      type = "BDimOnValueSelect",
      defaultValue = "BDimOnValueSelect.DEFAULT"
   ),
   @NiagaraProperty(
      name = "dimSwitchOnOff",
      type = "boolean",
      defaultValue = "false"
   ),
   @NiagaraProperty(
      name = "dimSpeed",
      type = "BRelTime",
      defaultValue = "BRelTime.makeSeconds(5)"
   )
})
public class BDimmerConfiguration
    extends BComponent
{
    
    //**********************************************************************************************
    //Slots
    //**********************************************************************************************
    
    /**dimOnValue**/
    public static final Property dimOnValue = newProperty( 0, BDimOnValueSelect.DEFAULT, null );
    
    /**Gets dimOnValue**/
    public BDimOnValueSelect getDimOnValue()                       { return (BDimOnValueSelect)get( dimOnValue ); }
    /**Sets dimOnValue**/
    public void setDimOnValue( BDimOnValueSelect v )              { set(dimOnValue, v, null); }
    
    /**dimSwitchOnOff**/
    public static final Property dimSwitchOnOff = newProperty( 0, false, null );
    
    /**Gets dimSwitchOnOff**/
    public boolean getDimSwitchOnOff()                       { return getBoolean(dimSwitchOnOff); }
    /**Sets dimSwitchOnOff**/
    public void setDimSwitchOnOff( boolean v )              { setBoolean(dimSwitchOnOff, v, null); }
    
    /**dimSpeed**/
    public static final Property dimSpeed = newProperty( 0, BRelTime.makeSeconds(5), null );
    
    /**Gets dimSpeed**/
    public BRelTime getDimSpeed()                       { return (BRelTime)get( dimSpeed ); }
    /**Sets dimSpeed**/
    public void setDimSpeed( BRelTime v )              { set(dimSpeed, v, null); } 
    
    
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
    public final static Type TYPE = Sys.loadType(BDimmerConfiguration.class);
    

     private ComponentSubscriber subscriber; 
}
