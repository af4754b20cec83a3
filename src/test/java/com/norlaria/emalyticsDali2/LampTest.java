/*
 * Tests control-gear devices against simulated DALI gear. It covers lamp actions and their effect
 * on the gear's level, actions that exist only for particular device types, the lamp and failure
 * status a ping reads, and reading info and reading and writing configuration for every gear type.
 * Each device is added to the network at the same short address as its simulated gear before the
 * station starts, and the results are checked on the gear's fields or on the frames the bus
 * recorded.
 */
package com.norlaria.emalyticsDali2;

import static org.junit.jupiter.api.Assertions.*;

import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2ColourControl;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2ColourControlConfig;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2ColourControlRgbwaf;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2ColourControlXy;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2DcVoltage;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2DischargeLamp;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2IncandescentLamp;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2LedModule;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2LowVoltageHalogenLamp;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2SwitchingFunction;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2GroupSelection;

import devices.DaliBus;

import java.util.Collections;
import java.util.List;

import javax.baja.sys.BDouble;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BInteger;

import org.junit.jupiter.api.Test;

/** Lamp actions, device status by ping, and each gear type's info and configuration. */
class LampTest
{
  /** The frames appear on the bus in this order, one right after the other. */
  static void assertSent(DaliBus bus, Integer... frames)
  {
    // indexOfSubList requires the frames to appear as one unbroken run in the bus log, so the
    // order and adjacency are checked and not just that each frame is present.
    assertTrue(Collections.indexOfSubList(bus.frames, List.of(frames)) >= 0, "sent " + List.of(frames));
  }

  @Test
  void lampActionsDriveTheGear() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      DaliBus.Gear gear = s.bus.addGear(5);
      BEmalyticsDali2FluorescentLamp lamp = s.add("lamp5", new BEmalyticsDali2FluorescentLamp());
      lamp.setAddress(5);
      s.start();
      // 50 percent of the 0 to 254 scale is 127.
      lamp.sendDapc(BDouble.make(50));
      assertEquals(127, gear.level);
      lamp.sendStepUp();
      assertEquals(128, gear.level);
      lamp.sendOff();
      assertEquals(0, gear.level);
      lamp.sendGoToLastActiveLevel();
      // The last active level is the 128 reached by step up before the lamp was switched off.
      assertEquals(128, gear.level);
      lamp.sendRecallMinLevel();
      // Recall min gives 1, the gear's minimum level, since no minimum was set.
      assertEquals(1, gear.level);
      // The scene level is stored on the gear itself, so going to scene 3 loads 200.
      gear.scenes[3] = 200;
      lamp.sendGotoScene(BInteger.make(3));
      assertEquals(200, gear.level);
      lamp.sendIdentifyDevice();
      assertTrue(gear.identifying);
      lamp.setShortAddress(BInteger.make(9));
      assertEquals(9, gear.shortAddress);
    }
  }

  @Test
  void typeSpecificActionsReachTheirDeviceType() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      // The second argument is the gear's device type, and each action below reaches only the gear
      // of the matching type.
      DaliBus.Gear tc = s.bus.addGear(1, 8), xy = s.bus.addGear(2, 8), rgb = s.bus.addGear(3, 8), em = s.bus.addGear(4, 1);
      s.bus.addGear(5, 2);
      s.bus.addGear(6, 5);
      s.bus.addGear(7, 6);
      BEmalyticsDali2ColourControl tcLamp = s.add("tc", new BEmalyticsDali2ColourControl());
      BEmalyticsDali2ColourControlXy xyLamp = s.add("xy", new BEmalyticsDali2ColourControlXy());
      BEmalyticsDali2ColourControlRgbwaf rgbLamp = s.add("rgb", new BEmalyticsDali2ColourControlRgbwaf());
      BEmalyticsDali2EmergencyLighting emLamp = s.add("em", new BEmalyticsDali2EmergencyLighting());
      BEmalyticsDali2DischargeLamp hid = s.add("hid", new BEmalyticsDali2DischargeLamp());
      BEmalyticsDali2DcVoltage dc = s.add("dc", new BEmalyticsDali2DcVoltage());
      BEmalyticsDali2LedModule led = s.add("led", new BEmalyticsDali2LedModule());
      tcLamp.setAddress(1);
      xyLamp.setAddress(2);
      rgbLamp.setAddress(3);
      emLamp.setAddress(4);
      hid.setAddress(5);
      dc.setAddress(6);
      led.setAddress(7);
      s.start();

      tcLamp.sendSetColourTemperatureAndActivate(BDouble.make(4000));
      // 4000 K is sent as 1,000,000 / 4000 = 250 mirek. A step warmer raises the mirek value by
      // one, to 251.
      assertEquals(250, tc.colourTemperature);
      tcLamp.sendColourTemperatureStepWarmer();
      assertEquals(251, tc.colourTemperature);
      xyLamp.sendSetXCoordinateAndActivate(BDouble.make(0.5));
      // An x coordinate of 0.5 becomes 0.5 × 65536, which is 0x8000.
      assertEquals(0x8000, xy.x);
      rgbLamp.sendSetGreenDimLevelAndActivate(BDouble.make(100));
      assertEquals(254, rgb.rgbwaf[1]);
      emLamp.sendStartFunctionTest();
      assertEquals(0x11, em.typeValues.get(1 << 8 | 0xFA));
      emLamp.sendStopTest();
      assertEquals(0x01, em.typeValues.get(1 << 8 | 0xFA));
      hid.sendStartIdentification();
      // These actions change no field on the gear, so the check looks for the frames they send.
      assertSent(s.bus, 0xC102, 11 << 8 | 0xF0);
      dc.sendResetConverterSettings();
      assertSent(s.bus, 0xC105, 13 << 8 | 0xE6);
      led.sendReferenceSystemPower();
      assertSent(s.bus, 0xC106, 15 << 8 | 0xE0);
    }
  }

  @Test
  void pingReadsTheGearStatus() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      s.bus.addGear(1, 6).level = 0;
      // Gear 2 keeps its default level and gets status 0x02, so its ping reads the lamp on and the
      // lamp failed.
      s.bus.addGear(2, 6).status = 0x02;
      BEmalyticsDali2LedModule off = s.add("off", new BEmalyticsDali2LedModule());
      BEmalyticsDali2FluorescentLamp failed = s.add("failed", new BEmalyticsDali2FluorescentLamp());
      BEmalyticsDali2FluorescentLamp missing = s.add("missing", new BEmalyticsDali2FluorescentLamp());
      off.setAddress(1);
      failed.setAddress(2);
      // Nothing is on the bus at address 3, so that ping gets no answer.
      missing.setAddress(3);
      s.start();
      off.doPing();
      assertTrue(off.getHealth().startsWith("Ok"));
      assertFalse(off.getLampOn());
      failed.doPing();
      assertTrue(failed.getLampOn());
      assertTrue(failed.getLampFailure());
      missing.doPing();
      assertTrue(missing.getHealth().endsWith("no answer"));
    }
  }

  /** Every gear type reads its bus unit info, type info and configuration, and writes its configuration. */
  @Test
  void eachGearTypeReadsItsInfoAndReadsAndWritesItsConfig() throws Exception
  {
    // The array is typed as the fluorescent lamp class, so every other gear class here is used
    // through it.
    BEmalyticsDali2FluorescentLamp[] lamps = {new BEmalyticsDali2FluorescentLamp(), new BEmalyticsDali2EmergencyLighting(),
      new BEmalyticsDali2DischargeLamp(), new BEmalyticsDali2LowVoltageHalogenLamp(), new BEmalyticsDali2IncandescentLamp(),
      new BEmalyticsDali2DcVoltage(), new BEmalyticsDali2LedModule(), new BEmalyticsDali2SwitchingFunction(),
      new BEmalyticsDali2ColourControl(), new BEmalyticsDali2ColourControlXy(), new BEmalyticsDali2ColourControlRgbwaf()};
    try (DaliStation s = new DaliStation())
    {
      DaliBus.Gear[] gears = new DaliBus.Gear[lamps.length];
      for (int i = 0; i < lamps.length; i++)
      {
        // Gear i sits at short address i with the lamp's own device type, so each lamp answers its
        // type-specific queries.
        gears[i] = s.bus.addGear(i, lamps[i].getDeviceType());
        gears[i].maxLevel = 200;
        gears[i].groups = 0x0102;
        gears[i].memory[9] = 3;
        // The key is the device type in the high byte and 0xFF in the low byte, set for each gear.
        gears[i].typeValues.put(lamps[i].getDeviceType() << 8 | 0xFF, 2);
        s.add("lamp" + i, lamps[i]).setAddress(i);
      }
      s.start();
      for (int i = 0; i < lamps.length; i++)
      {
        BEmalyticsDali2FluorescentLamp lamp = lamps[i];
        lamp.readInfo();
        assertTrue(lamp.getBusUnitInfo().getFwVersion().startsWith("3."), lamp.getName());
        lamp.readConfig();
        // maxLevel 200 reads back as 200 / 254 × 100, about 78.74 percent.
        assertEquals(200 / 254.0 * 100, lamp.getConfig().getMaxLevel().getValue(), 1e-9, lamp.getName());
        assertEquals(BEmalyticsDali2GroupSelection.make(0x0102), lamp.getConfig().getGroups(), lamp.getName());
        lamp.getConfig().setMinLevel(new BStatusNumeric(50));
        lamp.writeConfig();
        // A minimum of 50 percent is written as 127.
        assertEquals(127, gears[i].minLevel, lamp.getName());
      }
      // Index 8 is the colour-control lamp, so its config has the colour-temperature slots.
      BEmalyticsDali2ColourControlConfig tc = (BEmalyticsDali2ColourControlConfig)lamps[8].getConfig();
      tc.setColourTemperatureWarmest(new BStatusNumeric(2500));
      tc.setScene3ColourTemperature(new BStatusNumeric(5000));
      lamps[8].writeConfig();
      // Reading back after the write checks that both values went to the gear and came back
      // unchanged.
      lamps[8].readConfig();
      assertEquals(2500, tc.getColourTemperatureWarmest().getValue(), 1e-9);
      assertEquals(5000, tc.getScene3ColourTemperature().getValue(), 1e-9);
    }
  }
}
