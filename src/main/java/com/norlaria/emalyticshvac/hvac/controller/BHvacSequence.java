package com.norlaria.emalyticshvac.hvac.controller;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BHvacMode;
import com.tridium.kitControl.enums.BLoopAction;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Sequence class to be used in a sequence controller in case of a minimum and maximum output
 * have to be configured for this sequence.<br>
 * In the method {@link #activate(boolean)} the start value of the loop is set, depending on the
 * startOnMin parameter, to the minimum or maximum value of the configured range.
 *
 */
@NiagaraType
// @formatter:off
@NiagaraProperties({
   @NiagaraProperty(name = "loopAction", type = "BLoopAction", defaultValue = "BLoopAction.DEFAULT", 
         flags = Flags.SUMMARY),
   @NiagaraProperty(name = "p", type = "double", defaultValue = "0.0"),
   @NiagaraProperty(name = "i", type = "double", defaultValue = "0.0"),
   @NiagaraProperty(name = "d", type = "double", defaultValue = "0.0"),
   @NiagaraProperty(name = "minValue", type = "double", defaultValue = "0.0"),
   @NiagaraProperty(name = "maxValue", type = "double", defaultValue = "100.0"),
   @NiagaraProperty(name = "deadBand", type = "double", defaultValue = "0.0"),
   @NiagaraProperty(name = "loop", type = "BLoopPoint", defaultValue = "new BLoopPoint()",
         override = true, flags = Flags.HIDDEN),  
})
// @formatter:on
public class BHvacSequence extends BHvacSequenceBase
{
   
  /*-
   @NiagaraProperty(name = "loopAction", type = "BLoopAction", defaultValue = "BLoopAction.DEFAULT", 
       flags = Flags.SUMMARY)
   */
  public static final Property loopAction = newProperty(Flags.SUMMARY, BLoopAction.DEFAULT, null);

  /**
   * Get the {@code loopAction} property.
   *
   * @see #loopAction
   */
  @Override
  public BLoopAction getLoopAction()
  {
    return (BLoopAction) get(loopAction);
  }

  /**
   * Set the {@code loopAction} property.
   *
   * @see #loopAction
   */
  public void setLoopAction(BLoopAction v)
  {
    set(loopAction, v, null);
  }

  /*-
   @NiagaraProperty(name = "p", type = "double", defaultValue = "0.0")
   */
  public static final Property p = newProperty(0, 0.0, null);

  /**
   * Get the {@code p} property.
   *
   * @see #p
   */
  public double getP()
  {
    return getDouble(p);
  }

  /**
   * Set the {@code p} property.
   *
   * @see #p
   */
  public void setP(double v)
  {
    setDouble(p, v, null);
  }

  /*-
   @NiagaraProperty(name = "i", type = "double", defaultValue = "0.0")
   */
  public static final Property i = newProperty(0, 0.0, null);

  /**
   * Get the {@code i} property.
   *
   * @see #i
   */
  public double getI()
  {
    return getDouble(i);
  }

  /**
   * Set the {@code i} property.
   *
   * @see #i
   */
  public void setI(double v)
  {
    setDouble(i, v, null);
  }

  /*-
   @NiagaraProperty(name = "d", type = "double", defaultValue = "0.0")
   */
  public static final Property d = newProperty(0, 0.0, null);

  /**
   * Get the {@code d} property.
   *
   * @see #d
   */
  public double getD()
  {
    return getDouble(d);
  }

  /**
   * Set the {@code d} property.
   *
   * @see #d
   */
  public void setD(double v)
  {
    setDouble(d, v, null);
  }

  /*-
   @NiagaraProperty(name = "minValue", type = "double", defaultValue = "0.0")
   */
  public static final Property minValue = newProperty(0, 0.0, null);

  /**
   * Get the {@code minValue} property.
   *
   * @see #minValue
   */
  @Override
  public double getMinValue()
  {
    return getDouble(minValue);
  }

  /**
   * Set the {@code minValue} property.
   *
   * @see #minValue
   */
  public void setMinValue(double v)
  {
    setDouble(minValue, v, null);
  }

  /*-
   @NiagaraProperty(name = "maxValue", type = "double", defaultValue = "100.0")
   */
  public static final Property maxValue = newProperty(0, 100.0, null);

  /**
   * Get the {@code maxValue} property.
   *
   * @see #maxValue
   */
  @Override
  public double getMaxValue()
  {
    return getDouble(maxValue);
  }

  /**
   * Set the {@code maxValue} property.
   *
   * @see #maxValue
   */
  public void setMaxValue(double v)
  {
    setDouble(maxValue, v, null);
  }

  /*-
   @NiagaraProperty(name = "deadBand", type = "double", defaultValue = "0.0")
   */
  public static final Property deadBand = newProperty(0, 0.0, null);

  /**
   * Get the {@code deadBand} property.
   *
   * @see #deadBand
   */
  public double getDeadBand()
  {
    return getDouble(deadBand);
  }

  /**
   * Set the {@code deadBand} property.
   *
   * @see #deadBand
   */
  public void setDeadBand(double v)
  {
    setDouble(deadBand, v, null);
  }

  /*-
   @NiagaraProperty(name = "loop", type = "BLoopPoint", defaultValue = "new BLoopPoint()",
       override = true, flags = Flags.HIDDEN)
   */
  public static final Property loop = newProperty(Flags.HIDDEN, new BLoopPoint(), null);

  // endregion Properties

  // region Type

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHvacSequence.class);
  // endregion Type
  
  // +------------------------------------------------------------------------
  // | Fields
  // +------------------------------------------------------------------------

  /** the logger */
  private static final Logger LOG = Logger.getLogger(BHvacSequence.class.getName());

  
  // +------------------------------------------------------------------------
  // | BHvacSequence implementation
  // +------------------------------------------------------------------------
  
  @Override
  public void changed(Property property, Context context)
  {
    if (!isRunning())
    {
      return;
    }

    // This override does not call super, so it repeats the base branches for enable, error,
    // setpoint, controlledVariable, active and out; a change there must be made in both places.
    if (property == enable || property == error)
    {
      if (!isReady())
      {
        getLoop().getLoopEnable().setValue(false);
        getOut().setValue(0.0);
      }
      getController().sequenceReadyChanged(this);
    }
    else if (property == setpoint)
    {
      getLoop().getSetpoint().copyFrom(getSetpoint());
      checkIfInEndPositionAndActive();
    }
    else if (property == controlledVariable)
    {
      getLoop().getControlledVariable().copyFrom(getControlledVariable());
      checkIfInEndPositionAndActive();
    }
    else if (property == p)
    {
      // Each tuning property reaches the loop only through this change handler while the component
      // is running.
      getLoop().setProportionalConstant(getP());
    }
    else if (property == i)
    {
      getLoop().setIntegralConstant(getI());
    }
    else if (property == d)
    {
      getLoop().setDerivativeConstant(getD());
    }
    else if (property == startValue)
    {
      // The loop start value set here is overwritten by activate() with the minimum or maximum
      // value.
      getLoop().setStartValue(getStartValue());
    }
    else if (property == deadBand)
    {
      getLoop().setDeadBand(getDeadBand());
    }
    else if (property == minValue)
    {
      // Besides limiting the loop, minValue and maxValue are what getMinValue and getMaxValue
      // return, so the end-position check compares out against these properties.
      getLoop().setMinimumOutput(getMinValue());
    }
    else if (property == maxValue)
    {
      getLoop().setMaximumOutput(getMaxValue());
    }
    else if (property == active)
    {
      // The loop is enabled only while active; becoming active can already mean being in the end
      // position.
      getLoop().getLoopEnable().setValue(getActive());
      if (getActive())
      {
        checkIfInEndPositionAndActive();
      }
    }
    else if (property == loopAction)
    {
      // The loop's own loopAction change reaches update() in the base, which informs the
      // controller.
      getLoop().setLoopAction(getLoopAction());
    }
    else if (property == out)
    {
      checkIfInEndPositionAndActive();
    }
  }

  @Override
  public BIcon getIcon()
  {
    return Resources.PXC_LOGO_ICON;
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BHvacSequenceController;
  }

  // Ordinals 1 to 4 are supported, the same set as the base.
  @Override
  public boolean isHvacModeSupported(BHvacMode hvacMode)
  {
    // only the modes with ordinals 1 to 4 are supported
    switch (hvacMode.getOrdinal())
    {
      case 1:
      case 2:
      case 3:
      case 4:
        return true;

      default:
        return false;
    }
  }

  @Override
  public void activate(boolean startOnMin)
  {
    if (LOG.isLoggable(Level.FINE))
    {
      LOG.fine(getDisplayName(null) + ": activate: startOnMin = " + startOnMin);
    }
    // set the start value
    double startVal = startOnMin ? getMinValue() : getMaxValue();
    // Unlike the base, the start value is not raised to startValue: min 0, startValue 20 still
    // starts at 0 when startOnMin is true.
    getLoop().setStartValue(startVal);
    setActive(true);
  }
}
