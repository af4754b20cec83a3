package com.norlaria.emalyticsDali2;

import static org.junit.jupiter.api.Assertions.*;

import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp;

import devices.DaliBus;

import javax.baja.sys.BDouble;

import org.junit.jupiter.api.Test;

class LampTest
{
  @Test
  void lampActionsDriveTheGear() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      DaliBus.Gear gear = s.bus.addGear(5);
      BEmalyticsDali2FluorescentLamp lamp = s.add("lamp5", new BEmalyticsDali2FluorescentLamp());
      lamp.setAddress(5);
      s.start();
      lamp.sendDapc(BDouble.make(50));
      assertEquals(127, gear.level);
      lamp.sendOff();
      assertEquals(0, gear.level);
    }
  }
}
