/*
 * Proxy extension for a light sensor instance that adds report timer, measurement deadtime and
 * hysteresis settings to the base control-device instance extension. doReadConfig queries the
 * device in one request sequence and copies each answered value into the properties. doWriteConfig
 * sends the event settings and then the timer settings as two separate sequences. The deadtime is
 * stored in milliseconds but exchanged with the device in 50 ms steps, and changed keeps the
 * stored value on that grid.
 */
package com.norlaria.emalyticsDali2.point;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence24;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
// The report timer range 1 to 255 is sent to the device as is, while the deadtime maximum of 12750
// ms is 255 steps of 50 ms.
@NiagaraProperty(
  name = "reportTimer",
  type = "int",
  defaultValue="20",
  facets = {
    @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"second\")"),
    @Facet(name="BFacets.MIN",value="1"),
    @Facet(name="BFacets.MAX",value="255")
  }
),
@NiagaraProperty(
  name = "deadtimeTimer",
  type = "int",
  defaultValue="100",
  facets = {
    @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"millisecond\")"),
    @Facet(name="BFacets.MIN",value="0"),
    @Facet(name="BFacets.MAX",value="12750")
  }
),
@NiagaraProperty(
  name = "hysteresis",
  type = "int",
  defaultValue="5",
  facets = {
    @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
    @Facet(name="BFacets.MIN",value="1"),
    @Facet(name="BFacets.MAX",value="25")
  }
)
})
public class BEmalyticsDali2LightSensorProxyExt extends BEmalyticsDali2ControlDeviceInstanceProxyExt {
  
  public static final Property status = newProperty(3, BStatus.ok, null);

  // reportTimer
  
  /*+ 
  <niagara:NiagaraProperty
    name="reportTimer"
    type='int'
    default="20" 
  />
   -*/
  public static final Property reportTimer = newProperty(0, 20,
      BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("second")), BFacets.make("min", 1)),
      BFacets.make("max", 255)));
  public int getReportTimer() { return getInt(reportTimer); }
  public void setReportTimer(int v) { setInt(reportTimer, v, null); }
  
  // deadtimeTimer
  
  /*+ 
  <niagara:NiagaraProperty
    name="deadtimeTimer"
    type='int'
    default="100" 
   />
   -*/
  public static final Property deadtimeTimer = newProperty(0, 100,
      BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")), BFacets.make("min", 0)),
      BFacets.make("max", 12750)));
  public int getDeadtimeTimer() { return getInt(deadtimeTimer); }
  public void setDeadtimeTimer(int v) { setInt(deadtimeTimer, v, null); }
  
  // hysteresis
  
  /*+ 
  <niagara:NiagaraProperty
    name="hysteresis"
    type='int'
    default="5" 
  />
   -*/
  public static final Property hysteresis = newProperty(0, 5,
      BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 1)),
      BFacets.make("max", 25)));
  public int getHysteresis() { return getInt(hysteresis); }
  public void setHysteresis(int v) { setInt(hysteresis, v, null); }

//region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2LightSensorProxyExt.class);
  
//endregion Type

  /////////////////////////////////////////////////////////////////
// Overriding Methods
/////////////////////////////////////////////////////////////////

  public void changed(Property property, Context cx)
  {
    // Base class handling runs first for every property.
    super.changed(property, cx);

    if (property == deadtimeTimer) {
      // Integer division truncates to a multiple of 50, e.g. 130 ms becomes 100 ms, matching the
      // step count that doWriteConfig sends.
      setDeadtimeTimer(getDeadtimeTimer() / 50 * 50);
    }

  }

  @Override
  public void doReadConfig() {
    try {
      BEmalyticsDali2Network network = getEmalyticsDali2Network();
      int address = getEmalyticsDali2ControlDevice().getAddressByte();
      int instance = getInstanceNumber();
      // All six queries go in one sequence and the answers come back indexed in the same order, so
      // index 0 is the enable state and index 5 the hysteresis; reordering the commands requires
      // reordering the reads below.
      EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence24()
        .addCommand(address, instance, 0x86, false) // Query Enable state
        .addCommand(address, instance, 0x84, false) // Query Event Priority
        .addCommand(address, instance, 0x81, false) // Query Resolution
        .addCommand(address, instance, 0x3D, false) // Query Measurement Deadtime
        .addCommand(address, instance, 0x3E, false) // Query Report Timer
        .addCommand(address, instance, 0x3F, false) // Query Hysteresis
        );

      // An answer of 0xFF means enabled; any other value, including -1 for no answer, clears
      // eventEnabled.
      setEventEnabled(rx.getAnswer(0) == 0xFF);
      // -1 marks a missing answer; such properties keep their current value.
      if (rx.getAnswer(1) != -1) {
        setEventPriority(rx.getAnswer(1));
      }
      if (rx.getAnswer(2) != -1) {
        setResolution(rx.getAnswer(2));
      }
      if (rx.getAnswer(3) != -1) {
        // Device step count times 50, e.g. an answer of 2 gives 100 ms.
        setDeadtimeTimer(rx.getAnswer(3) * 50);  // 50ms resolution
      }
      if (rx.getAnswer(4) != -1) {
        setReportTimer(rx.getAnswer(4));
      }
      if (rx.getAnswer(5) != -1) {
        setHysteresis(rx.getAnswer(5));
      }
    } catch (Exception e) {
      // Any failure is printed and otherwise ignored; properties already set stay set.
      e.printStackTrace();
    }
  }

  @Override
  public void doWriteConfig() {
    try {
      BEmalyticsDali2Network network = getEmalyticsDali2Network();
      int address = getEmalyticsDali2ControlDevice().getAddressByte();
      int instance = getInstanceNumber();
      // The first sequence sets the event priority, writes fixed values 2 and 1 for changed and
      // valid events, and then enables or disables the instance according to eventEnabled.
      network.sendTxSequence(new EmalyticsDali2TxSequence24()
          .addCommand(address, instance, 0x61, getEventPriority(), true) // Set Event Priority
          .addCommand(address, instance, 0x67, 2, true) // Enable changed events
          .addCommand(address, instance, 0x68, 1, true) // Enable Valid events
          .addCommand(address, instance, getEventEnabled() ? 0x62 : 0x63, true)  // Enable-Instance/Disable-Instance
          );
      // The second sequence writes the timers in device units: the deadtime as 50 ms steps (e.g.
      // 100 ms sends 2), the report timer in seconds and the hysteresis in percent.
      network.sendTxSequence(new EmalyticsDali2TxSequence24()
          .addCommand(address, instance, 0x32, getDeadtimeTimer() / 50, true) // Set Measurement Deadtime; 50 ms resolution
          .addCommand(address, instance, 0x30, getReportTimer(), true) // Set Report Timer; 1 second resolution
          .addCommand(address, instance, 0x31, getHysteresis(), true) // Set Hysteresis; 1 % resolution
          );
    } catch (Exception e) {
      // Errors are only printed; the first sequence may already have been applied when the second
      // one fails.
      e.printStackTrace();
    }
  }

}
