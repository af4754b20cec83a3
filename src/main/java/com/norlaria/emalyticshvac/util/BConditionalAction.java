package com.norlaria.emalyticshvac.util;

import com.norlaria.common.Resources;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Passes a fire invocation through to the fired topic only while enable is true, so a single
 * boolean gates everything linked to the topic.
 */
@NiagaraType
@NiagaraProperty(
  name = "enable",
  type = "boolean",
  defaultValue = "true",
  flags = 8
)
@NiagaraAction(
  name = "fire",
  flags = 8
)
@NiagaraTopic(
  name = "fired",
  flags = 8
)
public class BConditionalAction
  extends BComponent
{
//region Property "enable"

  /**
   * Slot for the {@code enable} property.
   * @see #getEnable
   * @see #setEnable
   */
  public static final Property enable = newProperty(8, true, null);

  /**
   * Get the {@code enable} property.
   */
  public boolean getEnable() { return getBoolean(enable); }

  /**
   * Set the {@code enable} property.
   */
  public void setEnable(boolean v) { setBoolean(enable, v, null); }

//endregion Property "enable"

//region Action "fire"

  /**
   * Slot for the {@code fire} action.
   * @see #fire()
   */
  public static final Action fire = newAction(8, null);

  /**
   * Invoke the {@code fire} action.
   */
  public void fire() { invoke(fire, null, null); }

//endregion Action "fire"

//region Topic "fired"

  /**
   * Slot for the {@code fired} topic.
   * @see #fireFired(BValue)
   */
  public static final Topic fired = newTopic(8, null);

  /**
   * Fire an event for the {@code fired} topic.
   * @see #fired
   */
  public void fireFired(BValue event) { fire(fired, event, null); }

//endregion Topic "fired"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConditionalAction.class);

//endregion Type

//region Action Methods

  public void doFire()
  {
    // With enable false the invocation is dropped: nothing is fired, queued or reported.
    if (getEnable())
    {
      // The event carries no value, so subscribers can rely only on the fact that the topic fired.
      fireFired(null);
    }
  }

//endregion Action Methods

  public BIcon getIcon()
  {
    return Resources.PXC_LOGO_ICON;
  }
}
