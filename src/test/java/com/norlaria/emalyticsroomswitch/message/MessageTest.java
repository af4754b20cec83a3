/*
 * Checks UMP frame parsing and marshalling and the lookup of UIBP result codes. A hand-built
 * little-endian frame is passed through the message factory with a CP1250 charset, and a payload's
 * declared size is compared with the bytes it writes.
 */
package com.norlaria.emalyticsroomswitch.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.junit.jupiter.api.Test;

import com.norlaria.emalyticsroomswitch.message.uibp.EResultCodes;
import com.norlaria.emalyticsroomswitch.message.ump.UMPFrame;
import com.norlaria.emalyticsroomswitch.message.ump.UMPMessageFactory;
import com.norlaria.emalyticsroomswitch.message.ump.payload.AudioPlayRemote;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EditValue;
import com.norlaria.emalyticsroomswitch.message.ump.payload.Text;
import com.tridium.ndriver.comm.LinkMessage;

class MessageTest
{
  @Test
  void umpPayloadsAreReadEachFromItsOwnBytes() throws Exception
  {
    // A frame of an Activate (no case in the parser), a Text, then an EditValue of actor 7.
    byte[] text = "Licht".getBytes("CP1250");
    // 16-byte frame header, 6-byte Activate, a Text of 12 + 5 + 1 = 18 bytes and a 6-byte
    // EditValue: 46 bytes, a size also written into the header.
    int size = 16 + 6 + (12 + text.length + 1) + 6;
    ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    b.putShort((short)0x8601).putShort((short)size).putShort((short)562).putShort((short)3).put(new byte[8]);
    // Each payload begins with its own size byte: 6, then 18, then 6.
    b.put((byte)6).put((byte)0x2D).putShort((short)0).putShort((short)0x4242);
    // The Text's CP1250 bytes end with a zero byte, counted in its 18.
    b.put((byte)(12 + text.length + 1)).put((byte)0x45).putShort((short)7).putInt(0xFF).put((byte)1).put((byte)0x14).putShort((short)0).put(text).put((byte)0);
    // -5 is written as a signed short and read back as -5.
    b.put((byte)6).put((byte)0x42).putShort((short)7).putShort((short)-5);
    LinkMessage lm = new LinkMessage(size);
    lm.getOutputStream().write(b.array());

    UMPFrame frame = (UMPFrame)new UMPMessageFactory(() -> Charset.forName("CP1250")).makeMessage(lm);
    // Only the Text and the EditValue come back; the Activate yields no payload.
    assertEquals(2, frame.getPayloads().size());
    assertEquals("Licht", ((Text)frame.getPayloads().get(0)).getValue());
    assertEquals(-5, ((EditValue)frame.getPayloads().get(1)).getValue());

    // A payload's size byte is the number of bytes it writes.
    AudioPlayRemote remote = new AudioPlayRemote(1, 50, 0, false, false);
    ByteBuffer out = ByteBuffer.allocate(64);
    remote.marshal(out);
    // size() must equal both the bytes marshal wrote and the first byte it wrote.
    assertEquals(remote.size(), out.position());
    assertEquals(remote.size(), out.get(0));
  }

  @Test
  void eachResultCodeHasItsOwnValue()
  {
    assertEquals(EResultCodes.IAP_CMD_SUCCESS, EResultCodes.valueOf(0x3000));
    assertTrue(EResultCodes.IAP_CMD_SUCCESS.isIAP());
    assertTrue(EResultCodes.IAP_CMD_SUCCESS.toString().startsWith("Erfolgreich"));
    // valueOf of a code's raw value gives back the same code.
    assertEquals(EResultCodes.BLR_ERROR_HOST, EResultCodes.valueOf(EResultCodes.BLR_ERROR_HOST.getRaw()));
  }
}
