/*
 * Reads a device's module configuration and exposes it as read-only properties: com module, sensor
 * module, reserve power and five flags taken from one bit field. On start the component takes its
 * parent device and that device's network, marks itself unread and subscribes to the network's
 * poll scheduler; on stop it unsubscribes. Each poll calls the read action only while network and
 * device are operating and faultCause is non-empty. After one successful read, polling sends no
 * further requests until a manual read fails or the component restarts. The read action sends one
 * module configuration request and decodes the reply parameters into the properties.
 */
package com.norlaria.emalyticsmp.com;

import com.norlaria.emalyticsmp.BEmalyticsMpDevice;
import com.norlaria.emalyticsmp.BEmalyticsMpNetwork;
import com.norlaria.emalyticsmp.EmalyticsConvUtils;
import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.types.BEmalyticsComModule;
import com.norlaria.emalyticsmp.types.BEmalyticsReservePower;
import com.norlaria.emalyticsmp.types.BEmalyticsSensorModule;
import com.tridium.ndriver.poll.BINPollable;

import java.util.logging.Level;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@SuppressWarnings({"unused", "WeakerAccess"})
@NiagaraType

@NiagaraProperties ( {
        // Each entry matches a Property field in the fold below, with the same type, default and
        // flags. All but pollFrequency carry READONLY and SUMMARY, and faultCause is also
        // TRANSIENT.
        @NiagaraProperty(
                name = "comModule",
                type = "BEmalyticsComModule",
                defaultValue = "BEmalyticsComModule.DEFAULT",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "sensorModule",
                type = "BEmalyticsSensorModule",
                defaultValue = "BEmalyticsSensorModule.DEFAULT",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "reservePower",
                type = "BEmalyticsReservePower",
                defaultValue = "BEmalyticsReservePower.DEFAULT",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "wideRange",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "speedInTenthOfSecond",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "constantVelocity",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "linearDevice",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "nfcReadOnly",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "faultCause",
                type = "BString",
                defaultValue = "BString.DEFAULT",
                flags = Flags.READONLY | Flags.SUMMARY | Flags.TRANSIENT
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
public class BEmalyticsModuleConfig extends BComponent implements BINPollable {
    /* <editor-fold defaultstate="collapsed" desc="properties and actions">*/
    public final static Property comModule = newProperty(Flags.READONLY | Flags.SUMMARY, BEmalyticsComModule.DEFAULT, null);
    public BEmalyticsComModule getComModule(){return (BEmalyticsComModule)get(comModule);}
    public void setComModule(BEmalyticsComModule v){set(comModule, v, null);}

    public final static Property sensorModule = newProperty(Flags.READONLY | Flags.SUMMARY, BEmalyticsSensorModule.DEFAULT, null);
    public BEmalyticsSensorModule getSensorModule(){return (BEmalyticsSensorModule)get(sensorModule);}
    public void setSensorModule(BEmalyticsSensorModule v) {set(sensorModule, v, null);}

    public final static Property reservePower = newProperty(Flags.READONLY | Flags.SUMMARY, BEmalyticsReservePower.DEFAULT, null);
    public BEmalyticsReservePower getReservePower(){return (BEmalyticsReservePower)get(reservePower);}
    public void setReservePower(BEmalyticsReservePower v) {set(reservePower, v, null);}

    public final static Property wideRange = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);
    public boolean getWideRange(){return getBoolean(wideRange);}
    public void setWideRange(boolean v) {setBoolean(wideRange, v, null);}

    public final static Property speedInTenthOfSecond = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);
    public boolean getSpeedInTenthOfSecond(){return getBoolean(speedInTenthOfSecond);}
    public void setSpeedInTenthOfSecond(boolean v) {setBoolean(speedInTenthOfSecond, v, null);}

    public final static Property constantVelocity = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);
    public boolean getConstantVelocity(){return getBoolean(constantVelocity);}
    public void setConstantVelocity(boolean v) {setBoolean(constantVelocity, v, null);}

    public final static Property linearDevice = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);
    public boolean getLinearDevice(){return getBoolean(linearDevice);}
    public void setLinearDevice(boolean v) {setBoolean(linearDevice, v, null);}

    public final static Property nfcReadOnly = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);
    public boolean getNfcReadOnly(){return getBoolean(nfcReadOnly);}
    public void setNfcReadOnly(boolean v) {setBoolean(nfcReadOnly, v, null);}

    // Empty text means the last read decoded fully, and doPoll treats any other text as a reason
    // to read again. Because the slot is TRANSIENT it is not saved with the station, so started
    // sets it again on each start.
    public final static Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, BString.DEFAULT, null);
    public String getFaultCause(){return getString(faultCause);}
    public void setFaultCause(String v) {setString(faultCause, v, null);}

    // Flags of 0 leave this slot editable, unlike the decoded values; slow is the default rate at
    // which the subscribed poll scheduler calls doPoll.
    public final static Property pollFrequency = newProperty(0, BPollFrequency.slow, null);
    public BPollFrequency getPollFrequency(){return (BPollFrequency)get(pollFrequency);}
    public void setPollFrequency(BPollFrequency v){set(pollFrequency, v, null);}

    // Invoking the action runs doRead by Niagara's doXxx action convention.
    public final static Action read = newAction(Flags.SUMMARY, null);
    public void read(){invoke(read, null, null);}
    /* </editor-fold> */

    @Override
    public Type getType(){return TYPE;}
    public static final Type TYPE = Sys.loadType(BEmalyticsModuleConfig.class);

    // ---------------
    // Constructor
    // ---------------

    /* <editor-fold defaultstate="collapsed" desc="">*/
    public BEmalyticsModuleConfig(){
    }

    // Allowing only a BEmalyticsMpDevice parent is what makes the cast in started valid.
    @Override
    public boolean isParentLegal(BComponent parent) {
        return parent instanceof BEmalyticsMpDevice;
    }

    @Override
    public void started() throws Exception {
        // device and network are kept in fields for isOperating, doRead, doPoll and stopped, and
        // they stay null until this method runs.
        device = (BEmalyticsMpDevice) this.getParent();
        network = device.getEmalyticsMpNetwork();
        // Non-empty until the first successful read, so the poll requests the configuration.
        setFaultCause("Not read");

        // Subscribing last means both fields and faultCause are ready before the scheduler's first
        // doPoll call.
        network.getPollScheduler().subscribe(this);
        // java.util.logging fills {0} with the device serial number and {1} with this class's
        // simple name.
        network.getLogger().log(Level.FINER,"[{0}]: Sub <{1}>", new Object[] {device.getSerialNumber(), this.getClass().getSimpleName()} );
    }

    @Override
    public void stopped() throws Exception {
        // Uses the network captured in started, which is the one this instance was subscribed to.
        network.getPollScheduler().unsubscribe(this);
        network.getLogger().log(Level.FINER,"[{0}]: Unsub <{1}>", new Object[] {device.getSerialNumber(), this.getClass().getSimpleName()} );
    }
    /* </editor-fold> */

    private boolean isOperating(){
        // Every check must pass: this component running, and device and network each non-null,
        // enabled, not down and not in fault.
        return isRunning()
                && device != null && !device.isDisabled() && !device.isDown() && !device.isFault()
                && network != null && !network.isDisabled() && !network.isDown() && !network.isFault();
    }

    private BEmalyticsMpDevice device;
    private BEmalyticsMpNetwork network;

    // ---------------
    // Methods
    // ---------------

    /* <editor-fold defaultstate="collapsed" desc="Methods">*/
    public void doRead() {
        // Here the failure is written to faultCause, so a manual read while offline shows why it
        // did nothing. The non-empty text also makes doPoll retry once everything is operating
        // again.
        if (!isOperating()) {
            setFaultCause("Error: network or device is not operational");
            return;
        }

        try {
            // request returns the reply message. An exception from it or from any getParam call
            // below skips the remaining setters and goes to the catch.
            EmalyticsMpMessage res = network.request(new EmalyticsMpRequest(device.getAddress(), EmalyticsCommandCode.MP_Get_Modul_Configuration));
            // Parameters 1 to 3 each become one enum value through that type's safeMake.
            setComModule(BEmalyticsComModule.safeMake(res.getParam(1)));
            setSensorModule(BEmalyticsSensorModule.safeMake(res.getParam(2)));
            setReservePower(BEmalyticsReservePower.safeMake(res.getParam(3)));
            // Parameter 4 is a bit field: positions 0, 1, 2, 3 and 7 each drive one boolean, and
            // positions 4 to 6 are not read.
            int b4 = res.getParam(4);
            setWideRange(EmalyticsConvUtils.isBitSet(b4,0));
            setSpeedInTenthOfSecond(EmalyticsConvUtils.isBitSet(b4,1));
            setConstantVelocity(EmalyticsConvUtils.isBitSet(b4,2));
            setLinearDevice(EmalyticsConvUtils.isBitSet(b4,3));
            setNfcReadOnly(EmalyticsConvUtils.isBitSet(b4,7));
            // Cleared only after every setter has run, so an empty faultCause marks a complete
            // decode, and doPoll stops requesting from then on.
            setFaultCause("");

        } catch (Exception e) {
            // Properties set earlier in the try keep their new values and later ones keep their
            // old values. If getMessage is null the text becomes "Error: null", which is still
            // non-empty, so the next poll retries.
            setFaultCause("Error: " + e.getMessage());
        }
    }

    private boolean isOk(){
        return getFaultCause().isEmpty();
    }

    // Called by the poll scheduler at the pollFrequency rate while this component is subscribed.
    public void doPoll() {
        // Unlike doRead, nothing is written to faultCause here, so an offline poll leaves every
        // property as it was.
        if (!isOperating()) {
           return;
        }
        if(isOk()){
            return;
        }
        // Going through the read action keeps one decode path for user-invoked and scheduled
        // reads.
        read();
    }
    /* </editor-fold> */

}
