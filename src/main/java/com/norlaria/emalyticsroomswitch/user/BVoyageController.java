/*
 * Runs a room switch's page navigation, scene, temperature and button logic as a Niagara component
 * whose inputs and outputs are the slots declared below. On start, and again whenever a
 * configuration slot changes, doReconfigure calls onNewConfig. onNewConfig turns pageTable and
 * navConfig into the pageSetup rows, configures the home buttons, settings buttons and selectors,
 * builds a one-thread executor and moves to page 1. changed() handles the other input slots only
 * while the component is initialized and its state is ok. The navigation and selector buttons
 * compute a target page and call switchPage, which writes nextPage and restarts the standby timer,
 * while sensor, preset and offset inputs become current, desired and their tenfold display values.
 * Each reconfigure rebuilds pageSetup, sceneSetup, the selector and button configuration, lastTemp
 * and the executor, and stopped() discards the timer and executor.
 */
package com.norlaria.emalyticsroomswitch.user;

import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchLedStates;
import com.norlaria.emalyticsroomswitch.util.Helpers;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.baja.control.util.BNumericOverride;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Room Switch Controller.
 *
 */
@NiagaraType
@NiagaraProperties({
  // These annotations list the same slot names, defaults and facets as the static Property fields
  // further down, so when either side is edited the other must be changed to match.
  @NiagaraProperty(
    name = "currentPage",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(1)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "1"),
      @Facet(name = "BFacets.MAX", value = "256")
    },
    flags = 72
  ),
  @NiagaraProperty(
    name = "nextPage",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(1)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "1"),
      @Facet(name = "BFacets.MAX", value = "256")
    },
    flags = 73
  ),
  @NiagaraProperty(
    name = "navIconIdx",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "0")
    },
    flags = 73
  ),
  @NiagaraProperty(
    name = "navButton",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 72
  ),
  @NiagaraProperty(
    name = "selectorButton",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 72
  ),
  @NiagaraProperty(
    name = "selectorIndex",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "0")
    },
    flags = 69
  ),
  @NiagaraProperty(
    name = "selectorRV",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "0")
    },
    flags = 73
  ),
  @NiagaraProperty(
    name = "navConfig",
    type = "BString",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "lightConfig",
    type = "BString",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "lightPage",
    type = "BInteger",
    defaultValue = "BInteger.make(2)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "1"),
      @Facet(name = "BFacets.MAX", value = "256")
    },
    flags = 68
  ),
  @NiagaraProperty(
    name = "lightConfigSetB",
    type = "BString",
    defaultValue = "BString.DEFAULT",
    flags = 4
  ),
  @NiagaraProperty(
    name = "lightPageSetB",
    type = "BInteger",
    defaultValue = "BInteger.make(31)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "1"),
      @Facet(name = "BFacets.MAX", value = "256")
    },
    flags = 68
  ),
  @NiagaraProperty(
    name = "windowConfig",
    type = "BString",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "windowPage",
    type = "BInteger",
    defaultValue = "BInteger.make(14)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "1"),
      @Facet(name = "BFacets.MAX", value = "256")
    },
    flags = 68
  ),
  @NiagaraProperty(
    name = "blindsConfig",
    type = "BString",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "blindsPage",
    type = "BInteger",
    defaultValue = "BInteger.make(8)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "1"),
      @Facet(name = "BFacets.MAX", value = "256")
    },
    flags = 68
  ),
  @NiagaraProperty(
    name = "blindsRotationOffset",
    type = "BInteger",
    defaultValue = "BInteger.make(12)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "1"),
      @Facet(name = "BFacets.MAX", value = "256")
    },
    flags = 68
  ),
  @NiagaraProperty(
    name = "sceneConfig",
    type = "BString",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "scenePage",
    type = "BInteger",
    defaultValue = "BInteger.make(26)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "1"),
      @Facet(name = "BFacets.MAX", value = "256")
    },
    flags = 68
  ),
  @NiagaraProperty(
    name = "sceneSelectButton",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 72
  ),
  @NiagaraProperty(
    name = "sceneValue",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(1)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "0")
    },
    flags = 72
  ),
  @NiagaraProperty(
    name = "sceneActive",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "0"),
      @Facet(name = "BFacets.MAX", value = "255")
    },
    flags = 72
  ),
  @NiagaraProperty(
    name = "sceneActiveLED",
    type = "BEmalyticsRoomSwitchLedStates",
    defaultValue = "BEmalyticsRoomSwitchLedStates.off",
    flags = 73
  ),
  @NiagaraProperty(
    name = "sceneIconIdx",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "0")
    },
    flags = 73
  ),
  @NiagaraProperty(
    name = "sceneNextPageIconIdx",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "0")
    },
    flags = 73
  ),

  // Info Page
  @NiagaraProperty(
    name = "infoPageA",
    type = "BInteger",
    defaultValue = "BInteger.make(28)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "1"),
      @Facet(name = "BFacets.MAX", value = "256")
    },
    flags = 68
  ),
  @NiagaraProperty(
    name = "infoPageB",
    type = "BInteger",
    defaultValue = "BInteger.make(29)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "1"),
      @Facet(name = "BFacets.MAX", value = "256")
    },
    flags = 68
  ),
  @NiagaraProperty(
    name = "infoPageIconIdx",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "0")
    },
    flags = 73
  ),

  @NiagaraProperty(
    name = "sensor",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    flags = 72
  ),


  @NiagaraProperty(
    name = "sensorOffset",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(3)",
    flags = 64
  ),
  @NiagaraProperty(
    name = "sensorDeadband",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.5)",
    flags = 64
  ),
  @NiagaraProperty(
    name = "currentDisplay",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    flags = 73
  ),
  @NiagaraProperty(
    name = "desiredDisplay",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    flags = 73
  ),

  @NiagaraProperty(
    name = "preset",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    flags = 72
  ),
  @NiagaraProperty(
    name = "current",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    flags = 72
  ),
  @NiagaraProperty(
    name = "desired",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    flags = 73
  ),
  @NiagaraProperty(
    name = "desiredOffset",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    flags = 72
  ),

  // Temp Page
  @NiagaraProperty(
    name = "tempPage",
    type = "BInteger",
    defaultValue = "BInteger.make(27)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "1"),
      @Facet(name = "BFacets.MAX", value = "256")
    },
    flags = 68
  ),
  @NiagaraProperty(
    name = "tempPageIconIdx",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "0")
    },
    flags = 73
  ),

  @NiagaraProperty(
    name = "autoTrigger",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 72
  ),
  @NiagaraProperty(
    name = "autoFlag",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(true)",
    flags = 72
  ),
  @NiagaraProperty(
    name = "autoFlagIn",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 72
  ),
  @NiagaraProperty(
    name = "resetDesiredOffsetOnPresetChange",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE"
  ),
  @NiagaraProperty(
    name = "resetDesiredOffsetOnHighAutoFlag",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE"
  ),
  @NiagaraProperty(
    name = "ChangeAutoFlagOnlyOnHighAutoFlagIn",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE"
  ),
  // Standby
  @NiagaraProperty(
    name = "fallbackPageConfig",
    type = "BInteger",
    defaultValue = "BInteger.make(10)"
  ),
  @NiagaraProperty(
    name = "fallbackPageIdx",
    type = "BInteger",
    defaultValue = "BInteger.make(-1)",
    flags = 65
  ),
  @NiagaraProperty(
    name = "fallbackIdleTime",
    type = "BRelTime",
    defaultValue = "BRelTime.DEFAULT"
  ),


  // Home Button 1
  @NiagaraProperty(
    name = "homeButtonConfig1",
    type = "BString",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "homeButton1",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 72
  ),
  @NiagaraProperty(
    name = "homeButtonMode1",
    type = "BHomeButtonOpMode",
    defaultValue = "BHomeButtonOpMode.DEFAULT",
    flags = 73
  ),
  @NiagaraProperty(
    name = "homeButtonIconIdx1",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "0")
    },
    flags = 73
  ),
  @NiagaraProperty(
    name = "homeButtonIn1",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
    flags = 72
  ),
  @NiagaraProperty(
    name = "homeButtonOut1",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 73
  ),

  // Home Button 2
  @NiagaraProperty(
    name = "homeButtonConfig2",
    type = "BString",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "homeButton2",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 72
  ),
  @NiagaraProperty(
    name = "homeButtonMode2",
    type = "BHomeButtonOpMode",
    defaultValue = "BHomeButtonOpMode.DEFAULT",
    flags = 73
  ),
  @NiagaraProperty(
    name = "homeButtonIconIdx2",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "0")
    },
    flags = 73
  ),
  @NiagaraProperty(
    name = "homeButtonIn2",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
    flags = 72
  ),
  @NiagaraProperty(
    name = "homeButtonOut2",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 73
  ),

  // Home Button 3
  @NiagaraProperty(
    name = "homeButtonConfig3",
    type = "BString",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "homeButton3",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 72
  ),
  @NiagaraProperty(
    name = "homeButtonMode3",
    type = "BHomeButtonOpMode",
    defaultValue = "BHomeButtonOpMode.DEFAULT",
    flags = 73
  ),
  @NiagaraProperty(
    name = "homeButtonIconIdx3",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "0")
    },
    flags = 73
  ),
  @NiagaraProperty(
    name = "homeButtonIn3",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
    flags = 72
  ),
  @NiagaraProperty(
    name = "homeButtonOut3",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 73
  ),

  // Home Button 4
  @NiagaraProperty(
    name = "homeButtonConfig4",
    type = "BString",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "homeButton4",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 68
  ),
  @NiagaraProperty(
    name = "homeButtonMode4",
    type = "BHomeButtonOpMode",
    defaultValue = "BHomeButtonOpMode.DEFAULT",
    flags = 65
  ),
  @NiagaraProperty(
    name = "homeButtonIconIdx4",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "0")
    },
    flags = 73
  ),
  @NiagaraProperty(
    name = "homeButtonIn4",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
    flags = 68
  ),
  @NiagaraProperty(
    name = "homeButtonOut4",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 69
  ),

  // Settings
  @NiagaraProperty(
    name = "settingsPage",
    type = "BInteger",
    defaultValue = "BInteger.make(30)",
    flags = 68
  ),
  @NiagaraProperty(
    name = "settingsButtonConfig1",
    type = "BString",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "settingsButton1",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 72
  ),
  @NiagaraProperty(
    name = "settingsButtonMode1",
    type = "BHomeButtonOpMode",
    defaultValue = "BHomeButtonOpMode.DEFAULT",
    flags = 73
  ),
  @NiagaraProperty(
    name = "settingsButtonIconIdx1",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "0")
    },
    flags = 73
  ),
  @NiagaraProperty(
    name = "settingsButtonIn1",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
    flags = 72
  ),
  @NiagaraProperty(
    name = "settingsButtonOut1",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 73
  ),

  // Settings Button 2
  @NiagaraProperty(
    name = "settingsButtonConfig2",
    type = "BString",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "settingsButton2",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 72
  ),
  @NiagaraProperty(
    name = "settingsButtonMode2",
    type = "BHomeButtonOpMode",
    defaultValue = "BHomeButtonOpMode.DEFAULT",
    flags = 73
  ),
  @NiagaraProperty(
    name = "settingsButtonIconIdx2",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "0")
    },
    flags = 73
  ),
  @NiagaraProperty(
    name = "settingsButtonIn2",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
    flags = 72
  ),
  @NiagaraProperty(
    name = "settingsButtonOut2",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 73
  ),

  // Settings Button 3
  @NiagaraProperty(
    name = "settingsButtonConfig3",
    type = "BString",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "settingsButton3",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 72
  ),
  @NiagaraProperty(
    name = "settingsButtonMode3",
    type = "BHomeButtonOpMode",
    defaultValue = "BHomeButtonOpMode.DEFAULT",
    flags = 73
  ),
  @NiagaraProperty(
    name = "settingsButtonIconIdx3",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "0")
    },
    flags = 73
  ),
  @NiagaraProperty(
    name = "settingsButtonIn3",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
    flags = 72
  ),
  @NiagaraProperty(
    name = "settingsButtonOut3",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 73
  ),

  // Settings Button 4
  @NiagaraProperty(
    name = "settingsButtonConfig4",
    type = "BString",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "settingsButton4",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 68
  ),
  @NiagaraProperty(
    name = "settingsButtonMode4",
    type = "BHomeButtonOpMode",
    defaultValue = "BHomeButtonOpMode.DEFAULT",
    flags = 69
  ),
  @NiagaraProperty(
    name = "settingsButtonIconIdx4",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
      @Facet(name = "BFacets.MIN", value = "0")
    },
    flags = 73
  ),
  @NiagaraProperty(
    name = "settingsButtonIn4",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0)",
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
    flags = 68
  ),
  @NiagaraProperty(
    name = "settingsButtonOut4",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 69
  ),

  @NiagaraProperty(
    name = "state",
    type = "BStatusString",
    defaultValue = "new BStatusString(\"\", BStatus.stale)",
    flags = 67
  ),
  @NiagaraProperty(
    name = "pageTable",
    type = "BString",
    defaultValue = "(BString) DEFAULT_PAGE_TABLE",
    flags = 68
  )
})
@NiagaraTopics({
  // override current scene value
  @NiagaraTopic(
    name = "overrideSceneValue",
    eventType = "BNumericOverride",
    flags = 8
  ),
  // override current desired offset value
  @NiagaraTopic(
    name = "resetDesiredOffset",
    eventType = "BNumericOverride",
    flags = 8
  )
})
@NiagaraActions({
  // Invoking either action runs the matching doResetScene or doReconfigure method, following the
  // Niagara naming convention for action handlers.
  @NiagaraAction(name = "resetScene"),
  @NiagaraAction(name = "reconfigure")
})
public class BVoyageController extends BComponent {


  /**
  * Default page table.
  * Each row is "{'key','firstPageIdx','pageCount'}".
  */
  public static final BString DEFAULT_PAGE_TABLE = BString.make(
    "{{5, 29, 1},"
    + "{9, 14, 6},"
    + "{10, 1, 1},"
    + "{3, 8, 6},"
    + "{7, 26, 1},"
    + "{6, 2, 6},"
    + "{8, 27, 1},"
    + "{11, 27, 1},"
    + "{12, 2, 6},"
    + "{13, 30, 1},"
    + "{14, 28, 1},"
    + "{15, 31, 6}}");

  // Page currently shown, with facets limiting it to 1..256. The navigation handler and the
  // standby timer read it as the page being left, and a change to it refreshes the navigation icon
  // in changed().
  public static final Property currentPage = newProperty(72, new BStatusNumeric(1.0),
      BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 1)), BFacets.make("max", 256)));

  public BStatusNumeric getCurrentPage() {
    return (BStatusNumeric) get(currentPage);
  }

  public void setCurrentPage(BStatusNumeric v) {
    set(currentPage, v, null);
  }

  // The comparison is strictly less-than, so with a precision of 0.001 the values 0.0005 and 0
  // count as equal, while 0.001 and 0 do not.
  public static boolean doubleAreEqual(double a, double b, double precision) {

    return Math.abs(a - b) < precision;
  }

  // Target page output that switchPage writes each time the controller decides to move, whether
  // the move comes from the navigation button, a selector, the standby timer or reconfiguration.
  public static final Property nextPage = newProperty(73, new BStatusNumeric(1.0),
      BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 1)), BFacets.make("max", 256)));

  public BStatusNumeric getNextPage() {
    return (BStatusNumeric) get(nextPage);
  }

  public void setNextPage(BStatusNumeric v) {
    set(nextPage, v, null);
  }

  // Icon index shown on the navigation button. It is filled from column 0 (the row key) of a
  // pageSetup row when the page changes, from pageSetup[0][0] after reconfigure, and with 10 by
  // prepareDirectBtnSwitch.
  public static final Property navIconIdx = newProperty(73, new BStatusNumeric(0.0),
      BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)));

  public BStatusNumeric getNavIconIdx() {
    return (BStatusNumeric) get(navIconIdx);
  }

  public void setNavIconIdx(BStatusNumeric v) {
    set(navIconIdx, v, null);
  }



  // Only a transition to true is acted on. changed() returns without doing anything when this slot
  // becomes false.
  public static final Property navButton = newProperty(72, new BStatusBoolean(false), null);

  public BStatusBoolean getNavButton() {
    return (BStatusBoolean) get(navButton);
  }

  public void setNavButton(BStatusBoolean v) {
    set(navButton, v, null);
  }


  // A true value asks the selectors, in array order, for the page to go to next. A false value is
  // ignored.
  public static final Property selectorButton = newProperty(72, new BStatusBoolean(false), null);

  public BStatusBoolean getSelectorButton() {
    return (BStatusBoolean) get(selectorButton);
  }

  public void setSelectorButton(BStatusBoolean v) {
    set(selectorButton, v, null);
  }


  // Reset to its default copy by every successful reconfigure.
  public static final Property selectorIndex = newProperty(69, new BStatusNumeric(0.0),
      BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)));

  public BStatusNumeric getSelectorIndex() {
    return (BStatusNumeric) get(selectorIndex);
  }

  public void setSelectorIndex(BStatusNumeric v) {
    set(selectorIndex, v, null);
  }


  // Like selectorIndex, this is restored to its default copy by onNewConfig.
  public static final Property selectorRV = newProperty(73, new BStatusNumeric(0.0),
      BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)));

  public BStatusNumeric getSelectorRV() {
    return (BStatusNumeric) get(selectorRV);
  }

  public void setSelectorRV(BStatusNumeric v) {
    set(selectorRV, v, null);
  }



  // Comma-separated list of page-table keys that gives the navigation order. For example, "10,6,9"
  // with the default table selects the rows {10,1,1}, {6,2,6} and {9,14,6}, in that order.
  public static final Property navConfig = newProperty(0, BString.DEFAULT, null);

  public String getNavConfig() {
    return getString(navConfig);
  }

  public void setNavConfig(String v) {
    setString(navConfig, v, null);
  }



  // Parsed as CSV and handed to the light selector at index LIGHT_SELECTOR_IDX during reconfigure.
  public static final Property lightConfig = newProperty(0, BString.DEFAULT, null);

  public String getLightConfig() {
    return getString(lightConfig);
  }

  public void setLightConfig(String v) {
    setString(lightConfig, v, null);
  }


  // Page handled by the first light selector, with facets limiting it to 1..256. Changing it
  // triggers a full reconfigure.
  public static final Property lightPage = newProperty(68, BInteger.make(2).getInt(),
      BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 1)), BFacets.make("max", 256)));

  public int getLightPage() {
    return getInt(lightPage);
  }

  public void setLightPage(int v) {
    setInt(lightPage, v, null);
  }



  // Applied to the second light selector only when lightPageSetB is nonzero and this string is not
  // empty. Otherwise that selector is left unconfigured by onNewConfig.
  public static final Property lightConfigSetB = newProperty(4, BString.DEFAULT, null);

  public String getLightConfigSetB() {
    return getString(lightConfigSetB);
  }

  public void setLightConfigSetB(String v) {
    setString(lightConfigSetB, v, null);
  }


  // Page handled by the second light selector. A value of 0 keeps that selector from being
  // configured.
  public static final Property lightPageSetB = newProperty(68, BInteger.make(31).getInt(),
      BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 1)), BFacets.make("max", 256)));

  public int getLightPageSetB() {
    return getInt(lightPageSetB);
  }

  public void setLightPageSetB(int v) {
    setInt(lightPageSetB, v, null);
  }



  // Parsed as CSV for the window selector at WINDOWS_SELECTOR_IDX.
  public static final Property windowConfig = newProperty(0, BString.DEFAULT, null);

  public String getWindowConfig() {
    return getString(windowConfig);
  }

  public void setWindowConfig(String v) {
    setString(windowConfig, v, null);
  }



  // Page handled by the window selector.
  public static final Property windowPage = newProperty(68, BInteger.make(14).getInt(),
      BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 1)), BFacets.make("max", 256)));

  public int getWindowPage() {
    return getInt(windowPage);
  }

  public void setWindowPage(int v) {
    setInt(windowPage, v, null);
  }



  // Parsed as CSV for the BlindsSelector at BLINDS_SELECTOR_IDX.
  public static final Property blindsConfig = newProperty(0, BString.DEFAULT, null);

  public String getBlindsConfig() {
    return getString(blindsConfig);
  }

  public void setBlindsConfig(String v) {
    setString(blindsConfig, v, null);
  }



  // Page handled by the blinds selector.
  public static final Property blindsPage = newProperty(68, BInteger.make(8).getInt(),
      BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 1)), BFacets.make("max", 256)));

  public int getBlindsPage() {
    return getInt(blindsPage);
  }

  public void setBlindsPage(int v) {
    setInt(blindsPage, v, null);
  }



  // Distance between a blinds rotation page and its base page. For example, with the default 12,
  // page 20 is mapped back to page 8 before the page-setup lookup in the currentPage branch of
  // changed().
  public static final Property blindsRotationOffset = newProperty(68, BInteger.make(12).getInt(),
      BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 1)), BFacets.make("max", 256)));

  public int getBlindsRotationOffset() {
    return getInt(blindsRotationOffset);
  }

  public void setBlindsRotationOffset(int v) {
    setInt(blindsRotationOffset, v, null);
  }



  // Comma-separated icon indices, one per scene value. Scene value n uses entry n-1, so "4,5,6"
  // gives scene 2 the icon index 5.
  public static final Property sceneConfig = newProperty(0, BString.DEFAULT, null);

  public String getSceneConfig() {
    return getString(sceneConfig);
  }

  public void setSceneConfig(String v) {
    setString(sceneConfig, v, null);
  }



  // When currentPage equals this page, or sceneActive changes while it is shown, initScenePage
  // pushes the active scene back into sceneValue.
  public static final Property scenePage = newProperty(68, BInteger.make(26).getInt(),
      BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 1)), BFacets.make("max", 256)));

  public int getScenePage() {
    return getInt(scenePage);
  }

  public void setScenePage(int v) {
    setInt(scenePage, v, null);
  }



  // A rising edge copies sceneValue into sceneActive and updates the scene LED.
  public static final Property sceneSelectButton = newProperty(72, new BStatusBoolean(false), null);

  public BStatusBoolean getSceneSelectButton() {
    return (BStatusBoolean) get(sceneSelectButton);
  }

  public void setSceneSelectButton(BStatusBoolean v) {
    set(sceneSelectButton, v, null);
  }



  // Scene selected on the switch. Its default of 1 is what initScenePage falls back to when no
  // scene is active, and a value of 0 is ignored by changed().
  public static final Property sceneValue = newProperty(72, new BStatusNumeric(1.0),
      BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)));

  public BStatusNumeric getSceneValue() {
    return (BStatusNumeric) get(sceneValue);
  }

  public void setSceneValue(BStatusNumeric v) {
    set(sceneValue, v, null);
  }



  // Scene currently applied, from 0 to 255. doResetScene restores its default of 0.
  public static final Property sceneActive = newProperty(72, new BStatusNumeric(0.0),
      BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)), BFacets.make("max", 255)));

  public BStatusNumeric getSceneActive() {
    return (BStatusNumeric) get(sceneActive);
  }

  public void setSceneActive(BStatusNumeric v) {
    set(sceneActive, v, null);
  }



  // Green when sceneValue equals sceneActive after a scene change, off otherwise or after
  // doResetScene.
  public static final Property sceneActiveLED = newProperty(73, BEmalyticsRoomSwitchLedStates.off, null);

  public BEmalyticsRoomSwitchLedStates getSceneActiveLED() {
    return (BEmalyticsRoomSwitchLedStates) get(sceneActiveLED);
  }

  public void setSceneActiveLED(BEmalyticsRoomSwitchLedStates v) {
    set(sceneActiveLED, v, null);
  }



  // Set from sceneSetup for the selected scene value.
  public static final Property sceneIconIdx = newProperty(73, new BStatusNumeric(0.0),
      BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)));

  public BStatusNumeric getSceneIconIdx() {
    return (BStatusNumeric) get(sceneIconIdx);
  }

  public void setSceneIconIdx(BStatusNumeric v) {
    set(sceneIconIdx, v, null);
  }



  // Receives the icon of the page that follows the scene page when the navigation button leads to
  // the scene page. It is set to HOME_PAGE_ICON when a home button points directly at the scene
  // page.
  public static final Property sceneNextPageIconIdx = newProperty(73, new BStatusNumeric(0.0),
      BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)));

  public BStatusNumeric getSceneNextPageIconIdx() {
    return (BStatusNumeric) get(sceneNextPageIconIdx);
  }

  public void setSceneNextPageIconIdx(BStatusNumeric v) {
    set(sceneNextPageIconIdx, v, null);
  }



  // Info pages are excluded from the generic icon handling. When the navigation target is
  // infoPageA or infoPageB, the icon goes to infoPageIconIdx instead.
  public static final Property infoPageA = newProperty(68, BInteger.make(28).getInt(),
      BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 1)), BFacets.make("max", 256)));

  public int getInfoPageA() {
    return getInt(infoPageA);
  }

  public void setInfoPageA(int v) {
    setInt(infoPageA, v, null);
  }



  // Second info page, treated the same way as infoPageA by the navigation and direct-button code.
  public static final Property infoPageB = newProperty(68, BInteger.make(29).getInt(),
      BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 1)), BFacets.make("max", 256)));

  public int getInfoPageB() {
    return getInt(infoPageB);
  }

  public void setInfoPageB(int v) {
    setInt(infoPageB, v, null);
  }



  // Icon slot used when navigation or a direct home button leads to one of the info pages.
  public static final Property infoPageIconIdx = newProperty(73, new BStatusNumeric(0.0),
      BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)));

  public BStatusNumeric getInfoPageIconIdx() {
    return (BStatusNumeric) get(infoPageIconIdx);
  }

  public void setInfoPageIconIdx(BStatusNumeric v) {
    set(infoPageIconIdx, v, null);
  }



  // Raw temperature input. current is derived as sensor minus sensorOffset and updated only when
  // it moves at least sensorDeadband away from the last value taken.
  public static final Property sensor = newProperty(72, new BStatusNumeric(0.0), null);

  public BStatusNumeric getSensor() {

    return (BStatusNumeric) get(sensor);
  }

  public void setSensor(BStatusNumeric v) {
    set(sensor, v, null);
  }



  // Subtracted from the sensor reading. With the default 3, a reading of 24.0 gives a current
  // value of 21.0.
  public static final Property sensorOffset = newProperty(64, new BStatusNumeric(3.0), null);

  public BStatusNumeric getSensorOffset() {
    return (BStatusNumeric) get(sensorOffset);
  }

  public void setSensorOffset(BStatusNumeric v) {
    set(sensorOffset, v, null);
  }



  // Minimum change needed before current is updated. A change to this slot also re-runs the
  // deadband check.
  public static final Property sensorDeadband = newProperty(64, new BStatusNumeric(0.5), null);

  public BStatusNumeric getSensorDeadband() {
    return (BStatusNumeric) get(sensorDeadband);
  }

  public void setSensorDeadband(BStatusNumeric v) {
    set(sensorDeadband, v, null);
  }



  // current times ten. For example, 21.3 becomes 213.
  public static final Property currentDisplay = newProperty(73, new BStatusNumeric(0.0), null);

  public BStatusNumeric getCurrentDisplay() {
    return (BStatusNumeric) get(currentDisplay);
  }

  public void setCurrentDisplay(BStatusNumeric v) {
    set(currentDisplay, v, null);
  }



  // desired times ten, refreshed whenever desired changes.
  public static final Property desiredDisplay = newProperty(73, new BStatusNumeric(0.0), null);

  public BStatusNumeric getDesiredDisplay() {
    return (BStatusNumeric) get(desiredDisplay);
  }

  public void setDesiredDisplay(BStatusNumeric v) {
    set(desiredDisplay, v, null);
  }



  // Base setpoint. desired is this plus a tenth of desiredOffset, unless the reset option clears
  // the offset instead.
  public static final Property preset = newProperty(72, new BStatusNumeric(0.0), null);

  public BStatusNumeric getPreset() {
    return (BStatusNumeric) get(preset);
  }

  public void setPreset(BStatusNumeric v) {
    set(preset, v, null);
  }



  // Temperature after the sensor offset and deadband are applied. Its changes feed currentDisplay.
  public static final Property current = newProperty(72, new BStatusNumeric(0.0), null);

  public BStatusNumeric getCurrent() {
    return (BStatusNumeric) get(current);
  }

  public void setCurrent(BStatusNumeric v) {
    set(current, v, null);
  }



  // Computed by recomputeDesired from preset and desiredOffset.
  public static final Property desired = newProperty(73, new BStatusNumeric(0.0), null);

  public BStatusNumeric getDesired() {
    return (BStatusNumeric) get(desired);
  }

  public void setDesired(BStatusNumeric v) {
    set(desired, v, null);
  }



  // Offset in tenths of a degree. A value of 5 raises desired by 0.5 above preset.
  public static final Property desiredOffset = newProperty(72, new BStatusNumeric(0.0), null);

  public BStatusNumeric getDesiredOffset() {
    return (BStatusNumeric) get(desiredOffset);
  }

  public void setDesiredOffset(BStatusNumeric v) {
    set(desiredOffset, v, null);
  }




  // When the navigation target is this page, the next-page icon goes to tempPageIconIdx instead of
  // navIconIdx.
  public static final Property tempPage = newProperty(68, BInteger.make(27).getInt(),
      BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 1)), BFacets.make("max", 256)));

  public int getTempPage() {
    return getInt(tempPage);
  }

  public void setTempPage(int v) {
    setInt(tempPage, v, null);
  }



  // Icon slot for the temperature page. onNewConfig sets it to HOME_PAGE_ICON when a home button
  // targets this page directly.
  public static final Property tempPageIconIdx = newProperty(73, new BStatusNumeric(0.0),
      BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)));

  public BStatusNumeric getTempPageIconIdx() {
    return (BStatusNumeric) get(tempPageIconIdx);
  }

  public void setTempPageIconIdx(BStatusNumeric v) {
    set(tempPageIconIdx, v, null);
  }

  // Each transition to true inverts autoFlag. False values are ignored.
  public static final Property autoTrigger = newProperty(72, new BStatusBoolean(false), null);

  public BStatusBoolean getAutoTrigger() {
    return (BStatusBoolean) get(autoTrigger);
  }

  public void setAutoTrigger(BStatusBoolean v) {
    set(autoTrigger, v, null);
  }

  // Defaults to true and is restored to that copy on every successful reconfigure.
  public static final Property autoFlag = newProperty(72, new BStatusBoolean(true), null);

  public BStatusBoolean getAutoFlag() {
    return (BStatusBoolean) get(autoFlag);
  }

  public void setAutoFlag(BStatusBoolean v) {
    set(autoFlag, v, null);
  }

  // Either copied into autoFlag, or, when ChangeAutoFlagOnlyOnHighAutoFlagIn is set, used as a
  // toggle on each true value.
  public static final Property autoFlagIn = newProperty(72, new BStatusBoolean(false), null);

  public BStatusBoolean getAutoFlagIn() {
    return (BStatusBoolean) get(autoFlagIn);
  }

  public void setAutoFlagIn(BStatusBoolean v) {
    set(autoFlagIn, v, null);
  }

  // When true, a preset change clears desiredOffset through the resetDesiredOffset topic instead
  // of recomputing desired.
  public static final Property resetDesiredOffsetOnPresetChange = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  public boolean getResetDesiredOffsetOnPresetChange() {
    return getBoolean(resetDesiredOffsetOnPresetChange);
  }

  public void setResetDesiredOffsetOnPresetChange(boolean v) {
    setBoolean(resetDesiredOffsetOnPresetChange, v, null);
  }

  // When true, autoFlag becoming true also clears desiredOffset and fires resetDesiredOffset.
  public static final Property resetDesiredOffsetOnHighAutoFlag = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  public boolean getResetDesiredOffsetOnHighAutoFlag() {
    return getBoolean(resetDesiredOffsetOnHighAutoFlag);
  }

  public void setResetDesiredOffsetOnHighAutoFlag(boolean v) {
    setBoolean(resetDesiredOffsetOnHighAutoFlag, v, null);
  }

  // Selects whether autoFlagIn acts as a toggle on true values (set) or is mirrored directly
  // (clear).
  public static final Property ChangeAutoFlagOnlyOnHighAutoFlagIn = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  public boolean getChangeAutoFlagOnlyOnHighAutoFlagIn() {
    return getBoolean(ChangeAutoFlagOnlyOnHighAutoFlagIn);
  }

  public void setChangeAutoFlagOnlyOnHighAutoFlagIn(boolean v) {
    setBoolean(ChangeAutoFlagOnlyOnHighAutoFlagIn, v, null);
  }

  // standby
  public static final Property fallbackPageConfig = newProperty(0, BInteger.make(10).getInt(), null);

  public int getFallbackPageConfig() {
    return getInt(fallbackPageConfig);
  }

  public void setFallbackPageConfig(int v) {
    setInt(fallbackPageConfig, v, null);
  }

  // Page the standby timer switches to. onNewConfig fills it from the firstPageIdx of the
  // page-table row whose key equals fallbackPageConfig, and only while fallbackIdleTime is
  // positive, so -1 stays until then.
  public static final Property fallbackPageIdx = newProperty(65, BInteger.make(-1).getInt(), null);

  public int getFallbackPageIdx() {
    return getInt(fallbackPageIdx);
  }

  public void setFallbackPageIdx(int v) {
    setInt(fallbackPageIdx, v, null);
  }

  // A zero duration disables the standby timer entirely. A positive one makes every switchPage and
  // scene change restart the countdown.
  public static final Property fallbackIdleTime = newProperty(0, BRelTime.DEFAULT, null);

  public BRelTime getFallbackIdleTime() {
    return (BRelTime) get(fallbackIdleTime);
  }

  public void setFallbackIdleTime(BRelTime v) {
    set(fallbackIdleTime, v, null);
  }

  // Home Button 1
  public static final Property homeButtonConfig1 = newProperty(0, BString.DEFAULT, null);

  public String getHomeButtonConfig1() {
    return getString(homeButtonConfig1);
  }

  public void setHomeButtonConfig1(String v) {
    setString(homeButtonConfig1, v, null);
  }

  // A change here reaches homeButtons[0].changed(true), after prepareDirectBtnSwitch(0) has run.
  public static final Property homeButton1 = newProperty(72, new BStatusBoolean(false), null);

  public BStatusBoolean getHomeButton1() {
    return (BStatusBoolean) get(homeButton1);
  }

  public void setHomeButton1(BStatusBoolean v) {
    set(homeButton1, v, null);
  }

  // When this holds BHomeButtonOpMode.direct, prepareDirectBtnSwitch may redirect the button's
  // direct page through the selectors.
  public static final Property homeButtonMode1 = newProperty(73, BHomeButtonOpMode.DEFAULT, null);

  public BHomeButtonOpMode getHomeButtonMode1() {
    return (BHomeButtonOpMode) get(homeButtonMode1);
  }

  public void setHomeButtonMode1(BHomeButtonOpMode v) {
    set(homeButtonMode1, v, null);
  }

  public static final Property homeButtonIconIdx1 = newProperty(73, new BStatusNumeric(0.0),
      BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)));

  public BStatusNumeric getHomeButtonIconIdx1() {
    return (BStatusNumeric) get(homeButtonIconIdx1);
  }

  public void setHomeButtonIconIdx1(BStatusNumeric v) {
    set(homeButtonIconIdx1, v, null);
  }

  // A change here reaches the same home button as homeButton1, but with changed(false).
  public static final Property homeButtonIn1 = newProperty(72, new BStatusNumeric(0.0), BFacets.make("Mgr", "ed"));

  public BStatusNumeric getHomeButtonIn1() {
    return (BStatusNumeric) get(homeButtonIn1);
  }

  public void setHomeButtonIn1(BStatusNumeric v) {
    set(homeButtonIn1, v, null);
  }

  // Output slot handed to the first home button's Button instance.
  public static final Property homeButtonOut1 = newProperty(73, new BStatusBoolean(false), null);

  public BStatusBoolean getHomeButtonOut1() {
    return (BStatusBoolean) get(homeButtonOut1);
  }

  public void setHomeButtonOut1(BStatusBoolean v) {
    set(homeButtonOut1, v, null);
  }

  // Home Button 2
  public static final Property homeButtonConfig2 = newProperty(0, BString.DEFAULT, null);

  public String getHomeButtonConfig2() {
    return getString(homeButtonConfig2);
  }

  public void setHomeButtonConfig2(String v) {
    setString(homeButtonConfig2, v, null);
  }

  // Second home button; it is routed through prepareDirectBtnSwitch(1) and homeButtons[1].
  public static final Property homeButton2 = newProperty(72, new BStatusBoolean(false), null);

  public BStatusBoolean getHomeButton2() {
    return (BStatusBoolean) get(homeButton2);
  }

  public void setHomeButton2(BStatusBoolean v) {
    set(homeButton2, v, null);
  }

  // Checked for direct mode by prepareDirectBtnSwitch(1).
  public static final Property homeButtonMode2 = newProperty(73, BHomeButtonOpMode.DEFAULT, null);

  public BHomeButtonOpMode getHomeButtonMode2() {
    return (BHomeButtonOpMode) get(homeButtonMode2);
  }

  public void setHomeButtonMode2(BHomeButtonOpMode v) {
    set(homeButtonMode2, v, null);
  }

  public static final Property homeButtonIconIdx2 = newProperty(73, new BStatusNumeric(0.0),
      BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)));

  public BStatusNumeric getHomeButtonIconIdx2() {
    return (BStatusNumeric) get(homeButtonIconIdx2);
  }

  public void setHomeButtonIconIdx2(BStatusNumeric v) {
    set(homeButtonIconIdx2, v, null);
  }

  // A change here reaches homeButtons[1].changed(false).
  public static final Property homeButtonIn2 = newProperty(72, new BStatusNumeric(0.0), BFacets.make("Mgr", "ed"));

  public BStatusNumeric getHomeButtonIn2() {
    return (BStatusNumeric) get(homeButtonIn2);
  }

  public void setHomeButtonIn2(BStatusNumeric v) {
    set(homeButtonIn2, v, null);
  }

  // Output slot of the second home button.
  public static final Property homeButtonOut2 = newProperty(73, new BStatusBoolean(false), null);

  public BStatusBoolean getHomeButtonOut2() {
    return (BStatusBoolean) get(homeButtonOut2);
  }

  public void setHomeButtonOut2(BStatusBoolean v) {
    set(homeButtonOut2, v, null);
  }

  // Home Button 3
  public static final Property homeButtonConfig3 = newProperty(0, BString.DEFAULT, null);

  public String getHomeButtonConfig3() {
    return getString(homeButtonConfig3);
  }

  public void setHomeButtonConfig3(String v) {
    setString(homeButtonConfig3, v, null);
  }

  // Third home button; it is routed through prepareDirectBtnSwitch(2) and homeButtons[2].
  public static final Property homeButton3 = newProperty(72, new BStatusBoolean(false), null);

  public BStatusBoolean getHomeButton3() {
    return (BStatusBoolean) get(homeButton3);
  }

  public void setHomeButton3(BStatusBoolean v) {
    set(homeButton3, v, null);
  }

  // Checked for direct mode by prepareDirectBtnSwitch(2) and by the direct-selector scan in
  // onNewConfig.
  public static final Property homeButtonMode3 = newProperty(73, BHomeButtonOpMode.DEFAULT, null);

  public BHomeButtonOpMode getHomeButtonMode3() {
    return (BHomeButtonOpMode) get(homeButtonMode3);
  }

  public void setHomeButtonMode3(BHomeButtonOpMode v) {
    set(homeButtonMode3, v, null);
  }

  public static final Property homeButtonIconIdx3 = newProperty(73, new BStatusNumeric(0.0),
      BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)));

  public BStatusNumeric getHomeButtonIconIdx3() {
    return (BStatusNumeric) get(homeButtonIconIdx3);
  }

  public void setHomeButtonIconIdx3(BStatusNumeric v) {
    set(homeButtonIconIdx3, v, null);
  }

  // A change here reaches homeButtons[2].changed(false).
  public static final Property homeButtonIn3 = newProperty(72, new BStatusNumeric(0.0), BFacets.make("Mgr", "ed"));

  public BStatusNumeric getHomeButtonIn3() {
    return (BStatusNumeric) get(homeButtonIn3);
  }

  public void setHomeButtonIn3(BStatusNumeric v) {
    set(homeButtonIn3, v, null);
  }

  // Output slot of the third home button.
  public static final Property homeButtonOut3 = newProperty(73, new BStatusBoolean(false), null);

  public BStatusBoolean getHomeButtonOut3() {
    return (BStatusBoolean) get(homeButtonOut3);
  }

  public void setHomeButtonOut3(BStatusBoolean v) {
    set(homeButtonOut3, v, null);
  }

  // Home Button 4
  public static final Property homeButtonConfig4 = newProperty(0, BString.DEFAULT, null);

  public String getHomeButtonConfig4() {
    return getString(homeButtonConfig4);
  }

  public void setHomeButtonConfig4(String v) {
    setString(homeButtonConfig4, v, null);
  }

  // changed() has no branch for this slot. The fourth home button is configured from the first
  // navConfig key instead of from its own config string.
  public static final Property homeButton4 = newProperty(68, new BStatusBoolean(false), null);

  public BStatusBoolean getHomeButton4() {
    return (BStatusBoolean) get(homeButton4);
  }

  public void setHomeButton4(BStatusBoolean v) {
    set(homeButton4, v, null);
  }

  // Read through the Button instance at homeButtons[3]. The direct-selector scan in onNewConfig
  // stops before this button.
  public static final Property homeButtonMode4 = newProperty(65, BHomeButtonOpMode.DEFAULT, null);

  public BHomeButtonOpMode getHomeButtonMode4() {
    return (BHomeButtonOpMode) get(homeButtonMode4);
  }

  public void setHomeButtonMode4(BHomeButtonOpMode v) {
    set(homeButtonMode4, v, null);
  }

  public static final Property homeButtonIconIdx4 = newProperty(73, new BStatusNumeric(0.0),
      BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)));

  public BStatusNumeric getHomeButtonIconIdx4() {
    return (BStatusNumeric) get(homeButtonIconIdx4);
  }

  public void setHomeButtonIconIdx4(BStatusNumeric v) {
    set(homeButtonIconIdx4, v, null);
  }

  // Passed to the fourth Button instance. Like homeButton4, it has no branch in changed().
  public static final Property homeButtonIn4 = newProperty(68, new BStatusNumeric(0.0), BFacets.make("Mgr", "ed"));

  public BStatusNumeric getHomeButtonIn4() {
    return (BStatusNumeric) get(homeButtonIn4);
  }

  public void setHomeButtonIn4(BStatusNumeric v) {
    set(homeButtonIn4, v, null);
  }

  // Output slot of the fourth home button.
  public static final Property homeButtonOut4 = newProperty(69, new BStatusBoolean(false), null);

  public BStatusBoolean getHomeButtonOut4() {
    return (BStatusBoolean) get(homeButtonOut4);
  }

  public void setHomeButtonOut4(BStatusBoolean v) {
    set(homeButtonOut4, v, null);
  }


  // settings page
  public static final Property settingsPage = newProperty(68, BInteger.make(30).getInt(), null);

  // When navigation leads here, the icon goes to the fourth settings button, and that button's
  // mode is forced to off.
  public int getSettingsPage() {
    return getInt(settingsPage);
  }

  public void setSettingsPage(int v) {
    setInt(settingsPage, v, null);
  }

  // Settings Button 1
  public static final Property settingsButtonConfig1 = newProperty(0, BString.DEFAULT, null);

  public String getSettingsButtonConfig1() {
    return getString(settingsButtonConfig1);
  }

  public void setSettingsButtonConfig1(String v) {
    setString(settingsButtonConfig1, v, null);
  }

  // A change here reaches settingsButtons[0].changed(true). Unlike the home buttons, no
  // direct-page preparation runs first.
  public static final Property settingsButton1 = newProperty(72, new BStatusBoolean(false), null);

  public BStatusBoolean getSettingsButton1() {
    return (BStatusBoolean) get(settingsButton1);
  }

  public void setSettingsButton1(BStatusBoolean v) {
    set(settingsButton1, v, null);
  }

  // Mode slot read through the first SettingsButton instance.
  public static final Property settingsButtonMode1 = newProperty(73, BHomeButtonOpMode.DEFAULT, null);

  public BHomeButtonOpMode getSettingsButtonMode1() {
    return (BHomeButtonOpMode) get(settingsButtonMode1);
  }

  public void setSettingsButtonMode1(BHomeButtonOpMode v) {
    set(settingsButtonMode1, v, null);
  }

  public static final Property settingsButtonIconIdx1 = newProperty(73, new BStatusNumeric(0.0),
      BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)));

  public BStatusNumeric getSettingsButtonIconIdx1() {
    return (BStatusNumeric) get(settingsButtonIconIdx1);
  }

  public void setSettingsButtonIconIdx1(BStatusNumeric v) {
    set(settingsButtonIconIdx1, v, null);
  }

  // A change here reaches settingsButtons[0].changed(false).
  public static final Property settingsButtonIn1 = newProperty(72, new BStatusNumeric(0.0), BFacets.make("Mgr", "ed"));

  public BStatusNumeric getSettingsButtonIn1() {
    return (BStatusNumeric) get(settingsButtonIn1);
  }

  public void setSettingsButtonIn1(BStatusNumeric v) {
    set(settingsButtonIn1, v, null);
  }

  public static final Property settingsButtonOut1 = newProperty(73, new BStatusBoolean(false), null);

  public BStatusBoolean getSettingsButtonOut1() {
    return (BStatusBoolean) get(settingsButtonOut1);
  }

  public void setSettingsButtonOut1(BStatusBoolean v) {
    set(settingsButtonOut1, v, null);
  }

  // Settings Button 2
  public static final Property settingsButtonConfig2 = newProperty(0, BString.DEFAULT, null);

  public String getSettingsButtonConfig2() {
    return getString(settingsButtonConfig2);
  }

  public void setSettingsButtonConfig2(String v) {
    setString(settingsButtonConfig2, v, null);
  }

  // Second settings button, routed to settingsButtons[1].
  public static final Property settingsButton2 = newProperty(72, new BStatusBoolean(false), null);

  public BStatusBoolean getSettingsButton2() {
    return (BStatusBoolean) get(settingsButton2);
  }

  public void setSettingsButton2(BStatusBoolean v) {
    set(settingsButton2, v, null);
  }

  public static final Property settingsButtonMode2 = newProperty(73, BHomeButtonOpMode.DEFAULT, null);

  public BHomeButtonOpMode getSettingsButtonMode2() {
    return (BHomeButtonOpMode) get(settingsButtonMode2);
  }

  public void setSettingsButtonMode2(BHomeButtonOpMode v) {
    set(settingsButtonMode2, v, null);
  }

  public static final Property settingsButtonIconIdx2 = newProperty(73, new BStatusNumeric(0.0),
      BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)));

  public BStatusNumeric getSettingsButtonIconIdx2() {
    return (BStatusNumeric) get(settingsButtonIconIdx2);
  }

  public void setSettingsButtonIconIdx2(BStatusNumeric v) {
    set(settingsButtonIconIdx2, v, null);
  }

  // A change here reaches settingsButtons[1].changed(false).
  public static final Property settingsButtonIn2 = newProperty(72, new BStatusNumeric(0.0), BFacets.make("Mgr", "ed"));

  public BStatusNumeric getSettingsButtonIn2() {
    return (BStatusNumeric) get(settingsButtonIn2);
  }

  public void setSettingsButtonIn2(BStatusNumeric v) {
    set(settingsButtonIn2, v, null);
  }

  public static final Property settingsButtonOut2 = newProperty(73, new BStatusBoolean(false), null);

  public BStatusBoolean getSettingsButtonOut2() {
    return (BStatusBoolean) get(settingsButtonOut2);
  }

  public void setSettingsButtonOut2(BStatusBoolean v) {
    set(settingsButtonOut2, v, null);
  }

  // Settings Button 3
  public static final Property settingsButtonConfig3 = newProperty(0, BString.DEFAULT, null);

  public String getSettingsButtonConfig3() {
    return getString(settingsButtonConfig3);
  }

  public void setSettingsButtonConfig3(String v) {
    setString(settingsButtonConfig3, v, null);
  }

  // Third settings button, routed to settingsButtons[2].
  public static final Property settingsButton3 = newProperty(72, new BStatusBoolean(false), null);

  public BStatusBoolean getSettingsButton3() {
    return (BStatusBoolean) get(settingsButton3);
  }

  public void setSettingsButton3(BStatusBoolean v) {
    set(settingsButton3, v, null);
  }

  public static final Property settingsButtonMode3 = newProperty(73, BHomeButtonOpMode.DEFAULT, null);

  public BHomeButtonOpMode getSettingsButtonMode3() {
    return (BHomeButtonOpMode) get(settingsButtonMode3);
  }

  public void setSettingsButtonMode3(BHomeButtonOpMode v) {
    set(settingsButtonMode3, v, null);
  }

  public static final Property settingsButtonIconIdx3 = newProperty(73, new BStatusNumeric(0.0),
      BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)));

  public BStatusNumeric getSettingsButtonIconIdx3() {
    return (BStatusNumeric) get(settingsButtonIconIdx3);
  }

  public void setSettingsButtonIconIdx3(BStatusNumeric v) {
    set(settingsButtonIconIdx3, v, null);
  }

  // A change here reaches settingsButtons[2].changed(false).
  public static final Property settingsButtonIn3 = newProperty(72, new BStatusNumeric(0.0), BFacets.make("Mgr", "ed"));

  public BStatusNumeric getSettingsButtonIn3() {
    return (BStatusNumeric) get(settingsButtonIn3);
  }

  public void setSettingsButtonIn3(BStatusNumeric v) {
    set(settingsButtonIn3, v, null);
  }

  public static final Property settingsButtonOut3 = newProperty(73, new BStatusBoolean(false), null);

  public BStatusBoolean getSettingsButtonOut3() {
    return (BStatusBoolean) get(settingsButtonOut3);
  }

  public void setSettingsButtonOut3(BStatusBoolean v) {
    set(settingsButtonOut3, v, null);
  }

  // Settings Button 4
  public static final Property settingsButtonConfig4 = newProperty(0, BString.DEFAULT, null);

  public String getSettingsButtonConfig4() {
    return getString(settingsButtonConfig4);
  }

  public void setSettingsButtonConfig4(String v) {
    setString(settingsButtonConfig4, v, null);
  }

  // The fourth settings button is marked part of the navigation sequence by onNewConfig and
  // receives the next-page icon when navigation targets settingsPage.
  public static final Property settingsButton4 = newProperty(68, new BStatusBoolean(false), null);

  public BStatusBoolean getSettingsButton4() {
    return (BStatusBoolean) get(settingsButton4);
  }

  public void setSettingsButton4(BStatusBoolean v) {
    set(settingsButton4, v, null);
  }

  // The navigation handler sets this to BHomeButtonOpMode.off whenever it moves to settingsPage.
  public static final Property settingsButtonMode4 = newProperty(69, BHomeButtonOpMode.DEFAULT, null);

  public BHomeButtonOpMode getSettingsButtonMode4() {
    return (BHomeButtonOpMode) get(settingsButtonMode4);
  }

  public void setSettingsButtonMode4(BHomeButtonOpMode v) {
    set(settingsButtonMode4, v, null);
  }

  // Icon slot that doubles as the next-page icon when navigation lands on settingsPage.
  public static final Property settingsButtonIconIdx4 = newProperty(73, new BStatusNumeric(0.0),
      BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)));

  public BStatusNumeric getSettingsButtonIconIdx4() {
    return (BStatusNumeric) get(settingsButtonIconIdx4);
  }

  public void setSettingsButtonIconIdx4(BStatusNumeric v) {
    set(settingsButtonIconIdx4, v, null);
  }

  public static final Property settingsButtonIn4 = newProperty(68, new BStatusNumeric(0.0), BFacets.make("Mgr", "ed"));

  public BStatusNumeric getSettingsButtonIn4() {
    return (BStatusNumeric) get(settingsButtonIn4);
  }

  public void setSettingsButtonIn4(BStatusNumeric v) {
    set(settingsButtonIn4, v, null);
  }

  public static final Property settingsButtonOut4 = newProperty(69, new BStatusBoolean(false), null);

  public BStatusBoolean getSettingsButtonOut4() {
    return (BStatusBoolean) get(settingsButtonOut4);
  }

  public void setSettingsButtonOut4(BStatusBoolean v) {
    set(settingsButtonOut4, v, null);
  }



  // Empty and stale while reconfiguring, ok after success, and fault with the message after a
  // failure. changed() ignores non-configuration inputs whenever this status is not ok.
  public static final Property state = newProperty(67, new BStatusString("", BStatus.stale), null);

  public BStatusString getState() {
    return (BStatusString) get(state);
  }

  public void setState(BStatusString v) {
    set(state, v, null);
  }



  // Page table text, parsed by Helpers.parse2D. Each row's column 0 is the key used by navConfig
  // and fallbackPageConfig, column 1 is the first page and column 2 is the page count.
  public static final Property pageTable = newProperty(68, BVoyageController.DEFAULT_PAGE_TABLE, null);

  public String getPageTable() {
    return getString(pageTable);
  }

  public void setPageTable(String v) {
    setString(pageTable, v, null);
  }





  // Restores sceneActive to its default and turns the scene LED off, through doResetScene.
  public static final Action resetScene = newAction(0, null);

  public void resetScene() {
    invoke(resetScene, null, null);
  }

  // Reruns the full configuration through doReconfigure, the same path that configuration-slot
  // changes trigger.
  public static final Action reconfigure = newAction(0, null);

  public void reconfigure() {

    invoke(reconfigure, null, null);
  }



  // Fired by initScenePage with a 125 ms override carrying the scene value, so a linked point can
  // take up the scene shown on the switch.
  public static final Topic overrideSceneValue = newTopic(8, null);

  public void fireOverrideSceneValue(BNumericOverride event) {
    fire(overrideSceneValue, event, null);
  }

  // Fired with a 125 ms override when the desired offset is reset, either on preset change or when
  // autoFlag becomes true, depending on the two reset options.
  public static final Topic resetDesiredOffset = newTopic(8, null);

  public void fireResetDesiredOffset(BNumericOverride event) {
    fire(resetDesiredOffset, event, null);
  }

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BVoyageController.class);



  // Configuration must run before changed() can act, because it creates pageSetup and the executor
  // and sets the initialized flag.
  @Override
  public void started() {
    doReconfigure();
  }

  @Override
  public synchronized void stopped() {
    // The timer and the worker are created again by doReconfigure when the component starts.
    if (this.standbyTimer != null) {
      // Cancelling drops the pending standby switch, and purge removes the cancelled task from the
      // timer's queue.
      this.standbyTimer.cancel();
      this.standbyTimer.purge();
      this.standbyTimer = null;
    }
    if (this.executor != null) {
      // shutdownNow interrupts the worker, so a navigation step still queued is dropped. It runs
      // inside doPrivileged so the call is made with this code's own permissions.
      AccessController.doPrivileged((PrivilegedAction<Object>) () -> {
        executor.shutdownNow();
        return null;
      });
      this.executor = null;
    }
  }

  // Identity comparison against the static Property constants. Any slot listed here makes
  // changed() rebuild the whole configuration rather than process it as input.
  private static boolean isConfigProperty(Property property) {
    return property == pageTable
        || property == navConfig
        || property == lightConfig
        || property == lightPage
        || property == lightConfigSetB
        || property == lightPageSetB
        || property == blindsConfig
        || property == blindsPage
        || property == blindsRotationOffset
        || property == windowConfig
        || property == windowPage
        || property == sceneConfig
        || property == scenePage
        || property == tempPage
        || property == infoPageA
        || property == infoPageB
        || property == homeButtonConfig1
        || property == homeButtonConfig2
        || property == homeButtonConfig3
        || property == homeButtonConfig4
        || property == settingsButtonConfig1
        || property == settingsButtonConfig2
        || property == settingsButtonConfig3
        || property == settingsButtonConfig4
        || property == fallbackPageConfig
        || property == fallbackIdleTime;
  }

  // These indices must match the order of the selectors array: light, window, blinds, then the
  // second light set.
  protected static final int LIGHT_SELECTOR_IDX = 0;
  protected static final int WINDOWS_SELECTOR_IDX = 1;
  protected static final int BLINDS_SELECTOR_IDX = 2;
  protected static final int LIGHT_SET2_SELECTOR_IDX = 3;


  // Asks each valid selector in array order whether nextPageIdx belongs to it. The first one that
  // matches supplies its start page, and -1 means the page stays as given.
  protected int resetSelectors(int nextPageIdx) {
    for (Selector selector : selectors) {
      if (selector.isValid() && selector.onNextPage(nextPageIdx)) {
        return selector.getStartPage();
      }
    }
    return -1;
  }
  // Combines preset and the offset in tenths. For example, preset 21.0 with offset 5 gives 21.5,
  // and an offset within 0.001 of zero gives exactly 21.0.
  protected void recomputeDesired(double preset, double offset) {
    double tempSoll;

    // the offset is given in tenths of a degree
    if (doubleAreEqual(offset, 0, 0.001)) {
      tempSoll = preset;
    } else {
      tempSoll = preset + 0.1 * offset;
    }
    // The value is written into the existing desired struct. The desired branch of changed() then
    // derives desiredDisplay from it.
    getDesired().setValue(tempSoll);
  }

  @Override
  public void changed(Property property, Context context) {
    // Events that arrive while the component is not running are ignored entirely, including
    // configuration edits.
    if (!isRunning()) {
      return;
    }

    // Configuration slots bypass the initialized and state checks. Since none of them appears in
    // the branches below, a configuration change only reconfigures.
    if (isConfigProperty(property)) {
      doReconfigure();
    }
    else if (!initialized.get() || !getState().getStatus().isOk()) {
      return;
    }
    //Navigation Button
    if (property == navButton) {
      // Only the press (the change to true) triggers a step.
      if (getNavButton().getBoolean()) {
        // Submitting and then waiting on get() runs the step on the single worker thread while
        // blocking this caller until it finishes. An exception thrown inside the step ends up in
        // the ignored ExecutionException.
        try {
          executor.submit(() -> {
            // A reconfigure started after submission clears the flag, and the step is then
            // abandoned because pageSetup may be mid-rebuild.
            if (!initialized.get()) {
              return;
            }

            // With the defaults, blinds page 8 and offset 12, a current page of 20 that the
            // BlindsSelector reports as a rotation page becomes 8 here, so the lookup uses the
            // base page's row.
            int curPage = (int) getCurrentPage().getValue();
            BlindsSelector blindsSel = (BlindsSelector) selectors[BLINDS_SELECTOR_IDX];
            if (blindsSel.isValid()
                && blindsSel.isBlindRotationPage(curPage)) {
              curPage = curPage - blindsSel.getRotationPageOffset();
            }
            int nextPageIdxToUse;
            // With navConfig "10,6,9", pageSetup holds rows starting at pages 1, 2 and 14. A
            // current page of 4 lies in 2..7, giving index 1, so the next row is index 2 and the
            // target is page 14.
            int pageSetupIdx = getPageSetupIdx(curPage);
            if (pageSetupIdx > -1) {
              int nextPageSetupIndex = (pageSetupIdx + 1) % this.pageSetup.length;
              nextPageIdxToUse = this.pageSetup[nextPageSetupIndex][1];
            } else {
              // A page outside every row, for example a selector page, sends navigation back to
              // page 1.
              nextPageIdxToUse = 1;
            }

            // The icon shown on the new page is the key of the row two ahead, which is where the
            // following press would lead. In the example with index 1, (1+2)%3 is 0, so the key is
            // 10. With index -1, the result is row 1.
            int nextPageSetupIndex = (pageSetupIdx + 2) % this.pageSetup.length;
            int curPageNextPageIcon = this.pageSetup[nextPageSetupIndex][0];

            // A selector that claims the target page replaces it with its own start page before
            // the icon and page switch are applied.
            int selectorPage = resetSelectors(nextPageIdxToUse);
            if (selectorPage != -1) {
              nextPageIdxToUse = selectorPage;
            }
            // The icon for the following step goes to the slot of the page being opened. Info
            // pages, the temperature page, the scene page and the settings page each have their
            // own slot, and every other page uses navIconIdx.
            if (nextPageIdxToUse != this.getInfoPageA()
                && nextPageIdxToUse != this.getInfoPageB()) {
              if (nextPageIdxToUse == this.getTempPage()) {
                this.getTempPageIconIdx().setValue(curPageNextPageIcon);
              } else if (nextPageIdxToUse == this.getScenePage()) {
                this.getSceneNextPageIconIdx().setValue(curPageNextPageIcon);
              } else if (nextPageIdxToUse == this.getSettingsPage()) {
                ((BStatusNumeric) get(settingsButtons[3].iconIdx)).setValue(curPageNextPageIcon);
                set(settingsButtons[3].btnMode, BHomeButtonOpMode.off, null);
              } else {
                this.getNavIconIdx().setValue(curPageNextPageIcon);
              }
            } else {
              this.getInfoPageIconIdx().setValue(curPageNextPageIcon);
            }
            // The adjusted page is passed as the page being left. On a rotation page this records
            // the base page, not the page actually shown.
            switchPage(curPage, nextPageIdxToUse);
          }).get();
        } catch (InterruptedException e) {
          // Restores the interrupt flag so that code further up the calling thread can still see
          // the interruption.
          Thread.currentThread().interrupt();
        } catch (ExecutionException ignored) {

        }
      }

    }


    else if (property == selectorButton) {

      // Releases of the selector button are ignored.
      if (!getSelectorButton().getBoolean()) {
        return;
      }
      // Unlike the navigation step, this task is queued without waiting for it. The page switch
      // therefore happens later on the worker thread.
      executor.submit(() -> {
        int curPage = (int) getCurrentPage().getValue();
        int nextPage = -1;
        for (Selector selector : selectors) {
          if (selector.isValid()) {
            // The first valid selector that returns a page other than -1 wins. Selectors later in
            // the array are not asked.
            nextPage = selector.onSelectorButton(curPage);
            if (nextPage != -1) {
              break;
            }
          }
        }
        if (nextPage != -1) {
          this.switchPage(curPage, nextPage);

        } else {
          // Reported with the constructor that takes only a message, unlike the fault-status
          // reports used by the button handlers.
          this.setState(new BStatusString("Config Exception: selector button has no valid selector"));
        }
      });
    }
    //Scene Button
    else if (property == sceneSelectButton) {
      // Only the press, not the release, applies the selected scene.
      if (!getSceneSelectButton().getBoolean()) {
        return;
      }
      // sceneActive takes the selected value, which in turn re-runs initScenePage through the
      // sceneActive branch when the scene page is shown.
      getSceneActive().setValue(getSceneValue().getValue());

      if (getSceneValue().getNumeric() == getSceneActive().getValue()) {
        setSceneActiveLED(BEmalyticsRoomSwitchLedStates.green);
      } else {
        setSceneActiveLED(BEmalyticsRoomSwitchLedStates.off);
      }
    }

    //Scene Value
    else if (property == BVoyageController.sceneValue) {
      // The cast truncates, so 2.7 is handled as scene 2. A value of 0 means no scene and leaves
      // the icon and LED untouched.
      int sceneValue = (int) getSceneValue().getNumeric();
      if (sceneValue == 0) {
        return;
      }
      // Scene values map one-based onto sceneSetup. With three entries, scene 4 gives index 3,
      // which is past the end, so the state is set to report it and the icon is left unchanged.
      int iconIdx = sceneValue - 1;
      if (iconIdx > this.sceneSetup.length - 1) {
        this.setState(new BStatusString(
            "Config Exception: scene icon index '" + iconIdx + "' is outside of scene setup array length"
        ));
        return;
      }
      // Selecting a scene counts as activity and restarts the standby countdown when standby is
      // enabled.
      if (getFallbackIdleTime().getMillis() > 0) {
        rescheduleTimer();
      }

      // Math.max clamps negative indices to 0, so a scene value of -2 (index -3) still shows the
      // first icon.
      getSceneIconIdx().setValue(this.sceneSetup[Math.max(iconIdx, 0)]);

      if (getSceneValue().getNumeric() == getSceneActive().getValue()) {
        setSceneActiveLED(BEmalyticsRoomSwitchLedStates.green);
      } else {
        setSceneActiveLED(BEmalyticsRoomSwitchLedStates.off);
      }
    } else if (property == sceneActive) {
      // Any error while refreshing the scene page is swallowed, so a change to sceneActive never
      // makes changed() throw.
      try {
        int curPage = (int) getCurrentPage().getValue();
        if (curPage == this.getScenePage()) {
          initScenePage();
        }
      } catch (Throwable t) {

      }
    }


    else if (property == currentPage) {
      // On a page that belongs to a selector reached directly by a home button, the navigation
      // icon is left as the direct button set it.
      int curPage = (int) getCurrentPage().getValue();
      for (Selector selector : selectors) {
        if (selector.isSelectorPage(curPage) && selector.isDirect()) {
          return;
        }
      }
      int curPageNextPageIcon;
      // The icon shows where the next press leads. For a page inside row i, that is the key of row
      // (i+1) mod the row count, so the last row wraps to the first.
      int pageSetupIdx = getPageSetupIdx(curPage);
      if (pageSetupIdx > -1) {
        int nextPageSetupIndex = (pageSetupIdx + 1) % this.pageSetup.length;
        curPageNextPageIcon = this.pageSetup[nextPageSetupIndex][0];
      } else if (selectors[2].isSelectorPage(curPage)) {
        // A blinds page outside the navigation rows is looked up by its base page. If that lookup
        // also fails, -1 plus 1 yields row 0.
        int nextPageSetupIndex = (getPageSetupIdx(curPage - getBlindsRotationOffset()) + 1)
            % this.pageSetup.length;
        curPageNextPageIcon = this.pageSetup[nextPageSetupIndex][0];
      } else {
        // Any other page shows the key of the last row.
        curPageNextPageIcon = this.pageSetup[this.pageSetup.length - 1][0];
      }

      this.getNavIconIdx().setValue(curPageNextPageIcon);
      // Opening the scene page reloads the active scene into sceneValue and fires the override
      // topic.
      if (curPage == this.getScenePage()) {
        initScenePage();
      }
    } else if (property == autoTrigger) {
      if (getAutoTrigger().getBoolean()) {
        // Inverting autoFlag here re-enters changed() through the autoFlag branch, which may reset
        // the desired offset.
        getAutoFlag().setValue(!getAutoFlag().getBoolean());
      }
    } else if (property == sensor || property == sensorDeadband
            || property == sensorOffset) {
      // For example, sensor 24.4 and offset 3 give 21.4. With lastTemp 21.0 and deadband 0.5 that
      // change of 0.4 is ignored, while a reading of 24.6 (21.6) is taken.
      double currentTemp = getSensor().getNumeric() - getSensorOffset().getNumeric();

      if (Math.abs(currentTemp - lastTemp) >= getSensorDeadband().getNumeric()) {
        getCurrent().setValue(currentTemp);
        // lastTemp starts at 0 after reconfigure, so the first reading at least one deadband away
        // from 0 is always taken.
        lastTemp = currentTemp;
      }
    } else if (property == autoFlagIn) {
      // In toggle mode, only true values of autoFlagIn invert autoFlag and false values do
      // nothing. Otherwise autoFlag simply follows autoFlagIn.
      if (getChangeAutoFlagOnlyOnHighAutoFlagIn()) {

        if (getAutoFlagIn().getBoolean()) {
          getAutoFlag().setValue(!getAutoFlag().getBoolean());
        }
      } else {
        getAutoFlag().setValue((getAutoFlagIn().getBoolean()));
      }
    } else if (property == autoFlag) {

      // Only the change of autoFlag to true resets the offset, and only when that option is
      // enabled. Other autoFlag changes have no effect here.
      if (getResetDesiredOffsetOnHighAutoFlag()) {
        if (getAutoFlag().getBoolean()) {
          // The tiny nonzero value lies inside the zero band of recomputeDesired. Through the
          // desiredOffset branch, desired then becomes the bare preset.
          getDesiredOffset().setValue(Helpers.randomDouble(0.000000001, 0.00000004));
          fire(
              resetDesiredOffset,
              new BNumericOverride(BRelTime.make(125), 0)
          );
        }

      }
    } else if (property == preset) {
      // With the option set, a preset change clears the offset and lets the desiredOffset branch
      // recompute desired. Otherwise desired is recomputed directly with the existing offset.
      if (getResetDesiredOffsetOnPresetChange()) {
        getDesiredOffset().setValue(Helpers.randomDouble(0.000000001, 0.00000004));
        // Unlike the autoFlag branch, the override fired here carries a tiny random value instead
        // of 0.
        fire(
            resetDesiredOffset,
            new BNumericOverride(BRelTime.make(125), Helpers.randomDouble(0.000000001,
                                                                          0.00000004))
        );
      } else {

        recomputeDesired(getPreset().getNumeric(), getDesiredOffset().getNumeric());
      }
    } else if (property == desiredOffset) {
      // An offset change always recomputes desired from the current preset.
      recomputeDesired(getPreset().getNumeric(), getDesiredOffset().getNumeric());
    } else if (property == desired) {
      // For example, desired 21.5 is shown as 215.
      getDesiredDisplay().setValue(getDesired().getNumeric() * 10);
    } else if (property == current) {
      // For example, current 20.8 is shown as 208.
      getCurrentDisplay().setValue(getCurrent().getNumeric() * 10);
    }


    //Home Buttons
    else if (property == homeButton1 || property == homeButtonIn1) {
      // Direct-mode preparation runs before the button reacts, so a selector redirect and the
      // navigation icon are in place first. The boolean tells the Button whether the press slot or
      // the In slot changed.
      try {
        prepareDirectBtnSwitch(0);
        homeButtons[0].changed(property == homeButton1);

      } catch (Exception e) {
        // The fault status makes changed() ignore all non-configuration inputs until a reconfigure
        // succeeds.
        setState(new BStatusString("Config Exception: home button 1, " + e.getMessage(),
            BStatus.fault));

      }

    } else if (property == homeButton2 || property == homeButtonIn2) {
      // Same pattern as home button 1, using index 1.
      try {
        prepareDirectBtnSwitch(1);
        homeButtons[1].changed(property == homeButton2);

      } catch (Exception e) {
        // Reports the failure as a fault, which blocks further input handling until
        // reconfiguration succeeds.
        setState(new BStatusString("Config Exception: home button 2, " + e.getMessage(),
            BStatus.fault));
      }

    } else if (property == homeButton3 || property == homeButtonIn3) {
      // Same pattern as home button 1, using index 2.
      try {
        prepareDirectBtnSwitch(2);
        homeButtons[2].changed(property == homeButton3);

      } catch (Exception e) {
        // Reports the failure as a fault, which blocks further input handling until
        // reconfiguration succeeds.
        setState(new BStatusString("Config Exception: home button 3, " + e.getMessage(),
          BStatus.fault));
      }
    }
    //Settings Buttons
    else if (property == settingsButton1 || property == settingsButtonIn1) {
      // Settings buttons call changed directly, without the direct-page preparation the home
      // buttons get.
      try {
        settingsButtons[0].changed(property == settingsButton1);
      } catch (Exception e) {
        // Reports the failure as a fault, which blocks further input handling until
        // reconfiguration succeeds.
        setState(new BStatusString("Config Exception: settings button 1, " + e.getMessage(),
            BStatus.fault));
      }
    } else if (property == settingsButton2 || property == settingsButtonIn2) {
      try {
        // Same pattern as settings button 1, using index 1.
        settingsButtons[1].changed(property == settingsButton2);
      } catch (Exception e) {
        setState(new BStatusString("Config Exception: settings button 2, " + e.getMessage(),
            BStatus.fault));
      }
    } else if (property == settingsButton3 || property == settingsButtonIn3) {
      try {
        // Same pattern as settings button 1, using index 2.
        settingsButtons[2].changed(property == settingsButton3);
      } catch (Exception e) {
        setState(new BStatusString("Config Exception: settings button 3, " + e.getMessage(),
            BStatus.fault));
      }
    }


  }

  // Copies the active scene back into sceneValue when the scene page is shown and fires
  // overrideSceneValue, so the switch opens on the scene that is in effect.
  private void initScenePage() {
    BStatusNumeric sceneActive = this.getSceneActive();
    // A null sceneActive leaves sceneValue as it is and fires no override.
    if (sceneActive.isNull()) {
      return;
    }
    double activeSceneValue = sceneActive.getNumeric();
    // A nonzero active scene is shown as is. For example, an active scene of 3 sets sceneValue to
    // 3 and fires a 125 ms override of 3.
    if (activeSceneValue != 0) {
      this.getSceneValue().setValue(activeSceneValue);
      this.fire(
          BVoyageController.overrideSceneValue,
          new BNumericOverride(BRelTime.make(125), activeSceneValue),
          null
      );
    } else {
      // With no active scene, the declared default of sceneValue, 1, is shown instead. It is fired
      // as an int-converted value.
      double dV = ((BStatusNumeric) sceneValue.getDefaultValue()).getNumeric();
      this.getSceneValue().setValue(dV);
      this.fire(
          BVoyageController.overrideSceneValue,
          new BNumericOverride(BRelTime.make(125), (int) dV),
          null
      );
    }
  }

  // Only direct-mode buttons are prepared. For a button whose direct page belongs to a selector,
  // directPageIdx is replaced by that selector's start page.
  protected void prepareDirectBtnSwitch(int btnIdx) {
    if (this.homeButtons[btnIdx].getMode() == BHomeButtonOpMode.direct) {
      // The page is captured before any redirect, and the comparisons below use this original
      // page.
      int directPage = this.homeButtons[btnIdx].directPageIdx;
      int newDirectPage = resetSelectors(directPage);
      if (newDirectPage != -1) {
        this.homeButtons[btnIdx].directPageIdx = newDirectPage;
      }
      // Pages that have their own icon slots are left alone. For any other direct target, the
      // navigation icon is set to 10, the same value as HOME_PAGE_ICON.
      if (directPage != this.getInfoPageA()
          && directPage != this.getInfoPageB()
          && directPage != this.getTempPage()
          && directPage != this.getScenePage()
          && directPage != this.getSettingsPage()) {
        this.getNavIconIdx().setValue(10);
      }

    }
  }



  // One row per navConfig key, copied from the page table in navigation order. A key with no
  // page-table row leaves {0,0,0}, which getPageSetupIdx never matches because its page range is
  // empty.
  int[][] pageSetup;
  // Last target and source pages recorded by switchPage.
  int nextPageIdx = 0;
  int lastPage = 0;

  //region Selector Pages
  final Selector[] selectors = new Selector[]{
    new Selector(this, lightPage),
    new Selector(this, windowPage),
    new BlindsSelector(this, blindsPage, blindsRotationOffset),
    new Selector(this, lightPageSetB)
  };
  //Scene Setup Table
  int[] sceneSetup;


  // Last temperature accepted by the deadband check. onNewConfig resets it to 0.
  double lastTemp = 0;

  // One Button per home-button slot group, in the same order as the slot numbers 1 to 4, so
  // homeButtons[i] serves home button i+1.
  private final Button[] homeButtons = new Button[]{
    new Button(
        this,
        homeButton1,
        homeButtonIconIdx1,
        homeButtonMode1,
        homeButtonIn1,
        homeButtonOut1
    ),
    new Button(
        this,
        homeButton2,
        homeButtonIconIdx2,
        homeButtonMode2,
        homeButtonIn2,
        homeButtonOut2
    ),
    new Button(
        this,
        homeButton3,
        homeButtonIconIdx3,
        homeButtonMode3,
        homeButtonIn3,
        homeButtonOut3
    ),
    new Button(
        this,
        homeButton4,
        homeButtonIconIdx4,
        homeButtonMode4,
        homeButtonIn4,
        homeButtonOut4
    )
  };

  // SettingsButton instances in settings-slot order. Index 3 is the one tied into the navigation
  // sequence by onNewConfig.
  private final Button[] settingsButtons = new Button[]{
    new SettingsButton(this,
        settingsButton1,
        settingsButtonIconIdx1,
        settingsButtonMode1,
        settingsButtonIn1,
        settingsButtonOut1
    ),
    new SettingsButton(
        this,
        settingsButton2,
        settingsButtonIconIdx2,
        settingsButtonMode2,
        settingsButtonIn2,
        settingsButtonOut2
    ),
    new SettingsButton(
        this,
        settingsButton3,
        settingsButtonIconIdx3,
        settingsButtonMode3,
        settingsButtonIn3,
        settingsButtonOut3
    ),
    new SettingsButton(
        this,
        settingsButton4,
        settingsButtonIconIdx4,
        settingsButtonMode4,
        settingsButtonIn4,
        settingsButtonOut4
    ),

  };
  //endregion

  //region Predefined Pages and Icons
  protected static final int HOME_PAGE_ICON = 10;



  //endregion

  private final AtomicBoolean initialized = new AtomicBoolean(false);
  // Recreated on every rescheduleTimer call, and cleared by stopped().
  private Timer standbyTimer = null;
  // Single worker thread on which navigation and selector steps run. onNewConfig replaces it, and
  // stopped() shuts it down.
  private ThreadPoolExecutor executor;

  //region Initialization
  protected void onNewConfig() throws Exception {
    //region Parse page setup configurations
    int[][] pageTableParsed = Helpers
        .parse2D(getPageTable());
    // Keys are matched against column 0 of each page-table row. The first matching row is cloned,
    // so later edits to a row do not reach the parsed table.
    int[] parsedNavConfig = Helpers.parseCSV(getNavConfig());
    pageSetup = new int[parsedNavConfig.length][3];
    for (int i = 0; i < pageSetup.length; i++) {
      for (int[] pageRow : pageTableParsed) {
        if (parsedNavConfig[i] == pageRow[0]) {
          pageSetup[i] = pageRow.clone();
          break;
        }
      }
    }
    // An empty navConfig leaves no rows, and the method aborts before the executor or buttons are
    // touched.
    if (pageSetup.length == 0) {
      throw new Exception("page sequence configuration is empty");
    }

    // Standby needs a positive idle time. The page is the firstPageIdx of the row keyed by
    // fallbackPageConfig, so the defaults 10 and the default table give page 1.
    BRelTime standbyIdleTime = getFallbackIdleTime();
    if (standbyIdleTime.getMillis() > 0) {
      int standbyPageIdx = -1;
      int standbyPageConfig = getFallbackPageConfig();
      for (int[] pageTable : pageTableParsed) {
        if (pageTable[0] == standbyPageConfig) {
          standbyPageIdx = pageTable[1];
          break;
        }
      }
      // Without a matching row, reconfigure fails, and the state reports the message as a fault.
      if (standbyPageIdx == -1) {
        throw new Exception(
            "standby page index not found, check standby page config");
      }
      setFallbackPageIdx(standbyPageIdx);
    }
    //endregion Parse page setup configurations
    if (this.executor != null) {
      // The previous worker is stopped and waited on for up to 3 seconds before the replacement is
      // built, so two workers do not run navigation at once.
      AccessController.doPrivileged((PrivilegedAction<Object>) () -> {
        executor.shutdownNow();
        return null;
      });
      executor.awaitTermination(3, TimeUnit.SECONDS);
      this.executor = null;
    }
    // One core and one maximum thread keep navigation steps strictly in order. With the default
    // abort policy, a submit throws RejectedExecutionException once 120 tasks are waiting.
    this.executor = new ThreadPoolExecutor(
        1,
        1,
        60L,
        TimeUnit.SECONDS,
        new LinkedBlockingQueue<>(120)
    );
    // Daemon threads do not keep the JVM alive. The class name as thread name identifies the
    // worker in thread dumps.
    this.executor.setThreadFactory(r -> {
      Thread t = new Thread(r);
      t.setName(BVoyageController.class.getName());
      t.setDaemon(true);
      return t;
    });


    // A blank or whitespace-only config for home button 4 is filled with the first navConfig key.
    // For example, "  " becomes "10" with navConfig "10,6,9".
    if (this.getHomeButtonConfig4().replaceAll("\\s+", "").isEmpty()) {
      this.setHomeButtonConfig4(String.valueOf(parsedNavConfig[0]));
    }
    //region Configure home buttons
    homeButtons[0].configure(Helpers.parseCSV(this.getHomeButtonConfig1()));
    // Each home button receives its own config string parsed as CSV.
    homeButtons[1].configure(Helpers.parseCSV(this.getHomeButtonConfig2()));
    homeButtons[2].configure(Helpers.parseCSV(this.getHomeButtonConfig3()));

    // The fourth home button is configured from the first navConfig key, not from its config
    // string.
    homeButtons[3].configure(parsedNavConfig[0]);
    //endregion Configure home buttons

    //region Configure settings buttons

    settingsButtons[0].configure(Helpers.parseCSV(this.getSettingsButtonConfig1()));
    // Each settings button is configured from its own CSV string.
    settingsButtons[1].configure(Helpers.parseCSV(this.getSettingsButtonConfig2()));
    settingsButtons[2].configure(Helpers.parseCSV(this.getSettingsButtonConfig3()));
    settingsButtons[3].configure(Helpers.parseCSV(this.getSettingsButtonConfig4()));
    // Marks the fourth settings button as part of the navigation sequence. The navigation handler
    // treats it as the icon holder for settingsPage.
    settingsButtons[3].isPartOfNavSeq = true;
    //endregion Configure settings buttons

    //region Selectors configuration
    selectors[LIGHT_SELECTOR_IDX].configure(Helpers.parseCSV(this.getLightConfig()));
    // The second light set is optional. It is configured only when its page is nonzero and its
    // config string is not empty.
    String lightConfigSetB = this.getLightConfigSetB();

    if (this.getLightPageSetB() != 0
        && !lightConfigSetB.isEmpty()) {
      selectors[LIGHT_SET2_SELECTOR_IDX].configure(Helpers.parseCSV(lightConfigSetB));
    }
    selectors[WINDOWS_SELECTOR_IDX].configure(Helpers.parseCSV(this.getWindowConfig()));
    selectors[BLINDS_SELECTOR_IDX].configure(Helpers.parseCSV(this.getBlindsConfig()));
    // Scene values index this array one-based in changed(), so its length limits which scene
    // values are accepted.
    this.sceneSetup = Helpers.parseCSV(this.getSceneConfig());


    // Reconfiguring clears any active scene and turns the scene LED off.
    this.doResetScene();
    //endregion Selectors configuration

    //region Default action values
    this.setSelectorIndex((BStatusNumeric) selectorIndex.getDefaultValue().newCopy());
    // Restored from a fresh copy of the declared default, so the slot does not share the default
    // instance.
    this.setSelectorRV((BStatusNumeric) selectorRV.getDefaultValue().newCopy());
    // The navigation icon starts as the key of the first navigation row.
    this.setNavIconIdx(
        new BStatusNumeric(pageSetup[0][0])
    );


    //region Set Home Button Icons to Home Icon on certain Pages


    for (Button homeButton : this.homeButtons) {
      // Each home button that targets a page with its own icon slot gets the home icon there. The
      // settings page uses the fourth settings button's configuration for this.
      int directPageIdx = homeButton.directPageIdx;
      if (directPageIdx == this.getTempPage()) {
        this.setTempPageIconIdx(new BStatusNumeric(HOME_PAGE_ICON));
      } else if (directPageIdx == this.getInfoPageA()
          || directPageIdx == this.getInfoPageB()) {
        this.setInfoPageIconIdx(new BStatusNumeric(HOME_PAGE_ICON));
      } else if (directPageIdx == this.getScenePage()) {
        this.setSceneNextPageIconIdx(new BStatusNumeric(HOME_PAGE_ICON));
      } else if (directPageIdx == this.getSettingsPage()) {
        this.settingsButtons[3].configure(HOME_PAGE_ICON);
      }
    }
    //endregion Set Home Button Icons to Home Icon on certain Pages

    for (Selector selector : this.selectors) {
      // The loop stops before the last home button, so only home buttons 1 to 3 can mark a
      // selector as directly reached.
      for (int i = 0; i < this.homeButtons.length - 1; i++) {
        if (get(homeButtons[i].btnMode) == BHomeButtonOpMode.direct
            && selector.isSelectorPage(this.homeButtons[i].directPageIdx)) {
          selector.isDirect(true);
          break;
        }
      }
    }
    // autoFlag is restored to its default of true on every successful reconfigure.
    this.setAutoFlag((BStatusBoolean) autoFlag.getDefaultValue().newCopy());


    lastTemp = 0;
    // Every successful reconfigure lands on page 1. This also restarts the standby countdown when
    // an idle time is set.
    switchPage(1, 1);
    //endregion Default action values
  }

  // Each call cancels the pending standby switch and schedules a new one on a fresh Timer thread
  // after fallbackIdleTime. When it fires, it switches from the current page to fallbackPageIdx.
  protected void rescheduleTimer() {
    if (this.standbyTimer != null) {
      this.standbyTimer.cancel();
      this.standbyTimer.purge();
    }
    this.standbyTimer = new Timer();
    this.standbyTimer.schedule(
        new TimerTask() {
          @Override
          public void run() {
            // This runs on the timer's own thread. switchPage is synchronized, so it cannot
            // interleave with a switch made by the executor or another caller.
            switchPage(
                (int) getCurrentPage().getValue(),
                getFallbackPageIdx()
            );
          }
        },
        getFallbackIdleTime().getMillis()
    );
  }

  // Records the move and publishes nextPage. Locking on the component keeps the timer thread, the
  // worker and the caller from interleaving here and in stopped().
  protected synchronized void switchPage(int curPage, int nextPage) {
    this.nextPageIdx = nextPage;
    this.getNextPage().setValue(nextPage);
    this.lastPage = curPage;
    // Every page switch, including the standby switch itself, restarts the idle countdown when
    // standby is enabled.
    if (getFallbackIdleTime().getMillis() > 0) {
      rescheduleTimer();
    }
  }

  //endregion

  //region Actions
  public void doReconfigure() {
    // Marks the component uninitialized and stale while onNewConfig runs, so changed() drops
    // inputs until the new setup is complete.
    try {
      this.initialized.set(false);
      this.setState(new BStatusString("", BStatus.stale));
      this.onNewConfig();
      this.setState(new BStatusString("", BStatus.ok));
      this.initialized.set(true);
    } catch (Exception t) {
      // The initialized flag stays false after a failure, so only a configuration change or the
      // reconfigure action can bring the component back.
      this.setState(new BStatusString("Config Exception: " + t.getMessage(), BStatus.fault));
    }
  }

  // Clears the active scene to its default of 0 and turns the scene LED off.
  public void doResetScene() {
    this.setSceneActive((BStatusNumeric) sceneActive.getDefaultValue().newCopy());
    this.setSceneActiveLED(BEmalyticsRoomSwitchLedStates.off);
  }

  //endregion

  protected int getPageSetupIdx(int page) {
    // Returns the first row whose page range, firstPageIdx through firstPageIdx+pageCount-1,
    // contains the page. With rows starting at 1 (count 1), 2 (count 6) and 14 (count 6), page 16
    // gives 2 and page 9 gives -1.
    for (int i = 0; i < this.pageSetup.length; i++) {
      int endRange = this.pageSetup[i][1] + this.pageSetup[i][2] - 1;
      for (int j = this.pageSetup[i][1]; j <= endRange; j++) {
        if (j == page) {
          return i;
        }
      }
    }
    return -1;
  }

}
