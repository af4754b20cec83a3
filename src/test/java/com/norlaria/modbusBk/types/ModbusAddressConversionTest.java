/*
 * Links an address encoder to an address decoder in a started station. A number goes out as
 * address text in the encoder's format and must come back as the same number. Each assert follows
 * its set directly, so the link must deliver the value without waiting.
 */
package com.norlaria.modbusBk.types;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tridium.modbusCore.enums.BAddressFormatEnum;

import javax.baja.sys.BLink;
import javax.baja.sys.BStation;

import org.junit.jupiter.api.Test;

class ModbusAddressConversionTest
{
  /** A number encoded into address text in the address's format, linked into a decoder, comes back. */
  @Test
  void encodedAddressDecodesToTheSameNumberInEitherFormat()
  {
    BStation station = new BStation("test");
    BEncodeModbusAddress encode = new BEncodeModbusAddress();
    BDecodeModbusAddress decode = new BDecodeModbusAddress();
    station.add("encode", encode);
    station.add("decode", decode);
    decode.add("link", new BLink(encode.getSlotPathOrd(), "out", "in", true));
    station.startStation();

    encode.setIn(1400);
    assertEquals("1400", encode.getOut().getAddress());
    assertEquals(1400, decode.getOut());

    // The format is changed before the number is set, so 8000 is encoded in hex as 1f40.
    encode.getOut().setFormat(BAddressFormatEnum.hex);
    encode.setIn(8000);
    assertEquals("1f40", encode.getOut().getAddress());
    assertEquals(8000, decode.getOut());
  }
}
