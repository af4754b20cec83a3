package com.norlaria.emalyticsDali2.message;

import com.norlaria.emalyticsDali2.types.BEmalyticsDali2MsgLen;

import javax.baja.status.BStatusNumeric;

/**
 * 16-bit forward frames to control gear (IEC 62386-102 and the device type parts 2xx): an address
 * byte and an opcode. Commands set the selector bit 0 of the address byte, so callers pass the
 * address byte of DAPC (short address * 2, group 0x80 + 2g, broadcast 0xFC/0xFE) or a special
 * command byte (odd already). DTRs and ENABLE DEVICE TYPE go out as frames of their own before the
 * command, so an answer sits at the index of its command frame.
 */
public class EmalyticsDali2TxSequence16 extends EmalyticsDali2TxSequence
{
  public static final int DTR0 = 0xA3;
  public static final int DTR1 = 0xC3;
  public static final int DTR2 = 0xC5;
  public static final int ENABLE_DEVICE_TYPE = 0xC1;
  public static final int READ_MEMORY_LOCATION = 0xC5;

  public EmalyticsDali2TxSequence16() { super(BEmalyticsDali2MsgLen.bit16); }

  public EmalyticsDali2TxSequence16 addCommand(int addrByte, int cmd, boolean twice)
  {
    addFrame(((addrByte | 1) & 0xFF) << 8 | (cmd & 0xFF), twice);
    return this;
  }

  public EmalyticsDali2TxSequence16 addCommand(int addrByte, int cmd, int dtr0, boolean twice)
  {
    addCommand(DTR0, dtr0, false);
    return addCommand(addrByte, cmd, twice);
  }

  public EmalyticsDali2TxSequence16 addSpecificCommand(int addrByte, int deviceType, int cmd, boolean twice)
  {
    addCommand(ENABLE_DEVICE_TYPE, deviceType, false);
    return addCommand(addrByte, cmd, twice);
  }

  public EmalyticsDali2TxSequence16 addSpecificCommand(int addrByte, int deviceType, int cmd, int dtr0, boolean twice)
  {
    addCommand(DTR0, dtr0, false);
    return addSpecificCommand(addrByte, deviceType, cmd, twice);
  }

  public EmalyticsDali2TxSequence16 addSpecificCommand(int addrByte, int deviceType, int cmd, int dtr0, int dtr1, boolean twice)
  {
    addCommand(DTR0, dtr0, false);
    addCommand(DTR1, dtr1, false);
    return addSpecificCommand(addrByte, deviceType, cmd, twice);
  }

  public EmalyticsDali2TxSequence16 addSpecificCommand(int addrByte, int deviceType, int cmd, int dtr0, int dtr1, int dtr2, boolean twice)
  {
    addCommand(DTR2, dtr2, false);
    return addSpecificCommand(addrByte, deviceType, cmd, dtr0, dtr1, twice);
  }

  /** DTR1 = bank, DTR0 = offset, then count READ MEMORY LOCATION: the bytes answer from index 2 on. */
  public EmalyticsDali2TxSequence16 addReadMemory(int addrByte, int bank, int offset, int count)
  {
    addCommand(DTR1, bank, false);
    addCommand(DTR0, offset, false);
    for (int i = 0; i < count; i++)
      addCommand(addrByte, READ_MEMORY_LOCATION, false);
    return this;
  }

  /** Direct arc power: the level of the percent value (MASK for a null value) to the address. */
  public EmalyticsDali2TxSequence16 addDAPC(int addrByte, BStatusNumeric pct)
  {
    addFrame((addrByte & 0xFE) << 8 | EmalyticsDali2Util.percentToDaliByte(pct), false);
    return this;
  }

  /** SET SCENE from DTR0; a null value stores MASK, which removes the gear from the scene. */
  public EmalyticsDali2TxSequence16 addWriteScene(int addrByte, int scene, BStatusNumeric pct)
  {
    return addCommand(addrByte, 0x40 + (scene & 0x0F), EmalyticsDali2Util.percentToDaliByte(pct), true);
  }
}
