package com.norlaria.emalyticshvac.util;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.common.Observer;
import com.norlaria.common.Resources;
import com.tridium.kitControl.logic.BLogic;
import com.tridium.kitControl.timer.BBooleanDelay;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFlipflop
 *
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "set",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean(false)",
                flags = Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "reset",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean(false)",
                flags = Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "booleanDelay",
                type = "BBooleanDelay",
                defaultValue = "new BBooleanDelay()",
                flags = Flags.SUMMARY
        )

})
public class BFlipflop extends BLogic implements Observer {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@formatter:off*/
/*@generated*/

////////////////////////////////////////////////////////////////
// BStatusBoolean set
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code set} property.
   * @see #getSet
   * @see #setSet
   */
  public static final Property set = newProperty(Flags.SUMMARY, new BStatusBoolean(false), null);

  /**
   * Get the {@code set} property.
   * @see #set
   */
  public BStatusBoolean getSet() { return (BStatusBoolean)get(set); }

  /**
   * Set the {@code set} property.
   * @see #set
   */
  public void setSet(BStatusBoolean v) { set(set, v, null); }

////////////////////////////////////////////////////////////////
// BStatusBoolean reset
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code reset} property.
   * @see #getReset
   * @see #setReset
   */
  public static final Property reset = newProperty(Flags.SUMMARY, new BStatusBoolean(false), null);

  /**
   * Get the {@code reset} property.
   * @see #reset
   */
  public BStatusBoolean getReset() { return (BStatusBoolean)get(reset); }

  /**
   * Set the {@code reset} property.
   * @see #reset
   */
  public void setReset(BStatusBoolean v) { set(reset, v, null); }

////////////////////////////////////////////////////////////////
// BBooleanDelay booleanDelay
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code booleanDelay} property.
   * @see #getBooleanDelay
   * @see #setBooleanDelay
   */
  public static final Property booleanDelay = newProperty(Flags.SUMMARY, new BBooleanDelay(), null);

  /**
   * Get the {@code booleanDelay} property.
   * @see #booleanDelay
   */
  public BBooleanDelay getBooleanDelay() { return (BBooleanDelay)get(booleanDelay); }

  /**
   * Set the {@code booleanDelay} property.
   * @see #booleanDelay
   */
  public void setBooleanDelay(BBooleanDelay v) { set(booleanDelay, v, null); }

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Type for this object.
   */
  public static final Type TYPE = Sys.loadType(BFlipflop.class);

  // Variables
  private boolean resetState = false;
  private boolean setState = false;
  private boolean tempState = false;
  private final ComponentSubscriber subscriber = new ComponentSubscriber();


  private static final Logger log = Logger.getLogger("BFlipflop");

  public void started() {
    getSet().setValue(this.setState);
    getReset().setValue(this.resetState);
    this.calc();
    getBooleanDelay().setOffDelay(BRelTime.make(0));
    getBooleanDelay().setOnDelay(BRelTime.make(0));
    subscriber.add(this);
    subscriber.subscribe(getBooleanDelay());
  }

  //region Interface Methods

  /**
   * Stops the component
   */
  public void stopped() {
    subscriber.remove(this);
    subscriber.unsubscribeAll();
  }
//endregion Interface Methods

  // Updates the property values
  public void changed(Property property, Context context) {
    if (!this.isRunning()) {
      return;
    }
    if ((property == set) && (getSet().getStatus().isValid())) {
      setState = getSet().getValue();
    }
    if ((property == reset) && (getReset().getStatus().isValid())) {
      resetState = getReset().getValue();
    }
    calc();
  }

  // Updates the output property with the output of the boolean delay and sets the status to ok
  public void onExecute(BStatusValue output, Context cx) {
    BStatusBoolean out = (BStatusBoolean) output;
    out.setValue(getBooleanDelay().getOut().getValue());
    out.setStatus(BStatus.DEFAULT);
  }

    /**
     * Interface method for Observer
     */
    @Override
    public void update(BComponentEvent event) {
        String propertyNameChanged = event.getSlotName();

        if ("out".equals(propertyNameChanged)) {
            if (log.isLoggable(Level.FINE)) {
                log.fine("'" + propertyNameChanged + "' has changed. Setting this.out property");
            }
            doExecute();
        }
    }
    //endregion


//region BajaScript Icon Method
  /**
   * Gets the icon for this class. Override in derived classes to define a
   * different icon to use.
   */
  public BIcon getIcon() {
    return Resources.PXC_LOGO_ICON;
  }

    private void calc() {
        tempState = (resetState ? false : tempState) || setState;
        getBooleanDelay().getIn().setValue(tempState);
        if (log.isLoggable(Level.FINEST)) {
            log.finest("Current value: " + tempState);
        }
    }

}
