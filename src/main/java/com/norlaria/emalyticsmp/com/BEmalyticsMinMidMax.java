/*
 * Reads min, mid and max percentages from an Emalytics MP device with one MP_Get_Min_Mid_Max
 * request and stores them in three status-numeric properties. started() takes the device and
 * network from the parent device, subscribes to the poll scheduler and invokes the read action
 * once. The read action runs doRead. doPoll re-invokes read only while at least one of the three
 * values is not ok, so once a full read succeeds, polling sends no further requests. Any failure
 * marks all three values as fault and records the reason in faultCause.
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
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "min", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.stale)",
                facets = {@Facet("SfUtil.incl()"), @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")},
                flags = 73),
        @NiagaraProperty(name = "mid", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.stale)",
                facets = {@Facet("SfUtil.incl()"), @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")},
                flags = 73),
        @NiagaraProperty(name = "max", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.stale)",
                facets = {@Facet("SfUtil.incl()"), @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")},
                flags = 73),
        @NiagaraProperty(name = "faultCause", type = "BString", defaultValue = "BString.DEFAULT", flags = 11),
        @NiagaraProperty(name = "pollFrequency", type = "BPollFrequency", defaultValue = "BPollFrequency.slow"),
})
@NiagaraAction(name = "read", flags = 8)
public class BEmalyticsMinMidMax extends BComponent implements BINPollable
{
public static final Property min = newProperty(73, new BStatusNumeric(0.0, BStatus.stale), BFacets.make(SfUtil.incl(), BFacets.make("units", BUnit.getUnit("percent"))));

    @SuppressWarnings("unused")
	public BStatusNumeric getMin() { return (BStatusNumeric)get(min); }
    public void setMin(BStatusNumeric v) { set(min, v, null); }

public static final Property mid = newProperty(73, new BStatusNumeric(0.0, BStatus.stale), BFacets.make(SfUtil.incl(), BFacets.make("units", BUnit.getUnit("percent"))));

    @SuppressWarnings("unused")
	public BStatusNumeric getMid() { return (BStatusNumeric)get(mid); }
    public void setMid(BStatusNumeric v) { set(mid, v, null); }

public static final Property max = newProperty(73, new BStatusNumeric(0.0, BStatus.stale), BFacets.make(SfUtil.incl(), BFacets.make("units", BUnit.getUnit("percent"))));

    @SuppressWarnings("unused")
	public BStatusNumeric getMax() { return (BStatusNumeric)get(max); }
    public void setMax(BStatusNumeric v) { set(max, v, null); }

public static final Property faultCause = newProperty(11, BString.DEFAULT, null);

    @SuppressWarnings("unused")
	public String getFaultCause() { return getString(faultCause); }
    @SuppressWarnings("unused")
	public void setFaultCause(String v) { setString(faultCause, v, null); }

public static final Property pollFrequency = newProperty(0, BPollFrequency.slow, null);

    @SuppressWarnings("unused")
	public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }
    public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

// Invoking this action runs doRead. It is called from started(), from doPoll() and by users.
public static final Action read = newAction(8, null);

    /** @noinspection UnusedDeclaration*/
	public void read() { invoke(read, null, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsMinMidMax.class);

    private BEmalyticsMpDevice device;
    private BEmalyticsMpNetwork network;


    @Override
    public boolean isParentLegal(BComponent parent) {
        // Only a direct BEmalyticsMpDevice parent is accepted, which the cast in started() relies
        // on.
        return parent instanceof BEmalyticsMpDevice;
    }

    @Override
    public void started() throws Exception {
        device = (BEmalyticsMpDevice) getParent();
        network = device.getEmalyticsMpNetwork();
        network.getPollScheduler().subscribe(this);
        // Reads once right after subscribing, so the values do not wait for the first poll cycle.
        read();
    }

    @Override
    public void stopped() throws Exception {
        network.getPollScheduler().unsubscribe(this);
    }

    private boolean isOperating()
    {
        return  isRunning() &&
                (device != null &&
                        !device.isDisabled() && !device.isDown() && !device.isFault()) &&
                (network != null &&
                        !network.isDisabled() && !network.isDown() && !network.isFault());
    }

    @SuppressWarnings("unused")
    public void doRead() {

        // Unlike doPoll, a read invoked while not operating records a fault cause, but it leaves
        // the status of the three values unchanged.
        if(!isOperating()) {
            setFaultCause("Error: network or device is not operational");
            return;
        }

        // Only these three functional profiles are served. For any other profile, all three values
        // are marked fault and no request is sent.
        BEmalyticsFunctionalProfile fnProfile = device.getFunctionalProfile();
        if (fnProfile != BEmalyticsFunctionalProfile.mpDamperValveActuator
                && fnProfile != BEmalyticsFunctionalProfile.dataPoolDevices
                && fnProfile != BEmalyticsFunctionalProfile.thirdParty)
        {
            // setStatus changes the existing property value in place and keeps its last number.
            getMin().setStatus(BStatus.fault);
            getMid().setStatus(BStatus.fault);
            getMax().setStatus(BStatus.fault);
            setFaultCause("Error: Not supported functional profile");
            return;
        }

        try {

            EmalyticsMpMessage res = network.request(new EmalyticsMpRequest(device.getAddress(), EmalyticsCommandCode.MP_Get_Min_Mid_Max));

            // Each value is a big-endian 16-bit raw number in hundredths. For example, params 0x13
            // and 0x88 give 5000, which is stored as 50.00 %.
            setMin(new BStatusNumeric((res.getParam(1)<<8 | res.getParam(2)) * 0.01, BStatus.ok));
            setMid(new BStatusNumeric((res.getParam(3)<<8 | res.getParam(4)) * 0.01, BStatus.ok));
            setMax(new BStatusNumeric((res.getParam(5)<<8 | res.getParam(6)) * 0.01, BStatus.ok));
            // Cleared only after all three values have been stored.
            setFaultCause("");

        } catch (Exception e) {

            getMin().setStatus(BStatus.fault);
            getMid().setStatus(BStatus.fault);
            getMax().setStatus(BStatus.fault);
            setFaultCause("Error: " + e.getMessage());
        }

    }

    // True only when all three statuses are ok. The stale defaults count as not ok, so polling
    // keeps retrying until one read succeeds.
    protected boolean isOk() {
        return getMin().getStatus().isOk() && getMid().getStatus().isOk() && getMax().getStatus().isOk();
    }

    @Override
    public void doPoll()
    {
        if (!isOperating()) return;
        // Once every value is ok, no request is sent on this cycle.
        if (isOk()) return;
        read();
    }

}
