package com.norlaria.emalyticshvac.alarm;

import com.norlaria.common.Resources;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Counts alarm records from the alarm database; the counts shown change only when refresh runs.
 */
@NiagaraType
@NiagaraProperties({
    // The filter defaults to sourceName=.*, so every record with a string sourceName is counted;
    // an empty filter counts nothing.
    @NiagaraProperty(
        name = "totalAlarmCount",
        type = "int",
        defaultValue = "0",
        flags = Flags.SUMMARY
    ),
    @NiagaraProperty(
            name = "openAlarmCount",
            type = "int",
            defaultValue = "0",
            flags = Flags.SUMMARY
    ),
    @NiagaraProperty(
        name = "inAlarmCount",
        type = "int",
        defaultValue = "0",
        flags = Flags.SUMMARY
    ),
    @NiagaraProperty(
        name = "unackedAlarmCount",
        type = "int",
        defaultValue = "0",
        flags = Flags.SUMMARY
    ),
    @NiagaraProperty(
        name = "alarmClass",
        type = "String",
        defaultValue = "",
        facets = {@Facet(name = "\"fieldEditor\"", value = "\"alarm:AlarmClassFE\""), @Facet(name = "\"uxFieldEditor\"", value = "\"alarm:AlarmClassEditor\"")},
        flags = Flags.SUMMARY
    ),
    @NiagaraProperty(
            name = "filter",
            type = "String",
            defaultValue = "sourceName=.*",
            flags = Flags.SUMMARY
    )
})

@NiagaraAction(
  name = "refresh",
  
  flags = Flags.SUMMARY
)

public class BAlarmCounter extends BComponent
{
//region Property "totalAlarmCount"

  /**
   * Slot for the {@code totalAlarmCount} property.
   * @see #getTotalAlarmCount
   * @see #setTotalAlarmCount
   */
  public static final Property totalAlarmCount = newProperty(Flags.SUMMARY, 0,null);

  /**
   * Get the {@code totalAlarmCount} property.
   * @see #totalAlarmCount
   */
  public int getTotalAlarmCount() { return getInt(totalAlarmCount); }

  /**
   * Set the {@code totalAlarmCount} property.
   * @see #totalAlarmCount
   */
  public void setTotalAlarmCount(int v) { setInt(totalAlarmCount, v, null); }

//endregion Property "totalAlarmCount"

//region Property "openAlarmCount"

  /**
   * Slot for the {@code openAlarmCount} property.
   * @see #getOpenAlarmCount
   * @see #setOpenAlarmCount
   */
  public static final Property openAlarmCount = newProperty(Flags.SUMMARY, 0,null);

  /**
   * Get the {@code openAlarmCount} property.
   * @see #openAlarmCount
   */
  public int getOpenAlarmCount() { return getInt(openAlarmCount); }

  /**
   * Set the {@code openAlarmCount} property.
   * @see #openAlarmCount
   */
  public void setOpenAlarmCount(int v) { setInt(openAlarmCount, v, null); }

//endregion Property "openAlarmCount"

//region Property "inAlarmCount"

  /**
   * Slot for the {@code inAlarmCount} property.
   * @see #getInAlarmCount
   * @see #setInAlarmCount
   */
  public static final Property inAlarmCount = newProperty(Flags.SUMMARY, 0,null);

  /**
   * Get the {@code inAlarmCount} property.
   * @see #inAlarmCount
   */
  public int getInAlarmCount() { return getInt(inAlarmCount); }

  /**
   * Set the {@code inAlarmCount} property.
   * @see #inAlarmCount
   */
  public void setInAlarmCount(int v) { setInt(inAlarmCount, v, null); }

//endregion Property "inAlarmCount"

//region Property "unackedAlarmCount"

  /**
   * Slot for the {@code unackedAlarmCount} property.
   * @see #getUnackedAlarmCount
   * @see #setUnackedAlarmCount
   */
  public static final Property unackedAlarmCount = newProperty(Flags.SUMMARY, 0,null);

  /**
   * Get the {@code unackedAlarmCount} property.
   * @see #unackedAlarmCount
   */
  public int getUnackedAlarmCount() { return getInt(unackedAlarmCount); }

  /**
   * Set the {@code unackedAlarmCount} property.
   * @see #unackedAlarmCount
   */
  public void setUnackedAlarmCount(int v) { setInt(unackedAlarmCount, v, null); }

//endregion Property "unackedAlarmCount"

//region Property "alarmClass"

  /**
   * Slot for the {@code alarmClass} property.
   * @see #getAlarmClass
   * @see #setAlarmClass
   */
  public static final Property alarmClass = newProperty(Flags.SUMMARY, "",
    BFacets.make(BFacets.make("fieldEditor", "alarm:AlarmClassFE"), BFacets.make("uxFieldEditor", "alarm:AlarmClassEditor")));

  /**
   * Get the {@code alarmClass} property.
   * @see #alarmClass
   */
  public String getAlarmClass() { return getString(alarmClass); }

  /**
   * Set the {@code alarmClass} property.
   * @see #alarmClass
   */
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

//endregion Property "alarmClass"

//region Property "filter"

  /**
   * Slot for the {@code filter} property.
   * @see #getFilter
   * @see #setFilter
   */
  public static final Property filter = newProperty(Flags.SUMMARY, "sourceName=.*",null);

  /**
   * Get the {@code filter} property.
   * @see #filter
   */
  public String getFilter() { return getString(filter); }

  /**
   * Set the {@code filter} property.
   * @see #filter
   */
  public void setFilter(String v) { setString(filter, v, null); }

//endregion Property "filter"

//region Action "refresh"

  /**
   * Slot for the {@code refresh} action.
   * @see #refresh()
   */
  public static final Action refresh = newAction(Flags.SUMMARY, null);

  /**
   * Invoke the {@code refresh} action.
   * @see #refresh
   */
  public void refresh() { invoke(refresh, null, null); }

//endregion Action "refresh"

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
  public static final Type TYPE = Sys.loadType(BAlarmCounter.class);

//endregion Type
  
  
  private static final BIcon icon = Resources.PXC_LOGO_ICON;
 
  // Only delegates; the counts keep their stored values until the first refresh.
  @Override
  public void started() throws Exception
  {
    super.started();
  }



  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  
  public void doRefresh()
  {
    // Get all alarm record for specific alarm class
    String filterStr = "alarm:|bql:select *";
    // An empty alarmClass counts records from every alarm class.
    String alarmClass = getAlarmClass();
    if(!alarmClass.isEmpty())
    {
      // Example: alarmClass "Critical" gives alarm:|bql:select * where alarmClass='Critical'.
      filterStr += " where alarmClass='";
      filterStr += alarmClass;
      filterStr += "'";
    }

    BOrd bOrd = BOrd.make(filterStr);
    // The cast expects the alarm query to resolve to a table.
    BITable targetPoints = (BITable)bOrd.resolve().get();
      
    TableCursor cursor = targetPoints.cursor();

    // Counters start at zero on each refresh; the properties are written only after the full scan,
    // so all four come from the same pass.
    int totalCounter = 0;
    int openCounter = 0;
    int inAlarmCounter = 0;
    int unackedCounter = 0;

    try
    {
    // Check every alarm
    while(cursor.next())
    {
      // Cast to BAlarmRecord
      BAlarmRecord rec = (BAlarmRecord)cursor.get();

      // Skip alarms not matching the filter criteria
      BFacets alarmData = rec.getAlarmData();
      // Unlike BAlarmClass, records matching the filter are counted and the rest are skipped; the
      // filter is read again for every record.
      if(!AlarmDataFilter.filterMatches(alarmData, getFilter()))
      {
        continue;
      }

      // Every matching record is counted here, whether it is normal or not and acknowledged or
      // not.
      totalCounter++;
      boolean isOffnormal = false;
      boolean isUnacked = false;

      // Any source state other than normal counts as in alarm.
      if(rec.getSourceState() != BSourceState.normal)
      {
        inAlarmCounter++;
        isOffnormal = true;
      }

      if(rec.getAckState() == BAckState.unacked)
      {
        isUnacked = true;
        unackedCounter++;
      }

      // This reduces to offnormal or unacked: only a record that is both normal and acknowledged
      // is not open.
      if(isOffnormal && !isUnacked || isUnacked)
      {
        openCounter++;
      }
    }
    }
    finally
    {
      cursor.close();
    }

    // Set alarm count values
    setTotalAlarmCount(totalCounter);
    setInAlarmCount(inAlarmCounter);
    setUnackedAlarmCount(unackedCounter);
    setOpenAlarmCount(openCounter);
  }
}
