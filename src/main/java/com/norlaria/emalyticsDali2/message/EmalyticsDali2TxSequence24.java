package com.norlaria.emalyticsDali2.message;

import com.norlaria.emalyticsDali2.types.BEmalyticsDali2MsgLen;

/**
 * 24-bit forward frames to control devices (IEC 62386-103): an address byte, an instance byte and
 * an opcode. Commands set the bit 0 of the address byte, which events leave clear; special
 * commands (0xC1 opcode data, 0xC7 DTR1:DTR0) are odd already. DTRs go out as frames of their own
 * before the command.
 */
public class EmalyticsDali2TxSequence24 extends EmalyticsDali2TxSequence
{
  public static final int SPECIAL = 0xC1;
  public static final int DTR0 = 0x30;
  public static final int DTR1 = 0x31;
  public static final int DTR2 = 0x32;
  public static final int DTR1_DTR0 = 0xC7;
  public static final int READ_MEMORY_LOCATION = 0x3C;

  public EmalyticsDali2TxSequence24() { super(BEmalyticsDali2MsgLen.bit24); }

  public EmalyticsDali2TxSequence24 addCommand(int addrByte, int instanceByte, int opcode, boolean twice)
  {
    addFrame(((addrByte | 1) & 0xFF) << 16 | (instanceByte & 0xFF) << 8 | (opcode & 0xFF), twice);
    return this;
  }

  public EmalyticsDali2TxSequence24 addCommand(int addrByte, int instanceByte, int opcode, int data, boolean twice)
  {
    addCommand(SPECIAL, DTR0, data, false);
    return addCommand(addrByte, instanceByte, opcode, twice);
  }

  public EmalyticsDali2TxSequence24 addCommand(int addrByte, int instanceByte, int opcode, int dtr0, int dtr1, int dtr2, boolean twice)
  {
    addCommand(SPECIAL, DTR1, dtr1, false);
    addCommand(SPECIAL, DTR2, dtr2, false);
    return addCommand(addrByte, instanceByte, opcode, dtr0, twice);
  }

  /** DTR1:DTR0 = bank, offset, then count READ MEMORY LOCATION: the bytes answer from index 1 on. */
  public EmalyticsDali2TxSequence24 addReadMemory(int addrByte, int bank, int offset, int count)
  {
    addCommand(DTR1_DTR0, bank, offset, false);
    for (int i = 0; i < count; i++)
      addCommand(addrByte, 0xFE, READ_MEMORY_LOCATION, false);
    return this;
  }
}
