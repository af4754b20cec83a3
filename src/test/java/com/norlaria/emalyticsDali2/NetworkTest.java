/*
 * Runs the DALI-2 network against a DaliStation, whose DaliBus holds the gear and devices the
 * network talks to. The tests cover attaching to its line, pinging and subscribing, reading and
 * writing the whole network's configuration, editing groups through the gear group overview, and
 * sending raw line frames. Each test fills the bus and adds components before starting, so the
 * network finds them on its first traffic. The try-with-resources block closes the station
 * whatever the outcome.
 */
package com.norlaria.emalyticsDali2;

import static org.junit.jupiter.api.Assertions.*;

import com.norlaria.emalyticsDali2.comm.EmalyticsDali2LinkLayer;
import com.norlaria.emalyticsDali2.controlDevices.BEmalyticsDali2ControlDevice;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2LedModule;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2SubscribeCb;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2GroupSelection;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoDaliLine;

import devices.DaliBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;

import org.junit.jupiter.api.Test;

/** The network: its DALI line, the whole network's configuration, the group overview and raw line control. */
class NetworkTest
{
  @Test
  void networkAttachesToItsLinePingsAndSubscribes() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      // One gear at short address 1 gives the bus something to answer for.
      s.bus.addGear(1);
      s.start();
      // The terminal ord resolves to the Catan IO line, which the network must have taken as its
      // message receiver by now.
      BEmalyticsCatanIoDaliLine line = (BEmalyticsCatanIoDaliLine)s.net.getCommConfig().getDaliTerminalOrd().get();
      assertInstanceOf(EmalyticsDali2LinkLayer.class, line.getMsgReceiver());
      // The Catan IO module's licence refusal leaves the line unoperational: the ping fails.
      s.net.doPing();
      assertTrue(s.net.isDown());
      // Subscribed behind that check, the line hands the bus's answers to the network.
      s.net.sendMessage(new EmalyticsDali2SubscribeCb(60));
      // The one-command sequence only gets an answer because the subscription above routes the
      // line's replies to the network; 254 is the value the test expects back.
      assertEquals(254, s.net.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addCommand(2, 0xA0, false)));
      // Pointing the ord at a slot that does not exist detaches the network, so the old line loses
      // its receiver.
      s.net.getCommConfig().setDaliTerminalOrd(BOrd.make("station:|slot:/Drivers/nowhere"));
      assertNull(line.getMsgReceiver());
    }
  }

  @Test
  void wholeNetworkConfigurationIsReadAndWrittenAsJobs() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      // Gear at address 1 and an input device at address 2, matching the addresses set on the
      // components below.
      DaliBus.Gear gear = s.bus.addGear(1, 6);
      DaliBus.Device input = s.bus.addDevice(2);
      // Raw 127 on the gear reads back as 50, and the 100 written later reaches the gear as 254,
      // so the component shows a scaled value rather than the raw byte.
      gear.maxLevel = 127;
      input.operatingMode = 0x80;
      BEmalyticsDali2LedModule led = s.add("led", new BEmalyticsDali2LedModule());
      BEmalyticsDali2ControlDevice device = s.add("input", new BEmalyticsDali2ControlDevice());
      led.setAddress(1);
      device.setAddress(2);
      s.start();
      // await blocks until the submitted job has finished, so the assertions see the values it
      // read.
      DaliStation.await(s.net.submitReadNetworkConfigJob());
      assertEquals(50, led.getConfig().getMaxLevel().getValue(), 0.1);
      assertEquals(0x80, device.getOperatingMode());
      led.getConfig().setMaxLevel(new BStatusNumeric(100));
      device.setOperatingMode(0x81);
      DaliStation.await(s.net.submitWriteNetworkConfigJob());
      assertEquals(254, gear.maxLevel);
      assertEquals(0x81, input.operatingMode);
      // Changed on the bus after the job, so the later read must fetch it again rather than keep
      // the old value.
      gear.fadeTime = 3;
      s.net.doReadConfig();
      assertEquals(3, led.getConfig().getFadeTime().getOrdinal());
      // The gear's memory byte at index 19 becomes the leading part of the hardware version, here
      // "7.".
      gear.memory[19] = 7;
      s.net.doReadInfo();
      assertTrue(led.getBusUnitInfo().getHwVersion().startsWith("7."));
      // Written back as 0 because doWriteConfig sends the component's configuration to the gear.
      led.getConfig().setPowerOnLevel(new BStatusNumeric(0));
      s.net.doWriteConfig();
      assertEquals(0, gear.powerOnLevel);
    }
  }

  @Test
  void groupOverviewListsTheGearAndEditsItsGroups() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      BEmalyticsDali2FluorescentLamp lamp = s.add("lamp", new BEmalyticsDali2FluorescentLamp());
      // Bits 0x0001 and 0x0004 select groups 0 and 2.
      lamp.getConfig().setGroups(BEmalyticsDali2GroupSelection.make(0x0005));
      ((BComponent)s.station.get("Drivers")).add("Dali2", s.net);
      s.station.startStation();
      s.net.buildGearGroups();
      BEmalyticsDali2GearGroups groups = (BEmalyticsDali2GearGroups)s.net.get("gearGroups");
      // The lamp is the only gear, so the first dynamic property of the overview is its entry.
      Property p = groups.getDynamicPropertiesArray()[0];
      assertEquals(BEmalyticsDali2GroupSelection.make(0x0005), groups.get(p));
      // Setting the overview's property writes through to the lamp's own group configuration.
      groups.set(p, BEmalyticsDali2GroupSelection.make(0x8000));
      assertEquals(BEmalyticsDali2GroupSelection.make(0x8000), lamp.getConfig().getGroups());
      // make(true) selects every group, so group 15's bit 0x8000 is set.
      assertTrue(BEmalyticsDali2GroupSelection.make(true).getBit(0x8000));
    }
  }

  @Test
  void unmuteAndTxLowGoToTheLine() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      s.start();
      // Thread-safe list, since the link layer may log from another thread.
      List<String> sent = new CopyOnWriteArrayList<>();
      Handler handler = new Handler()
      {
        // Keeps only each record's first parameter, which is where the link layer puts its message
        // text.
        @Override public void publish(LogRecord r) { sent.add(String.valueOf(r.getParameters()[0])); }
        @Override public void flush() {}
        @Override public void close() {}
      };
      // The logger name is the resource prefix plus ".Link", which is the logger the link layer
      // writes to.
      Logger link = Logger.getLogger(s.net.getCommConfig().getResourcePrefix() + ".Link");
      link.addHandler(handler);
      try
      {
        // Removing the handler in finally keeps later tests from writing into this list.
        s.net.doUnmute();
        s.net.doTxLow(BBoolean.TRUE);
      }
      finally { link.removeHandler(handler); }
      // The line takes both frames without a device call and gives no status back, which the
      // link layer logs; a frame the line does not know would fail there instead.
      assertEquals(List.of("no response from DALI line", "no response from DALI line"), sent);
    }
  }
}
