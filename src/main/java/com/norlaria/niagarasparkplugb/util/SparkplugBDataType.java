/*
 * Maps wire numbers and names both ways: toIntValue gives the number, and fromInteger searches
 * back from it.
 */
package com.norlaria.niagarasparkplugb.util;

/**
 * The Sparkplug B metric data types with their numbers on the wire (the same numbers as Tahu's
 * MetricDataType). The descriptors and proxy extensions keep a data type as this number.
 */
public enum SparkplugBDataType
{
  Unknown(0), Int8(1), Int16(2), Int32(3), Int64(4), UInt8(5), UInt16(6), UInt32(7), UInt64(8),
  Float(9), Double(10), Boolean(11), String(12), DateTime(13), Text(14);

  SparkplugBDataType(int value)
  {
    this.value = value;
  }

  /** The data type of the given number; Unknown for any number that is not a data type. */
  public static SparkplugBDataType fromInteger(int value)
  {
    // A linear search over fifteen values. Both 0 and any unlisted number end as Unknown, so
    // callers cannot tell the two apart.
    for (SparkplugBDataType t : values())
    {
      if (t.value == value)
      {
        return t;
      }
    }
    return Unknown;
  }

  /**
   * For example, Double gives 10 and Text gives 14.
   */
  public int toIntValue()
  {
    return value;
  }

  private final int value;
}
