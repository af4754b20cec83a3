/*
 * Drives a BIbIlAiTemp4Rtd block against the coupler's function terminal through two 32-bit Modbus
 * points, one on register 8010 and one on 8004. Readings for all four channels are set on the
 * coupler before start. The block is expected to poll them in turn and fill out1 to out4, with
 * channel 3 reported as a fault instead of a value.
 */
package com.norlaria.modbusBk;

import static com.norlaria.modbusBk.CouplerStation.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.modbusCore.client.point.BModbusClientNumericProxyExt;
import com.tridium.modbusCore.enums.BDataTypeEnum;

import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.sys.BLink;

import org.junit.jupiter.api.Test;

class BIbIlAiTemp4RtdTest
{
  /** The block's command goes to the module's output pair, its input pair comes back to the block. */
  @Test
  void fourChannelsArePolledInTurnThroughTheLongPair() throws Exception
  {
    try (CouplerStation s = new CouplerStation())
    {
      // 8010 and 8004 are the function terminal's output and input registers in CouplerStation's
      // default terminal list.
      s.coupler.addRtdModule(8010, 8004);
      s.coupler.setRtdReading(0, 15000);
      s.coupler.setRtdReading(1, 2150);
      // 0x8002 is expected to come back on channel 3 as a fault with the cause "broken wire".
      s.coupler.setRtdReading(2, 0x8002);
      // 0xFFF6 is -10 read as a signed 16-bit word, the value out4 is expected to show.
      s.coupler.setRtdReading(3, 0xFFF6);
      BIbIlAiTemp4Rtd rtd = new BIbIlAiTemp4Rtd();
      // Channel 2 reads as Pt100, so 2150 becomes 21.5; channel 4 reads as 30 kOhm resistance;
      // channels 1 and 3 keep the block's default type.
      rtd.setAiType2(BUiEnum.temperature_Pt100);
      rtd.setAiType4(BUiEnum.resistance_30_kOhm);
      s.logic.add("rtd", rtd);
      BNumericWritable cmd = s.point("cmd", new BNumericWritable(), new BModbusClientNumericProxyExt(), 8010, BDataTypeEnum.longType);
      BNumericPoint reply = s.point("reply", new BNumericPoint(), new BModbusClientNumericProxyExt(), 8004, BDataTypeEnum.longType);
      cmd.add("link", new BLink(rtd.getSlotPathOrd(), "modbusOutLong", "in10", true));
      rtd.add("link", new BLink(reply.getSlotPathOrd(), "out", "modbusInLong", true));
      // The station is started only after the block, points and links exist, which is why this
      // test uses the constructor without start().
      s.start();

      // Waits until channels 3 and 4 have both been read; the other outputs are asserted
      // afterwards without waiting.
      await(() -> !rtd.getFaultCause3().isEmpty() && rtd.getOut4().getStatus().isOk());
      assertEquals(5.0, rtd.getOut1().getValue(), 1e-9);
      assertEquals(21.5, rtd.getOut2().getValue(), 1e-9);
      assertTrue(rtd.getOut3().getStatus().isFault());
      assertEquals("broken wire", rtd.getFaultCause3());
      assertEquals(-10, rtd.getOut4().getValue(), 1e-9);
    }
  }
}
