/*
 * Holds identification data read from a DALI bus unit's memory bank 0 and lets it be refreshed in
 * two ways. `update` copies every value from a discovery-time record, and the `read` action
 * (handled by `doRead`) queries the parent lamp or control device over its network. `doRead` sends
 * three memory-read requests and writes each field only when the needed answers came back valid. A
 * missing answer therefore keeps the previous value rather than clearing it. The request sequence
 * and the answer offsets differ by parent kind.
 */
package com.norlaria.emalyticsDali2;

import com.norlaria.emalyticsDali2.controlDevices.BEmalyticsDali2ControlDevice;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp;
import com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence24;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This slot holds the bus unit information data read from the bus unit memory bank 0
 * and is located below the devices as sibling of points
 */
@NiagaraType
@NiagaraProperties({
// The first four string properties carry the MGR_EDIT_READONLY manager facet, and the six version
// and unit properties carry MGR_UNSEEN. All ten start empty until `update` or `doRead` fills them.
@NiagaraProperty(
    name = "GTIN", 
    type = "String", 
    defaultValue = "", 
    flags = 1,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_READONLY")
    ),
@NiagaraProperty(
    name = "hwVersion", 
    type = "String", 
    defaultValue = "",
    flags = 1, 
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_READONLY")
    ),
@NiagaraProperty(
    name = "idNumber",
    type = "String",
    defaultValue = "",
    flags = 1,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_READONLY")
    ),
@NiagaraProperty(
    name = "fwVersion",
    type = "String",
    defaultValue = "",
    flags = 1,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_READONLY")
    ),

@NiagaraProperty(
        name = "version_101",
        type = "String",
        defaultValue = "",
        flags = 1,
        facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
        ),
@NiagaraProperty(
        name = "version_102",
        type = "String",
        defaultValue = "",
        flags = 1,
        facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
        ),
@NiagaraProperty(
        name = "version_103",
        type = "String",
        defaultValue = "",
        flags = 1,
        facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
        ),
@NiagaraProperty(
        name = "controlDeviceUnits",
        type = "String",
        defaultValue = "",
        flags = 1,
        facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
        ),
@NiagaraProperty(
        name = "controlGearUnits",
        type = "String",
        defaultValue = "",
        flags = 1,
        facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
        ),
@NiagaraProperty(
        name = "unitIndex",
        type = "String",
        defaultValue = "",
        flags = 1,
        facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
        )
})
@NiagaraAction(
    name = "read"
        )
public class BEmalyticsDali2BusUnitInfo 
    extends BComponent
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    /* ---- Property "GTIN" ---- */
    public static final Property GTIN = newProperty(1, "", BFacets.make("Mgr", "ed.ro"));
    public String getGTIN() { return getString(GTIN); }
    public void setGTIN(String v) { setString(GTIN, v, null); }

    /* ---- Property "hwVersion" ---- */
    public static final Property hwVersion = newProperty(1, "", BFacets.make("Mgr", "ed.ro"));
    public String getHwVersion() { return getString(hwVersion); }
    public void setHwVersion(String v) { setString(hwVersion, v, null); }

    /* ---- Property "idNumber" ---- */
    public static final Property idNumber = newProperty(1, "", BFacets.make("Mgr", "ed.ro"));
    public String getIdNumber() { return getString(idNumber); }
    public void setIdNumber(String v) { setString(idNumber, v, null); }

    /* ---- Property "fwVersion" ---- */
    public static final Property fwVersion = newProperty(1, "", BFacets.make("Mgr", "ed.ro"));
    public String getFwVersion() { return getString(fwVersion); }
    public void setFwVersion(String v) { setString(fwVersion, v, null); }

    /* ---- Property "version_101" ---- */
    public static final Property version_101 = newProperty(1, "", BFacets.make("Mgr", "un"));
    public String getVersion_101() { return getString(version_101); }
    public void setVersion_101(String v) { setString(version_101, v, null); }

    /* ---- Property "version_102" ---- */
    public static final Property version_102 = newProperty(1, "", BFacets.make("Mgr", "un"));
    public String getVersion_102() { return getString(version_102); }
    public void setVersion_102(String v) { setString(version_102, v, null); }

    /* ---- Property "version_103" ---- */
    public static final Property version_103 = newProperty(1, "", BFacets.make("Mgr", "un"));
    public String getVersion_103() { return getString(version_103); }
    public void setVersion_103(String v) { setString(version_103, v, null); }

    /* ---- Property "controlDeviceUnits" ---- */
    public static final Property controlDeviceUnits = newProperty(1, "", BFacets.make("Mgr", "un"));
    public String getControlDeviceUnits() { return getString(controlDeviceUnits); }
    public void setControlDeviceUnits(String v) { setString(controlDeviceUnits, v, null); }

    /* ---- Property "controlGearUnits" ---- */
    public static final Property controlGearUnits = newProperty(1, "", BFacets.make("Mgr", "un"));
    public String getControlGearUnits() { return getString(controlGearUnits); }
    public void setControlGearUnits(String v) { setString(controlGearUnits, v, null); }

    /* ---- Property "unitIndex" ---- */
    public static final Property unitIndex = newProperty(1, "", BFacets.make("Mgr", "un"));
    public String getUnitIndex() { return getString(unitIndex); }
    public void setUnitIndex(String v) { setString(unitIndex, v, null); }

    /* ---- Action "read" ---- */
    public static final Action read = newAction(0, null);
    // Invoking this action makes the framework dispatch to `doRead`, so the bus is queried on the
    // action path rather than in the caller's own code.
    public void read() { invoke(read, null, null); }

    /* ---- Type definition ---- */
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsDali2BusUnitInfo.class);
    /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/
    
    // copies the values read during discovery
    public void update(BEmalyticsDali2DeviceDiscoveryBusUnitInfo source) {
        // Every field is overwritten unconditionally, including with empty strings from the
        // source, unlike `doRead`, which skips fields whose answers were invalid.
        setGTIN(source.getGTIN());
        setIdNumber(source.getIdNumber());
        setFwVersion(source.getFwVersion());
        setHwVersion(source.getHwVersion());
        setVersion_101(source.getVersion_101());
        setVersion_102(source.getVersion_102());
        setVersion_103(source.getVersion_103());
        setControlDeviceUnits(source.getControlDeviceUnits());
        setControlGearUnits(source.getControlGearUnits());
        setUnitIndex(source.getUnitIndex());
    }
    
        
    // Three requests read consecutive memory ranges. Their last arguments are 8, 13 and 3, and
    // each count matches the answer slots consumed: 6 GTIN plus 2 firmware, then 8 id plus 2
    // hardware plus 3 version, then 3 unit fields. If the parent is neither a fluorescent lamp nor
    // a control device, nothing happens.
    public void doRead() {
        // Lamp parents use 16-bit transmit sequences, and their useful answers start at index 2.
        if (getParent() instanceof BEmalyticsDali2FluorescentLamp) {
            BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp)getParent();
            BEmalyticsDali2Network network = device.getEmalyticsDali2Network();
    
            try {   
                // A value of -1 means the gear has no usable unicast address, so no request is
                // sent and all fields stay unchanged.
                int addressByte = device.getUnicastAddressByte();
                if(addressByte != -1 ) {
                    EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16().addReadMemory(addressByte, 0, 3, 8));
                    // The GTIN is only written when all six answers at indexes 2 to 7 are valid; a
                    // partial answer leaves the old GTIN.
                    if(rx.getNumValidAnswers(2, 7) == 6) {
                        device.getBusUnitInfo().setGTIN(BEmalyticsDali2Network.byteArrayToStringDecimalLeading0(rx.getValidAnswers(2, 7), 13));
                    }
                    
                    if(rx.getNumValidAnswers(8, 9) == 2) {
                        // Two valid bytes are joined with a dot, so answers 2 and 5 give "2.5".
                        device.getBusUnitInfo().setFwVersion("" + rx.getAnswer(8) + "." + rx.getAnswer(9));
                    }
        
                    // The same `rx` variable is reused, so later checks refer to this second
                    // response and not the first one.
                    rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16().addReadMemory(addressByte, 0, 11, 13));
                    
                    if(rx.getNumValidAnswers(2, 9) == 8) {
                        device.getBusUnitInfo().setIdNumber(BEmalyticsDali2Network.byteArrayToStringDecimalLeading0(rx.getValidAnswers(2, 9),0));
                    }
                    
                    if(rx.getNumValidAnswers(10,11) == 2) {
                        device.getBusUnitInfo().setHwVersion("" + rx.getAnswer(10) + "." + rx.getAnswer(11));
                    }
        
                    // `getAnswer` yields -1 for a slot without a valid reply; each single-byte
                    // field is checked separately, so one missing byte doesn't block the others.
                    if(rx.getAnswer(12) != -1) {
                        device.getBusUnitInfo().setVersion_101("" + rx.getAnswer(12));
                    }
        
                    if(rx.getAnswer(13) != -1) {
                        device.getBusUnitInfo().setVersion_102("" + rx.getAnswer(13));
                    }
        
                    if(rx.getAnswer(14) != -1) {
                        device.getBusUnitInfo().setVersion_103("" + rx.getAnswer(14));
                    }
        
                    // The third response is read from index 2 upward, like the earlier ones,
                    // giving control-device units, control-gear units and unit index in that
                    // order.
                    rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16().addReadMemory(addressByte, 0, 24, 3));
                    
                    if(rx.getAnswer(2) != -1) {
                        device.getBusUnitInfo().setControlDeviceUnits("" + rx.getAnswer(2));
                    }
        
                    if(rx.getAnswer(3) != -1) {
                        device.getBusUnitInfo().setControlGearUnits("" + rx.getAnswer(3));
                    }
        
                    if(rx.getAnswer(4) != -1) {
                        device.getBusUnitInfo().setUnitIndex("" + rx.getAnswer(4));
                    }
                    
                }
            } catch (Exception e) {
                // An exception stops the remaining requests, but fields already set before it stay
                // set, so the record can end up partly updated.
                e.printStackTrace();
            }   
            
        }
        
        // Control-device parents use 24-bit sequences and the device's `getAddressByte`. Their
        // answers begin at index 1, so every offset is one lower than in the lamp branch: GTIN
        // comes from indexes 1 to 6 instead of 2 to 7.
        if (getParent() instanceof BEmalyticsDali2ControlDevice) {
            BEmalyticsDali2ControlDevice device = (BEmalyticsDali2ControlDevice)getParent();
            BEmalyticsDali2Network network = device.getEmalyticsDali2Network();
    
            try {   
                int addressByte = device.getAddressByte();
                if(addressByte != -1 ) {
                    // The memory range and counts are the same as for lamps; only the sequence
                    // type and the answer offsets differ.
                    EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence24().addReadMemory(addressByte, 0, 3, 8));
                    if(rx.getNumValidAnswers(1, 6) == 6) {
                        device.getBusUnitInfo().setGTIN(BEmalyticsDali2Network.byteArrayToStringDecimalLeading0(rx.getValidAnswers(1, 6), 13));
                    }
                    
                    if(rx.getNumValidAnswers(7, 8) == 2) {
                        device.getBusUnitInfo().setFwVersion("" + rx.getAnswer(7) + "." + rx.getAnswer(8));
                    }
        
                    rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence24().addReadMemory(addressByte, 0, 11, 13));
                    
                    if(rx.getNumValidAnswers(1, 8) == 8) {
                        device.getBusUnitInfo().setIdNumber(BEmalyticsDali2Network.byteArrayToStringDecimalLeading0(rx.getValidAnswers(1, 8),0));
                    }
                    
                    if(rx.getNumValidAnswers(9,10) == 2) {
                        device.getBusUnitInfo().setHwVersion("" + rx.getAnswer(9) + "." + rx.getAnswer(10));
                    }
        
                    if(rx.getAnswer(11) != -1) {
                        device.getBusUnitInfo().setVersion_101("" + rx.getAnswer(11));
                    }
        
                    if(rx.getAnswer(12) != -1) {
                        device.getBusUnitInfo().setVersion_102("" + rx.getAnswer(12));
                    }
        
                    if(rx.getAnswer(13) != -1) {
                        device.getBusUnitInfo().setVersion_103("" + rx.getAnswer(13));
                    }
        
                    rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence24().addReadMemory(addressByte, 0, 24, 3));
                    
                    if(rx.getAnswer(1) != -1) {
                        device.getBusUnitInfo().setControlDeviceUnits("" + rx.getAnswer(1));
                    }
        
                    if(rx.getAnswer(2) != -1) {
                        device.getBusUnitInfo().setControlGearUnits("" + rx.getAnswer(2));
                    }
        
                    if(rx.getAnswer(3) != -1) {
                        device.getBusUnitInfo().setUnitIndex("" + rx.getAnswer(3));
                    }
                    
                }
            } catch (Exception e) {
                // This branch swallows failures the same way, and any fields written before the
                // failure remain.
                e.printStackTrace();
            }   
            
        }   
    }
}
