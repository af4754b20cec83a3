/*
 * Holds the colour settings of an RGBWAF colour-control gear as Niagara properties and moves them
 * to and from the device over its parent's network. There are eighteen level sets: power-on,
 * system failure and scenes 0 to 15. Each set has six percent channels declared here (red, green,
 * blue, white, amber and free) and pairs them with an overall level getter from the base class.
 * doWrite builds TX sequences for groups, level limits, fades, operating mode and the automatic
 * activation flag, then sends each level set through sendColourControlConfig or
 * sendColourControlScene. doRead sends matching queries and copies every valid answer into the
 * property it belongs to. Both methods reach the network through the parent component, which they
 * cast to BEmalyticsDali2FluorescentLamp.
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
 * Colour control (RGBWAF) configuration.
 *
 */
@NiagaraType
@NiagaraProperties
({
        // Every entry declares a percent slot limited to 0 to 100 that starts at 0.00 with null
        // status, plus one boolean defaulting to true. The hand-written Property fields below
        // declare the same slots with the same defaults and facets, so keep the two lists in step
        // when adding, renaming or removing a channel.
        @NiagaraProperty(name = "powerOnRedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "powerOnGreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "powerOnBlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "powerOnWhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "powerOnAmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "powerOnFreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "systemFailureRedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "systemFailureGreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "systemFailureBlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "systemFailureWhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "systemFailureAmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "systemFailureFreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene0RedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene0GreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene0BlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene0WhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene0AmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene0FreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene1RedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene1GreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene1BlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene1WhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene1AmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene1FreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene2RedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene2GreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene2BlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene2WhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene2AmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene2FreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene3RedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene3GreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene3BlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene3WhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene3AmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene3FreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene4RedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene4GreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene4BlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene4WhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene4AmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene4FreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene5RedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene5GreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene5BlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene5WhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene5AmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene5FreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene6RedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene6GreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene6BlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene6WhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene6AmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene6FreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene7RedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene7GreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene7BlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene7WhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene7AmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene7FreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene8RedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene8GreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene8BlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene8WhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene8AmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene8FreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene9RedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene9GreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene9BlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene9WhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene9AmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene9FreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene10RedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene10GreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene10BlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene10WhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene10AmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene10FreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene11RedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene11GreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene11BlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene11WhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene11AmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene11FreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene12RedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene12GreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene12BlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene12WhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene12AmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene12FreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene13RedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene13GreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene13BlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene13WhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene13AmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene13FreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene14RedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene14GreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene14BlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene14WhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene14AmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene14FreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene15RedDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene15GreenDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene15BlueDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene15WhiteDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene15AmberDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "scene15FreeDimLevel", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.00, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }),
        @NiagaraProperty(name = "automaticActivation", type = "boolean", defaultValue = "true")
})
public class BEmalyticsDali2ColourControlRgbwafConfig extends BEmalyticsDali2FluorescentLampConfig {
    /*- BEmalyticsDali2ColourControlRgbwafConfig properties -*/
    public static final Property powerOnRedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    // Power-on red level, in percent from 0 to 100. doWrite sends it as the first data byte of the
    // first colour command that sendColourControlConfig builds for command 45. doRead refreshes it
    // from answer 3 of the first sequence opened by query 163, the reply to the data byte 0xE9.
    public BStatusNumeric getPowerOnRedDimLevel() {
        return (BStatusNumeric) get(powerOnRedDimLevel);
    }
    // Stores the value with a null context, like every setter in this class. doRead calls these
    // setters only for answers that are present, so properties for missing replies keep whatever
    // they held before.
    public void setPowerOnRedDimLevel(BStatusNumeric v) {
        set(powerOnRedDimLevel, v, null);
    }


    // Power-on green level, 0 to 100 percent. It travels as the second data byte of the first
    // colour command for command 45. doRead reads it back from answer 6 of the first query-163
    // sequence, the reply paired with data byte 0xEA.
    public static final Property powerOnGreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getPowerOnGreenDimLevel() {
        return (BStatusNumeric) get(powerOnGreenDimLevel);
    }
    public void setPowerOnGreenDimLevel(BStatusNumeric v) {
        set(powerOnGreenDimLevel, v, null);
    }

    // Power-on blue level, 0 to 100 percent. It is the third data byte of the first colour command
    // for command 45. doRead fills it from answer 9 of the first query-163 sequence, the reply
    // paired with data byte 0xEB.
    public static final Property powerOnBlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getPowerOnBlueDimLevel() {
        return (BStatusNumeric) get(powerOnBlueDimLevel);
    }
    public void setPowerOnBlueDimLevel(BStatusNumeric v) {
        set(powerOnBlueDimLevel, v, null);
    }

    // Power-on white level, 0 to 100 percent. It opens the second colour command, the one that
    // carries white, amber and free, for command 45. doRead takes it from answer 3 of the second
    // query-163 sequence, paired with data byte 0xEC.
    public static final Property powerOnWhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getPowerOnWhiteDimLevel() {
        return (BStatusNumeric)get(powerOnWhiteDimLevel);
    }
    public void setPowerOnWhiteDimLevel(BStatusNumeric v) {
        set(powerOnWhiteDimLevel, v, null);
    }

    // Power-on amber level, 0 to 100 percent. It is the second data byte of the second colour
    // command for command 45. doRead reads it from answer 6 of the second query-163 sequence,
    // paired with data byte 0xED.
    public static final Property powerOnAmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getPowerOnAmberDimLevel() {
        return (BStatusNumeric)get(powerOnAmberDimLevel);
    }
    public void setPowerOnAmberDimLevel(BStatusNumeric v) {
        set(powerOnAmberDimLevel, v, null);
    }

    // Power-on free-colour level, 0 to 100 percent. It is the last data byte of the second colour
    // command for command 45. doRead takes it from answer 9 of the second query-163 sequence,
    // paired with data byte 0xEE.
    public static final Property powerOnFreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getPowerOnFreeDimLevel() {
        return (BStatusNumeric)get(powerOnFreeDimLevel);
    }
    public void setPowerOnFreeDimLevel(BStatusNumeric v) {
        set(powerOnFreeDimLevel, v, null);
    }

    // System failure red level, 0 to 100 percent. doWrite sends it through sendColourControlConfig
    // with command 44, together with getSystemFailureLevel() from the base class. doRead reads it
    // from answer 3 of the first sequence opened by query 164.
    public static final Property systemFailureRedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getSystemFailureRedDimLevel() {
        return (BStatusNumeric)get(systemFailureRedDimLevel);
    }
    public void setSystemFailureRedDimLevel(BStatusNumeric v) {
        set(systemFailureRedDimLevel, v, null);
    }

    // System failure green level. It is the second byte of the first colour command for command
    // 44, and doRead refreshes it from answer 6 of the first query-164 sequence, the reply to data
    // byte 0xEA.
    public static final Property systemFailureGreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getSystemFailureGreenDimLevel() {
        return (BStatusNumeric)get(systemFailureGreenDimLevel);
    }
    public void setSystemFailureGreenDimLevel(BStatusNumeric v) {
        set(systemFailureGreenDimLevel, v, null);
    }

    // System failure blue level. It is the third byte of the first colour command for command 44,
    // and doRead refreshes it from answer 9 of the first query-164 sequence, the reply to data
    // byte 0xEB.
    public static final Property systemFailureBlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getSystemFailureBlueDimLevel() {
        return (BStatusNumeric)get(systemFailureBlueDimLevel);
    }
    public void setSystemFailureBlueDimLevel(BStatusNumeric v) {
        set(systemFailureBlueDimLevel, v, null);
    }

    // System failure white level. It is the first byte of the second colour command for command
    // 44, and doRead reads it from answer 3 of the second query-164 sequence, the reply to data
    // byte 0xEC.
    public static final Property systemFailureWhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getSystemFailureWhiteDimLevel() {
        return (BStatusNumeric)get(systemFailureWhiteDimLevel);
    }
    public void setSystemFailureWhiteDimLevel(BStatusNumeric v) {
        set(systemFailureWhiteDimLevel, v, null);
    }

    // System failure amber level. It is the middle byte of the second colour command for command
    // 44, and doRead reads it from answer 6 of the second query-164 sequence, the reply to data
    // byte 0xED.
    public static final Property systemFailureAmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getSystemFailureAmberDimLevel() {
        return (BStatusNumeric)get(systemFailureAmberDimLevel);
    }
    public void setSystemFailureAmberDimLevel(BStatusNumeric v) {
        set(systemFailureAmberDimLevel, v, null);
    }

    // System failure free-colour level. It is the last byte of the second colour command for
    // command 44, and doRead reads it from answer 9 of the second query-164 sequence, the reply to
    // data byte 0xEE.
    public static final Property systemFailureFreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getSystemFailureFreeDimLevel() {
        return (BStatusNumeric)get(systemFailureFreeDimLevel);
    }
    public void setSystemFailureFreeDimLevel(BStatusNumeric v) {
        set(systemFailureFreeDimLevel, v, null);
    }

    // Scene 0 red level, 0 to 100 percent. sendColourControlScene stores it with command 64. If
    // this value, the other five scene 0 channels and getScene0() all have null status, scene 0 is
    // cleared with command 80 instead. doRead fills it from answer 3 of the first query-176
    // sequence.
    public static final Property scene0RedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene0RedDimLevel() {
        return (BStatusNumeric)get(scene0RedDimLevel);
    }
    public void setScene0RedDimLevel(BStatusNumeric v) {
        set(scene0RedDimLevel, v, null);
    }

    // Scene 0 green level. It is the second byte of the first colour command sent for scene 0, and
    // doRead fills it from answer 6 of the first query-176 sequence, the reply to data byte 0xEA.
    public static final Property scene0GreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene0GreenDimLevel() {
        return (BStatusNumeric)get(scene0GreenDimLevel);
    }
    public void setScene0GreenDimLevel(BStatusNumeric v) {
        set(scene0GreenDimLevel, v, null);
    }

    // Scene 0 blue level. It is the third byte of the first colour command sent for scene 0, and
    // doRead fills it from answer 9 of the first query-176 sequence, the reply to data byte 0xEB.
    public static final Property scene0BlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene0BlueDimLevel() {
        return (BStatusNumeric)get(scene0BlueDimLevel);
    }
    public void setScene0BlueDimLevel(BStatusNumeric v) {
        set(scene0BlueDimLevel, v, null);
    }

    // Scene 0 white level. It leads the second colour command for scene 0. doRead fills it from
    // answer 3 of the second query-176 sequence, the reply to data byte 0xEC.
    public static final Property scene0WhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene0WhiteDimLevel() {
        return (BStatusNumeric)get(scene0WhiteDimLevel);
    }
    public void setScene0WhiteDimLevel(BStatusNumeric v) {
        set(scene0WhiteDimLevel, v, null);
    }

    // Scene 0 amber level. It is the middle byte of the second colour command for scene 0, and
    // doRead fills it from answer 6 of the second query-176 sequence, the reply to data byte 0xED.
    public static final Property scene0AmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene0AmberDimLevel() {
        return (BStatusNumeric)get(scene0AmberDimLevel);
    }
    public void setScene0AmberDimLevel(BStatusNumeric v) {
        set(scene0AmberDimLevel, v, null);
    }

    // Scene 0 free-colour level. It is the last byte of the second colour command for scene 0, and
    // doRead fills it from answer 9 of the second query-176 sequence, the reply to data byte 0xEE.
    public static final Property scene0FreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene0FreeDimLevel() {
        return (BStatusNumeric)get(scene0FreeDimLevel);
    }
    public void setScene0FreeDimLevel(BStatusNumeric v) {
        set(scene0FreeDimLevel, v, null);
    }

    // Scene 1 red level, 0 to 100 percent. It is stored with command 65, or scene 1 is cleared
    // with command 81 when all seven scene 1 values, including getScene1(), have null status.
    // doRead fills it from answer 3 of the first query-177 sequence.
    public static final Property scene1RedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene1RedDimLevel() {
        return (BStatusNumeric)get(scene1RedDimLevel);
    }
    public void setScene1RedDimLevel(BStatusNumeric v) {
        set(scene1RedDimLevel, v, null);
    }

    // Scene 1 green level. It is the second byte of the first colour command for scene 1, and
    // doRead reads it from answer 6 of the first query-177 sequence.
    public static final Property scene1GreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene1GreenDimLevel() {
        return (BStatusNumeric)get(scene1GreenDimLevel);
    }
    public void setScene1GreenDimLevel(BStatusNumeric v) {
        set(scene1GreenDimLevel, v, null);
    }

    // Scene 1 blue level. It is the third byte of the first colour command for scene 1, and doRead
    // reads it from answer 9 of the first query-177 sequence.
    public static final Property scene1BlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene1BlueDimLevel() {
        return (BStatusNumeric)get(scene1BlueDimLevel);
    }
    public void setScene1BlueDimLevel(BStatusNumeric v) {
        set(scene1BlueDimLevel, v, null);
    }

    // Scene 1 white level. It is the first byte of the second colour command for scene 1, and
    // doRead reads it from answer 3 of the second query-177 sequence.
    public static final Property scene1WhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene1WhiteDimLevel() {
        return (BStatusNumeric)get(scene1WhiteDimLevel);
    }
    public void setScene1WhiteDimLevel(BStatusNumeric v) {
        set(scene1WhiteDimLevel, v, null);
    }

    // Scene 1 amber level. It is the second byte of the second colour command for scene 1, and
    // doRead reads it from answer 6 of the second query-177 sequence.
    public static final Property scene1AmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene1AmberDimLevel() {
        return (BStatusNumeric)get(scene1AmberDimLevel);
    }
    public void setScene1AmberDimLevel(BStatusNumeric v) {
        set(scene1AmberDimLevel, v, null);
    }

    // Scene 1 free-colour level. It is the third byte of the second colour command for scene 1,
    // and doRead reads it from answer 9 of the second query-177 sequence.
    public static final Property scene1FreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene1FreeDimLevel() {
        return (BStatusNumeric)get(scene1FreeDimLevel);
    }
    public void setScene1FreeDimLevel(BStatusNumeric v) {
        set(scene1FreeDimLevel, v, null);
    }

    // Scene 2 red level, 0 to 100 percent. It is stored with command 66, or scene 2 is cleared
    // with command 82 when all seven scene 2 values have null status. doRead fills it from answer
    // 3 of the first query-178 sequence.
    public static final Property scene2RedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene2RedDimLevel() {
        return (BStatusNumeric)get(scene2RedDimLevel);
    }
    public void setScene2RedDimLevel(BStatusNumeric v) {
        set(scene2RedDimLevel, v, null);
    }

    // Scene 2 green level. It is the second byte of the first colour command for scene 2, and
    // doRead reads it from answer 6 of the first query-178 sequence.
    public static final Property scene2GreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene2GreenDimLevel() {
        return (BStatusNumeric)get(scene2GreenDimLevel);
    }
    public void setScene2GreenDimLevel(BStatusNumeric v) {
        set(scene2GreenDimLevel, v, null);
    }

    // Scene 2 blue level. It is the third byte of the first colour command for scene 2, and doRead
    // reads it from answer 9 of the first query-178 sequence.
    public static final Property scene2BlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene2BlueDimLevel() {
        return (BStatusNumeric)get(scene2BlueDimLevel);
    }
    public void setScene2BlueDimLevel(BStatusNumeric v) {
        set(scene2BlueDimLevel, v, null);
    }

    // Scene 2 white level. It is the first byte of the second colour command for scene 2, and
    // doRead reads it from answer 3 of the second query-178 sequence.
    public static final Property scene2WhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene2WhiteDimLevel() {
        return (BStatusNumeric)get(scene2WhiteDimLevel);
    }
    public void setScene2WhiteDimLevel(BStatusNumeric v) {
        set(scene2WhiteDimLevel, v, null);
    }

    // Scene 2 amber level. It is the second byte of the second colour command for scene 2, and
    // doRead reads it from answer 6 of the second query-178 sequence.
    public static final Property scene2AmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene2AmberDimLevel() {
        return (BStatusNumeric)get(scene2AmberDimLevel);
    }
    public void setScene2AmberDimLevel(BStatusNumeric v) {
        set(scene2AmberDimLevel, v, null);
    }

    // Scene 2 free-colour level. It is the third byte of the second colour command for scene 2,
    // and doRead reads it from answer 9 of the second query-178 sequence.
    public static final Property scene2FreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene2FreeDimLevel() {
        return (BStatusNumeric)get(scene2FreeDimLevel);
    }
    public void setScene2FreeDimLevel(BStatusNumeric v) {
        set(scene2FreeDimLevel, v, null);
    }

    // Scene 3 red level, 0 to 100 percent. It is stored with command 67 (64 + 3), or scene 3 is
    // cleared with command 83 (80 + 3) when all seven scene 3 values have null status. doRead
    // fills it from answer 3 of the first query-179 sequence.
    public static final Property scene3RedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene3RedDimLevel() {
        return (BStatusNumeric)get(scene3RedDimLevel);
    }
    public void setScene3RedDimLevel(BStatusNumeric v) {
        set(scene3RedDimLevel, v, null);
    }

    // Scene 3 green level. It is the second byte of the first colour command for scene 3, and
    // doRead reads it from answer 6 of the first query-179 sequence.
    public static final Property scene3GreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene3GreenDimLevel() {
        return (BStatusNumeric)get(scene3GreenDimLevel);
    }
    public void setScene3GreenDimLevel(BStatusNumeric v) {
        set(scene3GreenDimLevel, v, null);
    }

    // Scene 3 blue level. It is the third byte of the first colour command for scene 3, and doRead
    // reads it from answer 9 of the first query-179 sequence.
    public static final Property scene3BlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene3BlueDimLevel() {
        return (BStatusNumeric)get(scene3BlueDimLevel);
    }
    public void setScene3BlueDimLevel(BStatusNumeric v) {
        set(scene3BlueDimLevel, v, null);
    }

    // Scene 3 white level. It is the first byte of the second colour command for scene 3, and
    // doRead reads it from answer 3 of the second query-179 sequence.
    public static final Property scene3WhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene3WhiteDimLevel() {
        return (BStatusNumeric)get(scene3WhiteDimLevel);
    }
    public void setScene3WhiteDimLevel(BStatusNumeric v) {
        set(scene3WhiteDimLevel, v, null);
    }

    // Scene 3 amber level. It is the second byte of the second colour command for scene 3, and
    // doRead reads it from answer 6 of the second query-179 sequence.
    public static final Property scene3AmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene3AmberDimLevel() {
        return (BStatusNumeric)get(scene3AmberDimLevel);
    }
    public void setScene3AmberDimLevel(BStatusNumeric v) {
        set(scene3AmberDimLevel, v, null);
    }

    // Scene 3 free-colour level. It is the third byte of the second colour command for scene 3,
    // and doRead reads it from answer 9 of the second query-179 sequence.
    public static final Property scene3FreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene3FreeDimLevel() {
        return (BStatusNumeric)get(scene3FreeDimLevel);
    }
    public void setScene3FreeDimLevel(BStatusNumeric v) {
        set(scene3FreeDimLevel, v, null);
    }

    // Scene 4 red level, 0 to 100 percent. It is stored with command 68, or scene 4 is cleared
    // with command 84 when all seven scene 4 values have null status. doRead fills it from answer
    // 3 of the first query-180 sequence.
    public static final Property scene4RedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene4RedDimLevel() {
        return (BStatusNumeric)get(scene4RedDimLevel);
    }
    public void setScene4RedDimLevel(BStatusNumeric v) {
        set(scene4RedDimLevel, v, null);
    }

    // Scene 4 green level. It is the second byte of the first colour command for scene 4, and
    // doRead reads it from answer 6 of the first query-180 sequence.
    public static final Property scene4GreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene4GreenDimLevel() {
        return (BStatusNumeric)get(scene4GreenDimLevel);
    }
    public void setScene4GreenDimLevel(BStatusNumeric v) {
        set(scene4GreenDimLevel, v, null);
    }

    // Scene 4 blue level. It is the third byte of the first colour command for scene 4, and doRead
    // reads it from answer 9 of the first query-180 sequence.
    public static final Property scene4BlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene4BlueDimLevel() {
        return (BStatusNumeric)get(scene4BlueDimLevel);
    }
    public void setScene4BlueDimLevel(BStatusNumeric v) {
        set(scene4BlueDimLevel, v, null);
    }

    // Scene 4 white level. It is the first byte of the second colour command for scene 4, and
    // doRead reads it from answer 3 of the second query-180 sequence.
    public static final Property scene4WhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene4WhiteDimLevel() {
        return (BStatusNumeric)get(scene4WhiteDimLevel);
    }
    public void setScene4WhiteDimLevel(BStatusNumeric v) {
        set(scene4WhiteDimLevel, v, null);
    }

    // Scene 4 amber level. It is the second byte of the second colour command for scene 4, and
    // doRead reads it from answer 6 of the second query-180 sequence.
    public static final Property scene4AmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene4AmberDimLevel() {
        return (BStatusNumeric)get(scene4AmberDimLevel);
    }
    public void setScene4AmberDimLevel(BStatusNumeric v) {
        set(scene4AmberDimLevel, v, null);
    }

    // Scene 4 free-colour level. It is the third byte of the second colour command for scene 4,
    // and doRead reads it from answer 9 of the second query-180 sequence.
    public static final Property scene4FreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene4FreeDimLevel() {
        return (BStatusNumeric)get(scene4FreeDimLevel);
    }
    public void setScene4FreeDimLevel(BStatusNumeric v) {
        set(scene4FreeDimLevel, v, null);
    }

    // Scene 5 red level, 0 to 100 percent. It is stored with command 69, or scene 5 is cleared
    // with command 85 when all seven scene 5 values have null status. doRead fills it from answer
    // 3 of the first query-181 sequence.
    public static final Property scene5RedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene5RedDimLevel() {
        return (BStatusNumeric)get(scene5RedDimLevel);
    }
    public void setScene5RedDimLevel(BStatusNumeric v) {
        set(scene5RedDimLevel, v, null);
    }

    // Scene 5 green level. It is the second byte of the first colour command for scene 5, and
    // doRead reads it from answer 6 of the first query-181 sequence.
    public static final Property scene5GreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene5GreenDimLevel() {
        return (BStatusNumeric)get(scene5GreenDimLevel);
    }
    public void setScene5GreenDimLevel(BStatusNumeric v) {
        set(scene5GreenDimLevel, v, null);
    }

    // Scene 5 blue level. It is the third byte of the first colour command for scene 5, and doRead
    // reads it from answer 9 of the first query-181 sequence.
    public static final Property scene5BlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene5BlueDimLevel() {
        return (BStatusNumeric)get(scene5BlueDimLevel);
    }
    public void setScene5BlueDimLevel(BStatusNumeric v) {
        set(scene5BlueDimLevel, v, null);
    }

    // Scene 5 white level. It is the first byte of the second colour command for scene 5, and
    // doRead reads it from answer 3 of the second query-181 sequence.
    public static final Property scene5WhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene5WhiteDimLevel() {
        return (BStatusNumeric)get(scene5WhiteDimLevel);
    }
    public void setScene5WhiteDimLevel(BStatusNumeric v) {
        set(scene5WhiteDimLevel, v, null);
    }

    // Scene 5 amber level. It is the second byte of the second colour command for scene 5, and
    // doRead reads it from answer 6 of the second query-181 sequence.
    public static final Property scene5AmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene5AmberDimLevel() {
        return (BStatusNumeric)get(scene5AmberDimLevel);
    }
    public void setScene5AmberDimLevel(BStatusNumeric v) {
        set(scene5AmberDimLevel, v, null);
    }

    // Scene 5 free-colour level. It is the third byte of the second colour command for scene 5,
    // and doRead reads it from answer 9 of the second query-181 sequence.
    public static final Property scene5FreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene5FreeDimLevel() {
        return (BStatusNumeric)get(scene5FreeDimLevel);
    }
    public void setScene5FreeDimLevel(BStatusNumeric v) {
        set(scene5FreeDimLevel, v, null);
    }

    // Scene 6 red level, 0 to 100 percent. It is stored with command 70, or scene 6 is cleared
    // with command 86 when all seven scene 6 values have null status. doRead fills it from answer
    // 3 of the first query-182 sequence.
    public static final Property scene6RedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene6RedDimLevel() {
        return (BStatusNumeric)get(scene6RedDimLevel);
    }
    public void setScene6RedDimLevel(BStatusNumeric v) {
        set(scene6RedDimLevel, v, null);
    }

    // Scene 6 green level. It is the second byte of the first colour command for scene 6, and
    // doRead reads it from answer 6 of the first query-182 sequence.
    public static final Property scene6GreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene6GreenDimLevel() {
        return (BStatusNumeric)get(scene6GreenDimLevel);
    }
    public void setScene6GreenDimLevel(BStatusNumeric v) {
        set(scene6GreenDimLevel, v, null);
    }

    // Scene 6 blue level. It is the third byte of the first colour command for scene 6, and doRead
    // reads it from answer 9 of the first query-182 sequence.
    public static final Property scene6BlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene6BlueDimLevel() {
        return (BStatusNumeric)get(scene6BlueDimLevel);
    }
    public void setScene6BlueDimLevel(BStatusNumeric v) {
        set(scene6BlueDimLevel, v, null);
    }

    // Scene 6 white level. It is the first byte of the second colour command for scene 6, and
    // doRead reads it from answer 3 of the second query-182 sequence.
    public static final Property scene6WhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene6WhiteDimLevel() {
        return (BStatusNumeric)get(scene6WhiteDimLevel);
    }
    public void setScene6WhiteDimLevel(BStatusNumeric v) {
        set(scene6WhiteDimLevel, v, null);
    }

    // Scene 6 amber level. It is the second byte of the second colour command for scene 6, and
    // doRead reads it from answer 6 of the second query-182 sequence.
    public static final Property scene6AmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene6AmberDimLevel() {
        return (BStatusNumeric)get(scene6AmberDimLevel);
    }
    public void setScene6AmberDimLevel(BStatusNumeric v) {
        set(scene6AmberDimLevel, v, null);
    }

    // Scene 6 free-colour level. It is the third byte of the second colour command for scene 6,
    // and doRead reads it from answer 9 of the second query-182 sequence.
    public static final Property scene6FreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene6FreeDimLevel() {
        return (BStatusNumeric)get(scene6FreeDimLevel);
    }
    public void setScene6FreeDimLevel(BStatusNumeric v) {
        set(scene6FreeDimLevel, v, null);
    }

    // Scene 7 red level, 0 to 100 percent. It is stored with command 71, or scene 7 is cleared
    // with command 87 when all seven scene 7 values have null status. doRead fills it from answer
    // 3 of the first query-183 sequence.
    public static final Property scene7RedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene7RedDimLevel() {
        return (BStatusNumeric)get(scene7RedDimLevel);
    }
    public void setScene7RedDimLevel(BStatusNumeric v) {
        set(scene7RedDimLevel, v, null);
    }

    // Scene 7 green level. It is the second byte of the first colour command for scene 7, and
    // doRead reads it from answer 6 of the first query-183 sequence.
    public static final Property scene7GreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene7GreenDimLevel() {
        return (BStatusNumeric)get(scene7GreenDimLevel);
    }
    public void setScene7GreenDimLevel(BStatusNumeric v) {
        set(scene7GreenDimLevel, v, null);
    }

    // Scene 7 blue level. It is the third byte of the first colour command for scene 7, and doRead
    // reads it from answer 9 of the first query-183 sequence.
    public static final Property scene7BlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene7BlueDimLevel() {
        return (BStatusNumeric)get(scene7BlueDimLevel);
    }
    public void setScene7BlueDimLevel(BStatusNumeric v) {
        set(scene7BlueDimLevel, v, null);
    }

    // Scene 7 white level. It is the first byte of the second colour command for scene 7, and
    // doRead reads it from answer 3 of the second query-183 sequence.
    public static final Property scene7WhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene7WhiteDimLevel() {
        return (BStatusNumeric)get(scene7WhiteDimLevel);
    }
    public void setScene7WhiteDimLevel(BStatusNumeric v) {
        set(scene7WhiteDimLevel, v, null);
    }

    // Scene 7 amber level. It is the second byte of the second colour command for scene 7, and
    // doRead reads it from answer 6 of the second query-183 sequence.
    public static final Property scene7AmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene7AmberDimLevel() {
        return (BStatusNumeric)get(scene7AmberDimLevel);
    }
    public void setScene7AmberDimLevel(BStatusNumeric v) {
        set(scene7AmberDimLevel, v, null);
    }

    // Scene 7 free-colour level. It is the third byte of the second colour command for scene 7,
    // and doRead reads it from answer 9 of the second query-183 sequence.
    public static final Property scene7FreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene7FreeDimLevel() {
        return (BStatusNumeric)get(scene7FreeDimLevel);
    }
    public void setScene7FreeDimLevel(BStatusNumeric v) {
        set(scene7FreeDimLevel, v, null);
    }

    // Scene 8 red level, 0 to 100 percent. It is stored with command 72, or scene 8 is cleared
    // with command 88 when all seven scene 8 values have null status. doRead fills it from answer
    // 3 of the first query-184 sequence.
    public static final Property scene8RedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene8RedDimLevel() {
        return (BStatusNumeric)get(scene8RedDimLevel);
    }
    public void setScene8RedDimLevel(BStatusNumeric v) {
        set(scene8RedDimLevel, v, null);
    }

    // Scene 8 green level. It is the second byte of the first colour command for scene 8, and
    // doRead reads it from answer 6 of the first query-184 sequence.
    public static final Property scene8GreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene8GreenDimLevel() {
        return (BStatusNumeric)get(scene8GreenDimLevel);
    }
    public void setScene8GreenDimLevel(BStatusNumeric v) {
        set(scene8GreenDimLevel, v, null);
    }

    // Scene 8 blue level. It is the third byte of the first colour command for scene 8, and doRead
    // reads it from answer 9 of the first query-184 sequence.
    public static final Property scene8BlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene8BlueDimLevel() {
        return (BStatusNumeric)get(scene8BlueDimLevel);
    }
    public void setScene8BlueDimLevel(BStatusNumeric v) {
        set(scene8BlueDimLevel, v, null);
    }

    // Scene 8 white level. It is the first byte of the second colour command for scene 8, and
    // doRead reads it from answer 3 of the second query-184 sequence.
    public static final Property scene8WhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene8WhiteDimLevel() {
        return (BStatusNumeric)get(scene8WhiteDimLevel);
    }
    public void setScene8WhiteDimLevel(BStatusNumeric v) {
        set(scene8WhiteDimLevel, v, null);
    }

    // Scene 8 amber level. It is the second byte of the second colour command for scene 8, and
    // doRead reads it from answer 6 of the second query-184 sequence.
    public static final Property scene8AmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene8AmberDimLevel() {
        return (BStatusNumeric)get(scene8AmberDimLevel);
    }
    public void setScene8AmberDimLevel(BStatusNumeric v) {
        set(scene8AmberDimLevel, v, null);
    }

    // Scene 8 free-colour level. It is the third byte of the second colour command for scene 8,
    // and doRead reads it from answer 9 of the second query-184 sequence.
    public static final Property scene8FreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene8FreeDimLevel() {
        return (BStatusNumeric)get(scene8FreeDimLevel);
    }
    public void setScene8FreeDimLevel(BStatusNumeric v) {
        set(scene8FreeDimLevel, v, null);
    }

    // Scene 9 red level, 0 to 100 percent. It is stored with command 73, or scene 9 is cleared
    // with command 89 when all seven scene 9 values have null status. doRead fills it from answer
    // 3 of the first query-185 sequence.
    public static final Property scene9RedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene9RedDimLevel() {
        return (BStatusNumeric)get(scene9RedDimLevel);
    }
    public void setScene9RedDimLevel(BStatusNumeric v) {
        set(scene9RedDimLevel, v, null);
    }

    // Scene 9 green level. It is the second byte of the first colour command for scene 9, and
    // doRead reads it from answer 6 of the first query-185 sequence.
    public static final Property scene9GreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene9GreenDimLevel() {
        return (BStatusNumeric)get(scene9GreenDimLevel);
    }
    public void setScene9GreenDimLevel(BStatusNumeric v) {
        set(scene9GreenDimLevel, v, null);
    }

    // Scene 9 blue level. It is the third byte of the first colour command for scene 9, and doRead
    // reads it from answer 9 of the first query-185 sequence.
    public static final Property scene9BlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene9BlueDimLevel() {
        return (BStatusNumeric)get(scene9BlueDimLevel);
    }
    public void setScene9BlueDimLevel(BStatusNumeric v) {
        set(scene9BlueDimLevel, v, null);
    }

    // Scene 9 white level. It is the first byte of the second colour command for scene 9, and
    // doRead reads it from answer 3 of the second query-185 sequence.
    public static final Property scene9WhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene9WhiteDimLevel() {
        return (BStatusNumeric)get(scene9WhiteDimLevel);
    }
    public void setScene9WhiteDimLevel(BStatusNumeric v) {
        set(scene9WhiteDimLevel, v, null);
    }

    // Scene 9 amber level. It is the second byte of the second colour command for scene 9, and
    // doRead reads it from answer 6 of the second query-185 sequence.
    public static final Property scene9AmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene9AmberDimLevel() {
        return (BStatusNumeric)get(scene9AmberDimLevel);
    }
    public void setScene9AmberDimLevel(BStatusNumeric v) {
        set(scene9AmberDimLevel, v, null);
    }

    // Scene 9 free-colour level. It is the third byte of the second colour command for scene 9,
    // and doRead reads it from answer 9 of the second query-185 sequence.
    public static final Property scene9FreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene9FreeDimLevel() {
        return (BStatusNumeric)get(scene9FreeDimLevel);
    }
    public void setScene9FreeDimLevel(BStatusNumeric v) {
        set(scene9FreeDimLevel, v, null);
    }

    // Scene 10 red level, 0 to 100 percent. It is stored with command 74, or scene 10 is cleared
    // with command 90 when all seven scene 10 values have null status. doRead fills it from answer
    // 3 of the first query-186 sequence.
    public static final Property scene10RedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene10RedDimLevel() {
        return (BStatusNumeric)get(scene10RedDimLevel);
    }
    public void setScene10RedDimLevel(BStatusNumeric v) {
        set(scene10RedDimLevel, v, null);
    }

    // Scene 10 green level. It is the second byte of the first colour command for scene 10, and
    // doRead reads it from answer 6 of the first query-186 sequence.
    public static final Property scene10GreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene10GreenDimLevel() {
        return (BStatusNumeric)get(scene10GreenDimLevel);
    }
    public void setScene10GreenDimLevel(BStatusNumeric v) {
        set(scene10GreenDimLevel, v, null);
    }

    // Scene 10 blue level. It is the third byte of the first colour command for scene 10, and
    // doRead reads it from answer 9 of the first query-186 sequence.
    public static final Property scene10BlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene10BlueDimLevel() {
        return (BStatusNumeric)get(scene10BlueDimLevel);
    }
    public void setScene10BlueDimLevel(BStatusNumeric v) {
        set(scene10BlueDimLevel, v, null);
    }

    // Scene 10 white level. It is the first byte of the second colour command for scene 10, and
    // doRead reads it from answer 3 of the second query-186 sequence.
    public static final Property scene10WhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene10WhiteDimLevel() {
        return (BStatusNumeric)get(scene10WhiteDimLevel);
    }
    public void setScene10WhiteDimLevel(BStatusNumeric v) {
        set(scene10WhiteDimLevel, v, null);
    }

    // Scene 10 amber level. It is the second byte of the second colour command for scene 10, and
    // doRead reads it from answer 6 of the second query-186 sequence.
    public static final Property scene10AmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene10AmberDimLevel() {
        return (BStatusNumeric)get(scene10AmberDimLevel);
    }
    public void setScene10AmberDimLevel(BStatusNumeric v) {
        set(scene10AmberDimLevel, v, null);
    }

    // Scene 10 free-colour level. It is the third byte of the second colour command for scene 10,
    // and doRead reads it from answer 9 of the second query-186 sequence.
    public static final Property scene10FreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene10FreeDimLevel() {
        return (BStatusNumeric)get(scene10FreeDimLevel);
    }
    public void setScene10FreeDimLevel(BStatusNumeric v) {
        set(scene10FreeDimLevel, v, null);
    }

    // Scene 11 red level, 0 to 100 percent. It is stored with command 75, or scene 11 is cleared
    // with command 91 when all seven scene 11 values have null status. doRead fills it from answer
    // 3 of the first query-187 sequence.
    public static final Property scene11RedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene11RedDimLevel() {
        return (BStatusNumeric)get(scene11RedDimLevel);
    }
    public void setScene11RedDimLevel(BStatusNumeric v) {
        set(scene11RedDimLevel, v, null);
    }

    // Scene 11 green level. It is the second byte of the first colour command for scene 11, and
    // doRead reads it from answer 6 of the first query-187 sequence.
    public static final Property scene11GreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene11GreenDimLevel() {
        return (BStatusNumeric)get(scene11GreenDimLevel);
    }
    public void setScene11GreenDimLevel(BStatusNumeric v) {
        set(scene11GreenDimLevel, v, null);
    }

    // Scene 11 blue level. It is the third byte of the first colour command for scene 11, and
    // doRead reads it from answer 9 of the first query-187 sequence.
    public static final Property scene11BlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene11BlueDimLevel() {
        return (BStatusNumeric)get(scene11BlueDimLevel);
    }
    public void setScene11BlueDimLevel(BStatusNumeric v) {
        set(scene11BlueDimLevel, v, null);
    }

    // Scene 11 white level. It is the first byte of the second colour command for scene 11, and
    // doRead reads it from answer 3 of the second query-187 sequence.
    public static final Property scene11WhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene11WhiteDimLevel() {
        return (BStatusNumeric)get(scene11WhiteDimLevel);
    }
    public void setScene11WhiteDimLevel(BStatusNumeric v) {
        set(scene11WhiteDimLevel, v, null);
    }

    // Scene 11 amber level. It is the second byte of the second colour command for scene 11, and
    // doRead reads it from answer 6 of the second query-187 sequence.
    public static final Property scene11AmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene11AmberDimLevel() {
        return (BStatusNumeric)get(scene11AmberDimLevel);
    }
    public void setScene11AmberDimLevel(BStatusNumeric v) {
        set(scene11AmberDimLevel, v, null);
    }

    // Scene 11 free-colour level. It is the third byte of the second colour command for scene 11,
    // and doRead reads it from answer 9 of the second query-187 sequence.
    public static final Property scene11FreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene11FreeDimLevel() {
        return (BStatusNumeric)get(scene11FreeDimLevel);
    }
    public void setScene11FreeDimLevel(BStatusNumeric v) {
        set(scene11FreeDimLevel, v, null);
    }

    // Scene 12 red level, 0 to 100 percent. It is stored with command 76, or scene 12 is cleared
    // with command 92 when all seven scene 12 values have null status. doRead fills it from answer
    // 3 of the first query-188 sequence.
    public static final Property scene12RedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene12RedDimLevel() {
        return (BStatusNumeric)get(scene12RedDimLevel);
    }
    public void setScene12RedDimLevel(BStatusNumeric v) {
        set(scene12RedDimLevel, v, null);
    }

    // Scene 12 green level. It is the second byte of the first colour command for scene 12, and
    // doRead reads it from answer 6 of the first query-188 sequence.
    public static final Property scene12GreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene12GreenDimLevel() {
        return (BStatusNumeric)get(scene12GreenDimLevel);
    }
    public void setScene12GreenDimLevel(BStatusNumeric v) {
        set(scene12GreenDimLevel, v, null);
    }

    // Scene 12 blue level. It is the third byte of the first colour command for scene 12, and
    // doRead reads it from answer 9 of the first query-188 sequence.
    public static final Property scene12BlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene12BlueDimLevel() {
        return (BStatusNumeric)get(scene12BlueDimLevel);
    }
    public void setScene12BlueDimLevel(BStatusNumeric v) {
        set(scene12BlueDimLevel, v, null);
    }

    // Scene 12 white level. It is the first byte of the second colour command for scene 12, and
    // doRead reads it from answer 3 of the second query-188 sequence.
    public static final Property scene12WhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene12WhiteDimLevel() {
        return (BStatusNumeric)get(scene12WhiteDimLevel);
    }
    public void setScene12WhiteDimLevel(BStatusNumeric v) {
        set(scene12WhiteDimLevel, v, null);
    }

    // Scene 12 amber level. It is the second byte of the second colour command for scene 12, and
    // doRead reads it from answer 6 of the second query-188 sequence.
    public static final Property scene12AmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene12AmberDimLevel() {
        return (BStatusNumeric)get(scene12AmberDimLevel);
    }
    public void setScene12AmberDimLevel(BStatusNumeric v) {
        set(scene12AmberDimLevel, v, null);
    }

    // Scene 12 free-colour level. It is the third byte of the second colour command for scene 12,
    // and doRead reads it from answer 9 of the second query-188 sequence.
    public static final Property scene12FreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene12FreeDimLevel() {
        return (BStatusNumeric)get(scene12FreeDimLevel);
    }
    public void setScene12FreeDimLevel(BStatusNumeric v) {
        set(scene12FreeDimLevel, v, null);
    }

    // Scene 13 red level, 0 to 100 percent. It is stored with command 77, or scene 13 is cleared
    // with command 93 when all seven scene 13 values have null status. doRead fills it from answer
    // 3 of the first query-189 sequence.
    public static final Property scene13RedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene13RedDimLevel() {
        return (BStatusNumeric)get(scene13RedDimLevel);
    }
    public void setScene13RedDimLevel(BStatusNumeric v) {
        set(scene13RedDimLevel, v, null);
    }

    // Scene 13 green level. It is the second byte of the first colour command for scene 13, and
    // doRead reads it from answer 6 of the first query-189 sequence.
    public static final Property scene13GreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene13GreenDimLevel() {
        return (BStatusNumeric)get(scene13GreenDimLevel);
    }
    public void setScene13GreenDimLevel(BStatusNumeric v) {
        set(scene13GreenDimLevel, v, null);
    }

    // Scene 13 blue level. It is the third byte of the first colour command for scene 13, and
    // doRead reads it from answer 9 of the first query-189 sequence.
    public static final Property scene13BlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene13BlueDimLevel() {
        return (BStatusNumeric)get(scene13BlueDimLevel);
    }
    public void setScene13BlueDimLevel(BStatusNumeric v) {
        set(scene13BlueDimLevel, v, null);
    }

    // Scene 13 white level. It is the first byte of the second colour command for scene 13, and
    // doRead reads it from answer 3 of the second query-189 sequence.
    public static final Property scene13WhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene13WhiteDimLevel() {
        return (BStatusNumeric)get(scene13WhiteDimLevel);
    }
    public void setScene13WhiteDimLevel(BStatusNumeric v) {
        set(scene13WhiteDimLevel, v, null);
    }

    // Scene 13 amber level. It is the second byte of the second colour command for scene 13, and
    // doRead reads it from answer 6 of the second query-189 sequence.
    public static final Property scene13AmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene13AmberDimLevel() {
        return (BStatusNumeric)get(scene13AmberDimLevel);
    }
    public void setScene13AmberDimLevel(BStatusNumeric v) {
        set(scene13AmberDimLevel, v, null);
    }

    // Scene 13 free-colour level. It is the third byte of the second colour command for scene 13,
    // and doRead reads it from answer 9 of the second query-189 sequence.
    public static final Property scene13FreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene13FreeDimLevel() {
        return (BStatusNumeric)get(scene13FreeDimLevel);
    }
    public void setScene13FreeDimLevel(BStatusNumeric v) {
        set(scene13FreeDimLevel, v, null);
    }

    // Scene 14 red level, 0 to 100 percent. It is stored with command 78, or scene 14 is cleared
    // with command 94 when all seven scene 14 values have null status. doRead fills it from answer
    // 3 of the first query-190 sequence.
    public static final Property scene14RedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene14RedDimLevel() {
        return (BStatusNumeric)get(scene14RedDimLevel);
    }
    public void setScene14RedDimLevel(BStatusNumeric v) {
        set(scene14RedDimLevel, v, null);
    }

    // Scene 14 green level. It is the second byte of the first colour command for scene 14, and
    // doRead reads it from answer 6 of the first query-190 sequence.
    public static final Property scene14GreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene14GreenDimLevel() {
        return (BStatusNumeric)get(scene14GreenDimLevel);
    }
    public void setScene14GreenDimLevel(BStatusNumeric v) {
        set(scene14GreenDimLevel, v, null);
    }

    // Scene 14 blue level. It is the third byte of the first colour command for scene 14, and
    // doRead reads it from answer 9 of the first query-190 sequence.
    public static final Property scene14BlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene14BlueDimLevel() {
        return (BStatusNumeric)get(scene14BlueDimLevel);
    }
    public void setScene14BlueDimLevel(BStatusNumeric v) {
        set(scene14BlueDimLevel, v, null);
    }

    // Scene 14 white level. It is the first byte of the second colour command for scene 14, and
    // doRead reads it from answer 3 of the second query-190 sequence.
    public static final Property scene14WhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene14WhiteDimLevel() {
        return (BStatusNumeric)get(scene14WhiteDimLevel);
    }
    public void setScene14WhiteDimLevel(BStatusNumeric v) {
        set(scene14WhiteDimLevel, v, null);
    }

    // Scene 14 amber level. It is the second byte of the second colour command for scene 14, and
    // doRead reads it from answer 6 of the second query-190 sequence.
    public static final Property scene14AmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene14AmberDimLevel() {
        return (BStatusNumeric)get(scene14AmberDimLevel);
    }
    public void setScene14AmberDimLevel(BStatusNumeric v) {
        set(scene14AmberDimLevel, v, null);
    }

    // Scene 14 free-colour level. It is the third byte of the second colour command for scene 14,
    // and doRead reads it from answer 9 of the second query-190 sequence.
    public static final Property scene14FreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene14FreeDimLevel() {
        return (BStatusNumeric)get(scene14FreeDimLevel);
    }
    public void setScene14FreeDimLevel(BStatusNumeric v) {
        set(scene14FreeDimLevel, v, null);
    }

    // Scene 15 red level, 0 to 100 percent. It is stored with command 79, or scene 15 is cleared
    // with command 95 when all seven scene 15 values have null status. doRead fills it from answer
    // 3 of the first query-191 sequence.
    public static final Property scene15RedDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene15RedDimLevel() {
        return (BStatusNumeric)get(scene15RedDimLevel);
    }
    public void setScene15RedDimLevel(BStatusNumeric v) {
        set(scene15RedDimLevel, v, null);
    }

    // Scene 15 green level. It is the second byte of the first colour command for scene 15, and
    // doRead reads it from answer 6 of the first query-191 sequence.
    public static final Property scene15GreenDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene15GreenDimLevel() {
        return (BStatusNumeric)get(scene15GreenDimLevel);
    }
    public void setScene15GreenDimLevel(BStatusNumeric v) {
        set(scene15GreenDimLevel, v, null);
    }

    // Scene 15 blue level. It is the third byte of the first colour command for scene 15, and
    // doRead reads it from answer 9 of the first query-191 sequence.
    public static final Property scene15BlueDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene15BlueDimLevel() {
        return (BStatusNumeric)get(scene15BlueDimLevel);
    }
    public void setScene15BlueDimLevel(BStatusNumeric v) {
        set(scene15BlueDimLevel, v, null);
    }

    // Scene 15 white level. It is the first byte of the second colour command for scene 15, and
    // doRead reads it from answer 3 of the second query-191 sequence.
    public static final Property scene15WhiteDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene15WhiteDimLevel() {
        return (BStatusNumeric)get(scene15WhiteDimLevel);
    }
    public void setScene15WhiteDimLevel(BStatusNumeric v) {
        set(scene15WhiteDimLevel, v, null);
    }

    // Scene 15 amber level. It is the second byte of the second colour command for scene 15, and
    // doRead reads it from answer 6 of the second query-191 sequence.
    public static final Property scene15AmberDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene15AmberDimLevel() {
        return (BStatusNumeric)get(scene15AmberDimLevel);
    }
    public void setScene15AmberDimLevel(BStatusNumeric v) {
        set(scene15AmberDimLevel, v, null);
    }

    // Scene 15 free-colour level. It is the third byte of the second colour command for scene 15,
    // and doRead reads it from answer 9 of the second query-191 sequence. This is the last of the
    // 96 colour slots.
    public static final Property scene15FreeDimLevel = newProperty(0, new BStatusNumeric(0.00, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")), BFacets.make(BFacets.MIN, 0)), BFacets.make(BFacets.MAX, 100)));
    public BStatusNumeric getScene15FreeDimLevel() {
        return (BStatusNumeric)get(scene15FreeDimLevel);
    }
    public void setScene15FreeDimLevel(BStatusNumeric v) {
        set(scene15FreeDimLevel, v, null);
    }

    // Plain boolean slot with no facets, true by default. doWrite sends it as data 1 or 0 in the
    // specific command 243. doRead sets it from bit 0 of answer 8 of its first query sequence.
    public static final Property automaticActivation = newProperty(0, true, null);
    // Read through getBoolean, so no cast is needed, unlike the BStatusNumeric getters above.
    public boolean getAutomaticActivation() {
        return getBoolean(automaticActivation);
    }
    public void setAutomaticActivation(boolean v) {
        // Uses setBoolean with a null context. In doRead it is the only property set from a single
        // bit of an answer rather than a whole byte.
        setBoolean(automaticActivation, v, null);
    }

    //region Type
    @Override
    public Type getType() {
        // Returns the static TYPE, so instances report this class and not the fluorescent-lamp
        // base type.
        return TYPE;
    }

    // Loaded once when the class initialises. getType depends on it, so this field is not null by
    // the time any instance exists.
    public static final Type TYPE = Sys.loadType(BEmalyticsDali2ColourControlRgbwafConfig.class);
    //endregion Type

    public void sendColourControlConfig(BEmalyticsDali2Network network, int addrByte, int command, BStatusNumeric power, BStatusNumeric red, BStatusNumeric green, BStatusNumeric blue, BStatusNumeric white, BStatusNumeric amber, BStatusNumeric freeColour)
            throws Exception {
        // Stage the colour levels, then store them together with the power level via the given command
        EmalyticsDali2TxSequence16 seq16 = new EmalyticsDali2TxSequence16();
        // The first colour command carries red, green and blue, each turned from percent into one
        // byte by percentToDaliByte. Status is not checked here: a null-status channel is
        // converted from its numeric value just like the others.
        seq16.addSpecificCommand(addrByte, 8, 235,
                                 EmalyticsDali2Util.percentToDaliByte(red),
                                 EmalyticsDali2Util.percentToDaliByte(green),
                                 EmalyticsDali2Util.percentToDaliByte(blue),
                                 false);
        // The second colour command carries white, amber and the free colour in the same way. Both
        // colour commands are queued before the store command, so the store sees all six channels.
        seq16.addSpecificCommand(addrByte, 8, 236,
                                 EmalyticsDali2Util.percentToDaliByte(white),
                                 EmalyticsDali2Util.percentToDaliByte(amber),
                                 EmalyticsDali2Util.percentToDaliByte(freeColour),
                                 false);
        // The caller's command number stores the staged colours with the power level as its data
        // byte. For example, doWrite passes 44 for system failure, 45 for power-on and 64 + n for
        // scene n.
        seq16.addCommand(addrByte, command, EmalyticsDali2Util.percentToDaliByte(power), true);
        // The three commands go out as one sequence. Any exception thrown by sendTxSequence
        // propagates to the caller, which is doWrite in this class.
        network.sendTxSequence(seq16);
    }

    // Chooses between clearing and storing one scene. The clear path needs every one of the seven
    // values to have null status; if any one is set, all seven are sent, including the others that
    // are still null.
    public void sendColourControlScene(BEmalyticsDali2Network network, int addrByte, int sceneNumber, BStatusNumeric power, BStatusNumeric red, BStatusNumeric green, BStatusNumeric blue, BStatusNumeric white, BStatusNumeric amber, BStatusNumeric freeColour)
            throws Exception {
        // Only null status is tested, not the numeric value. A slot left at its default 0.00 with
        // null status counts as unset, but a 0 percent with any other status counts as set.
        if (power.getStatus().isNull() && red.getStatus().isNull() && green.getStatus().isNull() &&
            blue.getStatus().isNull() && white.getStatus().isNull() && amber.getStatus().isNull() &&
            freeColour.getStatus().isNull()) {
            // All values unset: remove the gear from the scene
            EmalyticsDali2TxSequence16 seq16 = new EmalyticsDali2TxSequence16();
            // Clears the scene with command 80 + sceneNumber. For example, scene 3 gives 83 and
            // scene 15 gives 95. No colour bytes are sent on this path.
            seq16.addCommand(addrByte, 80 + sceneNumber, true);
            // One single-command sequence per cleared scene. Exceptions propagate to doWrite.
            network.sendTxSequence(seq16);
        } else {
            // The store path uses command 64 + sceneNumber, so scene 0 gives 64 and scene 15 gives
            // 79. It shares the two colour commands with the power-on and system-failure paths.
            sendColourControlConfig(network, addrByte, 64 + sceneNumber,
                                    power, red, green, blue, white, amber, freeColour);
        }
    }

    /*- BEmalyticsDali2FluorescentLampConfig overrides -*/
    @Override
    public void doWrite() {
        // Pushes the whole configuration to the gear in a fixed order: groups, level limits and
        // fades, operating mode and automatic activation, system failure and power-on colours,
        // scenes 0 to 15, and a final command 34. The cast and the network lookup sit outside the
        // try block. A parent of another class therefore throws ClassCastException out of doWrite,
        // instead of the exception being printed.
        BEmalyticsDali2FluorescentLamp parentDevice = (BEmalyticsDali2FluorescentLamp)getParent();
        // Network reference shared by every sequence below. This method never checks it for null.
        BEmalyticsDali2Network net = parentDevice.getEmalyticsDali2Network();
        // A single try covers every send. An exception from any sequence stops the rest, so the
        // sequences before it stay applied on the gear and later ones are not sent.
        try {
            // Uses getAddressByte, not the unicast variant that doRead needs. Writes therefore go
            // out for whatever address the parent reports.
            int addr = parentDevice.getAddressByte();

            // Groups
            for(int i=0; i<2; ++i)
            {
                // One sequence of eight commands per half of the 16 groups: i = 0 covers groups 0
                // to 7, and i = 1 covers groups 8 to 15.
                EmalyticsDali2TxSequence16 seq16 = new EmalyticsDali2TxSequence16();
                // The mask is built as 1 << ((i*8) + j), because + binds tighter than <<. Set bits
                // send command 96 + group and clear bits send 112 + group. For example, i = 1 and
                // j = 2 test mask 1024 (group 10) and send 106 if the bit is set, 122 if it is
                // clear.
                for (int j = 0; j < 8; ++j)
                    if (getGroups().getBit(1 << (i * 8) + j))
                        seq16.addCommand(addr, 96 + i * 8 + j, true);
                    else
                        seq16.addCommand(addr, 112 + i * 8 + j, true);

                // Each half is sent on its own, so two group sequences precede the level sequence.
                net.sendTxSequence(seq16);
            }

            // Min/max level, Fade time/rate and extended fade time
            EmalyticsDali2TxSequence16 seq16 = new EmalyticsDali2TxSequence16();
            // The min level is converted from percent to a byte and sent with command 43, before
            // the max level with command 42. doRead reads them back with queries 162 and 161.
            seq16.addCommand(addr, 43, EmalyticsDali2Util.percentToDaliByte(getMinLevel()),
                             true);
            // The max level goes out with command 42. doRead reads it back from answer 3 of query
            // 161.
            seq16.addCommand(addr, 42, EmalyticsDali2Util.percentToDaliByte(getMaxLevel()),
                             true);
            // The fade time ordinal is sent unchanged. doRead reads it back from the high nibble
            // of answer 4, so ordinals must fit in four bits to come back the same.
            seq16.addCommand(addr, 46, getFadeTime().getOrdinal(), true);
            // The fade rate is sent as ordinal + 1, so ordinal 0 goes out as 1. doRead reverses
            // this by taking the low nibble of answer 4 and subtracting 1.
            seq16.addCommand(addr, 47,
                             (getFadeRate().getOrdinal() + 1), true);
            // Packs the multiplier ordinal into the high nibble and base − 1 into the low nibble.
            // For example, multiplier ordinal 2 with base 5 gives (2 << 4) | 4 = 0x24. Only four
            // bits carry the base, so bases 1 to 16 map to 0 to 15.
            seq16.addCommand(addr, 48,
                             (getExtendedFadeTimeMultiplier().getOrdinal() << 4) |
                             ((getExtendedFadeTimeBase() - 1) & 0x0F), true);
            // The five limit and fade commands go out as one sequence.
            net.sendTxSequence(seq16);

            // Automatic activation and operating mode
            seq16 = new EmalyticsDali2TxSequence16();
            // The operating mode is sent as the raw integer from the base class. doRead stores
            // answer 5 of query 158 back into the same property unchanged.
            seq16.addCommand(addr, 35, getOperatingMode(), true);
            // Specific command 243 carries 1 when automatic activation is on and 0 when it is off.
            // doRead reads bit 0 of answer 8 to get it back.
            seq16.addSpecificCommand(addr, 8, 243, (getAutomaticActivation() ? 1 : 0), true);
            // The operating mode and automatic activation are sent before any colour data.
            net.sendTxSequence(seq16);

            // System failure colours are stored with command 44, using the base class's system
            // failure level as the power byte. Unlike the scenes, this path has no clear branch,
            // so null-status values are still sent.
            sendColourControlConfig(net, addr, 44, getSystemFailureLevel(), getSystemFailureRedDimLevel(), getSystemFailureGreenDimLevel(), getSystemFailureBlueDimLevel(), getSystemFailureWhiteDimLevel(), getSystemFailureAmberDimLevel(), getSystemFailureFreeDimLevel());
            // Power-on colours are stored with command 45, using the base class's power-on level.
            // As with system failure, this is sent whatever the status of the values.
            sendColourControlConfig(net, addr, 45, getPowerOnLevel(), getPowerOnRedDimLevel(), getPowerOnGreenDimLevel(), getPowerOnBlueDimLevel(), getPowerOnWhiteDimLevel(), getPowerOnAmberDimLevel(), getPowerOnFreeDimLevel());

            // Each scene line pairs getSceneN() from the base class with the six colour slots of
            // the same scene. The index passed must match those getters, because it decides both
            // the store command (64 + n) and the clear command (80 + n).
            sendColourControlScene(net, addr, 0, getScene0(), getScene0RedDimLevel(), getScene0GreenDimLevel(), getScene0BlueDimLevel(), getScene0WhiteDimLevel(), getScene0AmberDimLevel(), getScene0FreeDimLevel());
            sendColourControlScene(net, addr, 1, getScene1(), getScene1RedDimLevel(), getScene1GreenDimLevel(), getScene1BlueDimLevel(), getScene1WhiteDimLevel(), getScene1AmberDimLevel(), getScene1FreeDimLevel());
            sendColourControlScene(net, addr, 2, getScene2(), getScene2RedDimLevel(), getScene2GreenDimLevel(), getScene2BlueDimLevel(), getScene2WhiteDimLevel(), getScene2AmberDimLevel(), getScene2FreeDimLevel());
            sendColourControlScene(net, addr, 3, getScene3(), getScene3RedDimLevel(), getScene3GreenDimLevel(), getScene3BlueDimLevel(), getScene3WhiteDimLevel(), getScene3AmberDimLevel(), getScene3FreeDimLevel());
            sendColourControlScene(net, addr, 4, getScene4(), getScene4RedDimLevel(), getScene4GreenDimLevel(), getScene4BlueDimLevel(), getScene4WhiteDimLevel(), getScene4AmberDimLevel(), getScene4FreeDimLevel());
            sendColourControlScene(net, addr, 5, getScene5(), getScene5RedDimLevel(), getScene5GreenDimLevel(), getScene5BlueDimLevel(), getScene5WhiteDimLevel(), getScene5AmberDimLevel(), getScene5FreeDimLevel());
            sendColourControlScene(net, addr, 6, getScene6(), getScene6RedDimLevel(), getScene6GreenDimLevel(), getScene6BlueDimLevel(), getScene6WhiteDimLevel(), getScene6AmberDimLevel(), getScene6FreeDimLevel());
            // Scenes run in ascending order, one call each. A failure in any scene skips every
            // later scene and the final command 34.
            sendColourControlScene(net, addr, 7, getScene7(), getScene7RedDimLevel(), getScene7GreenDimLevel(), getScene7BlueDimLevel(), getScene7WhiteDimLevel(), getScene7AmberDimLevel(), getScene7FreeDimLevel());
            sendColourControlScene(net, addr, 8, getScene8(), getScene8RedDimLevel(), getScene8GreenDimLevel(), getScene8BlueDimLevel(), getScene8WhiteDimLevel(), getScene8AmberDimLevel(), getScene8FreeDimLevel());
            sendColourControlScene(net, addr, 9, getScene9(), getScene9RedDimLevel(), getScene9GreenDimLevel(), getScene9BlueDimLevel(), getScene9WhiteDimLevel(), getScene9AmberDimLevel(), getScene9FreeDimLevel());
            sendColourControlScene(net, addr, 10, getScene10(), getScene10RedDimLevel(), getScene10GreenDimLevel(), getScene10BlueDimLevel(), getScene10WhiteDimLevel(), getScene10AmberDimLevel(), getScene10FreeDimLevel());
            sendColourControlScene(net, addr, 11, getScene11(), getScene11RedDimLevel(), getScene11GreenDimLevel(), getScene11BlueDimLevel(), getScene11WhiteDimLevel(), getScene11AmberDimLevel(), getScene11FreeDimLevel());
            sendColourControlScene(net, addr, 12, getScene12(), getScene12RedDimLevel(), getScene12GreenDimLevel(), getScene12BlueDimLevel(), getScene12WhiteDimLevel(), getScene12AmberDimLevel(), getScene12FreeDimLevel());
            sendColourControlScene(net, addr, 13, getScene13(), getScene13RedDimLevel(), getScene13GreenDimLevel(), getScene13BlueDimLevel(), getScene13WhiteDimLevel(), getScene13AmberDimLevel(), getScene13FreeDimLevel());
            sendColourControlScene(net, addr, 14, getScene14(), getScene14RedDimLevel(), getScene14GreenDimLevel(), getScene14BlueDimLevel(), getScene14WhiteDimLevel(), getScene14AmberDimLevel(), getScene14FreeDimLevel());
            // Scene 15 is the last scene. Its store command is 79 and its clear command is 95.
            sendColourControlScene(net, addr, 15, getScene15(), getScene15RedDimLevel(), getScene15GreenDimLevel(), getScene15BlueDimLevel(), getScene15WhiteDimLevel(), getScene15AmberDimLevel(), getScene15FreeDimLevel());

            // A lone command 34 to the same address closes the write, sent only after every scene
            // call has returned.
            net.sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(addr, 34, true));
        } catch (Exception e) {
            // Failures are printed and not rethrown, so callers of doWrite see no error, and
            // properties are not rolled back.
            e.printStackTrace();
        }
    }

    // Refreshes the properties from the gear. The reads happen only when the parent has a unicast
    // address; otherwise the method changes nothing. Every answer is checked before use, so a
    // property whose reply is missing keeps its current value. The one exception is the extended
    // fade time, which is reset to its defaults when there is no reply.
    @Override
    public void doRead() {
        // As in doWrite, the cast and the network lookup sit outside the try, so a parent of
        // another class throws out of doRead.
        BEmalyticsDali2FluorescentLamp parentDevice = (BEmalyticsDali2FluorescentLamp)getParent();
        BEmalyticsDali2Network net = parentDevice.getEmalyticsDali2Network();
        try {
            // getUnicastAddressByte returns -1 when there is no single address to query, and that
            // case skips every read below.
            int addr = parentDevice.getUnicastAddressByte();
            if (addr != -1) {
                // Answer slots follow the queued order: 0 and 1 hold the group queries 193 and
                // 192, 2 min level, 3 max level, 4 fade, 5 operating mode, and 6 extended fade.
                // The specific query 247 takes slots 7 and 8, and only slot 8 is read.
                EmalyticsDali2RxSequence rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                                                .addCommand(addr, 193, false)
                                                .addCommand(addr, 192, false)
                                                .addCommand(addr, 162, false)
                                                .addCommand(addr, 161, false)
                                                .addCommand(addr, 165, false)
                                                .addCommand(addr, 158, false)
                                                .addCommand(addr, 168, false)
                                                .addSpecificCommand(addr, 8, 247, false)
                                        );
                // Both group answers must be valid before the groups are replaced, so a
                // half-answered pair leaves the old selection untouched.
                if (rx.getNumValidAnswers(0, 1) == 2)
                    setGroups(BEmalyticsDali2GroupSelection.make(rx.getAnswer(0, 1)));
                // A negative answer means no reply. Otherwise the byte from query 162 is converted
                // back to a percent for the min level.
                if (rx.getAnswer(2) >= 0)
                    setMinLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(2)));
                // Max level from query 161, converted the same way and skipped when the answer is
                // negative.
                if (rx.getAnswer(3) >= 0)
                    setMaxLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                // One fade byte carries both fade values, so the whole answer is checked once
                // before either property is set.
                if (rx.getAnswer(4) >= 0) {
                    // Fade time comes from the high nibble. For example, 0x47 gives fade time
                    // ordinal 4.
                    setFadeTime((BEmalyticsDali2FadeTime.make((rx.getAnswer(4) >> 4) & 0x0F)));
                    // Fade rate comes from the low nibble minus 1, undoing the + 1 in doWrite. For
                    // example, 0x47 gives 7 − 1 = 6, and a low nibble of 0 would give −1.
                    setFadeRate((BEmalyticsDali2FadeRate.make((rx.getAnswer(4) & 0x0F) - 1)));
                }
                // The operating mode is stored as the raw answer of query 158, with no conversion.
                if (rx.getAnswer(5) >= 0)
                    setOperatingMode(rx.getAnswer(5));
                // The extended fade byte from query 168 is split into multiplier and base, the
                // reverse of the packing in doWrite.
                if (rx.getAnswer(6) >= 0) {
                    // Masking with 0x07 keeps three bits for the multiplier, so 0x24 gives ordinal
                    // 2.
                    setExtendedFadeTimeMultiplier(BEmalyticsDali2ExtFadeTimeMultiplier.make((rx.getAnswer(6)
                                                                                             >> 4) & 0x07));
                    // The low nibble plus 1 restores the base, so 0x24 gives 5. Readable bases are
                    // therefore 1 to 16.
                    setExtendedFadeTimeBase((rx.getAnswer(6) & 0x0F) + 1);
                } else {
                    // Unlike every other query here, a missing extended fade answer overwrites the
                    // properties, with the DEFAULT multiplier and base 1.
                    setExtendedFadeTimeMultiplier(BEmalyticsDali2ExtFadeTimeMultiplier.DEFAULT);
                    setExtendedFadeTimeBase(1);
                }
                // Slot 8 holds the reply to the specific query 247. Only bit 0 is kept, as the
                // automatic activation flag.
                if(rx.getAnswer(8) != -1) {
                    // Any odd answer turns the flag on and any even answer turns it off. For
                    // example, 3 gives true and 2 gives false.
                    setAutomaticActivation((rx.getAnswer(8) & 1) == 1);
                }

                // Colour conf at system failure level
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                                                               .addCommand(addr, 164, false)
                                                               .addSpecificCommand(addr, 8, 250, 0xE9, false)
                                                               .addSpecificCommand(addr, 8, 250, 0xEA, false)
                                                               .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // In this first system-failure sequence, answer 0 is query 164 and answers 3, 6
                // and 9 are the replies to data bytes 0xE9, 0xEA and 0xEB. Each specific query
                // with a data byte therefore fills three answer slots, with its reply in the last
                // one.
                if(rx.getAnswer(0) != -1) {
                    // Sets the base class's system failure level from query 164, converted from a
                    // byte to a percent.
                    setSystemFailureLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                if(rx.getAnswer(3) != -1) {
                    // System failure red, from the reply to data byte 0xE9 at slot 3.
                    setSystemFailureRedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                if(rx.getAnswer(6) != -1) {
                    // System failure green, from the reply to data byte 0xEA at slot 6.
                    setSystemFailureGreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                if(rx.getAnswer(9) != -1) {
                    // System failure blue, from the reply to data byte 0xEB at slot 9.
                    setSystemFailureBlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // The second sequence re-sends query 164 but ignores its answer 0. Only the
                // replies at 3, 6 and 9, for data bytes 0xEC to 0xEE, are used.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 164, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // System failure white, from slot 3 of the second query-164 sequence.
                if(rx.getAnswer(3) != -1) {
                    setSystemFailureWhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // System failure amber, from slot 6 of the second query-164 sequence.
                if(rx.getAnswer(6) != -1) {
                    setSystemFailureAmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // System failure free colour, from slot 9 of the second query-164 sequence.
                if(rx.getAnswer(9) != -1) {
                    setSystemFailureFreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Colour conf at power on level
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 163, false)
                        .addSpecificCommand(addr, 8, 250, 0xE9, false)
                        .addSpecificCommand(addr, 8, 250, 0xEA, false)
                        .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // The power-on block repeats the system-failure layout with query 163. Answer 0
                // refreshes the base class's power-on level.
                if(rx.getAnswer(0) != -1) {
                    // Power-on level, converted from the byte in answer 0 to a percent.
                    setPowerOnLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                if(rx.getAnswer(3) != -1) {
                    // Power-on red, from the reply to data byte 0xE9 at slot 3.
                    setPowerOnRedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                if(rx.getAnswer(6) != -1) {
                    // Power-on green, from the reply to data byte 0xEA at slot 6.
                    setPowerOnGreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                if(rx.getAnswer(9) != -1) {
                    // Power-on blue, from the reply to data byte 0xEB at slot 9.
                    setPowerOnBlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // The second power-on sequence also starts with query 163, whose answer is unused
                // here. Slots 3, 6 and 9 carry white, amber and free colour.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 163, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // Power-on white, from slot 3 of the second query-163 sequence.
                if(rx.getAnswer(3) != -1) {
                    setPowerOnWhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Power-on amber, from slot 6 of the second query-163 sequence.
                if(rx.getAnswer(6) != -1) {
                    setPowerOnAmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Power-on free colour, from slot 9 of the second query-163 sequence.
                if(rx.getAnswer(9) != -1) {
                    setPowerOnFreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Scene 0 config
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 176, false)
                        .addSpecificCommand(addr, 8, 250, 0xE9, false)
                        .addSpecificCommand(addr, 8, 250, 0xEA, false)
                        .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // Scene blocks use query 176 + n. For scene 0 that is 176, and answer 0 updates
                // the base class's scene 0 level.
                if(rx.getAnswer(0) != -1) {
                    // Scene 0 level, converted from a byte to a percent; skipped when the answer
                    // is -1.
                    setScene0(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                if(rx.getAnswer(3) != -1) {
                    // Scene 0 red from slot 3; the green and blue checks below follow the same
                    // slot pattern, 6 and 9.
                    setScene0RedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                if(rx.getAnswer(6) != -1) {
                    // Scene 0 green from slot 6 of the first query-176 sequence.
                    setScene0GreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                if(rx.getAnswer(9) != -1) {
                    // Scene 0 blue from slot 9 of the first query-176 sequence.
                    setScene0BlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // The second scene 0 sequence repeats query 176 and reads white, amber and free
                // colour from slots 3, 6 and 9.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 176, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // Scene 0 white from slot 3 of the second query-176 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene0WhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 0 amber from slot 6 of the second query-176 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene0AmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 0 free colour from slot 9 of the second query-176 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene0FreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }


                // Scene 1 config
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 177, false)
                        .addSpecificCommand(addr, 8, 250, 0xE9, false)
                        .addSpecificCommand(addr, 8, 250, 0xEA, false)
                        .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // Scene 1 uses query 177, and answer 0 refreshes getScene1's property.
                if(rx.getAnswer(0) != -1) {
                    // Scene 1 level, converted from a byte to a percent.
                    setScene1(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                if(rx.getAnswer(3) != -1) {
                    // Scene 1 red from slot 3 of the first query-177 sequence.
                    setScene1RedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                if(rx.getAnswer(6) != -1) {
                    // Scene 1 green from slot 6 of the first query-177 sequence.
                    setScene1GreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                if(rx.getAnswer(9) != -1) {
                    // Scene 1 blue from slot 9 of the first query-177 sequence.
                    setScene1BlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Second scene 1 sequence; query 177 again, and only slots 3, 6 and 9 are used.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 177, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // Scene 1 white from slot 3 of the second query-177 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene1WhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 1 amber from slot 6 of the second query-177 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene1AmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 1 free colour from slot 9 of the second query-177 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene1FreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Scene 2 config
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 178, false)
                        .addSpecificCommand(addr, 8, 250, 0xE9, false)
                        .addSpecificCommand(addr, 8, 250, 0xEA, false)
                        .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // Scene 2 uses query 178, and answer 0 refreshes the scene 2 level.
                if(rx.getAnswer(0) != -1) {
                    setScene2(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                // Scene 2 red from slot 3 of the first query-178 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene2RedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 2 green from slot 6 of the first query-178 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene2GreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 2 blue from slot 9 of the first query-178 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene2BlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Second scene 2 sequence, using query 178 again for white, amber and free colour.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 178, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // Scene 2 white from slot 3 of the second query-178 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene2WhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 2 amber from slot 6 of the second query-178 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene2AmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 2 free colour from slot 9 of the second query-178 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene2FreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Scene 3 config
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 179, false)
                        .addSpecificCommand(addr, 8, 250, 0xE9, false)
                        .addSpecificCommand(addr, 8, 250, 0xEA, false)
                        .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // Scene 3 uses query 179, and answer 0 refreshes the scene 3 level.
                if(rx.getAnswer(0) != -1) {
                    setScene3(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                // Scene 3 red from slot 3 of the first query-179 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene3RedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 3 green from slot 6 of the first query-179 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene3GreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 3 blue from slot 9 of the first query-179 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene3BlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Second scene 3 sequence with query 179, for white, amber and free colour.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 179, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // Scene 3 white from slot 3 of the second query-179 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene3WhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 3 amber from slot 6 of the second query-179 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene3AmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 3 free colour from slot 9 of the second query-179 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene3FreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Scene 4 config
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 180, false)
                        .addSpecificCommand(addr, 8, 250, 0xE9, false)
                        .addSpecificCommand(addr, 8, 250, 0xEA, false)
                        .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // Scene 4 uses query 180, and answer 0 refreshes the scene 4 level.
                if(rx.getAnswer(0) != -1) {
                    setScene4(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                // Scene 4 red from slot 3 of the first query-180 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene4RedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 4 green from slot 6 of the first query-180 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene4GreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 4 blue from slot 9 of the first query-180 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene4BlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Second scene 4 sequence with query 180, for white, amber and free colour.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 180, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // Scene 4 white from slot 3 of the second query-180 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene4WhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 4 amber from slot 6 of the second query-180 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene4AmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 4 free colour from slot 9 of the second query-180 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene4FreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Scene 5 config
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 181, false)
                        .addSpecificCommand(addr, 8, 250, 0xE9, false)
                        .addSpecificCommand(addr, 8, 250, 0xEA, false)
                        .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // Scene 5 uses query 181, and answer 0 refreshes the scene 5 level.
                if(rx.getAnswer(0) != -1) {
                    setScene5(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                // Scene 5 red from slot 3 of the first query-181 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene5RedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 5 green from slot 6 of the first query-181 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene5GreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 5 blue from slot 9 of the first query-181 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene5BlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Second scene 5 sequence with query 181, for white, amber and free colour.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 181, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // Scene 5 white from slot 3 of the second query-181 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene5WhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 5 amber from slot 6 of the second query-181 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene5AmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 5 free colour from slot 9 of the second query-181 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene5FreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Scene 6 config
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 182, false)
                        .addSpecificCommand(addr, 8, 250, 0xE9, false)
                        .addSpecificCommand(addr, 8, 250, 0xEA, false)
                        .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // Scene 6 uses query 182, and answer 0 refreshes the scene 6 level.
                if(rx.getAnswer(0) != -1) {
                    setScene6(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                // Scene 6 red from slot 3 of the first query-182 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene6RedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 6 green from slot 6 of the first query-182 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene6GreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 6 blue from slot 9 of the first query-182 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene6BlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Second scene 6 sequence with query 182, for white, amber and free colour.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 182, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // Scene 6 white from slot 3 of the second query-182 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene6WhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 6 amber from slot 6 of the second query-182 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene6AmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 6 free colour from slot 9 of the second query-182 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene6FreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Scene 7 config
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 183, false)
                        .addSpecificCommand(addr, 8, 250, 0xE9, false)
                        .addSpecificCommand(addr, 8, 250, 0xEA, false)
                        .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // Scene 7 uses query 183, and answer 0 refreshes the scene 7 level.
                if(rx.getAnswer(0) != -1) {
                    setScene7(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                // Scene 7 red from slot 3 of the first query-183 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene7RedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 7 green from slot 6 of the first query-183 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene7GreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 7 blue from slot 9 of the first query-183 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene7BlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Second scene 7 sequence with query 183, for white, amber and free colour.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 183, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // Scene 7 white from slot 3 of the second query-183 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene7WhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 7 amber from slot 6 of the second query-183 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene7AmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 7 free colour from slot 9 of the second query-183 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene7FreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Scene 8 config
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 184, false)
                        .addSpecificCommand(addr, 8, 250, 0xE9, false)
                        .addSpecificCommand(addr, 8, 250, 0xEA, false)
                        .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // Scene 8 uses query 184, and answer 0 refreshes the scene 8 level.
                if(rx.getAnswer(0) != -1) {
                    setScene8(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                // Scene 8 red from slot 3 of the first query-184 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene8RedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 8 green from slot 6 of the first query-184 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene8GreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 8 blue from slot 9 of the first query-184 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene8BlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Second scene 8 sequence with query 184, for white, amber and free colour.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 184, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // Scene 8 white from slot 3 of the second query-184 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene8WhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 8 amber from slot 6 of the second query-184 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene8AmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 8 free colour from slot 9 of the second query-184 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene8FreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Scene 9 config
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 185, false)
                        .addSpecificCommand(addr, 8, 250, 0xE9, false)
                        .addSpecificCommand(addr, 8, 250, 0xEA, false)
                        .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // Scene 9 uses query 185, and answer 0 refreshes the scene 9 level.
                if(rx.getAnswer(0) != -1) {
                    setScene9(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                // Scene 9 red from slot 3 of the first query-185 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene9RedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 9 green from slot 6 of the first query-185 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene9GreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 9 blue from slot 9 of the first query-185 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene9BlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Second scene 9 sequence with query 185, for white, amber and free colour.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 185, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // Scene 9 white from slot 3 of the second query-185 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene9WhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 9 amber from slot 6 of the second query-185 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene9AmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 9 free colour from slot 9 of the second query-185 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene9FreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Scene 10 config
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 186, false)
                        .addSpecificCommand(addr, 8, 250, 0xE9, false)
                        .addSpecificCommand(addr, 8, 250, 0xEA, false)
                        .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // Scene 10 uses query 186, and answer 0 refreshes the scene 10 level.
                if(rx.getAnswer(0) != -1) {
                    setScene10(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                // Scene 10 red from slot 3 of the first query-186 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene10RedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 10 green from slot 6 of the first query-186 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene10GreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 10 blue from slot 9 of the first query-186 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene10BlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Second scene 10 sequence with query 186, for white, amber and free colour.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 186, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // Scene 10 white from slot 3 of the second query-186 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene10WhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 10 amber from slot 6 of the second query-186 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene10AmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 10 free colour from slot 9 of the second query-186 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene10FreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Scene 11 config
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 187, false)
                        .addSpecificCommand(addr, 8, 250, 0xE9, false)
                        .addSpecificCommand(addr, 8, 250, 0xEA, false)
                        .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // Scene 11 uses query 187, and answer 0 refreshes the scene 11 level.
                if(rx.getAnswer(0) != -1) {
                    setScene11(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                // Scene 11 red from slot 3 of the first query-187 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene11RedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 11 green from slot 6 of the first query-187 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene11GreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 11 blue from slot 9 of the first query-187 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene11BlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Second scene 11 sequence with query 187, for white, amber and free colour.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 187, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // Scene 11 white from slot 3 of the second query-187 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene11WhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 11 amber from slot 6 of the second query-187 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene11AmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 11 free colour from slot 9 of the second query-187 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene11FreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Scene 12 config
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 188, false)
                        .addSpecificCommand(addr, 8, 250, 0xE9, false)
                        .addSpecificCommand(addr, 8, 250, 0xEA, false)
                        .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // Scene 12 uses query 188, and answer 0 refreshes the scene 12 level.
                if(rx.getAnswer(0) != -1) {
                    setScene12(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                // Scene 12 red from slot 3 of the first query-188 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene12RedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 12 green from slot 6 of the first query-188 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene12GreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 12 blue from slot 9 of the first query-188 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene12BlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Second scene 12 sequence with query 188, for white, amber and free colour.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 188, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // Scene 12 white from slot 3 of the second query-188 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene12WhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 12 amber from slot 6 of the second query-188 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene12AmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 12 free colour from slot 9 of the second query-188 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene12FreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Scene 13 config
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 189, false)
                        .addSpecificCommand(addr, 8, 250, 0xE9, false)
                        .addSpecificCommand(addr, 8, 250, 0xEA, false)
                        .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // Scene 13 uses query 189, and answer 0 refreshes the scene 13 level.
                if(rx.getAnswer(0) != -1) {
                    setScene13(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                // Scene 13 red from slot 3 of the first query-189 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene13RedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 13 green from slot 6 of the first query-189 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene13GreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 13 blue from slot 9 of the first query-189 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene13BlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Second scene 13 sequence with query 189, for white, amber and free colour.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 189, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // Scene 13 white from slot 3 of the second query-189 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene13WhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 13 amber from slot 6 of the second query-189 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene13AmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 13 free colour from slot 9 of the second query-189 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene13FreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Scene 14 config
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 190, false)
                        .addSpecificCommand(addr, 8, 250, 0xE9, false)
                        .addSpecificCommand(addr, 8, 250, 0xEA, false)
                        .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // Scene 14 uses query 190, and answer 0 refreshes the scene 14 level.
                if(rx.getAnswer(0) != -1) {
                    setScene14(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                // Scene 14 red from slot 3 of the first query-190 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene14RedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 14 green from slot 6 of the first query-190 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene14GreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 14 blue from slot 9 of the first query-190 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene14BlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Second scene 14 sequence with query 190, for white, amber and free colour.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 190, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // Scene 14 white from slot 3 of the second query-190 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene14WhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 14 amber from slot 6 of the second query-190 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene14AmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 14 free colour from slot 9 of the second query-190 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene14FreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Scene 15 config
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 191, false)
                        .addSpecificCommand(addr, 8, 250, 0xE9, false)
                        .addSpecificCommand(addr, 8, 250, 0xEA, false)
                        .addSpecificCommand(addr, 8, 250, 0xEB, false)
                );
                // Scene 15 uses query 191, the last in the 176 + n range, and answer 0 refreshes
                // the scene 15 level.
                if(rx.getAnswer(0) != -1) {
                    setScene15(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
                }
                // Scene 15 red from slot 3 of the first query-191 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene15RedDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 15 green from slot 6 of the first query-191 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene15GreenDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 15 blue from slot 9 of the first query-191 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene15BlueDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

                // Second scene 15 sequence with query 191; it is the last of the 34 request
                // sequences that doRead sends.
                rx = net.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
                        .addCommand(addr, 191, false)
                        .addSpecificCommand(addr, 8, 250, 0xEC, false)
                        .addSpecificCommand(addr, 8, 250, 0xED, false)
                        .addSpecificCommand(addr, 8, 250, 0xEE, false)
                );
                // Scene 15 white from slot 3 of the second query-191 sequence.
                if(rx.getAnswer(3) != -1) {
                    setScene15WhiteDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
                }
                // Scene 15 amber from slot 6 of the second query-191 sequence.
                if(rx.getAnswer(6) != -1) {
                    setScene15AmberDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(6)));
                }
                // Scene 15 free colour from slot 9 of the second query-191 sequence.
                if(rx.getAnswer(9) != -1) {
                    setScene15FreeDimLevel(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(9)));
                }

            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed. Values read before the failure stay in the
            // properties, and later ones keep their old values.
            e.printStackTrace();
        }
    }
}
