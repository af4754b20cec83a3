/*
 * Raises an offnormal alarm when the parent control point's operationStatus enum has an ordinal
 * listed in the alarmValues range, and copies the status flags of the checked value into the alarm
 * data. isGrandparentLegal admits only control points that have an operationStatus property of
 * type BOperationStatus, and getOperationStatus reads that property by name for isNormal.
 * getSlotFacets adds a range facet naming the operation status enum to the facets of every slot.
 * Any property change while the component is running re-executes the point.
 */
package com.norlaria.emalyticshvac.alarm;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BOperationStatus;

import java.util.Map;
import java.util.logging.Logger;

import javax.baja.alarm.ext.offnormal.BTwoStateAlgorithm;
import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
   name = "alarmValues",
   type = "BEnumRange",
   defaultValue = "BEnumRange.DEFAULT",
   flags = 0,
   facets = {
      @Facet(name = "\"fieldEditor\"", value = "\"alarm:EnumAlarmRangeFE\""),
      @Facet(name = "\"uxFieldEditor\"", value = "\"alarm:EnumAlarmRangeEditor\"")
   }
)
public class BOperationStatusAlgorithm extends BTwoStateAlgorithm
{

	////////////////////////////////////////////////////////////////
    // Property: alarmValues
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code alarmValues} property.
     * @see #getAlarmValues
     * @see #setAlarmValues
     */
    public static final Property alarmValues = newProperty(0, BEnumRange.DEFAULT,
       BFacets.make(BFacets.make("fieldEditor", "alarm:EnumAlarmRangeFE"),
       BFacets.make("uxFieldEditor", "alarm:EnumAlarmRangeEditor")));

    /** Get the {@code alarmValues} property. */
    public BEnumRange getAlarmValues() { return (BEnumRange)get(alarmValues); }

    /** Set the {@code alarmValues} property. */
    public void setAlarmValues(BEnumRange v) { set(alarmValues, v, null); }

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    /** Get the type for this class */
    public static final Type TYPE = Sys.loadType(BOperationStatusAlgorithm.class);

    private final Logger log = Logger.getLogger(getClass().getSimpleName());

    ////////////////////////////////////////////////////////////////
    // Lifecycle
    ////////////////////////////////////////////////////////////////

    public void changed(Property property, Context context)
    {
       if (isRunning()) executePoint();

    }

    ////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////

    public boolean isGrandparentLegal(BComponent grandparent)
    {
       // The grandparent must be a BControlPoint, and its property type must equal
       // BOperationStatus.TYPE exactly; otherwise this returns false.
       Property operationStatus = grandparent.getProperty("operationStatus");
       return grandparent instanceof BControlPoint
          && operationStatus != null
          && operationStatus.getType() == BOperationStatus.TYPE;
    }

    public BIcon getIcon() { return Resources.PXC_LOGO_ICON; }

    public void writeAlarmData(BStatusValue out, Map map)
    {
       // copy alarm values
       map.put("status",         BString.make(out.getStatus().toString(null)));
       // This if guards only the offnormalValue put; the other keys are written in both states.
       if(!isNormal(out))
       map.put("offnormalValue", BString.make(out.getStatus().toString(null)));
       // numericValue is the status flag bits of out, not the operation status ordinal.
       map.put("numericValue",   BInteger.make(out.getStatus().getBits()));
       map.put("presentValue",   BString.make(out.getStatus().toString(null)));
    }
    
    @Override
    public BFacets getSlotFacets(Slot slot)
    {
       // This range facet is combined with whatever the superclass returns for each slot, not only
       // for alarmValues.
       BFacets old = BFacets.make("range", "pcControl:OperationStatus");

       BFacets f = super.getSlotFacets(slot);

       f = BFacets.make(old, f);
       
       return f;
       
    }


 ////////////////////////////////////////////////////////////////
 // Abstract method implementations
 ////////////////////////////////////////////////////////////////

    /**
     * Is the specified status value in normal range for this analysis.
     */
    protected boolean isNormal(BStatusValue o)
    {
       // A missing point or property counts as normal. Otherwise the status is offnormal only when
       // its current ordinal is in the range: with alarm ordinals {2, 5}, ordinal 5 returns false
       // and ordinal 3 returns true. A range with no ordinals keeps every status normal.
       BOperationStatus os = getOperationStatus();
       if(os == null) return true;
       int currentOrdinal = os.getOrdinal();
       for(int alarmOrdinal:getAlarmValues().getOrdinals())
          if(currentOrdinal == alarmOrdinal) return false;
       return true;
    }
    
    // Returns null when there is no parent point or no operationStatus property; the cast assumes
    // the property holds a BOperationStatus.
    private BOperationStatus getOperationStatus()
    {
  	  	BControlPoint cp = getParentPoint();
  	  	if (cp == null) return null;
  	  	Property p = cp.getProperty("operationStatus");
  	  	return (p == null) ? null : (BOperationStatus)cp.get(p);    	
    }
}
