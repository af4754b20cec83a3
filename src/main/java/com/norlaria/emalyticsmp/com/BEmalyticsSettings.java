/*
 * Mirrors a device's general settings into read-only component properties, fetched with one
 * MP_Get_Settings request over the owning network. started() caches the parent device and its
 * network, puts an error text in faultCause and subscribes to the network's poll scheduler;
 * stopped() unsubscribes. doPoll() does nothing unless the component, device and network are all
 * operating, and also nothing once faultCause is empty. A read therefore happens after start and
 * after any failure, but is not repeated after a success. doRead() decodes the response into the
 * properties and uses faultCause as the success flag: empty on success, an error text otherwise.
 */
package com.norlaria.emalyticsmp.com;

import com.norlaria.emalyticsmp.BEmalyticsMpDevice;
import com.norlaria.emalyticsmp.BEmalyticsMpNetwork;
import com.norlaria.emalyticsmp.EmalyticsConvUtils;
import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.types.BEmalyticsControlMode;
import com.norlaria.emalyticsmp.types.BEmalyticsControlSignal;
import com.norlaria.emalyticsmp.types.BEmalyticsReversingSwitchDirection;
import com.norlaria.emalyticsmp.types.BEmalyticsStrokeDirection;
import com.norlaria.emalyticsmp.types.BEmalyticsSyncDirection;
import com.norlaria.emalyticsmp.types.BEmalyticsU5Function;
import com.tridium.ndriver.poll.BINPollable;
import com.tridium.ndriver.util.SfUtil;

import java.util.logging.Level;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Niagara type whose slots come from these annotations; the generated block between the BAJA
 * markers mirrors them, so a slot change belongs here and the generated block has to match it.
 */
@NiagaraType
@NiagaraProperties({
        // All device-derived slots except torqueLimiting are READONLY and SUMMARY. faultCause is
        // also TRANSIENT, so its text is not saved with the station, and started() sets it again
        // on every start. pollFrequency carries no flags and sets the rate at which the poll
        // scheduler calls doPoll(); it is slow by default here.
        @NiagaraProperty(
                name = "directionReversed",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "synchronisationDirection",
                type = "BEmalyticsSyncDirection",
                defaultValue = "BEmalyticsSyncDirection.DEFAULT",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "strokeDirection",
                type = "BEmalyticsStrokeDirection",
                defaultValue = "BEmalyticsStrokeDirection.DEFAULT",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "ySetpointCharacteristicActive",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "reversingSwitchDirection",
                type = "BEmalyticsReversingSwitchDirection",
                defaultValue = "BEmalyticsReversingSwitchDirection.DEFAULT",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "torqueLimiting",
                type = "BInteger",
                defaultValue = "BInteger.DEFAULT",
                facets = {
                        @Facet("SfUtil.incl()"),
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"),
                        @Facet(name = "BFacets.MIN", value = "0"),
                        @Facet(name = "BFacets.MAX", value = "100")
                },
                flags = 1
        ),
        @NiagaraProperty(
                name = "controlSignal",
                type = "BEmalyticsControlSignal",
                defaultValue = "BEmalyticsControlSignal.DEFAULT",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "controlMode",
                type = "BEmalyticsControlMode",
                defaultValue = "BEmalyticsControlMode.DEFAULT",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "U5OutputMode",
                type = "BEmalyticsU5Function",
                defaultValue = "BEmalyticsU5Function.DEFAULT",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "faultCause",
                type = "BString",
                defaultValue = "BString.DEFAULT",
                flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "pollFrequency",
                type = "BPollFrequency",
                defaultValue = "BPollFrequency.slow"
        )
})
@NiagaraAction(
        name = "read",
        flags = Flags.SUMMARY
)
public class BEmalyticsSettings
        extends BComponent
        implements BINPollable
{

    /*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

    // --------------------------------------------------------------------------
    // Property "directionReversed"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code directionReversed} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#getDirectionReversed
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#setDirectionReversed
     */
    public static final Property directionReversed = newProperty( Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null );

    /**
     * Get the {@code directionReversed} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#directionReversed
     */
    public boolean getDirectionReversed() { return getBoolean( directionReversed ); }

    /**
     * Set the {@code directionReversed} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#directionReversed
     */
    public void setDirectionReversed( boolean v ) { setBoolean( directionReversed, v, null ); }

    // --------------------------------------------------------------------------
    // Property "synchronisationDirection"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code synchronisationDirection} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#getSynchronisationDirection
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#setSynchronisationDirection
     */
    public static final Property synchronisationDirection = newProperty( Flags.READONLY | Flags.SUMMARY, BEmalyticsSyncDirection.DEFAULT, null );

    /**
     * Get the {@code synchronisationDirection} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#synchronisationDirection
     */
    public BEmalyticsSyncDirection getSynchronisationDirection() { return (BEmalyticsSyncDirection)get( synchronisationDirection ); }

    /**
     * Set the {@code synchronisationDirection} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#synchronisationDirection
     */
    public void setSynchronisationDirection( BEmalyticsSyncDirection v ) { set( synchronisationDirection, (BEmalyticsSyncDirection)v, null ); }

    // --------------------------------------------------------------------------
    // Property "strokeDirection"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code strokeDirection} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#getStrokeDirection
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#setStrokeDirection
     */
    public static final Property strokeDirection = newProperty( Flags.READONLY | Flags.SUMMARY, BEmalyticsStrokeDirection.DEFAULT, null );

    /**
     * Get the {@code strokeDirection} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#strokeDirection
     */
    public BEmalyticsStrokeDirection getStrokeDirection() { return (BEmalyticsStrokeDirection)get( strokeDirection ); }

    /**
     * Set the {@code strokeDirection} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#strokeDirection
     */
    public void setStrokeDirection( BEmalyticsStrokeDirection v ) { set( strokeDirection, (BEmalyticsStrokeDirection)v, null ); }

    // --------------------------------------------------------------------------
    // Property "ySetpointCharacteristicActive"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code ySetpointCharacteristicActive} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#getYSetpointCharacteristicActive
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#setYSetpointCharacteristicActive
     */
    public static final Property ySetpointCharacteristicActive = newProperty( Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null );

    /**
     * Get the {@code ySetpointCharacteristicActive} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#ySetpointCharacteristicActive
     */
    public boolean getYSetpointCharacteristicActive() { return getBoolean( ySetpointCharacteristicActive ); }

    /**
     * Set the {@code ySetpointCharacteristicActive} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#ySetpointCharacteristicActive
     */
    public void setYSetpointCharacteristicActive( boolean v ) { setBoolean( ySetpointCharacteristicActive, v, null ); }

    // --------------------------------------------------------------------------
    // Property "reversingSwitchDirection"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code reversingSwitchDirection} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#getReversingSwitchDirection
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#setReversingSwitchDirection
     */
    public static final Property reversingSwitchDirection = newProperty( Flags.READONLY | Flags.SUMMARY, BEmalyticsReversingSwitchDirection.DEFAULT, null );

    /**
     * Get the {@code reversingSwitchDirection} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#reversingSwitchDirection
     */
    public BEmalyticsReversingSwitchDirection getReversingSwitchDirection() { return (BEmalyticsReversingSwitchDirection)get( reversingSwitchDirection ); }

    /**
     * Set the {@code reversingSwitchDirection} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#reversingSwitchDirection
     */
    public void setReversingSwitchDirection( BEmalyticsReversingSwitchDirection v ) { set( reversingSwitchDirection, (BEmalyticsReversingSwitchDirection)v, null ); }

    // --------------------------------------------------------------------------
    // Property "torqueLimiting"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code torqueLimiting} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#getTorqueLimiting
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#setTorqueLimiting
     */
    public static final Property torqueLimiting = newProperty( 1, BInteger.DEFAULT.getInt(), BFacets.make( BFacets.make( BFacets.make( SfUtil.incl(), BFacets.make( "units", BUnit.getUnit("percent") ) ), BFacets.make( "min", 0 ) ), BFacets.make( "max", 100 ) ) );

    /**
     * Get the {@code torqueLimiting} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#torqueLimiting
     */
    public int getTorqueLimiting() { return getInt( torqueLimiting ); }

    /**
     * Set the {@code torqueLimiting} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#torqueLimiting
     */
    public void setTorqueLimiting( int v ) { setInt( torqueLimiting, v, null ); }

    // --------------------------------------------------------------------------
    // Property "controlSignal"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code controlSignal} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#getControlSignal
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#setControlSignal
     */
    public static final Property controlSignal = newProperty( Flags.READONLY | Flags.SUMMARY, BEmalyticsControlSignal.DEFAULT, null );

    /**
     * Get the {@code controlSignal} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#controlSignal
     */
    public BEmalyticsControlSignal getControlSignal() { return (BEmalyticsControlSignal)get( controlSignal ); }

    /**
     * Set the {@code controlSignal} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#controlSignal
     */
    public void setControlSignal( BEmalyticsControlSignal v ) { set( controlSignal, (BEmalyticsControlSignal)v, null ); }

    // --------------------------------------------------------------------------
    // Property "controlMode"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code controlMode} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#getControlMode
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#setControlMode
     */
    public static final Property controlMode = newProperty( Flags.READONLY | Flags.SUMMARY, BEmalyticsControlMode.DEFAULT, null );

    /**
     * Get the {@code controlMode} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#controlMode
     */
    public BEmalyticsControlMode getControlMode() { return (BEmalyticsControlMode)get( controlMode ); }

    /**
     * Set the {@code controlMode} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#controlMode
     */
    public void setControlMode( BEmalyticsControlMode v ) { set( controlMode, (BEmalyticsControlMode)v, null ); }

    // --------------------------------------------------------------------------
    // Property "U5OutputMode"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code U5OutputMode} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#getU5OutputMode
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#setU5OutputMode
     */
    public static final Property U5OutputMode = newProperty( Flags.READONLY | Flags.SUMMARY, BEmalyticsU5Function.DEFAULT, null );

    /**
     * Get the {@code U5OutputMode} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#U5OutputMode
     */
    public BEmalyticsU5Function getU5OutputMode() { return (BEmalyticsU5Function)get( U5OutputMode ); }

    /**
     * Set the {@code U5OutputMode} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#U5OutputMode
     */
    public void setU5OutputMode( BEmalyticsU5Function v ) { set( U5OutputMode, (BEmalyticsU5Function)v, null ); }

    // --------------------------------------------------------------------------
    // Property "faultCause"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code faultCause} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#getFaultCause
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#setFaultCause
     */
    public static final Property faultCause = newProperty( Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, BString.DEFAULT, null );

    /**
     * Get the {@code faultCause} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#faultCause
     */
    public String getFaultCause() { return getString( faultCause ); }

    /**
     * Set the {@code faultCause} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#faultCause
     */
    public void setFaultCause( String v ) { setString( faultCause, v, null ); }

    // --------------------------------------------------------------------------
    // Property "pollFrequency"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code pollFrequency} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#getPollFrequency
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#setPollFrequency
     */
    public static final Property pollFrequency = newProperty( 0, BPollFrequency.slow, null );

    /**
     * Get the {@code pollFrequency} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#pollFrequency
     */
    public BPollFrequency getPollFrequency() { return (BPollFrequency)get( pollFrequency ); }

    /**
     * Set the {@code pollFrequency} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#pollFrequency
     */
    public void setPollFrequency( BPollFrequency v ) { set( pollFrequency, (BPollFrequency)v, null ); }

    // --------------------------------------------------------------------------
    // Action "read"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code read} action.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#read()
     */
    public static final Action read = newAction( Flags.SUMMARY, null );

    /**
     * Invoke the {@code read} action.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsSettings#read
     */
    public void read() { invoke( read, null, null ); }

    // --------------------------------------------------------------------------
    // Type
    // --------------------------------------------------------------------------

    @Override
    public Type getType() { return TYPE; }

    // Type handle registered with the Niagara type system and returned by getType().
    public static final Type TYPE = Sys.loadType( BEmalyticsSettings.class );

    /*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/

    @Override
    public boolean isParentLegal(BComponent parent) {
        // Only a device may host this component; started() relies on this when it casts
        // getParent() to BEmalyticsMpDevice.
        return parent instanceof BEmalyticsMpDevice;
    }

    // Set in started() and null before the first start, which isOperating() checks so that
    // doRead() and doPoll() do nothing before then.
    private BEmalyticsMpDevice device;
    // Owning network of the device, looked up in started(); requests, the poll scheduler and the
    // logger are all reached through it.
    private BEmalyticsMpNetwork network;

    // Order matters here: the device must be resolved before its network can be asked for.
    // faultCause is made non-empty before subscribing, so isOk() is already false when the
    // scheduler first calls doPoll(), and that first poll triggers the initial read.
    @Override
    public void started() throws Exception {
        // store reference to this object's parent and owning network
        device = (BEmalyticsMpDevice) getParent();
        // The network is asked of the device rather than found separately, so requests go through
        // whatever network the device reports.
        network = device.getEmalyticsMpNetwork();

        // mark the settings as not yet read so the first operating poll reads them
        setFaultCause("Error: settings not read yet");

        // subscribe with the network's poll scheduler
        network.getPollScheduler().subscribe(this);
        // FINER trace tagging the subscription with the device's serial number and this class's
        // simple name, matching the trace in stopped().
        network.getLogger().log(Level.FINER, "[{0}]: Sub <{1}>", new Object[]{device.getSerialNumber(), this.getClass().getSimpleName()});
    }

    // Uses the network cached by started() rather than resolving it again, so it unsubscribes from
    // the same scheduler it subscribed to.
    @Override
    public void stopped() throws Exception {
        // unsubscribe from the network's poll scheduler
        network.getPollScheduler().unsubscribe(this);
        // Logged at the same FINER level as the subscribe trace so both ends of the subscription
        // appear together.
        network.getLogger().log(Level.FINER, "[{0}]: Unsub <{1}>", new Object[]{device.getSerialNumber(), this.getClass().getSimpleName()});
    }

    // True only when this component is running and both the device and the network are present and
    // none is disabled, down or in fault; any single failed check stops both polling and reading.
    private boolean isOperating() {
        // Each null check comes before the calls on that object and && short-circuits left to
        // right, so a component that has never started returns false instead of throwing.
        return this.isRunning() && device != null && !device.isDisabled() && !device.isDown() && !device.isFault()
                && network != null && !network.isDisabled() && !network.isDown() && !network.isFault();
    }

    // Handler for the read action, reached through invoke(read). It sends one MP_Get_Settings
    // request addressed to the device, decodes parameter 1 as a bit field and parameters 3 to 6 as
    // values, and clears faultCause only after every setter has run.
    public void doRead() {
        // Checked here as well as in doPoll() because read() is public and the action can be
        // invoked without going through doPoll().
        if (!isOperating()) {
            // The fault text keeps isOk() false, so once the device and network are operating
            // again the next poll issues a fresh read.
            setFaultCause("Error: network or device is not operational");
            return;
        }
        // Any exception from the request or the decoding reaches the catch before faultCause is
        // cleared, so a partial update never reports success. Properties set before the failure
        // keep their new values.
        try {
            // get device settings
            EmalyticsMpMessage res = network.request(new EmalyticsMpRequest(device.getAddress(), EmalyticsCommandCode.MP_Get_Settings));

            // update global properties
            int b1 = res.getParam(1);
            // Parameter 1 packs the boolean flags, and bit 0 is copied into directionReversed.
            // Example: with bits 0, 3 and 4 set and bits 5 and 6 clear, this block yields
            // directionReversed true, syncDirectionOpen, strokeDirectionDirect,
            // ySetpointCharacteristicActive false and reversingSwitchDirectionL.
            setDirectionReversed(EmalyticsConvUtils.isBitSet(b1, 0));
            // Bit 3 chooses between the two sync directions: set gives open, clear gives close.
            setSynchronisationDirection(EmalyticsConvUtils.isBitSet(b1, 3) ? BEmalyticsSyncDirection.syncDirectionOpen : BEmalyticsSyncDirection.syncDirectionClose);
            // Bit 4 set means direct stroke, clear means inverted.
            setStrokeDirection(EmalyticsConvUtils.isBitSet(b1, 4) ? BEmalyticsStrokeDirection.strokeDirectionDirect : BEmalyticsStrokeDirection.strokeDirectionInverted);
            // Bit 5 is copied straight into ySetpointCharacteristicActive.
            setYSetpointCharacteristicActive(EmalyticsConvUtils.isBitSet(b1, 5));
            // Bit 6 set selects the R direction, clear selects L.
            setReversingSwitchDirection(EmalyticsConvUtils.isBitSet(b1, 6) ? BEmalyticsReversingSwitchDirection.reversingSwitchDirectionR : BEmalyticsReversingSwitchDirection.reversingSwitchDirectionL);

            // update torque limiting
            setTorqueLimiting(res.getParam(3));

            // update control settings
            setControlSignal(BEmalyticsControlSignal.safeMake(res.getParam(4)));
            // Parameter 5 is handed to BEmalyticsU5Function.safeMake, just as parameter 4 is
            // handed to the control signal type above.
            setU5OutputMode(BEmalyticsU5Function.safeMake(res.getParam(5)));
            // Parameter 6, not 5, holds the control mode, so the setters run in signal, U5, mode
            // order even though the properties are declared with the mode before U5.
            setControlMode(BEmalyticsControlMode.safeMake(res.getParam(6)));

            // set fault to empty
            setFaultCause("");
        } catch (Exception e) {
            // e.getMessage() may be null, which gives the text "Error: null". Either way
            // faultCause is non-empty, so isOk() becomes false and the next operating poll retries
            // the read.
            setFaultCause("Error: " + e.getMessage());
        }
    }

    // Success test used by doPoll(). An empty faultCause means the last doRead() completed, while
    // started(), the not-operating branch and the catch all leave a non-empty text.
    private boolean isOk() {
        return getFaultCause().isEmpty();
    }

    /**
     * Called periodically by the network's poll scheduler.
     */
    public void doPoll() {
        // No read is attempted while anything is not operating; unlike doRead(), this path leaves
        // faultCause unchanged.
        if (!isOperating()) {
            return;
        }
        // After one successful read the settings are not polled again. A refresh needs the read
        // action or a restart, since started() puts the fault text back.
        if (isOk()) {
            // do nothing
            return;
        }
        // error ... perform read
        this.read();
    }
}
