/*
 * Holds the configuration of one fluorescent lamp control gear as Niagara properties and copies it
 * to or from the device over the network of its parent lamp. The read and write actions run doRead
 * and doWrite. Both cast the parent to BEmalyticsDali2FluorescentLamp, take its address byte and
 * network, and exchange EmalyticsDali2TxSequence16 command batches. doWrite turns property values
 * into commands and sends them in seven batches: two for group membership, then levels and fade
 * settings, then scenes. doRead sends two query batches, one for groups, levels and fade settings
 * and one for the sixteen scenes, and copies back answers that are valid. Both methods print any
 * exception raised inside their try block, so a failure partway leaves earlier batches or property
 * updates in place.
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
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * A container to hold all the configuration properties of a fluorescent lamp.
 * 
 */
@NiagaraType  
@NiagaraProperties({
  // The generated block below is built from these annotations: each entry becomes a static
  // Property slot with a getter and setter of the declared type. The MIN and MAX facets describe
  // the ranges for levels, scenes, operatingMode and extendedFadeTimeBase, and the setters in this
  // class do not check them. Scene defaults carry BStatus.nullStatus while the four level defaults
  // carry BStatus.ok. The 1..16 range of extendedFadeTimeBase matches the four bits doWrite packs
  // it into after subtracting one.
  @NiagaraProperty(
    name="groups",
    type="BEmalyticsDali2GroupSelection",
    defaultValue="BEmalyticsDali2GroupSelection.make(false)",
    facets=@Facet(name="SfUtil.KEY_MGR",value="SfUtil.MGR_EDIT")
  ),
  @NiagaraProperty(
    name="minLevel",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(0.0, BStatus.ok)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="maxLevel",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(100.0, BStatus.ok)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="powerOnLevel",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(100.0, BStatus.ok)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
      name="systemFailureLevel",
      type="BStatusNumeric",
      defaultValue="new BStatusNumeric(100.0, BStatus.ok)",
      facets={
        @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
        @Facet(name="BFacets.MIN",value="0"),
        @Facet(name="BFacets.MAX",value="100")
      }
    ),
  @NiagaraProperty(
    name="fadeTime",
    type="BEmalyticsDali2FadeTime",
    defaultValue="BEmalyticsDali2FadeTime.DEFAULT",
    facets=@Facet(name="SfUtil.KEY_MGR",value="SfUtil.MGR_EDIT_UNSEEN")
  ),
  @NiagaraProperty(
    name="fadeRate",
    type="BEmalyticsDali2FadeRate",
    defaultValue="BEmalyticsDali2FadeRate.DEFAULT",
    facets=@Facet(name="SfUtil.KEY_MGR",value="SfUtil.MGR_EDIT_UNSEEN")
  ),
  @NiagaraProperty(
    name="scene0",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="scene1",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="scene2",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="scene3",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="scene4",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="scene5",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="scene6",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="scene7",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="scene8",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="scene9",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="scene10",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="scene11",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="scene12",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="scene13",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="scene14",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="scene15",
    type="BStatusNumeric",
    defaultValue="new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets={
      @Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="100")
    }
  ),
  @NiagaraProperty(
    name="operatingMode",
    type="int",
    defaultValue="0",
    facets={
      @Facet(name="BFacets.MIN",value="0"),
      @Facet(name="BFacets.MAX",value="255")
    }
  ),
  @NiagaraProperty(
    name="extendedFadeTimeBase",
    type="int",
    defaultValue="1",
    facets={
      @Facet(name="BFacets.MIN",value="1"),
      @Facet(name="BFacets.MAX",value="16")
    }
  ),
  @NiagaraProperty(
    name="extendedFadeTimeMultiplier",
    type="BEmalyticsDali2ExtFadeTimeMultiplier",
    defaultValue="BEmalyticsDali2ExtFadeTimeMultiplier.DEFAULT"
  )
})
@NiagaraActions({
  // Invoking either action through its generated method runs doRead or doWrite on this component,
  // following the Niagara do-method convention. Neither action takes an argument or returns a
  // value, so results show up only as changed properties or printed stack traces.
  @NiagaraAction(
    name="read"
  ),
  @NiagaraAction(
    name="write"
  )
})
public class BEmalyticsDali2FluorescentLampConfig extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "groups"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>groups</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getGroups
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setGroups
   */
  public static final Property groups = newProperty(0, BEmalyticsDali2GroupSelection.make(false), BFacets.make("Mgr", "ed"));
  
  /**
   * Get the <code>groups</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#groups
   */
  public BEmalyticsDali2GroupSelection getGroups() { return (BEmalyticsDali2GroupSelection)get(groups); }
  
  /**
   * Set the <code>groups</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#groups
   */
  public void setGroups(BEmalyticsDali2GroupSelection v) { set(groups, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "minLevel"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>minLevel</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getMinLevel
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setMinLevel
   */
  public static final Property minLevel = newProperty(0, new BStatusNumeric(0.0, BStatus.ok), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>minLevel</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#minLevel
   */
  public BStatusNumeric getMinLevel() { return (BStatusNumeric)get(minLevel); }
  
  /**
   * Set the <code>minLevel</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#minLevel
   */
  public void setMinLevel(BStatusNumeric v) { set(minLevel, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "maxLevel"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>maxLevel</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getMaxLevel
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setMaxLevel
   */
  public static final Property maxLevel = newProperty(0, new BStatusNumeric(100.0, BStatus.ok), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>maxLevel</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#maxLevel
   */
  public BStatusNumeric getMaxLevel() { return (BStatusNumeric)get(maxLevel); }
  
  /**
   * Set the <code>maxLevel</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#maxLevel
   */
  public void setMaxLevel(BStatusNumeric v) { set(maxLevel, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "powerOnLevel"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>powerOnLevel</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getPowerOnLevel
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setPowerOnLevel
   */
  public static final Property powerOnLevel = newProperty(0, new BStatusNumeric(100.0, BStatus.ok), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>powerOnLevel</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#powerOnLevel
   */
  public BStatusNumeric getPowerOnLevel() { return (BStatusNumeric)get(powerOnLevel); }
  
  /**
   * Set the <code>powerOnLevel</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#powerOnLevel
   */
  public void setPowerOnLevel(BStatusNumeric v) { set(powerOnLevel, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "systemFailureLevel"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>systemFailureLevel</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getSystemFailureLevel
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setSystemFailureLevel
   */
  public static final Property systemFailureLevel = newProperty(0, new BStatusNumeric(100.0, BStatus.ok), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>systemFailureLevel</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#systemFailureLevel
   */
  public BStatusNumeric getSystemFailureLevel() { return (BStatusNumeric)get(systemFailureLevel); }
  
  /**
   * Set the <code>systemFailureLevel</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#systemFailureLevel
   */
  public void setSystemFailureLevel(BStatusNumeric v) { set(systemFailureLevel, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "fadeTime"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>fadeTime</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getFadeTime
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setFadeTime
   */
  public static final Property fadeTime = newProperty(0, BEmalyticsDali2FadeTime.DEFAULT, BFacets.make("Mgr", "ed.un"));
  
  /**
   * Get the <code>fadeTime</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#fadeTime
   */
  public BEmalyticsDali2FadeTime getFadeTime() { return (BEmalyticsDali2FadeTime)get(fadeTime); }
  
  /**
   * Set the <code>fadeTime</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#fadeTime
   */
  public void setFadeTime(BEmalyticsDali2FadeTime v) { set(fadeTime, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "fadeRate"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>fadeRate</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getFadeRate
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setFadeRate
   */
  public static final Property fadeRate = newProperty(0, BEmalyticsDali2FadeRate.DEFAULT, BFacets.make("Mgr", "ed.un"));
  
  /**
   * Get the <code>fadeRate</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#fadeRate
   */
  public BEmalyticsDali2FadeRate getFadeRate() { return (BEmalyticsDali2FadeRate)get(fadeRate); }
  
  /**
   * Set the <code>fadeRate</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#fadeRate
   */
  public void setFadeRate(BEmalyticsDali2FadeRate v) { set(fadeRate, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "scene0"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>scene0</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getScene0
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setScene0
   */
  public static final Property scene0 = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>scene0</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene0
   */
  public BStatusNumeric getScene0() { return (BStatusNumeric)get(scene0); }
  
  /**
   * Set the <code>scene0</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene0
   */
  public void setScene0(BStatusNumeric v) { set(scene0, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "scene1"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>scene1</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getScene1
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setScene1
   */
  public static final Property scene1 = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>scene1</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene1
   */
  public BStatusNumeric getScene1() { return (BStatusNumeric)get(scene1); }
  
  /**
   * Set the <code>scene1</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene1
   */
  public void setScene1(BStatusNumeric v) { set(scene1, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "scene2"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>scene2</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getScene2
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setScene2
   */
  public static final Property scene2 = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>scene2</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene2
   */
  public BStatusNumeric getScene2() { return (BStatusNumeric)get(scene2); }
  
  /**
   * Set the <code>scene2</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene2
   */
  public void setScene2(BStatusNumeric v) { set(scene2, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "scene3"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>scene3</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getScene3
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setScene3
   */
  public static final Property scene3 = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>scene3</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene3
   */
  public BStatusNumeric getScene3() { return (BStatusNumeric)get(scene3); }
  
  /**
   * Set the <code>scene3</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene3
   */
  public void setScene3(BStatusNumeric v) { set(scene3, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "scene4"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>scene4</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getScene4
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setScene4
   */
  public static final Property scene4 = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>scene4</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene4
   */
  public BStatusNumeric getScene4() { return (BStatusNumeric)get(scene4); }
  
  /**
   * Set the <code>scene4</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene4
   */
  public void setScene4(BStatusNumeric v) { set(scene4, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "scene5"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>scene5</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getScene5
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setScene5
   */
  public static final Property scene5 = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>scene5</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene5
   */
  public BStatusNumeric getScene5() { return (BStatusNumeric)get(scene5); }
  
  /**
   * Set the <code>scene5</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene5
   */
  public void setScene5(BStatusNumeric v) { set(scene5, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "scene6"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>scene6</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getScene6
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setScene6
   */
  public static final Property scene6 = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>scene6</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene6
   */
  public BStatusNumeric getScene6() { return (BStatusNumeric)get(scene6); }
  
  /**
   * Set the <code>scene6</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene6
   */
  public void setScene6(BStatusNumeric v) { set(scene6, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "scene7"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>scene7</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getScene7
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setScene7
   */
  public static final Property scene7 = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>scene7</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene7
   */
  public BStatusNumeric getScene7() { return (BStatusNumeric)get(scene7); }
  
  /**
   * Set the <code>scene7</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene7
   */
  public void setScene7(BStatusNumeric v) { set(scene7, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "scene8"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>scene8</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getScene8
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setScene8
   */
  public static final Property scene8 = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>scene8</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene8
   */
  public BStatusNumeric getScene8() { return (BStatusNumeric)get(scene8); }
  
  /**
   * Set the <code>scene8</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene8
   */
  public void setScene8(BStatusNumeric v) { set(scene8, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "scene9"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>scene9</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getScene9
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setScene9
   */
  public static final Property scene9 = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>scene9</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene9
   */
  public BStatusNumeric getScene9() { return (BStatusNumeric)get(scene9); }
  
  /**
   * Set the <code>scene9</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene9
   */
  public void setScene9(BStatusNumeric v) { set(scene9, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "scene10"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>scene10</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getScene10
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setScene10
   */
  public static final Property scene10 = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>scene10</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene10
   */
  public BStatusNumeric getScene10() { return (BStatusNumeric)get(scene10); }
  
  /**
   * Set the <code>scene10</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene10
   */
  public void setScene10(BStatusNumeric v) { set(scene10, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "scene11"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>scene11</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getScene11
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setScene11
   */
  public static final Property scene11 = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>scene11</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene11
   */
  public BStatusNumeric getScene11() { return (BStatusNumeric)get(scene11); }
  
  /**
   * Set the <code>scene11</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene11
   */
  public void setScene11(BStatusNumeric v) { set(scene11, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "scene12"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>scene12</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getScene12
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setScene12
   */
  public static final Property scene12 = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>scene12</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene12
   */
  public BStatusNumeric getScene12() { return (BStatusNumeric)get(scene12); }
  
  /**
   * Set the <code>scene12</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene12
   */
  public void setScene12(BStatusNumeric v) { set(scene12, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "scene13"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>scene13</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getScene13
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setScene13
   */
  public static final Property scene13 = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>scene13</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene13
   */
  public BStatusNumeric getScene13() { return (BStatusNumeric)get(scene13); }
  
  /**
   * Set the <code>scene13</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene13
   */
  public void setScene13(BStatusNumeric v) { set(scene13, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "scene14"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>scene14</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getScene14
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setScene14
   */
  public static final Property scene14 = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>scene14</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene14
   */
  public BStatusNumeric getScene14() { return (BStatusNumeric)get(scene14); }
  
  /**
   * Set the <code>scene14</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene14
   */
  public void setScene14(BStatusNumeric v) { set(scene14, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "scene15"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>scene15</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getScene15
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setScene15
   */
  public static final Property scene15 = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
  
  /**
   * Get the <code>scene15</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene15
   */
  public BStatusNumeric getScene15() { return (BStatusNumeric)get(scene15); }
  
  /**
   * Set the <code>scene15</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#scene15
   */
  public void setScene15(BStatusNumeric v) { set(scene15, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "operatingMode"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>operatingMode</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getOperatingMode
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setOperatingMode
   */
  public static final Property operatingMode = newProperty(0, 0, BFacets.make(BFacets.make("min", 0), BFacets.make("max", 255)));
  
  /**
   * Get the <code>operatingMode</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#operatingMode
   */
  public int getOperatingMode() { return getInt(operatingMode); }
  
  /**
   * Set the <code>operatingMode</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#operatingMode
   */
  public void setOperatingMode(int v) { setInt(operatingMode, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "extendedFadeTimeBase"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>extendedFadeTimeBase</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getExtendedFadeTimeBase
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setExtendedFadeTimeBase
   */
  public static final Property extendedFadeTimeBase = newProperty(0, 1, BFacets.make(BFacets.make("min", 1), BFacets.make("max", 16)));
  
  /**
   * Get the <code>extendedFadeTimeBase</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#extendedFadeTimeBase
   */
  public int getExtendedFadeTimeBase() { return getInt(extendedFadeTimeBase); }
  
  /**
   * Set the <code>extendedFadeTimeBase</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#extendedFadeTimeBase
   */
  public void setExtendedFadeTimeBase(int v) { setInt(extendedFadeTimeBase, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "extendedFadeTimeMultiplier"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>extendedFadeTimeMultiplier</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#getExtendedFadeTimeMultiplier
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#setExtendedFadeTimeMultiplier
   */
  public static final Property extendedFadeTimeMultiplier = newProperty(0, BEmalyticsDali2ExtFadeTimeMultiplier.DEFAULT, null);
  
  /**
   * Get the <code>extendedFadeTimeMultiplier</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#extendedFadeTimeMultiplier
   */
  public BEmalyticsDali2ExtFadeTimeMultiplier getExtendedFadeTimeMultiplier() { return (BEmalyticsDali2ExtFadeTimeMultiplier)get(extendedFadeTimeMultiplier); }
  
  /**
   * Set the <code>extendedFadeTimeMultiplier</code> property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#extendedFadeTimeMultiplier
   */
  public void setExtendedFadeTimeMultiplier(BEmalyticsDali2ExtFadeTimeMultiplier v) { set(extendedFadeTimeMultiplier, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "read"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>read</code> action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#read()
   */
  public static final Action read = newAction(0, null);
  
  /**
   * Invoke the <code>read</code> action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#read
   */
  public void read() { invoke(read, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "write"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>write</code> action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#write()
   */
  public static final Action write = newAction(0, null);
  
  /**
   * Invoke the <code>write</code> action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLampConfig#write
   */
  public void write() { invoke(write, null, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  // Sys.loadType registers this class with the Niagara type system, and getType returns this value
  // for every instance.
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2FluorescentLampConfig.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Write all properties to the device.
   */
  public void doWrite()
  {
    // The component must sit directly under a BEmalyticsDali2FluorescentLamp. A different parent
    // throws ClassCastException here, and a missing parent throws NullPointerException on the next
    // line. Both happen before the try block, so they reach the action caller instead of being
    // printed.
    BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp)getParent();
    // Every batch below goes out through this one network object, sent one at a time in the order
    // written.
    BEmalyticsDali2Network net = device.getEmalyticsDali2Network();
    
    // Any exception from encoding or sending ends the method at the catch below. Batches already
    // sent stay applied on the device, since nothing undoes them.
    try
    {
      // Read once into a local int and reused as the target of every command, so all seven batches
      // address the same device.
      final int shortAddressByte = device.getAddressByte();
      // Reassigned to a fresh sequence before each batch; no sequence is added to after it has
      // been sent.
      EmalyticsDali2TxSequence16 txSequence;
      
      // set the groups
      for(int i=0; i<2; i++)
      {
        // One sequence per block of eight groups: i=0 covers groups 0-7 and i=1 covers groups
        // 8-15, each with exactly eight commands.
        txSequence = new EmalyticsDali2TxSequence16();
        // The group number is i*8+j. It is used both as the bit index in the selection and as the
        // offset added to the command base. For i=1, j=3 that gives group 11, mask 1<<11 = 2048,
        // and command CMD_ADDGROUP+11 or CMD_REMGROUP+11.
        for(int j=0; j<8; j++)
        {
          // Each of the 16 groups gets either an add or a remove command, so the device's
          // membership is overwritten to match the selection rather than merged with what it had.
          // The last argument is true for every command in doWrite and false for every query in
          // doRead.
          if(getGroups().getBit(1 << (i*8 + j)))
            txSequence.addCommand(shortAddressByte, CMD_ADDGROUP+i*8+j, true);
          else
            txSequence.addCommand(shortAddressByte, CMD_REMGROUP+i*8+j, true);
        }
        // Groups 0-7 go out in the first batch and groups 8-15 in the second, the reverse of the
        // query order in doRead.
        net.sendTxSequence(txSequence);
      }
      
      // level related data
      txSequence = new EmalyticsDali2TxSequence16();
      // Each level property is converted from percent to a byte by
      // EmalyticsDali2Util.percentToDaliByte and carried as the command's data. The write order
      // here is min, max, failure, power-on. In doRead, the failure and power-on queries come
      // last, after the fade and mode queries.
      txSequence.addCommand(shortAddressByte, CMD_MINLEVEL, EmalyticsDali2Util.percentToDaliByte(getMinLevel()), true);
      // Uses the same percent-to-byte conversion as minLevel. CMD_QR_MAXLEVEL reads the value back
      // at answer index 3.
      txSequence.addCommand(shortAddressByte, CMD_MAXLEVEL, EmalyticsDali2Util.percentToDaliByte(getMaxLevel()), true);
      // systemFailureLevel goes with CMD_FAILURELEVEL. doRead reads it back at index 7 and
      // converts it with daliByteToPercent.
      txSequence.addCommand(shortAddressByte, CMD_FAILURELEVEL, EmalyticsDali2Util.percentToDaliByte(getSystemFailureLevel()), true);
      // powerOnLevel closes the level group; its read-back is the last query of the first batch in
      // doRead, at index 8.
      txSequence.addCommand(shortAddressByte, CMD_POWERONLEVEL, EmalyticsDali2Util.percentToDaliByte(getPowerOnLevel()), true);
      
      // FadeTime (GearConfig)
      txSequence.addCommand(shortAddressByte, CMD_CONFPARAM_FADETIME, getFadeTime().getOrdinal(), true);
      // Sends the five-command batch of levels and fade time. The fade time ordinal goes out
      // unchanged, while the fade rate in the next batch needs an offset.
      net.sendTxSequence(txSequence);
      
      // FadeRate (GearConfig) and ExtFadeTime config (GearConfig)
      txSequence = new EmalyticsDali2TxSequence16();
      // The fade rate ordinal is sent plus one, and doRead subtracts one from the low nibble it
      // gets back. Ordinal 6 is written as 7 and read back as 6. Changing either side alone shifts
      // every fade rate by one step.
      txSequence.addCommand(shortAddressByte, CMD_CONFPARAM_FADERATE, getFadeRate().getOrdinal() + 1, true);
      // Packs two fields into one data byte. Because & binds tighter than |, the value is
      // (multiplier ordinal << 4) | ((base - 1) & 0x0F). Multiplier ordinal 2 with base 5 gives
      // 0x20 | 0x04 = 0x24. A base of 17 would wrap to 0 and read back as 1, so only bases 1..16
      // survive the round trip.
      txSequence.addCommand(shortAddressByte, CMD_CONFPARAM_EXTFADETIME, getExtendedFadeTimeMultiplier().getOrdinal()<<4 | (getExtendedFadeTimeBase() - 1) & 0x0F, true);
      
      // write operating mode
      txSequence.addCommand(shortAddressByte, CMD_RL_WRITE_OPERATING_MODE, getOperatingMode(), true);
      
      // write scenes 0..1
      txSequence.addWriteScene(shortAddressByte,  0, getScene0());
      // Scenes 0 and 1 ride in the same batch as the fade and mode commands. Scene numbers are
      // passed explicitly, so each number must match the getter beside it.
      txSequence.addWriteScene(shortAddressByte,  1, getScene1());
      // Sends fade rate, extended fade time, operating mode and scenes 0-1 as one batch.
      net.sendTxSequence(txSequence);

      // Scenes 2-15 follow in three batches of five, five and four. How many commands
      // addWriteScene adds per scene is decided inside EmalyticsDali2TxSequence16.
      txSequence = new EmalyticsDali2TxSequence16();
      // The scene's full BStatusNumeric, status included, is handed to addWriteScene, which
      // decides how a nullStatus value is encoded.
      txSequence.addWriteScene(shortAddressByte,  2, getScene2());
      txSequence.addWriteScene(shortAddressByte,  3, getScene3());
      txSequence.addWriteScene(shortAddressByte,  4, getScene4());
      txSequence.addWriteScene(shortAddressByte,  5, getScene5());
      txSequence.addWriteScene(shortAddressByte,  6, getScene6());
      // If this send throws, scenes 0-6 are already written, while scenes 7-15 and the final short
      // address command are not.
      net.sendTxSequence(txSequence);

      // A new sequence again; the scene indices 7 to 11 continue without gaps from the previous
      // batch.
      txSequence = new EmalyticsDali2TxSequence16();
      txSequence.addWriteScene(shortAddressByte,  7, getScene7());
      txSequence.addWriteScene(shortAddressByte,  8, getScene8());
      txSequence.addWriteScene(shortAddressByte,  9, getScene9());
      txSequence.addWriteScene(shortAddressByte, 10, getScene10());
      txSequence.addWriteScene(shortAddressByte, 11, getScene11());
      // Each send returns before the next sequence is built, so batches reach the network strictly
      // in this order.
      net.sendTxSequence(txSequence);

      // The final batch holds the remaining four scenes plus the closing command.
      txSequence = new EmalyticsDali2TxSequence16();
      txSequence.addWriteScene(shortAddressByte, 12, getScene12());
      txSequence.addWriteScene(shortAddressByte, 13, getScene13());
      txSequence.addWriteScene(shortAddressByte, 14, getScene14());
      // Scene 15 is the last scene written; only after it does the batch append
      // CMD_SETSHORTADDRESS.
      txSequence.addWriteScene(shortAddressByte, 15, getScene15());
      // final command to the given short address
      txSequence.addCommand(shortAddressByte, CMD_SETSHORTADDRESS, true);
      // Sends the last batch. No answers are read back anywhere in doWrite, so it does not confirm
      // what the device stored; running doRead afterwards shows the device's values.
      net.sendTxSequence(txSequence);
    }
    catch(Exception ex)
    {
      // Prints the failure and does not rethrow it. The action still returns normally with no
      // status property changed, so a caller learns of the failure only from the printed stack
      // trace.
      ex.printStackTrace();
    }
  }

  /**
   * Read all properties from the device.
   */
  public void doRead()
  {
    // Same parent requirement as doWrite: the cast and the network lookup run before the try
    // block, so a wrong or missing parent propagates out of the action.
    BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp)getParent();
    // Only sendTxSequenceRequestFullResp is used here. It returns an EmalyticsDali2RxSequence of
    // answers indexed by the position each query was added in.
    BEmalyticsDali2Network di = device.getEmalyticsDali2Network();
    
    // An exception from either query batch, or from a conversion, stops further updates.
    // Properties set before it keep their new values.
    try
    {
      // Taken from getUnicastAddressByte, which can report -1; the next line handles that case
      // before any query is built.
      final int shortAddressByte = device.getUnicastAddressByte();
      // Returning here sends no query and leaves every property as it was, so a lamp without this
      // address keeps its last read or default configuration.
      if(shortAddressByte == -1) return;  // devices without a short address
      
      // The answers come back indexed by the order the commands are added here: 0 groups 8-15, 1
      // groups 0-7, 2 min level, 3 max level, 4 fade time and fade rate, 5 operating mode, 6
      // extended fade time, 7 failure level, 8 power-on level. This order differs from the write
      // side and from the constants, so inserting or moving a query means renumbering every
      // getAnswer index below.
      EmalyticsDali2RxSequence rxSequence = di.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
      .addCommand(shortAddressByte, CMD_QR_GROUPS_8_15, false)
      .addCommand(shortAddressByte, CMD_QR_GROUPS_0_7, false)
      .addCommand(shortAddressByte, CMD_QR_MINLEVEL, false)
      .addCommand(shortAddressByte, CMD_QR_MAXLEVEL, false)
      .addCommand(shortAddressByte, CMD_QR_CONF_FADETIME, false)
      .addCommand(shortAddressByte, CMD_QR_RL_READ_OPERATING_MODE, false)
      .addCommand(shortAddressByte, CMD_QR_CONFIG_EXTFADETIME, false)
      .addCommand(shortAddressByte, CMD_QR_FAILURELEVEL, false)
      .addCommand(shortAddressByte, CMD_QR_POWERONLEVEL, false)
      );
      
      // group membership
      if(rxSequence.getNumValidAnswers(0, 1) == 2)
        setGroups(BEmalyticsDali2GroupSelection.make(rxSequence.getAnswer(0, 1)));

      // min level
      if(rxSequence.getAnswer(2) != -1)
        setMinLevel(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(2)));
      
      // max level
      if(rxSequence.getAnswer(3) != -1)
        setMaxLevel(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(3)));

      // fadetime/fade rate
      if(rxSequence.getAnswer(4) != -1)
      {
        // The fade query returns one byte: the high nibble is the fade time ordinal and the low
        // nibble is the fade rate plus one. An answer of 0x47 gives fade time 4 and fade rate 7 -
        // 1 = 6.
        setFadeTime(BEmalyticsDali2FadeTime.make((rxSequence.getAnswer(4)>>4) & 0x0F));
        // The minus one undoes the plus one in doWrite. Both setters run only when the shared
        // answer is valid, so fade time and fade rate are always updated together.
        setFadeRate(BEmalyticsDali2FadeRate.make((rxSequence.getAnswer(4) & 0x0F) - 1));
      }

      // operating mode
      if(rxSequence.getAnswer(5) != -1)
        setOperatingMode(rxSequence.getAnswer(5));
      
      // extended fade time
      if(rxSequence.getAnswer(6) >= 0) // use >= because the result could be 0x00
      {
        // Splits the byte the same way doWrite built it: bits 4-6 hold the multiplier ordinal, and
        // bits 0-3 hold the base minus one. For 0x24, (0x24 >> 4) & 0x07 = 2 and (0x24 & 0x0F) + 1
        // = 5.
        setExtendedFadeTimeMultiplier(BEmalyticsDali2ExtFadeTimeMultiplier.make((rxSequence.getAnswer(6) >> 4) & 0x07));
        // The +1 restores the 1..16 base that doWrite encoded as 0..15.
        setExtendedFadeTimeBase((rxSequence.getAnswer(6) & 0x0F) + 1);
      }
      else
      {
        // Unlike the other fields, a missing answer resets both extended fade time properties to
        // their defaults rather than keeping the previous values.
        setExtendedFadeTimeMultiplier(BEmalyticsDali2ExtFadeTimeMultiplier.DEFAULT);
        // 1 matches the declared default and minimum of extendedFadeTimeBase, which doWrite
        // encodes as 0 in the low nibble.
        setExtendedFadeTimeBase(1);
      }
      
      // system failure level
      if(rxSequence.getAnswer(7) != -1)
        setSystemFailureLevel(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(7)));

      // power on level
      if(rxSequence.getAnswer(8) != -1)
        setPowerOnLevel(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(8)));
      
      // finally read all the scenes
      EmalyticsDali2TxSequence16 txScenes = new EmalyticsDali2TxSequence16();
      // Sixteen consecutive query codes starting at CMD_QR_SCENE, so answer index i in the reply
      // belongs to scene i. The assignments below rely on that order.
      for(int i=0; i<16; i++)
        txScenes.addCommand(shortAddressByte, CMD_QR_SCENE + i, false);
      // Reassigning rxSequence drops the first batch's answers; the indexes below refer only to
      // the scene queries.
      rxSequence = di.sendTxSequenceRequestFullResp(txScenes);
      
      // Each scene is updated only when its own answer is valid. A scene without an answer keeps
      // its old value and status, so a partial reply can leave a mix of fresh and earlier scenes.
      if(rxSequence.getAnswer(0) != -1) setScene0(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(0)));
      if(rxSequence.getAnswer(1) != -1) setScene1(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(1)));
      if(rxSequence.getAnswer(2) != -1) setScene2(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(2)));
      if(rxSequence.getAnswer(3) != -1) setScene3(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(3)));
      if(rxSequence.getAnswer(4) != -1) setScene4(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(4)));
      if(rxSequence.getAnswer(5) != -1) setScene5(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(5)));
      if(rxSequence.getAnswer(6) != -1) setScene6(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(6)));
      // The index passed to getAnswer and the scene number of the setter are written out by hand
      // on each line and must stay equal.
      if(rxSequence.getAnswer(7) != -1) setScene7(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(7)));
      if(rxSequence.getAnswer(8) != -1) setScene8(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(8)));
      if(rxSequence.getAnswer(9) != -1) setScene9(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(9)));
      if(rxSequence.getAnswer(10) != -1) setScene10(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(10)));
      if(rxSequence.getAnswer(11) != -1) setScene11(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(11)));
      if(rxSequence.getAnswer(12) != -1) setScene12(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(12)));
      if(rxSequence.getAnswer(13) != -1) setScene13(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(13)));
      if(rxSequence.getAnswer(14) != -1) setScene14(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(14)));
      // Scene 15 is the last answer of the second batch, at index 15.
      if(rxSequence.getAnswer(15) != -1) setScene15(EmalyticsDali2Util.daliByteToPercent(rxSequence.getAnswer(15)));
    }
    catch(Exception ex)
    {
      // As in doWrite, the exception is printed and not rethrown. Values set before it stay, and
      // the action returns normally.
      ex.printStackTrace();
    }
  }
  
  //////////////////////////////////////////////////////////////////
  // Constants
  //////////////////////////////////////////////////////////////////

  private final static int CMD_ADDGROUP = 0x0060;
  // Like CMD_ADDGROUP above it, this is a base code. doWrite adds the group number 0..15, so
  // removals use CMD_REMGROUP through CMD_REMGROUP + 15 and additions use CMD_ADDGROUP through
  // CMD_ADDGROUP + 15.
  private final static int CMD_REMGROUP = 0x0070;
  // Sent only once, as the last command of doWrite. Unlike the level and configuration commands,
  // it has no data argument.
  private final static int CMD_SETSHORTADDRESS = 0x0022;
  // Sent with minLevel's percent converted by percentToDaliByte; read back through
  // CMD_QR_MINLEVEL.
  private final static int CMD_MINLEVEL = 0x002B;
  // Its data comes from maxLevel; CMD_QR_MAXLEVEL is its counterpart on the read side.
  private final static int CMD_MAXLEVEL = 0x002A;
  // Carries systemFailureLevel; read back through CMD_QR_FAILURELEVEL.
  private final static int CMD_FAILURELEVEL = 0x002C;
  // Carries powerOnLevel; read back through CMD_QR_POWERONLEVEL.
  private final static int CMD_POWERONLEVEL = 0x002D;
  // Carries the fade time ordinal as is. The read side gets fade time and fade rate together from
  // CMD_QR_CONF_FADETIME.
  private final static int CMD_CONFPARAM_FADETIME = 0x002E;
  // Carries the fade rate ordinal plus one, the form doRead expects in the low nibble of the
  // CMD_QR_CONF_FADETIME answer.
  private final static int CMD_CONFPARAM_FADERATE = 0x002F;
  // Carries the packed multiplier and base byte; read back through CMD_QR_CONFIG_EXTFADETIME.
  private final static int CMD_CONFPARAM_EXTFADETIME = 0x0030;
  // Carries operatingMode as a raw int with no conversion. The answer to
  // CMD_QR_RL_READ_OPERATING_MODE goes back into the property unchanged.
  private final static int CMD_RL_WRITE_OPERATING_MODE = 0x0023;
  
  // CMD_QR_GROUPS_8_15 is added first in doRead, so its answer (the high byte) is index 0.
  // CMD_QR_GROUPS_0_7 follows at index 1 (the low byte), and both must be valid before groups is
  // updated.
  private final static int CMD_QR_GROUPS_8_15 = 0x00C1;
  // Its code is one below CMD_QR_GROUPS_8_15, yet it is queried after it. The two answers are
  // passed to getAnswer(0, 1) as one pair.
  private final static int CMD_QR_GROUPS_0_7 = 0x00C0;
  // Third query, answer index 2, converted by daliByteToPercent into minLevel.
  private final static int CMD_QR_MINLEVEL = 0x00A2;
  // Answer index 3, converted by daliByteToPercent into maxLevel.
  private final static int CMD_QR_MAXLEVEL = 0x00A1;
  // Answer index 4; this one byte serves both fadeTime and fadeRate.
  private final static int CMD_QR_CONF_FADETIME = 0x00A5;
  // Answer index 6. It is the only query where a missing answer resets properties to defaults
  // instead of leaving them.
  private final static int CMD_QR_CONFIG_EXTFADETIME = 0x00A8;
  // Answer index 7, converted by daliByteToPercent into systemFailureLevel.
  private final static int CMD_QR_FAILURELEVEL = 0x00A4;
  // Answer index 8, the last query in the first batch of doRead.
  private final static int CMD_QR_POWERONLEVEL = 0x00A3;
  // Answer index 5, although it is declared after the extended fade time query; its value goes
  // straight into operatingMode.
  private final static int CMD_QR_RL_READ_OPERATING_MODE = 0x009E;
  // Base of the sixteen scene queries; doRead adds the scene number 0..15 and reads answer i back
  // into scene i.
  private final static int CMD_QR_SCENE = 0x00B0;

}
