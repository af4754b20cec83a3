/*
 * Exercises the point side of the DALI-2 gear components: point discovery, polling of every
 * numeric gear point type plus the emergency mode enum, and writing level and colour. The poll
 * helper builds a proxy extension of one point type, hangs it under a lamp's points and polls it
 * at once, and write reuses it before writing the fallback value. The gear answers come from
 * values put into DaliBus gears at fixed short addresses, each paired with the matching lamp
 * component at the same address.
 */
package com.norlaria.emalyticsDali2;

import static org.junit.jupiter.api.Assertions.*;

import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2ColourControl;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2ColourControlRgbwaf;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2ColourControlXy;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2DcVoltage;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2DischargeLamp;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2IncandescentLamp;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2LedModule;
import com.norlaria.emalyticsDali2.point.BEmalyticsDali2PointDiscoveryLeaf;
import com.norlaria.emalyticsDali2.point.BEmalyticsDali2ProxyExt;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2EmergencyMode;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2PointType;
import com.tridium.ndriver.discover.BINDiscoveryObject;

import devices.DaliBus;

import java.util.Map;

import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;

import org.junit.jupiter.api.Test;

/** Gear points: discovered and added, polled (every point type) and written. */
class PointTest
{
  @Test
  void gearPointsAreDiscoveredAndAdded() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      BEmalyticsDali2EmergencyLighting lamp = s.add("em", new BEmalyticsDali2EmergencyLighting());
      s.start();
      BINDiscoveryObject[] leaves = lamp.getPoints().getDiscoveryObjects(null);
      // Emergency lighting offers eight discoverable points; the incandescent lamp checked below
      // offers seven.
      assertEquals(8, leaves.length);
      // Leaf 1 turns out to be the battery charge point, matching point type ordinal 1 in the
      // polling table.
      BEmalyticsDali2PointDiscoveryLeaf leaf = (BEmalyticsDali2PointDiscoveryLeaf)leaves[1];
      // The first valid database type gives the point class, and updateTarget then fits it with
      // this leaf's proxy extension and point type.
      BControlPoint point = (BControlPoint)leaf.getValidDatabaseTypes()[0].getInstance();
      leaf.updateTarget(point);
      assertEquals(BEmalyticsDali2PointType.batteryCharge, ((BEmalyticsDali2ProxyExt)point.getProxyExt()).getPointType());
      assertEquals(7, new BEmalyticsDali2IncandescentLamp().getDiscoveryObjects(null).length);
    }
  }

  /** Each point type, its gear and the value the gear's answers give. */
  @Test
  void everyGearPointTypeIsPolled() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      s.bus.addGear(1).level = 127;
      // The second argument of addGear differs per gear kind and matches the lamp class given the
      // same address in the array below.
      DaliBus.Gear em = s.bus.addGear(2, 1), hid = s.bus.addGear(3, 2), inc = s.bus.addGear(4, 4), dc = s.bus.addGear(5, 5);
      s.bus.addGear(6, 8);
      DaliBus.Gear xy = s.bus.addGear(7, 8), rgb = s.bus.addGear(8, 8);
      // Keys are gear type shifted left 8, or'd with the query opcode: 1 << 8 | 0xF1 is 0x1F1, and
      // gear 2 answers that query with 254.
      Map.of(0xF1, 254, 0xF4, 5, 0xF5, 6, 0xF3, 7).forEach((op, v) -> em.typeValues.put(1 << 8 | op, v));
      // Queries that also take a selector use a three-part key, gear type << 16 | opcode << 8 |
      // selector; 1 << 16 | 0xF2 << 8 | 0 maps to 1.
      Map.of(0, 1, 1, 2, 2, 0, 3, 8).forEach((sel, v) -> em.typeValues.put(1 << 16 | 0xF2 << 8 | sel, v));
      Map.of(0xF1, 20, 0xF2, 1, 0xF3, 0).forEach((op, v) -> hid.typeValues.put(2 << 8 | op, v));
      Map.of(0xF2, 65, 0xF3, 115, 0xF4, 100, 0xF5, 120, 0xF6, 30, 0xF7, 400).forEach((op, v) -> inc.typeValues.put(4 << 8 | op, v));
      dc.typeValues.put(5 << 8 | 0xEF, 100);
      // 0x8000 and 0x4000 read back below as x 0.5 and y 0.25, half and a quarter of the 16-bit
      // range.
      xy.x = 0x8000;
      xy.y = 0x4000;
      rgb.rgbwaf[0] = 254;
      rgb.rgbwaf[5] = 127;
      // Addresses run 1 to 8 in order, so lamps[address - 1] finds the lamp for an address in the
      // loop below.
      Lamp[] lamps = {new Lamp(1, new BEmalyticsDali2FluorescentLamp()), new Lamp(2, new BEmalyticsDali2EmergencyLighting()),
        new Lamp(3, new BEmalyticsDali2DischargeLamp()), new Lamp(4, new BEmalyticsDali2IncandescentLamp()),
        new Lamp(5, new BEmalyticsDali2DcVoltage()), new Lamp(6, new BEmalyticsDali2ColourControl()),
        new Lamp(7, new BEmalyticsDali2ColourControlXy()), new Lamp(8, new BEmalyticsDali2ColourControlRgbwaf())};
      for (Lamp l : lamps)
      {
        l.lamp.setAddress(l.address);
        s.add("lamp" + l.address, l.lamp);
      }
      // Starting after all lamps are added means each one already has its address when it first
      // talks to the bus.
      s.start();
      // point type ordinal: the gear (short address) and the value read
      double[][] expected = {{0, 1, 50}, {1, 2, 100}, {2, 2, 5}, {3, 2, 24}, {4, 2, 64.5}, {5, 2, 2}, {6, 2, 14},
        {8, 3, 10}, {9, 3, 64}, {10, 4, 25}, {11, 4, 230}, {12, 4, 50}, {13, 4, 240}, {14, 4, 15}, {15, 4, 100},
        {16, 5, 4}, {17, 6, 4000}, {18, 7, 0.5}, {19, 7, 0.25}, {20, 8, 100}, {25, 8, 50}};
      // Each row is polled into a fresh numeric point; ordinal 7 is left out because it is an enum
      // and is checked separately.
      for (double[] e : expected)
      {
        BEmalyticsDali2ProxyExt ext = poll(lamps[(int)e[1] - 1].lamp, (int)e[0], new BNumericPoint());
        // Sample derivations from the table: level 127 on gear 1 reads 50, and rgbwaf[5] 127 reads
        // 50 for ordinal 25 while rgbwaf[0] 254 reads 100.
        assertEquals(e[2], ((BStatusNumeric)ext.getReadValue()).getValue(), 1e-3, "point type " + (int)e[0]);
      }
      // Ordinal 7 on the emergency gear needs an enum point; its value comes from the answers put
      // into em above.
      BEmalyticsDali2ProxyExt mode = poll(lamps[1].lamp, 7, new BEnumPoint());
      assertEquals(BEmalyticsDali2EmergencyMode.rest.getOrdinal(), ((BStatusEnum)mode.getReadValue()).getValue().getOrdinal());
    }
  }

  @Test
  void gearPointsWriteTheLevelAndTheColour() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      DaliBus.Gear gear = s.bus.addGear(6, 8);
      BEmalyticsDali2ColourControl lamp = s.add("tc", new BEmalyticsDali2ColourControl());
      lamp.setAddress(6);
      s.start();
      BEmalyticsDali2ProxyExt level = write(lamp, 0, 40);
      BEmalyticsDali2ProxyExt colour = write(lamp, 17, 2500);
      // The writes arrive asynchronously, so this waits up to 100 rounds of 20 ms for both values
      // before asserting.
      for (int i = 0; i < 100 && (gear.level != 102 || gear.colourTemperature != 400); i++) Thread.sleep(20);
      // Level 40 on the point reaches the gear as 102, and colour 2500 reaches it as 400.
      assertEquals(102, gear.level);
      assertEquals(400, gear.colourTemperature);
      assertEquals(40, ((BStatusNumeric)level.get("writeValue")).getValue(), 1e-9);
      assertNotNull(colour);
    }
  }

  /**
   * Returns after doPoll, so the read value is already set when the caller checks it; adding the
   * point under the lamp is what ties the extension to that lamp's address.
   */
  private static BEmalyticsDali2ProxyExt poll(BEmalyticsDali2FluorescentLamp lamp, int pointType, BControlPoint point)
  {
    BEmalyticsDali2ProxyExt ext = new BEmalyticsDali2ProxyExt();
    ext.setPointType(BEmalyticsDali2PointType.make(pointType));
    point.setProxyExt(ext);
    // Slot name comes from the point type, so one lamp can hold one point of each type.
    lamp.getPoints().add("type" + pointType, point);
    ext.doPoll();
    return ext;
  }

  /**
   * Builds the point through poll first so the extension is in place, then writes the fallback
   * value, which a writable with no higher priority input takes as its output.
   */
  private static BEmalyticsDali2ProxyExt write(BEmalyticsDali2FluorescentLamp lamp, int pointType, double value) throws Exception
  {
    BNumericWritable point = new BNumericWritable();
    BEmalyticsDali2ProxyExt ext = poll(lamp, pointType, point);
    point.setFallback(new BStatusNumeric(value));
    ext.write(null);
    return ext;
  }

  /** A lamp and its short address. */
  private static final class Lamp
  {
    /**
     * Pairs a lamp component with the short address it is given before being added to the station.
     */
    Lamp(int address, BEmalyticsDali2FluorescentLamp lamp)
    {
      this.address = address;
      this.lamp = lamp;
    }

    final int address;
    final BEmalyticsDali2FluorescentLamp lamp;
  }
}
