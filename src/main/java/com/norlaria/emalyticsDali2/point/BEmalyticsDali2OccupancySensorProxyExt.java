/*
 * Proxy extension for an occupancy sensor instance that reports a three-state occupancy enum. The
 * value arrives two ways, both ending in readOk or readFail: doPoll queries the instance and maps
 * its answer byte, and handleEvent maps event codes pushed by the network. doReadConfig and
 * doWriteConfig move the hold timer, report timer, measurement deadtime and event filter between
 * the properties and the device. They convert the hold timer to 10 second steps and the deadtime
 * to 50 ms steps, and changed rounds both stored values down to those steps.
 */
package com.norlaria.emalyticsDali2.point;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence24;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2OccupancyEnum;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
// Resolution is overridden with flags 5, a default of 2 and read-only manager facets; the
// discovery leaf still copies its own resolution into it when it creates a point.
@NiagaraProperty(
  name="resolution",
  type="int",
  flags=5,
  override=true,
  defaultValue="2",
  facets={
    @Facet(name="SfUtil.KEY_MGR",value="SfUtil.MGR_EDIT_READONLY"),
    @Facet(name="BFacets.MIN",value="1"),
    @Facet(name="BFacets.MAX",value="255")
  }
),
@NiagaraProperty(
  name = "holdTimer",
  type = "int",
  defaultValue="900",
  facets = {
    @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"second\")"),
    @Facet(name="BFacets.MIN",value="0"),
    @Facet(name="BFacets.MAX",value="2540")
  }
),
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
  name = "eventFilter",
  type = "boolean",
  defaultValue="false",
  facets = {
    @Facet(name="BFacets.TRUE_TEXT",value="\"occupancy+movement\""),
    @Facet(name="BFacets.FALSE_TEXT",value="\"occupancy\"")
  }
)
})
public class BEmalyticsDali2OccupancySensorProxyExt extends BEmalyticsDali2ControlDeviceInstanceProxyExt {
  
  public static final Property status = newProperty(3, BStatus.ok, null);

  // resolution

  public static final Property resolution = newProperty(5, 2,
      BFacets.make(BFacets.make(BFacets.make("Mgr", "ed.ro"), BFacets.make("min", 1)), BFacets.make("max", 255)));

  // holdTimer
  
  /*+ 
  <niagara:NiagaraProperty
    name="holdTimer"
    type='int'
    default="900" 
  />
   -*/
  public static final Property holdTimer = newProperty(0, 900,
      BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("second")), BFacets.make("min", 0)),
      BFacets.make("max", 2540)));
  // The hold timer maximum of 2540 s is 254 steps of 10 s.
  public int getHoldTimer() { return getInt(holdTimer); }
  public void setHoldTimer(int v) { setInt(holdTimer, v, null); }
  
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
  // The deadtime maximum of 12750 ms is 255 steps of 50 ms.
  public int getDeadtimeTimer() { return getInt(deadtimeTimer); }
  public void setDeadtimeTimer(int v) { setInt(deadtimeTimer, v, null); }
  
  // eventFilter
  
  /*+ 
  <niagara:NiagaraProperty
    name="eventFilter"
    type='boolean'
    default="false" 
  />
   -*/
  public static final Property eventFilter = newProperty(0, false,
      BFacets.make(BFacets.make("trueText", "occupancy+movement"), BFacets.make("falseText", "occupancy")));
  // True selects the wider valid-event set written in doWriteConfig; the facet labels show the
  // choice as occupancy+movement versus occupancy.
  public boolean getEventFilter() { return getBoolean(eventFilter); }
  public void setEventFilter(boolean v) { setBoolean(eventFilter, v, null); }

//region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2OccupancySensorProxyExt.class);
  
//endregion Type

  /////////////////////////////////////////////////////////////////
// Overriding Methods
/////////////////////////////////////////////////////////////////

  public void changed(Property property, Context cx)
  {
    super.changed(property, cx);

    if (property == holdTimer) {
      // Rounds down to whole 10 second steps, e.g. 905 s becomes 900 s.
      setHoldTimer(getHoldTimer() / 10 * 10);
    }
    if (property == deadtimeTimer) {
      // Rounds down to whole 50 ms steps, e.g. 149 ms becomes 100 ms.
      setDeadtimeTimer(getDeadtimeTimer() / 50 * 50);
    }

  }

  @Override
  public void doPoll() {
    BEmalyticsDali2Network network = getEmalyticsDali2Network();
    try
    {
      int address = getEmalyticsDali2ControlDevice().getAddressByte();
      int instance = getInstanceNumber();
      EmalyticsDali2TxSequence24 tx = new EmalyticsDali2TxSequence24();
      // This query is always first, so its answer is at index 0.
      tx.addCommand(address, instance, 0x8C, false);
      // With instance error polling on, a second query is appended and its answer sits at index 1.
      if (getPollInstanceError()) {
        tx.addCommand(address, instance, 0x82, false);
      }
      EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(tx);
      // Any answer to the error query fails the read, with that value reported as the error code;
      // only -1, meaning no answer, lets the occupancy answer at index 0 through.
      if (getPollInstanceError() && (rx.getAnswer(1) != -1)) {
        readFail("error code " + rx.getAnswer(1));
      } else {
        int resp = rx.getAnswer(0);
        // 0xFF, 0x00 and 0xAA map to occupied, vacant and occupied without movement; -1 means no
        // answer, and any other value fails as an invalid answer.
        switch (resp) {
        case 0xFF:
          readOk(new BStatusEnum(BEmalyticsDali2OccupancyEnum.occupied, BStatus.ok));
          break;
        case 0x00:
          readOk(new BStatusEnum(BEmalyticsDali2OccupancyEnum.vacant, BStatus.ok));
          break;
        case 0xAA:
          readOk(new BStatusEnum(BEmalyticsDali2OccupancyEnum.occupiedNoMovement, BStatus.ok));
          break;
        case -1:
          readFail("no answer");
          break;
        default:
          readFail("invalid answer " + resp);
        }
      }
    }
    catch (Exception e)
    {
      // The exception message becomes the fault text and is also logged with the parent point's
      // name.
      readFail(e.getMessage());
      network.getLogger().warning("Could not read " + this.getParent().getName() + " " + e.getMessage());
    }
  }

  @Override
  public void handleEvent(int event) {
    // Only the bits set in 0x0003F3 are compared, so other bits do not affect the match; e.g.
    // 0x000403 masks to 0x003 and reports occupied. Masked values other than 0, 3 and 2 leave the
    // point unchanged.
    if ((event & 0x0003F3) == 0x000000) {
      readOk(new BStatusEnum(BEmalyticsDali2OccupancyEnum.vacant, BStatus.ok));
    }
    if ((event & 0x0003F3) == 0x000003) {
      readOk(new BStatusEnum(BEmalyticsDali2OccupancyEnum.occupied, BStatus.ok));
    }
    if ((event & 0x0003F3) == 0x000002) {
      readOk(new BStatusEnum(BEmalyticsDali2OccupancyEnum.occupiedNoMovement, BStatus.ok));
    }
  }

  @Override
  public void doReadConfig() {
    try {
      BEmalyticsDali2Network network = getEmalyticsDali2Network();
      int address = getEmalyticsDali2ControlDevice().getAddressByte();
      int instance = getInstanceNumber();
      // Answers return in command order, so index 2 is the hold timer, 3 the report timer and 4
      // the deadtime. This order differs from the one doWriteConfig uses, so the two lists must be
      // edited separately.
      EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence24()
        .addCommand(address, instance, 0x86, false) // Query Enable state
        .addCommand(address, instance, 0x84, false) // Query Event Priority
        .addCommand(address, instance, 0x2D, false) // Query hold timer
        .addCommand(address, instance, 0x2E, false) // Query Report Timer
        .addCommand(address, instance, 0x2C, false) // Query Measurement Deadtime
        .addCommand(address, instance, 0x90, false) // Query Filter
        );

      // 0xFF means enabled; no answer (-1) or any other value clears eventEnabled.
      setEventEnabled(rx.getAnswer(0) == 0xFF);
      if (rx.getAnswer(1) != -1) {
        setEventPriority(rx.getAnswer(1));
      }
      if (rx.getAnswer(2) != -1) {
        // Device value in 10 second steps, e.g. an answer of 90 gives 900 s.
        setHoldTimer(rx.getAnswer(2) * 10);  // 10 sec resolution
      }
      if (rx.getAnswer(3) != -1) {
        setReportTimer(rx.getAnswer(3));
      }
      if (rx.getAnswer(4) != -1) {
        setDeadtimeTimer(rx.getAnswer(4) * 50);  // 50 ms resolution
      }
      if (rx.getAnswer(5) != -1) {
        // An answer of 3 means the plain occupancy filter; any other answered value turns
        // eventFilter on.
        setEventFilter(rx.getAnswer(5) != 3);
      }
    } catch (Exception e) {
      // Failures are printed and otherwise ignored.
      e.printStackTrace();
    }
  }

  @Override
  public void doWriteConfig() {
    try {
      BEmalyticsDali2Network network = getEmalyticsDali2Network();
      int address = getEmalyticsDali2ControlDevice().getAddressByte();
      int instance = getInstanceNumber();
      // Event settings go first: the priority, changed events with fixed value 2, the valid-event
      // set chosen by eventFilter (0x1B or 0x03), and finally the enable or disable command.
      network.sendTxSequence(new EmalyticsDali2TxSequence24()
          .addCommand(address, instance, 0x61, getEventPriority(), true) // Set Event Priority
          .addCommand(address, instance, 0x67, 2, true) // Enable changed events
          .addCommand(address, instance, 0x68, getEventFilter() ? 0x1B : 0x03, true) // Enable Valid events
          .addCommand(address, instance, getEventEnabled() ? 0x62 : 0x63, true)  // Enable-Instance/Disable-Instance
          );
      // Timers are sent in device units, e.g. the default 900 s hold sends 90 and a 100 ms
      // deadtime sends 2.
      network.sendTxSequence(new EmalyticsDali2TxSequence24()
          .addCommand(address, instance, 0x21, getHoldTimer() / 10, true) // Set Hold Timer; 10 second resolution
          .addCommand(address, instance, 0x22, getReportTimer(), true) // Set Report Timer; 1 second resolution
          .addCommand(address, instance, 0x23, getDeadtimeTimer() / 50, true) // Set Measurement Deadtime; 50 ms resolution
          );
    } catch (Exception e) {
      // If the second sequence fails, the first may already have been applied.
      e.printStackTrace();
    }
  }

}
