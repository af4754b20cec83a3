package com.norlaria.emalyticshvac.alarm;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BDeviceStatus;

import java.util.Map;

import javax.baja.alarm.ext.offnormal.BTwoStateAlgorithm;
import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Alarm algorithm for {@link BDeviceStatus}
 */
@NiagaraType
public class BDeviceStatusAlgorithm extends BTwoStateAlgorithm
{
//region Type

    /**
     * Returns the type {@link Type} instance of this component.
     * @return {@link Type}
     */
    @Override
    public Type getType() { return TYPE; }

    /**
     * The {@link Type} instance of this component.
     */
    public static final Type TYPE = Sys.loadType(BDeviceStatusAlgorithm.class);

//endregion Type

    /**
     * Only the checked device status bits cause an alarm.
     *
     * @param out status value
     * @return true if status value represents a normal condition
     */
    protected boolean isNormal(BStatusValue out) 
    { 
        // The out value is ignored; the decision comes from the parent point's deviceStatus.
        BDeviceStatus status = getOperationStatus();
        
        // A missing status counts as normal; any one of the listed bits makes the point offnormal,
        // and other bits are ignored.
        return status == null || !(status.getBit(BDeviceStatus.GENERAL_ERROR) ||
                status.getBit(BDeviceStatus.CHAMBER_PRESSURE) ||
                status.getBit(BDeviceStatus.DIFFERENTIAL_PRESSURE) ||
                status.getBit(BDeviceStatus.MOTOR_PROTECTION) ||
                status.getBit(BDeviceStatus.FEEDBACK_ERROR)
        ); 
    }
    
    /**
     * Get the device status property directly from the parent point.
     * @return
     */
    protected BDeviceStatus getOperationStatus() 
    { 
        // Returns null when there is no parent point or it has no deviceStatus slot.
        BControlPoint point = getParentPoint();
        if (point == null)
        {
            return null;
        }
        
        Property property = point.getProperty("deviceStatus");
        // The cast expects the slot to hold a BDeviceStatus, which isGrandparentLegal checks.
        return (property == null) ? null : (BDeviceStatus)point.get(property); 
    }
    
  /**
   *  This algorithm only accepts grandparent points that return BDeviceStatus
   *
   * @param grandparent
   * @return true if true grandparent is legal
   */
  public boolean isGrandparentLegal(BComponent grandparent) 
  { 
      // Only control points whose deviceStatus slot is typed BDeviceStatus accept this algorithm.
      Property property = grandparent.getProperty("deviceStatus");
      
      return grandparent instanceof BControlPoint && 
              property != null && property.getType() == BDeviceStatus.TYPE; 
  }

  /**
   * Include the device status in the alarm data map
   *
   * @param out status value that went into alarm
   * @param map the alarm data map
   */
  public void writeAlarmData(BStatusValue out, Map map)
  { 
      BDeviceStatus status = getOperationStatus();
      map.put("status", BString.make((status == null) ? "null" : status.toString(null))); 
      // A null status counts as normal, so offnormalValue is only written with a real status.
      if (!isNormal(out))
      {
          map.put("offnormalValue", BString.make(status == null ? "null" : status.toString(null)));
      }
      // Without a status, "null" strings and a numericValue of 0 are written.
      map.put("numericValue", BInteger.make((status == null) 
              ? 0 : status.getBits()));
      map.put("presentValue", BString.make(status == null ? "null" : status.toString(null)));
  }

    /**
     * If any property is changed and we are running,
     * call executePoint() so that the alarm state is re-evaluated.
     *
     * @param p property that has changed
     * @param cx context of the change of the property
     */
    public void changed(Property p, Context cx)
    {
        if (isRunning())
        {
            // Any property change re-evaluates the alarm state, but only while the component is
            // running.
            executePoint();
        }
    }

    @Override
    public BIcon getIcon()
    {
        return Resources.PXC_LOGO_ICON;
    }
}
