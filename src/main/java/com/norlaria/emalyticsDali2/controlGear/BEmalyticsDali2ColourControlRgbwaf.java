/*
 * Represents a DALI-2 colour-control gear device with six channel levels (red, green, blue, white,
 * amber, free) and turns percent-valued actions into bus command sequences. Each level action
 * passes a selector from 20 to 25 to sendSetRgbwafDimLevel, which has getSequenceSetRgbwafDimLevel
 * build the sequence and then sends it on the network. The builder stores the converted level in
 * one of six instance fields and always transmits the whole group of three that channel belongs
 * to, so those fields are state shared across calls. The "AndActivate" variants add command 226
 * after the level command, and sendActivate sends 226 on its own.
 */
package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2Util;
import com.norlaria.emalyticsDali2.point.BEmalyticsDali2PointDiscoveryLeaf;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2PointType;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
   // Both properties are marked override, so they replace the parent's info and config slots with
   // colour-control types; the matching static definitions appear near the end of the class.
   @NiagaraProperty(
      name = "info",
      type = "BEmalyticsDali2ColourControlInfo",
      defaultValue = "new BEmalyticsDali2ColourControlInfo()",
      override = true
   ),
   @NiagaraProperty(
      name = "config",
      type = "BEmalyticsDali2ColourControlRgbwafConfig",
      defaultValue = "new BEmalyticsDali2ColourControlRgbwafConfig()",
      override = true
   )
})
@NiagaraActions({
   // Each level action takes a BDouble that defaults to 0 and carries percent units with 0 to 100
   // facets; nothing in this class clamps the value, so input outside that range is handled only
   // by whatever percentToDaliByte does.
   @NiagaraAction(
      name = "sendSetRedDimLevel",
      parameterType = "BDouble",
      defaultValue = "BDouble.make(0.0)",
      facets = {
         @Facet(
            name = "BFacets.UNITS",
            value = "BUnit.getUnit(\"percent\")"
         ),
         @Facet(
            name = "BFacets.MIN",
            value = "0"
         ),
         @Facet(
            name = "BFacets.MAX",
            value = "100"
         )
      }
   ),
   @NiagaraAction(
      name = "sendSetGreenDimLevel",
      parameterType = "BDouble",
      defaultValue = "BDouble.make(0.0)",
      facets = {
         @Facet(
            name = "BFacets.UNITS",
            value = "BUnit.getUnit(\"percent\")"
         ),
         @Facet(
            name = "BFacets.MIN",
            value = "0"
         ),
         @Facet(
            name = "BFacets.MAX",
            value = "100"
         )
      }
   ),
   @NiagaraAction(
      name = "sendSetBlueDimLevel",
      parameterType = "BDouble",
      defaultValue = "BDouble.make(0.0)",
      facets = {
         @Facet(
            name = "BFacets.UNITS",
            value = "BUnit.getUnit(\"percent\")"
         ),
         @Facet(
            name = "BFacets.MIN",
            value = "0"
         ),
         @Facet(
            name = "BFacets.MAX",
            value = "100"
         )
      }
   ),
   @NiagaraAction(
      name = "sendSetWhiteDimLevel",
      parameterType = "BDouble",
      defaultValue = "BDouble.make(0.0)",
      facets = {
         @Facet(
            name = "BFacets.UNITS",
            value = "BUnit.getUnit(\"percent\")"
         ),
         @Facet(
            name = "BFacets.MIN",
            value = "0"
         ),
         @Facet(
            name = "BFacets.MAX",
            value = "100"
         )
      }
   ),
   @NiagaraAction(
      name = "sendSetAmberDimLevel",
      parameterType = "BDouble",
      defaultValue = "BDouble.make(0.0)",
      facets = {
         @Facet(
            name = "BFacets.UNITS",
            value = "BUnit.getUnit(\"percent\")"
         ),
         @Facet(
            name = "BFacets.MIN",
            value = "0"
         ),
         @Facet(
            name = "BFacets.MAX",
            value = "100"
         )
      }
   ),
   @NiagaraAction(
      name = "sendSetFreeDimLevel",
      parameterType = "BDouble",
      defaultValue = "BDouble.make(0.0)",
      facets = {
         @Facet(
            name = "BFacets.UNITS",
            value = "BUnit.getUnit(\"percent\")"
         ),
         @Facet(
            name = "BFacets.MIN",
            value = "0"
         ),
         @Facet(
            name = "BFacets.MAX",
            value = "100"
         )
      }
   ),
   @NiagaraAction(
      name = "sendActivate"
   ),
   @NiagaraAction(
      name = "sendSetRedDimLevelAndActivate",
      parameterType = "BDouble",
      defaultValue = "BDouble.make(0.0)",
      facets = {
         @Facet(
            name = "BFacets.UNITS",
            value = "BUnit.getUnit(\"percent\")"
         ),
         @Facet(
            name = "BFacets.MIN",
            value = "0"
         ),
         @Facet(
            name = "BFacets.MAX",
            value = "100"
         )
      }
   ),
   @NiagaraAction(
      name = "sendSetGreenDimLevelAndActivate",
      parameterType = "BDouble",
      defaultValue = "BDouble.make(0.0)",
      facets = {
         @Facet(
            name = "BFacets.UNITS",
            value = "BUnit.getUnit(\"percent\")"
         ),
         @Facet(
            name = "BFacets.MIN",
            value = "0"
         ),
         @Facet(
            name = "BFacets.MAX",
            value = "100"
         )
      }
   ),
   @NiagaraAction(
      name = "sendSetBlueDimLevelAndActivate",
      parameterType = "BDouble",
      defaultValue = "BDouble.make(0.0)",
      facets = {
         @Facet(
            name = "BFacets.UNITS",
            value = "BUnit.getUnit(\"percent\")"
         ),
         @Facet(
            name = "BFacets.MIN",
            value = "0"
         ),
         @Facet(
            name = "BFacets.MAX",
            value = "100"
         )
      }
   ),
   @NiagaraAction(
      name = "sendSetWhiteDimLevelAndActivate",
      parameterType = "BDouble",
      defaultValue = "BDouble.make(0.0)",
      facets = {
         @Facet(
            name = "BFacets.UNITS",
            value = "BUnit.getUnit(\"percent\")"
         ),
         @Facet(
            name = "BFacets.MIN",
            value = "0"
         ),
         @Facet(
            name = "BFacets.MAX",
            value = "100"
         )
      }
   ),
   @NiagaraAction(
      name = "sendSetAmberDimLevelAndActivate",
      parameterType = "BDouble",
      defaultValue = "BDouble.make(0.0)",
      facets = {
         @Facet(
            name = "BFacets.UNITS",
            value = "BUnit.getUnit(\"percent\")"
         ),
         @Facet(
            name = "BFacets.MIN",
            value = "0"
         ),
         @Facet(
            name = "BFacets.MAX",
            value = "100"
         )
      }
   ),
   @NiagaraAction(
      name = "sendSetFreeDimLevelAndActivate",
      parameterType = "BDouble",
      defaultValue = "BDouble.make(0.0)",
      facets = {
         @Facet(
            name = "BFacets.UNITS",
            value = "BUnit.getUnit(\"percent\")"
         ),
         @Facet(
            name = "BFacets.MIN",
            value = "0"
         ),
         @Facet(
            name = "BFacets.MAX",
            value = "100"
         )
      }
   ),
   @NiagaraAction(
      name = "sendStartAutoCalibration"
   )
})
public class BEmalyticsDali2ColourControlRgbwaf extends BEmalyticsDali2FluorescentLamp {
   @Override
   public int getDeviceType() {
      // The same 8 is passed as the second argument of every addSpecificCommand call in this
      // class.
      return 8;
   }

   // Builds, but does not send, the sequence for one channel; it mutates the level fields as a
   // side effect, so calling it without sending still changes what later commands will carry for
   // the other channels.
   public EmalyticsDali2TxSequence16 getSequenceSetRgbwafDimLevel(int addressByte, int rgbwaf, BStatusNumeric level, boolean activate) {
      EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
      // Selectors 20 to 22 map to the red, green and blue group sent with command 235, and 23 to
      // 25 to the white, amber and free group sent with 236; any other value matches no case, so
      // no field changes and no level command is added.
      switch(rgbwaf) {
      case 20:
         this.redLevel = EmalyticsDali2Util.percentToDaliByte(level);
         // All three of red, green and blue go out together, so the two channels not being set
         // repeat their last stored values, which are 255 until first changed; for example, after
         // setting green only, red and blue still go out as 255.
         tx.addSpecificCommand(addressByte, 8, 235, this.redLevel, this.greenLevel, this.blueLevel, false);
         break;
      case 21:
         this.greenLevel = EmalyticsDali2Util.percentToDaliByte(level);
         tx.addSpecificCommand(addressByte, 8, 235, this.redLevel, this.greenLevel, this.blueLevel, false);
         break;
      case 22:
         this.blueLevel = EmalyticsDali2Util.percentToDaliByte(level);
         tx.addSpecificCommand(addressByte, 8, 235, this.redLevel, this.greenLevel, this.blueLevel, false);
         break;
      case 23:
         this.whiteLevel = EmalyticsDali2Util.percentToDaliByte(level);
         // Same pattern as the red, green and blue group, but with command 236 and the white,
         // amber and free fields.
         tx.addSpecificCommand(addressByte, 8, 236, this.whiteLevel, this.amberLevel, this.freeLevel, false);
         break;
      case 24:
         this.amberLevel = EmalyticsDali2Util.percentToDaliByte(level);
         tx.addSpecificCommand(addressByte, 8, 236, this.whiteLevel, this.amberLevel, this.freeLevel, false);
         break;
      case 25:
         this.freeLevel = EmalyticsDali2Util.percentToDaliByte(level);
         tx.addSpecificCommand(addressByte, 8, 236, this.whiteLevel, this.amberLevel, this.freeLevel, false);
      }

      // Added after the switch, so in the sequence the activate command always follows any level
      // command; with an out-of-range selector and activate true, the sequence holds only this
      // command.
      if (activate) {
         tx.addSpecificCommand(addressByte, 8, 226, false);
      }

      // The sequence is empty when the selector is outside 20 to 25 and activate is false.
      return tx;
   }

   // Shared path for all twelve level actions: the action methods choose the selector and the
   // activate flag, and this method resolves the device address, builds the sequence and hands it
   // to the network.
   public void sendSetRgbwafDimLevel(int rgbwaf, BStatusNumeric level, boolean activate) {
      try {
         // getAddressByte runs as an argument before the builder, so if it throws no level field
         // changes; if sendTxSequence throws instead, the fields already hold the new level and
         // later commands will carry it.
         EmalyticsDali2TxSequence16 tx = this.getSequenceSetRgbwafDimLevel(this.getAddressByte(), rgbwaf, level, activate);
         this.getEmalyticsDali2Network().sendTxSequence(tx);
      } catch (Exception e) {
         // Failures are printed and swallowed, so the action caller gets no exception and no
         // indication that nothing reached the bus.
         e.printStackTrace();
      }

   }

   public void doSendSetRedDimLevel(BDouble value) {
      // Worked path: a value of 40 becomes a BStatusNumeric of 40, selector 20 stores
      // percentToDaliByte of it in redLevel, and one 235 command goes out carrying the new red
      // with the current green and blue, with no activate.
      this.sendSetRgbwafDimLevel(20, new BStatusNumeric(value.getDouble()), false);
   }

   public void doSendSetGreenDimLevel(BDouble value) {
      this.sendSetRgbwafDimLevel(21, new BStatusNumeric(value.getDouble()), false);
   }

   public void doSendSetBlueDimLevel(BDouble value) {
      this.sendSetRgbwafDimLevel(22, new BStatusNumeric(value.getDouble()), false);
   }

   public void doSendSetWhiteDimLevel(BDouble value) {
      this.sendSetRgbwafDimLevel(23, new BStatusNumeric(value.getDouble()), false);
   }

   public void doSendSetAmberDimLevel(BDouble value) {
      this.sendSetRgbwafDimLevel(24, new BStatusNumeric(value.getDouble()), false);
   }

   public void doSendSetFreeDimLevel(BDouble value) {
      this.sendSetRgbwafDimLevel(25, new BStatusNumeric(value.getDouble()), false);
   }

   // Sends only command 226 and does not touch any level field, so it reuses whatever the plain
   // level actions sent before.
   public void doSendActivate() {
      try {
         EmalyticsDali2TxSequence16 tx = (new EmalyticsDali2TxSequence16()).addSpecificCommand(this.getAddressByte(), 8, 226, false);
         this.getEmalyticsDali2Network().sendTxSequence(tx);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void doSendSetRedDimLevelAndActivate(BDouble value) {
      // Same as the plain red action, but the sequence ends with command 226.
      this.sendSetRgbwafDimLevel(20, new BStatusNumeric(value.getDouble()), true);
   }

   public void doSendSetGreenDimLevelAndActivate(BDouble value) {
      this.sendSetRgbwafDimLevel(21, new BStatusNumeric(value.getDouble()), true);
   }

   public void doSendSetBlueDimLevelAndActivate(BDouble value) {
      this.sendSetRgbwafDimLevel(22, new BStatusNumeric(value.getDouble()), true);
   }

   public void doSendSetWhiteDimLevelAndActivate(BDouble value) {
      this.sendSetRgbwafDimLevel(23, new BStatusNumeric(value.getDouble()), true);
   }

   public void doSendSetAmberDimLevelAndActivate(BDouble value) {
      this.sendSetRgbwafDimLevel(24, new BStatusNumeric(value.getDouble()), true);
   }

   public void doSendSetFreeDimLevelAndActivate(BDouble value) {
      this.sendSetRgbwafDimLevel(25, new BStatusNumeric(value.getDouble()), true);
   }

   // Sends command 246 with the last argument true, the only call in this class that passes true
   // there; no level field is read or changed.
   public void doSendStartAutoCalibration() {
      try {
         this.getEmalyticsDali2Network().sendTxSequence((new EmalyticsDali2TxSequence16()).addSpecificCommand(this.getAddressByte(), 8, 246, true));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   // Ignores prefs and returns a new array of seven leaves on each call: one power level point
   // plus one dim-level point for each of the six channels.
   @Override
   public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) {
      BINDiscoveryObject[] points = new BINDiscoveryObject[]{new BEmalyticsDali2PointDiscoveryLeaf("powerLevel", BEmalyticsDali2PointType.powerLevel), new BEmalyticsDali2PointDiscoveryLeaf("redDimLevel", BEmalyticsDali2PointType.redDimLevel), new BEmalyticsDali2PointDiscoveryLeaf("greenDimLevel", BEmalyticsDali2PointType.greenDimLevel), new BEmalyticsDali2PointDiscoveryLeaf("blueDimLevel", BEmalyticsDali2PointType.blueDimLevel), new BEmalyticsDali2PointDiscoveryLeaf("whiteDimLevel", BEmalyticsDali2PointType.whiteDimLevel), new BEmalyticsDali2PointDiscoveryLeaf("amberDimLevel", BEmalyticsDali2PointType.amberDimLevel), new BEmalyticsDali2PointDiscoveryLeaf("freeDimLevel", BEmalyticsDali2PointType.freeDimLevel)};
      return points;
   }

   // Last stored channel values, written by getSequenceSetRgbwafDimLevel before each send; they
   // are plain public Java fields, not declared properties, and each group command reads all three
   // fields of its group.
   public int redLevel = 255;
   public int greenLevel = 255;
   public int blueLevel = 255;
   public int whiteLevel = 255;
   public int amberLevel = 255;
   public int freeLevel = 255;
   // Static slot definitions that back the annotated info and config properties, created with
   // flags 0 and no facets.
   public static final Property info = newProperty(0, new BEmalyticsDali2ColourControlInfo(), null);
   public static final Property config = newProperty(0, new BEmalyticsDali2ColourControlRgbwafConfig(), null);
   // The facets are merged in three steps, units, then min 0, then max 100, giving the same set
   // declared on the annotation; every level action below repeats this construction.
   public static final Action sendSetRedDimLevel = newAction(0, BDouble.make(0.0D), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
   public static final Action sendSetGreenDimLevel = newAction(0, BDouble.make(0.0D), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
   public static final Action sendSetBlueDimLevel = newAction(0, BDouble.make(0.0D), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
   public static final Action sendSetWhiteDimLevel = newAction(0, BDouble.make(0.0D), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
   public static final Action sendSetAmberDimLevel = newAction(0, BDouble.make(0.0D), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
   public static final Action sendSetFreeDimLevel = newAction(0, BDouble.make(0.0D), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
   // Null default means this action takes no argument, and the same holds for
   // sendStartAutoCalibration.
   public static final Action sendActivate = newAction(0, null);
   public static final Action sendSetRedDimLevelAndActivate = newAction(0, BDouble.make(0.0D), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
   public static final Action sendSetGreenDimLevelAndActivate = newAction(0, BDouble.make(0.0D), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
   public static final Action sendSetBlueDimLevelAndActivate = newAction(0, BDouble.make(0.0D), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
   public static final Action sendSetWhiteDimLevelAndActivate = newAction(0, BDouble.make(0.0D), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
   public static final Action sendSetAmberDimLevelAndActivate = newAction(0, BDouble.make(0.0D), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
   public static final Action sendSetFreeDimLevelAndActivate = newAction(0, BDouble.make(0.0D), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));
   public static final Action sendStartAutoCalibration = newAction(0, null);
   // Registers this class with the type system; getType returns it so the framework can resolve
   // slots for instances.
   public static final Type TYPE = Sys.loadType(BEmalyticsDali2ColourControlRgbwaf.class);

   // Invokes the action through the component, which leads to doSendSetRedDimLevel rather than
   // calling it directly; each wrapper below works the same way for its own action.
   public void sendSetRedDimLevel(BDouble parameter) {
      this.invoke(sendSetRedDimLevel, parameter, null);
   }

   public void sendSetGreenDimLevel(BDouble parameter) {
      this.invoke(sendSetGreenDimLevel, parameter, null);
   }

   public void sendSetBlueDimLevel(BDouble parameter) {
      this.invoke(sendSetBlueDimLevel, parameter, null);
   }

   public void sendSetWhiteDimLevel(BDouble parameter) {
      this.invoke(sendSetWhiteDimLevel, parameter, null);
   }

   public void sendSetAmberDimLevel(BDouble parameter) {
      this.invoke(sendSetAmberDimLevel, parameter, null);
   }

   public void sendSetFreeDimLevel(BDouble parameter) {
      this.invoke(sendSetFreeDimLevel, parameter, null);
   }

   // Invokes sendActivate with no argument, which leads to doSendActivate.
   public void sendActivate() {
      this.invoke(sendActivate, null, null);
   }

   public void sendSetRedDimLevelAndActivate(BDouble parameter) {
      this.invoke(sendSetRedDimLevelAndActivate, parameter, null);
   }

   public void sendSetGreenDimLevelAndActivate(BDouble parameter) {
      this.invoke(sendSetGreenDimLevelAndActivate, parameter, null);
   }

   public void sendSetBlueDimLevelAndActivate(BDouble parameter) {
      this.invoke(sendSetBlueDimLevelAndActivate, parameter, null);
   }

   public void sendSetWhiteDimLevelAndActivate(BDouble parameter) {
      this.invoke(sendSetWhiteDimLevelAndActivate, parameter, null);
   }

   public void sendSetAmberDimLevelAndActivate(BDouble parameter) {
      this.invoke(sendSetAmberDimLevelAndActivate, parameter, null);
   }

   public void sendSetFreeDimLevelAndActivate(BDouble parameter) {
      this.invoke(sendSetFreeDimLevelAndActivate, parameter, null);
   }

   // Invokes sendStartAutoCalibration with no argument, which leads to doSendStartAutoCalibration.
   public void sendStartAutoCalibration() {
      this.invoke(sendStartAutoCalibration, null, null);
   }

   @Override
   public Type getType() {
      return TYPE;
   }
}
