/*
 * Holds the 8-byte frame header of size, command, result code and session id, written and read as
 * four 16-bit fields in that order. Marshal sets the top bit of the size field, and unmarshal
 * removes it with an xor.
 */
package com.norlaria.emalyticsroomswitch.message.uibp;

import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.nio.ByteBuffer;

public class Header {
  public static final int MIN_SIZE = 8;
  protected int size = MIN_SIZE;
  protected ECommands command;
  protected EResultCodes result;
  protected int sid;

  public int getSize() {
    return size;
  }

  public ECommands getCommand() {
    return command;
  }

  public EResultCodes getResult() {
    return result;
  }

  public int getSid() {
    return sid;
  }

  /**
   * Leaves command and result null; fill them with unmarshal before calling marshal.
   */
  public Header() {

  }

  public Header(ISidProvider sidProvider, ECommands command) {
    this.command = command;
    this.result = EResultCodes.BLR_OK;
    // Keeps the low 16 bits, then takes them modulo 65534, giving 0 to 65533: a generated 65535
    // becomes 1 and 65536 becomes 0.
    this.sid = (sidProvider.generate() & 0x0000FFFF) % 65534;
  }

  public void unmarshal(EndianDataInputStream in) throws Exception {
    // An unknown command or result code throws from valueOf, so the read stops partway.
    this.size = in.readUnsignedShort() ^ 0x8000;
    this.command = ECommands.valueOf(in.readUnsignedShort());
    this.result = EResultCodes.valueOf(in.readUnsignedShort());
    this.sid = in.readUnsignedShort();
  }

  public void marshal(ByteBuffer buf) {
    buf.putShort((short)(0x8000 | size));
    buf.putShort((short)command.getRaw());
    buf.putShort((short)result.getRaw());
    buf.putShort((short) (sid & 0xFFFF));
  }

  @Override
  public String toString() {
    return "Header{" +
            "size=" + size +
            ", command=" + command +
            ", result=" + result +
            ", sid=" + sid +
            '}';
  }
}
