package com.norlaria.emalyticsIfSmi.control;

import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Converts separate up / down signals into one boolean output.<br>
 * up active: out = true, down active: out = false, otherwise out has null status.
 */
@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(
    name = "facets",
    type = "BFacets",
    defaultValue = "BFacets.makeBoolean()"
  ),
  @NiagaraProperty(
    name = "up",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = Flags.TRANSIENT | Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "down",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = Flags.TRANSIENT | Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "out",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 267
  )
})
public class BEmalyticsIfSmiBooleanSignalConverter
  extends BComponent {
  Logger logger = Logger.getLogger("emalyticsIfSmi");

//----------------------------------------------------------------
// Property Definitions
//----------------------------------------------------------------


  ////////////////////////////////////////////////////////////////
  // facets
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code facets} property.
   * @see #getFacets
   * @see #setFacets
   */
  public static final Property facets = newProperty(0, BFacets.makeBoolean(), null);
  
  /**
   * Get the {@code facets} property.
   * @see #facets
   */
  public BFacets getFacets() { return (BFacets)get(facets); }
  
  /**
   * Set the {@code facets} property.
   * @see #facets
   */
  public void setFacets(BFacets v) { set(facets, v, null); }

  ////////////////////////////////////////////////////////////////
  // up
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code up} property.
   * @see #getUp
   * @see #setUp
   */
  public static final Property up = newProperty(10, new BStatusBoolean(), null);
  
  /**
   * Get the {@code up} property.
   * @see #up
   */
  public BStatusBoolean getUp() { return (BStatusBoolean)get(up); }
  
  /**
   * Set the {@code up} property.
   * @see #up
   */
  public void setUp(BStatusBoolean v) { set(up, v, null); }

  ////////////////////////////////////////////////////////////////
  // down
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code down} property.
   * @see #getDown
   * @see #setDown
   */
  public static final Property down = newProperty(10, new BStatusBoolean(), null);
  
  /**
   * Get the {@code down} property.
   * @see #down
   */
  public BStatusBoolean getDown() { return (BStatusBoolean)get(down); }
  
  /**
   * Set the {@code down} property.
   * @see #down
   */
  public void setDown(BStatusBoolean v) { set(down, v, null); }

  ////////////////////////////////////////////////////////////////
  // out
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code out} property.
   * @see #getOut
   * @see #setOut
   */
  public static final Property out = newProperty(267, new BStatusBoolean(), null);
  
  /**
   * Get the {@code out} property.
   * @see #out
   */
  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }
  
  /**
   * Set the {@code out} property.
   * @see #out
   */
  public void setOut(BStatusBoolean v) { set(out, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiBooleanSignalConverter.class);
  

  ////////////////////////////////////////////////////////////////
  // Activation
  ////////////////////////////////////////////////////////////////
  
  @Override
  public void started()
    throws Exception {
    // Out starts with null status, meaning neither direction is active.
    setOut(new BStatusBoolean(false, BStatus.nullStatus));
  }
  
  @Override
  public void changed(Property prop, Context context) {
    // Changes before start are ignored, and started then resets Out.
    if (!isRunning()) return;
    // Whichever input changed last decides Out. When both are true, the later one wins.
    if (prop.equals(up)){
      BStatus state = getUp().getStatus();
      // Null status on an input is ignored, so dropping back to null leaves Out as it is. Only an
      // explicit false clears Out.
      if (state.isNull()) { // used as triggered signal
        return;
      }
      // up true gives Out true with ok status. up false resets Out to null status.
      boolean valueIn = getUp().getBoolean();
      if (valueIn) {
        setOut(new BStatusBoolean(true, BStatus.ok));
      }
      else {
        setOut(new BStatusBoolean(false, BStatus.nullStatus));
      }
    }
    else if (prop.equals(down)){
      BStatus state = getDown().getStatus();
      if (state.isNull()) { // used as triggered signal
        return;
      }
      // down true gives Out false with ok status. Readers must check the status to tell this apart
      // from the idle state, which also carries false but with null status.
      boolean valueIn = getDown().getBoolean();
      if (valueIn) {
        setOut(new BStatusBoolean(false, BStatus.ok));
      }
      else {
        setOut(new BStatusBoolean(false, BStatus.nullStatus));
      }
    }
  }
}
