package com.norlaria.emalyticsmp.com;

import com.norlaria.emalyticsmp.BEmalyticsMpDevice;
import com.norlaria.emalyticsmp.BEmalyticsMpNetwork;
import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.tridium.ndriver.poll.BINPollable;
import com.tridium.ndriver.util.SfUtil;

import java.util.logging.Level;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Service life data of the actuator.
 *
 * <p><strong>
 *     MP Commands:
 * </strong></p>
 * <ul>
 *     <li>{@link EmalyticsCommandCode#MP_Get_Stress MP_Get_Stress}</li>
 * </ul>
 */
@NiagaraType
@NiagaraProperties({
        // Default rate at which the poll scheduler calls doPoll for this component.
        @NiagaraProperty(name = "pollFrequency",  type = "BPollFrequency", defaultValue = "BPollFrequency.slow"),
        @NiagaraProperty(name = "operatingTime", type = "BInteger", defaultValue = "BInteger.DEFAULT",
                facets = {
                        @Facet("SfUtil.incl()"),
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"hour\")"),
                        @Facet(name = "BFacets.MIN", value = "0")
                },
                flags = Flags.READONLY),
        @NiagaraProperty(name = "activeTime", type = "BInteger", defaultValue = "BInteger.DEFAULT",
                facets = {
                        @Facet("SfUtil.incl()"),
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"hour\")"),
                        @Facet(name = "BFacets.MIN", value = "0")
                },
                flags = Flags.READONLY),
        @NiagaraProperty(name = "utilization", type = "BDouble", defaultValue = "BDouble.DEFAULT",
                facets = {
                        @Facet("SfUtil.incl()"),
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"),
                        @Facet(name = "BFacets.MIN", value = "0")
                },
                flags = Flags.READONLY),
        @NiagaraProperty(name = "faultCause", type = "BString", defaultValue = "BString.DEFAULT",
                flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY)
})
public class BEmalyticsDeviceServiceLife
        extends BComponent
        implements BINPollable {
//region /*+------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/
//@formatter:off


    // Poll frequency of this point

    /**
     * Slot for the {@code pollFrequency} property.
     * Poll frequency of this point
     * @see #getPollFrequency
     * @see #setPollFrequency
     */
    public static final Property pollFrequency = newProperty(0, BPollFrequency.slow, null);

    /**
     * Get the {@code pollFrequency} property.
     * Poll frequency of this point
     * @see #pollFrequency
     */
    public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

    /**
     * Set the {@code pollFrequency} property.
     * Poll frequency of this point
     * @see #pollFrequency
     */
    public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

    //---------------------------------------------------------------------------

    // total operating time of the actuator (in Hours)

    /**
     * Slot for the {@code operatingTime} property.
     * total operating time of the actuator (in Hours)
     * @see #getOperatingTime
     * @see #setOperatingTime
     */
    public static final Property operatingTime = newProperty(Flags.READONLY, BInteger.DEFAULT.getInt(), BFacets.make(BFacets.make(SfUtil.incl(), BFacets.make("units", BUnit.getUnit("hour"))), BFacets.make("min", 0)));

    /**
     * Get the {@code operatingTime} property.
     * total operating time of the actuator (in Hours)
     * @see #operatingTime
     */
    public int getOperatingTime() { return getInt(operatingTime); }

    /**
     * Set the {@code operatingTime} property.
     * total operating time of the actuator (in Hours)
     * @see #operatingTime
     */
    public void setOperatingTime(int v) { setInt(operatingTime, v, null); }

    //---------------------------------------------------------------------------

    // operating time of the actuator under presence of the emergency signal (in Hours)

    /**
     * Slot for the {@code activeTime} property.
     * operating time of the actuator under presence of the emergency signal (in Hours)
     * @see #getActiveTime
     * @see #setActiveTime
     */
    public static final Property activeTime = newProperty(Flags.READONLY, BInteger.DEFAULT.getInt(), BFacets.make(BFacets.make(SfUtil.incl(), BFacets.make("units", BUnit.getUnit("hour"))), BFacets.make("min", 0)));

    /**
     * Get the {@code activeTime} property.
     * operating time of the actuator under presence of the emergency signal (in Hours)
     * @see #activeTime
     */
    public int getActiveTime() { return getInt(activeTime); }

    /**
     * Set the {@code activeTime} property.
     * operating time of the actuator under presence of the emergency signal (in Hours)
     * @see #activeTime
     */
    public void setActiveTime(int v) { setInt(activeTime, v, null); }

    //---------------------------------------------------------------------------

    // actuator utilization (operating time in faIl position / total operating time; in %)

    /**
     * Slot for the {@code utilization} property.
     * actuator utilization (operating time in faIl position / total operating time; in %)
     * @see #getUtilization
     * @see #setUtilization
     */
    public static final Property utilization = newProperty(Flags.READONLY, BDouble.DEFAULT.getDouble(), BFacets.make(BFacets.make(SfUtil.incl(), BFacets.make("units", BUnit.getUnit("percent"))), BFacets.make("min", 0)));

    /**
     * Get the {@code utilization} property.
     * actuator utilization (operating time in faIl position / total operating time; in %)
     * @see #utilization
     */
    public double getUtilization() { return getDouble(utilization); }

    /**
     * Set the {@code utilization} property.
     * actuator utilization (operating time in faIl position / total operating time; in %)
     * @see #utilization
     */
    public void setUtilization(double v) { setDouble(utilization, v, null); }

    //---------------------------------------------------------------------------

    // Current polling state of this object.

    /**
     * Slot for the {@code faultCause} property.
     * Current polling state of this object.
     * @see #getFaultCause
     * @see #setFaultCause
     */
    public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, BString.DEFAULT, null);

    /**
     * Get the {@code faultCause} property.
     * Current polling state of this object.
     * @see #faultCause
     */
    public String getFaultCause() { return getString(faultCause); }

    /**
     * Set the {@code faultCause} property.
     * Current polling state of this object.
     * @see #faultCause
     */
    public void setFaultCause(String v) { setString(faultCause, v, null); }

    //---------------------------------------------------------------------------

    /**
     * @return the type
     */
    @Override
    public Type getType() {
        return TYPE;
    }

    /**
     * The type instance for this class
     */
    public static final Type TYPE = Sys.loadType(BEmalyticsDeviceServiceLife.class);

//@formatter:on
//endregion /*+-----------END BAJA AUTO GENERATED CODE -----------+*/

    private BEmalyticsMpDevice device;
    private BEmalyticsMpNetwork network;

    @Override
    public boolean isParentLegal(BComponent parent) {
        // started() casts getParent() to BEmalyticsMpDevice, so this check is what keeps that cast
        // from failing.
        return parent instanceof BEmalyticsMpDevice;
    }

    @Override
    public void started() throws Exception {
        device = (BEmalyticsMpDevice) getParent();
        network = device.getEmalyticsMpNetwork();
        // Paired with the unsubscribe in stopped(). The scheduler calls doPoll at the rate given
        // by pollFrequency while subscribed.
        network.getPollScheduler().subscribe(this);

        network.getLogger().log(
                Level.FINER,
                "[{0}]: Sub <{1}>",
                new Object[]{
                        device.getSerialNumber(),
                        this.getClass().getSimpleName()
                }
        );
    }

    @Override
    public void stopped() throws Exception {
        // Uses the network captured in started(), so this component no longer gets doPoll calls
        // once stopped.
        network.getPollScheduler().unsubscribe(this);

        network.getLogger().log(
                Level.FINER,
                "[{0}]: Unsub <{1}>",
                new Object[]{
                        device.getSerialNumber(),
                        this.getClass().getSimpleName()
                }
        );
    }

    // True only while this component runs and both device and network are set, enabled, up and not
    // in fault. Both references stay null until started() has run.
    private boolean isOperating() {
        return isRunning()
                && device != null
                && !device.isDisabled()
                && !device.isDown()
                && !device.isFault()
                && network != null
                && !network.isDisabled()
                && !network.isDown()
                && !network.isFault();
    }

    /**
     * Executes a poll cycle.
     */
    @Override
    public void doPoll() {
        // A skipped poll leaves readings and faultCause untouched, so stale values stay visible
        // while the device or network is down.
        if (!isOperating()) return;

        try {
            EmalyticsMpRequest msg = new EmalyticsMpRequest(
                    device.getAddress(),
                    EmalyticsCommandCode.MP_Get_Stress);
            EmalyticsMpMessage res = network.request(msg);

            // Params 1 and 2 are joined high byte first, and the 16-bit count is multiplied by 4
            // to give the stored hours. For example, bytes 0x01 and 0x2C give 300, stored as 1200.
            // The largest result, 65535 × 4 = 262140, fits in an int.
            int opTime = (res.getParam(1) << 8 | res.getParam(2)) * 4;
            setOperatingTime(opTime);
            // Same high/low byte join as above, with no scaling. For example, bytes 0x00 and 0x64
            // give 100 hours.
            int actTime = (res.getParam(3) << 8 | res.getParam(4));
            setActiveTime(actTime);
            // The raw 16-bit value is stored unscaled as the percent figure. For example, bytes
            // 0x00 and 0x32 give 50.0. The int widens to double on the setter call.
            int util = (res.getParam(5) << 8 | res.getParam(6));
            setUtilization(util);
            // The fault cause is cleared only after all three values are written. If an earlier
            // step throws, some values may be new and others from the previous poll.
            setFaultCause("");
        } catch (Exception e) {
            // On failure only faultCause changes, and the readings keep their last good values. An
            // exception with no message gives "Error: null".
            setFaultCause("Error: " + e.getMessage());
        }
    }

}
