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

/**
 * The absolute input device proxy extension adds the report and deadtime timers
 * to the instance configuration.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty( name="reportTimer",              type="int",        defaultValue="0",                                                            facets={@Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"second\")"), @Facet(name="BFacets.MIN",value="0"), @Facet(name="BFacets.MAX",value="255")}),
@NiagaraProperty( name="deadtimeTimer",            type="int",        defaultValue="100",                                                          facets={@Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"millisecond\")"), @Facet(name="BFacets.MIN",value="0"), @Facet(name="BFacets.MAX",value="12750")}),
@NiagaraProperty( name="eventPriority",            type="int",        override=true, defaultValue="3",                                             facets={@Facet(name="SfUtil.KEY_MGR",value="SfUtil.MGR_EDIT"), @Facet(name="BFacets.MIN",value="2"), @Facet(name="BFacets.MAX",value="5")})
})
public class BEmalyticsDali2AbsoluteInputDeviceProxyExt extends BEmalyticsDali2ControlDeviceInstanceProxyExt
{
     // super runs first so that the base class still handles pollEnabled changes.
     @Override
     public void changed(Property property, Context context)
     {
         super.changed(property, context);
         if(property == deadtimeTimer)
         {
             // only a multiple of 50 msec can be written to device, so write
             // approxiamted value to screen
             setDeadtimeTimer(getDeadtimeTimer() / 50 * 50);
         }
     }

     // Extends the base read with resolution, deadtime and report timer. On an exception the stack
     // trace is only printed, and no property is changed.
     @Override
     public void doReadConfig()
     {
         try
         {
             final BEmalyticsDali2Network network = this.getEmalyticsDali2Network();
             final int addressByte = this.getEmalyticsDali2ControlDevice().getAddressByte();
             final int instant = this.getInstanceNumber();

             // Answers are indexed in the order the commands are added, starting at 0.
             final EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence24()
                 .addCommand(addressByte, instant, 0x86, false) // query event scheme
                 .addCommand(addressByte, instant, 0x84, false) // query event priority
                 .addCommand(addressByte, instant, 0x81, false) // query resolution
                 .addCommand(addressByte, instant, 0x1d, false) // query deadtime timer
                 .addCommand(addressByte, instant, 0x1e, false) // query report timer
                 );

             // Only an answer of 0xff enables events. Any other answer, including no answer (-1),
             // clears eventEnabled.
             this.setEventEnabled(rx.getAnswer(0) == 0xff);
             // A missing answer (-1) leaves the current property value as it is.
             if(rx.getAnswer(1) != -1) this.setEventPriority(rx.getAnswer(1));
             if(rx.getAnswer(2) != -1) this.setResolution(rx.getAnswer(2));
             // An answer of 2 gives 100 ms. The largest byte, 255, gives 12750 ms, which matches
             // the facet maximum.
             if(rx.getAnswer(3) != -1) this.setDeadtimeTimer(rx.getAnswer(3) * 50); // stored as multiple of 50 msec
             if(rx.getAnswer(4) != -1) this.setReportTimer(rx.getAnswer(4));
         }
         catch(Exception e) { e.printStackTrace(); }
     }

     @Override
     public void doWriteConfig()
     {
         try
         {
             final BEmalyticsDali2Network network = this.getEmalyticsDali2Network();
             final int addressByte = this.getEmalyticsDali2ControlDevice().getAddressByte();
             final int instant = this.getInstanceNumber();

             // This sequence differs from the base class only in the value 1 sent with 0x68.
             // Enable or disable is sent last, after the priority.
             network.sendTxSequence(new EmalyticsDali2TxSequence24()
                 .addCommand(addressByte, instant, 0x61, this.getEventPriority(), true)
                 .addCommand(addressByte, instant, 0x67, 2, true)
                 .addCommand(addressByte, instant, 0x68, 1, true)
                 .addCommand(addressByte, instant, this.getEventEnabled() ? 0x62: 0x63, true)
                 );

             // Deadtime is sent as a count of 50 ms steps, so 150 ms becomes 3 and 12750 ms
             // becomes 255. Report timer seconds are sent unchanged within 0..255.
             network.sendTxSequence(new EmalyticsDali2TxSequence24()
                 .addCommand(addressByte, instant, 0x11, this.getDeadtimeTimer() / 50, true)
                 .addCommand(addressByte, instant, 0x10, this.getReportTimer(), true)
                 );
         }
         catch(Exception e) { e.printStackTrace(); }
     }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "status"

  /**
   * Slot for the {@code status} property.
   */
  public static final Property status = newProperty(3, BStatus.ok, null);

  //endregion Property "status"

  //region Property "reportTimer"

  /**
   * Slot for the {@code reportTimer} property.
   * @see #getReportTimer
   * @see #setReportTimer
   */
  public static final Property reportTimer = newProperty(0, 0,
    //facets
    BFacets.make(
      BFacets.make(
        BFacets.make("units", BUnit.getUnit("second")),
        BFacets.make("min", 0)
      ),
      BFacets.make("max", 255)
    )
  );

  /**
   * Get the {@code reportTimer} property.
   * @see #reportTimer
   */
  public int getReportTimer() { return getInt(reportTimer); }

  /**
   * Set the {@code reportTimer} property.
   * @see #reportTimer
   */
  public void setReportTimer(int v) { setInt(reportTimer, v, null); }

  //endregion Property "reportTimer"

  //region Property "deadtimeTimer"

  /**
   * Slot for the {@code deadtimeTimer} property.
   * @see #getDeadtimeTimer
   * @see #setDeadtimeTimer
   */
  public static final Property deadtimeTimer = newProperty(0, 100,
    //facets
    BFacets.make(
      BFacets.make(
        BFacets.make("units", BUnit.getUnit("millisecond")),
        BFacets.make("min", 0)
      ),
      BFacets.make("max", 12750)
    )
  );

  /**
   * Get the {@code deadtimeTimer} property.
   * @see #deadtimeTimer
   */
  public int getDeadtimeTimer() { return getInt(deadtimeTimer); }

  /**
   * Set the {@code deadtimeTimer} property.
   * @see #deadtimeTimer
   */
  public void setDeadtimeTimer(int v) { setInt(deadtimeTimer, v, null); }

  //endregion Property "deadtimeTimer"

  //region Property "eventPriority"

  /**
   * Slot for the {@code eventPriority} property.
   * @see #getEventPriority
   * @see #setEventPriority
   */
  public static final Property eventPriority = newProperty(0, 3,
    //facets
    BFacets.make(
      BFacets.make(
        BFacets.make("Mgr", "ed"),
        BFacets.make("min", 2)
      ),
      BFacets.make("max", 5)
    )
  );

  //endregion Property "eventPriority"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2AbsoluteInputDeviceProxyExt.class);

  //endregion Type
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
