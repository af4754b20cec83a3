/*
 * Adds points the way the point manager does for discovered leaves. It checks that they read and
 * write the registers the leaves name, and that each leaf matches only a point on its own address
 * and bit. Coupler registers are set before discovery, so the first polls already see known
 * values.
 */
package com.norlaria.modbusBk;

import static com.norlaria.modbusBk.CouplerStation.await;
import static com.norlaria.modbusBk.CouplerStation.discover;
import static com.norlaria.modbusBk.CouplerStation.leaf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.modbusCore.client.point.BModbusClientNumericProxyExt;
import com.tridium.modbusCore.client.point.BModbusClientRegisterBitProxyExt;
import com.tridium.modbusCore.datatypes.BFlexAddress;
import com.tridium.modbusCore.enums.BDataTypeEnum;
import com.tridium.modbusCore.enums.BRegisterTypeEnum;
import com.tridium.ndriver.discover.BNDiscoveryGroup;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;

import org.junit.jupiter.api.Test;

class BModbusBkPointDiscoveryLeafTest
{
  /** The point that the point manager adds for a bit leaf: a register-bit proxy on the leaf's address. */
  private static <P extends javax.baja.control.BControlPoint> P bitPoint(P point, BModbusBkPointDiscoveryLeaf leaf)
  {
    // Bit leaves are read and written as holding registers, polled fast like the numeric points
    // from CouplerStation.point.
    BModbusClientRegisterBitProxyExt ext = new BModbusClientRegisterBitProxyExt();
    ext.setRegType(BRegisterTypeEnum.holding);
    ext.setDataAddress(new BFlexAddress(leaf.getAbsoluteAddress()));
    ext.setBitNumber(leaf.getBitNumber());
    ext.setPollFrequency(BPollFrequency.fast);
    point.setProxyExt(ext);
    return point;
  }

  @Test
  void addedPointsReadAndWriteTheLeafRegistersAndMatchTheirLeaf() throws Exception
  {
    try (CouplerStation s = new CouplerStation().start())
    {
      // 0x8000 sets only bit 15 of register 8000, which is DI_1_32.
      s.coupler.set(8000, 0x8000);
      // 1234 is the raw AI_3_1 word, and the default conversion is expected to pass it through
      // unchanged.
      s.coupler.set(8002, 1234);
      BNDiscoveryGroup[] groups = discover(s.device.getModbusBkPointDiscoveryDeviceExt());
      BModbusBkPointDiscoveryLeaf ai = leaf(groups, "AI_3_1"), di = leaf(groups, "DI_1_32"), dout = leaf(groups, "DO_2_17");

      BNumericPoint aiPoint = s.point("AI_3_1", new BNumericPoint(), new BModbusClientNumericProxyExt(),
        ai.getAbsoluteAddress().getFlexAddress(), BDataTypeEnum.signedInteger);
      ((BModbusClientNumericProxyExt)aiPoint.getProxyExt()).setConversion(new BInlineAnalogConversion());
      BBooleanPoint diPoint = bitPoint(new BBooleanPoint(), di);
      BBooleanWritable doPoint = bitPoint(new BBooleanWritable(), dout);
      s.device.getPoints().add("DI_1_32", diPoint);
      s.device.getPoints().add("DO_2_17", doPoint);

      await(() -> aiPoint.getOut().getStatus().equals(BStatus.ok) && diPoint.getOut().getStatus().equals(BStatus.ok));
      assertEquals(1234, aiPoint.getOut().getValue());
      assertTrue(diPoint.getOut().getValue());
      // DO_2_17 is bit 0 of register 8006, so writing true makes that register 1.
      doPoint.setIn10(new BStatusBoolean(true));
      await(() -> s.coupler.get(8006) == 1);

      // isExisting matches on address and bit: DI_1_31 shares register 8000 but is bit 14, and
      // AI_3_2 is at 8003.
      assertTrue(ai.isExisting(aiPoint));
      assertTrue(di.isExisting(diPoint));
      assertFalse(leaf(groups, "DI_1_31").isExisting(diPoint));
      assertFalse(leaf(groups, "AI_3_2").isExisting(aiPoint));
    }
  }
}
