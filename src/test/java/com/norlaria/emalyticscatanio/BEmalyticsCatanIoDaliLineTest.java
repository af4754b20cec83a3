/*
 * Drives the DALI lines of a DALI MM4 DOI8 device against its module at address 21, whose line-2
 * bus is scripted to answer one frame. The first test sends requests through the line's interface,
 * checks which frames reach the bus, and checks the answer and event messages handed to the
 * receiver set on the line. The second test reads and writes the line's configuration and test
 * status and checks them in the module's stored configuration.
 */
package com.norlaria.emalyticscatanio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDali.DaliCfgResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDali.DaliEvent;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.TestStatus;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoTestStatus;
import com.norlaria.emalyticsInterfaces.IEmalyticsDaliLine;
import devices.CatanIoModule;
import org.junit.jupiter.api.Test;

class BEmalyticsCatanIoDaliLineTest extends CatanIoTestBase
{
  @Test
  void aTransactionGoesOnTheBusAndItsAnswerAndEventsReachTheReceiver() throws Exception
  {
    BEmalyticsCatanIoDali4Doi8 dev = device(new BEmalyticsCatanIoDali4Doi8(), "Catan DALI MM4 DOI8", 21);
    CatanIoModule m = module(21);
    m.setDaliBus(2, frame -> frame == 0xFF90 ? 0x04 : -1);
    IEmalyticsDaliLine line = dev.getDaliLine2();
    // The receiver is called off the test thread, so the list is copy-on-write and the checks wait
    // with await.
    List<byte[]> received = new CopyOnWriteArrayList<>();
    line.setMsgReceiver(received::add);

    assertArrayEquals(new byte[4], line.sendRequest(new byte[] { 2, 0, 0, 0, 10 }));
    assertArrayEquals(new byte[4], line.sendRequest(new byte[] { 1, 0, 0, (byte)0xFF, (byte)0x90, 0, 0, 0x01, 0x02, 0, 0 }));
    assertEquals(List.of(0xFF90, 0x0102), m.getDaliFrames(2));
    await(() -> received.size() == 1);
    byte[] rx = received.get(0);
    // The message is one leading byte and then two 12-byte records, one for each frame of the
    // second request.
    assertEquals(1 + 2 * 12, rx.length);
    assertEquals(1, rx[0]);
    // first answer: sent for a request, 16-bit packet, an 8-bit answer 0x04, settling time, the frame
    assertArrayEquals(new byte[] { 0, 0x50, 0, 0, 0x21, 0x04, 0, (byte)240, (byte)0xFF, (byte)0x90, 0, 0 },
      java.util.Arrays.copyOfRange(rx, 1, 13));
    // These bytes sit where the first record holds 0x21 and 0x04; the bus script gives -1 for
    // 0x0102, and this record holds 0x20 and 0x00 instead.
    assertEquals(0x20, rx[17]);
    assertEquals(0x00, rx[18]);

    m.daliEvent(2, DaliEvent.DALI_EVENT_BUS_POWER_UP);
    await(() -> received.size() == 2);
    // A bus event arrives as a further message, with 0x40 at the position where answers carry 0x21
    // and the event's number right after it.
    assertEquals(0x40, received.get(1)[5]);
    assertEquals(DaliEvent.DALI_EVENT_BUS_POWER_UP.getNumber(), received.get(1)[6]);

    // A request starting with 1 but only four bytes long is refused with an exception, while one
    // starting with 3 returns null.
    assertThrows(Exception.class, () -> line.sendRequest(new byte[] { 1, 0, 0, 1 }));
    assertNull(line.sendRequest(new byte[] { 3 }));
  }

  @Test
  void theLinesConfigurationIsReadAndWrittenAndAnUnpoweredLineRefusesTransactions() throws Exception
  {
    BEmalyticsCatanIoDali4Doi8 dev = device(new BEmalyticsCatanIoDali4Doi8(), "Catan DALI MM4 DOI8", 21);
    CatanIoModule m = module(21);
    BEmalyticsCatanIoDaliLine line = dev.getDaliLine1();
    line.doReadConfig();
    assertEquals("DALI1", line.getIoName());
    line.setIoName("Lobby");
    line.setBusPower(false);
    line.doWriteConfig();
    assertEquals("Lobby", ((DaliCfgResp)m.getConfig("dali", 1)).getName());
    assertFalse(((DaliCfgResp)m.getConfig("dali", 1)).getBusPower());
    // Once bus power is written as off, a transaction on this line throws instead of reaching the
    // bus.
    assertThrows(Exception.class, () -> line.sendRequest(new byte[] { 1, 0, 0, (byte)0xFF, (byte)0x90, 0, 0 }));

    line.doWriteTestStatus(BEmalyticsCatanIoTestStatus.failed);
    assertEquals(TestStatus.TEST_FAILED, ((DaliCfgResp)m.getConfig("dali", 1)).getTestStatus());
  }
}
