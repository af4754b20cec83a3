/*
 * Mirrors a device's volume-flow limits into five status values fetched with one MP_Get_VSettings
 * request over the owning network. started() caches the parent device and its network and
 * subscribes to the network's poll scheduler; stopped() unsubscribes. Success is tracked through
 * the status of the five values: they start stale, ok() replaces them with ok values, and fault()
 * marks them fault. doPoll() therefore reads while any value is not ok and stops once a read has
 * succeeded. Only three functional profiles are queried; for any other the values are faulted
 * without a request, and faultCause carries the error text or is empty after success.
 */
package com.norlaria.emalyticsmp.com;

import com.norlaria.emalyticsmp.BEmalyticsMpDevice;
import com.norlaria.emalyticsmp.BEmalyticsMpNetwork;
import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.types.BEmalyticsFunctionalProfile;
import com.tridium.ndriver.poll.BINPollable;
import com.tridium.ndriver.util.SfUtil;

import java.util.logging.Level;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Slots are declared here and mirrored by the generated block. The unit facets put vMin and vMax
 * in percent, and vNom and the CMPH variants in cubic meters per hour.
 */
@NiagaraType
@NiagaraProperties({
        // Each value defaults to 0 with stale status, which isOk() does not count as ok, so the
        // first poll while operating issues a read. pollFrequency defaults to normal here.
        @NiagaraProperty(
                name = "vMin",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0, BStatus.stale)",
                facets = {
                        @Facet("SfUtil.incl()"),
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
                },
                flags = Flags.READONLY | Flags.SUMMARY | Flags.OPERATOR
        ),
        @NiagaraProperty(
                name = "vMinCMPH",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0, BStatus.stale)",
                facets = {
                        @Facet("SfUtil.incl()"),
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"cubic meters per hour\")")
                },
                flags = Flags.READONLY | Flags.SUMMARY | Flags.OPERATOR
        ),
        @NiagaraProperty(
                name = "vNom",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0, BStatus.stale)",
                facets = {
                        @Facet("SfUtil.incl()"),
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"cubic meters per hour\")")
                },
                flags = Flags.READONLY | Flags.SUMMARY | Flags.OPERATOR
        ),
        @NiagaraProperty(
                name = "vMax",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0, BStatus.stale)",
                facets = {
                        @Facet("SfUtil.incl()"),
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
                },
                flags = Flags.READONLY | Flags.SUMMARY | Flags.OPERATOR
        ),
        @NiagaraProperty(
                name = "vMaxCMPH",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0, BStatus.stale)",
                facets = {
                        @Facet("SfUtil.incl()"),
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"cubic meters per hour\")")
                },
                flags = Flags.READONLY | Flags.SUMMARY | Flags.OPERATOR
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
                defaultValue = "BPollFrequency.normal"
        )
})
@NiagaraAction(
        name = "read",
        flags = Flags.SUMMARY
)
public class BEmalyticsVSetting
        extends BComponent
        implements BINPollable
{

    /*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

    // --------------------------------------------------------------------------
    // Property "vMin"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code vMin} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#getVMin
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#setVMin
     */
    public static final Property vMin = newProperty( Flags.READONLY | Flags.SUMMARY | Flags.OPERATOR, new BStatusNumeric(0, BStatus.stale), BFacets.make( SfUtil.incl(), BFacets.make( "units", BUnit.getUnit("percent") ) ) );

    /**
     * Get the {@code vMin} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#vMin
     */
    public BStatusNumeric getVMin() { return (BStatusNumeric)get( vMin ); }

    /**
     * Set the {@code vMin} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#vMin
     */
    public void setVMin( BStatusNumeric v ) { set( vMin, (BStatusNumeric)v, null ); }

    // --------------------------------------------------------------------------
    // Property "vMinCMPH"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code vMinCMPH} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#getVMinCMPH
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#setVMinCMPH
     */
    public static final Property vMinCMPH = newProperty( Flags.READONLY | Flags.SUMMARY | Flags.OPERATOR, new BStatusNumeric(0, BStatus.stale), BFacets.make( SfUtil.incl(), BFacets.make( "units", BUnit.getUnit("cubic meters per hour") ) ) );

    /**
     * Get the {@code vMinCMPH} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#vMinCMPH
     */
    public BStatusNumeric getVMinCMPH() { return (BStatusNumeric)get( vMinCMPH ); }

    /**
     * Set the {@code vMinCMPH} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#vMinCMPH
     */
    public void setVMinCMPH( BStatusNumeric v ) { set( vMinCMPH, (BStatusNumeric)v, null ); }

    // --------------------------------------------------------------------------
    // Property "vNom"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code vNom} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#getVNom
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#setVNom
     */
    public static final Property vNom = newProperty( Flags.READONLY | Flags.SUMMARY | Flags.OPERATOR, new BStatusNumeric(0, BStatus.stale), BFacets.make( SfUtil.incl(), BFacets.make( "units", BUnit.getUnit("cubic meters per hour") ) ) );

    /**
     * Get the {@code vNom} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#vNom
     */
    public BStatusNumeric getVNom() { return (BStatusNumeric)get( vNom ); }

    /**
     * Set the {@code vNom} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#vNom
     */
    public void setVNom( BStatusNumeric v ) { set( vNom, (BStatusNumeric)v, null ); }

    // --------------------------------------------------------------------------
    // Property "vMax"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code vMax} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#getVMax
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#setVMax
     */
    public static final Property vMax = newProperty( Flags.READONLY | Flags.SUMMARY | Flags.OPERATOR, new BStatusNumeric(0, BStatus.stale), BFacets.make( SfUtil.incl(), BFacets.make( "units", BUnit.getUnit("percent") ) ) );

    /**
     * Get the {@code vMax} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#vMax
     */
    public BStatusNumeric getVMax() { return (BStatusNumeric)get( vMax ); }

    /**
     * Set the {@code vMax} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#vMax
     */
    public void setVMax( BStatusNumeric v ) { set( vMax, (BStatusNumeric)v, null ); }

    // --------------------------------------------------------------------------
    // Property "vMaxCMPH"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code vMaxCMPH} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#getVMaxCMPH
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#setVMaxCMPH
     */
    public static final Property vMaxCMPH = newProperty( Flags.READONLY | Flags.SUMMARY | Flags.OPERATOR, new BStatusNumeric(0, BStatus.stale), BFacets.make( SfUtil.incl(), BFacets.make( "units", BUnit.getUnit("cubic meters per hour") ) ) );

    /**
     * Get the {@code vMaxCMPH} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#vMaxCMPH
     */
    public BStatusNumeric getVMaxCMPH() { return (BStatusNumeric)get( vMaxCMPH ); }

    /**
     * Set the {@code vMaxCMPH} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#vMaxCMPH
     */
    public void setVMaxCMPH( BStatusNumeric v ) { set( vMaxCMPH, (BStatusNumeric)v, null ); }

    // --------------------------------------------------------------------------
    // Property "faultCause"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code faultCause} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#getFaultCause
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#setFaultCause
     */
    public static final Property faultCause = newProperty( Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, BString.DEFAULT, null );

    /**
     * Get the {@code faultCause} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#faultCause
     */
    public String getFaultCause() { return getString( faultCause ); }

    /**
     * Set the {@code faultCause} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#faultCause
     */
    public void setFaultCause( String v ) { setString( faultCause, v, null ); }

    // --------------------------------------------------------------------------
    // Property "pollFrequency"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code pollFrequency} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#getPollFrequency
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#setPollFrequency
     */
    public static final Property pollFrequency = newProperty( 0, BPollFrequency.normal, null );

    /**
     * Get the {@code pollFrequency} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#pollFrequency
     */
    public BPollFrequency getPollFrequency() { return (BPollFrequency)get( pollFrequency ); }

    /**
     * Set the {@code pollFrequency} property.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#pollFrequency
     */
    public void setPollFrequency( BPollFrequency v ) { set( pollFrequency, (BPollFrequency)v, null ); }

    // --------------------------------------------------------------------------
    // Action "read"
    // --------------------------------------------------------------------------

    /**
     * Slot for the {@code read} action.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#read()
     */
    public static final Action read = newAction( Flags.SUMMARY, null );

    /**
     * Invoke the {@code read} action.
     *
     * @see com.norlaria.emalyticsmp.com.BEmalyticsVSetting#read
     */
    public void read() { invoke( read, null, null ); }

    // --------------------------------------------------------------------------
    // Type
    // --------------------------------------------------------------------------

    @Override
    public Type getType() { return TYPE; }

    // Type handle registered with the Niagara type system and returned by getType().
    public static final Type TYPE = Sys.loadType( BEmalyticsVSetting.class );

    /*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/

    @Override
    public boolean isParentLegal(BComponent parent) {
        // Only a device may be the parent: started() casts getParent() on that basis, and doRead()
        // asks it for its functional profile.
        return parent instanceof BEmalyticsMpDevice;
    }

    // Cached in started() and null until then, which isOperating() guards against.
    private BEmalyticsMpDevice device;
    // Network owning the device; it carries the requests, the poll scheduler and the logger.
    private BEmalyticsMpNetwork network;

    // faultCause is not set here; the stale defaults of the five values are what make isOk() false
    // before the first read.
    @Override
    public void started() throws Exception {
        // store reference to this object's parent and owning network
        device = (BEmalyticsMpDevice) getParent();
        // Resolved through the device, so the device must be cast first.
        network = device.getEmalyticsMpNetwork();

        // subscribe with the network's poll scheduler
        network.getPollScheduler().subscribe(this);
        // FINER trace tagged with the device serial number and this class's simple name.
        network.getLogger().log(Level.FINER, "[{0}]: Sub <{1}>", new Object[]{device.getSerialNumber(), this.getClass().getSimpleName()});
    }

    // Unsubscribes from the scheduler of the network cached in started().
    @Override
    public void stopped() throws Exception {
        // unsubscribe from the network's poll scheduler
        network.getPollScheduler().unsubscribe(this);
        network.getLogger().log(Level.FINER, "[{0}]: Unsub <{1}>", new Object[]{device.getSerialNumber(), this.getClass().getSimpleName()});
    }

    // True only when this component is running and both the device and the network are present,
    // with none disabled, down or in fault.
    private boolean isOperating() {
        // Each null check precedes the calls on that object and && short-circuits, so a component
        // that has never started returns false instead of throwing.
        return this.isRunning() && device != null && !device.isDisabled() && !device.isDown() && !device.isFault()
                && network != null && !network.isDisabled() && !network.isDown() && !network.isFault();
    }

    // Handler for the read action. After the operating check it filters by the device's functional
    // profile, then sends MP_Get_VSettings. It decodes three big-endian 16-bit values from
    // parameters 1 to 6, which ok() then publishes.
    public void doRead() {
        if (!isOperating()) {
            // Only faultCause changes here; the five values keep their status, so this branch does
            // not change what isOk() returns.
            setFaultCause("Error: network or device is not operational");
            return;
        }
        // The profile is read again on every call, so a profile change on the device takes effect
        // at the next read.
        BEmalyticsFunctionalProfile fnProfile = device.getFunctionalProfile();

        // only for supported functional profiles
        if (fnProfile != BEmalyticsFunctionalProfile.vavControllerEPIV2Way
                && fnProfile != BEmalyticsFunctionalProfile.dataPoolDevices
                && fnProfile != BEmalyticsFunctionalProfile.thirdParty) {
            // No request is sent and the values are faulted, so isOk() stays false. Each later
            // poll calls read again and lands here again until the profile is one of the three
            // above.
            this.fault("Not supported functional profile");
        } else {
            // Worked example: parameters 1 and 2 of 0x01 and 0x2C give vNom 300. Bytes 0x27 and
            // 0x10 give 10000, times 0.01, for a vMax of 100.0 percent. Bytes 0x07 and 0xD0 give
            // 2000, for a vMin of 20.0 percent. The arguments go to ok() in vNom, vMax, vMin
            // order, which matches its parameter list.
            try {
                // get volume flow settings
                EmalyticsMpMessage res = network.request(new EmalyticsMpRequest(device.getAddress(), EmalyticsCommandCode.MP_Get_VSettings));

                // update properties
                ok(((res.getParam(1) << 8) | res.getParam(2)),// vNom
                        ((res.getParam(3) << 8) | res.getParam(4)) * 0.01D, // vMax
                        ((res.getParam(5) << 8) | res.getParam(6)) * 0.01D // vMin
                );

            } catch (Exception e) {
                // A null message produces "Error: null". The values keep their last numbers but
                // are marked fault, so the next operating poll retries.
                this.fault(e.getMessage());
            }
        }
    }

    // Publishes a successful read by replacing each value with a new BStatusNumeric of ok status,
    // then clearing faultCause; the two flow figures are derived from vNom and the percentages.
    protected void ok(int vNomRaw, double vMaxPercent, double vMinPercent) {
        this.setVNom(new BStatusNumeric(vNomRaw, BStatus.ok));
        this.setVMin(new BStatusNumeric(vMinPercent, BStatus.ok));
        // vMinCMPH is vNom scaled by the percentage and rounded to a whole number: with vNom 300
        // and vMin 20.0, 300 × 20.0 × 0.01 = 60.
        this.setVMinCMPH(new BStatusNumeric(Math.round(vNomRaw * vMinPercent * 0.01D), BStatus.ok));
        this.setVMax(new BStatusNumeric(vMaxPercent, BStatus.ok));
        // Same rule for the maximum: vNom 300 at 100.0 percent gives 300.
        this.setVMaxCMPH(new BStatusNumeric(Math.round(vNomRaw * vMaxPercent * 0.01D), BStatus.ok));

        // Cleared only after all five values have been set to ok.
        this.setFaultCause("");
    }

    // Marks each current value fault in place through setStatus, keeping its last number visible,
    // then records the error text. Any one of these statuses being fault is enough to make isOk()
    // fail.
    protected void fault(String error) {
        this.getVMin().setStatus(BStatus.fault);
        this.getVMinCMPH().setStatus(BStatus.fault);

        this.getVNom().setStatus(BStatus.fault);

        this.getVMax().setStatus(BStatus.fault);
        this.getVMaxCMPH().setStatus(BStatus.fault);

        // Uses the same "Error: " prefix as the not-operating text in doRead().
        this.setFaultCause("Error: " + error);
    }

    // Success test based on status rather than faultCause: true only when all five values are ok,
    // which only ok() brings about within this class.
    protected boolean isOk() {
        return this.getVMin().getStatus().isOk()
                && this.getVMinCMPH().getStatus().isOk()
                && this.getVNom().getStatus().isOk()
                && this.getVMax().getStatus().isOk()
                && this.getVMaxCMPH().getStatus().isOk();
    }

    /**
     * Called periodically by the network's poll scheduler.
     */
    public void doPoll() {
        // Nothing happens while not operating, and the values keep whatever status they had.
        if (!isOperating()) {
            return;
        }
        // Once a read succeeds, polling stops issuing requests until some value leaves the ok
        // status.
        if (isOk()) {
            // do nothing
            return;
        }
        // error ... perform read
        this.read();
    }
}
