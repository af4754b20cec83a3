package com.norlaria.emalyticshvac.hvac.management;

import com.norlaria.common.Resources;

import java.util.logging.Logger;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Output is 100% while frostAlarm is true, otherwise the highest valid value of the three control
 * inputs. The alarm latches: it is set when frostProtectionOk turns false and stays set until
 * reset.
 */
@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(name = "frostAlarm", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false)", flags = 9),
  @NiagaraProperty(name = "frostProtectionOk", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
  @NiagaraProperty(name = "heatingControl", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)", facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "1, 0.0, 100.0)")),
  @NiagaraProperty(name = "frostControl", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)", facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "1, 0.0, 100.0)")),
  @NiagaraProperty(name = "flushControl", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)", facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "1, 0.0, 100.0)"))
})
@NiagaraAction(name = "reset", flags = 272)
public class BFrostProtectionSupervisor  extends BNumericPoint
{

//region Property "frostAlarm"

  /**
   * Slot for the {@code frostAlarm} property.
   * @see #getFrostAlarm
   * @see #setFrostAlarm
   */
  public static final Property frostAlarm = newProperty(9, new BStatusBoolean(false), null);

  /**
   * Get the {@code frostAlarm} property.
   * @see #frostAlarm
   */
  public BStatusBoolean getFrostAlarm() { return (BStatusBoolean)get(frostAlarm); }

  /**
   * Set the {@code frostAlarm} property.
   * @see #frostAlarm
   */
  public void setFrostAlarm(BStatusBoolean v) { set(frostAlarm, v, null); }

//endregion

//region Property "frostProtectionOk"

  /**
   * Slot for the {@code frostProtectionOk} property.
   * @see #getFrostProtectionOk
   * @see #setFrostProtectionOk
   */
  public static final Property frostProtectionOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code frostProtectionOk} property.
   * @see #frostProtectionOk
   */
  public BStatusBoolean getFrostProtectionOk() { return (BStatusBoolean)get(frostProtectionOk); }

  /**
   * Set the {@code frostProtectionOk} property.
   * @see #frostProtectionOk
   */
  public void setFrostProtectionOk(BStatusBoolean v) { set(frostProtectionOk, v, null); }

//endregion

//region Property "heatingControl"

  /**
   * Slot for the {@code heatingControl} property.
   * @see #getHeatingControl
   * @see #setHeatingControl
   */
  public static final Property heatingControl = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0, 100)));

  /**
   * Get the {@code heatingControl} property.
   * @see #heatingControl
   */
  public BStatusNumeric getHeatingControl() { return (BStatusNumeric)get(heatingControl); }

  /**
   * Set the {@code heatingControl} property.
   * @see #heatingControl
   */
  public void setHeatingControl(BStatusNumeric v) { set(heatingControl, v, null); }

//endregion

//region Property "frostControl"

  /**
   * Slot for the {@code frostControl} property.
   * @see #getFrostControl
   * @see #setFrostControl
   */
  public static final Property frostControl = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0, 100)));

  /**
   * Get the {@code frostControl} property.
   * @see #frostControl
   */
  public BStatusNumeric getFrostControl() { return (BStatusNumeric)get(frostControl); }

  /**
   * Set the {@code frostControl} property.
   * @see #frostControl
   */
  public void setFrostControl(BStatusNumeric v) { set(frostControl, v, null); }

//endregion

//region Property "flushControl"

  /**
   * Slot for the {@code flushControl} property.
   * @see #getFlushControl
   * @see #setFlushControl
   */
  public static final Property flushControl = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0, 100)));

  /**
   * Get the {@code flushControl} property.
   * @see #flushControl
   */
  public BStatusNumeric getFlushControl() { return (BStatusNumeric)get(flushControl); }

  /**
   * Set the {@code flushControl} property.
   * @see #flushControl
   */
  public void setFlushControl(BStatusNumeric v) { set(flushControl, v, null); }

//endregion

//region Action "reset"

  /**
   * Slot for the {@code reset} action.
   * @see #reset()
   */
  public static final Action reset = newAction(272, null);

  /**
   * Invoke the {@code reset} action.
   * @see #reset
   */
  public void reset() { invoke(reset, null, null); }

//endregion

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFrostProtectionSupervisor.class);

//endregion

  private final Logger log = Logger.getLogger(getClass().getSimpleName());

  /**
   * Default constructor.
   * Make sure the numeric facets gets set to 0-100% by default.
   */
  public BFrostProtectionSupervisor()
  {
    // The output gets the same percent, 0 to 100, one-decimal facets as the three control inputs.
    setFacets(BFacets.make(BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0, 100))));
  }

  /**
   * Reset the alarm output if permission is given.
   */
  public void doReset()
  {
    // If we try to reset the output but the frost protection is on so don't even bother.
    if (!getFrostProtectionOk().isNull() && !getFrostProtectionOk().getValue())
    {
      // Only a non-null false blocks the reset, so a null frostProtectionOk still lets the alarm
      // be cleared.
      return;
    }

    // onExecute reads this flag, so the output leaves 100% on its next execution after the reset.
    getFrostAlarm().setValue(false);
  }

  /**
   * Handle any changes to the inputs. When the output from <i>BFrostProtection</i>
   * switches then do something.
   */
  @Override
  public void changed(Property property, Context context)
  {
    // Changes before the component is running are ignored. The alarm is raised only by a change
    // seen at runtime.
    if (!isRunning())
    {
      super.changed(property, context);
      return;
    }

    if (property == frostProtectionOk)
    {
      // If the value is null then ignore this change.
      if (!getFrostProtectionOk().getStatus().isNull())
      {
        // If the frost protection stops then set the alarm.
        if (!getFrostProtectionOk().getValue())
        {
          // Only a false value acts here. A later true does not clear the alarm; that takes the
          // reset action.
          getFrostAlarm().setValue(true);
        }
      }
    }

    super.changed(property, context);
  }

  /**
   * Determine the value to write to the output property. If the <i>frostAlarm</i> is ON then the output
   * must be set to 100%. Otherwise take the highest
   * valid value from the <i>heatingControl</i>, <i>frostControl</i> or <i>flushControl</i>.
   * @param out
   * @param cx
   */
  @Override
  public void onExecute(BStatusValue out, Context cx)
  {
    log.finest("entered onExecute()");

    BStatusNumeric output = (BStatusNumeric)out;
    // A null-status alarm counts as off.
    if (!getFrostAlarm().getStatus().isNull() && getFrostAlarm().getValue())
    {
      output.setValue(100);
    }
    else
    {
      // Any input whose status is not valid counts as 0. For example, heating 40 (valid), frost 70
      // (fault) and flush 20 (valid) give 40.
      double heatingControl =  getHeatingControl().getStatus().isValid() ? getHeatingControl().getValue() : 0;
      double frostControl = getFrostControl().getStatus().isValid() ? getFrostControl().getValue() : 0;
      double flushControl = getFlushControl().getStatus().isValid() ? getFlushControl().getValue() : 0;

      double value;

      // The result is the largest of the three. A tie between heating and frost takes this else
      // branch with the same value, e.g. 30, 30, 10 gives 30.
      if (heatingControl > frostControl)
      {
        value = Math.max(heatingControl, flushControl);
      }
      else
      {
        value = Math.max(frostControl, flushControl);
      }

      output.setValue(value);
    }
  }

  /**
   * Override of {@link javax.baja.sys.BComponent#getIcon()}.
   * Set a default icon.
   * @return the icon. Never <code>null</code>.
   */
  @Override
  public BIcon getIcon()
  {
    return Resources.PXC_LOGO_ICON;
  }
}
