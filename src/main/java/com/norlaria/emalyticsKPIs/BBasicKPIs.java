package com.norlaria.emalyticsKPIs;

import com.norlaria.emalyticsKPIs.enums.BKeyPerformanceIndicatorColor;
import com.norlaria.emalyticsKPIs.structs.BKeyPerformanceIndicator;
import com.norlaria.emalyticsKPIs.structs.BPerformanceIndicator;
import com.norlaria.emalyticsKPIs.util.Resources;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BMarker;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.util.BFormat;

/**
 * Abstract base for KPI components. Subclasses declare PI… and KPI… properties, which are
 * collected by name prefix. startTime and endTime carry flag 4 (hidden), and out carries flag 1
 * (read-only).
 */
@NiagaraType

@NiagaraProperties
({
  @NiagaraProperty(
    name = "enabled",
    type = "BBoolean",
    defaultValue = "BBoolean.make(false)"
  ),

  @NiagaraProperty(
    name = "alarmClass",
    type = "String",
    defaultValue = "defaultAlarmClass",
    facets = @Facet(name = "BFacets.make(BFacets.FIELD_EDITOR, BString.make(" +
                                         "\"alarm:AlarmClassFE\"), " +
                          "BFacets.UX_FIELD_EDITOR" ,
                    value = "BString.make(" +
                                "\"alarm:AlarmClassEditor\"))")
  ),
  @NiagaraProperty(
    name = "sourceName",
    type = "BFormat",
    defaultValue = "BFormat.make(\"%displayName%\")"
  ),
  @NiagaraProperty(
    name = "jumpMarkView",
    type = "String",
    defaultValue = ""
  ),

  @NiagaraProperty(
    name = "startTime",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 4,
    facets =
    {
      @Facet(
        name = "BFacets.SHOW_DATE",
        value = "BBoolean.make(true)"
      ),
      @Facet(
        name = "BFacets.SHOW_TIME",
        value = "BBoolean.make(true)"
      )
    }
  ),
  @NiagaraProperty(
    name = "endTime",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 4,
    facets =
    {
      @Facet(
        name = "BFacets.SHOW_DATE",
        value = "BBoolean.make(true)"
      ),
      @Facet(
        name = "BFacets.SHOW_TIME",
        value = "BBoolean.make(true)"
      )
    }
  ),
  @NiagaraProperty(
    name = "out",
    type = "BStatusString",
    defaultValue = "new BStatusString(\"\", BStatus.DEFAULT)",
    flags = 1
  )
})

@NiagaraActions
({
  @NiagaraAction
  (
    name = "calculate"
  ),
  @NiagaraAction
  (
    name = "resetKeyPerformanceIndicators"
  ),
  @NiagaraAction
  (
    name = "resetPerformanceIndicators"
  )
})
public abstract class BBasicKPIs extends BComponent implements BIAlarmSource {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norlaria.emalyticsKPIs.BBasicKPIs(617538782)1.0$ @*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, BBoolean.make(false).getBoolean(), null);

  /**
   * Get the {@code enabled} property.
   * @see #enabled
   */
  public boolean getEnabled() {
    return getBoolean(enabled);
  }

  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  public void setEnabled(boolean v) {
    setBoolean(enabled, v, null);
  }

  //endregion Property "enabled"

  //region Property "alarmClass"

  /**
   * Slot for the {@code alarmClass} property.
   * @see #getAlarmClass
   * @see #setAlarmClass
   */
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", BFacets.make(BFacets.make("fieldEditor", BString.make("alarm:AlarmClassFE"), "uxFieldEditor", BString.make("alarm:AlarmClassEditor"))));

  /**
   * Get the {@code alarmClass} property.
   * @see #alarmClass
   */
  public String getAlarmClass() {
    return getString(alarmClass);
  }

  /**
   * Set the {@code alarmClass} property.
   * @see #alarmClass
   */
  public void setAlarmClass(String v) {
    setString(alarmClass, v, null);
  }

  //endregion Property "alarmClass"

  //region Property "sourceName"

  /**
   * Slot for the {@code sourceName} property.
   * @see #getSourceName
   * @see #setSourceName
   */
  public static final Property sourceName = newProperty(0, BFormat.make("%displayName%"), null);

  /**
   * Get the {@code sourceName} property.
   * @see #sourceName
   */
  public BFormat getSourceName() {
    return (BFormat)get(sourceName);
  }

  /**
   * Set the {@code sourceName} property.
   * @see #sourceName
   */
  public void setSourceName(BFormat v) {
    set(sourceName, v, null);
  }

  //endregion Property "sourceName"

  //region Property "jumpMarkView"

  /**
   * Slot for the {@code jumpMarkView} property.
   * @see #getJumpMarkView
   * @see #setJumpMarkView
   */
  public static final Property jumpMarkView = newProperty(0, "", null);

  /**
   * Get the {@code jumpMarkView} property.
   * @see #jumpMarkView
   */
  public String getJumpMarkView() {
    return getString(jumpMarkView);
  }

  /**
   * Set the {@code jumpMarkView} property.
   * @see #jumpMarkView
   */
  public void setJumpMarkView(String v) {
    setString(jumpMarkView, v, null);
  }

  //endregion Property "jumpMarkView"

  //region Property "startTime"

  /**
   * Slot for the {@code startTime} property.
   * @see #getStartTime
   * @see #setStartTime
   */
  public static final Property startTime = newProperty(4, BAbsTime.NULL, BFacets.make(BFacets.make("showDate", BBoolean.make(true)), BFacets.make("showTime", BBoolean.make(true))));

  /**
   * Get the {@code startTime} property.
   * @see #startTime
   */
  public BAbsTime getStartTime() {
    return (BAbsTime)get(startTime);
  }

  /**
   * Set the {@code startTime} property.
   * @see #startTime
   */
  public void setStartTime(BAbsTime v) {
    set(startTime, v, null);
  }

  //endregion Property "startTime"

  //region Property "endTime"

  /**
   * Slot for the {@code endTime} property.
   * @see #getEndTime
   * @see #setEndTime
   */
  public static final Property endTime = newProperty(4, BAbsTime.NULL, BFacets.make(BFacets.make("showDate", BBoolean.make(true)), BFacets.make("showTime", BBoolean.make(true))));

  /**
   * Get the {@code endTime} property.
   * @see #endTime
   */
  public BAbsTime getEndTime() {
    return (BAbsTime)get(endTime);
  }

  /**
   * Set the {@code endTime} property.
   * @see #endTime
   */
  public void setEndTime(BAbsTime v) {
    set(endTime, v, null);
  }

  //endregion Property "endTime"

  //region Property "out"

  /**
   * Slot for the {@code out} property.
   * @see #getOut
   * @see #setOut
   */
  public static final Property out = newProperty(1, new BStatusString("", BStatus.DEFAULT), null);

  /**
   * Get the {@code out} property.
   * @see #out
   */
  public BStatusString getOut() {
    return (BStatusString)get(out);
  }

  /**
   * Set the {@code out} property.
   * @see #out
   */
  public void setOut(BStatusString v) {
    set(out, v, null);
  }

  //endregion Property "out"

  //region Action "calculate"

  /**
   * Slot for the {@code calculate} action.
   * @see #calculate()
   */
  public static final Action calculate = newAction(0, null);

  /**
   * Invoke the {@code calculate} action.
   * @see #calculate
   */
  public void calculate() { invoke(calculate, null, null); }

  //endregion Action "calculate"

  //region Action "resetKeyPerformanceIndicators"

  /**
   * Slot for the {@code resetKeyPerformanceIndicators} action.
   * @see #resetKeyPerformanceIndicators()
   */
  public static final Action resetKeyPerformanceIndicators = newAction(0, null);

  /**
   * Invoke the {@code resetKeyPerformanceIndicators} action.
   * @see #resetKeyPerformanceIndicators
   */
  public void resetKeyPerformanceIndicators() { invoke(resetKeyPerformanceIndicators, null, null); }

  //endregion Action "resetKeyPerformanceIndicators"

  //region Action "resetPerformanceIndicators"

  /**
   * Slot for the {@code resetPerformanceIndicators} action.
   * @see #resetPerformanceIndicators()
   */
  public static final Action resetPerformanceIndicators = newAction(0, null);

  /**
   * Invoke the {@code resetPerformanceIndicators} action.
   * @see #resetPerformanceIndicators
   */
  public void resetPerformanceIndicators() { invoke(resetPerformanceIndicators, null, null); }

  //endregion Action "resetPerformanceIndicators"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicKPIs.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public Property[] inputs;

  public List<String> performanceIndicators;
  public List<String> keyPerformanceIndicators;

  // Length of the last calculation window in milliseconds. It stays 0 until the first calculate.
  public long timespanInMillis = 0;


  public BBasicKPIs() {
    this.performanceIndicators = new ArrayList<>();
    this.keyPerformanceIndicators = new ArrayList<>();

    // Lese PIs und KPIs aus, um diese nachher mehrmals verwenden zu können. So muss jeweils nicht eine mühsame Liste durchsucht werden.
    // Lese alle Propertys in einem Feld, durchsuche dieses nach dem Anfangsbuchstaben und fülle die Listen mit diesen Namen
    Property[] properties = getPropertiesArray();
    // The lists hold names, not slots, and are built once here, so properties added to an instance
    // later are never picked up. A name beginning "KPI" never matches "PI", so the else branch
    // does see it.
    for (Property property : properties) {
      // Every property named PI… must be a BPerformanceIndicator, and every KPI… property a
      // BKeyPerformanceIndicator, because later loops cast without checking.
      if (property.getName().startsWith("PI")) {
        this.performanceIndicators.add(property.getName());
      } else if (property.getName().startsWith("KPI")) {
        this.keyPerformanceIndicators.add(property.getName());
      }
    }
  }

  public String toString(Context cx) {
    return getOut().getValue();
  }

  @Override
  public BIcon getIcon() {
    return Resources.PXC_LOGO_ICON;
  }

  @Override
  public void started() {
    // Adds the em:kpi marker only if it is absent, so a restart does not set the tag again.
    if (!this.tags().contains(Id.newId("em", "kpi"))) {
      this.tags().set(Id.newId("em", "kpi"), BMarker.MARKER);
    }
  }

  @Override
  public void stationStarted() {
    inputMonitoring();
  }

  @Override
  public void stopped() {
    // Passes true so each PI knows the stop comes from removal or shutdown rather than an input
    // change.
    stopPerformanceIndicator(true);
  }

  @Override
  public void changed(Property property, Context context) {
    // Ignores changes while the station is still loading or the component is not running.
    // inputMonitoring is then run once from stationStarted.
    if (!Sys.atSteadyState() || !this.isRunning()) {
      return;
    }

    // Speichere startTime ab, falls noch keine gesetzt ist
    if (getStartTime().isNull() && getEnabled())
      setStartTime(BAbsTime.now());

    if (property == enabled) {
      inputMonitoring();
    }

    // One change can match both enabled/inputs and a PI. In that case both inputMonitoring and
    // generateVisObject run.
    for (Property prop : inputs) {
      if (property == prop) {
        inputMonitoring();
      }
    }

    for (String performanceIndicator : this.performanceIndicators) {
      Property prop = this.getProperty(performanceIndicator);
      if (property == prop) {
        generateVisObject();
      }
    }
  }



  // Stops each PI. The flag is handed on unchanged to every one of them.
  public void stopPerformanceIndicator(boolean isRemovedOrShuttingDown) {
    for (String performanceIndicatorName : this.performanceIndicators) {
      BPerformanceIndicator performanceIndicator = (BPerformanceIndicator) this.get(performanceIndicatorName);
      performanceIndicator.stop(isRemovedOrShuttingDown);
    }
  }

  /**
   * start and stop PerformanceIndicator reacting on slot changes (enabled or
   * inputs).<br>
   * Overwrite this method in subclass; the base implementation does nothing.
   */
  public void inputMonitoring() {

  }

  @Override
  public BBoolean ackAlarm(BAlarmRecord bAlarmRecord){
    // Every acknowledgement is accepted, and no state changes on this component.
    return BBoolean.TRUE;
  }

  public void sendAlarm(String typeName){
    try {
      {
        // The message text comes from the lexicon entry "<typeName>.msgTxt" in emalyticsKPIs.
        BFormat lex = BFormat.make("%lexicon(emalyticsKPIs:" +
          typeName + ".msgTxt)%");
        AlarmSupport alarm = new AlarmSupport(this, getAlarmClass());
        // The alert carries the message, the formatted source name, and the jumpMarkView as
        // "page".
        BFacets alarmData = BFacets.make("msgText", BString.make
                (lex.format(this)), "sourceName", BString.make(this
                .getSourceName().format(this)), "page",
          BString.make(this.getJumpMarkView()));

        alarm.newAlert(alarmData);
      }
    } catch (Exception e)
    {
      System.out.println(e.getMessage());
    }
  }




  // Evaluates every PI first, then moves the time window forward. The previous endTime becomes the
  // new startTime, and endTime becomes now. Example: start 10:00 and end NULL, calculate at 10:15
  // gives 10:00–10:15 and 900000 ms; a second calculate at 10:30 gives 10:15–10:30.
  public void doCalculate()
  {
    for (String performanceIndicatorName : this.performanceIndicators) {
      BPerformanceIndicator performanceIndicator = (BPerformanceIndicator) this.get(performanceIndicatorName);
      performanceIndicator.calculate();
    }

    // While endTime is NULL (first run, or just after a KPI reset), startTime is kept as it is.
    if (!getEndTime().isNull())
      setStartTime(getEndTime());

    setEndTime(BAbsTime.now());
    timespanInMillis = getEndTime().getMillis() - getStartTime().getMillis();
  }

  public void doResetKeyPerformanceIndicators() {
    for (String keyPerformanceIndicatorName : this.keyPerformanceIndicators) {
      BKeyPerformanceIndicator keyPerformanceIndicator = (BKeyPerformanceIndicator) this.get
        (keyPerformanceIndicatorName);
      // Resetting a KPI also marks it notEnoughValidData until new values arrive.
      keyPerformanceIndicator.setValue(0);
      keyPerformanceIndicator.setColor(BKeyPerformanceIndicatorColor
        .notEnoughValidData);
    }
    // Opens a fresh window starting now. A NULL endTime makes the next calculate keep this
    // startTime.
    setStartTime(BAbsTime.now());
    setEndTime(BAbsTime.NULL);
    this.generateVisObject();
  }


  public void doResetPerformanceIndicators() {
    for (String performanceIndicatorName : this.performanceIndicators) {
      BPerformanceIndicator performanceIndicator = (BPerformanceIndicator) this.get
        (performanceIndicatorName);
      // Only the values are cleared; the window times are left unchanged.
      performanceIndicator.setValue(0);
    }
    this.generateVisObject();
  }


  // Rebuilds out from the current window times and all KPI and PI slots. It runs after each reset
  // and whenever a PI property changes.
  public void generateVisObject() {
    JSONObject object = new JSONObject();

    // Vorbereitung Output
    object.put("name",getDisplayName(Context.NULL));

    // Type names take the form module:TypeName, so index 1 is the bare type name.
    String[] type = this.getType().toString().split(":");
    object.put("typ", type[1]);

    // Vorbereitung Output
    object.put("startTime", String.format("%02d",getStartTime().getDay()) + "." + String.format("%02d",
            getStartTime().getMonth().getMonthOfYear())
            + "." +
            String.format("%02d",getStartTime().getYear()) + " " + String.format("%02d",getStartTime().getHour()) +
            ":" + String.format("%02d",getStartTime().getMinute()));

    object.put("endTime", String.format("%02d",getEndTime().getDay()) + "."
            +String.format("%02d",getEndTime().getMonth().getMonthOfYear())
            + "." +
            String.format("%02d",getEndTime().getYear()) + " " + String.format("%02d",getEndTime().getHour()) +
            ":" + String.format("%02d",getEndTime().getMinute()));

    object.put("jumpMarkView", getJumpMarkView());

    // Erstelle erste Ebene im JSON Objekt. Wird als Array angelegt, da es
    // mehrerer untergeordnete Objekte aufnehmen soll
    JSONArray objKeyPerformanceIndicators = new JSONArray();
    for (String keyPerformanceIndicatorName : this.keyPerformanceIndicators) {
      BKeyPerformanceIndicator keyPerformanceIndicator = (BKeyPerformanceIndicator) this.get(keyPerformanceIndicatorName);
      JSONObject kpi = new JSONObject();
      kpi.put("typ",keyPerformanceIndicator.getTypeName());
      // KPI values are fractions published as percentages with two decimals. Example: 0.123456
      // becomes 12.35.
      kpi.put("value",round(keyPerformanceIndicator.getValue() * 100, 2));
      kpi.put("color",keyPerformanceIndicator.getColor().getString());
      kpi.put("title",keyPerformanceIndicator.getTitle());
      kpi.put("calculation",keyPerformanceIndicator.getCalculation());
      kpi.put("errorMessage",keyPerformanceIndicator.getErrorMessage());
      kpi.put("cause",keyPerformanceIndicator.getCause());
      kpi.put("definition",keyPerformanceIndicator.getDefinition());
      objKeyPerformanceIndicators.put(kpi);
    }
    object.put("KeyPerformanceIndicator",objKeyPerformanceIndicators);

    // analog der ersten Ebene KeyPerformanceIndicator
    JSONArray objPerformanceIndicators = new JSONArray();
    for (String performanceIndicatorName : this.performanceIndicators) {
      BPerformanceIndicator performanceIndicator = (BPerformanceIndicator) this.get(performanceIndicatorName);
      JSONObject pi = new JSONObject();
      pi.put("typ", performanceIndicator.getTypeName());
      // PIs publish their value as a label text, not as a number.
      pi.put("value", performanceIndicator.getValueAsLabel());
      pi.put("title", performanceIndicator.getTitle());
      pi.put("description",performanceIndicator.getDescription());
      pi.put("calculation",performanceIndicator.getCalculation());
      objPerformanceIndicators.put(pi);
    }
    object.put("PerformanceIndicator",objPerformanceIndicators);

    // Das Objekt wird in den BStatusString des Ausgangs geschrieben
    setOut(new BStatusString(object.toString(), BStatus.ok));

  }

  public double round(double value, int places) {
    // A negative number of decimal places is rejected.
    if (places < 0) throw new IllegalArgumentException();

    // valueOf uses the shortest decimal text of the double, not its exact binary expansion, so
    // HALF_UP applies to the digits as printed.
    BigDecimal bd = BigDecimal.valueOf(value);
    bd = bd.setScale(places, RoundingMode.HALF_UP);
    return bd.doubleValue();
  }
}
