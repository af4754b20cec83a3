/*
 * Immutable pair of a start address and a data length, kept as longs.
 */
package com.norlaria.emalyticsroomswitch.message.uibp;

public class Settings {
  private final long startAddress;
  private final long dataLength;

  public Settings(long startAddress, long dataLength) {
    this.startAddress = startAddress;
    this.dataLength = dataLength;
  }

  public long getStartAddress() {
    return startAddress;
  }

  public long getDataLength() {
    return dataLength;
  }

  @Override
  public String toString() {
    // The hex forms show only the low 32 bits, because of the int cast; a length of 4096 prints as
    // 1000(4096).
    return "Settings{" +
            "startAddress=" + Integer.toHexString((int)startAddress).toUpperCase() +
            ", dataLength=" + Integer.toHexString((int)dataLength).toUpperCase()+ "(" + dataLength + ")" +
            '}';
  }
}
