/*
 * Checks BInlineAnalogConversion on a live numeric point and on its own. Raw register values are
 * scaled to engineering values, and error words become fault status with a readable cause on the
 * proxy extension. Every analog type must convert back to the same raw value and survive encoding
 * to and from a string.
 */
package com.norlaria.modbusBk;

import static com.norlaria.modbusBk.CouplerStation.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.tridium.modbusCore.client.point.BModbusClientNumericProxyExt;
import com.tridium.modbusCore.enums.BDataTypeEnum;

import javax.baja.control.BNumericPoint;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;

import org.junit.jupiter.api.Test;

class BInlineAnalogConversionTest
{
  @Test
  void analogInputIsScaledAndAnErrorWordIsAFaultWithItsCause() throws Exception
  {
    try (CouplerStation s = new CouplerStation().start())
    {
      // The raw value is written before the point exists, so the first poll already sees 7500,
      // which the 0-10 V type turns into 7.5.
      s.coupler.set(8002, 7500);
      BModbusClientNumericProxyExt ext = new BModbusClientNumericProxyExt();
      ext.setConversion(BInlineAnalogConversion.make(BAnalogTypeEnum.voltage_0_10_V));
      BNumericPoint ai = s.point("AI_3_1", new BNumericPoint(), ext, 8002, BDataTypeEnum.signedInteger);
      await(() -> ai.getOut().getValue() == 7.5 && ai.getOut().getStatus().isOk());

      // 0x8003 is expected to put the point in fault, with both causes joined into one text on the
      // extension.
      s.coupler.set(8002, 0x8003);
      await(() -> ai.getOut().getStatus().isFault());
      assertEquals("overrange, broken wire", ext.getFaultCause());

      // A plain reading again clears the fault and empties the cause.
      s.coupler.set(8002, 2000);
      await(() -> ai.getOut().getValue() == 2.0 && ai.getOut().getStatus().isOk());
      assertEquals("", ext.getFaultCause());
    }
  }

  @Test
  void eachTypeScalesBothWaysAndIsStoredByItsOrdinal() throws Exception
  {
    // Indexed by analog type ordinal: each pair is a raw value and the value it must convert to,
    // e.g. ordinal 1 turns 5000 into 5 and back.
    double[][] rawToValue = { { 1234, 1234 }, { 5000, 5 }, { 12000, 16 }, { 253, 25.3 }, { 250, 77 }, { 15000, 50 } };
    BModbusClientNumericProxyExt ext = new BModbusClientNumericProxyExt();
    for (int ordinal = 0; ordinal < rawToValue.length; ordinal++)
    {
      BInlineAnalogConversion c = BInlineAnalogConversion.make(BAnalogTypeEnum.make(ordinal));
      BStatusNumeric proxy = new BStatusNumeric(), device = new BStatusNumeric();
      c.convertDeviceToProxy(ext, new BStatusNumeric(rawToValue[ordinal][0], BStatus.ok), proxy);
      assertEquals(rawToValue[ordinal][1], proxy.getValue(), 1e-9);
      c.convertProxyToDevice(ext, proxy, device);
      assertEquals(rawToValue[ordinal][0], device.getValue(), 1e-9);
      // Decoding the encoded text must give back the very instance that make returned for that
      // type.
      assertSame(c, c.decodeFromString(c.encodeToString()));
    }
  }
}
