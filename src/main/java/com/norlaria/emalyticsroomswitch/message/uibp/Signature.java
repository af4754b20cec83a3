/*
 * Holds a four-part signature as longs and prints each part as at least eight hex digits, joined
 * by dots.
 */
package com.norlaria.emalyticsroomswitch.message.uibp;

public class Signature {
  final long[] value;

  /**
   * Returns the array itself, so changes made by a caller show in this object.
   */
  public long[] getValue() {
    return value;
  }

  public Signature(long part0, long part1, long part2, long part3) {
    value = new long[] {part0, part1, part2, part3};
  }

  public boolean isEmpty() {
    return value.length == 0 ||
            value[0] == 0 &&
            value[1] == 0 &&
            value[2] == 0 &&
            value[3] == 0;
  }

  @Override
  public String toString() {
    return String.format("%08X.%08X.%08X.%08X", value[0], value[1], value[2], value[3]);
  }
}
