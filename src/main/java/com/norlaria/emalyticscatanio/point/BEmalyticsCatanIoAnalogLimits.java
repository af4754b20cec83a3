package com.norlaria.emalyticscatanio.point;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFloat;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsCatanIoAnalogLimits
 */
@NiagaraType
@NiagaraProperties
({ 
// All four limits start as NaN, and any of them changing under a BasicContext asks the parent
// proxy for a configuration write.
@NiagaraProperty(
name="lowerFaultLevel",
type="BFloat",
defaultValue="BFloat.make(NaN)"
),
@NiagaraProperty(
name="upperFaultLevel",
type="BFloat",
defaultValue="BFloat.make(NaN)"
),
@NiagaraProperty(
name="minimum",
type="BFloat",
defaultValue="BFloat.make(NaN)"
),
@NiagaraProperty(
name="maximum",
type="BFloat",
defaultValue="BFloat.make(NaN)"
)
})

public class BEmalyticsCatanIoAnalogLimits 
    extends BComponent
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/
    
        /* Property "lowerFaultLevel" */
        /**
         * Slot for the {@code lowerFaultLevel} property.
         * @see #getLowerFaultLevel
         * @see #setLowerFaultLevel
         */
        public static final Property lowerFaultLevel = newProperty(0, BFloat.make(Float.NaN).getFloat(), null);
        
        /**
         * Get the {@code lowerFaultLevel} property.
         * @see #lowerFaultLevel
         */
        public float getLowerFaultLevel() { return getFloat(lowerFaultLevel); }
        
        /**
         * Set the {@code lowerFaultLevel} property.
         * @see #lowerFaultLevel
         */
        public void setLowerFaultLevel(float v) { setFloat(lowerFaultLevel, v, null); }
        
        /* Property "upperFaultLevel" */
        /**
         * Slot for the {@code upperFaultLevel} property.
         * @see #getUpperFaultLevel
         * @see #setUpperFaultLevel
         */
        public static final Property upperFaultLevel = newProperty(0, BFloat.make(Float.NaN).getFloat(), null);
        
        /**
         * Get the {@code upperFaultLevel} property.
         * @see #upperFaultLevel
         */
        public float getUpperFaultLevel() { return getFloat(upperFaultLevel); }
        
        /**
         * Set the {@code upperFaultLevel} property.
         * @see #upperFaultLevel
         */
        public void setUpperFaultLevel(float v) { setFloat(upperFaultLevel, v, null); }
        
        /* Property "minimum" */
        /**
         * Slot for the {@code minimum} property.
         * @see #getMinimum
         * @see #setMinimum
         */
        public static final Property minimum = newProperty(0, BFloat.make(Float.NaN).getFloat(), null);
        
        /**
         * Get the {@code minimum} property.
         * @see #minimum
         */
        public float getMinimum() { return getFloat(minimum); }
        
        /**
         * Set the {@code minimum} property.
         * @see #minimum
         */
        public void setMinimum(float v) { setFloat(minimum, v, null); }
        
        /* Property "maximum" */
        /**
         * Slot for the {@code maximum} property.
         * @see #getMaximum
         * @see #setMaximum
         */
        public static final Property maximum = newProperty(0, BFloat.make(Float.NaN).getFloat(), null);
        
        /**
         * Get the {@code maximum} property.
         * @see #maximum
         */
        public float getMaximum() { return getFloat(maximum); }
        
        /**
         * Set the {@code maximum} property.
         * @see #maximum
         */
        public void setMaximum(float v) { setFloat(maximum, v, null); }
        
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------+*/

    /**
     * Return this object's Type.
     */
    @Override
    public Type getType() { return TYPE; }
    
    /**
     * The Type instance for BEmalyticsCatanIoAnalogLimits.
     *
     * EMP(emalyticsCatanIo:EmalyticsCatanIoAnalogLimits)
     */
    public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoAnalogLimits.class);

    
    // used to determine if we can be a child, make sure adding these will create a valid channel
    @Override
    public boolean isParentLegal(BComponent asParent) {
      // Only the Ai, Ao and Av proxy extensions may hold these limits, so adding them under any
      // other parent is refused.
      return (asParent instanceof BEmalyticsCatanIoProxyExtAi ||
              asParent instanceof BEmalyticsCatanIoProxyExtAo ||
              asParent instanceof BEmalyticsCatanIoProxyExtAv);
    }

    @Override
    public void changed(Property property, Context context) {
      // Called first so the framework's own handling runs even when one of the checks below
      // returns early.
      super.changed(property, context);

      // ignore changes while the component is not running
      if(!isRunning())
      {
        // Changes applied while the component is not running, such as while it is being loaded,
        // never schedule a write.
        return;
      }

      // parent has to exist as this component has to be a child
      if(!(getParent() instanceof BEmalyticsCatanIoProxyExt))
      {
        // Guards the cast below; a detached or wrongly placed component does nothing.
        return;
      }

      // only react to changes made with a basic context
      if(context instanceof BasicContext)
      {
        // The generated setters pass a null context, which is not a BasicContext, so setting a
        // limit from code never schedules a write.
        if( (   property == maximum
             || property == upperFaultLevel
             || property == lowerFaultLevel
             || property == minimum
            ))
        {
            BEmalyticsCatanIoProxyExt pe = (BEmalyticsCatanIoProxyExt)getParent();
            // Requests the write on the parent rather than writing here; which limit changed is
            // not passed on.
            pe.scheduleWriteConfig();
        }
      }
    }
}
