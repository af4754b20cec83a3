/*
 * Stores a large group of operating settings for one lighting output: a daily time and a switch
 * for it, and four percent levels. It also holds choices for off priority and off handling with a
 * minimum delay, three BTabularConversion curves plus dim points, a lamp count, and a dim curve
 * and fade time. The rest are restart handling, two hour counters, a change-of-state limit and an
 * output rounding switch. Each is a frozen property with a typed get and set over BComponent
 * storage, and the class computes nothing from them. While the component is running, changed hands
 * every edit to the component two levels up. That component can tell from the Property which
 * setting changed.
 */
package com.norlaria.emalyticsRoom.lighting;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.emalyticsRoom.enums.BDimCurve;
import com.norlaria.emalyticsRoom.enums.BLightOffHandling;
import com.norlaria.emalyticsRoom.enums.BLightOffPriority;
import com.norlaria.emalyticsRoom.enums.BRestartHandling;
import com.tridium.kitIo.conv.BTabularConversion;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * The annotation block and the static fields below list the same slots in the same order, grouped
 * as general, conversion curves and operation. The newProperty calls are what the running class
 * uses, so a changed default or facet must be made in both. The percent settings default to
 * minValue 0, maxValue 100, startValue 100 and alarmValue 100. The setters store what they are
 * given with no clamping, so nothing in this class keeps startValue between minValue and maxValue.
 * numberOfLamps defaults to 1, while burnTime, maxOperationTime and maxChangeOfStateCount default
 * to 0 and are plain ints.
 */
@NiagaraType
@NiagaraProperties
({
    // The autoTime default is computed once, when the static field is initialised at class load.
    // BAbsTime.now() is taken, and timeOfDay(0,0,0,0) keeps that date while setting the time to
    // midnight. For example, if the class loads at 14:37, every new instance gets 00:00:00.000 of
    // that same day. The showDate facet is set to false, which hides the date part in editors and
    // leaves only the time shown. fadingTime defaults to zero milliseconds, and its
    // showMilliseconds facet makes editors show millisecond precision, so a fade such as 250 ms
    // can be entered and read.
    @NiagaraProperty(
        name = "autoTime",
        type = "BAbsTime",
        defaultValue = "BAbsTime.now().timeOfDay(0,0,0,0)",
        facets = @Facet( name = "BFacets.SHOW_DATE",
            value = "false" )
    ),
    @NiagaraProperty(
        name = "enableAutoTime",
        type = "boolean",
        defaultValue = "true"
    ),
    @NiagaraProperty(
      name = "alarmValue",
      type = "double",
      defaultValue = "100.0",
      facets = @Facet( name = "BFacets.UNITS", 
         value = "BUnit.getUnit(\"percent\")" )
   ),
    @NiagaraProperty(
      name = "minValue",
      type = "double",
      defaultValue = "0.0",
      facets = @Facet( name = "BFacets.UNITS", 
         value = "BUnit.getUnit(\"percent\")" )
   ),
   @NiagaraProperty(
      name = "maxValue",
      type = "double",
      defaultValue = "100.0",
      facets = @Facet( name = "BFacets.UNITS", 
         value = "BUnit.getUnit(\"percent\")" )
   ),
   @NiagaraProperty(
      name = "startValue",
      type = "double",
      defaultValue = "100.0",
      facets = @Facet( name = "BFacets.UNITS", 
         value = "BUnit.getUnit(\"percent\")" )
   ),
    @NiagaraProperty(
        name = "offPriority",
        type = "BLightOffPriority",
        defaultValue = "BLightOffPriority.DEFAULT"
    ),
    @NiagaraProperty(
      name = "offHandling",
      type = "BLightOffHandling",
      defaultValue = "BLightOffHandling.DEFAULT"
    ),
    @NiagaraProperty(
      name = "offMinDelay",
      type = "BRelTime",
      defaultValue = "BRelTime.makeMinutes(5)"
    ),
    @NiagaraProperty(
      name  = "colorTempCurve",
      type =  "BTabularConversion",
      defaultValue = "BTabularConversion.DEFAULT"
   ),
    @NiagaraProperty(
      name  = "powerConsumptionCurve",
      type =  "BTabularConversion",
      defaultValue = "BTabularConversion.DEFAULT"
   ),
    @NiagaraProperty(
      name = "numberOfLamps",
      type = "int",
      defaultValue = "1"
   ),
    @NiagaraProperty(
      name = "dimCurve",
      type = "BDimCurve",
      defaultValue = "BDimCurve.DEFAULT"
   ),
    @NiagaraProperty(
      name  = "dimPoints",
      type =  "BTabularConversion",
      defaultValue = "BTabularConversion.DEFAULT"
   ),
    @NiagaraProperty(
      name = "fadingTime",
      type = "BRelTime",
      defaultValue = "BRelTime.make(0)",
      facets = {
         @Facet(name = "BFacets.SHOW_MILLISECONDS",
                value = "BBoolean.TRUE")
      }
   ),
    @NiagaraProperty(
      name = "recoveryValue",
      type = "BRestartHandling",
      defaultValue = "BRestartHandling.DEFAULT"
   ),
    @NiagaraProperty(
      name = "burnTime",
      type = "int",
      defaultValue = "0",
      facets = @Facet( name = "BFacets.UNITS", 
         value = "BUnit.getUnit(\"hour\")" )
   ),
    @NiagaraProperty(
      name = "maxOperationTime",
      type = "int",
      defaultValue = "0",
      facets = @Facet( name = "BFacets.UNITS", 
         value = "BUnit.getUnit(\"hour\")" )
   ),
    @NiagaraProperty(
        name = "maxChangeOfStateCount",
        type = "int",
        defaultValue = "0"
    ),
    @NiagaraProperty(
        name = "roundOutput",
        type = "boolean",
        defaultValue = "false"
    )
})
public class BGeneralConfiguration
    extends BComponent
{
    
    //**********************************************************************************************
    //Slots
    //**********************************************************************************************
    
    /* <propeties name="general"> */
    
    /**Automatic Time**/
    public static final Property autoTime = newProperty( 0, BAbsTime.now().timeOfDay(0,0,0,0), BFacets.make("showDate", false));
    
    /**Gets autoTime**/
    public BAbsTime getAutoTime()                       { return (BAbsTime)get( autoTime ); }
    /**Sets autoTime**/
    public void setAutoTime( BAbsTime v )              { set(autoTime, v, null); }
    
    /**Enable Automatic Time**/
    public static final Property enableAutoTime = newProperty( 0, true, null);
    
    /**Gets enableAutoTime**/
    public boolean getEnableAutoTime()                       { return getBoolean(enableAutoTime); }
    /**Sets enableAutoTime**/
    public void setEnableAutoTime( boolean v )              { setBoolean(enableAutoTime, v, null); }

    /** alarmValue **/
    public static final Property alarmValue = newProperty(0,100.0,BFacets.make("units", BUnit.getUnit("percent")));
    
    /** Gets alarmValue **/
    public double getAlarmValue()                       { return getDouble(alarmValue); }
    /** Sets alarmValue **/
    public void setAlarmValue( double v )                { setDouble(alarmValue, v, null); } 
    
    /** minValue **/
    public static final Property minValue = newProperty(0,0.0,BFacets.make("units", BUnit.getUnit("percent")));
    
    /** Gets minValue **/
    public double getMinValue()                       { return getDouble(minValue); }
    /** Sets minValue **/
    public void setMinValue( double v )                { setDouble(minValue, v, null); } 
    
    /** maxValue **/
    public static final Property maxValue = newProperty(0,100.0,BFacets.make("units", BUnit.getUnit("percent")));
    
    /** Gets maxValue **/
    public double getMaxValue()                       { return getDouble(maxValue); }
    /** Sets maxValue **/
    public void setMaxValue( double v )                { setDouble(maxValue, v, null); }
    
    /** startValue **/
    public static final Property startValue = newProperty(0,100.0,BFacets.make("units", BUnit.getUnit("percent")));
    
    /** Gets startValue **/
    public double getStartValue()                       { return getDouble(startValue); }
    /** Sets startValue **/
    public void setStartValue( double v )                { setDouble(startValue, v, null); } 

    /**offPriority**/
    public static final Property offPriority = newProperty( 0, BLightOffPriority.DEFAULT, null );
    
    /**Gets offPriority**/
    public BLightOffPriority getOffPriority()                       { return (BLightOffPriority)get( offPriority ); }
    /**Sets offPriority**/
    public void setOffPriority( BLightOffPriority v )              { set(offPriority, v, null); }
    
    /**offHandling**/
    public static final Property offHandling = newProperty( 0, BLightOffHandling.DEFAULT, null );
    
    /**Gets offHandling**/
    public BLightOffHandling getOffHandling()                       { return (BLightOffHandling)get( offHandling ); }
    /**Sets offHandling**/
    public void setOffHandling( BLightOffHandling v )              { set(offHandling, v, null); }
    
    /**offMinDelay**/
    public static final Property offMinDelay = newProperty( 0, BRelTime.makeMinutes(5), null );
    
    /**Gets offMinDelay**/
    public BRelTime getOffMinDelay()                       { return (BRelTime)get( offMinDelay ); }
    /**Sets offMinDelay**/
    public void setOffMinDelay( BRelTime v )              { set(offMinDelay, v, null); }
    
    /* </properties> */
    
    /* <properties name="conversionCurves"> */
    
    /**colorTempCurve**/
    public static final Property colorTempCurve = newProperty( 0, BTabularConversion.DEFAULT, null );
    
    /**Gets colorTempCurve**/
    public BTabularConversion getColorTempCurve()                       { return (BTabularConversion)get( colorTempCurve ); }
    /**Sets colorTempCurve**/
    public void setColorTempCurve( BTabularConversion v )              { set(colorTempCurve, v, null); } 
    
    /**powerConsumptionCurve**/
    public static final Property powerConsumptionCurve = newProperty( 0, BTabularConversion.DEFAULT, null );
    
    /**Gets powerConsumptionCurve**/
    public BTabularConversion getPowerConsumptionCurve()                       { return (BTabularConversion)get( powerConsumptionCurve ); }
    /**Sets powerConsumptionCurve**/
    public void setPowerConsumptionCurve( BTabularConversion v )              { set(powerConsumptionCurve, v, null); } 
    
    /*</properties>*/
    
    /* <properties name="operation"> */
    
    /**numberOfLamps**/
    public static final Property numberOfLamps = newProperty(0,1,null);
    
    /**Gets numberOfLamps**/
    public int getNumberOfLamps()                       { return getInt(numberOfLamps); }
    /**Sets numberOfLamps**/
    public void setNumberOfLamps( int v )               { setInt(numberOfLamps, v, null); } 
    
    /**dimCurve**/
    public static final Property dimCurve = newProperty( 0, BDimCurve.DEFAULT, null );
    
    /**Gets dimCurve**/
    public BDimCurve getDimCurve()                       { return (BDimCurve)get( dimCurve ); }
    /**Sets dimCurve**/
    public void setDimCurve( BDimCurve v )              { set(dimCurve, v, null); } 
    
    /**dimPoints**/
    public static final Property dimPoints = newProperty( 0, BTabularConversion.DEFAULT, null );
    
    /**Gets dimPoints**/
    public BTabularConversion getDimPoints()                       { return (BTabularConversion)get( dimPoints ); }
    /**Sets dimPoints**/
    public void setDimPoints( BTabularConversion v )              { set(dimPoints, v, null); } 
    
    /**fadingTime**/
    public static final Property fadingTime = newProperty( 0, BRelTime.make(0), BFacets.make("showMilliseconds", BBoolean.TRUE));
    
    /**Gets fadingTime**/
    public BRelTime getFadingTime()                       { return (BRelTime)get( fadingTime ); }
    /**Sets fadingTime**/
    public void setFadingTime( BRelTime v )              { set(fadingTime, v, null); }
    
    /**recoveryValue**/
    public static final Property recoveryValue = newProperty( 0, BRestartHandling.DEFAULT, null );
    
    /**Gets recoveryValue**/
    public BRestartHandling getRecoveryValue()                       { return (BRestartHandling)get( recoveryValue ); }
    /**Sets recoveryValue**/
    public void setRecoveryValue( BRestartHandling v )              { set(recoveryValue, v, null); }
    
    /**burnTime**/
    public static final Property burnTime = newProperty(0,0,BFacets.make("units", BUnit.getUnit("hour")));
    
    /**Gets burnTime**/
    public int getBurnTime()                       { return getInt(burnTime); }
    /**Sets burnTime**/
    public void setBurnTime( int v )                { setInt(burnTime, v, null); } 
    
    /** maxOperationTime **/
    public static final Property maxOperationTime = newProperty(0,0,BFacets.make("units", BUnit.getUnit("hour")));
    
    /** Gets maxOperationTime **/
    public int getMaxOperationTime()                       { return getInt(maxOperationTime); }
    /** Sets maxOperationTime **/
    public void setMaxOperationTime( int v )                { setInt(maxOperationTime, v, null); } 
    
    /**maxChangeOfStateCount**/
    public static final Property maxChangeOfStateCount = newProperty( 0, 0, null );
    
    /**Gets maxChangeOfStateCount**/
    public int getMaxChangeOfStateCount()                       { return getInt(maxChangeOfStateCount); }
    /**Sets maxChangeOfStateCount**/
    public void setMaxChangeOfStateCount( int v )               { setInt(maxChangeOfStateCount, v, null); }
    
    /**roundOutput**/
    public static final Property roundOutput = newProperty( 0, false, null );
    
    /**Gets roundOutput**/
    public boolean getRoundOutput()                       { return getBoolean(roundOutput); }
    /**Sets roundOutput**/
    public void setRoundOutput( boolean v )              { setBoolean(roundOutput, v, null); }
    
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
    public final static Type TYPE = Sys.loadType(BGeneralConfiguration.class);
    

    /**
     * Event invoked when a property value
     * changes.  See <code>BObject</code>.
     */
    public void changed(Property property, Context context)
    {
        // Nothing is forwarded until the component is running, so values set while the station
        // decodes, or before start, are only stored. The receiving component gets no change event
        // for them and has to read the full set itself when it starts. After the component stops,
        // isRunning is false again and edits no longer reach the parent chain.
        if (!isRunning()) return ;
        // getParent gives the holder of this component, and getParentComponent gives the component
        // above that holder, so the event skips one level. Both are used without a null check, so
        // a running instance needs a parent that itself sits under a component. The same Property
        // and Context go along, so the receiver sees this class's static fields, such as
        // offHandling or fadingTime, not its own slots. It can tell which setting moved by
        // comparing against those fields by identity. If several configuration components that
        // forward this way share one grandparent, its changed method receives Property objects
        // from each class and must tell them apart by identity.
        getParent().getParentComponent().changed(property, context);
    }
    
    
     private ComponentSubscriber subscriber; 
}
