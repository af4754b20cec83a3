package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

    /**
     * Adds the gear's colour capabilities to the inherited info. All six fields are read-only and
     * only doRead writes them.
     */
    @NiagaraType(
	    )
	@NiagaraProperties(
        {
            @NiagaraProperty(name = "xyCoordinatesSupported", type="boolean", defaultValue = "false", flags = 1),
            @NiagaraProperty(name = "colourTemperatureSupported", type="boolean", defaultValue = "false", flags = 1),
            @NiagaraProperty(name = "numberOfPrimaryColours", type="int", defaultValue = "0", flags = 1),
            @NiagaraProperty(name = "numberOfRgbwafChannels", type="int", defaultValue = "0", flags = 1),
            @NiagaraProperty(name = "automaticCalibrationSupported", type="boolean", defaultValue = "false", flags = 1),
            @NiagaraProperty(name = "resetOfAutomaticCalibrationSupported", type="boolean", defaultValue = "false", flags = 1)
        }
        )

	public class BEmalyticsDali2ColourControlInfo extends BEmalyticsDali2FluorescentLampInfo
    {

//region Property "xyCoordinatesSupported"

    /**
     * Slot for the {@code xyCoordinatesSupported} property.
     * @see #getXyCoordinatesSupported
     * @see #setXyCoordinatesSupported
     */
    public static final Property xyCoordinatesSupported = newProperty(Flags.READONLY, false, null);

    /**
     * Get the {@code xyCoordinatesSupported} property.
     * @see #xyCoordinatesSupported
     */
    public boolean getXyCoordinatesSupported() { return getBoolean(xyCoordinatesSupported); }

    /**
     * Set the {@code xyCoordinatesSupported} property.
     * @see #xyCoordinatesSupported
     */
    public void setXyCoordinatesSupported(boolean v) { setBoolean(xyCoordinatesSupported, v, null); }

//endregion Property "xyCoordinatesSupported"

//region Property "colourTemperatureSupported"

    /**
     * Slot for the {@code colourTemperatureSupported} property.
     * @see #getColourTemperatureSupported
     * @see #setColourTemperatureSupported
     */
    public static final Property colourTemperatureSupported = newProperty(Flags.READONLY, false, null);

    /**
     * Get the {@code colourTemperatureSupported} property.
     * @see #colourTemperatureSupported
     */
    public boolean getColourTemperatureSupported() { return getBoolean(colourTemperatureSupported); }

    /**
     * Set the {@code colourTemperatureSupported} property.
     * @see #colourTemperatureSupported
     */
    public void setColourTemperatureSupported(boolean v) { setBoolean(colourTemperatureSupported, v, null); }

//endregion Property "colourTemperatureSupported"

//region Property "numberOfPrimaryColours"

    /**
     * Slot for the {@code numberOfPrimaryColours} property.
     * @see #getNumberOfPrimaryColours
     * @see #setNumberOfPrimaryColours
     */
    public static final Property numberOfPrimaryColours = newProperty(Flags.READONLY, 0, null);

    /**
     * Get the {@code numberOfPrimaryColours} property.
     * @see #numberOfPrimaryColours
     */
    public int getNumberOfPrimaryColours() { return getInt(numberOfPrimaryColours); }

    /**
     * Set the {@code numberOfPrimaryColours} property.
     * @see #numberOfPrimaryColours
     */
    public void setNumberOfPrimaryColours(int v) { setInt(numberOfPrimaryColours, v, null); }

//endregion Property "numberOfPrimaryColours"

//region Property "numberOfRgbwafChannels"

    /**
     * Slot for the {@code numberOfRgbwafChannels} property.
     * @see #getNumberOfRgbwafChannels
     * @see #setNumberOfRgbwafChannels
     */
    public static final Property numberOfRgbwafChannels = newProperty(Flags.READONLY, 0, null);

    /**
     * Get the {@code numberOfRgbwafChannels} property.
     * @see #numberOfRgbwafChannels
     */
    public int getNumberOfRgbwafChannels() { return getInt(numberOfRgbwafChannels); }

    /**
     * Set the {@code numberOfRgbwafChannels} property.
     * @see #numberOfRgbwafChannels
     */
    public void setNumberOfRgbwafChannels(int v) { setInt(numberOfRgbwafChannels, v, null); }

//endregion Property "numberOfRgbwafChannels"

//region Property "automaticCalibrationSupported"

    /**
     * Slot for the {@code automaticCalibrationSupported} property.
     * @see #getAutomaticCalibrationSupported
     * @see #setAutomaticCalibrationSupported
     */
    public static final Property automaticCalibrationSupported = newProperty(Flags.READONLY, false, null);

    /**
     * Get the {@code automaticCalibrationSupported} property.
     * @see #automaticCalibrationSupported
     */
    public boolean getAutomaticCalibrationSupported() { return getBoolean(automaticCalibrationSupported); }

    /**
     * Set the {@code automaticCalibrationSupported} property.
     * @see #automaticCalibrationSupported
     */
    public void setAutomaticCalibrationSupported(boolean v) { setBoolean(automaticCalibrationSupported, v, null); }

//endregion Property "automaticCalibrationSupported"

//region Property "resetOfAutomaticCalibrationSupported"

    /**
     * Slot for the {@code resetOfAutomaticCalibrationSupported} property.
     * @see #getResetOfAutomaticCalibrationSupported
     * @see #setResetOfAutomaticCalibrationSupported
     */
    public static final Property resetOfAutomaticCalibrationSupported = newProperty(Flags.READONLY, false, null);

    /**
     * Get the {@code resetOfAutomaticCalibrationSupported} property.
     * @see #resetOfAutomaticCalibrationSupported
     */
    public boolean getResetOfAutomaticCalibrationSupported() { return getBoolean(resetOfAutomaticCalibrationSupported); }

    /**
     * Set the {@code resetOfAutomaticCalibrationSupported} property.
     * @see #resetOfAutomaticCalibrationSupported
     */
    public void setResetOfAutomaticCalibrationSupported(boolean v) { setBoolean(resetOfAutomaticCalibrationSupported, v, null); }

//endregion Property "resetOfAutomaticCalibrationSupported"

//region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsDali2ColourControlInfo.class);

//endregion Type

//region Poll

    @Override
    public void doRead() {
        // The inherited fields are read first, and the colour queries follow.
        super.doRead();

        // The cast and the network lookup sit outside the try, so a parent that is not a
        // BEmalyticsDali2FluorescentLamp makes doRead throw.
        BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp) getParent();
        BEmalyticsDali2Network network = device.getEmalyticsDali2Network();
        try {
            int address = device.getUnicastAddressByte();

            // Without a unicast address nothing is queried, and every field here keeps its earlier
            // value.
            if (address != -1) {
                // Both queries travel in one sequence, and their answers are read from indices 1
                // and 3 of the response. Adding or reordering commands here changes which answer
                // each block below reads.
                EmalyticsDali2RxSequence response = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addSpecificCommand(address, 8, 0xF9, false)
                        .addSpecificCommand(address, 8, 0xF7, false));

                int answer = response.getAnswer(1);
                // -1 means no answer, and these fields then keep their earlier values.
                if (answer != -1) {
                    setXyCoordinatesSupported((answer & 1) == 1);
                    setColourTemperatureSupported((answer & 2) == 2);
                    // Bits 2 to 4 and bits 5 to 7 are 3-bit counts from 0 to 7. For example, an
                    // answer of 0x4A gives xy not supported, colour temperature supported, 2
                    // primary colours and 2 RGBWAF channels.
                    setNumberOfPrimaryColours((answer >> 2) & 7);
                    setNumberOfRgbwafChannels((answer >> 5) & 7);
                }
                answer = response.getAnswer(3);
                if (answer != -1) {
                    // Only bits 6 and 7 of this answer are used, and bits 0 to 5 are ignored.
                    setAutomaticCalibrationSupported((answer & 0x40) == 0x40);
                    setResetOfAutomaticCalibrationSupported((answer & 0x80) == 0x80);
                }
            }
        }
        catch(Exception error){
            // A failed request is only printed, and any values already set stay in place.
            error.printStackTrace();
        }

    }

//endregion Poll
}
