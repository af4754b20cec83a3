/*
 * Models one colour-control gear on an Emalytics DALI-2 network as a Niagara device that extends
 * the fluorescent-lamp device with colour-temperature actions, a read-only out-of-range flag and
 * two discovery points. Each do-action builds an EmalyticsDali2TxSequence16 of one or two commands
 * addressed by getAddressByte(), with 8 as the second argument, and passes it to the network;
 * errors are printed and not rethrown. doPing runs the parent's ping first and then reads one
 * status byte to refresh colourTemperatureOutOfRange. The two static helpers convert between
 * kelvin and the 16-bit mired value sent in the commands, with 0xFFFF as the no-value marker in
 * both directions.
 */
package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.point.BEmalyticsDali2PointDiscoveryLeaf;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2PointType;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * The annotations below drive the generated slot code that follows, so a property or action added
 * or changed here must also be regenerated into the matching region.
 */
@NiagaraType(
        )
@NiagaraProperties(
        {
                // info and config override the parent's slots so that this device carries the
                // colour-specific info and config subclasses, each starting as a fresh instance.
                @NiagaraProperty(name = "info", type="BEmalyticsDali2ColourControlInfo", defaultValue="new BEmalyticsDali2ColourControlInfo()", override = true),
                @NiagaraProperty(name = "config", type="BEmalyticsDali2ColourControlConfig", defaultValue="new BEmalyticsDali2ColourControlConfig()", override = true),
                @NiagaraProperty(name = "colourTemperatureOutOfRange", type="boolean", defaultValue = "false", flags = 1)
        }
        )
@NiagaraActions
        (
                {
                        // Both set actions share the 4300 K default and the 1000–20000 K facets;
                        // the facets describe the parameter, and only colourTemperatureToMired
                        // itself acts on values below 1000.
                        @NiagaraAction(
                                name = "sendSetColourTemperature",
                                parameterType = "BDouble",
                                defaultValue = "BDouble.make(4300.0)",
                                facets = {@Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                                        @Facet(name = "BFacets.MIN", value = "1000"),
                                        @Facet(name = "BFacets.MAX", value = "20000")
                                }

                        ),
                        @NiagaraAction(
                                name = "sendActivate"
                        ),
                        @NiagaraAction(
                                name = "sendSetColourTemperatureAndActivate",
                                parameterType = "BDouble",
                                defaultValue = "BDouble.make(4300.0)",
                                facets = {@Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                                        @Facet(name = "BFacets.MIN", value = "1000"),
                                        @Facet(name = "BFacets.MAX", value = "20000")
                                }
                        ),
                        @NiagaraAction(
                                name = "sendColourTemperatureStepCooler"
                        ),
                        @NiagaraAction(
                                name = "sendColourTemperatureStepWarmer"
                        ),
                        @NiagaraAction(
                                name = "sendStartAutoCalibration"
                        )
                }
        )

public class BEmalyticsDali2ColourControl extends BEmalyticsDali2FluorescentLamp
{

//region Property "info"

    /**
     * Slot for the {@code info} property.
     */
    public static final Property info = newProperty(0, new BEmalyticsDali2ColourControlInfo(), null);

//endregion Property "info"

//region Property "config"

    /**
     * Slot for the {@code config} property.
     */
    public static final Property config = newProperty(0, new BEmalyticsDali2ColourControlConfig(), null);

//endregion Property "config"

//region Property "colourTemperatureOutOfRange"

    /**
     * Slot for the {@code colourTemperatureOutOfRange} property.
     * @see #getColourTemperatureOutOfRange
     * @see #setColourTemperatureOutOfRange
     */
    public static final Property colourTemperatureOutOfRange = newProperty(Flags.READONLY, false, null);

    /**
     * Get the {@code colourTemperatureOutOfRange} property.
     * @see #colourTemperatureOutOfRange
     */
    public boolean getColourTemperatureOutOfRange() { return getBoolean(colourTemperatureOutOfRange); }

    /**
     * Set the {@code colourTemperatureOutOfRange} property.
     * @see #colourTemperatureOutOfRange
     */
    public void setColourTemperatureOutOfRange(boolean v) { setBoolean(colourTemperatureOutOfRange, v, null); }

//endregion Property "colourTemperatureOutOfRange"

//region Action "sendSetColourTemperature"

    /**
     * Slot for the {@code sendSetColourTemperature} action.
     * @see #sendSetColourTemperature(BDouble parameter)
     */
    public static final Action sendSetColourTemperature = newAction(0, BDouble.make(4300.0), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("kelvin")), BFacets.make("min", 1000)), BFacets.make("max", 20000)));

    /**
     * Invoke the {@code sendSetColourTemperature} action.
     * @see #sendSetColourTemperature
     */
    public void sendSetColourTemperature(BDouble parameter) { invoke(sendSetColourTemperature, parameter, null); }

//endregion Action "sendSetColourTemperature"

//region Action "sendActivate"

    /**
     * Slot for the {@code sendActivate} action.
     * @see #sendActivate()
     */
    public static final Action sendActivate = newAction(0, null);

    /**
     * Invoke the {@code sendActivate} action.
     * @see #sendActivate
     */
    public void sendActivate() { invoke(sendActivate, null, null); }

//endregion Action "sendActivate"

//region Action "sendSetColourTemperatureAndActivate"

    /**
     * Slot for the {@code sendSetColourTemperatureAndActivate} action.
     * @see #sendSetColourTemperatureAndActivate(BDouble parameter)
     */
    public static final Action sendSetColourTemperatureAndActivate = newAction(0, BDouble.make(4300.0), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("kelvin")), BFacets.make("min", 1000)), BFacets.make("max", 20000)));

    /**
     * Invoke the {@code sendSetColourTemperatureAndActivate} action.
     * @see #sendSetColourTemperatureAndActivate
     */
    public void sendSetColourTemperatureAndActivate(BDouble parameter) { invoke(sendSetColourTemperatureAndActivate, parameter, null); }

//endregion Action "sendSetColourTemperatureAndActivate"

//region Action "sendColourTemperatureStepCooler"

    /**
     * Slot for the {@code sendColourTemperatureStepCooler} action.
     * @see #sendColourTemperatureStepCooler()
     */
    public static final Action sendColourTemperatureStepCooler = newAction(0, null);

    /**
     * Invoke the {@code sendColourTemperatureStepCooler} action.
     * @see #sendColourTemperatureStepCooler
     */
    public void sendColourTemperatureStepCooler() { invoke(sendColourTemperatureStepCooler, null, null); }

//endregion Action "sendColourTemperatureStepCooler"

//region Action "sendColourTemperatureStepWarmer"

    /**
     * Slot for the {@code sendColourTemperatureStepWarmer} action.
     * @see #sendColourTemperatureStepWarmer()
     */
    public static final Action sendColourTemperatureStepWarmer = newAction(0, null);

    /**
     * Invoke the {@code sendColourTemperatureStepWarmer} action.
     * @see #sendColourTemperatureStepWarmer
     */
    public void sendColourTemperatureStepWarmer() { invoke(sendColourTemperatureStepWarmer, null, null); }

//endregion Action "sendColourTemperatureStepWarmer"

//region Action "sendStartAutoCalibration"

    /**
     * Slot for the {@code sendStartAutoCalibration} action.
     * @see #sendStartAutoCalibration()
     */
    public static final Action sendStartAutoCalibration = newAction(0, null);

    /**
     * Invoke the {@code sendStartAutoCalibration} action.
     * @see #sendStartAutoCalibration
     */
    public void sendStartAutoCalibration() { invoke(sendStartAutoCalibration, null, null); }

//endregion Action "sendStartAutoCalibration"

//region Type

    @Override
    public Type getType() { return TYPE; }
    // Registers this class with the Niagara type system; getType returns this instance.
    public static final Type TYPE = Sys.loadType(BEmalyticsDali2ColourControl.class);

//endregion Type

//region Access

    @Override
    public int getDeviceType() {
        // Matches the 8 passed as the second argument to every addSpecificCommand call in this
        // class.
        return 8;
    }

//endregion Access

//region Conversions

    public static int colourTemperatureToMired(BStatusNumeric value) {
        // A null status or a temperature under 1000 K both yield the 0xFFFF marker instead of a
        // mired value, so every send still has two bytes to encode.
        if(value.getStatus().isNull() || value.getValue() < 1000.0) {
            return 0xFFFF;
        } else {
            // The division is done in double and the cast truncates, so 4300 K gives 232.56 and
            // becomes 232, and 2000 K gives exactly 500 (0x01F4).
            return (int)(1000000 / value.getValue());
        }
    }

    public static BStatusNumeric miredToColourTemperature(int value){
        // 0xFFFF is treated as "no value", mirroring the marker produced by
        // colourTemperatureToMired.
        if(value == 0xFFFF){
            // Returns 0.0 with null status, so readers must check the status rather than the
            // number.
            return new BStatusNumeric(0.0, BStatus.nullStatus);
        }
        else{
            // Because the earlier conversion truncated, a round trip is not exact: 232 mireds
            // comes back as about 4310.3 K, not 4300. An input of 0 gives positive infinity
            // because the division is in double.
            return new BStatusNumeric(1000000.0/value);
        }
    }

//endregion Conversions

//region Actions

    public void doSendSetColourTemperature(BDouble value){
        // The BDouble is wrapped in a BStatusNumeric with ok status, so only the below-1000 K rule
        // can produce 0xFFFF here.
        int miredValue = colourTemperatureToMired(new BStatusNumeric(value.getDouble()));

        try {
            // The mired value is split low byte first: 500 sends 0xF4 (244) and then 0x01, and 232
            // sends 232 and then 0.
            EmalyticsDali2TxSequence16 txSequence = new EmalyticsDali2TxSequence16()
                    .addSpecificCommand(getAddressByte(), 8, 0xE7, (miredValue&0xFF), ((miredValue/0x100)&0xFF), false);

            // Only sends the sequence; nothing in this method updates a property.
            getEmalyticsDali2Network().sendTxSequence(txSequence);
        }
        catch(Exception error){
            // The exception is only printed, so the action invocation still completes normally for
            // its caller.
            error.printStackTrace();
        }
    }

    // Same encoding as doSendSetColourTemperature, with the 0xE2 command of doSendActivate
    // appended.
    public void doSendSetColourTemperatureAndActivate(BDouble value){
        int miredValue = colourTemperatureToMired(new BStatusNumeric(value.getDouble()));

        try {
            // The two commands go in one sequence in this order, so the temperature bytes are sent
            // before the 0xE2 command.
            EmalyticsDali2TxSequence16 txSequence = new EmalyticsDali2TxSequence16()
                    .addSpecificCommand(getAddressByte(), 8, 0xE7, (miredValue&0xFF), ((miredValue/0x100)&0xFF), false)
                    .addSpecificCommand(getAddressByte(), 8, 0xE2, false);

            getEmalyticsDali2Network().sendTxSequence(txSequence);
        }
        catch(Exception error){
            error.printStackTrace();
        }
    }

    // Sends only the 0xE2 command, with no temperature bytes; it is the command appended in
    // doSendSetColourTemperatureAndActivate.
    public void doSendActivate(){
        try {
            EmalyticsDali2TxSequence16 txSequence = new EmalyticsDali2TxSequence16()
                    .addSpecificCommand(getAddressByte(), 8, 0xE2, false);

            getEmalyticsDali2Network().sendTxSequence(txSequence);
        }
        catch(Exception error){
            error.printStackTrace();
        }
    }

    // Sends the single 0xE8 command with no data bytes.
    public void doSendColourTemperatureStepCooler(){
        try {
            EmalyticsDali2TxSequence16 txSequence = new EmalyticsDali2TxSequence16()
                    .addSpecificCommand(getAddressByte(), 8, 0xE8, false);

            getEmalyticsDali2Network().sendTxSequence(txSequence);
        }
        catch(Exception error){
            error.printStackTrace();
        }
    }

    // Sends the single 0xE9 command; it differs from the cooler step only in that opcode.
    public void doSendColourTemperatureStepWarmer(){
        try {
            EmalyticsDali2TxSequence16 txSequence = new EmalyticsDali2TxSequence16()
                    .addSpecificCommand(getAddressByte(), 8, 0xE9, false);

            getEmalyticsDali2Network().sendTxSequence(txSequence);
        }
        catch(Exception error){
            error.printStackTrace();
        }
    }

    // Sends 0xF6 and is the only command in this class built with true as the last argument.
    public void doSendStartAutoCalibration(){
        try {
            EmalyticsDali2TxSequence16 txSequence = new EmalyticsDali2TxSequence16()
                    .addSpecificCommand(getAddressByte(), 8, 0xF6, true);

            getEmalyticsDali2Network().sendTxSequence(txSequence);
        }
        catch(Exception error){
            error.printStackTrace();
        }
    }


//endregion Actions

//region Poll

    @Override
    public void doPing() {
        // The parent's ping runs first, so its own polling is done even if the colour query below
        // fails.
        super.doPing();

        try{
            // Uses the unicast address, unlike the actions, which use getAddressByte(); -1 means
            // no unicast address, and then the query is skipped.
            int ping = getUnicastAddressByte();
            if (ping != -1) {
                // sendTxSequenceRequest returns the answer byte, or -1 when there is none; a -1
                // leaves the flag at its last value.
                int status = getEmalyticsDali2Network().sendTxSequenceRequest(new EmalyticsDali2TxSequence16()
                        .addSpecificCommand(ping, 8, 0xF8, false));
                if (status != -1) {
                    // Only bit 1 (mask 2) of the answer is used; for example, 0x02 and 0x03 both
                    // set the flag, and 0x01 clears it.
                    setColourTemperatureOutOfRange((status & 2) == 2);
                }
            }
        }
        catch(Exception error){
            // As in the actions, a failure is printed and the ping still returns normally.
            error.printStackTrace();
        }


    }
    
//endregion Poll

//region Discovery

    @Override
    public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs){
        // Always returns the same two point leaves, whatever the preferences hold.
        BINDiscoveryObject discoveryObjects[] = new BINDiscoveryObject[2];
        discoveryObjects[0]  = new BEmalyticsDali2PointDiscoveryLeaf("powerLevel", BEmalyticsDali2PointType.powerLevel);
        discoveryObjects[1]  = new BEmalyticsDali2PointDiscoveryLeaf("colourTemperature", BEmalyticsDali2PointType.colourTemperature);
        return discoveryObjects;
    }

//endregion Discovery
}
