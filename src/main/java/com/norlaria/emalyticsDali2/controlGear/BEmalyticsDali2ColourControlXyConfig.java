/*
 * Keeps the colour settings of one device on a BEmalyticsDali2Network and moves them to and from
 * the device. For power-on, system failure and each of 16 scenes it stores an x and y coordinate
 * pair, next to the levels, groups and fade settings that come from
 * BEmalyticsDali2FluorescentLampConfig. doWrite pushes everything as a fixed series of transmit
 * sequences, and doRead fills the properties back from query answers. sendColourControlConfig is
 * the shared write step: it encodes a coordinate pair into low/high byte pairs and then sends a
 * level command. sendColourControlScene picks between that step and a single short command,
 * depending on whether the scene holds any values. Both doWrite and doRead take the network and
 * the address from the parent component, which must be a BEmalyticsDali2FluorescentLamp.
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

/**
 * Component type that adds the coordinate slots and the automatic-activation flag to the inherited
 * lamp configuration. The annotations declare the slots, and each Property field with its getter
 * and setter below repeats one entry, so a change to a default or facet has to be made in both
 * places.
 */
@NiagaraType
@NiagaraProperties({
    // Every coordinate slot defaults to 0.35 with null status. Its facets limit the value to 0
    // through 1 and show it with five decimals. The null status matters later:
    // sendColourControlScene treats a scene whose level and both coordinates are all null as
    // holding nothing to store, so untouched defaults take the short path. doRead replaces a slot
    // only when both bytes of its answer came back.
    @NiagaraProperty(
        name = "powerOnXCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "powerOnYCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "systemFailureXCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "systemFailureYCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene0XCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene0YCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene1XCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene1YCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene2XCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene2YCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene3XCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene3YCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene4XCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene4YCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene5XCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene5YCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene6XCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene6YCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene7XCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene7YCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene8XCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene8YCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene9XCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene9YCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene10XCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene10YCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene11XCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene11YCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene12XCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene12YCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene13XCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene13YCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene14XCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene14YCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene15XCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "scene15YCoordinate",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.35, BStatus.nullStatus)",
        facets = {@Facet(name="BFacets.PRECISION", value="5"), @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="1")}),
    @NiagaraProperty(
        name = "automaticActivation",
        type = "boolean",
        defaultValue = "true")
})
public class BEmalyticsDali2ColourControlXyConfig 
  extends BEmalyticsDali2FluorescentLampConfig
{

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property powerOnXCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code powerOnXCoordinate} property.
   * @see #powerOnXCoordinate
   */
  public BStatusNumeric getPowerOnXCoordinate() { return (BStatusNumeric)get(powerOnXCoordinate); }

  /**
   * Set the {@code powerOnXCoordinate} property.
   * @see #powerOnXCoordinate
   */
  public void setPowerOnXCoordinate(BStatusNumeric v) { set(powerOnXCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property powerOnYCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code powerOnYCoordinate} property.
   * @see #powerOnYCoordinate
   */
  public BStatusNumeric getPowerOnYCoordinate() { return (BStatusNumeric)get(powerOnYCoordinate); }

  /**
   * Set the {@code powerOnYCoordinate} property.
   * @see #powerOnYCoordinate
   */
  public void setPowerOnYCoordinate(BStatusNumeric v) { set(powerOnYCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property systemFailureXCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code systemFailureXCoordinate} property.
   * @see #systemFailureXCoordinate
   */
  public BStatusNumeric getSystemFailureXCoordinate() { return (BStatusNumeric)get(systemFailureXCoordinate); }

  /**
   * Set the {@code systemFailureXCoordinate} property.
   * @see #systemFailureXCoordinate
   */
  public void setSystemFailureXCoordinate(BStatusNumeric v) { set(systemFailureXCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property systemFailureYCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code systemFailureYCoordinate} property.
   * @see #systemFailureYCoordinate
   */
  public BStatusNumeric getSystemFailureYCoordinate() { return (BStatusNumeric)get(systemFailureYCoordinate); }

  /**
   * Set the {@code systemFailureYCoordinate} property.
   * @see #systemFailureYCoordinate
   */
  public void setSystemFailureYCoordinate(BStatusNumeric v) { set(systemFailureYCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene0XCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene0XCoordinate} property.
   * @see #scene0XCoordinate
   */
  public BStatusNumeric getScene0XCoordinate() { return (BStatusNumeric)get(scene0XCoordinate); }

  /**
   * Set the {@code scene0XCoordinate} property.
   * @see #scene0XCoordinate
   */
  public void setScene0XCoordinate(BStatusNumeric v) { set(scene0XCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene0YCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene0YCoordinate} property.
   * @see #scene0YCoordinate
   */
  public BStatusNumeric getScene0YCoordinate() { return (BStatusNumeric)get(scene0YCoordinate); }

  /**
   * Set the {@code scene0YCoordinate} property.
   * @see #scene0YCoordinate
   */
  public void setScene0YCoordinate(BStatusNumeric v) { set(scene0YCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene1XCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene1XCoordinate} property.
   * @see #scene1XCoordinate
   */
  public BStatusNumeric getScene1XCoordinate() { return (BStatusNumeric)get(scene1XCoordinate); }

  /**
   * Set the {@code scene1XCoordinate} property.
   * @see #scene1XCoordinate
   */
  public void setScene1XCoordinate(BStatusNumeric v) { set(scene1XCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene1YCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene1YCoordinate} property.
   * @see #scene1YCoordinate
   */
  public BStatusNumeric getScene1YCoordinate() { return (BStatusNumeric)get(scene1YCoordinate); }

  /**
   * Set the {@code scene1YCoordinate} property.
   * @see #scene1YCoordinate
   */
  public void setScene1YCoordinate(BStatusNumeric v) { set(scene1YCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene2XCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene2XCoordinate} property.
   * @see #scene2XCoordinate
   */
  public BStatusNumeric getScene2XCoordinate() { return (BStatusNumeric)get(scene2XCoordinate); }

  /**
   * Set the {@code scene2XCoordinate} property.
   * @see #scene2XCoordinate
   */
  public void setScene2XCoordinate(BStatusNumeric v) { set(scene2XCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene2YCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene2YCoordinate} property.
   * @see #scene2YCoordinate
   */
  public BStatusNumeric getScene2YCoordinate() { return (BStatusNumeric)get(scene2YCoordinate); }

  /**
   * Set the {@code scene2YCoordinate} property.
   * @see #scene2YCoordinate
   */
  public void setScene2YCoordinate(BStatusNumeric v) { set(scene2YCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene3XCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene3XCoordinate} property.
   * @see #scene3XCoordinate
   */
  public BStatusNumeric getScene3XCoordinate() { return (BStatusNumeric)get(scene3XCoordinate); }

  /**
   * Set the {@code scene3XCoordinate} property.
   * @see #scene3XCoordinate
   */
  public void setScene3XCoordinate(BStatusNumeric v) { set(scene3XCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene3YCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene3YCoordinate} property.
   * @see #scene3YCoordinate
   */
  public BStatusNumeric getScene3YCoordinate() { return (BStatusNumeric)get(scene3YCoordinate); }

  /**
   * Set the {@code scene3YCoordinate} property.
   * @see #scene3YCoordinate
   */
  public void setScene3YCoordinate(BStatusNumeric v) { set(scene3YCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene4XCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene4XCoordinate} property.
   * @see #scene4XCoordinate
   */
  public BStatusNumeric getScene4XCoordinate() { return (BStatusNumeric)get(scene4XCoordinate); }

  /**
   * Set the {@code scene4XCoordinate} property.
   * @see #scene4XCoordinate
   */
  public void setScene4XCoordinate(BStatusNumeric v) { set(scene4XCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene4YCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene4YCoordinate} property.
   * @see #scene4YCoordinate
   */
  public BStatusNumeric getScene4YCoordinate() { return (BStatusNumeric)get(scene4YCoordinate); }

  /**
   * Set the {@code scene4YCoordinate} property.
   * @see #scene4YCoordinate
   */
  public void setScene4YCoordinate(BStatusNumeric v) { set(scene4YCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene5XCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene5XCoordinate} property.
   * @see #scene5XCoordinate
   */
  public BStatusNumeric getScene5XCoordinate() { return (BStatusNumeric)get(scene5XCoordinate); }

  /**
   * Set the {@code scene5XCoordinate} property.
   * @see #scene5XCoordinate
   */
  public void setScene5XCoordinate(BStatusNumeric v) { set(scene5XCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene5YCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene5YCoordinate} property.
   * @see #scene5YCoordinate
   */
  public BStatusNumeric getScene5YCoordinate() { return (BStatusNumeric)get(scene5YCoordinate); }

  /**
   * Set the {@code scene5YCoordinate} property.
   * @see #scene5YCoordinate
   */
  public void setScene5YCoordinate(BStatusNumeric v) { set(scene5YCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene6XCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene6XCoordinate} property.
   * @see #scene6XCoordinate
   */
  public BStatusNumeric getScene6XCoordinate() { return (BStatusNumeric)get(scene6XCoordinate); }

  /**
   * Set the {@code scene6XCoordinate} property.
   * @see #scene6XCoordinate
   */
  public void setScene6XCoordinate(BStatusNumeric v) { set(scene6XCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene6YCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene6YCoordinate} property.
   * @see #scene6YCoordinate
   */
  public BStatusNumeric getScene6YCoordinate() { return (BStatusNumeric)get(scene6YCoordinate); }

  /**
   * Set the {@code scene6YCoordinate} property.
   * @see #scene6YCoordinate
   */
  public void setScene6YCoordinate(BStatusNumeric v) { set(scene6YCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene7XCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene7XCoordinate} property.
   * @see #scene7XCoordinate
   */
  public BStatusNumeric getScene7XCoordinate() { return (BStatusNumeric)get(scene7XCoordinate); }

  /**
   * Set the {@code scene7XCoordinate} property.
   * @see #scene7XCoordinate
   */
  public void setScene7XCoordinate(BStatusNumeric v) { set(scene7XCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene7YCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene7YCoordinate} property.
   * @see #scene7YCoordinate
   */
  public BStatusNumeric getScene7YCoordinate() { return (BStatusNumeric)get(scene7YCoordinate); }

  /**
   * Set the {@code scene7YCoordinate} property.
   * @see #scene7YCoordinate
   */
  public void setScene7YCoordinate(BStatusNumeric v) { set(scene7YCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene8XCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene8XCoordinate} property.
   * @see #scene8XCoordinate
   */
  public BStatusNumeric getScene8XCoordinate() { return (BStatusNumeric)get(scene8XCoordinate); }

  /**
   * Set the {@code scene8XCoordinate} property.
   * @see #scene8XCoordinate
   */
  public void setScene8XCoordinate(BStatusNumeric v) { set(scene8XCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene8YCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene8YCoordinate} property.
   * @see #scene8YCoordinate
   */
  public BStatusNumeric getScene8YCoordinate() { return (BStatusNumeric)get(scene8YCoordinate); }

  /**
   * Set the {@code scene8YCoordinate} property.
   * @see #scene8YCoordinate
   */
  public void setScene8YCoordinate(BStatusNumeric v) { set(scene8YCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene9XCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene9XCoordinate} property.
   * @see #scene9XCoordinate
   */
  public BStatusNumeric getScene9XCoordinate() { return (BStatusNumeric)get(scene9XCoordinate); }

  /**
   * Set the {@code scene9XCoordinate} property.
   * @see #scene9XCoordinate
   */
  public void setScene9XCoordinate(BStatusNumeric v) { set(scene9XCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene9YCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene9YCoordinate} property.
   * @see #scene9YCoordinate
   */
  public BStatusNumeric getScene9YCoordinate() { return (BStatusNumeric)get(scene9YCoordinate); }

  /**
   * Set the {@code scene9YCoordinate} property.
   * @see #scene9YCoordinate
   */
  public void setScene9YCoordinate(BStatusNumeric v) { set(scene9YCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene10XCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene10XCoordinate} property.
   * @see #scene10XCoordinate
   */
  public BStatusNumeric getScene10XCoordinate() { return (BStatusNumeric)get(scene10XCoordinate); }

  /**
   * Set the {@code scene10XCoordinate} property.
   * @see #scene10XCoordinate
   */
  public void setScene10XCoordinate(BStatusNumeric v) { set(scene10XCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene10YCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene10YCoordinate} property.
   * @see #scene10YCoordinate
   */
  public BStatusNumeric getScene10YCoordinate() { return (BStatusNumeric)get(scene10YCoordinate); }

  /**
   * Set the {@code scene10YCoordinate} property.
   * @see #scene10YCoordinate
   */
  public void setScene10YCoordinate(BStatusNumeric v) { set(scene10YCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene11XCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene11XCoordinate} property.
   * @see #scene11XCoordinate
   */
  public BStatusNumeric getScene11XCoordinate() { return (BStatusNumeric)get(scene11XCoordinate); }

  /**
   * Set the {@code scene11XCoordinate} property.
   * @see #scene11XCoordinate
   */
  public void setScene11XCoordinate(BStatusNumeric v) { set(scene11XCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene11YCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene11YCoordinate} property.
   * @see #scene11YCoordinate
   */
  public BStatusNumeric getScene11YCoordinate() { return (BStatusNumeric)get(scene11YCoordinate); }

  /**
   * Set the {@code scene11YCoordinate} property.
   * @see #scene11YCoordinate
   */
  public void setScene11YCoordinate(BStatusNumeric v) { set(scene11YCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene12XCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene12XCoordinate} property.
   * @see #scene12XCoordinate
   */
  public BStatusNumeric getScene12XCoordinate() { return (BStatusNumeric)get(scene12XCoordinate); }

  /**
   * Set the {@code scene12XCoordinate} property.
   * @see #scene12XCoordinate
   */
  public void setScene12XCoordinate(BStatusNumeric v) { set(scene12XCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene12YCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene12YCoordinate} property.
   * @see #scene12YCoordinate
   */
  public BStatusNumeric getScene12YCoordinate() { return (BStatusNumeric)get(scene12YCoordinate); }

  /**
   * Set the {@code scene12YCoordinate} property.
   * @see #scene12YCoordinate
   */
  public void setScene12YCoordinate(BStatusNumeric v) { set(scene12YCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene13XCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene13XCoordinate} property.
   * @see #scene13XCoordinate
   */
  public BStatusNumeric getScene13XCoordinate() { return (BStatusNumeric)get(scene13XCoordinate); }

  /**
   * Set the {@code scene13XCoordinate} property.
   * @see #scene13XCoordinate
   */
  public void setScene13XCoordinate(BStatusNumeric v) { set(scene13XCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene13YCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene13YCoordinate} property.
   * @see #scene13YCoordinate
   */
  public BStatusNumeric getScene13YCoordinate() { return (BStatusNumeric)get(scene13YCoordinate); }

  /**
   * Set the {@code scene13YCoordinate} property.
   * @see #scene13YCoordinate
   */
  public void setScene13YCoordinate(BStatusNumeric v) { set(scene13YCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene14XCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene14XCoordinate} property.
   * @see #scene14XCoordinate
   */
  public BStatusNumeric getScene14XCoordinate() { return (BStatusNumeric)get(scene14XCoordinate); }

  /**
   * Set the {@code scene14XCoordinate} property.
   * @see #scene14XCoordinate
   */
  public void setScene14XCoordinate(BStatusNumeric v) { set(scene14XCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene14YCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene14YCoordinate} property.
   * @see #scene14YCoordinate
   */
  public BStatusNumeric getScene14YCoordinate() { return (BStatusNumeric)get(scene14YCoordinate); }

  /**
   * Set the {@code scene14YCoordinate} property.
   * @see #scene14YCoordinate
   */
  public void setScene14YCoordinate(BStatusNumeric v) { set(scene14YCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene15XCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene15XCoordinate} property.
   * @see #scene15XCoordinate
   */
  public BStatusNumeric getScene15XCoordinate() { return (BStatusNumeric)get(scene15XCoordinate); }

  /**
   * Set the {@code scene15XCoordinate} property.
   * @see #scene15XCoordinate
   */
  public void setScene15XCoordinate(BStatusNumeric v) { set(scene15XCoordinate, v, null); }

  /*
  [propDefault]
  new BStatusNumeric(0.35, BStatus.nullStatus)
  [facets]
  BFacets.PRECISION: 5
  BFacets.MIN: 0
  BFacets.MAX: 1
  */
  public static final Property scene15YCoordinate = newProperty(0, new BStatusNumeric(0.35, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min", 0)), BFacets.make("max", 1)));

  /**
   * Get the {@code scene15YCoordinate} property.
   * @see #scene15YCoordinate
   */
  public BStatusNumeric getScene15YCoordinate() { return (BStatusNumeric)get(scene15YCoordinate); }

  /**
   * Set the {@code scene15YCoordinate} property.
   * @see #scene15YCoordinate
   */
  public void setScene15YCoordinate(BStatusNumeric v) { set(scene15YCoordinate, v, null); }

  /*
  [propDefault]
  true
  */
  public static final Property automaticActivation = newProperty(0, true, null);

  /**
   * Get the {@code automaticActivation} property.
   * @see #automaticActivation
   */
  public boolean getAutomaticActivation() { return getBoolean(automaticActivation); }

  /**
   * Set the {@code automaticActivation} property.
   * @see #automaticActivation
   */
  public void setAutomaticActivation(boolean v) { setBoolean(automaticActivation, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  // Type handle returned by getType. It is loaded once, when the class initialises.
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2ColourControlXyConfig.class);
  
  // Writes one coordinate pair and a level to the device in a single transmit sequence. The level
  // goes with the command byte the caller passes: doWrite uses 0x2c for the system-failure values,
  // 0x2d for the power-on values, and sendColourControlScene uses 0x40 plus the scene number. Any
  // exception from the conversions or from the network goes up to the caller, and in doWrite that
  // stops all later steps.
  public void sendColourControlConfig(BEmalyticsDali2Network network, int addressByte, int command, BStatusNumeric powerLevel,
                                       BStatusNumeric xCoordinate, BStatusNumeric yCoordinate)
      throws Exception
  {
    // coordinateToRaw turns the 0..1 value into an integer, and only its low 16 bits are sent. The
    // masks below drop anything above bit 15, so a raw value over 0xffff would wrap rather than
    // fail.
    int rawX = BEmalyticsDali2ColourControlXy.coordinateToRaw(xCoordinate);
    // The y coordinate is converted the same way as x and sent with its own selector byte.
    int rawY = BEmalyticsDali2ColourControlXy.coordinateToRaw(yCoordinate);
    // The low byte comes before the high byte in each coordinate command; for example a raw value
    // of 0x5a3c is sent as 0x3c then 0x5a. Both coordinate commands come before the level command
    // in the same sequence, with the level command last. The two coordinate commands pass false as
    // their final flag and the level command passes true.
    network.sendTxSequence(
        new EmalyticsDali2TxSequence16()
        .addSpecificCommand(addressByte, 0x08, 0xe0, rawX & 0xff, (rawX>>8) & 0xff, false)
        .addSpecificCommand(addressByte, 0x08, 0xe1, rawY & 0xff, (rawY>>8) & 0xff, false)
        .addCommand(addressByte, command, EmalyticsDali2Util.percentToDaliByte(powerLevel), true));
  }
  
  // Stores one scene's level and coordinates, or, when the scene holds nothing, sends a single
  // short command for that scene number instead. scene is expected to be 0 to 15. Scene 16 would
  // give 0x50, which overlaps scene 0's short command 0x50, and 0x60, which overlaps the group
  // commands used in doWrite.
  public void sendColourControlScene(BEmalyticsDali2Network network, int addressByte, int scene, BStatusNumeric powerLevel,
                                      BStatusNumeric xCoordinate, BStatusNumeric yCoordinate)
      throws Exception
  {
    // Only when all three values have null status is the short path taken. If any one of them is
    // set, the full path runs and the null-status values are converted as they stand, so a scene
    // with a set level but default coordinates still sends the 0.35 defaults.
    if (powerLevel.getStatus().isNull() && xCoordinate.getStatus().isNull() && yCoordinate.getStatus().isNull())
    {
     // One command, 0x50 plus the scene number, for example 0x53 for scene 3. It carries no level
     // and no coordinates.
     network.sendTxSequence(
       new EmalyticsDali2TxSequence16()
       .addCommand(addressByte, 0x50+scene, true));  // go to scene
    }
    else
    {
      // The scene number is added to 0x40 to form the level command. For example, scene 12 gives
      // 0x4c, sent after that scene's x and y coordinate commands.
      sendColourControlConfig(network, addressByte, 0x40+scene, powerLevel, xCoordinate, yCoordinate);
    }    
  }

  // Pushes the whole configuration to the device in a fixed order. First come group membership
  // (two sequences), then min/max level and fade settings, then operating mode and automatic
  // activation, then the system-failure and power-on values, then the 16 scenes, and last a single
  // 0x22 command. Each sendTxSequence call goes out before the next sequence is built. The first
  // exception stops the rest, so the device can be left partly written.
  @Override
  public void doWrite()
  {
    // The parent supplies the network and the address. The cast happens before the try block, so a
    // parent of another type throws out of doWrite instead of reaching the stack-trace handler.
    BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp)getParent();
    // The network is fetched once and every sequence below, including those sent through the
    // helper methods, goes through it.
    BEmalyticsDali2Network network = device.getEmalyticsDali2Network();
    // One try block covers every send, so a failure in any step skips all steps after it.
    // Sequences already sent stay applied on the device.
    try
    {      
      // Writing uses getAddressByte, while doRead uses getUnicastAddressByte and stops on -1.
      // doWrite makes no such check.
      int addressByte = device.getAddressByte();
      
      // The 16 groups are handled in two passes of eight: j = 0 covers groups 0–7 and j = 1 covers
      // groups 8–15. Each pass is sent as its own sequence.
      for(int j=0; j<2; j++)
      {
        // A new sequence per pass keeps each one at eight commands.
        EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
        // Every group gets exactly one command, either add (0x60 + n) or remove (0x70 + n), so the
        // device's membership ends up matching the 16-bit selection rather than only gaining
        // groups. For example, group 9 is j = 1, i = 1: the mask is 1 << 9 = 0x200, and a set bit
        // sends 0x69 while a clear bit sends 0x79. getBit is given the mask, not the bit index.
        for(int i=0; i<8; i++)
          if(getGroups().getBit(1<<(j*8+i)))
            tx.addCommand(addressByte, 0x60+j*8+i, true);  // add to group
          else
            tx.addCommand(addressByte, 0x70+j*8+i, true);  // remove from group
        // Sent at the end of each pass, so groups 0–7 are applied before groups 8–15 are built.
        network.sendTxSequence(tx);
      }
      
      // The second sequence carries the limits and fade settings, five commands in all.
      EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
      // The percentage level is turned into a device byte by percentToDaliByte. The same helper is
      // used for every level in this class, and doRead reverses it with daliByteToPercent.
      tx.addCommand(addressByte, 0x2b, EmalyticsDali2Util.percentToDaliByte(getMinLevel()), true);
      // The maximum level goes through the same conversion. The minimum is sent first, then the
      // maximum.
      tx.addCommand(addressByte, 0x2a, EmalyticsDali2Util.percentToDaliByte(getMaxLevel()), true);
      // The fade-time enum ordinal is sent unchanged. doRead takes it back from the high nibble of
      // the combined fade answer.
      tx.addCommand(addressByte, 0x2e, getFadeTime().getOrdinal(), true);
      // The fade-rate ordinal is sent plus one, so ordinal 0 goes out as 1, and doRead subtracts
      // one from the low nibble to match. The next line packs the extended fade byte as multiplier
      // ordinal in bits 4 and up and base minus one in bits 0–3. For example, multiplier ordinal 2
      // with base 5 gives 0x24. Only bases 1 to 16 survive the round trip; base 17 wraps to 0 and
      // reads back as 1.
      tx.addCommand(addressByte, 0x2f, getFadeRate().getOrdinal()+1, true);
      // extended fade time information (base 1 and multiplier 0 is default)
      tx.addCommand(addressByte, 0x30, (getExtendedFadeTimeMultiplier().getOrdinal() << 4) | ((getExtendedFadeTimeBase()-1) & 0x0f), true);
      // The limits and fade sequence is sent before the mode and activation settings.
      network.sendTxSequence(tx);
      
      // The third sequence pairs operating mode with automatic activation.
      tx = new EmalyticsDali2TxSequence16();
      // The operating mode is a plain int property and goes out as is.
      tx.addCommand(addressByte, 0x23, getOperatingMode(), true);
      // Automatic activation is sent as 1 or 0 through a specific command with selector 0xf3.
      // doRead queries it with selector 0xf7 and keeps only bit 0 of the answer.
      tx.addSpecificCommand(addressByte, 0x08, 0xf3, getAutomaticActivation() ? 1 : 0, true);
      // The mode and activation sequence is sent before any coordinate values.
      network.sendTxSequence(tx);     

      // System-failure values always take the full path, even when their status is null; only
      // scenes can take the short path.
      sendColourControlConfig(network, addressByte, 0x2c, getSystemFailureLevel(), getSystemFailureXCoordinate(), getSystemFailureYCoordinate());
      // Power-on values are written after the system-failure values, using command byte 0x2d for
      // the level.
      sendColourControlConfig(network, addressByte, 0x2d, getPowerOnLevel(), getPowerOnXCoordinate(), getPowerOnYCoordinate());
           
      // Scenes go out one call per scene, in ascending order. Each call sends either a
      // three-command sequence or a one-command sequence, depending on that scene's statuses.
      sendColourControlScene(network, addressByte, 0, getScene0(), getScene0XCoordinate(), getScene0YCoordinate());
      // Each remaining scene call differs only in the number and the three properties it reads.
      sendColourControlScene(network, addressByte, 1, getScene1(), getScene1XCoordinate(), getScene1YCoordinate());
      sendColourControlScene(network, addressByte, 2, getScene2(), getScene2XCoordinate(), getScene2YCoordinate());
      sendColourControlScene(network, addressByte, 3, getScene3(), getScene3XCoordinate(), getScene3YCoordinate());
      sendColourControlScene(network, addressByte, 4, getScene4(), getScene4XCoordinate(), getScene4YCoordinate());
      sendColourControlScene(network, addressByte, 5, getScene5(), getScene5XCoordinate(), getScene5YCoordinate());
      sendColourControlScene(network, addressByte, 6, getScene6(), getScene6XCoordinate(), getScene6YCoordinate());
      sendColourControlScene(network, addressByte, 7, getScene7(), getScene7XCoordinate(), getScene7YCoordinate());
      // Scene 8 is the first scene whose full-path level command crosses into the second half of
      // the 0x40 range (0x48).
      sendColourControlScene(network, addressByte, 8, getScene8(), getScene8XCoordinate(), getScene8YCoordinate());
      sendColourControlScene(network, addressByte, 9, getScene9(), getScene9XCoordinate(), getScene9YCoordinate());
      sendColourControlScene(network, addressByte, 10, getScene10(), getScene10XCoordinate(), getScene10YCoordinate());
      sendColourControlScene(network, addressByte, 11, getScene11(), getScene11XCoordinate(), getScene11YCoordinate());
      sendColourControlScene(network, addressByte, 12, getScene12(), getScene12XCoordinate(), getScene12YCoordinate());
      sendColourControlScene(network, addressByte, 13, getScene13(), getScene13XCoordinate(), getScene13YCoordinate());
      sendColourControlScene(network, addressByte, 14, getScene14(), getScene14XCoordinate(), getScene14YCoordinate());
      // Scene 15 is the highest number; it gives 0x4f on the full path and 0x5f on the short path.
      sendColourControlScene(network, addressByte, 15, getScene15(), getScene15XCoordinate(), getScene15YCoordinate());
      
      // A single 0x22 command is sent once, after all scenes. It is reached only if every earlier
      // send succeeded.
      network.sendTxSequence(new EmalyticsDali2TxSequence16()
                               .addCommand(addressByte, 0x22, true));
             
    }
    catch(Exception e)
    {
      // Failures are only printed. doWrite returns normally, so callers get no signal that the
      // device was left partly configured.
      e.printStackTrace();
    }
  }

  // Fills the properties from the device, one query sequence at a time, using
  // sendTxSequenceRequestFullResp to collect all answers. A property is set only when its answer
  // is valid; otherwise it keeps its earlier value. The order is: general settings, then scenes
  // 0–15, then system failure and power-on. This is unlike doWrite, which stores system failure
  // and power-on before the scenes.
  @Override
  public void doRead()
  {
    // The same parent cast as in doWrite, also outside the try block.
    BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp)getParent();
    // The network is fetched once and reused by every query below.
    BEmalyticsDali2Network network = device.getEmalyticsDali2Network();
    // A failure in any query stops the remaining reads. Properties already set by earlier queries
    // keep their new values.
    try
    {      
      // Reading needs a unicast address. When getUnicastAddressByte gives -1, nothing is queried
      // and no property changes.
      int addressByte = device.getUnicastAddressByte();
      if(addressByte==-1) return;
      
      // Eight queries in one sequence, read back by slot. Groups 8–15 are asked first, so they
      // land in slot 0 and groups 0–7 in slot 1. Min level is slot 2, max level slot 3, fade slot
      // 4, mode slot 5 and extended fade slot 6. The activation answer is read from slot 8.
      // Reordering or adding commands here shifts every slot index used below.
      EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, 0xc1, false) // groups 8-15 / bit list
          .addCommand(addressByte, 0xc0, false) // groups 0-7 / bit list
          .addCommand(addressByte, 0xa2, false) // min level
          .addCommand(addressByte, 0xa1, false) // max level
          .addCommand(addressByte, 0xa5, false) // fade time / rate
          .addCommand(addressByte, 0x9e, false) // operating mode
          .addCommand(addressByte, 0xa8, false) // get extended fade time information
          .addSpecificCommand(addressByte, 0x08, 0xf7, false)); // query automatic activation

      // Both group answers must be valid; if either is missing, the group selection is left alone
      // rather than half updated. getAnswer(0, 1) joins the two answers into the value handed to
      // BEmalyticsDali2GroupSelection.make.
      if(rx.getNumValidAnswers(0, 1)==2)
        setGroups(BEmalyticsDali2GroupSelection.make(rx.getAnswer(0,1)));

      // -1 marks a missing answer; only a real answer is converted back from a device byte to a
      // percentage.
      if(rx.getAnswer(2)!=-1)
        setMinLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(2)));
      
      // The maximum level gets the same treatment as the minimum: it is set only when slot 3 holds
      // an answer.
      if(rx.getAnswer(3)!=-1)
        setMaxLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
     
      // Fade time and fade rate share one answer byte, so both are set together or not at all.
      if(rx.getAnswer(4)!=-1)
      {
        // The high nibble is the fade-time ordinal, range 0–15. For example, an answer of 0x73
        // gives ordinal 7.
        setFadeTime(BEmalyticsDali2FadeTime.make((rx.getAnswer(4) >> 4) & 0x0f));
        // The low nibble minus one undoes the plus one that doWrite adds, so 0x73 gives fade-rate
        // ordinal 2.
        setFadeRate(BEmalyticsDali2FadeRate.make((rx.getAnswer(4) & 0x0f) - 1));
      }

      // The operating mode is stored as the raw answer, with no conversion, matching how doWrite
      // sends it.
      if(rx.getAnswer(5)!=-1)
        setOperatingMode(rx.getAnswer(5));
    
      // This check is >= 0 rather than != -1. Any negative answer means no extended fade
      // information, and the else branch resets it instead of keeping the old value.
      if(rx.getAnswer(6)>=0)
      {
        // Bits 4–6 give the multiplier ordinal; bit 7 is ignored by the 7 mask. For example, an
        // answer of 0x24 gives multiplier ordinal 2.
        setExtendedFadeTimeMultiplier(BEmalyticsDali2ExtFadeTimeMultiplier.make((rx.getAnswer(6) >> 4) & 7));
        // The low nibble plus one gives the base, so 0x24 gives base 5 and the range is 1 to 16.
        setExtendedFadeTimeBase((rx.getAnswer(6) & 0x0f) + 1);
      }
      else
      {
        // With no answer, the multiplier goes back to DEFAULT and the base to 1, which together
        // stand for no extended fade time.
        setExtendedFadeTimeMultiplier(BEmalyticsDali2ExtFadeTimeMultiplier.DEFAULT);
        // Base 1 matches the default that doWrite packs as a low nibble of 0.
        setExtendedFadeTimeBase(1);
      }
    
      // Only bit 0 of the activation answer is used; any odd answer means true.
      if(rx.getAnswer(8)!=-1)
        setAutomaticActivation((rx.getAnswer(8) & 1)==1);
      
      
      // One sequence per scene: a level query, then an x query and a y query, each followed by a
      // 0x98 command. The level is read from slot 0, x from slots 3–4 and y from slots 7–8. The
      // slots do not map one-to-one to command positions, so changing the shape of this sequence
      // means updating all three reads.
      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
            .addCommand(addressByte, 0xb0, false)   // scene 0 level
            .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false) // x coordinate
            .addCommand(addressByte, 0x98, false) // scene 0
            .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false) // y coordinate
            .addCommand(addressByte, 0x98, false)); // scene 0         
      // The scene level is set from slot 0 with the same -1 check and percent conversion as the
      // other levels.
      if(rx.getAnswer(0) != -1) setScene0(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      // Both bytes of the x pair must be valid before rawToCoordinate is used, so a half answer
      // never produces a coordinate. rawToCoordinate is the reverse of the coordinateToRaw used
      // when writing.
      if(rx.getNumValidAnswers(3, 4)==2) setScene0XCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      // The y coordinate uses the same rule as x, taken from slots 7 and 8.
      if(rx.getNumValidAnswers(7, 8)==2) setScene0YCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));
      
      // Scene 1 and every later scene repeat the scene 0 block. Only the level query changes,
      // stepping from 0xb0 by the scene number (0xb1 here), along with the properties set.
      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
            .addCommand(addressByte, 0xb1, false)   // scene 1 level
            .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false)  // x coordinate
            .addCommand(addressByte, 0x98, false) // scene 1
            .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false)  // y coordinate
            .addCommand(addressByte, 0x98, false) // scene 1
            );         
      // The slot layout is the same as scene 0: level in 0, x in 3–4, y in 7–8.
      if(rx.getAnswer(0) != -1) setScene1(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      if(rx.getNumValidAnswers(3, 4)==2) setScene1XCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      if(rx.getNumValidAnswers(7, 8)==2) setScene1YCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));

      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, 0xb2, false)   // scene 2 level
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false)  // x coordinate
          .addCommand(addressByte, 0x98, false) // scene 2
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false)  // y coordinate
          .addCommand(addressByte, 0x98, false) // scene 2
          );         
      if(rx.getAnswer(0) != -1) setScene2(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      if(rx.getNumValidAnswers(3, 4)==2) setScene2XCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      if(rx.getNumValidAnswers(7, 8)==2) setScene2YCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));

      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, 0xb3, false)   // scene 3 level
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false)  // x coordinate
          .addCommand(addressByte, 0x98, false) // scene 3
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false)  // y coordinate
          .addCommand(addressByte, 0x98, false) // scene 3
          );         
      if(rx.getAnswer(0) != -1) setScene3(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      if(rx.getNumValidAnswers(3, 4)==2) setScene3XCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      if(rx.getNumValidAnswers(7, 8)==2) setScene3YCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));

      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, 0xb4, false)   // scene 4 level
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false)  // x coordinate
          .addCommand(addressByte, 0x98, false) // scene 4
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false)  // y coordinate
          .addCommand(addressByte, 0x98, false) // scene 4
          );         
      if(rx.getAnswer(0) != -1) setScene4(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      if(rx.getNumValidAnswers(3, 4)==2) setScene4XCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      if(rx.getNumValidAnswers(7, 8)==2) setScene4YCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));

      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, 0xb5, false)   // scene 5 level
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false)  // x coordinate
          .addCommand(addressByte, 0x98, false) // scene 5
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false)  // y coordinate
          .addCommand(addressByte, 0x98, false) // scene 5
          );         
      if(rx.getAnswer(0) != -1) setScene5(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      if(rx.getNumValidAnswers(3, 4)==2) setScene5XCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      if(rx.getNumValidAnswers(7, 8)==2) setScene5YCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));

      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, 0xb6, false)   // scene 6 level
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false)  // x coordinate
          .addCommand(addressByte, 0x98, false) // scene 6
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false)  // y coordinate
          .addCommand(addressByte, 0x98, false) // scene 6
          );         
      if(rx.getAnswer(0) != -1) setScene6(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      if(rx.getNumValidAnswers(3, 4)==2) setScene6XCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      if(rx.getNumValidAnswers(7, 8)==2) setScene6YCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));

      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, 0xb7, false)   // scene 7 level
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false)  // x coordinate
          .addCommand(addressByte, 0x98, false) // scene 7
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false)  // y coordinate
          .addCommand(addressByte, 0x98, false) // scene 7
          );         
      if(rx.getAnswer(0) != -1) setScene7(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      if(rx.getNumValidAnswers(3, 4)==2) setScene7XCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      if(rx.getNumValidAnswers(7, 8)==2) setScene7YCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));

      // Scene 8 level query is 0xb8; the coordinate queries are the same as for every scene.
      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, 0xb8, false)   // scene 8 level
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false)  // x coordinate
          .addCommand(addressByte, 0x98, false) // scene 8
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false)  // y coordinate
          .addCommand(addressByte, 0x98, false) // scene 8
          );         
      if(rx.getAnswer(0) != -1) setScene8(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      if(rx.getNumValidAnswers(3, 4)==2) setScene8XCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      if(rx.getNumValidAnswers(7, 8)==2) setScene8YCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));

      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, 0xb9, false)   // scene 9 level
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false)  // x coordinate
          .addCommand(addressByte, 0x98, false) // scene 9
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false)  // y coordinate
          .addCommand(addressByte, 0x98, false) // scene 9
          );         
      if(rx.getAnswer(0) != -1) setScene9(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      if(rx.getNumValidAnswers(3, 4)==2) setScene9XCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      if(rx.getNumValidAnswers(7, 8)==2) setScene9YCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));

      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, 0xba, false)   // scene 10 level
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false)  // x coordinate
          .addCommand(addressByte, 0x98, false) // scene 10
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false)  // y coordinate
          .addCommand(addressByte, 0x98, false) // scene 10
          );         
      if(rx.getAnswer(0) != -1) setScene10(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      if(rx.getNumValidAnswers(3, 4)==2) setScene10XCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      if(rx.getNumValidAnswers(7, 8)==2) setScene10YCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));

      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, 0xbb, false)   // scene 11 level
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false)  // x coordinate
          .addCommand(addressByte, 0x98, false) // scene 11
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false)  // y coordinate
          .addCommand(addressByte, 0x98, false) // scene 11
          );         
      if(rx.getAnswer(0) != -1) setScene11(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      if(rx.getNumValidAnswers(3, 4)==2) setScene11XCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      if(rx.getNumValidAnswers(7, 8)==2) setScene11YCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));

      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, 0xbc, false)   // scene 12 level
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false)  // x coordinate
          .addCommand(addressByte, 0x98, false) // scene 12
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false)  // y coordinate
          .addCommand(addressByte, 0x98, false) // scene 12
          );         
      if(rx.getAnswer(0) != -1) setScene12(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      if(rx.getNumValidAnswers(3, 4)==2) setScene12XCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      if(rx.getNumValidAnswers(7, 8)==2) setScene12YCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));

      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, 0xbd, false)   // scene 13 level
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false)  // x coordinate
          .addCommand(addressByte, 0x98, false) // scene 13
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false)  // y coordinate
          .addCommand(addressByte, 0x98, false) // scene 13
          );         
      if(rx.getAnswer(0) != -1) setScene13(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      if(rx.getNumValidAnswers(3, 4)==2) setScene13XCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      if(rx.getNumValidAnswers(7, 8)==2) setScene13YCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));

      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, 0xbe, false)   // scene 14 level
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false)  // x coordinate
          .addCommand(addressByte, 0x98, false) // scene 14
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false)  // y coordinate
          .addCommand(addressByte, 0x98, false) // scene 14
          );         
      if(rx.getAnswer(0) != -1) setScene14(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      if(rx.getNumValidAnswers(3, 4)==2) setScene14XCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      if(rx.getNumValidAnswers(7, 8)==2) setScene14YCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));

      // The last scene block, with level query 0xbf, as 0xb0 plus 15.
      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, 0xbf, false)   // scene 15 level
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false)  // x coordinate
          .addCommand(addressByte, 0x98, false) // scene 15
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false)  // y coordinate
          .addCommand(addressByte, 0x98, false) // scene 15
          );         
      // Scene 15 level is read from slot 0 and kept unchanged when absent.
      if(rx.getAnswer(0) != -1) setScene15(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      if(rx.getNumValidAnswers(3, 4)==2) setScene15XCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      if(rx.getNumValidAnswers(7, 8)==2) setScene15YCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));
      
      
      // System failure is read with the same five-command shape, so the slots match the scene
      // blocks. Only the level query differs (0xa4 here, against the 0x2c used when writing).
      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, 0xa4, false)            // system failure level
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false)  // x coordinate
          .addCommand(addressByte, 0x98, false) // system failure
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false)  // y coordinate
          .addCommand(addressByte, 0x98, false) // system failure
      );
      // The system-failure level is set only when slot 0 holds an answer, converted from a device
      // byte to a percentage.
      if(rx.getAnswer(0) != -1) setSystemFailureLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      // Both x bytes must be valid before the system-failure x coordinate is replaced.
      if(rx.getNumValidAnswers(3, 4)==2) setSystemFailureXCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      if(rx.getNumValidAnswers(7, 8)==2) setSystemFailureYCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));
      
      // Power-on is read last, with level query 0xa3 and the same coordinate layout.
      rx = network.sendTxSequenceRequestFullResp(
          new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, 0xa3, false)            // power on level
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe0, false)  // x coordinate
          .addCommand(addressByte, 0x98, false) // power on
          .addSpecificCommand(addressByte, 0x08, 0xfa, 0xe1, false)  // y coordinate
          .addCommand(addressByte, 0x98, false) // power on
      );
      // The power-on level follows the same -1 rule as the other levels.
      if(rx.getAnswer(0) != -1) setPowerOnLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
      if(rx.getNumValidAnswers(3, 4)==2) setPowerOnXCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(3,4)));
      // The power-on y coordinate is the final property read. If any query above throws, this and
      // all later reads are skipped.
      if(rx.getNumValidAnswers(7, 8)==2) setPowerOnYCoordinate(BEmalyticsDali2ColourControlXy.rawToCoordinate(rx.getAnswer(7,8)));
    }
    catch(Exception e)
    {
      // As in doWrite, failures are only printed. Properties set before the failure keep their new
      // values, and the caller sees a normal return.
      e.printStackTrace();
    }

  }

}
