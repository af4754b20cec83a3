/*
 * Holds the colour-temperature settings of a DALI colour-control gear on top of the inherited lamp
 * settings, and copies the whole set between this component and the device. doWrite works through
 * groups, levels, fade settings, operating mode, colour limits, system-failure and power-on values
 * and the sixteen scenes. It builds each step as an EmalyticsDali2TxSequence16 and hands it to the
 * network of the parent device. doRead sends batches of queries through
 * sendTxSequenceRequestFullResp and copies an answer into its property only when the reply slots
 * it needs are valid, so unanswered items keep their previous values. Colour temperatures are
 * stored in kelvin and converted to and from mired through BEmalyticsDali2ColourControl, and
 * levels pass through the percent conversions of EmalyticsDali2Util. Both actions expect the
 * parent to be a BEmalyticsDali2FluorescentLamp and stop at the first exception inside their try
 * block.
 */
package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2Util;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2ExtFadeTimeMultiplier;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2FadeRate;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2FadeTime;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2GroupSelection;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BEmalyticsDali2ColourControlConfig is used to access the DALI settings of a gear.
 */
@NiagaraType
@NiagaraProperties({
        // Twenty-two of these properties are kelvin values with the same unit facet and a 1000 to
        // 20000 range: four colour limits, power-on, system-failure and scenes 0 to 15. Every one
        // of them starts with a null status, and the scene ones only count as unset in
        // sendColourControlScene when the scene level is null as well. The limits default to the
        // ends of the range (coolest 20000, warmest 1000) and the rest to 4300.
        // automaticActivation is a plain boolean that defaults to true.
        @NiagaraProperty(
                name = "colourTemperaturePhysicalCoolest",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(20000, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "colourTemperatureCoolest",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(20000, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "colourTemperatureWarmest",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(1000, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "colourTemperaturePhysicalWarmest",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(1000, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "powerOnColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "systemFailureColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "scene0ColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "scene1ColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "scene2ColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "scene3ColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "scene4ColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "scene5ColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "scene6ColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "scene7ColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "scene8ColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "scene9ColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "scene10ColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "scene11ColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "scene12ColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "scene13ColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "scene14ColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "scene15ColourTemperature",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(4300, BStatus.nullStatus)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")"),
                        @Facet(name = "BFacets.MIN", value = "1000"),
                        @Facet(name = "BFacets.MAX", value = "20000")
                        }
                ),
        @NiagaraProperty(
                name = "automaticActivation",
                type = "boolean",
                defaultValue = "true"
                )
}
)
public class BEmalyticsDali2ColourControlConfig extends BEmalyticsDali2FluorescentLampConfig {

    // region Property "colourTemperaturePhysicalCoolest"

    /**
     * Slot for the {@code colourTemperaturePhysicalCoolest} property.
     */
    public final static Property colourTemperaturePhysicalCoolest = newProperty(0, new BStatusNumeric(20000, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code colourTemperaturePhysicalCoolest} property.
     *
     * @see #colourTemperaturePhysicalCoolest
     */
    public BStatusNumeric getColourTemperaturePhysicalCoolest() {
        // doWrite sends this value in its own sequence together with the physical warmest value,
        // as selector 2 of the 0xf2 specific command. doRead fills it from answers 6 and 7 of its
        // second batch, the pair that follows the 0xfa query carrying 0x81. Both answers must be
        // valid.
        return (BStatusNumeric) get(colourTemperaturePhysicalCoolest);
    }

    /**
     * Set the {@code colourTemperaturePhysicalCoolest} property.
     *
     * @see #colourTemperaturePhysicalCoolest
     */
    public void setColourTemperaturePhysicalCoolest(BStatusNumeric v) {
        set(colourTemperaturePhysicalCoolest, v, null);
    }

    // endregion Property "colourTemperaturePhysicalCoolest"

    // region Property "colourTemperatureCoolest"

    /**
     * Slot for the {@code colourTemperatureCoolest} property.
     */
    public final static Property colourTemperatureCoolest = newProperty(0, new BStatusNumeric(20000, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code colourTemperatureCoolest} property.
     *
     * @see #colourTemperatureCoolest
     */
    public BStatusNumeric getColourTemperatureCoolest() {
        // doWrite sends this as selector 0 of the 0xf2 specific command, in the sequence that
        // follows the physical limits. doRead reads it from answers 2 and 3 of the second batch,
        // after the 0xfa query with 0x80, and only when both answers are valid.
        return (BStatusNumeric) get(colourTemperatureCoolest);
    }

    /**
     * Set the {@code colourTemperatureCoolest} property.
     *
     * @see #colourTemperatureCoolest
     */
    public void setColourTemperatureCoolest(BStatusNumeric v) {
        set(colourTemperatureCoolest, v, null);
    }

    // endregion Property "colourTemperatureCoolest"

    // region Property "colourTemperatureWarmest"

    /**
     * Slot for the {@code colourTemperatureWarmest} property.
     */
    public final static Property colourTemperatureWarmest = newProperty(0, new BStatusNumeric(1000, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code colourTemperatureWarmest} property.
     *
     * @see #colourTemperatureWarmest
     */
    public BStatusNumeric getColourTemperatureWarmest() {
        // Written as selector 1 of the 0xf2 specific command, next to the coolest value in the
        // same sequence. Read back from answers 10 and 11 of the second batch, after the 0xfa
        // query with 0x82.
        return (BStatusNumeric) get(colourTemperatureWarmest);
    }

    /**
     * Set the {@code colourTemperatureWarmest} property.
     *
     * @see #colourTemperatureWarmest
     */
    public void setColourTemperatureWarmest(BStatusNumeric v) {
        set(colourTemperatureWarmest, v, null);
    }

    // endregion Property "colourTemperatureWarmest"

    // region Property "colourTemperaturePhysicalWarmest"

    /**
     * Slot for the {@code colourTemperaturePhysicalWarmest} property.
     */
    public final static Property colourTemperaturePhysicalWarmest = newProperty(0, new BStatusNumeric(1000, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code colourTemperaturePhysicalWarmest} property.
     *
     * @see #colourTemperaturePhysicalWarmest
     */
    public BStatusNumeric getColourTemperaturePhysicalWarmest() {
        // Written as selector 3 of the 0xf2 specific command, right after the physical coolest
        // value. Read from answers 14 and 15 of the second batch, after the 0xfa query with 0x83;
        // these are the last two slots of that sixteen-slot batch.
        return (BStatusNumeric) get(colourTemperaturePhysicalWarmest);
    }

    /**
     * Set the {@code colourTemperaturePhysicalWarmest} property.
     *
     * @see #colourTemperaturePhysicalWarmest
     */
    public void setColourTemperaturePhysicalWarmest(BStatusNumeric v) {
        set(colourTemperaturePhysicalWarmest, v, null);
    }

    // endregion Property "colourTemperaturePhysicalWarmest"

    // region Property "powerOnColourTemperature"

    /**
     * Slot for the {@code powerOnColourTemperature} property.
     */
    public final static Property powerOnColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code powerOnColourTemperature} property.
     *
     * @see #powerOnColourTemperature
     */
    public BStatusNumeric getPowerOnColourTemperature() {
        // doWrite passes this with the inherited power-on level to sendColourControlConfig under
        // command 0x2d, so the colour frame always goes out before the level frame. doRead fills
        // it from answers 13 and 14 of the final batch, the colour reply that follows the 0xa3
        // level query.
        return (BStatusNumeric) get(powerOnColourTemperature);
    }

    /**
     * Set the {@code powerOnColourTemperature} property.
     *
     * @see #powerOnColourTemperature
     */
    public void setPowerOnColourTemperature(BStatusNumeric v) {
        set(powerOnColourTemperature, v, null);
    }

    // endregion Property "powerOnColourTemperature"

    // region Property "systemFailureColourTemperature"

    /**
     * Slot for the {@code systemFailureColourTemperature} property.
     */
    public final static Property systemFailureColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code systemFailureColourTemperature} property.
     *
     * @see #systemFailureColourTemperature
     */
    public BStatusNumeric getSystemFailureColourTemperature() {
        // Sent with the inherited system-failure level through sendColourControlConfig under
        // command 0x2c, before the power-on pair. doRead takes it from answers 8 and 9 of the
        // final batch, after the 0xa4 level query at slot 5.
        return (BStatusNumeric) get(systemFailureColourTemperature);
    }

    /**
     * Set the {@code systemFailureColourTemperature} property.
     *
     * @see #systemFailureColourTemperature
     */
    public void setSystemFailureColourTemperature(BStatusNumeric v) {
        set(systemFailureColourTemperature, v, null);
    }

    // endregion Property "systemFailureColourTemperature"

    // region Property "scene0ColourTemperature"

    /**
     * Slot for the {@code scene0ColourTemperature} property.
     */
    public final static Property scene0ColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code scene0ColourTemperature} property.
     *
     * @see #scene0ColourTemperature
     */
    public BStatusNumeric getScene0ColourTemperature() {
        // Scene 0's colour goes out through sendColourControlScene with scene number 0, so the
        // frame is 0x40 when a value is present and 0x50 when both this and the scene level are
        // null. doRead takes it from answers 3 and 4 of the third batch, which opens with the 0xb0
        // level query.
        return (BStatusNumeric) get(scene0ColourTemperature);
    }

    /**
     * Set the {@code scene0ColourTemperature} property.
     *
     * @see #scene0ColourTemperature
     */
    public void setScene0ColourTemperature(BStatusNumeric v) {
        set(scene0ColourTemperature, v, null);
    }

    // endregion Property "scene0ColourTemperature"

    // region Property "scene1ColourTemperature"

    /**
     * Slot for the {@code scene1ColourTemperature} property.
     */
    public final static Property scene1ColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code scene1ColourTemperature} property.
     *
     * @see #scene1ColourTemperature
     */
    public BStatusNumeric getScene1ColourTemperature() {
        // Scene 1 is written with frame 0x41, or 0x51 when level and colour are both null. It is
        // read from answers 8 and 9 of the third batch, which follow the 0xb1 level query at slot
        // 5.
        return (BStatusNumeric) get(scene1ColourTemperature);
    }

    /**
     * Set the {@code scene1ColourTemperature} property.
     *
     * @see #scene1ColourTemperature
     */
    public void setScene1ColourTemperature(BStatusNumeric v) {
        set(scene1ColourTemperature, v, null);
    }

    // endregion Property "scene1ColourTemperature"

    // region Property "scene2ColourTemperature"

    /**
     * Slot for the {@code scene2ColourTemperature} property.
     */
    public final static Property scene2ColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code scene2ColourTemperature} property.
     *
     * @see #scene2ColourTemperature
     */
    public BStatusNumeric getScene2ColourTemperature() {
        // Scene 2 is written with 0x42 or 0x52. It is read from answers 13 and 14 of the third
        // batch, the last colour pair of that fifteen-slot batch, after the 0xb2 query at slot 10.
        return (BStatusNumeric) get(scene2ColourTemperature);
    }

    /**
     * Set the {@code scene2ColourTemperature} property.
     *
     * @see #scene2ColourTemperature
     */
    public void setScene2ColourTemperature(BStatusNumeric v) {
        set(scene2ColourTemperature, v, null);
    }

    // endregion Property "scene2ColourTemperature"

    // region Property "scene3ColourTemperature"

    /**
     * Slot for the {@code scene3ColourTemperature} property.
     */
    public final static Property scene3ColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code scene3ColourTemperature} property.
     *
     * @see #scene3ColourTemperature
     */
    public BStatusNumeric getScene3ColourTemperature() {
        // Scene 3 is the first colour in the fourth batch, answers 3 and 4 after the 0xb3 query.
        // It is written with 0x43, or 0x53 when level and colour are both null.
        return (BStatusNumeric) get(scene3ColourTemperature);
    }

    /**
     * Set the {@code scene3ColourTemperature} property.
     *
     * @see #scene3ColourTemperature
     */
    public void setScene3ColourTemperature(BStatusNumeric v) {
        set(scene3ColourTemperature, v, null);
    }

    // endregion Property "scene3ColourTemperature"

    // region Property "scene4ColourTemperature"

    /**
     * Slot for the {@code scene4ColourTemperature} property.
     */
    public final static Property scene4ColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code scene4ColourTemperature} property.
     *
     * @see #scene4ColourTemperature
     */
    public BStatusNumeric getScene4ColourTemperature() {
        // Scene 4 is read from answers 8 and 9 of the fourth batch, following the 0xb4 query. On
        // write the frame is 0x44 or 0x54.
        return (BStatusNumeric) get(scene4ColourTemperature);
    }

    /**
     * Set the {@code scene4ColourTemperature} property.
     *
     * @see #scene4ColourTemperature
     */
    public void setScene4ColourTemperature(BStatusNumeric v) {
        set(scene4ColourTemperature, v, null);
    }

    // endregion Property "scene4ColourTemperature"

    // region Property "scene5ColourTemperature"

    /**
     * Slot for the {@code scene5ColourTemperature} property.
     */
    public final static Property scene5ColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code scene5ColourTemperature} property.
     *
     * @see #scene5ColourTemperature
     */
    public BStatusNumeric getScene5ColourTemperature() {
        // Scene 5 fills from answers 13 and 14 of the fourth batch, following the 0xb5 query. It
        // is written with 0x45 or 0x55.
        return (BStatusNumeric) get(scene5ColourTemperature);
    }

    /**
     * Set the {@code scene5ColourTemperature} property.
     *
     * @see #scene5ColourTemperature
     */
    public void setScene5ColourTemperature(BStatusNumeric v) {
        set(scene5ColourTemperature, v, null);
    }

    // endregion Property "scene5ColourTemperature"

    // region Property "scene6ColourTemperature"

    /**
     * Slot for the {@code scene6ColourTemperature} property.
     */
    public final static Property scene6ColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code scene6ColourTemperature} property.
     *
     * @see #scene6ColourTemperature
     */
    public BStatusNumeric getScene6ColourTemperature() {
        // Scene 6 opens the fifth batch; its colour is at answers 3 and 4, after the 0xb6 query.
        // It is written with 0x46 or 0x56.
        return (BStatusNumeric) get(scene6ColourTemperature);
    }

    /**
     * Set the {@code scene6ColourTemperature} property.
     *
     * @see #scene6ColourTemperature
     */
    public void setScene6ColourTemperature(BStatusNumeric v) {
        set(scene6ColourTemperature, v, null);
    }

    // endregion Property "scene6ColourTemperature"

    // region Property "scene7ColourTemperature"

    /**
     * Slot for the {@code scene7ColourTemperature} property.
     */
    public final static Property scene7ColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code scene7ColourTemperature} property.
     *
     * @see #scene7ColourTemperature
     */
    public BStatusNumeric getScene7ColourTemperature() {
        // Scene 7 uses answers 8 and 9 of the fifth batch, after the 0xb7 query, and frame 0x47 or
        // 0x57 on write.
        return (BStatusNumeric) get(scene7ColourTemperature);
    }

    /**
     * Set the {@code scene7ColourTemperature} property.
     *
     * @see #scene7ColourTemperature
     */
    public void setScene7ColourTemperature(BStatusNumeric v) {
        set(scene7ColourTemperature, v, null);
    }

    // endregion Property "scene7ColourTemperature"

    // region Property "scene8ColourTemperature"

    /**
     * Slot for the {@code scene8ColourTemperature} property.
     */
    public final static Property scene8ColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code scene8ColourTemperature} property.
     *
     * @see #scene8ColourTemperature
     */
    public BStatusNumeric getScene8ColourTemperature() {
        // Scene 8 uses answers 13 and 14 of the fifth batch, after the 0xb8 query. It is written
        // with 0x48 or 0x58.
        return (BStatusNumeric) get(scene8ColourTemperature);
    }

    /**
     * Set the {@code scene8ColourTemperature} property.
     *
     * @see #scene8ColourTemperature
     */
    public void setScene8ColourTemperature(BStatusNumeric v) {
        set(scene8ColourTemperature, v, null);
    }

    // endregion Property "scene8ColourTemperature"

    // region Property "scene9ColourTemperature"

    /**
     * Slot for the {@code scene9ColourTemperature} property.
     */
    public final static Property scene9ColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code scene9ColourTemperature} property.
     *
     * @see #scene9ColourTemperature
     */
    public BStatusNumeric getScene9ColourTemperature() {
        // Scene 9 opens the sixth batch, with its colour at answers 3 and 4 after the 0xb9 query.
        // It is written with 0x49 or 0x59.
        return (BStatusNumeric) get(scene9ColourTemperature);
    }

    /**
     * Set the {@code scene9ColourTemperature} property.
     *
     * @see #scene9ColourTemperature
     */
    public void setScene9ColourTemperature(BStatusNumeric v) {
        set(scene9ColourTemperature, v, null);
    }

    // endregion Property "scene9ColourTemperature"

    // region Property "scene10ColourTemperature"

    /**
     * Slot for the {@code scene10ColourTemperature} property.
     */
    public final static Property scene10ColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code scene10ColourTemperature} property.
     *
     * @see #scene10ColourTemperature
     */
    public BStatusNumeric getScene10ColourTemperature() {
        // Scene 10 uses answers 8 and 9 of the sixth batch, after the 0xba query. The scene offset
        // 0x0a gives frame 0x4a, or 0x5a when both values are null.
        return (BStatusNumeric) get(scene10ColourTemperature);
    }

    /**
     * Set the {@code scene10ColourTemperature} property.
     *
     * @see #scene10ColourTemperature
     */
    public void setScene10ColourTemperature(BStatusNumeric v) {
        set(scene10ColourTemperature, v, null);
    }

    // endregion Property "scene10ColourTemperature"

    // region Property "scene11ColourTemperature"

    /**
     * Slot for the {@code scene11ColourTemperature} property.
     */
    public final static Property scene11ColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code scene11ColourTemperature} property.
     *
     * @see #scene11ColourTemperature
     */
    public BStatusNumeric getScene11ColourTemperature() {
        // Scene 11 uses answers 13 and 14 of the sixth batch, after the 0xbb query. It is written
        // with 0x4b or 0x5b.
        return (BStatusNumeric) get(scene11ColourTemperature);
    }

    /**
     * Set the {@code scene11ColourTemperature} property.
     *
     * @see #scene11ColourTemperature
     */
    public void setScene11ColourTemperature(BStatusNumeric v) {
        set(scene11ColourTemperature, v, null);
    }

    // endregion Property "scene11ColourTemperature"

    // region Property "scene12ColourTemperature"

    /**
     * Slot for the {@code scene12ColourTemperature} property.
     */
    public final static Property scene12ColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code scene12ColourTemperature} property.
     *
     * @see #scene12ColourTemperature
     */
    public BStatusNumeric getScene12ColourTemperature() {
        // Scene 12 opens the seventh batch, with its colour at answers 3 and 4 after the 0xbc
        // query. It is written with 0x4c or 0x5c.
        return (BStatusNumeric) get(scene12ColourTemperature);
    }

    /**
     * Set the {@code scene12ColourTemperature} property.
     *
     * @see #scene12ColourTemperature
     */
    public void setScene12ColourTemperature(BStatusNumeric v) {
        set(scene12ColourTemperature, v, null);
    }

    // endregion Property "scene12ColourTemperature"

    // region Property "scene13ColourTemperature"

    /**
     * Slot for the {@code scene13ColourTemperature} property.
     */
    public final static Property scene13ColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code scene13ColourTemperature} property.
     *
     * @see #scene13ColourTemperature
     */
    public BStatusNumeric getScene13ColourTemperature() {
        // Scene 13 uses answers 8 and 9 of the seventh batch, after the 0xbd query. It is written
        // with 0x4d or 0x5d.
        return (BStatusNumeric) get(scene13ColourTemperature);
    }

    /**
     * Set the {@code scene13ColourTemperature} property.
     *
     * @see #scene13ColourTemperature
     */
    public void setScene13ColourTemperature(BStatusNumeric v) {
        set(scene13ColourTemperature, v, null);
    }

    // endregion Property "scene13ColourTemperature"

    // region Property "scene14ColourTemperature"

    /**
     * Slot for the {@code scene14ColourTemperature} property.
     */
    public final static Property scene14ColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code scene14ColourTemperature} property.
     *
     * @see #scene14ColourTemperature
     */
    public BStatusNumeric getScene14ColourTemperature() {
        // Scene 14 uses answers 13 and 14 of the seventh batch, after the 0xbe query. It is
        // written with 0x4e or 0x5e.
        return (BStatusNumeric) get(scene14ColourTemperature);
    }

    /**
     * Set the {@code scene14ColourTemperature} property.
     *
     * @see #scene14ColourTemperature
     */
    public void setScene14ColourTemperature(BStatusNumeric v) {
        set(scene14ColourTemperature, v, null);
    }

    // endregion Property "scene14ColourTemperature"

    // region Property "scene15ColourTemperature"

    /**
     * Slot for the {@code scene15ColourTemperature} property.
     */
    public final static Property scene15ColourTemperature = newProperty(0, new BStatusNumeric(4300, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")), BFacets.make(BFacets.MIN, 1000)), BFacets.make(BFacets.MAX, 20000)));

    /**
     * Get the {@code scene15ColourTemperature} property.
     *
     * @see #scene15ColourTemperature
     */
    public BStatusNumeric getScene15ColourTemperature() {
        // Scene 15 is the only scene in the final batch, answers 3 and 4 after the 0xbf query; the
        // rest of that batch covers system failure and power on. It is written with 0x4f or 0x5f.
        return (BStatusNumeric) get(scene15ColourTemperature);
    }

    /**
     * Set the {@code scene15ColourTemperature} property.
     *
     * @see #scene15ColourTemperature
     */
    public void setScene15ColourTemperature(BStatusNumeric v) {
        set(scene15ColourTemperature, v, null);
    }

    // endregion Property "scene15ColourTemperature"

    // region Property "automaticActivation"

    /**
     * Slot for the {@code automaticActivation} property.
     */
    public final static Property automaticActivation = newProperty(0, true, null);

    /**
     * Get the {@code automaticActivation} property.
     *
     * @see #automaticActivation
     */
    public boolean getAutomaticActivation() {
        // doWrite turns this into 1 or 0 for the 0xf3 specific command. doRead keeps only bit 0 of
        // answer 8 of the first batch, so a reply of 0x03 reads back as true and 0x02 as false.
        return getBoolean(automaticActivation);
    }

    /**
     * Set the {@code automaticActivation} property.
     *
     * @see #automaticActivation
     */
    public void setAutomaticActivation(boolean v) {
        // doRead calls this only when answer 8 is not -1, so a gear that does not answer leaves
        // the stored flag as it was.
        setBoolean(automaticActivation, v, null);
    }

    // endregion Property "automaticActivation"

    // region Type

    @Override
    public Type getType() {
        return TYPE;
    }
    // Loaded through Sys.loadType when the class is initialised; getType returns it, so the
    // framework sees this subclass rather than the inherited lamp config type.
    public final static Type TYPE = Sys.loadType(BEmalyticsDali2ColourControlConfig.class);

    // endregion Type

    // region Send helpers

    public void sendColourControlConfig(BEmalyticsDali2Network network, int addressByte, int command, BStatusNumeric powerLevel, BStatusNumeric colourTemperature) throws Exception {
        // Converts the kelvin value once. The integer result is then split into a low byte and a
        // high byte, so 0x0172 becomes 0x72 and 0x01; only the low sixteen bits reach the gear.
        int mired = BEmalyticsDali2ColourControl.colourTemperatureToMired(colourTemperature);
        // Both frames go into one sequence: first the 0xe7 specific command with the two colour
        // bytes, then the caller's command with the level converted by percentToDaliByte. The
        // colour frame always comes first. The only callers are doWrite, for 0x2c and 0x2d, and
        // sendColourControlScene, for 0x40 plus the scene.
        network.sendTxSequence(new EmalyticsDali2TxSequence16()
                .addSpecificCommand(addressByte, 0x08, 0xe7, mired & 0xff, (mired >> 8) & 0xff, false)
                .addCommand(addressByte, command, EmalyticsDali2Util.percentToDaliByte(powerLevel), true));
    }

    // Chooses between two frames for scene n (0 to 15, added to a base code). When both the level
    // and the colour temperature have a null status, only 0x50 + n is sent, with no level or
    // colour. Otherwise the pair goes through sendColourControlConfig with 0x40 + n. For example,
    // scene 10 with a set level gives 0x4a plus the colour frame, and with both values null gives
    // a single 0x5a frame.
    public void sendColourControlScene(BEmalyticsDali2Network network, int addressByte, int scene, BStatusNumeric powerLevel, BStatusNumeric colourTemperature) throws Exception {
        // Both statuses must be null to take the short path; a single non-null value is enough to
        // send the full pair.
        if (powerLevel.getStatus().isNull() && colourTemperature.getStatus().isNull()) {
            // A one-frame sequence that carries neither level nor colour bytes.
            network.sendTxSequence(new EmalyticsDali2TxSequence16()
                    .addCommand(addressByte, 0x50 + scene, true));
        }
        else
        {
            // Also reached when only one of the two values is null; both are still passed on and
            // converted.
            sendColourControlConfig(network, addressByte, 0x40 + scene, powerLevel, colourTemperature);
        }
    }

    // endregion Send helpers


    // region Actions

    @Override
    public void doWrite() {
        // The cast and the network lookup sit outside the try block. A parent of another type
        // therefore makes the action throw instead of printing a stack trace.
        BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp) getParent();
        BEmalyticsDali2Network network = device.getEmalyticsDali2Network();
        try {
            // Uses getAddressByte, while doRead uses getUnicastAddressByte and checks it for -1;
            // no such check is made here before writing.
            int addressByte = device.getAddressByte();

            // Sixteen group bits are handled as two sequences of eight commands, each sequence
            // sent on its own.
            for (int j=0; j<2; ++j) {
                EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
                for (int i=0; i<8; ++i) {
                    // Tests mask 1 << (j*8 + i) against the group selection. For j = 1, i = 2 the
                    // index is 10 and the mask 0x400, so the command becomes 0x6a when the bit is
                    // set and 0x7a when it is clear.
                    if (getGroups().getBit(1 << ((j * 8) + i))) {
                        // Set bits map to 0x60 plus the group index.
                        tx.addCommand(addressByte, 0x60 + (j * 8) + i, true);
                    } else {
                        // Clear bits map to 0x70 plus the group index, so every group gets an
                        // explicit command on each write, whether set or clear.
                        tx.addCommand(addressByte, 0x70 + (j * 8) + i, true);
                    }
                }
                // Sent once all eight commands of this half have been added.
                network.sendTxSequence(tx);
            }

            // One sequence carries the min level, the max level and the three fade values.
            EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
            // The min level goes before the max level; both pass through percentToDaliByte.
            tx.addCommand(addressByte, 0x2b, EmalyticsDali2Util.percentToDaliByte(getMinLevel()), true);
            tx.addCommand(addressByte, 0x2a, EmalyticsDali2Util.percentToDaliByte(getMaxLevel()), true);

            // The fade time ordinal is sent unchanged; doRead takes the same value back from the
            // high nibble of answer 4.
            tx.addCommand(addressByte, 0x2e, getFadeTime().getOrdinal(), true);
            // The fade rate is sent as ordinal + 1, and doRead subtracts 1 from the low nibble, so
            // ordinal 6 travels as 7 and comes back as 6.
            tx.addCommand(addressByte, 0x2f, getFadeRate().getOrdinal() + 1, true);
            // Packs the multiplier ordinal into the high nibble and base − 1 into the low nibble.
            // Multiplier 2 with base 5 gives (2 << 4) | 4 = 0x24, and doRead turns 0x24 back into
            // 2 and 5. A base of 17 keeps only four bits, sends 0 and reads back as 1.
            tx.addCommand(addressByte, 0x30, (getExtendedFadeTimeMultiplier().getOrdinal() << 4) | ((getExtendedFadeTimeBase() - 1) & 0xf), true);
            network.sendTxSequence(tx);

            tx = new EmalyticsDali2TxSequence16();
            // The operating mode is sent as the raw stored integer, the same value doRead copies
            // back from answer 5.
            tx.addCommand(addressByte, 0x23, getOperatingMode(), true);
            // The selector byte is 1 for true and 0 for false.
            tx.addSpecificCommand(addressByte, 0x08, 0xf3, getAutomaticActivation() ? 1 : 0, true);
            network.sendTxSequence(tx);

            tx = new EmalyticsDali2TxSequence16();
            // The physical limits go in their own sequence, before the configurable limits. The
            // last numeric argument picks the slot: 2 for the coolest end here and 3 for the
            // warmest.
            int mired = BEmalyticsDali2ColourControl.colourTemperatureToMired(getColourTemperaturePhysicalCoolest());
            // The low colour byte comes first, then the high byte, then the selector.
            tx.addSpecificCommand(addressByte, 0x08, 0xf2, mired & 0xff, (mired >> 8) & 0xff, 2, true);
            mired = BEmalyticsDali2ColourControl.colourTemperatureToMired(getColourTemperaturePhysicalWarmest());
            tx.addSpecificCommand(addressByte, 0x08, 0xf2, mired & 0xff, (mired >> 8) & 0xff, 3, true);
            network.sendTxSequence(tx);

            tx = new EmalyticsDali2TxSequence16();
            // The second limit sequence uses selector 0 for coolest and 1 for warmest.
            mired = BEmalyticsDali2ColourControl.colourTemperatureToMired(getColourTemperatureCoolest());
            tx.addSpecificCommand(addressByte, 0x08, 0xf2, mired & 0xff, (mired >> 8) & 0xff, 0, true);
            mired = BEmalyticsDali2ColourControl.colourTemperatureToMired(getColourTemperatureWarmest());
            tx.addSpecificCommand(addressByte, 0x08, 0xf2, mired & 0xff, (mired >> 8) & 0xff, 1, true);
            network.sendTxSequence(tx);

            // Sends the system-failure colour and level pair under 0x2c, using the inherited level
            // property.
            sendColourControlConfig(network, addressByte, 0x2c, getSystemFailureLevel(), getSystemFailureColourTemperature());
            // Sends the power-on colour and level pair under 0x2d.
            sendColourControlConfig(network, addressByte, 0x2d, getPowerOnLevel(), getPowerOnColourTemperature());

            // Each scene goes through sendColourControlScene, which sends one sequence per scene.
            // The scene number is both the offset added to 0x40 or 0x50 and the match for its
            // level and colour getters.
            sendColourControlScene(network, addressByte, 0x00, getScene0(), getScene0ColourTemperature());
            sendColourControlScene(network, addressByte, 0x01, getScene1(), getScene1ColourTemperature());
            sendColourControlScene(network, addressByte, 0x02, getScene2(), getScene2ColourTemperature());
            sendColourControlScene(network, addressByte, 0x03, getScene3(), getScene3ColourTemperature());
            sendColourControlScene(network, addressByte, 0x04, getScene4(), getScene4ColourTemperature());
            sendColourControlScene(network, addressByte, 0x05, getScene5(), getScene5ColourTemperature());
            sendColourControlScene(network, addressByte, 0x06, getScene6(), getScene6ColourTemperature());
            sendColourControlScene(network, addressByte, 0x07, getScene7(), getScene7ColourTemperature());
            sendColourControlScene(network, addressByte, 0x08, getScene8(), getScene8ColourTemperature());
            sendColourControlScene(network, addressByte, 0x09, getScene9(), getScene9ColourTemperature());
            sendColourControlScene(network, addressByte, 0x0a, getScene10(), getScene10ColourTemperature());
            sendColourControlScene(network, addressByte, 0x0b, getScene11(), getScene11ColourTemperature());
            sendColourControlScene(network, addressByte, 0x0c, getScene12(), getScene12ColourTemperature());
            sendColourControlScene(network, addressByte, 0x0d, getScene13(), getScene13ColourTemperature());
            sendColourControlScene(network, addressByte, 0x0e, getScene14(), getScene14ColourTemperature());
            // The last scene, 0x0f, gives 0x4f or 0x5f.
            sendColourControlScene(network, addressByte, 0x0f, getScene15(), getScene15ColourTemperature());

            // A lone 0x22 command closes the write, sent only after every other sequence has gone
            // out without an exception.
            network.sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(addressByte, 0x22, true));
        }
        catch(Exception e) {
            // Any exception ends the write here. Sequences that were already sent stay applied,
            // and the remaining ones are skipped.
            e.printStackTrace();
        }
    }

    // Reads the gear in eight batches: basic settings, colour limits, then scene levels paired
    // with colours, and finally system-failure and power-on values. Each reply slot is matched by
    // its index in the batch. A property is overwritten only when its slots answered, except the
    // extended fade pair, which falls back to defaults.
    @Override
    public void doRead() {
        // As in doWrite, these two lines run outside the try block, so their failures are not
        // caught here.
        BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp) getParent();
        BEmalyticsDali2Network network = device.getEmalyticsDali2Network();
        try {
            // A value of -1 means there is no unicast address, and then nothing is queried or
            // changed.
            int addressByte = device.getUnicastAddressByte();
            if (addressByte != -1) {
                // Slots 0 to 6 hold the seven plain queries. The specific command with no extra
                // byte takes two slots, and its reply is read at slot 8, so the batch is nine
                // slots long.
                EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addressByte, 0xc1, false)
                        .addCommand(addressByte, 0xc0, false)
                        .addCommand(addressByte, 0xa2, false)
                        .addCommand(addressByte, 0xa1, false)
                        .addCommand(addressByte, 0xa5, false)
                        .addCommand(addressByte, 0x9e, false)
                        .addCommand(addressByte, 0xa8, false)
                        .addSpecificCommand(addressByte, 0x08, 0xf7, false));
                // Both group answers must be valid, since one missing half would give an
                // incomplete selection.
                if (rx.getNumValidAnswers(0, 1) == 2) {
                    // Answers 0 and 1 come from the 0xc1 and 0xc0 queries and are combined into
                    // one value for the group selection.
                    setGroups(BEmalyticsDali2GroupSelection.make(rx.getAnswer(0, 1)));
                }
                // Answer 2, from the 0xa2 query, becomes the min level.
                if (rx.getAnswer(2) != -1) {
                    setMinLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(2)));
                }
                // Answer 3, from the 0xa1 query, becomes the max level.
                if (rx.getAnswer(3) != -1) {
                    setMaxLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Answer 4 packs two settings: the high nibble is the fade time and the low nibble
                // is the fade rate + 1.
                if (rx.getAnswer(4) != -1) {
                    setFadeTime(BEmalyticsDali2FadeTime.make((rx.getAnswer(4) >> 4) & 0xf));
                    // A reply of 0x47 gives fade time 4 and fade rate ordinal 6, the inverse of
                    // the + 1 applied in doWrite.
                    setFadeRate(BEmalyticsDali2FadeRate.make((rx.getAnswer(4) & 0xf) - 1));
                }
                if (rx.getAnswer(5) != -1) {
                    // Copied from answer 5 with no conversion.
                    setOperatingMode(rx.getAnswer(5));
                }
                // Tested with >= 0 rather than != -1, and unlike the other fields a missing answer
                // resets both values instead of leaving them as they were.
                if (rx.getAnswer(6) >= 0) {
                    setExtendedFadeTimeMultiplier(BEmalyticsDali2ExtFadeTimeMultiplier.make((rx.getAnswer(6) >> 4) & 0x07));
                    // The multiplier is masked to three bits and the base is the low nibble + 1,
                    // so 0x24 gives multiplier 2 and base 5.
                    setExtendedFadeTimeBase((rx.getAnswer(6) & 0xf) + 1);
                }
                else {
                    // With no valid reply the multiplier becomes DEFAULT and the base 1, whatever
                    // was stored before.
                    setExtendedFadeTimeMultiplier(BEmalyticsDali2ExtFadeTimeMultiplier.DEFAULT);
                    setExtendedFadeTimeBase(1);
                }
                if (rx.getAnswer(8) != -1) {
                    // Only bit 0 of the reply decides the flag.
                    setAutomaticActivation((rx.getAnswer(8) & 1) == 1);
                }

                // Four pairs, each a specific command with one extra byte (three slots, the reply
                // in the third) followed by 0x98, so each pair spans four slots. The extra bytes
                // 0x80 to 0x83 select coolest, physical coolest, warmest and physical warmest,
                // matching the answer pairs read below.
                rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0x80, false)
                        .addCommand(addressByte, 0x98, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0x81, false)
                        .addCommand(addressByte, 0x98, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0x82, false)
                        .addCommand(addressByte, 0x98, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0x83, false)
                        .addCommand(addressByte, 0x98, false));
                // Both slots of a pair must be valid before the combined value is converted from
                // mired to kelvin.
                if (rx.getNumValidAnswers(2, 3) == 2) {
                    setColourTemperatureCoolest(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(2, 3)));
                }
                if (rx.getNumValidAnswers(6, 7) == 2) {
                    setColourTemperaturePhysicalCoolest(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(6, 7)));
                }
                if (rx.getNumValidAnswers(10, 11) == 2) {
                    setColourTemperatureWarmest(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(10, 11)));
                }
                if (rx.getNumValidAnswers(14, 15) == 2) {
                    setColourTemperaturePhysicalWarmest(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(14, 15)));
                }

                // Each scene takes five slots: the level query, three slots for the 0xe2 specific
                // command, then 0x98. Scene levels therefore sit at slots 0, 5 and 10, and colours
                // at 3-4, 8-9 and 13-14. The next five batches repeat this layout.
                rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addressByte, 0xb0, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false)
                        .addCommand(addressByte, 0xb1, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false)
                        .addCommand(addressByte, 0xb2, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false));
                // A level is stored only when its single answer is valid, independent of the
                // colour pair.
                if (rx.getAnswer(0) != -1) {
                    setScene0(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                // The colour is stored only when both of its slots are valid; the level may still
                // have been set on its own.
                if (rx.getNumValidAnswers(3, 4) == 2) {
                    setScene0ColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(3, 4)));
                }
                if (rx.getAnswer(5) != -1) {
                    setScene1(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(5)));
                }
                if (rx.getNumValidAnswers(8, 9) == 2) {
                    setScene1ColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(8, 9)));
                }
                if (rx.getAnswer(10) != -1) {
                    setScene2(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(10)));
                }
                if (rx.getNumValidAnswers(13, 14) == 2) {
                    setScene2ColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(13, 14)));
                }

                // Same five-slot layout, for scenes 3 to 5 with queries 0xb3 to 0xb5.
                rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addressByte, 0xb3, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false)
                        .addCommand(addressByte, 0xb4, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false)
                        .addCommand(addressByte, 0xb5, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false));
                if (rx.getAnswer(0) != -1) {
                    setScene3(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                if (rx.getNumValidAnswers(3, 4) == 2) {
                    setScene3ColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(3, 4)));
                }
                if (rx.getAnswer(5) != -1) {
                    setScene4(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(5)));
                }
                if (rx.getNumValidAnswers(8, 9) == 2) {
                    setScene4ColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(8, 9)));
                }
                if (rx.getAnswer(10) != -1) {
                    setScene5(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(10)));
                }
                if (rx.getNumValidAnswers(13, 14) == 2) {
                    setScene5ColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(13, 14)));
                }

                // Scenes 6 to 8, with queries 0xb6 to 0xb8.
                rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addressByte, 0xb6, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false)
                        .addCommand(addressByte, 0xb7, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false)
                        .addCommand(addressByte, 0xb8, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false));
                if (rx.getAnswer(0) != -1) {
                    setScene6(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                if (rx.getNumValidAnswers(3, 4) == 2) {
                    setScene6ColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(3, 4)));
                }
                if (rx.getAnswer(5) != -1) {
                    setScene7(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(5)));
                }
                if (rx.getNumValidAnswers(8, 9) == 2) {
                    setScene7ColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(8, 9)));
                }
                if (rx.getAnswer(10) != -1) {
                    setScene8(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(10)));
                }
                if (rx.getNumValidAnswers(13, 14) == 2) {
                    setScene8ColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(13, 14)));
                }

                // Scenes 9 to 11, with queries 0xb9 to 0xbb.
                rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addressByte, 0xb9, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false)
                        .addCommand(addressByte, 0xba, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false)
                        .addCommand(addressByte, 0xbb, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false));
                if (rx.getAnswer(0) != -1) {
                    setScene9(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                if (rx.getNumValidAnswers(3, 4) == 2) {
                    setScene9ColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(3, 4)));
                }
                if (rx.getAnswer(5) != -1) {
                    setScene10(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(5)));
                }
                if (rx.getNumValidAnswers(8, 9) == 2) {
                    setScene10ColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(8, 9)));
                }
                if (rx.getAnswer(10) != -1) {
                    setScene11(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(10)));
                }
                if (rx.getNumValidAnswers(13, 14) == 2) {
                    setScene11ColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(13, 14)));
                }

                // Scenes 12 to 14, with queries 0xbc to 0xbe.
                rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addressByte, 0xbc, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false)
                        .addCommand(addressByte, 0xbd, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false)
                        .addCommand(addressByte, 0xbe, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false));
                if (rx.getAnswer(0) != -1) {
                    setScene12(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                if (rx.getNumValidAnswers(3, 4) == 2) {
                    setScene12ColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(3, 4)));
                }
                if (rx.getAnswer(5) != -1) {
                    setScene13(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(5)));
                }
                if (rx.getNumValidAnswers(8, 9) == 2) {
                    setScene13ColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(8, 9)));
                }
                if (rx.getAnswer(10) != -1) {
                    setScene14(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(10)));
                }
                if (rx.getNumValidAnswers(13, 14) == 2) {
                    setScene14ColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(13, 14)));
                }

                // Same layout, but only the first group is a scene (0xbf). The 0xa4 and 0xa3
                // groups fill the system-failure and power-on values, in that order.
                rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addressByte, 0xbf, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false)
                        .addCommand(addressByte, 0xa4, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false)
                        .addCommand(addressByte, 0xa3, false)
                        .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe2, false)
                        .addCommand(addressByte, 0x98, false));
                if (rx.getAnswer(0) != -1) {
                    setScene15(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                if (rx.getNumValidAnswers(3, 4) == 2) {
                    setScene15ColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(3, 4)));
                }

                // Slot 5 holds the system-failure level from the 0xa4 query.
                if (rx.getAnswer(5) != -1) {
                    setSystemFailureLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(5)));
                }
                if (rx.getNumValidAnswers(8, 9) == 2) {
                    setSystemFailureColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(8, 9)));
                }
                // Slot 10 holds the power-on level from the 0xa3 query.
                if (rx.getAnswer(10) != -1) {
                    setPowerOnLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(10)));
                }
                if (rx.getNumValidAnswers(13, 14) == 2) {
                    setPowerOnColourTemperature(BEmalyticsDali2ColourControl.miredToColourTemperature(rx.getAnswer(13, 14)));
                }
            }
        }
        catch(Exception e) {
            // An exception ends the read at this point. Properties already set by earlier batches
            // keep their new values, and later ones keep their old values.
            e.printStackTrace();
        }
    }

    // endregion Actions

}
