package com.norlaria.emalyticsRoom.ventilation;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.common.Observer;
import com.norlaria.emalyticsRoom.enums.BVentilationStatus;
import com.norlaria.emalyticshvac.hvac.controller.BLoopPoint;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Room pressure loop for the ventilation controller. Unlike the humidity loop, out mirrors the
 * BLoopPoint output without a sign change.
 */
@NiagaraType
@NiagaraProperties(
        {
                @NiagaraProperty(name = "out", type = "double", defaultValue = "0", flags = 3,
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")),
                @NiagaraProperty(name = "enable", type = "boolean", defaultValue = "false"),
                @NiagaraProperty(name = "setpoint", type = "double", defaultValue = "5",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"pascal\")")),
                @NiagaraProperty(name = "loop", type = "BLoopPoint", defaultValue = "new BLoopPoint()"),
        }
)
public class BPressureConfiguration
        extends BComponent
        implements Observer {


    /*
    ----------------------------------------
    -      Properties with Accessors       -
    ----------------------------------------
    */

    /**
     * Slot for the {@code out} property.
     * Controller output (percent)
     *
     * @see #getOut
     * @see #setOut
     */
    public static final Property out = newProperty(3, 0d, BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));

    /**
     * Get the {@code out} property.
     * Controller output (percent)
     *
     * @see #out
     */
    public double getOut() {
        return getDouble(out);
    }

    /**
     * Set the {@code out} property.
     * Controller output (percent)
     *
     * @see #out
     */
    public void setOut(double v) {
        setDouble(out, v, null);
    }


    /**
     * Slot for the {@code enable} property.
     *
     * @see #getEnable
     * @see #setEnable
     */
    public static final Property enable = newProperty(0, false, null);

    /**
     * Get the {@code enable} property.
     *
     * @see #enable
     */
    public boolean getEnable() {
        return getBoolean(enable);
    }

    /**
     * Set the {@code enable} property.
     *
     * @see #enable
     */
    public void setEnable(boolean v) {
        setBoolean(enable, v, null);
    }


    /**
     * Slot for the {@code setpoint} property.
     *
     * @see #getSetpoint
     * @see #setSetpoint
     */
    public static final Property setpoint = newProperty(0, 5d, BFacets.make(BFacets.UNITS, BUnit.getUnit("pascal")));

    /**
     * Get the {@code setpoint} property.
     *
     * @see #setpoint
     */
    public double getSetpoint() {
        return getDouble(setpoint);
    }

    /**
     * Set the {@code setpoint} property.
     *
     * @see #setpoint
     */
    public void setSetpoint(double v) {
        setDouble(setpoint, v, null);
    }


    /**
     * Slot for the {@code loop} property.
     *
     * @see #getLoop
     * @see #setLoop
     */
    public static final Property loop = newProperty(0, new BLoopPoint(), null);

    /**
     * Get the {@code loop} property.
     *
     * @see #loop
     */
    public BLoopPoint getLoop() {
        return (BLoopPoint) get(loop);
    }

    /**
     * Set the {@code loop} property.
     *
     * @see #loop
     */
    public void setLoop(BLoopPoint v) {
        set(loop, v, null);
    }



    //region Type
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BPressureConfiguration.class);
    //endregion


    private final ComponentSubscriber subscriber = new ComponentSubscriber();
    private BVentilationCtrl ventilationControl;
    private boolean isActive = false;


    //region Started and Stopped
    @Override
    public void started() throws Exception {
        super.started();
        subscriber.add(this);
        subscriber.subscribe(getLoop());

        ventilationControl = (BVentilationCtrl) this.getParent().getParentComponent();
        // Only the setpoint is pushed at start. The controlled variable is first written when a
        // change named pressure arrives.
        getLoop().setSetpoint(new BStatusNumeric(getSetpoint()));
    }
    //endregion

    //region Events
    public void update(BComponentEvent bComponentEvent) {
        // While inactive, events force out to 0 unless a bad sensor holds it at the loop minimum,
        // so the loop's own output is ignored.
        if (!isActive) {
            if (ventilationControl == null || !ventilationControl.isActive || !getEnable()) setOut(0.0d);
            return;
        }


        String slotName = bComponentEvent.getSlotName();
        BComponent component = bComponentEvent.getSourceComponent();

        if ((component instanceof BLoopPoint && "out".equals(slotName))) {
            // setVolume runs on every out event, even when the value has not changed.
            setOut(getLoop().getOut().getValue());
            ventilationControl.setVolume();
        }
    }

    @Override
    public void changed(Property property, Context context) {
        if (!isRunning()) return;

        // pressure is not a slot of this class. It arrives by name, and startStop runs before the
        // new reading reaches the loop.
        if (property.getName().equals("pressure")) {
            this.startStop();
            getLoop().setControlledVariable(new BStatusNumeric(ventilationControl.getPressure().getValue()));
        } else if (property == setpoint) {
            getLoop().setSetpoint(new BStatusNumeric(getSetpoint()));
        } else if (property == enable) {
            this.startStop();
        }
    }
    //endregion

    public void startStop() {
        if (ventilationControl == null) return;

        final boolean sensorValid =  ventilationControl.getPressure().getStatus().isValid();

        // Three states. Disabled or controller inactive gives out 0. A bad sensor gives out held
        // at the loop minimum. Otherwise the loop is active.
        if (!ventilationControl.isActive || !getEnable()) {
            isActive = false;
            setOut(0.0d);
        } else if (ventilationControl.isActive && getEnable() && !sensorValid) {
            isActive = false;
            // While the reading is invalid, the output falls back to the loop minimum instead of
            // 0.
            setOut(getLoop().getMinimumOutput());
        } else if (ventilationControl.isActive && getEnable() && sensorValid) {
            // If already active, this returns before the loop enable, setVolume and the status
            // bit, so repeated valid readings change nothing.
            if (isActive) return;
            else isActive = true;
        }

        getLoop().getLoopEnable().setValue(isActive);
        ventilationControl.setVolume();
        ventilationControl.setStatusBit(BVentilationStatus.PRESSURE_CONTROL, isActive);
    }

    public boolean isValid() {
        return getEnable() && isActive;
    }

}
